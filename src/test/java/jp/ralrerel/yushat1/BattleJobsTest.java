package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The battle's jobs: a random encounter opens the battle menu; the rules the battle rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {
    private GameDevice device;

    @After
    public void close() throws Exception {
        if (device != null) device.close();
    }

    private Object get(String name) throws Exception {
        return GameDevice.read(device.view, name);
    }

    private void set(String name, Object value) throws Exception {
        GameDevice.write(device.view, name, value);
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = AppHolder.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(device.view, args);
    }

    /** A gamepad's D-pad: pressed, held for a step, released. */
    private void pad(int code) throws Exception {
        device.activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD));
        GameDevice.idle(60);
        device.activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD));
        GameDevice.idle(300);
    }

    private void newGame() throws Exception {
        device = new GameDevice();
        GameDevice.idle(3000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(2500);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(2000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(3200);
    }

    @Test
    public void walkingOnEncounterGroundStartsABattleWithItsMenu() throws Exception {
        newGame();
        assertEquals(12, get("phase2"));
        int x = ((int[]) get("partyX"))[0];
        pad(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("one step left", x - 1, ((int[]) get("partyX"))[0]);
        // The town has no encounters; the world map's encounter table (MapParam[1] of map 1) is
        // used by standing the party on map 1's id (the warp itself is the field job's).
        set("phase", 1);
        int[] dirs = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT};
        for (int i = 0; i < 80 && (Integer) get("phase2") == 12; i++) pad(dirs[(i / 3) % 2]);
        GameDevice.idle(2000);
        int phase2 = (Integer) get("phase2");
        assertTrue("battle phase, got " + phase2, phase2 == 17 || phase2 == 18);
        assertEquals("top battle menu", 38, ((int[]) get("actionCodes"))[0]);
        int enemies = (Integer) get("enemyCount");
        assertTrue(enemies > 0);
        int[][] hp = (int[][]) get("itemCounts2");
        assertTrue("the first enemy has HP", hp[0][0] > 0);
    }

    @Test
    public void battleRulesReadTheEnemyGroups() throws Exception {
        newGame();
        // enemy 0 (TekiParam: defence 3) at level 0 in group 0, no buff: its defence is 3
        ((int[]) get("enemyIds"))[0] = 0;
        ((int[]) get("levels"))[0] = 0;
        assertEquals(3, call("enemyDamage", new Class<?>[] {int.class, int.class}, 0, 0));
        // the encounter budget: two enemies 0 and one enemy 1 give a positive worth
        ((int[]) get("enemyIds"))[1] = 1;
        set("itemCounts4", new int[] {2, 1, 0, 0});
        ((int[]) get("levels"))[1] = 0;
        set("enemyCount", 2);
        call("recalcTotal", new Class<?>[0]);
        assertTrue((Integer) get("baseScore") > 0);
        // the streak rolls reach every slot their callers use (member + 35 up to 38)
        for (int slot = 0; slot <= 38; slot++) call("rollChance", new Class<?>[] {int.class, int.class}, 50, slot);
    }

    @Test
    public void theMasterLevelAfterABattleIsThePartysMeanBestJobLevel() throws Exception {
        newGame();
        // job levels sit in the low byte of columns 18..31 (exp above it); the current level (14) is not one
        int[][] stats = (int[][]) get("unitStats");
        ((int[]) get("counters"))[5] = 2;
        for (int m = 0; m < 2; m++) for (int c = 18; c <= 31; c++) stats[m][c] = 0;
        stats[0][14] = 20;
        stats[0][18] = 5 | 7 << 8;
        stats[0][20] = 9;
        stats[1][19] = 3;
        assertEquals((9 + 3) / 2, call("partyMasterLevel", new Class<?>[0]));
    }
}
