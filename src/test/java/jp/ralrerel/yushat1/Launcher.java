package jp.ralrerel.yushat1;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does a device's part for the game under Robolectric, and no more: builds YushaT1, gives the
 * SurfaceView a surface that draws into a device-sized bitmap, lets the game thread run while the
 * main looper idles, and plays a steps file:
 *   key NAME [ms]   a key (KeyEvent.KEYCODE_NAME) pressed through the activity and released after ms
 *   tap X Y         a tap at logical screen coordinates
 *   wait MS         time passes
 *   shot FILE       the screen as a PNG
 *   stop / start    the activity is stopped, then started and resumed again
 *   rotate          the configuration changes
 * Run: mvn test -Dtest=Launcher -Dsteps=FILE   (screens go to target/screens/)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = Launcher.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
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

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        // the device's media player plays every sound file it is given (they are short and silent)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        File shots = new File("target/screens");
        shots.mkdirs();
        ActivityController<YushaT1> controller = Robolectric.buildActivity(YushaT1.class).setup();
        YushaT1 activity = controller.get();
        idle(50);
        // the device turns to the orientation the activity asked for before the surface exists
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            idle(50);
        }
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        DeviceHolder holder = DeviceSurface.holder;
        holder.size(view.getWidth(), view.getHeight());
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) c.surfaceCreated(holder);
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        view.requestFocus();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("STEP " + line.trim());
            switch (w[0]) {
                case "key": {
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[1]);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    idle(w.length > 2 ? Integer.parseInt(w[2]) : 100);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    idle(100);
                    break;
                }
                case "tap":
                    tap(view, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "wait":
                    idle(Integer.parseInt(w[1]));
                    break;
                case "shot":
                    synchronized (holder) {
                        try (OutputStream out = new FileOutputStream(new File(shots, w[1]))) {
                            holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    break;
                case "stop":
                    controller.pause().stop();
                    idle(200);
                    break;
                case "start":
                    controller.restart().resume();
                    idle(200);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            Intent started;
            Application app = RuntimeEnvironment.getApplication();
            while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("INTENT " + started);
            }
        }
    }

    /** Real time passes for the game thread while the main looper runs its messages. */
    static void idle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static void tap(View view, int x, int y) throws Exception {
        // logical to device, as the Painter's viewport maps it
        float scale = field(view, "scale3");
        float dx = field(view, "cursorX2") + (x + field(view, "offsetX")) * scale;
        float dy = field(view, "offsetY") + (y + field(view, "offsetY2")) * scale;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx, dy, 0));
        idle(100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
        idle(100);
    }

    static float field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = AppHolder.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).floatValue();
    }
}
