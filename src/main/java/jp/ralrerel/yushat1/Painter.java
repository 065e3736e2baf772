package jp.ralrerel.yushat1;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws into a Sprite. A Painter made with a SurfaceHolder draws the logical screen (240x368
 * portrait or 400x240 landscape) into the device-sized back buffer through the viewport, and
 * copies the back buffer to the holder's canvas when a frame ends. A Painter made with a Sprite
 * alone draws 1:1 and never posts.
 *
 * The game thread and the UI thread (touches) both draw, so every method is synchronized on the
 * Painter. A frame (beginDraw/lock) belongs to the thread that opened it until that thread ends it;
 * a second beginDraw on the same thread keeps it, and the first endDraw ends it. Another thread
 * that opens a frame waits until it is closed, for FRAME_WAIT_MS at most, and then takes it over,
 * the same way a touch forces it open with forceUnlock. The back buffer keeps the whole screen, so
 * each endDraw posts it.
 */
class Painter {
    // ----------------------------------------------------------------------
    // 定数
    // ----------------------------------------------------------------------
    private static final int FRAME_WAIT_MS = 1000;


    // ----------------------------------------------------------------------
    // メンバ変数
    // ----------------------------------------------------------------------
    private Sprite target;
    private Canvas canvas;
    private SurfaceHolder holder;

    private Paint fillPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    // Bitmaps are scaled without filtering, so the dot art stays sharp.
    private Paint imagePaint = new Paint();
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    // Save count to go back to when the clip ends; 0 while no clip is set.
    private int clipCount;

    // The thread whose frame is open, null when none is.
    private Thread owner;


    // ----------------------------------------------------------------------
    // コンストラクタ
    // ----------------------------------------------------------------------
    public Painter( Sprite target ) {
        this.target = target;
        this.canvas = new Canvas( target.bitmap );
        this.fillPaint.setStyle( Paint.Style.FILL );
        // A width of 1 is one logical pixel; the square cap makes a line cover its end pixels.
        this.linePaint.setStyle( Paint.Style.STROKE );
        this.linePaint.setStrokeWidth( 1 );
        this.linePaint.setStrokeCap( Paint.Cap.SQUARE );
        this.textPaint.setTextSize( 12 );
        this.imagePaint.setFilterBitmap( false );
    }

    /**
     * The screen Painter: target is the back buffer, whose bitmap is posted to holder when a frame
     * ends. The activity is not needed for drawing.
     */
    public Painter( Sprite target, SurfaceHolder holder, YushaT1 activity ) {
        this( target );
        this.holder = holder;
    }

    /**
     * Maps logical (x, y) to device (originX + (x + screenX) * scale, originY + (y + screenY) *
     * scale), the inverse of AppHolder.onTouchEvent. originX and originY are the letterbox origin
     * in device pixels, screenX and screenY the logical offset of the game area.
     */
    public synchronized void setViewport( int originX, int originY, int screenX, int screenY,
            float scale ) {
        this.canvas.translate( originX, originY );
        this.canvas.scale( scale, scale );
        this.canvas.translate( screenX, screenY );
    }


    // ----------------------------------------------------------------------
    // フレーム
    // ----------------------------------------------------------------------
    public synchronized void beginDraw() {
        Thread current = Thread.currentThread();
        long until = System.currentTimeMillis() + FRAME_WAIT_MS;
        while ( this.owner != null && this.owner != current ) {
            long left = until - System.currentTimeMillis();
            if ( left <= 0 ) {
                break;
            }
            try {
                wait( left );
            } catch ( InterruptedException e ) {
                break;
            }
        }
        this.owner = current;
    }

    /**
     * Ends the caller's frame and posts the back buffer. With no frame open it only posts; while
     * another thread's frame is open it does nothing, since that frame posts when it ends.
     */
    public synchronized void endDraw() {
        if ( this.owner == Thread.currentThread() ) {
            this.owner = null;
            notifyAll();
        } else if ( this.owner != null ) {
            return;
        }
        present();
    }

    public synchronized void lock() {
        beginDraw();
    }

    public synchronized void unlock() {
        endDraw();
    }

    /**
     * True while a frame opened by another thread is open. The thread that holds the frame sees
     * false, so its "if (!isLocked()) lock(); ... if (!isLocked()) unlock();" pairs up.
     */
    public synchronized boolean isLocked() {
        return this.owner != null && this.owner != Thread.currentThread();
    }

    /** True while the calling thread has a frame open. */
    public synchronized boolean isDrawing() {
        return this.owner == Thread.currentThread();
    }

    /**
     * True for the screen Painter while its surface exists. AppHolder.debugMode is set when the
     * surface is destroyed and cleared when it is created.
     */
    public synchronized boolean isLooping() {
        return this.holder != null && !AppHolder.debugMode;
    }

    /** Closes whatever frame is open, without posting it. */
    public synchronized void forceUnlock() {
        this.owner = null;
        notifyAll();
    }

