package jp.ralrerel.yushat1;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;

    //종료플래그.
    public static boolean debugMode;
    private int[] buffer;
    private Thread gameThread;

    @Override
    public void surfaceCreated(SurfaceHolder sx) {
        Log.i("MyTrace", "surfaceCreated is called!");
        debugMode = false;
        // Only the first creation sizes the surface and starts the thread; later creations keep
        // that thread and resume engine.
        if (gameThread == null) {
            int w = getWidth();
            int h = getHeight();
            createSurface(w, h);

            //쓰레드 설정 및 기동.
            gameThread = new Thread(new ThreadGroup("main"), this,
                    "name", 0x100000L); //0x100000=1MB
            gameThread.start();
        } else {
            engine.resume(); //gameThread를 소멸시키지 않았다면 복귀.
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sx) {
        Log.i("MyTrace", "surfaceDestroyed is called!");
        // Stays true until the next surfaceCreated clears it.
        debugMode = true;
    }
}
