package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The field jobs from a new game: walking, talking, the chest, the hidden spot, map changes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldJobsTest {
    private GameDevice device;

    @After
    public void close() throws Exception {
        if (device != null) device.close();
    }

    /** Title, 初めから, the opening, then the first message in the town is closed. */
    private void newGame() throws Exception {
        device = new GameDevice();
        GameDevice.idle(3000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(3000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(2000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1000);
    }

    private Object get(String name) throws Exception {
        return GameDevice.read(device.view, name);
    }

    private int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    private int at(String name, int i) throws Exception {
        return Array.getInt(get(name), i);
    }

    private boolean flag(int i) throws Exception {
        return Array.getBoolean(get("flags"), i);
    }

    private void step(String key) throws Exception {
        device.key(key, 100);
        GameDevice.idle(300);
    }

    /** Steps toward the leader's column or row until it is reached (a step can come twice). */
    private void moveTo(boolean column, int target) throws Exception {
        for (int n = 0; n < 40; n++) {
            int now = at(column ? "partyX" : "partyY", 0);
            if (now == target) return;
            step(column ? (now < target ? "DPAD_RIGHT" : "DPAD_LEFT") : (now < target ? "DPAD_DOWN" : "DPAD_UP"));
        }
        assertEquals(target, at(column ? "partyX" : "partyY", 0));
    }

    /** Walks until the leader stops moving: a wall, a person or a chest is in the way. */
    private void walkToStop(String key) throws Exception {
        int x = -1, y = -1;
        for (int n = 0; n < 40 && (x != at("partyX", 0) || y != at("partyY", 0)); n++) {
            x = at("partyX", 0);
            y = at("partyY", 0);
            step(key);
        }
    }

    // Rules the field rests on

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = AppHolder.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(device.view, args);
    }

    @Test
    public void heldKeysAreTheKeyStateUntilReleasedAndMapBoundsFollowTheLoadedSize() throws Exception {
        newGame();
        // a key is held from its press to its release: the walking reads these bits
        call("pressKey", new Class<?>[] {int.class}, 4);
        int held = (Integer) call("getKeyState", new Class<?>[0]);
        call("releaseKey", new Class<?>[] {int.class}, 4);
        assertEquals(1 << 4, held & (1 << 4));
        assertEquals(0, (Integer) call("getKeyState", new Class<?>[0]) & (1 << 4));

        // the town is 20 columns by 15 rows: x 15..19 lie inside, y 15 and x 20 outside
        Class<?>[] xy = {int.class, int.class};
        assertFalse((Boolean) call("isBlocked", xy, 17, 12));
        assertTrue((Boolean) call("isBlocked", xy, 20, 5));
        assertTrue((Boolean) call("isBlocked", xy, 5, 15));
        assertTrue((Boolean) call("isBlocked", xy, 0, 5));
    }
}
