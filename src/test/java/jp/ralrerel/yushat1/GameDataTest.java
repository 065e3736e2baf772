package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game data as the game's own start-up (loadData) reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDataTest {
    private static Object get(Object view, String name) throws Exception {
        return GameDevice.read(view, name);
    }

    @Test
    public void everyTableIsReadToItsLastRow() throws Exception {
        GameDevice device = new GameDevice();
        GameDevice.idle(3000);
        AppHolder v = device.view;
        // loadData stops at the first short table, so the last row of the last table proves them all
        String[][] kaiwa = (String[][]) get(v, "captions");
        for (String[] row : kaiwa) assertTrue(row.length >= 1);
        int[][] levels = (int[][]) get(v, "choiceScores");
        assertTrue("level-1 HP", (levels[0][1] >> 20) > 0);
        assertTrue("level-99 HP", (levels[98][1] >> 20) >= (levels[0][1] >> 20));
        int[][] shops = (int[][]) get(v, "attrTable2");
        assertNotNull(shops[31]);
        String[][] enemies = (String[][]) get(v, "enemyData");
        for (String[] enemy : enemies) assertNotEquals(enemy[1], -1, FileIdTable.idOfFile("Teki" + enemy[1] + ".gif"));
        String[][] maps = (String[][]) get(v, "choiceGroups");
        for (String[] map : maps) assertNotEquals(map[1], -1, FileIdTable.idOfFile(map[1] + ".bin"));
        int[][] items = (int[][]) get(v, "itemTable");
        // a shop row is its type, then the items it sells
        for (int i = 1; i < shops[0].length; i++) assertTrue("price", items[shops[0][i] & 0xFFF][4] > 0);
        device.close();
    }

    /** The map's events and objects as loadStage left them: {kind, x, y, trigger, A, B, C, D} and {sprite, x, y}. */
    private static int[][] load(AppHolder v, int map, int x, int y) throws Exception {
        String[] events = {"eventKinds", "enemyDefense", "costs", "itemLevel", "cellActions", "mpValues", "cellEvents", "slotIds"};
        String[] objects = {"linkKinds", "cellTypes", "cellIds"};
        // a short file leaves the arrays as they were (loadStage swallows the error): start from marks
        for (String n : events) Arrays.fill((int[]) get(v, n), -7);
        for (String n : objects) Arrays.fill((int[]) get(v, n), -7);
        Method loadStage = AppHolder.class.getDeclaredMethod("loadStage", int.class, int.class, int.class);
        loadStage.setAccessible(true);
        loadStage.invoke(v, x, y, map);
        assertEquals(map, get(v, "phase"));
        int n = (Integer) get(v, "eventCount"), m = (Integer) get(v, "cellCount");
        int[][] out = new int[n + m][];
        for (int i = 0; i < n; i++) {
            out[i] = new int[8];
            for (int k = 0; k < 8; k++) out[i][k] = ((int[]) get(v, events[k]))[i];
        }
        for (int i = 0; i < m; i++) {
            out[n + i] = new int[3];
            for (int k = 0; k < 3; k++) out[n + i][k] = ((int[]) get(v, objects[k]))[i];
        }
        for (int[] record : out) assertNotEquals("map " + map + " read to its end", -7, record[record.length - 1]);
        return out;
    }

    private static boolean blocked(AppHolder v, int x, int y) throws Exception {
        Method isBlocked = AppHolder.class.getDeclaredMethod("isBlocked", int.class, int.class);
        isBlocked.setAccessible(true);
        return (Boolean) isBlocked.invoke(v, x, y);
    }

    private static int[] find(int[][] records, int kind, int trigger, int a) {
        for (int[] r : records) if (r.length == 8 && r[0] == kind && r[3] == trigger && (a < 0 || r[4] == a)) return r;
        return null;
    }

    @Test
    public void everyMapLoadsThroughLoadStageAndTheFirstMapsHoldTheirJobs() throws Exception {
        GameDevice device = new GameDevice();
        GameDevice.idle(3000);
        AppHolder v = device.view;
        int[][] mapParam = (int[][]) get(v, "cardSlots");
        int[][] shops = (int[][]) get(v, "attrTable2");
        // every map is read to its last record, and each of its warps leads onto a walkable tile
        int[][][] maps = new int[123][][];
        for (int map = 0; map < 123; map++) maps[map] = load(v, map, 1, 1);
        for (int map = 0; map < 123; map++) {
            for (int[] r : maps[map]) {
                if (r.length != 8 || r[0] != 1) continue;
                load(v, r[4], r[5], r[6]);
                assertFalse("warp of map " + map + " lands on a free tile", blocked(v, r[5], r[6]));
            }
            if (map > 1) assertNotNull("map " + map + " has a way to the world", find(maps[map], 1, 2, 1));
        }
        // the town: the start tiles free; a person, a shop, an inn, a church, a chest, a hidden spot, a way out
        load(v, 3, 14, 8);
        assertFalse(blocked(v, 14, 8));
        assertFalse(blocked(v, 14, 9));
        int[][] town = maps[3];
        int[] talk = find(town, 2, 1, -1);
        assertNotNull(talk);
        assertTrue("the person stands on the talk tile", blocked(v, talk[1], talk[2]));
        int[] types = new int[3];
        for (int[] r : town) if (r.length == 8 && r[0] == 7) types[shops[r[4]][0] == 4 ? 1 : shops[r[4]][0] == 5 ? 2 : 0]++;
        assertTrue("shop, inn and church", types[0] > 0 && types[1] > 0 && types[2] > 0);
        assertNotNull("chest", find(town, 4, 1, -1));
        assertNotNull("hidden spot", find(town, 6, 0, -1));
        // the world: encounters, ways into the town and the cave; the cave: encounters, a chest, a way back
        assertTrue(mapParam[1][1] >= 0);
        assertNotNull(find(maps[1], 1, 2, 3));
        assertNotNull(find(maps[1], 1, 2, 4));
        assertTrue(mapParam[4][1] >= 0);
        assertNotNull(find(maps[4], 4, 1, -1));
        device.close();
    }
}
