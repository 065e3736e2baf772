package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The field menu, the start town's shop, inn and church, played from the title with keys. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
    private static final int EQUIPPED = 0x10000000, PROTECTED = 0x20000000;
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
        assertEquals(50, gold());
    }

    @After
    public void close() throws Exception {
        device.close();
    }

    @Test
    public void shopBuysAndSellsByTheCountAndTakesGemsAtTheExchange() throws Exception {
        walkTo(4, 7);
        keys(800, "DPAD_CENTER");
        assertEquals(22, screen());
        // 買う → 道具1: the first confirm opens the count, right twice makes it 3, then はい
        // (the question stays until a key)
        keys(600, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(3, get("quantity"));
        keys(600, "DPAD_CENTER");
        assertEquals(28, screen());
        keys(800, "DPAD_CENTER");
        assertEquals(50 - 3 * 8, gold());
        assertEquals(3 << 12 | 1, ints("itemFlags")[0]);
        // 売る: whose, the members by name, no fourth, and the bag; → ふくろ → 道具1: two of the three at half price
        back(0);
        StringBuffer texts = device.recordTexts();
        keys(600, "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(24, screen());
        assertTrue(texts.toString(), texts.toString().contains("ジェフラントマリーふくろ"));
        cursorTo(1, 4);
        keys(600, "DPAD_CENTER", "DPAD_CENTER", "DPAD_RIGHT");
        assertEquals(30, screen());
        assertEquals(2, get("quantity"));
        // (the keeper's thanks stay until a key)
        keys(800, "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(26 + 2 * 4, gold());
        assertEquals(1 << 12 | 1, ints("itemFlags")[0]);
        // the same keeper as a jewel exchange (shop type 6) with 20 jewels (item 29) in the bag
        toField();
        ((int[][]) value("attrTable2"))[0][0] = 6;
        ints("itemFlags")[1] = 20 << 12 | 29;
        keys(800, "DPAD_CENTER");
        assertEquals(true, get("battleWon"));
        keys(600, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        keys(800, "DPAD_CENTER");
        assertEquals(34, gold());
        assertEquals(12, call("totalWidth", 29));
        assertEquals(2, call("totalWidth", 1));
    }

    @Test
    public void innTakesTheFeeAndRests() throws Exception {
        // along row 9, since the church's keeper stands on row 10, then down to the inn's counter
        walkTo(4, 9);
        keys(300, "DPAD_DOWN", "DPAD_LEFT");
        keys(800, "DPAD_CENTER");
        assertEquals(31, screen());
        keys(2500, "DPAD_CENTER");
        assertEquals(40, gold());
        assertEquals(call("getMaxHp", 0), stats(0)[12]);
    }

    @Test
    public void itemsListedInTheShopEnterTheItemCatalogue() throws Exception {
        float before = Float.parseFloat(((String) call("countUnlockedPercent")).replace("%", "").trim());
        walkTo(4, 7);
        // 買う: the list of 道具1..3 (the question stays until a key)
        keys(800, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        boolean[] seen = (boolean[]) value("actorFlags");
        assertTrue(seen[1] && seen[2] && seen[3]);
        float after = Float.parseFloat(((String) call("countUnlockedPercent")).replace("%", "").trim());
        assertTrue(before + " -> " + after, after > before);
    }

    @Test
    public void churchChangesTheJobSoTheBoughtWeaponCanBeEquipped() throws Exception {
        walkTo(8, 10);
        // the greeting (a message: its closing key acts on nothing else), then 生き返らせる: whom to revive,
        // the members by name and no fourth
        StringBuffer texts = device.recordTexts();
        keys(800, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(33, screen());
        assertTrue(texts.toString(), texts.toString().contains("ジェフラントマリー"));
        assertFalse(texts.toString(), texts.toString().contains("P4"));
        // 転職する → P1 → the job list → 戦士, then the keeper's lines and はい
        keys(800, "SOFT_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(35, screen());
        keys(800, "DPAD_CENTER");
        assertEquals(36, screen());
        for (int i = 0; i < 8 && stats(0)[54] != 1; i++) keys(800, "DPAD_CENTER");
        assertEquals(1, stats(0)[54]);
        toField();
        // the shop: 道具2 (the weapon) for P1, not worn yet
        walkTo(4, 7);
        keys(800, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(29, screen());
        keys(800, "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(20, gold());
        assertEquals(2, slots(0)[0] & (EQUIPPED | 0xfff));
        toField();
        // 道具 → P1 → 道具2 → 装備 → はい
        openItems(0);
        keys(600, "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(9, screen());
        keys(800, "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(EQUIPPED | 2, slots(0)[0] & (EQUIPPED | 0xfff));
    }

    @Test
    public void itemMenuUsesHandsOverProtectsAndDiscards() throws Exception {
        // one 道具1 and 道具2 into the bag
        walkTo(4, 7);
        keys(600, "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        keys(800, "DPAD_CENTER", "DPAD_CENTER");
        keys(600, "DPAD_DOWN", "DPAD_CENTER");
        cursorTo(2, 4);
        keys(800, "DPAD_CENTER");
        assertEquals(12, gold());
        toField();
        // ふくろ → 道具1 → 使う → P1: it heals and is used up; the holders are the members by name, no
        // fourth, and the bag
        stats(0)[12] = 5;
        StringBuffer texts = device.recordTexts();
        openItems(4);
        assertTrue(texts.toString(), texts.toString().contains("ジェフラントマリーふくろ"));
        keys(600, "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(6, screen());
        keys(2500, "DPAD_CENTER");
        assertTrue(stats(0)[12] > 5);
        assertEquals(2, ints("itemFlags")[0] & 0xfff);
        // ふくろ → 道具2 → 渡す → P1
        openItems(4);
        keys(600, "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(7, screen());
        keys(1000, "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(2, slots(0)[0] & 0xfff);
        assertEquals(0, ints("itemFlags")[0]);
        // P1 → 道具2 → 保護; then 捨てる is refused
        openItems(0);
        keys(600, "DPAD_CENTER", "DPAD_UP");
        keys(1000, "DPAD_CENTER");
        assertEquals(PROTECTED, slots(0)[0] & PROTECTED);
        openItems(0);
        keys(600, "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN");
        keys(1000, "DPAD_CENTER");
        assertEquals(2, slots(0)[0] & 0xfff);
        // 保護 again lifts it, and 捨てる → はい throws it away
        openItems(0);
        keys(600, "DPAD_CENTER", "DPAD_UP");
        keys(1000, "DPAD_CENTER");
        assertEquals(0, slots(0)[0] & PROTECTED);
        openItems(0);
        keys(600, "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(11, screen());
        keys(1000, "DPAD_UP", "DPAD_CENTER", "DPAD_CENTER");
        assertEquals(0, slots(0)[0]);
        // ふくろ → 道具11 (used as 魔よけの香水, through its spell) → 使う: the item is used up, no MP is paid
        ints("itemFlags")[0] = 1 << 12 | 11;
        openItems(4);
        keys(600, "DPAD_CENTER");
        keys(2000, "DPAD_CENTER");
        assertEquals(0, ints("itemFlags")[0]);
        assertEquals(4, stats(0)[13]);
    }

    @Test
    public void otherEntriesReachTheirScreens() throws Exception {
        // 魔法 → P1 → 呪文1 (taught here; the data teaches none at level 1) → P1
        ((long[][]) value("unitTimers"))[0][0] = 1L << 1;
        stats(0)[12] = 5;
        menu(1);
        keys(600, "DPAD_CENTER");
        assertEquals(12, screen());
        keys(600, "DPAD_CENTER");
        assertEquals(13, screen());
        keys(1500, "DPAD_CENTER");
        assertTrue(stats(0)[12] > 5);
        assertEquals(2, stats(0)[13]);
        // 状態: confirm turns the page; on 装備 (page 2) each empty slot reads なし
        menu(2);
        assertEquals(3, screen());
        int page = (Integer) get("statusPage");
        keys(600, "DPAD_CENTER");
        assertEquals((page + 1) % 10, get("statusPage"));
        StringBuffer texts = device.recordTexts();
        for (int i = 0; i < 10 && (Integer) get("statusPage") != 2; i++) keys(600, "DPAD_CENTER");
        assertTrue(texts.toString(), texts.toString().contains("武器・防具なし+0なし+0なし+0なし+0アクセサリーなしなしなし"));
        keys(600, "SOFT_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(15, screen());
        // その他: クエスト一覧, アイテム図鑑, モンスター図鑑, 動作オプション, 表示オプション
        int[][] entries = {{2, 18}, {3, 16}, {4, 17}, {7, 20}, {8, 21}};
        for (int[] e : entries) {
            otherEntry(e[0]);
            assertEquals("entry " + e[0], e[1], screen());
            keys(600, "SOFT_RIGHT");
            assertEquals(15, screen());
        }
        // 動作オプション: 効果音音量 steps; 表示オプション: メニューカラー steps (透明 → 青)
        int se = (Integer) get("cellHeight");
        otherEntry(7);
        keys(600, "DPAD_DOWN", "DPAD_CENTER", "SOFT_RIGHT");
        assertEquals(se < 5 ? se + 1 : 0, get("cellHeight"));
        otherEntry(8);
        keys(600, "DPAD_CENTER");
        assertEquals(0, get("baseDamage2"));
        // 公開する名前: the text dialog; OK sets the name and says so (phase 24)
        keys(1000, "DPAD_UP", "DPAD_CENTER");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) value("inputField")).setText("ゆうしゃ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDevice.idle(1000);
        assertEquals("ゆうしゃ", value("playerName"));
        assertEquals(24, get("phase2"));
        // 並び替え: P2, P1, P3 and confirm; ログ表示 opens the log
        menu(3);
        otherEntry(5);
        assertEquals(19, screen());
        keys(400, "DPAD_DOWN", "DPAD_CENTER", "DPAD_UP", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        keys(800, "DPAD_CENTER");
        assertEquals("[1, 0, 2, 3]", Arrays.toString(ints("itemCounts")));
        menu(3);
        otherEntry(6);
        assertEquals(20, get("phase2"));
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
    public void saveAndQuitAsksThenEnds() throws Exception {
        keys(600, "SOFT_RIGHT", "DPAD_UP", "DPAD_CENTER");
        keys(2500, "DPAD_CENTER");
        assertEquals(15, screen());
        keys(2000, "DPAD_CENTER");
        assertEquals(-4, get("phase2"));
    }

    @Test
    public void shopPricesAndWhatItemsAllow() throws Exception {
        assertEquals("[1, 2, 3]", Arrays.toString((int[]) call("shopItems")));
        assertEquals(0, call("shopPageCount"));
        // buying: the price column, in jewels at the exchange; selling: half, at least 1
        assertEquals(30, call("tileKind", 2, call("getCellFlag", 2)));
        GameDevice.write(device.view, "battleWon", true);
        assertEquals(25, call("tileKind", 3, -1));
        assertEquals(15, call("getSellPrice", 2));
        assertEquals(4, call("getSellPrice", 1));
        assertEquals(12, call("getSellPrice", 3));
        // equipping needs a job whose bit the item has; the bag equips nothing
        assertEquals(false, call("hasCardFlag", 2, 0));
        stats(0)[54] = 1;
        assertEquals(true, call("hasCardFlag", 2, 0));
        assertEquals(false, call("hasCardFlag", 1, 0));
        assertEquals(false, call("hasCardFlag", 2, 4));
        // protected items are neither sold nor thrown away; 保護 is offered for unworn equipment
        assertEquals(true, call("isSellable", 1));
        assertEquals(false, call("isSellable", PROTECTED | 1));
        assertEquals(false, call("hasExtraOption", 1));
        assertEquals(true, call("hasExtraOption", 2));
        assertEquals(false, call("hasExtraOption", EQUIPPED | 2));
        assertEquals(false, call("canHandOver", 1));
        assertEquals(true, call("canHandOver", 2));
    }

    /** Back on the field, the field menu (soft key) and its entry (0 道具, 1 魔法, 2 状態, 3 その他). */
    private void menu(int entry) throws Exception {
        toField();
        keys(600, "SOFT_RIGHT");
        cursorTo(0, entry);
        keys(600, "DPAD_CENTER");
    }

    /** 道具 → the holder (0-3, 4 the bag): its list. */
    private void openItems(int holder) throws Exception {
        menu(0);
        cursorTo(1, holder);
        keys(600, "DPAD_CENTER");
        assertEquals(4, screen());
    }

    /** On その他 (screen 15): down to the entry, then confirm. */
    private void otherEntry(int entry) throws Exception {
        cursorTo(1, entry);
        keys(600, "DPAD_CENTER");
    }

    /** Cancels down to menu level depth. */
    private void back(int depth) throws Exception {
        for (int i = 0; i < 8 && (Integer) get("menuIndex4") != depth; i++) keys(500, "SOFT_RIGHT");
        assertEquals(depth, get("menuIndex4"));
    }

    private void toField() throws Exception {
        for (int i = 0; i < 8 && (Integer) get("phase2") != 12; i++) keys(500, "SOFT_RIGHT");
        assertEquals(12, get("phase2"));
    }

    /** Down until the cursor of menu level depth is on row. */
    private void cursorTo(int depth, int row) throws Exception {
        for (int i = 0; i < 10 && ints("commandArgs")[depth] != row; i++) keys(300, "DPAD_DOWN");
        assertEquals(row, ints("commandArgs")[depth]);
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

    private int gold() throws Exception {
        return ints("counters")[0];
    }

    private int[] stats(int member) throws Exception {
        return ((int[][]) value("unitStats"))[member];
    }

    private int[] slots(int member) throws Exception {
        return ((int[][]) value("unitSlots"))[member];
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
