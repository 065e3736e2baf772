package jp.ralrerel.yushat1;

import android.graphics.Bitmap;

/**
 * What ImageLoader.loadImage and decodeGif return. The bitmap is already decoded when it is set,
 * so decode has nothing left to do. image is never null after setBitmap, even when the bitmap is.
 */
class ImageResult {
    Sprite image;

    public void setBitmap( Bitmap bitmap ) {
        this.image = new Sprite( bitmap );
    }

    public void decode() {
        // 何もしない
    }

    public Sprite toSprite() {
        return this.image;
    }
}
