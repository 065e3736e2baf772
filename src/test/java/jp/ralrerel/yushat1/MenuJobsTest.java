package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The field menu, the start town's shop, inn and church, played from the title with keys. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
    private GameDevice device;

    /** Title → 初めから → the opening → the town, its first scene closed; 50 G. */
    @Before
    public void newGame() throws Exception {
        device = new GameDevice();
        GameDevice.idle(3000);
        keys(2500, "DPAD_CENTER");
        keys(1500, "DPAD_CENTER");
        keys(800, "DPAD_CENTER");
        assertEquals(12, get("phase2"));
        assertEquals(50, ints("counters")[0]);
    }

    @After
    public void close() throws Exception {
        device.close();
    }

    @Test
    public void shopSellsAnItemThatIsHandedOver() throws Exception {
        walkTo(4, 7);
        keys(800, "DPAD_CENTER");
        assertEquals(22, screen());
        keys(600, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(28, screen());
        keys(800, "DPAD_CENTER");
        assertEquals(42, ints("counters")[0]);
        assertEquals(1, ints("itemFlags")[0] & 0xfff);
        for (int i = 0; i < 4 && (Integer) get("phase2") != 12; i++) keys(500, "SOFT_RIGHT");
        assertEquals(12, get("phase2"));
        // 道具 → ふくろ → 道具1: its use menu (使う, 渡す, 捨てる, 保護)
        keys(600, "SOFT_RIGHT", "DPAD_CENTER", "DPAD_UP", "DPAD_CENTER");
        assertEquals(4, screen());
        keys(600, "DPAD_CENTER");
        assertEquals(5, screen());
        assertEquals(1, get("attribute"));
    }

    @Test
    public void innTakesTheFeeAndRests() throws Exception {
        // along row 9, since the church's keeper stands on row 10, then down to the inn's counter
        walkTo(4, 9);
        keys(300, "DPAD_DOWN", "DPAD_LEFT");
        keys(800, "DPAD_CENTER");
        assertEquals(31, screen());
        keys(2500, "DPAD_CENTER");
        assertEquals(40, ints("counters")[0]);
        assertEquals(call("getMaxHp", 0), ((int[][]) value("unitStats"))[0][12]);
    }

    @Test
    public void churchOffersReviveAndJobChange() throws Exception {
        walkTo(8, 10);
        // the greeting (a message: its closing key acts on nothing else), then 生き返らせる: whom to revive
        keys(800, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(33, screen());
        // 転職する → P1 → the job list → 戦士: the confirmation
        keys(800, "SOFT_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(35, screen());
        keys(800, "DPAD_CENTER");
        assertEquals(36, screen());
        keys(800, "DPAD_CENTER");
        assertEquals(37, screen());
    }

    @Test
    public void otherEntriesReachTheirScreens() throws Exception {
        keys(600, "SOFT_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(3, screen());
        int page = (Integer) get("statusPage");
        keys(600, "DPAD_CENTER");
        assertEquals((page + 1) % 10, get("statusPage"));
        keys(600, "SOFT_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(15, screen());
        // その他: クエスト一覧, アイテム図鑑, モンスター図鑑, 並び替え
        int[][] entries = {{2, 18}, {3, 16}, {4, 17}, {5, 19}};
        for (int[] e : entries) {
            int row = (Integer) get("menuIndex4");
            while (ints("commandArgs")[row] != e[0]) keys(300, "DPAD_DOWN");
            keys(600, "DPAD_CENTER");
            assertEquals("entry " + e[0], e[1], screen());
            keys(600, "SOFT_RIGHT");
            assertEquals(15, screen());
        }
    }

    @Test
    public void saveAndReturnToTitleWritesTheSave() throws Exception {
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "0.dat");
        byte[] before = Files.readAllBytes(save.toPath());
        keys(600, "SOFT_RIGHT", "DPAD_UP", "DPAD_CENTER", "DPAD_DOWN");
        keys(2500, "DPAD_CENTER");
        assertEquals(0, get("phase2"));
        assertFalse(Arrays.equals(before, Files.readAllBytes(save.toPath())));
    }

    @Test
    public void shopPricesAndPages() throws Exception {
        assertEquals("[1, 2, 3]", Arrays.toString((int[]) call("shopItems")));
        assertEquals(0, call("shopPageCount"));
        assertEquals(15, call("getSellPrice", 2));
        assertEquals(4, call("getSellPrice", 1));
        assertEquals(12, call("getSellPrice", 3));
    }

    /** Walks down or up to row y, then left to column x, a step a key press. */
    private void walkTo(int x, int y) throws Exception {
        for (int i = 0; i < 20 && ints("partyY")[0] != y; i++) keys(300, ints("partyY")[0] < y ? "DPAD_DOWN" : "DPAD_UP");
        for (int i = 0; i < 20 && ints("partyX")[0] != x; i++) keys(300, "DPAD_LEFT");
        GameDevice.idle(300);
    }

    private void keys(int wait, String... names) throws Exception {
        for (String name : names) {
            device.key(name, 100);
            GameDevice.idle(wait);
        }
    }

    private int screen() throws Exception {
        return ints("actionCodes")[(Integer) get("menuIndex4")];
    }

    private Object value(String name) throws Exception {
        return GameDevice.read(device.view, name);
    }

    private Object get(String name) throws Exception {
        Object v = value(name);
        return v instanceof Boolean ? v : ((Number) v).intValue();
    }

    private int[] ints(String name) throws Exception {
        return (int[]) value(name);
    }

    private Object call(String name, Object... args) throws Exception {
        for (Method m : AppHolder.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(device.view, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
