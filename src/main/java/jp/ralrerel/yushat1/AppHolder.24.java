package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.IOException;
import java.io.InputStream;

/**
 * Game view and state holder that receives its own surface callbacks and runs as a Runnable. Most
 * state lives in numbered slots of counters, flags and unitStats, so a slot's meaning is fixed by
 * how every method here reads and writes it.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private Sprite backBuffer;
    private int cursorX2;
    private int currentUnit;
    private boolean isFlipped;
    private int phase;
    private boolean finished;
    private boolean altPressed;
    private int keyState;
    private boolean active2;
    private int cursorRow2;
    private boolean attackPower3;
    private int level;
    private int listSize;
    private Sprite overlaySprite;
    private int frameCounter2;
    private boolean dirty5;
    private boolean updatePending;
    private byte dirX;
    private boolean viewChanged;
    private int baseDamage;
    private int activeItem;
    private boolean confirmQuit;
    private long deadline;
    private boolean extraFlag;
    private long lastTime;
    private int extraCounter;
    private byte dirY;
    private String dialogueText;
    private int dataCount;
    private int cellHeight;
    private int enemyCount;
    private int cursorY3;
    private boolean animating2;
    private Sprite backgroundSprite;
    private boolean isLoaded;
    private int scrollTop;
    private int fadeLevel;
    private int fadeStep;
    private boolean flashing;
    private Sprite currentSprite;
    private int blockSize;
    private boolean blinking;
    private int listLength;
    private Sprite andYDown;
    private int menuIndex;
    private int baseScore;
    private int columnIndex;
    private int nextPhase;
    private int pageIndex2;
    private String label1;
    private int pageCount;
    private String label;
    private int advance;
    private int backTimer;
    private Sprite iconImage;
    private int cursorIndex4;
    private int rowCount;
    private int animStep;
    private boolean hasDrop;
    private int tickCount;
    private float scale;
    private int drawX;
    public int screenWidth;
    public int flags4;
    /**
     * Bitset read by canMoveTo2: an id maps to entry id / 16, bit id % 16, so the 16 entries cover
     * ids 0 to 255.
     */
    private final int[] itemCounts3 = {2592, 0, 0, 0, 49215, 49183, 64704, 32768, 510, 8191, 8191, 65472, 960, 1505, 1852, 2015};
    private final int[] elementWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 512, 192, 0};
    private boolean[] flags3 = new boolean[15];
    private boolean[] challengeByRound = {false, false, false, true, true};
    final int[] thresholds = {-1, 35, 100, 180, 350, 1000, 2000};
    /**
     * Slot 4 of partyX, partyY and partyDir is written by copyPlayerState.
     */
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[][] attrTable2;
    private Sprite[] sprites;
    private boolean[] eventFlags;
    private int[] menuItems;
    private boolean[] flags;
    private int[] counters;
    private int[][] unitStats;
    private int[] effectTimers;
    private int[] itemCounts5;
    private int[] avgU, avgV;
    private StringBuffer logBuffer2;
    private boolean[] slotActive;
    private int[] attackValues;
    private int[] atk;
    private boolean[] dead;
    private int[] battleOrder;
    private int[] battleSpeed2;
    private int phase2;
    private int[][] itemTable2;
    private int[][] unitAttrs;
    private String[][] choiceGroups;

    // Reads the stream to its end into a byte array of at most 65535 bytes.
    private byte[] readAll(InputStream inputStream) throws IOException {
        byte[] b = new byte[65535];

        int bufferPos = 0;
        while (true) {
            int len = inputStream.read(b, bufferPos, b.length - bufferPos);
            // Once the buffer is full, read is asked for zero bytes and returns 0, so the loop
            // stops at 65535 bytes and any further input stays unread.
            if (len <= 0) break;

            bufferPos += len;
        }
        // Trims to the bytes actually read; an empty stream gives an empty array.
        byte[] bytes = new byte[bufferPos];
        System.arraycopy(b, 0, bytes, 0, bufferPos);
        return bytes;
    }

    private int getPageValue(int index) {
        return itemTable2[index][1];
    }

    private int countFlagged() {
        int count = 0;
        // Only the first counters[5] rows of unitStats are examined.
        for (int i = 0; i < counters[5]; i++) {
            if (unitStats[i][47] == 2) {
                count++;
            }
        }
        return count;
    }

    private int lookupKeyCode(int index, int reg, int group) {
        int value;
        // Column 54 picks which readCount fields make the value. A result of 0 is returned as -1,
        // so -1 also covers unknown kinds and the cases that give 0 for group != 0.
        int stat = unitStats[index][54];
        switch (stat) {
            case 1:
            case 7:
                if (group == 0) {
                    value = readCount(reg, 0, 0);
                } else {
                    value = readCount(reg, 1, 24);
                }
                // Kinds 1 and 7 share the read, but only kind 1 rejects 72 and 74.
                if (stat != 1 || value != 72 && value != 74) {
                    break;
                } else {
                    return -1;
                }
            case 2:
                if (group == 0) {
                    value = readCount(reg, 1, 16);
                } else {
                    value = readCount(reg, 1, 8);
                }
                break;
            case 3:
            case 10:
                if (group == 0) {
                    value = readCount(reg, 0, 8);
                } else {
                    value = readCount(reg, 1, 24);
                    // The two reads are combined with OR, not added.
                    value |= readCount(reg, 1, 8);
                }
                // Only kind 3 rejects 8, 48 and 83; kind 10 keeps them.
                if (stat != 3 || value != 8 && value != 48 && value != 83) {
                    break;
                } else {
                    return -1;
                }
            case 4:
                if (group == 0) {
                    value = readCount(reg, 0, 24);
                    break;
                } else {
                    value = 0;
                    break;
                }
            case 5:
                if (group == 0) {
                    value = readCount(reg, 0, 16);
                    break;
                } else {
                    value = 0;
                    break;
                }
            case 6:
                if (group == 0) {
                    value = readCount(reg, 1, 16);
                } else {
                    value = readCount(reg, 1, 24);
                    value |= readCount(reg, 1, 8);
                }
                break;
            case 8:
                if (group == 0) {
                    value = readCount(reg, 0, 0) | readCount(reg, 1, 24);
                } else {
                    value = readCount(reg, 0, 24);
                }
                if (value != 72 && value != 74) {
                    break;
                } else {
                    return -1;
                }
            case 9:
                if (group == 0) {
                    value = readCount(reg, 1, 16);
                    value |= readCount(reg, 1, 8);
                } else {
                    value = readCount(reg, 0, 16);
                }
                if (value != 23 && value != 26 && value != 29 && value != 32) {
                    break;
                } else {
                    return -1;
                }
            case 11:
                if (group == 0) {
                    value = readCount(reg, 2, 24);
                    break;
                } else {
                    value = 0;
                    break;
                }
            case 12:
                if (group == 0) {
                    value = readCount(reg, 2, 16);
                    break;
                } else {
                    value = 0;
                    break;
                }
            case 13:
                if (group == 0) {
                    value = readCount(reg, 2, 24);
                } else {
                    value = readCount(reg, 2, 16);
                }
                break;
            case 14:
                if (group == 0) {
                    value = readCount(reg, 1, 0);
                } else {
                    value = readCount(reg, 1, 24);
                    value |= readCount(reg, 1, 8);
                }
                break;
            default:
                value = 0;
                break;
        }
        return value != 0 ? value : -1;
    }

    private int getLevelOffset(int reg) {
        // Takes bits 24 to 27 as a 0..15 value and maps it to -50..100 in steps of 10. For
        // example, a value of 7 gives 20.
        return ((unitAttrs[reg][5] >> 24) & 15) * 10 - 50;
    }

    // Each id is looked up as a bit in itemCounts3 (16 ids per entry).
    private boolean canMoveTo2(int start, int dest) {
        // dest packs two ids: the bits above the low byte in b and the low byte in d. start
        // contributes only its low byte.
        int b = dest >> 8;
        int d = dest & 255;
        int start2 = start & 255;
        int i2 = start2 % 16;
        int i3 = start2 / 16;
        int[] iArr = itemCounts3;
        // For example, start 37 tests entry 2, bit 5.
        if ((iArr[i3] & (1 << i2)) != 0) {
            return true;
        }
        // An upper id of 0 is skipped, and 9 never passes through this check.
        if (b != 0) {
            int i4 = b % 16;
            int i5 = b / 16;
            if (b != 9 && (iArr[i5] & (1 << i4)) != 0) {
                return true;
            }
        }
        // These d values always give false, even when their bit is set.
        if (d == 0 || d == 83 || d == 84) {
            return false;
        }
        switch (d) {
            case 67:
            case 68:
            case 69:
                return false;
            default:
                return (iArr[d / 16] & (1 << d % 16)) != 0;
        }
    }

    private boolean computeRating() {
        int total = 0;
        // Per-unit weights out of 50 are 31, 31, 31, 36, 15 and 8. Each term is truncated by
        // integer division before it is added.
        for (int i = 0; i < counters[5]; i++) {
            total = (((total
                    + ((getAttackTotal(i) * 31) / 50)
                    + ((sumAllValues(i) * 31) / 50))
                    + ((calcStatTotal(i) * 31) / 50))
                    + ((computeTotalScore(i) * 36) / 50))
                    + ((getLogValue(i) * 15) / 50)
                    + ((getDeadValue(i) * 8) / 50);
        }
        int pct = 100;
        for (int i2 = 0; i2 < counters[5]; i2++) {
            // Each unit adds 1 percent for kind 234 to 238 and 2 percent for 240 to 242. Kind 239
            // adds nothing.
            switch (unitStats[i2][41]) {
                case 234:
                case 235:
                case 236:
                case 237:
                case 238:
                    pct++;
                    break;
                case 240:
                case 241:
                case 242:
                    pct += 2;
                    break;
            }
        }
        // The final factor (22 - 3n) / 10 depends on the unit count n: 1 unit gives 19/10, 4 units
        // give 10/10, 6 units give 4/10, and 8 or more make the rate negative.
        int rateVal = ((((total * pct) / 100) * 81) / 100) * (22 - (counters[5] * 3)) / 10;
        if (rateVal > 2000) {
            // Only the part above 2000 is raised by 18 percent. For example, 2500 becomes 2590.
            rateVal = ((rateVal - 2000) * 118) / 100 + 2000;
        }
        this.advance = rateVal - this.baseScore;
        this.advance = (this.advance * 1000) / getBaseRate(this.baseScore);
        if (this.advance > 0) {
            this.advance = (this.advance * 4) / 3;
        }
        // Positive results are raised by a third before this division, and integer division
        // truncates toward zero.
        this.advance = this.advance / (rateVal + 1900);
        // cursorIndex4 keeps the value before clamping.
        cursorIndex4 = this.advance;
        // Clamp to the range -3..15.
        if (this.advance <= -3) {
            this.advance = -3;
        }
        if (this.advance >= 15) {
            this.advance = 15;
        }
        // A rounded advance below 3 always passes. Higher values pass only under the group rules
        // below.
        if (this.advance < 3) {
            return true;
        }
        // Groups 1 and 2 pass if any of counters 21, 24 or 25 is positive, or if counters 19 and
        // 20 are both zero or less. Groups 6 and 7 pass only when counters[20] is zero or less.
        // All other groups fail.
        switch (getGroupId(phase)) {
            case 1:
            case 2:
                if (counters[21] <= 0 && counters[24] <= 0 && counters[25] <= 0) {
                    return counters[19] <= 0 && counters[20] <= 0;
                }
                return true;
            case 6:
            case 7:
                if (counters[20] <= 0) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    // Returns the scene to go to for the given scene id, -1 when none.
    private int nextScene(int newScene) {
        // Besides -1, some cases return -2. Cases that break, or that replace newScene (92, 216,
        // 470), go on to the transitionTable lookup with the current id.
        switch (newScene) {
            case 12:
                if (currentUnit == 16) {
                    activeItem = 59;
                }
                break;
            case 36:
                if (hasCard(80)) {
                    return 39;
                }
                if (flags[300]) {
                    activeItem = 80;
                    return 38;
                } else if (flags3[1] && flags[730]) {
                    activeItem = 80;
                    return 37;
                } else {
                    // The first visit sets flag 730, so a later visit with flags3[1] set reaches
                    // 37.
                    flags[730] = true;
                    break;
                }
            case 46:
                if (flags[731]) {
                    return 60;
                }
                if (isFlagged(0)) {
                    boolean z = !containsRecruit(33);
                    flags[720] = true;
                    flags[750] = true;
                    flags[751] = false;
                    // Counters 8 to 10 are the values copyPlayerState copies into party slot 4
                    // during phase 1.
                    counters[8] = 167;
                    counters[9] = 71;
                    counters[10] = 3;
                    return z ? 47 : 48;
                }
                break;
            case 49:
                if (flags[287]) {
                    return 53;
                }
                break;
            case 57:
                if (flags[731]) {
                    return 60;
                }
                // Returns 57 itself when recruit 35 is absent.
                boolean z1 = !containsRecruit(35);
                flags[750] = false;
                flags[751] = true;
                counters[8] = 166;
                counters[9] = 70;
                counters[10] = 4;
                return z1 ? 57 : 58;
            case 59:
                if (flags[287]) {
                    return -2;
                }
                break;
            case 92:
                if (flags[259]) {
                    return 98;
                }
                if (isFlagged(1)) {
                    newScene = 94;
                } else if (flags[265]) {
                    return 93;
                }
                break;
            case 105:
                if (isFlagged(2)) {
                    return 109;
                }
                break;
            case 116:
                if (flags[731]) {
                    return 60;
                }
                break;
            case 153:
                if (flags[266]) {
                    return -2;
                }
                break;
            case 170:
                if (flags[740]) {
                    return 172;
                }
                if (hasCard(59)) {
                    flags[740] = true;
                    selectCardById(59);
                    return 171;
                }
                break;
            case 213:
                if (isFlagged(4)) {
                    return 215;
                }
                if (flags[268]) {
                    return 214;
                }
                break;
            case 216:
                if (flags[268]) {
                    newScene = 217;
                }
                break;
            case 222:
                if (flags[267]) {
                    return 223;
                }
                break;
            case 272:
                if (flags[270] && partyY[0] == 28) {
                    return -2;
                }
                if (flags[271] && partyY[0] == 9) {
                    return -2;
                }
                break;
            case 321:
                if (flags[272]) {
                    return 322;
                }
                break;
            case 323:
                if (flags[250]) {
                    return -2;
                }
                break;
            case 447:
                if (hasCard(50) || isFlagged(8)) {
                    return 451;
                }
                if (flags[739]) {
                    activeItem = 50;
                    return 450;
                }
                if (isFlagged(7)) {
                    return hasCard(49) ? 449 : 448;
                }
                break;
            case 452:
                if (isFlagged(7)) {
                    return 453;
                }
                break;
            case 470:
                if (flags[276]) {
                    newScene = 471;
                }
                break;
            case 475:
                if (flags[278]) {
                    return 477;
                }
                if (hasCard(43)) {
                    flags[737] = true;
                    selectCardById(43);
                    return 476;
                }
                break;
            case 574:
                if (flags[283]) {
                    return -2;
                }
                break;
            case 611:
                if (flags[275]) {
                    return -2;
                }
                break;
            default:
                switch (newScene) {
                    case 592:
                    case 593:
                    case 594:
                    case 595:
                    case 596:
                        // Without flag 301 these scenes divert to 591. With it, counters[29] is
                        // reset and the table lookup follows.
                        if (flags[301]) {
                            counters[29] = 0;
                        } else {
                            return 591;
                        }
                        break;
                }
        }
        // Only the first of the 22 rows whose column 1 matches is used. It marks
        // eventFlags[newScene + 1] before the row's result is computed.
        int x = 0;
        while (x < 22) {
            if (transitionTable[x][1] != newScene) {
                x++;
            } else {
                eventFlags[newScene + 1] = true;
                int next = computeMoveCost(x);
                // Reaching 542 without card 31 records flag 722 and offers item 31.
                if (next == 542 && !hasCard(31)) {
                    flags[722] = true;
                    activeItem = 31;
                }
                return next;
            }
        }
        if ((newScene == 597 || newScene == 600) || newScene == 601) {
            StringBuilder sb = new StringBuilder();
            sb.append(slotCount());
            // The count is followed by the suffix 回.
            sb.append("回");
            this.dialogueText = sb.toString();
        }
        if (newScene != 597) {
            if (newScene == 602) {
                collectValidTargets(false);
                listLength = this.drawX;
                if (listLength == 0) {
                    return 605;
                }
                blockSize = 8;
                columnIndex = 0;
                pageIndex2 = 0;
                // Pages of 7 rounded up. For example, 15 entries give 3 pages and 7 entries give
                // 1.
                pageCount = ((listLength - 1) / 7) + 1;
                return newScene;
            } else if (newScene != 606) {
                return -1;
            } else {
                active2 = false;
                level = 1;
                collectValidIds();
                finished = !isTargetKind(menuItems[0]);
                int i = this.drawX;
                listLength = i;
                blockSize = 8;
                columnIndex = 0;
                pageIndex2 = 0;
                // Unlike 602, an empty list is not returned early here. (0 - 1) / 7 truncates to
                // 0, so pageCount is 1.
                pageCount = ((i - 1) / 7) + 1;
                rowCount = 12;
                return newScene;
            }
        } else if (hasCard(28) && counters[0] >= 1000) {
            collectValidTargets(true);
            listLength = this.drawX;
            if (listLength == 0) {
                return 601;
            }
            blockSize = 8;
            columnIndex = 0;
            pageIndex2 = 0;
            pageCount = ((listLength - 1) / 7) + 1;
            animating2 = true;
            return newScene;
        } else {
            return 600;
        }
    }

    private void handleTouchInput(int keyCode) {
        int matLevel;
        int armorLevel;
        // hasDrop is true only after the reset path below.
        hasDrop = false;
        switch (keyCode) {
            case 6:
                // A zero tick count clears all averages, saves, and returns without the phase
                // change.
                if (tickCount == 0) {
                    hasDrop = true;
                    for (int i = 0; i < 3; i++) {
                        avgU[i] = 0;
                        avgV[i] = 0;
                    }
                    saveConfig();
                    return;
                } else if (tickCount >= 9) {
                    // Averages of the nine samples, clamped to -16..16.
                    avgU[0] = (battleOrder[0] + battleOrder[3] + battleOrder[6]) / 3;
                    avgV[0] = (battleSpeed2[0] + battleSpeed2[1] + battleSpeed2[2]) / 3;
                    avgU[1] = (battleOrder[1] + battleOrder[4] + battleOrder[7]) / 3;
                    avgV[1] = (battleSpeed2[3] + battleSpeed2[4] + battleSpeed2[5]) / 3;
                    avgU[2] = (battleOrder[2] + battleOrder[5] + battleOrder[8]) / 3;
                    avgV[2] = (battleSpeed2[6] + battleSpeed2[7] + battleSpeed2[8]) / 3;
                    for (int i2 = 0; i2 < 3; i2++) {
                        if (avgU[i2] >= 16) {
                            matLevel = 16;
                        } else {
                            matLevel = avgU[i2];
                        }
                        avgU[i2] = matLevel;
                        if (avgV[i2] >= 16) {
                            armorLevel = 16;
                        } else {
                            armorLevel = avgV[i2];
                        }
                        avgV[i2] = armorLevel;
                        if (avgU[i2] <= -16) {
                            avgU[i2] = -16;
                        }
                        if (avgV[i2] <= -16) {
                            avgV[i2] = -16;
                        }
                    }
                } else {
                    // With 1 to 8 ticks, nothing changes and nothing is saved.
                    return;
                }
                saveConfig();
                break;
            case 7:
                // Key 7 moves on to the next phase without saving.
                break;
            default:
                return;
        }
        // Switches to nextPhase and redraws the back buffer before the labels are set and flushed.
        phase2 = nextPhase;
        clearFlags2();
        animStep = 3;
        new Painter(backBuffer).drawImage(iconImage, 0, 0);
        engine.reset(3);
        setBufferText(1, label1);
        setBufferText(2, label);
        flushPending();
    }

    private void copyPlayerState() {
        // Phase 1 copies counters 8 to 10 and phase 2 copies counters 11 to 13. Other phases leave
        // slot 4 untouched.
        switch (phase) {
            case 1:
                partyX[4] = counters[8];
                partyY[4] = counters[9];
                partyDir[4] = counters[10];
                return;
            case 2:
                partyX[4] = counters[11];
                partyY[4] = counters[12];
                partyDir[4] = counters[13];
                return;
            default:
                return;
        }
    }

    private void processPendingInput(int keyCode, int type, int channel) {
        // Inactive channels are ignored entirely, including the channel 0 handling below.
        if (!slotActive[channel]) {
            return;
        }
        // -1 marks no pending command. It is reset after handling, so each command runs once.
        if (attackValues[channel] != -1) {
            applyFade(attackValues[channel], channel, false);
            engine.beginDraw();
            applyMenuKey(attackValues[channel], false);
            engine.endDraw();
            notifySlot(attackValues[channel]);
            if (attackValues[channel] == 13) {
                openUrl("https://publisher.example/");
            }
            // Option commands toggle bits of flags4.
            if (attackValues[channel] == 14) {
                dirty5 = true;
                flags4 ^= 32;
            }
            if (attackValues[channel] == 15) {
                dirty5 = true;
                flags4 ^= 64;
            }
            if (attackValues[channel] == 16) {
                dirty5 = true;
                flags4 ^= 128;
            }
            if (attackValues[channel] == 19) {
                dirty5 = true;
                flags4 ^= 1024;
            }
            if (attackValues[channel] == 18) {
                dirty5 = true;
                // With alt held, 512 and 256 are both cleared if 512 is set, 256 alone is cleared
                // if only 256 is set, and 512 is set otherwise. Without alt, only bit 256 toggles.
                if (altPressed) {
                    if ((flags4 & 512) != 0) {
                        // -769 is ~768 (clears 256 and 512), and -257 is ~256.
                        flags4 &= -769;
                    } else if ((flags4 & 256) != 0) {
                        flags4 &= -257;
                    } else {
                        flags4 |= 512;
                    }
                } else {
                    flags4 ^= 256;
                }
                confirmQuit = false;
                // Command 18 sets a 2.5 s deadline with confirmQuit off. Command 20 sets 4 s with
                // it on.
                deadline = System.currentTimeMillis() + 2500;
            }
            if (attackValues[channel] == 20) {
                dirty5 = true;
                screenWidth = nextDirection(screenWidth);
                confirmQuit = true;
                deadline = System.currentTimeMillis() + 4000;
            }
            attackValues[channel] = -1;
            if (!isUnlocked(atk[channel])) {
                releaseKey(atk[channel]);
            }
            if (backTimer == 0) {
                blinking = false;
            }
        }
        // Key repeat and the baseDamage command are handled only on channel 0.
        if (channel != 0) {
            return;
        }
        if (keyState != -1) {
            int lastKey = keyState;
            int pressed = isBattleScene(lastKey);
            if (pressed != 0) {
                keyState = -1;
                frameCounter2 = -1;
                repeatKey(pressed);
            }
        }
        if (baseDamage != -1) {
            int a = 0;
            // With attackPower3, commands 7 to 15 apply options 0 to 8 and leave a at 0, so no key
            // repeat follows.
            if (attackPower3) {
                int size = baseDamage;
                switch (size) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        applyOption(size - 7);
                        break;
                }
            }
            engine.beginDraw();
            setCursorY(baseDamage, false);
            engine.endDraw();
            // Maps the command to a repeat step. Commands 0 and 1 also set or clear isFlipped, and
            // 2 and unknown values use 1.
            switch (baseDamage) {
                case 0:
                    isFlipped = true;
                    a = 1;
                    break;
                case 1:
                    a = 1;
                    isFlipped = false;
                    break;
                case 2:
                default:
                    a = 1;
                    break;
                case 3:
                    a = 4;
                    break;
                case 4:
                    a = 5;
                    break;
                case 5:
                    a = 2;
                    break;
                case 6:
                    a = 3;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    if (!attackPower3) {
                        a = getStepSize();
                        break;
                    }
                    break;
            }
            // Cleared before repeatKey runs, so the command is not handled twice.
            baseDamage = -1;
            if (a != 0) {
                repeatKey(a);
            }
        }
    }

    // Moves the list cursor: 2 up, 3 down, 4 page up, 5 page down.
    private boolean scrollCursor(int dir) {
        if (dir == 2) {
            int i = cursorRow2;
            if (i <= 0) {
                return true;
            }
            cursorRow2 = i - 1;
            return true;
        } else if (dir == 3) {
            int i2 = cursorRow2;
            // The list shows 15 rows, so the top row stays within 0 to listSize - 15. At either
            // end the call still returns true.
            if (i2 >= listSize - 15) {
                return true;
            }
            cursorRow2 = i2 + 1;
            return true;
        } else if (dir == 4) {
            // A page moves 14 rows, so one row of the old page stays visible.
            cursorRow2 -= 14;
            cursorRow2 = cursorRow2 > 0 ? cursorRow2 : 0;
            return true;
        } else if (dir != 5) {
            return false;
        } else {
            cursorRow2 += 14;
            int i5 = cursorRow2;
            int maxRows = listSize;
            if (i5 >= maxRows - 15) {
                i5 = maxRows - 15;
            }
            cursorRow2 = i5;
            return true;
        }
    }
}
