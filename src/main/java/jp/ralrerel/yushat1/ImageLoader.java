/*
 * Loads game images as Bitmaps wrapped in ImageResult. loadImage first tries an "-i2x" variant of
 * the name, then the plain name. GIFs other than the title image are read raw through DataStore
 * and handed to decodeGif, which parses the GIF header for a transparent palette index and clears
 * those pixels with removeColor; every other case decodes the drawable resource. The static
 * hasTransparency is set by loadImage just before decodeGif copies it into the result, so a direct
 * call to decodeGif sees whatever value was last set.
 */
package jp.ralrerel.yushat1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

abstract class ImageLoader {
    // ----------------------------------------------------------------------
    // 静的メンバ変数
    // ----------------------------------------------------------------------
    public static boolean hasTransparency;


    // ----------------------------------------------------------------------
    // 透過色除去処理
    // ----------------------------------------------------------------------
	private static Bitmap removeColor( Bitmap inputBitmap, int color ) {
        int i;
        int w = inputBitmap.getWidth();
        int h = inputBitmap.getHeight();
        // The copy is mutable and ARGB_8888, so setPixels can write into it and zero alpha is
        // kept; the input bitmap is not modified.
        Bitmap outBitmap = inputBitmap.copy( Bitmap.Config.ARGB_8888, true );
        outBitmap.setHasAlpha(true);

        // Pixels are compared as full ARGB ints, so the color must carry its alpha byte; decodeGif
        // ORs in 0xff000000 for this.
        int[] pixels = new int[w * h];
        inputBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (i = 0; i < w * h; i++) {
            if (pixels[i] == color) {
                // Zero is fully transparent black.
                pixels[i] = 0;
            }
        }

        outBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return outBitmap;
    }

    // ----------------------------------------------------------------------
    // 画像読み込み
    // ----------------------------------------------------------------------
    public static ImageResult loadImage( String filename ) {
        int drawableId = 0;
        boolean isTitleImage;
        boolean emulatedTransparent = false;
        ImageResult result = new ImageResult();

		// Every dot is replaced, so "Enemy.gif" becomes "Enemy-i2x.gif", and a name with two dots
		// gets the suffix before each one.
		String i2xFilename = filename.replaceAll("\\.", "-i2x\\.");

        // Comparing the suffixed name means "Title.gif" is recognised, which keeps the title image
        // out of the raw GIF path below.
        isTitleImage = i2xFilename.equals( "Title-i2x.gif" );

        // -i2x 版のリソースがあればそちらを使う
    	drawableId = ImageIdMap.resolveId( i2xFilename );
        // A found -i2x resource marks the image as emulatedTransparent; otherwise the plain name
        // is resolved instead.
        if ( drawableId != -1 ) {
            emulatedTransparent = true;
        } else {
            drawableId = ImageIdMap.resolveId(filename);
        }

        // The check uses the plain filename and is case-sensitive, matching ".gif" anywhere in the
        // name.
        if ( filename.indexOf( ".gif" ) >= 0 && !isTitleImage ) {
        	try {
        		InputStream fStream = DataStore.openRawStream( filename );
        		// The whole stream is read in 512 KiB chunks into a buffer of exactly the file's size.
        		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        		byte[] chunk = new byte[512 * 1024];
        		int len;
        		while ( ( len = fStream.read( chunk ) ) != -1 ) {
        			bStream.write( chunk, 0, len );
        		}
        		fStream.close();
        		byte[] buffer = bStream.toByteArray();
                // This must be set before decodeGif, because decodeGif reads it into the result.
                ImageLoader.hasTransparency = emulatedTransparent;
        		return ImageLoader.decodeGif( buffer );
            } catch ( Exception e ) {
                // 何もしない
            }
        }

        // This is reached for non-GIF names, for the title image, and when reading or decoding the
        // GIF throws.
        result.setBitmap( BitmapFactory.decodeResource( AppHolder.appContext.getResources(), drawableId ) );
        result.image.emulatedTransparent = emulatedTransparent;

        return result;
    }


