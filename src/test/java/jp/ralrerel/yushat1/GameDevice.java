package jp.ralrerel.yushat1;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import scoreserver.ScoreServer;

/**
 * Does a device's part for the game under Robolectric, and no more: builds YushaT1, turns to the
 * orientation it asks for, gives the SurfaceView a surface that draws into a device-sized bitmap,
 * lets the game thread run while the main looper idles (turning when the activity asks for the
 * other orientation), sends keys and taps, keeps the texts the screen draws when asked
 * (recordTexts), and starts the stand-in score server. Used by the Launcher and the tests, which
 * need @Config(shadows = GameDevice.DeviceSurface.class) and @GraphicsMode(NATIVE).
 */
class GameDevice {
    /** The SurfaceView's holder: its canvas draws into a bitmap the size of the view. */
    static class DeviceHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        Bitmap screen;

        void size(int w, int h) {
            if (screen == null || screen.getWidth() != w || screen.getHeight() != h) {
                screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public synchronized Canvas lockCanvas() { return screen == null ? null : new Canvas(screen); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }

    @Implements(SurfaceView.class)
    public static class DeviceSurface extends ShadowSurfaceView {
        static DeviceHolder holder;

        @Implementation
        protected SurfaceHolder getHolder() {
            if (holder == null) holder = new DeviceHolder();
            return holder;
        }
    }

    /** The screen's Painter, which also keeps the texts it draws in colour (the black shadows left out). */
    static class TextPainter extends Painter {
        final StringBuffer drawn = new StringBuffer();
        private int color;

        TextPainter(Sprite target, SurfaceHolder holder) {
            super(target, holder, null);
        }

        @Override public synchronized void setColor(int color) {
            this.color = color;
            super.setColor(color);
        }

        @Override public synchronized void drawString(String text, int x, int y) {
            if (color != Color.BLACK) drawn.append(text);
            super.drawString(text, x, y);
        }
    }

    /** The stand-in score server on a free loopback port; yushat1.scoreServer points the game at it. */
    static ScoreServer scoreServer;

    final ActivityController<YushaT1> controller;
    final YushaT1 activity;
    final AppHolder view;
    final DeviceHolder holder;

    /** Starts the app as a device does, up to its first screen. */
    GameDevice() throws Exception {
        ShadowLog.stream = System.out;
        // the device's media player plays every sound file it is given (they are silent); it is given
        // ten minutes, as a looping track under the paused looper floods the main queue when it loops
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        DeviceSurface.holder = null;
        current = null;
        if (scoreServer == null) {
            scoreServer = new ScoreServer(0);
            scoreServer.start();
            System.setProperty("yushat1.scoreServer", "http://127.0.0.1:" + scoreServer.getPort() + "/");
        }
        controller = Robolectric.buildActivity(YushaT1.class).setup();
        activity = controller.get();
        idle(50);
        // the device turns to the orientation the activity asked for before the surface exists
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            idle(50);
        }
        view = (AppHolder) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder = DeviceSurface.holder;
        holder.size(view.getWidth(), view.getHeight());
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) c.surfaceCreated(holder);
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
            c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        view.requestFocus();
        current = this;
    }

    /** The device in use, which turns while time passes (idle). */
    static GameDevice current;

    /** The device turns when the activity asks for the other orientation, and the surface follows. */
    void turn() {
        int asked = activity.getRequestedOrientation();
        if (asked != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return;
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (land == (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) return;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        synchronized (holder) {
            holder.size(view.getWidth(), view.getHeight());
        }
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
            c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
    }

    /** Real time passes for the game thread while the main looper runs its messages. */
    static void idle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (current != null) current.turn();
        }
    }

    /** A key (KeyEvent.KEYCODE_name) pressed through the activity and released after ms. */
    void key(String name, int ms) throws InterruptedException {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(ms);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    /** A tap at logical screen coordinates, mapped to the device as the Painter's viewport maps them. */
    void tap(int x, int y) throws Exception {
        float scale = field("pixelScale");
        float dx = field("viewOriginX") + (x + field("offsetX")) * scale;
        float dy = field("offsetY") + (y + field("offsetY2")) * scale;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx, dy, 0));
        idle(100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
        idle(100);
    }

    /**
     * From now on the screen is drawn by a TextPainter, on the same back buffer and viewport; its
     * texts, one after another, as the game draws a row: each character after the last.
     */
    StringBuffer recordTexts() throws Exception {
        TextPainter painter = new TextPainter((Sprite) read(view, "backBuffer"), holder);
        painter.setViewport((int) field("viewOriginX"), (int) field("offsetY"), (int) field("offsetX"),
                (int) field("offsetY2"), field("pixelScale"));
        // the game points renderer at another Painter for a moment while it draws into an image
        while (read(view, "renderer") != painter) {
            write(view, "renderer", painter);
            AppHolder.engine = painter;
            idle(100);
        }
        return painter.drawn;
    }

    void shot(File file) throws Exception {
        synchronized (holder) {
            try (OutputStream out = new FileOutputStream(file)) {
                holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The activities the app started since the last call. */
    List<Intent> startedIntents() {
        List<Intent> list = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) list.add(started);
        return list;
    }

    /** Ends the game thread's loop, as the end of the process would. */
    void close() throws Exception {
        write(view, "gameThread", null);
        idle(100);
    }

    /** A field of the game view, private ones included. */
    static Object read(Object view, String name) throws Exception {
        java.lang.reflect.Field f = AppHolder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    static void write(Object view, String name, Object value) throws Exception {
        java.lang.reflect.Field f = AppHolder.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(view, value);
    }

    float field(String name) throws Exception {
        return ((Number) read(view, name)).floatValue();
    }
}
