package jp.ralrerel.yushat1;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
