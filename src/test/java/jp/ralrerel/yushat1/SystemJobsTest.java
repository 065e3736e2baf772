package jp.ralrerel.yushat1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Title, save and continue, records and the net ranking, purchases, links, back key, stop and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = GameDevice.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemJobsTest {
    static Object get(Object o, String name) throws Exception {
        return GameDevice.read(o, name);
    }

    static void set(Object o, String name, Object value) throws Exception {
        GameDevice.write(o, name, value);
    }

    static Object call(Object o, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = AppHolder.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(o, args);
    }

    static GameDevice title() throws Exception {
        GameDevice device = new GameDevice();
        GameDevice.idle(3000);
        assertEquals(0, get(device.view, "phase2"));
        return device;
    }

    /** Title → 初めから → the opening → the town, its first scene closed. */
    static GameDevice newGame() throws Exception {
        GameDevice device = title();
        for (int wait : new int[] {2500, 2500, 1000}) {
            device.key("DPAD_CENTER", 100);
            GameDevice.idle(wait);
        }
        assertEquals(12, get(device.view, "phase2"));
        return device;
    }

    /** The leader walks with key until it stands on column x (DPAD_LEFT/RIGHT) or row y. */
    static void walk(GameDevice device, String key, int to) throws Exception {
        String axis = key.endsWith("LEFT") || key.endsWith("RIGHT") ? "partyX" : "partyY";
        for (int i = 0; i < 20 && ((int[]) get(device.view, axis))[0] != to; i++) {
            device.key(key, 100);
            GameDevice.idle(200);
        }
    }

    @Test
    public void saveInTheFieldThenContinueResumesThere() throws Exception {
        GameDevice device = newGame();
        int map = (Integer) get(device.view, "phase");
        int x = ((int[]) get(device.view, "partyX"))[0];
        int y = ((int[]) get(device.view, "partyY"))[0];
        // a game past its first event (flagKa: 続きから is offered), the training orb bought
        set(device.view, "flagKa", true);
        ((boolean[]) get(device.view, "flags3"))[1] = true;
        device.key("SOFT_LEFT", 100);
        GameDevice.idle(1500);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "0.dat").length() > 0);
        device.close();

        device = title();
        assertEquals(true, get(device.view, "flagKa"));
        // the cursor starts on 続きから
        assertEquals(1, get(device.view, "pageIndex"));
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(2000);
        assertEquals(12, get(device.view, "phase2"));
        assertEquals(map, get(device.view, "phase"));
        assertEquals(x, ((int[]) get(device.view, "partyX"))[0]);
        assertEquals(y, ((int[]) get(device.view, "partyY"))[0]);
        assertTrue(((boolean[]) get(device.view, "flags3"))[1]);
        device.close();
    }

    @Test
    public void saveAndQuitAsksFirstThenStopsTheMusicAndEnds() throws Exception {
        GameDevice device = newGame();
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "0.dat");
        byte[] before = Files.readAllBytes(save.toPath());
        // the town's music plays
        MediaPlayer music = ((SoundClip) get(device.view, "firstOverlay")).player;
        assertTrue(music.isPlaying());
        // メニュー → その他 → 保存して終了: 本当にアプリを終了しますか？, はい chosen
        device.key("SOFT_RIGHT", 100);
        GameDevice.idle(500);
        for (int i = 0; i < 3; i++) device.key("DPAD_DOWN", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(500);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        assertEquals(true, get(device.view, "inPauseMenu"));
        assertEquals(true, get(device.view, "isFlipped"));
        // いいえ tapped (its box at 130,120 to 200,146): back in the menu
        device.tap(165, 133);
        GameDevice.idle(1000);
        assertEquals(false, get(device.view, "inPauseMenu"));
        assertEquals(16, get(device.view, "phase2"));
        assertTrue(music.isPlaying());
        // the confirm key's sound effect reached the sound pool
        SoundPool effects = (SoundPool) get(device.view, "soundPool");
        assertTrue(Shadows.shadowOf(effects).wasResourcePlayed(LayoutIds.soundSlot0));
        // again, はい: saved, the music stops and the game ends
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        assertEquals(-4, get(device.view, "phase2"));
        assertFalse(music.isPlaying());
        assertTrue(device.activity.isFinishing());
        assertFalse(Arrays.equals(before, Files.readAllBytes(save.toPath())));
        device.close();
    }

    @Test
    public void theTrialEndsAtItsStoryPointAndContinueShowsTheFreeVersionNotice() throws Exception {
        GameDevice device = newGame();
        // the trial's story point (scenes 46 and 97 set these flags); the story is not unlocked
        boolean[] flags = (boolean[]) get(device.view, "flags");
        flags[720] = true;
        flags[731] = true;
        // out of the town by its gate at (10,14): the free version's ending, then the title
        walk(device, "DPAD_DOWN", 13);
        walk(device, "DPAD_LEFT", 10);
        device.key("DPAD_DOWN", 100);
        GameDevice.idle(2000);
        assertEquals(true, get(device.view, "endingReached"));
        // the confirm key closes the text and does not also choose on the title
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1000);
        assertEquals(0, get(device.view, "phase2"));
        assertEquals(3, get(device.view, "phase"));
        assertEquals(1, get(device.view, "pageIndex"));
        // 続きから: 無料版はここまでプレー可能です。, and back to the title
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(500);
        assertEquals(6, get(device.view, "phase2"));
        device.key("SOFT_RIGHT", 100);
        GameDevice.idle(500);
        assertEquals(0, get(device.view, "phase2"));
        device.close();
    }

    @Test
    public void theLastSceneShowsTheEndingThenTheTitleOffersContinue() throws Exception {
        GameDevice device = newGame();
        // the town's person given scene 98, the end (in the full game scene 92 leads there once the
        // map events have set flags[259], which also takes the party back to the castle)
        int[] kinds = (int[]) get(device.view, "eventKinds");
        int person = 0;
        while (kinds[person] != 2) person++;
        ((int[]) get(device.view, "cellActions"))[person] = 98;
        walk(device, "DPAD_UP", 4);
        walk(device, "DPAD_LEFT", 5);
        device.key("DPAD_UP", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1000);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        assertEquals(23, get(device.view, "phase2"));
        // two pages: the epilogue, then the thanks
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        assertEquals(23, get(device.view, "phase2"));
        assertEquals(1, get(device.view, "depth"));
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        assertEquals(0, get(device.view, "phase2"));
        assertEquals(true, get(device.view, "flagKa"));
        assertEquals(1, get(device.view, "pageIndex"));
        device.close();
    }

    @Test
    public void netRegistrationSendsTheRecordToTheStandIn() throws Exception {
        GameDevice device = title();
        // a record of 7 in the fourth challenge (連続撃破)
        ((int[]) get(device.view, "bestRecords"))[3] = 7;
        device.key("DPAD_DOWN", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(500);
        assertEquals(4, get(device.view, "phase2"));
        for (int i = 0; i < 3; i++) device.key("DPAD_DOWN", 100);
        // the row with a record offers ﾈｯﾄ接続 on the left soft key
        assertEquals("\uff88\uff6f\uff84\n\u63a5\u7d9a", get(device.view, "logBuffer").toString());
        device.key("SOFT_LEFT", 100);
        GameDevice.idle(300);
        assertEquals(5, get(device.view, "phase2"));
        // the question with its はい and いいえ
        assertEquals(2, get(device.view, "formatPlayTime"));
        device.key("DPAD_LEFT", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        // the result stays until a key, which does nothing else
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(700);
        assertEquals(4, get(device.view, "phase2"));
        // the stand-in held no record for key 4 before, and the registered value is kept
        assertEquals(-1, get(device.view, "lastSlot"));
        assertEquals(7, ((int[]) get(device.view, "slotLevels"))[3]);
        String url = System.getProperty("yushat1.scoreServer") + "app/YushaT1/nettopreg.php?key=4&score=7&axt=ro";
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), Charset.forName("Shift_JIS")).startsWith("OK|7|7|"));
        }
        device.close();
    }

    @Test
    public void unpaidPurchaseIsReportedAndTheTrialStays() throws Exception {
        GameDevice device = title();
        device.key("DPAD_DOWN", 100);
        device.key("DPAD_DOWN", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(500);
        assertEquals(7, get(device.view, "phase2"));
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(300);
        assertEquals(8, get(device.view, "phase2"));
        device.key("DPAD_LEFT", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(1500);
        // キャンセルされました。
        assertEquals(10, get(device.view, "phase2"));
        assertFalse(((boolean[]) get(device.view, "flags3"))[0]);
        assertEquals((byte) 0, get(device.view, "dirStep"));
        device.close();
    }

    @Test
    public void titleKeysSetTheVolumeOpenTheBrowserAndBackLeaves() throws Exception {
        GameDevice device = title();
        // ♪: the volume of music and effects steps up by one
        int volume = (Integer) get(device.view, "bgmIndex");
        device.key("SOFT_LEFT", 100);
        GameDevice.idle(300);
        assertEquals(volume + 1, get(device.view, "bgmIndex"));
        assertEquals(volume + 1, get(device.view, "cellHeight"));
        for (int i = 0; i < 3; i++) device.key("DPAD_DOWN", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(300);
        List<Intent> started = device.startedIntents();
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("http://publisher.example/app/rpg.phtml", started.get(0).getDataString());
        device.key("BACK", 100);
        GameDevice.idle(500);
        assertEquals(-4, get(device.view, "phase2"));
        assertTrue(device.activity.isFinishing());
        device.close();
    }

    @Test
    public void theMenuKeyOpensTheOptionsPanelWithClockRestorePrivacyAndCalibration() throws Exception {
        GameDevice device = title();
        int volume = (Integer) get(device.view, "bgmIndex");
        int flags = (Integer) get(device.view, "flags4");
        // 端末設定 over the title; the key is not the title's ♪
        device.key("MENU", 100);
        GameDevice.idle(500);
        assertEquals(true, get(device.view, "inPauseMenu"));
        assertEquals(volume, get(device.view, "bgmIndex"));
        // leaving the app (the home key) with the panel open keeps it
        device.controller.userLeaving();
        assertFalse(device.activity.isFinishing());
        // rows 26 apart from y 34: 時計表示, 画面スリープ, ナビバー, タッチ位置, リストア, プライバシーポリシー
        device.tap(168, 45);
        assertEquals(flags ^ 1, get(device.view, "flags4"));
        device.tap(168, 175);
        List<Intent> started = device.startedIntents();
        assertEquals(1, started.size());
        assertEquals("https://publisher.example/privacy.phtml?app=YushaT1", started.get(0).getDataString());
        // リストア asks the store (the stand-in: nothing bought), so nothing is unlocked
        device.tap(168, 149);
        GameDevice.idle(1500);
        assertEquals("実行中…", ((String[]) get(device.view, "iconTexts"))[4]);
        assertFalse(((boolean[]) get(device.view, "flags3"))[0]);
        device.key("SOFT_LEFT", 100);
        GameDevice.idle(500);
        assertEquals(false, get(device.view, "inPauseMenu"));
        assertEquals(0, get(device.view, "phase2"));
        // タッチ位置: the nine targets tapped 4 px right of and 3 px below where the game reads a
        // finger (2 px above the touch), then 設定
        device.key("MENU", 100);
        GameDevice.idle(500);
        device.tap(168, 123);
        GameDevice.idle(500);
        assertEquals(-10340, get(device.view, "phase2"));
        // its soft-key labels (初期化, 戻る) are drawn
        assertEquals(false, get(device.view, "pendingRedraw"));
        for (int[] target : (int[][]) get(device.view, "padPositions")) device.tap(target[0] + 4, target[1] + 5);
        assertEquals(9, get(device.view, "tickCount"));
        device.key("SOFT_LEFT", 100);
        GameDevice.idle(500);
        assertEquals(0, get(device.view, "phase2"));
        assertArrayEquals(new int[] {4, 4, 4}, (int[]) get(device.view, "avgU"));
        assertArrayEquals(new int[] {3, 3, 3}, (int[]) get(device.view, "avgV"));
        // leaving from the title ends it, as its back key does
        device.controller.userLeaving();
        assertTrue(device.activity.isFinishing());
        device.close();
    }

    @Test
    public void stopAndResumeKeepTheGameGoing() throws Exception {
        GameDevice device = title();
        device.controller.pause().stop();
        GameDevice.idle(300);
        assertTrue(YushaT1.stopped);
        device.controller.restart().resume();
        GameDevice.idle(300);
        assertFalse(YushaT1.stopped);
        device.key("DPAD_DOWN", 100);
        device.key("DPAD_CENTER", 100);
        GameDevice.idle(500);
        assertEquals(4, get(device.view, "phase2"));
        // leaving from a screen other than the title keeps the game
        device.controller.userLeaving();
        assertFalse(device.activity.isFinishing());
        device.close();
    }

    @Test
    public void theOrientationButtonTurnsTheScreenToPortrait() throws Exception {
        GameDevice device = title();
        assertEquals(1, get(device.view, "screenWidth"));
        // the 向き button left of the screen
        device.tap(-50, 104);
        GameDevice.idle(3000);
        assertEquals(2, get(device.view, "screenWidth"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, device.activity.getRequestedOrientation());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, device.activity.getResources().getConfiguration().orientation);
        assertEquals(0, get(device.view, "phase2"));
        // the soft keys are shown on the new layout, with their labels
        Class<?>[] i = {int.class};
        assertTrue(((boolean[]) get(device.view, "dead"))[(Integer) call(device.view, "findSlotIndex", i, 5)]);
        // the pad is laid out below the 240 high screen, its 向き button too
        int button = (Integer) call(device.view, "findSlotIndex", i, 20);
        assertTrue(((int[]) get(device.view, "agility"))[button] > 240);
        device.close();
    }

    @Test
    public void touchModeInPortraitPutsTheButtonsInTheBarsAboveAndBelowTheScreen() throws Exception {
        GameDevice device = title();
        set(device.view, "flags4", (Integer) get(device.view, "flags4") | 0x100);
        device.tap(-50, 104);
        GameDevice.idle(3000);
        assertEquals(true, get(device.view, "fadeOut"));
        // the 向き button in the 86 high bar above the screen, the right soft key in the 42 high bar below
        int[] y = (int[]) get(device.view, "agility");
        Class<?>[] i = {int.class};
        assertTrue(y[(Integer) call(device.view, "findSlotIndex", i, 20)] < 86);
        int soft = y[(Integer) call(device.view, "findSlotIndex", i, 6)];
        assertTrue(soft >= 86 + 240 && soft < 86 + 240 + 42);
        // drawn with the soft keys' button art
        assertTrue(get(device.view, "label2Image") == call(device.view, "getSprite", i, 6));
        device.close();
    }

    // The rules the jobs rest on.

    @Test
    public void theOrientationButtonCyclesLandscapePortraitAutomatic() throws Exception {
        AppHolder view = new AppHolder(RuntimeEnvironment.getApplication());
        Class<?>[] i = {int.class};
        assertArrayEquals(new Object[] {2, 6, 1, 1},
                new Object[] {call(view, "nextDirection", i, 1), call(view, "nextDirection", i, 2),
                        call(view, "nextDirection", i, 6), call(view, "nextDirection", i, 4)});
    }

    @Test
    public void theTrainingOrbIsOfferedOnlyAfterTheStoryUnlockAndBeforeTheClear() throws Exception {
        AppHolder view = new AppHolder(RuntimeEnvironment.getApplication());
        Class<?>[] i = {int.class};
        set(view, "flags", new boolean[950]);
        assertEquals(true, call(view, "isEnabledState", i, 0));
        assertEquals(false, call(view, "isEnabledState", i, 1));
        set(view, "dirStep", (byte) 1);
        assertEquals(true, call(view, "isEnabledState", i, 1));
        ((boolean[]) get(view, "flags"))[300] = true;
        assertEquals(false, call(view, "isEnabledState", i, 1));
    }

    @Test
    public void aBattleWonInPortraitWithAutosaveOffClearsOnlyTheBattleMark() throws Exception {
        GameDevice device = title();
        device.tap(-50, 104);
        GameDevice.idle(3000);
        for (int wait : new int[] {2500, 2500, 1000}) {
            device.key("DPAD_CENTER", 100);
            GameDevice.idle(wait);
        }
        assertEquals(true, get(device.view, "clampEnabled"));
        assertEquals(false, get(device.view, "flagOa"));
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "0.dat");
        byte[] before = Files.readAllBytes(save.toPath());
        // the world map's encounters (as BattleJobsTest), each enemy left with 1 HP
        set(device.view, "phase", 1);
        String[] dirs = {"DPAD_RIGHT", "DPAD_LEFT"};
        for (int i = 0; i < 80 && (Integer) get(device.view, "phase2") == 12; i++) {
            device.key(dirs[(i / 3) % 2], 60);
            GameDevice.idle(300);
        }
        GameDevice.idle(2000);
        // the battle's mark (saveSettings(true)) is in the save
        assertEquals(1, Files.readAllBytes(save.toPath())[4]);
        for (int[] row : (int[][]) get(device.view, "itemCounts2")) for (int j = 0; j < row.length; j++) row[j] = Math.min(row[j], 1);
        // 行動 → 攻撃 for each member, round after round, until the battle is over
        for (int k = 0; k < 40 && Files.readAllBytes(save.toPath())[4] != 0; k++) {
            device.key("DPAD_CENTER", 100);
            GameDevice.idle(1000);
        }
        assertEquals(0, get(device.view, "remaining"));
        // back in the field, where the party walks on
        GameDevice.idle(1000);
        assertEquals(12, get(device.view, "phase2"));
        int x = ((int[]) get(device.view, "partyX"))[0];
        // (walk presses again a press the game missed between two of its reads of the keys)
        walk(device, "DPAD_LEFT", x - 1);
        assertEquals(x - 1, ((int[]) get(device.view, "partyX"))[0]);
        // won: the mark is cleared, the rest of the save is as it was (no autosave)
        byte[] after = Files.readAllBytes(save.toPath());
        assertArrayEquals(Arrays.copyOfRange(before, 5, before.length), Arrays.copyOfRange(after, 5, after.length));
        device.close();
    }
}
