package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private boolean useBonus;
    private Sprite cursorSprite;
    private String playerName;
    private boolean paused;
    public int coins;
    private int capacity;
    private int crystals;
    Random random;
    private boolean dailyReset;
    private int cursorIndex3;
    private boolean blink;
    private int fadeTimer;
    private int baseY;
    private int tokenValue;
    private int downY;
    private boolean isRunning;
    private float zoomScale;
    private int elapsedTicks;
    private boolean firstOverlayShown;
    private int holdCount;
    private int pageIndex;
    private boolean clampEnabled;
    private boolean hasNote;
    private int cursor2;
    private boolean paused3;
    private boolean menuOpen;
    private long downTime;
    private int menuCursor;
    private int scrollY;
    private int waitFrames;
    private boolean dialogShown;
    private int messageIndex;
    private boolean loadDone;
    private boolean touchActive;
    private boolean dragging;
    private int stageNo;
    private boolean scrollLocked;
    private boolean redrawNeeded;
    private boolean useAltIcon;
    private boolean soundLoaded;
    private boolean blocked;
    private boolean stageCleared;
    private byte fillByte;
    private Sprite titleSprite;
    private byte bgmTrack;
    private boolean bossMode;
    private byte dirY;
    private boolean cleared;
    private boolean autoBattle;
    private byte dirStep;
    private long startTime2;
    private int textWidth;
    private int bgmIndex;
    private Sprite andUp;
    private int cellHeight;
    private Sprite andDown;
    private int zoomPercent;
    private int enemyCount;
    private Sprite andLeft;
    private int defaultValue;
    private Sprite andRight;
    private int bossBattleSpeed;
    private Sprite bgSprite;
    private boolean messageShown;
    private Sprite iconSprite;
    int frame;
    private Sprite altB;
    private int baseDamage2;
    int mouseX;
    private Sprite andLabel4;
    int frame2;
    private boolean skipEnabled;
    private int animFrame;
    private int fadeLevel;
    private int shakeCount;
    private boolean vibrationOn;
    private Sprite currentSprite;
    private boolean flagT4;
    int offsetY3;
    private boolean soundOn;
    private boolean drawingText;
    private boolean flagKa;
    private Sprite andYUp;
    private Sprite andYDown;
    private int levelCount;
    private boolean flagMa;
    private Sprite andYLeft;
    private Sprite andYRight;
    private int bonusPoints2;
    private Sprite andYLabel2;
    private int currentStage;
    private Sprite andYEnter;
    private Sprite andMGames;
    private Sprite andYMini;
    private boolean hasDrop;
    private int tickCount;
    private boolean inputLocked;
    private boolean flagVa;
    public int screenWidth;
    private boolean resumed;
    public int screenHeight;
    private int itemCursor;
    private Painter renderer;
    private int bestRecords[] = new int[15];
    private int slotLevels[] = new int[15];
    SoundClip firstOverlay2 = null;
    SoundClip secondOverlay = null;
    private int selectedIndex = -1;
    private int[] enemyIds;
    private int[] levels;
    private int[] activeFlags;
    private Sprite[] spriteList;
    private int[] partyIds;
    private int[][] unitStats;
    private int[] partyLevels;
    private int[] partyExp;
    private int[] actionKinds;
    private int[] actionIds;
    private int[] actionTargets;
    private int[] itemCounts5;
    private final String[] labels2;
    private boolean[] slotEnabled;
    private String[] messageLines;
    private String statusText;
    private boolean[] slotCleared;
    private boolean[] unlockedFlags;
    private int[] attackValues;
    private int[] curX;
    private int[] curY;
    private int[] enemyHp;
    private int counts[];
    private int[] cellW;
    private int[] cellCosts;
    private int[] equipLevels;
    private int[] battleOrder;
    private int[] battleSpeed2;
    final int[][] gaugeRanges;
    private int phase2;
    private int[][] mapTable;
    private String[][] captions;
    private int[][] itemTable2;

    private Sprite getSprite(int index) {
        Sprite result;
        // clampEnabled chooses between the two sprite sets. Only this set maps indexes 22..30;
        // every other unmapped index gives null.
        if (this.clampEnabled) {
            switch (index) {
                case 0:
                    result = this.andUp;
                    break;
                case 1:
                    result = this.andDown;
                    break;
                case 2:
                    result = this.andLeft;
                    break;
                case 3:
                    result = this.andRight;
                    break;
                case 4:
                    result = this.currentSprite;
                    break;
                case 5:
                case 6:
                    result = this.useAltIcon ? this.altB : this.iconSprite;
                    if (this.blocked) {
                        result = this.andLabel4;
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    result = this.andLabel4;
                    break;
                case 11:
                case 12:
                    result = this.andYEnter;
                    break;
                case 13:
                    result = this.andMGames;
                    break;
                default:
                    if (index < 22 || index > 30) {
                        result = null;
                        break;
                    }
                    result = this.andYMini;
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    result = this.andYUp;
                    break;
                case 1:
                    result = this.andYDown;
                    break;
                case 2:
                    result = this.andYLeft;
                    break;
                case 3:
                    result = this.andYRight;
                    break;
                case 4:
                case 11:
                case 12:
                    result = this.andYEnter;
                    break;
                case 5:
                case 6:
                    result = this.andYLabel2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    result = this.andLabel4;
                    break;
                case 13:
                    result = this.andMGames;
                    break;
                default:
                    result = null;
                    break;
            }
        }
        // After either set is chosen, cleared forces indexes 0..4 back to the andY sprites.
        if (this.cleared) {
            switch (index) {
                case 0:
                    result = this.andYUp;
                    break;
                case 1:
                    result = this.andYDown;
                    break;
                case 2:
                    result = this.andYLeft;
                    break;
                case 3:
                    result = this.andYRight;
                    break;
                case 4:
                    result = this.andYEnter;
                    break;
            }
        }
        if (result != null) {
            Sprite result2 = pickSprite(index, result);
            // resolveSprite runs for every non-null sprite, but its result is kept and cached only
            // for indexes outside 0..3.
            if (result2 != null && (index < 0 || index > 3)) {
                int slot = findSlotIndex(index);
                if (slot >= 0) {
                    // Cached per slot: the full width and half the height. A 64x48 sprite stores
                    // 64 and 24, plus their scaled values.
                    this.cellW[slot] = result2.getWidth();
                    this.cellCosts[slot] = result2.getHeight() / 2;
                    this.enemyHp[slot] = scaleValue(this.cellW[slot]);
                    this.counts[slot] = scaleValue(this.cellCosts[slot]);
                }
                result = result2;
            }
        }
        return result;
    }

    // Builds the encoded request parameter: "<xor>ax<encoded passcode>bx<hex payload><shift>".
    private String encodeParam(int levelSeed, String plain, int checksum) {
        new Random();
        // The checksum is padded to at least 3 digits, so with a checksum of 0..999 the key string
        // is exactly 10 digits. Only its first 10 characters are used, through pos % 10.
        String seedStr = padZeros(checksum, 3) + "8403769";
        String key = makePasscode(levelSeed);
        // The shift is 0..9, so the trailing character of the result is always one digit.
        int dir = randomBelow(10);
        // The xor value is 10..99, so the result always starts with exactly two digits before
        // "ax".
        int xor = randomBelow(90) + 10;
        String encKey = "";
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            // D, Y, X and U are dropped. Every other passcode character must be a digit, or idx
            // leaves 0..9 and charAt throws.
            if (ch != 'D' && ch != 'Y' && ch != 'X' && ch != 'U') {
                // The digit is rotated by the shift, wrapping at 10. Example: '7' with shift 5
                // gives 12, then index 2.
                int idx = (ch - '0') + dir;
                if (idx >= 10) {
                    idx -= 10;
                }
                encKey = encKey + "garl2d53c6".charAt(idx);
            }
        }
        String hex = "";
        for (int pos = 0; pos < plain.length(); pos++) {
            // Example: 'A' (65) with xor 20 gives 85, and ^ 1 gives 84. Adding key digit 3 gives
            // 87, written as "57". Only the low 8 bits reach the hex output.
            int shifted = (plain.charAt(pos) + xor) ^ 1;
            int keyDigit = seedStr.charAt(pos % 10) - '0';
            int sum = shifted + keyDigit;
            String hi = hex + "0123456789abcdef".charAt((sum & 240) >> 4);
            hex = hi + "0123456789abcdef".charAt(sum & 15);
        }
        String urlPart = (((xor + "ax") + encKey) + "bx") + hex;
        return urlPart + dir;
    }

    private int calcDamage(int atk, int element, int targetIdx) {
        // Returns 0 for element -1, meaning no action chosen. Otherwise the base value is reduced
        // by the defender's percentage. Example: base 50 with 20 gives mod 80 and 40.
        int defense;
        if (element == -1) {
            return 0;
        }
        int defendingUnit = this.enemyIds[targetIdx];
        int base = lookupValue(element, atk);
        int mod = 100 - getShopPrice(atk, defendingUnit, element);
        int result = (base * mod) / 100;
        switch (getCellLevel(element)) {
            // Level 3 applies the reduction a second time: 50 becomes 40, then 32.
            case 3:
                result = (result * mod) / 100;
                break;
            case 4:
                // The integer division runs before the multiply, so a small flag count times mod
                // under 100 can round down to 0.
                result *= (this.activeFlags[targetIdx] * mod) / 100;
                break;
            // Level 5 drops the single-target figure. It sums over all enemyCount enemies, each
            // weighted by its own activeFlags entry.
            case 5:
                result = 0;
                for (int i = 0; i < this.enemyCount; i++) {
                    defense = getShopPrice(atk, this.enemyIds[i], element);
                    result += (lookupValue(element, atk) * this.activeFlags[i]) * (100 - defense) / 100;
                }
                break;
        }
        return result;
    }

    private String padLeft(int num, int width) {
        String s = num + "";
        int remaining = width - s.length();
        while (remaining > 0) {
            s = " " + s;
            remaining--;
        }
        return s;
    }

    private int getFrameCount() {
        int[] cfg = getRow(this.currentStage);
        return (cfg.length - 2) / 7;
    }

    private int calcHp(int atk, int element) {
        int base = (this.itemTable2[this.enemyIds[atk]][5] >> 4) & 15;
        int result = computeDamageValue(atk, element, base * 10, this.useBonus ? (this.levels[atk] * 2) + 70 : 0, 0);
        return result;
    }

    /**
     * Calls loadSaveData first; the checks below act on whatever it loaded.
     */
    private void initGame2() {
        this.random = new Random();
        loadSaveData();
        byte state = this.dirStep;
        byte valid = this.fillByte;
        // A fill byte of 0 means no save exists. Defaults are written and reloaded, then dirStep
        // is put back because the reload replaced it.
        if (valid != 2 && valid == 0) {
            saveEmptyData(0, 26500, 0);
            loadSaveData();
            this.dirStep = state;
            this.bgmIndex = 3;
            this.cellHeight = 4;
            this.zoomPercent = 3;
            this.defaultValue = 3;
            this.flagVa = true;
            this.baseDamage2 = 3;
            this.bossBattleSpeed = 3;
            this.flagMa = true;
            saveGame();
            // This is set after saveGame, so the check below also runs and clears the record
            // tables on a first start.
            this.bgmTrack = (byte) -1;
        }
        if (this.dirY != 1) {
            this.flagKa = false;
            saveGame();
        }
        // Any value other than 1 wipes all 15 best records and slot levels and saves.
        if (this.bgmTrack != 1) {
            for (int i = 0; i < 15; i++) {
                this.bestRecords[i] = 0;
                this.slotLevels[i] = 0;
            }
            saveGame();
        }
        // playerName is never left null after start-up.
        if (this.playerName == null) {
            this.playerName = "";
        }
        if (this.flagKa) {
            this.pageIndex = 1;
        }
        setSlot(0, 50, true);
        setSlot(1, 100, true);
        this.phase2 = -2;
    }

    /**
     * Level 0 never unlocks. Entries 2..11 hold five (id, required) pairs. An id of -1 marks an
     * unused pair, except that the first pair is always checked.
     */
    private boolean canUnlock(int level) {
        if (level == 0) {
            return false;
        }
        int[] rec = findEntry(level);
        if (totalWidth(rec[2]) >= rec[3]) {
            if (rec[4] == -1 || totalWidth(rec[4]) >= rec[5]) {
                if (rec[6] == -1 || totalWidth(rec[6]) >= rec[7]) {
                    if (rec[8] == -1 || totalWidth(rec[8]) >= rec[9]) {
                        return rec[10] == -1 || totalWidth(rec[10]) >= rec[11];
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private void onTouchEmpty(int x, int y) {
    }

    private void startAction(int kind) {
        // A cellHeight of 0 mutes effects. Volume is cellHeight times a per-sound factor, so
        // cellHeight 4 gives 48 for sound 0. Kinds outside 0..18 play nothing.
        if (this.cellHeight == 0) {
            return;
        }
        Log.i("MyTrace", "koka = " + kind);
        switch (kind) {
            case 0:
                playSound(0, this.cellHeight * 12);
                break;
            case 1:
                playSound(1, this.cellHeight * 15);
                break;
            case 2:
                playSound(2, this.cellHeight * 15);
                break;
            case 3:
                playSound(3, this.cellHeight * 20);
                break;
            case 4:
                playSound(4, this.cellHeight * 20);
                break;
            case 5:
                playSound(5, this.cellHeight * 18);
                break;
            case 6:
                playSound(6, this.cellHeight * 20);
                break;
            case 7:
                playSound(7, this.cellHeight * 15);
                break;
            case 8:
                playSound(8, this.cellHeight * 13);
                break;
            case 9:
                playSound(9, this.cellHeight * 20);
                break;
            case 10:
                playSound(10, this.cellHeight * 20);
                break;
            case 11:
                playSound(11, this.cellHeight * 20);
                break;
            case 12:
                playSound(12, this.cellHeight * 20);
                break;
            case 13:
                playSound(13, this.cellHeight * 20);
                break;
            case 14:
                playSound(14, this.cellHeight * 20);
                break;
            case 15:
                playSound(15, this.cellHeight * 16);
                break;
            case 16:
                playSound(16, this.cellHeight * 16);
                break;
            case 17:
                playSound(17, this.cellHeight * 20);
                break;
            case 18:
                playSound(18, this.cellHeight * 20);
                break;
        }
    }

    private void enableSlot(int slot) {
        this.slotEnabled[slot] = true;
    }

    private void clearSlot(int slot) {
        this.slotCleared[slot] = false;
    }

    private int getLevelHeight(int unit) {
        int base = this.unitStats[unit][54];
        // Both 0 and 1 give 18; larger values give base + 17.
        return base == 0 ? 18 : base + 17;
    }

    private boolean handleTouch(int ex, int ey, boolean status) {
        if (!status) {
            return false;
        }
        // Icon-pick phases: a tap on no icon repeats key 1, unless phase2 equals cursor2.
        if (this.phase2 == -10398 || this.phase2 == -10397) {
            int curId = findIconAt(ex, ey);
            if (curId == -1 && this.phase2 != this.cursor2) {
                repeatKey(1);
                return true;
            }
        } else if (this.phase2 == -10340) {
            this.hasDrop = false;
            if (this.tickCount < 9) {
                int[] pt = this.gaugeRanges[this.tickCount];
                int gz_x = ex - pt[0];
                int gz_y = ey - pt[1];
                Log.i("MyTrace", "andSetTPosTimes = " + this.tickCount + " xzure = " + gz_x + " yzure = " + gz_y);
                int axb = gz_x > 0 ? gz_x : -gz_x;
                int ayb = gz_y > 0 ? gz_y : -gz_y;
                if (axb <= 32 && ayb <= 32) {
                    this.battleOrder[this.tickCount] = gz_x;
                    this.battleSpeed2[this.tickCount] = gz_y;
                    this.tickCount++;
                    this.hasNote = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void drawPanel(int x, int y, int w, int h, boolean thick) {
        if (thick) {
            fillRect(x, y, w, h, Color.rgb(0, 0, 0));
            fillRect(x + 1, y + 1, w - 2, h - 2, getStatusColor());
            fillRect(x + 2, y + 2, w - 4, h - 4, Color.rgb(136, 136, 136));
            if (this.phase2 == 17 || this.phase2 == 18) {
                drawBitmapAt(x + 4, y + 3, w - 6, h - 6);
            } else {
                drawButton(x + 4, y + 3, w - 6, h - 6);
            }
            drawColoredRect(x + 3, y + 2, w - 4, h - 4, Color.argb(176, 0, 0, 0));
            this.renderer.setColor(Color.argb(255, 0, 0, 0));
        } else {
            fillRect(x, y, w, h, Color.rgb(0, 0, 0));
            fillRect(x + 1, y + 1, w - 2, h - 2, getStatusColor());
            fillRect(x + 2, y + 2, w - 4, h - 4, Color.rgb(136, 136, 136));
            int inner = h - 8;
            // Bands are at most about 40. Example: h = 88 gives inner 80, band height 3 and 26
            // bands.
            int bandH = (inner / 40) + 1;
            int bands = inner / bandH;
            int left = x + 4;
            int rowY = y + 3;
            int bottomColor = this.baseDamage2;
            // Only one subtraction is made, so baseDamage2 must be 0..5 to index the three
            // palettes.
            if (bottomColor >= 3) {
                bottomColor -= 3;
            }
            // vertical gradient from the palette colour down to black
            int[][] startColors = {new int[]{0, 0, 80}, new int[]{64, 64, 64}, new int[]{0, 80, 0}};
            int[][] bottomColors = {new int[]{0, 0, 0}, new int[]{0, 0, 0}, new int[]{0, 0, 0}};
            for (int band = 0; band < bands; band++) {
                int r = startColors[bottomColor][0] + (((bottomColors[bottomColor][0] - startColors[bottomColor][0]) * band) / bands);
                int g = startColors[bottomColor][1] + (((bottomColors[bottomColor][1] - startColors[bottomColor][1]) * band) / bands);
                int b = startColors[bottomColor][2] + (((bottomColors[bottomColor][2] - startColors[bottomColor][2]) * band) / bands);
                int col = Color.rgb(r, g, b);
                // The first band gets an extra 1-px line inset by one pixel. The last band also
                // fills the height that integer division left over.
                if (band == 0) {
                    drawColoredRect(x + 5, rowY, w - 8, 1, col);
                    rowY++;
                }
                drawColoredRect(left, rowY, w - 6, bandH, col);
                rowY += bandH;
                if (band == bands - 1) {
                    int remaining = h - (bands * bandH);
                    if (remaining - 7 > 1) {
                        drawColoredRect(left, rowY, w - 6, remaining - 8, col);
                        rowY += remaining - 8;
                    }
                    drawColoredRect(x + 5, rowY, w - 8, 1, col);
                }
            }
        }
        // One-shot flag: the indicator is drawn on the next panel only.
        if (this.soundOn) {
            this.soundOn = false;
            this.renderer.drawRegion(this.bgSprite, x + w - 28, y, 0, getActiveMode() * 5, 22, 5);
        }
        // The last panel's geometry is kept in these fields for later use.
        this.frame = x;
        this.mouseX = y;
        this.frame2 = w;
        this.offsetY3 = h;
    }

    private void drawCenteredText2(String text, int y, int width, int color) {
        // Centres within a fixed 240-px line; width is passed on unchanged.
        int x = (240 - measureText(text)) / 2;
        drawOutlinedText(text, x, y, width, color);
    }

    private void showMessage2(String message, boolean lock) {
        // With lock set, the caller gets a full startDraw and consumeRedraw cycle around the
        // message.
        if (lock) {
            startDraw();
        }
        this.drawingText = true;
        drawCardBox(4, 176, 232, 60);
        drawRichText(wrapText(message, 204), 18, 184);
        this.drawingText = false;
        if (lock) {
            consumeRedraw();
        }
    }

    private void drawHighlightText(String letters, int imgY) {
        // Centres within a 210-px area that starts at x = 4.
        int x = 4 + ((210 - measureText(letters)) / 2);
        int colFront = Color.rgb(170, 255, 170);
        int colBack = Color.rgb(0, 0, 0);
        drawTextPair(letters, x, imgY, colFront, colBack);
    }

    private byte[] downloadPage(String url) {
        // Prefixes are rewritten before parameters are appended. A URL without "?" gets no extra
        // parameters at all.
        String addr = replaceAll2(url, "http://android.vendor.example/", "https://vendor.example/sp/android/");
        String addr2 = replaceAll2(addr, "http://vendor.example/", "https://vendor.example/");
        if (addr2.indexOf("?") >= 0) {
            addr2 = addr2 + "&android=on";
        }
        // nvl is added only when the URL does not already carry it.
        if (addr2.indexOf("?") >= 0 && addr2.indexOf("nvl=") < 0) {
            addr2 = addr2 + "&nvl=" + rebuildToken();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(addr2).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            byte[] bytes = readAll(inputStream);
            inputStream.close();
            connection.disconnect();
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    private int indexOfLevel(int id) {
        for (int i = 0; i < this.levelCount; i++) {
            if (this.equipLevels[i] == id) {
                return i;
            }
        }
        // A missing id also returns 0, which cannot be told apart from a match at index 0.
        return 0;
    }

    private String[] listItems(int kind, boolean isAttack) {
        // The result always has exactly 11 or 13 entries, with unused ones set to "". More usable
        // items than that would overflow the array.
        int max = isAttack ? 11 : 13;
        int[] items = getSkillGroup(isAttack ? -1 : this.bonusPoints2);
        int used = 0;
        String[] result = new String[max];
        for (int id : items) {
            if (canUseSkill(id, kind)) {
                result[used] = getItemName2(id);
                used++;
            }
        }
        for (int i = used; i < max; i++) {
            result[i] = "";
        }
        return result;
    }

    private String padZeros(int num, int width) {
        String s = num + "";
        int remaining = width - s.length();
        while (remaining > 0) {
            s = "0" + s;
            remaining--;
        }
        return s;
    }

    private int getSlotType(int itemId) {
        if (hasHighRank(itemId)) {
            return 11;
        }
        // Rank 3 with weight 6 gives 3, other rank-3 items give 0, and every other rank gives 2.
        return getRank(itemId) == 3 ? getItemWeight(itemId) == 6 ? 3 : 0 : 2;
    }

    private int calcMp(int atk, int element) {
        int base = (this.itemTable2[this.enemyIds[atk]][6] >> 16) & 15;
        int result = computeDamageValue(atk, element, base * 10, this.useBonus ? ((this.levels[atk] * 3) / 2) + 55 : 0, 20);
        return result;
    }

    private void updateDaily() {
        this.screenHeight = this.screenWidth;
        // Whole days since the Unix epoch, in UTC.
        int day = (int) (System.currentTimeMillis() / 86400000);
        this.coins++;
        // After more than 3 calls, crystals count up. A gap of 5 or more days since the stored day
        // resets them and flags a daily reset. Up to then, crystals run from -2 to 0.
        if (this.coins > 3) {
            this.crystals++;
            if (day - this.capacity >= 5) {
                this.crystals = 0;
                this.dailyReset = true;
            }
        } else {
            this.crystals = this.coins - 3;
        }
        // A stored day of 0 means no earlier run, which also counts as a reset.
        if (this.capacity == 0) {
            this.dailyReset = true;
        }
        // Stored only after the gap check above, which needs the previous day.
        this.capacity = day;
        saveConfig();
    }

    private boolean[] getEnabledFlags() {
        boolean[] flags = new boolean[5];
        // Each page has up to 5 rows, with fadeTimer as the page number. The row count must not
        // exceed 5.
        for (int i = 0; i < getRowCount(this.fadeTimer, this.cursorIndex3); i++) {
            int idx = findNthSlot((this.fadeTimer * 5) + i, this.cursorIndex3);
            flags[i] = meetsRequirement(this.cursorIndex3, idx);
        }
        return flags;
    }

    private boolean canEquip(int selectetUniqId, int[] unitIds) {
        return false;
    }

    private void startSpecial(int kind) {
        if (this.cellHeight == 0) {
            return;
        }
        // Music stops and the thread sleeps 500 ms. The jingle then plays and the thread blocks
        // for its length, 1.2 to 3.2 s, before the selected track resumes.
        clearSlot(1);
        stopMusic();
        sleepFor(500);
        switch (kind) {
            case 19:
                playSound(19, this.bgmIndex * 12);
                sleepFor(2200);
                break;
            case 20:
                playSound(20, this.bgmIndex * 12);
                sleepFor(1200);
                break;
            case 21:
                playSound(21, this.bgmIndex * 12);
                sleepFor(3200);
                break;
        }
        playMusicFor(this.selectedIndex);
        clearSlot(1);
        markDone(1);
        showMenuTop();
    }

    private void chooseBest(int[] order, int[] order2, int[] order3, int target, int level, int extra) {
        int firstId = chooseAction(order, target, level, false);
        int secondId = chooseAction(order2, target, level, false);
        int best = chooseAction(order3, target, level, false);
        // Picks whichever of the three normal candidates deals the most damage. If none deals any,
        // best becomes -1.
        if (calcDamage(level, firstId, target) > calcDamage(level, secondId, target)) {
            if (calcDamage(level, firstId, target) >= calcDamage(level, best, target)) {
                best = firstId;
            }
        } else if (calcDamage(level, secondId, target) > 0) {
            if (calcDamage(level, best, target) <= calcDamage(level, secondId, target)) {
                best = secondId;
            }
        } else if (calcDamage(level, best, target) <= 0) {
            best = -1;
        }
        // The skill comes from the first list that yields one, in order, then order2, then order3.
        int skill = chooseAction(order, target, level, true);
        if (skill == -1) {
            skill = chooseAction(order2, target, level, true);
            if (skill == -1) {
                skill = chooseAction(order3, target, level, true);
                if (skill == -1) {
                    skill = -1;
                }
            }
        }
        // When neither candidate exists, nothing is written for this unit.
        if (best != -1 || skill != -1) {
            this.actionKinds[level] = 2;
            this.actionTargets[level] = target;
            this.itemCounts5[level] = findNthActive(this.activeFlags[target] - 1, target);
            if (skill == -1) {
                int x = getAttackTotal(level) / 2;
                int y = calcDamage(level, best, target);
                // With no skill, a plain action of kind 0 is used when half the attack total
                // matches or beats the best damage.
                if (x >= y) {
                    this.actionKinds[level] = 0;
                    return;
                } else {
                    this.actionIds[level] = best;
                    return;
                }
            }
            if (best == -1) {
                this.actionIds[level] = skill;
                return;
            }
            // Skills get a 10% edge: 50 becomes 55, which beats 54.
            int x2 = computeSkillDamage(level, skill, target) * 110 / 100;
            int y2 = calcDamage(level, best, target);
            if (x2 >= y2) {
                this.actionIds[level] = skill;
            } else {
                this.actionIds[level] = best;
            }
        }
    }

    private String replaceAll(String str, String org, String dst) {
        // Returns the input unchanged when there is no match. Each further match adds one level of
        // recursion.
        int p = str.indexOf(org);
        if (p == -1) {
            return str;
        }
        StringBuffer strb = new StringBuffer();
        strb.append(str.substring(0, p) + dst);
        if (org.length() + p < str.length()) {
            strb.append(replaceAll(str.substring(org.length() + p, str.length()), org, dst));
        }
        return strb.toString();
    }

    private int zeroValue(int keep) {
        return 0;
    }

    // Derives a fling velocity from the last touch movement, scaled by how recent it was.
    private void refreshStatus() {
        long elapsed = System.currentTimeMillis() - this.downTime;
        long tp = 1L;
        // Elapsed time is floored at 1 ms.
        if (1L <= elapsed) {
            tp = System.currentTimeMillis() - this.downTime;
        }
        // A velocity is set only for a move of more than 2 px within 100 ms, weighted by 100 - ms.
        // Example: 10 px in 40 ms gives 600. A smaller quick move keeps the previous values.
        if (tp < 100) {
            if (Math.abs(this.curX[0] - this.baseY) > 2 || Math.abs(this.curY[0] - this.downY) > 2) {
                this.elapsedTicks = (this.curX[0] - this.baseY) * (100 - ((int) tp));
                this.holdCount = (this.curY[0] - this.downY) * (100 - ((int) tp));
            }
        } else {
            this.elapsedTicks = 0;
            this.holdCount = 0;
        }
        // The current point becomes the baseline for the next call.
        this.baseY = this.curX[0];
        this.downY = this.curY[0];
        this.downTime = System.currentTimeMillis();
    }
}
