package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The field jobs from a new game: map changes, talking, the chests, the hidden spot, the map view, the airship. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldJobsTest {
    private GameDevice device;

    @After
    public void close() throws Exception {
        if (device != null) device.close();
    }

    /** Title, 初めから, the opening, then the first message in the town is closed: the party on map 3 at (14,8). */
    // the encounter dice never roll a battle (battles are BattleJobsTest's)
    private void newGameWithoutBattles() throws Exception {
        newGame();
        GameDevice.write(device.view, "random", new Random() {
            @Override public int nextInt() { return 100; }
        });
    }

    private void newGame() throws Exception {
        device = new GameDevice();
        GameDevice.idle(3000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(3000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(2000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1000);
        assertEquals(12, num("phase2"));
        assertEquals(3, num("phase"));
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

    /** How many of an item the bag holds (entries: count << 12 | id). */
    private int inBag(int item) throws Exception {
        for (int f : (int[]) get("itemFlags")) if ((f & 0xFFF) == item && f != 0) return (f >> 12) & 0xFF;
        return 0;
    }

    /** One short press: a step takes four 50 ms ticks, so it never walks two; a missed press is tried again. */
    private void step(String key) throws Exception {
        device.key(key, 60);
        GameDevice.idle(300);
    }

    private void confirm() throws Exception {
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1000);
    }

    /** Steps toward the leader's column or row until it is reached. */
    private void moveTo(boolean column, int target) throws Exception {
        for (int n = 0; n < 60; n++) {
            int now = at(column ? "partyX" : "partyY", 0);
            if (now == target) return;
            step(column ? (now < target ? "DPAD_RIGHT" : "DPAD_LEFT") : (now < target ? "DPAD_DOWN" : "DPAD_UP"));
        }
        assertEquals(target, at(column ? "partyX" : "partyY", 0));
    }

    /** Turns the leader up against what stands there (a person, a chest). */
    private void faceUp() throws Exception {
        for (int n = 0; n < 5 && at("partyDir", 0) != 1; n++) step("DPAD_UP");
        assertEquals(1, at("partyDir", 0));
    }

    /** Steps onto the way into another map (a press may be missed: it is tried again) and checks the arrival. */
    private void enter(String key, int map, int x, int y) throws Exception {
        for (int n = 0; n < 5 && num("phase") != map; n++) step(key);
        GameDevice.idle(500);
        assertEquals(map, num("phase"));
        assertEquals(x, at("partyX", 0));
        assertEquals(y, at("partyY", 0));
    }

    @Test
    public void outOfTheTownOverTheWorldIntoTheCaveAndBack() throws Exception {
        newGameWithoutBattles();
        // the gap in the town's south wall leads onto the world map below the town
        moveTo(true, 10);
        moveTo(false, 13);
        enter("DPAD_DOWN", 1, 5, 6);
        // the cave's entrance on the world map
        moveTo(false, 11);
        moveTo(true, 14);
        enter("DPAD_UP", 4, 6, 8);
        // the cave's chest holds the weapon (item 2)
        moveTo(false, 3);
        moveTo(true, 9);
        faceUp();
        confirm();
        assertEquals(1, inBag(2));
        assertTrue(flag(103));
        // the cave's way back, then the town's entrance
        moveTo(false, 8);
        moveTo(true, 6);
        enter("DPAD_DOWN", 1, 14, 11);
        moveTo(true, 5);
        moveTo(false, 6);
        enter("DPAD_UP", 3, 10, 13);
    }

    @Test
    public void thePersonInTheTownTalks() throws Exception {
        newGame();
        moveTo(false, 4);
        moveTo(true, 5);
        faceUp();
        confirm();
        assertEquals(14, num("phase2"));
        assertEquals(20, num("activeSide"));
        confirm();
        assertEquals(12, num("phase2"));
    }

    @Test
    public void theTownChestGivesItsItemOnce() throws Exception {
        newGame();
        moveTo(true, 17);
        moveTo(false, 3);
        faceUp();
        confirm();
        assertEquals(1, inBag(1));
        assertTrue(flag(101));
        // opening it is the whole action: no menu opens after it
        assertEquals(12, num("phase2"));
        confirm();
        assertEquals(1, inBag(1));
    }

    @Test
    public void theHiddenSpotGivesItsGold() throws Exception {
        newGame();
        moveTo(true, 17);
        moveTo(false, 12);
        assertEquals(50, ((int[]) get("counters"))[0]);
        confirm();
        // the press that closes "…は足元を調べた！" gives the gold and does not search again
        confirm();
        assertEquals(100, ((int[]) get("counters"))[0]);
        assertTrue(flag(102));
        assertEquals(12, num("phase2"));
    }

    @Test
    public void theMapViewAndTheAirshipFromTheTownsChests() throws Exception {
        newGameWithoutBattles();
        // the chests beside the first one: the map view (item 30), then the airship (item 31, its flag 722)
        moveTo(true, 16);
        moveTo(false, 3);
        faceUp();
        confirm();
        // the message stays until a key, and that key does nothing else (no second look at the chest)
        assertTrue((Boolean) get("waitingForKey"));
        confirm();
        assertFalse((Boolean) get("waitingForKey"));
        assertEquals(1, inBag(30));
        assertEquals(12, num("phase2"));
        moveTo(true, 18);
        faceUp();
        confirm();
        confirm();
        assertEquals(1, inBag(31));
        assertTrue(flag(722));
        // 地図表示 (key 7) and back
        device.key("7", 100);
        GameDevice.idle(800);
        assertEquals(19, num("phase2"));
        confirm();
        assertEquals(12, num("phase2"));
        // out onto the world map, where 飛空艇呼出 (key 9) boards
        moveTo(true, 10);
        moveTo(false, 13);
        enter("DPAD_DOWN", 1, 5, 6);
        device.key("9", 100);
        GameDevice.idle(1500);
        confirm();
        assertTrue(flag(724));
        // flying over the town entrance and its wall; no landing on the wall
        moveTo(false, 4);
        assertEquals(1, num("phase"));
        assertEquals(4, at("partyY", 0));
        confirm();
        confirm();
        assertTrue(flag(724));
        moveTo(false, 3);
        confirm();
        assertFalse(flag(724));
        assertEquals(1, num("phase"));
        assertEquals(5, at("partyX", 0));
        assertEquals(3, at("partyY", 0));
    }

    // A rule the field rests on

    @Test
    public void aMapsBoundsAreItsOwnColumnsAndRows() throws Exception {
        newGame();
        Method isBlocked = AppHolder.class.getDeclaredMethod("isBlocked", int.class, int.class);
        isBlocked.setAccessible(true);
        // the town is 20 columns by 15 rows: x 15..19 lie inside, y 15 and x 20 outside
        assertFalse((Boolean) isBlocked.invoke(device.view, 17, 12));
        assertTrue((Boolean) isBlocked.invoke(device.view, 20, 5));
        assertTrue((Boolean) isBlocked.invoke(device.view, 5, 15));
        assertTrue((Boolean) isBlocked.invoke(device.view, 0, 5));
    }
}
