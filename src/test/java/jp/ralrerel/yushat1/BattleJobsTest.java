package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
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

    /** The leader steps toward column or row to (the less or more key) until it is reached or a battle opens. */
    private void walk(String axis, int to, int less, int more) throws Exception {
        for (int n = 0; n < 30 && (Integer) get("phase2") == 12; n++) {
            int now = ((int[]) get(axis))[0];
            if (now == to) return;
            pad(now < to ? more : less);
        }
    }

    /** Walks on the world map's encounter table until a battle opens its top menu (行動/オート/状態/逃げる). */
    private void encounter() throws Exception {
        // out of the town through the gap in its south wall onto the world map at (5,6)
        walk("partyX", 10, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        walk("partyY", 13, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 5 && (Integer) get("phase") != 1; i++) pad(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, get("phase"));
        // to and fro between rows 7 and 9, below the way back into the town
        for (int i = 0; i < 120 && (Integer) get("phase2") == 12; i++) {
            walk("partyY", ((int[]) get("partyY"))[0] == 9 ? 7 : 9, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        GameDevice.idle(2000);
        int phase2 = (Integer) get("phase2");
        assertTrue("battle phase, got " + phase2, phase2 == 17 || phase2 == 18);
        assertEquals("top battle menu", 38, ((int[]) get("actionCodes"))[0]);
    }

    /** Confirms (the menus' first entries: 行動, 攻撃, the first target) until the field is back. */
    private void confirmUntilField(int presses) throws Exception {
        for (int i = 0; i < presses && (Integer) get("phase2") >= 17; i++) {
            device.key("DPAD_CENTER", 100);
            GameDevice.idle(600);
        }
        // a press the last message did not take opens the field menu; cancel closes it
        if ((Integer) get("phase2") != 12) {
            device.key("S", 100);
            GameDevice.idle(500);
        }
        assertEquals("back on the field", 12, get("phase2"));
    }

    private int[] member(int m) throws Exception {
        return ((int[][]) get("unitStats"))[m];
    }

    private int call(String name, int... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        return (Integer) call(name, types, values);
    }

    @Test
    public void attackingToVictoryGivesGoldExperienceAndALevel() throws Exception {
        newGame();
        encounter();
        int enemies = (Integer) get("enemyCount");
        int[] ids = (int[]) get("enemyIds");
        int[] sizes = (int[]) get("itemCounts4");
        int[] levels = (int[]) get("levels");
        int exp = 0;
        int gold = 0;
        for (int g = 0; g < enemies; g++) {
            exp += sizes[g] * call("getDamageBonus", ids[g], levels[g]);
            gold += sizes[g] * call("getSpeedStat", ids[g], levels[g]);
        }
        assertTrue(exp >= 10);
        int masterLevel = ((int[]) get("counters"))[28];
        int levelUps = -member(0)[14] - member(1)[14] - member(2)[14];
        confirmUntilField(400);
        assertEquals("every enemy down", 0, get("remaining"));
        assertEquals("the enemies' gold", 50 + gold, ((int[]) get("counters"))[0]);
        assertEquals("the enemies' experience", exp, member(0)[45]);
        // a new member needs 10 (PlayerParam [2] of level 1); a group is worth more
        assertEquals("level 2", 2, member(0)[14]);
        assertTrue("the level's HP", member(0)[12] > 20);
        // the log holds each member's level-up once, and the master level's notice once if it rose
        String log = (String) get("logText");
        for (int m = 0; m < 3; m++) levelUps += member(m)[14];
        assertEquals(log, levelUps, log.split("はレベルが上がった！", -1).length - 1);
        assertEquals(log, ((int[]) get("counters"))[28] > masterLevel ? 1 : 0, log.split("マスターレベル", -1).length - 1);
    }

    @Test
    public void fleeingReturnsToTheFieldWithNothingGained() throws Exception {
        newGame();
        encounter();
        // a failed try (50 % at first, 20 more each time) lets the enemies act and reopens the menu
        for (int i = 0; i < 8 && (Integer) get("phase2") != 12; i++) {
            for (int k = 0; k < 3; k++) device.key("DPAD_DOWN", 100);
            device.key("DPAD_CENTER", 100);
            GameDevice.idle(9000);
        }
        assertEquals(12, get("phase2"));
        assertEquals("no reward", 50, ((int[]) get("counters"))[0]);
        assertEquals(0, member(0)[45]);
    }

    @Test
    public void aPartyWipeRevivesTheLeaderAtTheTownsWorldEntrance() throws Exception {
        newGame();
        encounter();
        for (int m = 0; m < 3; m++) member(m)[12] = 1;
        // the enemies outlast the party's attacks (their HP, itemCounts2), so the round ends in the wipe
        for (int[] hp : (int[][]) get("itemCounts2")) Arrays.fill(hp, 9999);
        confirmUntilField(400);
        assertEquals("the leader at half HP", call("getMaxHp", 0) / 2, member(0)[12]);
        assertEquals("the others stay down", 2, member(1)[47]);
        assertEquals("gold halved", 25, ((int[]) get("counters"))[0]);
        // map 3's place on the world map (MapParam [3], [4])
        assertEquals(1, get("phase"));
        assertEquals(5, ((int[]) get("partyX"))[0]);
        assertEquals(6, ((int[]) get("partyY"))[0]);
    }

    /** Keys as a player presses them: each after the screen it acts on has settled. */
    private void keys(String... names) throws Exception {
        for (String name : names) {
            device.key(name, 100);
            GameDevice.idle(300);
        }
    }

    @Test
    public void magicDefendItemAndAutoRunThroughTheMenus() throws Exception {
        newGame();
        // member 0 becomes a 聖騎士 (the church's job change), who knows the heal (spell 2) and the
        // attack spell (23) at level 1; the bag holds one item 1 (the town's shop sells it for 8 G;
        // a new game's bag is empty)
        call("applyUnitChange", new Class<?>[] {int.class, int.class}, 0, 8);
        ((int[]) get("itemFlags"))[0] = 1 | 1 << 12;
        member(0)[12] = 5;
        member(2)[12] = 5;
        int mp = member(0)[13];
        encounter();
        keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER"); // 行動, member 0: 魔法
        assertEquals("the spell list", 44, ((int[]) get("actionCodes"))[(Integer) get("menuIndex4")]);
        String[] shown = (String[]) call("listItems", new Class<?>[] {int.class, boolean.class}, 0, false);
        assertEquals("the list shows the spell it casts", call("getItemName2", new Class<?>[] {int.class}, 2), shown[0]);
        keys("DPAD_CENTER"); // spell 2, on a member
        assertEquals(2, ((int[]) get("actionIds"))[0]);
        keys("DPAD_CENTER"); // on member 0
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // member 1: 防御
        assertEquals("defend", 1, ((int[]) get("actionKinds"))[1]);
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // member 2: 道具
        assertEquals("the bag's list", 45, ((int[]) get("actionCodes"))[(Integer) get("menuIndex4")]);
        keys("DPAD_CENTER"); // item 1 (it heals one member)
        assertEquals("use an item", 3, ((int[]) get("actionKinds"))[2]);
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"); // on member 2: the round runs
        for (int i = 0; i < 60 && ((Integer) get("menuIndex4") != 0 || (Integer) get("phase2") != 18); i++) GameDevice.idle(500);
        assertEquals("the spell's MP", mp - 2, member(0)[13]);
        assertTrue("the spell heals, HP " + member(0)[12], member(0)[12] > 5);
        assertEquals("the item is used up", 0, ((int[]) get("itemFlags"))[0]);
        assertTrue("the item heals, HP " + member(2)[12], member(2)[12] > 5);
        assertTrue("the log counts the turns from 1", ((String) get("logText")).contains("1ターン目開始！"));
        keys("DPAD_DOWN", "DPAD_CENTER"); // オート: the party fights on its own; the keys read the messages
        confirmUntilField(400);
        assertEquals("the battle won on its own", 0, get("remaining"));
    }

    @Test
    public void damageIsHalfTheAttackLessAQuarterOfTheDefencePlusUpToATenth() throws Exception {
        newGame();
        // attack 12 on defence 3 (enemy 0): 6 - 0, the tenth of 6 is 0
        assertEquals(6, call("computeDamageRoll", new Class<?>[] {int.class, int.class, int.class, boolean.class, boolean.class}, 12, 3, 0, false, true));
        for (int i = 0; i < 50; i++) {
            int d = (Integer) call("computeDamageRoll", new Class<?>[] {int.class, int.class, int.class, boolean.class, boolean.class}, 100, 40, 0, false, true);
            assertTrue("50 - 10 plus below 4, got " + d, d >= 40 && d < 44);
        }
        // a critical hit ignores the defence and doubles: (6 - 0 + 0) * 2
        assertEquals(12, call("computeDamageRoll", new Class<?>[] {int.class, int.class, int.class, boolean.class, boolean.class}, 12, 3, 0, true, true));
        // too weak to hurt: 0 or 1
        int weak = (Integer) call("computeDamageRoll", new Class<?>[] {int.class, int.class, int.class, boolean.class, boolean.class}, 4, 40, 0, false, true);
        assertTrue(weak == 0 || weak == 1);
    }

    @Test
    public void levelThresholdsAreTheTablesSteps() throws Exception {
        newGame();
        // PlayerParam [2]: 10 for level 2, 40 for level 3 (job 0, not a late rank)
        assertEquals(10, call("difficultyByte", 0, 0));
        assertEquals(40, call("difficultyByte", 0, 1));
        assertEquals("a new member needs the first step", 10, member(0)[46]);
        // below the step: the experience counts, the level stays
        call("gainExperience", new Class<?>[] {int.class, boolean.class}, 9, true);
        assertEquals(1, member(0)[14]);
        assertEquals(9, member(0)[45]);
        assertEquals(1, member(0)[46]);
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
