package jp.ralrerel.yushat1;

import android.graphics.Bitmap;

/**
 * An image the game draws, or draws into: a Bitmap and its flag. Sizes are logical pixels. An
 * "-i2x" resource (emulatedTransparent set) holds twice the resolution, so it reports half the
 * bitmap's size and Painter draws it at half size. A missing resource leaves bitmap null; such a
 * sprite is 0x0 and draws nothing.
 */
class Sprite {
    Bitmap bitmap;
    // Set by ImageLoader when the image came from an "-i2x" resource.
    boolean emulatedTransparent;

    Sprite( Bitmap bitmap ) {
        this.bitmap = bitmap;
    }

    /**
     * A new transparent ARGB_8888 bitmap of width x height, mutable so that a Painter can draw
     * into it.
     */
    public static Sprite create( int width, int height ) {
        return new Sprite( Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 ) );
    }

    public int getWidth() {
        if ( this.bitmap == null ) {
            return 0;
        }
        return this.emulatedTransparent ? this.bitmap.getWidth() / 2 : this.bitmap.getWidth();
    }

    public int getHeight() {
        if ( this.bitmap == null ) {
            return 0;
        }
        return this.emulatedTransparent ? this.bitmap.getHeight() / 2 : this.bitmap.getHeight();
    }

    /**
     * Drops the bitmap. It is not recycled, so a copy of this sprite still held elsewhere draws
     * nothing instead of failing.
     */
    public void release() {
        this.bitmap = null;
    }
}