    /**
     * Asks for the screen to be posted again, as after the back buffer was overwritten directly.
     * mode (1, 3 or 12) is not needed, since the back buffer always holds the whole screen. An
     * open frame is posted when it ends.
     */
    public synchronized void reset( int mode ) {
        if ( this.owner == null ) {
            present();
        }
    }

    /** The surface is back: posts the back buffer again. */
    public synchronized void resume() {
        if ( this.owner == null ) {
            present();
        }
    }

    private void present() {
        if ( !isLooping() ) {
            return;
        }
        Canvas screen = this.holder.lockCanvas();
        // null while the surface is not ready
        if ( screen == null ) {
            return;
        }
        screen.drawBitmap( this.target.bitmap, 0, 0, null );
        this.holder.unlockCanvasAndPost( screen );
    }


    // ----------------------------------------------------------------------
    // 色・フォント
    // ----------------------------------------------------------------------
    public synchronized void setColor( int color ) {
        this.fillPaint.setColor( color );
        this.linePaint.setColor( color );
        this.textPaint.setColor( color );
    }

    public synchronized void setFontSize( int size ) {
        this.textPaint.setTextSize( size );
    }

    public synchronized int getTextSize() {
        return (int) this.textPaint.getTextSize();
    }

    /** Ascent plus descent, in logical pixels. */
    public synchronized int fontHeight() {
        Paint.FontMetricsInt metrics = this.textPaint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    public synchronized int fontDescent() {
        return this.textPaint.getFontMetricsInt().descent;
    }

    public synchronized int stringWidth( String text ) {
        return (int) Math.ceil( this.textPaint.measureText( text ) );
    }

    /** y is the baseline. */
    public synchronized void drawString( String text, int x, int y ) {
        this.canvas.drawText( text, x, y, this.textPaint );
    }


    // ----------------------------------------------------------------------
    // 画像
    // ----------------------------------------------------------------------
    public synchronized void drawImage( Sprite sprite, int x, int y ) {
        if ( sprite == null ) {
            return;
        }
        drawScaled( sprite, 0, 0, sprite.getWidth(), sprite.getHeight(),
                x, y, sprite.getWidth(), sprite.getHeight() );
    }

    /** Copies the width x height area at (srcX, srcY) of sprite to (x, y). */
    public synchronized void drawRegion( Sprite sprite, int x, int y, int srcX, int srcY,
            int width, int height ) {
        drawScaled( sprite, srcX, srcY, width, height, x, y, width, height );
    }

    /**
     * Copies the srcWidth x srcHeight area at (srcX, srcY) of sprite to (x, y), sized to percent
     * of it.
     */
    public synchronized void drawImage( Sprite sprite, int x, int y, int srcX, int srcY,
            int srcWidth, int srcHeight, int percent ) {
        drawScaled( sprite, srcX, srcY, srcWidth, srcHeight,
                x, y, srcWidth * percent / 100, srcHeight * percent / 100 );
    }

    /** A missing sprite or image draws nothing. */
    private void drawScaled( Sprite sprite, int srcX, int srcY, int srcWidth, int srcHeight,
            int x, int y, int width, int height ) {
        if ( sprite == null || sprite.bitmap == null ) {
            return;
        }
        // An "-i2x" sprite has two bitmap pixels per logical pixel.
        int r = sprite.emulatedTransparent ? 2 : 1;
        this.srcRect.set( srcX * r, srcY * r, ( srcX + srcWidth ) * r, ( srcY + srcHeight ) * r );
        this.dstRect.set( x, y, x + width, y + height );
        this.canvas.drawBitmap( sprite.bitmap, this.srcRect, this.dstRect, this.imagePaint );
    }


    // ----------------------------------------------------------------------
    // 図形
    // ----------------------------------------------------------------------
    public synchronized void fillRect( int x, int y, int width, int height ) {
        this.canvas.drawRect( x, y, x + width, y + height, this.fillPaint );
    }

    /** Outline through the pixels x..x+width and y..y+height. */
    public synchronized void drawRect( int x, int y, int width, int height ) {
        this.canvas.drawRect( x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f,
                this.linePaint );
    }

    public synchronized void drawLine( int x1, int y1, int x2, int y2 ) {
        this.canvas.drawLine( x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, this.linePaint );
    }


    // ----------------------------------------------------------------------
    // クリップ
    // ----------------------------------------------------------------------
    public synchronized void setClip( int x, int y, int width, int height ) {
        clearClip();
        this.clipCount = this.canvas.save();
        this.canvas.clipRect( x, y, x + width, y + height );
    }

    public synchronized void clearClip() {
        if ( this.clipCount > 0 ) {
            this.canvas.restoreToCount( this.clipCount );
            this.clipCount = 0;
        }
    }

    public synchronized void save() {
        this.canvas.save();
    }

    public synchronized void restore() {
        this.canvas.restore();
    }
}