    // ----------------------------------------------------------------------
    // GIF展開(雑)
    // ----------------------------------------------------------------------
    public static ImageResult decodeGif( byte[] buffer ) {
        // Java bytes are signed, so each one is widened and shifted into 0..255 before the header
        // values are compared.
        int byte_buffer[] = new int[buffer.length];
        int offset = 0;
        int transparentColor = 0;
        int mapBits = 0;
        int mapSize = 0;
        ImageResult result = new ImageResult();

        for ( int i = 0; i < buffer.length; i++ ) {
            byte_buffer[i] = buffer[i];
            if ( byte_buffer[i] < 0 ) {
                byte_buffer[i] += 256;
            }
        }

        // The unmodified image is decoded first; it is used as-is when no transparency block is
        // found.
        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        
        // The low three bits of byte 10, the packed field of the logical screen descriptor, give
        // N, and the global color table holds 2^(N+1) entries; for example, N = 7 gives 256
        // entries.
        mapBits = byte_buffer[10] & 0x07;
        mapSize = 2;
        for ( int i = 0; i < mapBits; i++ ) {
            mapSize *= 2;
        }

        // The 6-byte header plus the 7-byte screen descriptor make 13, followed by 3 bytes per
        // table entry; 256 entries put offset at 13 + 768 = 781. Only a graphic control extension
        // placed directly after the table is checked.
        offset = 13 + ( mapSize * 3 );

        // 0x21 is the extension introducer and 0xf9 the graphic control label; offset+2 is the
        // block size, and bit 0 of the packed byte at offset+3 is the transparent color flag.
        if (   byte_buffer[offset] == 0x21
            && byte_buffer[offset+1] == 0xf9
            && ( byte_buffer[offset+3] & 0x01 ) == 0x01) {
            // Skipping the introducer, label, size, packed byte and two delay bytes lands on the
            // transparent color index.
            offset += 6;
            // The index selects an RGB triple in the global table; for index 5 that is bytes 28,
            // 29 and 30, packed as 0xRRGGBB.
            transparentColor = ( byte_buffer[13 + ( byte_buffer[offset] * 3) + 0] << 16 )
                            | ( byte_buffer[13 + ( byte_buffer[offset] * 3) + 1] << 8  )
                            | ( byte_buffer[13 + ( byte_buffer[offset] * 3) + 2] << 0  );

            // #ffffff / #000000 の透過色は別の色にズラす
            if ( transparentColor == 0xffffff || transparentColor == 0x000000 ) {
                // The palette entry is overwritten in the caller's array and the image is decoded
                // again. As a result, only pixels using the transparent index take the color
                // 0x01fe02, and pixels from other pure white or black entries keep their color.
                buffer[13 + (byte_buffer[offset] * 3) + 0] = 0x01;
                buffer[13 + (byte_buffer[offset] * 3) + 1] = (byte) 0xfe;
                buffer[13 + (byte_buffer[offset] * 3) + 2] = 0x02;
                bitmap = BitmapFactory.decodeByteArray( buffer, 0, buffer.length);
                transparentColor = 0x01fe02;
            }

            bitmap = removeColor(bitmap, 0xff000000 | transparentColor );
        }

        // ビットマップをセット
        result.setBitmap( bitmap );
        result.image.emulatedTransparent = ImageLoader.hasTransparency;

        return result;
    }

    // ----------------------------------------------------------------------
    // 画像参照取得
    // ----------------------------------------------------------------------
    public static ImageRef getImageRef( String filename ) {
        // Only the name as given is resolved, with no -i2x lookup, and the id is stored as the
        // ref's index.
        int drawableId = ImageIdMap.resolveId( filename );
        ImageRef ref = new ImageRef();
        ref.setIndex( drawableId );
        return ref;
    }
}
