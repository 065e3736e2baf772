package jp.ralrerel.yushat1;

import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays a steps file on the game, as a player on a device would:
 *   key NAME [ms]   a key (KeyEvent.KEYCODE_NAME) pressed through the activity, released after ms
 *   tap X Y         a tap at logical screen coordinates
 *   wait MS         time passes
 *   shot FILE       the screen as a PNG in target/screens/
 *   stop / start    the activity is stopped, then started and resumed again
 * Run: mvn test -Dtest=Launcher -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void play() throws Exception {
        File shots = new File("target/screens");
        shots.mkdirs();
        GameDevice device = new GameDevice();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("STEP " + line.trim());
            switch (w[0]) {
                case "key":
                    device.key(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 100);
                    break;
                case "tap":
                    device.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "wait":
                    GameDevice.idle(Integer.parseInt(w[1]));
                    break;
                case "shot":
                    device.shot(new File(shots, w[1]));
                    break;
                case "stop":
                    device.controller.pause().stop();
                    GameDevice.idle(200);
                    break;
                case "start":
                    device.controller.restart().resume();
                    GameDevice.idle(200);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            for (Intent started : device.startedIntents()) System.out.println("INTENT " + started);
        }
    }
}
