package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// This file is an excerpt of a larger class.
// Members this code uses that are declared in other parts of the class:
//   private int getUnitSlotCount(int index)
//   private int parseLeadingInt(String text)
//   private void sleepFor(int ms)
//   private void delayFrames(int frames)
//   private boolean startDraw()
//   private int getRank(int index)
//   private boolean consumeRedraw()
//   private void fadeOutScreen()
//   private int getMaxValue(int index)
//   private void stopMusic()
//   private void drawWindow(int x, int y, int w, int h)
//   private int countChar(String text, char ch)
//   private void drawTextBox(String text, int x, int y)
//   private int getCellLevel(int index)
//   private void resetGame()
//   private int currentWidth()
//   private String isReady(boolean flag)
//   private int measureText(String text)
//   private String getSlotName(int index)
//   private void removeUnit(int index)
//   private boolean rollPercent(int percent)
//   private int getItemValue(int index)
//   private void drawTextLine(String text, int x, int y)
//   private int getTileValue(int row, int col)
//   private void showText(String text, boolean flag)
//   private int findMatchingSkill(int a, int b, int c, boolean flag)
//   private int getSpecialItemId(int a, int b)
//   private void clearStatusFlag(int a, int b)
//   private void fadeText(String text, int x, int y, boolean flag)
//   private int getPackedValue(int a, int b)
//   private void drawSprite(int a, int b, int c, int d, int e)
//   private int getSlotValue(int a, int b, boolean flag)
//   private int getLimit(int index)
//   private void drawBitmapAt(int x, int y, int w, int h)
//   private void drawWithShadow(int value, int x, int y)
//   private void showMessage2(String text, int x, int y, int color)
//   and: getMemberStat, getEnhanceBonus, drawWrappedText, getUnitSpriteIndex, saveGame,
//   wrapText, hasFlag, getTileAttribute, drawCenteredLine, isEquipped, confirmQuit,
//   onTouchDown, drawMenu, waitFrames, onTouchMove, clearScreen, onTouchUp, setSoftKeys,
//   padNumber, getItemWorth, drawRightText, drawPortrait, flipScreen, redrawBattle,
//   getItemAttack, recordMessageLine, consumeItem, submitRecord, drawFieldMap, getItemInfo,
//   drawMessageAt, getItemDefense, getMapTile, random, playUnitEffect, fillRect, clearRect,
//   drawTile, fillScreenRect, getItemName, playMusic, drawRemovedStats, drawCurrentStats
class AppHolder extends SurfaceView
    implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private String lastLabel;
    private boolean busy;
    private boolean musicEnabled;
    private boolean soundEnabled;
    private SoundPool soundPool;
    private int detailMode;
    private boolean exitRequested;
    private boolean battleActive;
    private int mapX;
    private int mapY;
    private boolean exitConfirmed;
    private int scrollDirection;
    private boolean dialogOpen;
    private boolean cursorVisible;
    private boolean touchEnabled;
    private int turnCount;
    private int bgmId;
    private boolean flagVa;
    private int savedRecord;
    private boolean flagMa;
    private String recordTime;
    private String recordHolder;
    private int musicVolume;
    private boolean confirmExit;
    private boolean popupSaving;
    private long popupStartTime;
    private int zoomLevel;
    private Sprite effectImage;
    private int enemyCount;
    private int eventId;
    private int partyIndex;
    private int frameCounter;
    private Sprite bgSprite;
    private Sprite tileSprite2;
    int phase2;
    private Sprite faceSprite;
    private boolean redrawNeeded;
    private int cursorRow;
    private int cursorCol;
    private int stepCount;
    private boolean walking;
    private Sprite windowSprite;
    private boolean paused;
    private boolean multiPage;
    private boolean messageWindowActive;
    private int menuRowCount;
    private String messagePrefix;
    private int dungeonFloor;
    private int messageSpeed;
    private boolean messageSkip;
    private int messageLineCount;
    private Sprite titleSprite;
    private int menuX;
    private int menuCursor;
    private int menuScroll;
    private Sprite charSprite;
    private int gold;
    private boolean eventRunning;
    private Sprite itemSprite;
    private int targetIndex;
    private int pageIndex;
    private int selectedSlot;
    private int selectedItem;
    private int shopIndex;
    private Sprite iconSprite;
    private String mapName;
    private boolean mapLoaded;
    private Sprite monsterSprite;
    private int battleTurn;
    private int pageCount;
    private int actorIndex;
    private int commandIndex;
    private boolean fleeing;
    private Sprite statusSprite;
    private int classBonus;
    private int listCount;
    private int encounterRate;
    private Sprite cursorSprite;
    private Sprite backgroundSprite;
    private int savedMapId;
    private int savedX;
    private int savedY;
    private int savedDirection;
    private boolean skipAnimation;
    private boolean inBattle;
    private boolean inShop;
    private boolean inMenu;
    private int screenOffsetX;
    private int screenOffsetY;
    public int lastChoice;
    private Painter renderer;
    private int[] records = new int[15];
    private boolean[] higherIsBetter = {false, false, false, true, true};
    private int[] itemOwners = new int[7];
    private Sprite[] mapLayers = new Sprite[2];
    private int currentMusic = -1;
    private int[][] itemCounts2;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private Sprite[] enemySprites;
    private int[][] animFrames;
    private int[] cellWidths;
    private int[] enemyHeights;
    private int[] partyOrder;
    private int[] expTable;
    private int[] shopItems;
    private int[] storageItems;
    private String[] menuLabels;
    private int[] recordValues;
    private boolean[] eventFlags;
    private int[] monsterBook;
    private int[] counters;
    private int[][] unitStats;
    private long[][] unitTimers;
    private int[][] unitSlots;
    private int[] bagItems;
    private int[] questStates;
    private int[] shopPrices;
    private int[][] mapEvents;
    private int[] dropItems;
    final int[][] levelTables;
    final int[][] seedEffects;
    final String[] seedStatNames;
    private String[] helpTexts;
    private String inputText;
    private boolean[] memberAlive;
    private int[] memberX;
    private int[] memberY;
    private long[] playTimes;
    private int pendingCount;
    private int[] bonusValues;
    private int gameMode;
    private int[][] itemTable;
    private String[][] eventTexts;
    private int[][] itemTable2;

    private void updateRecords() {
        for (int i = 0; i < 5; i++) {
            submitRecord(records[i], i);
            int i1 = savedRecord;
            // savedRecord is read right after submitRecord; -1 means nothing is stored, so the
            // current record is shown as is.
            if (i1 == -1) {
                this.recordValues[i] = records[i];
            } else {
                int i2 = records[i];
                // A nonzero current record replaces the stored one only when it is strictly
                // better. For lower-is-better indices (0 to 2) that means smaller, for indices 3
                // and 4 it means larger. A tie or a zero keeps the stored value.
                if (i2 != 0 && (i1 > i2 || higherIsBetter[i]) && (i1 < i2 || !higherIsBetter[i])) {
                    this.recordValues[i] = i2;
                } else {
                    this.recordValues[i] = i1;
                }
            }
            int[] recordValues = this.recordValues;
            // Entries 10 to 14 hold the raw current records beside the best values at 0 to 4, so
            // recordValues and menuLabels need at least 15 slots.
            int i2 = i + 10;
            recordValues[i2] = records[i];
            menuLabels[i] = recordHolder;
            // This fixed string is copied unformatted, because parsing it as a number would not
            // give a time.
            if (recordTime.equals("\u672a\u767b\u9332")) {
                menuLabels[i2] = recordTime;
            } else if (i <= 2) {
                // Indices 0 to 2 hold times in hundredths, e.g. 12345 becomes "123.45T", with the
                // remainder padded to two digits by padNumber.
                menuLabels[i2] = parseLeadingInt(recordTime) / 100 + "." + padZeros(parseLeadingInt(recordTime) % 100, 2) + "T";
            } else {
                menuLabels[i2] = recordTime;
            }
        }
    }

    private boolean isRestricted(int i) {
        return false;
    }

    private void setItemMark(int i, int i1, boolean z) {
        if (i == 4) {
            int[] is = bagItems;
            if (z) {
                // Slot 4 is the bag, stored flat with 10 entries per party page, e.g. page 2, slot
                // 3 is index 23. 0xdfffffff is the complement of the mark bit.
                is[partyIndex * 10 + i1] |= 0x20000000;
            } else {
                is[partyIndex * 10 + i1] &= 0xdfffffff;
            }
        } else if (z) {
            unitSlots[i][i1] |= 0x20000000;
        } else {
            unitSlots[i][i1] &= 0xdfffffff;
        }
    }

    private void appendMessage(String s, String s1) {
        int i = countChar(s1, '\n');
        // s1 goes under s only when it fits in the three-line window and s is not empty; otherwise
        // s1 replaces the window text.
        if (messageLineCount < 3 - i && !s.equals("")) {
            showMessage(s + "\n" + messagePrefix + s1, true);
        } else {
            showMessage(s1, true);
        }
        delayFrames(20);
    }

    private void drawCenteredText(String s, boolean z) {
        // The screen is 240 square, and each extra line adds 16 px above a 12 px base. E.g. two
        // lines give height 28, so y is 106.
        fadeText(s, (240 - measureText(s)) / 2, (240 - (countChar(s, '\n') * 16 + 12)) / 2, z);
    }

    private void drawFieldWindow(int i, int i1, boolean z) {
        drawFieldMap(i, i1, 224, 216, true, false, z);
    }

    private void drawMessageLine(String s, int i, boolean z) {
        // With z false the caller must already have begun a draw and must finish it.
        if (z) {
            startDraw();
        }
        drawTextLine(s, 14, i * 16 + 168);
        recordMessageLine(s, i);
        if (z) {
            consumeRedraw();
        }
    }

    // action 0 and 1 pass one pointer, action 2 passes all pointers
    private boolean handleTouch(int i, int i1, int i2, float[] fs, float[] fs1) {
        // Runs under LockHolder.lock. Returns false while the engine is busy, so the event is dropped.
        // Action 0 is down and 1 is up for pointer i1; 2 moves all i2 pointers.
        synchronized (LockHolder.lock) {
            boolean locked = engine.isLocked();
            int i3 = 0;
            if (!locked) {
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            for (; i3 < i2; i3++) {
                                updateSlots((int) fs[i3], (int) fs1[i3], i3);
                            }
                        }
                    } else {
                        processPendingInput((int) fs[i1], (int) fs1[i1], i1);
                    }
                } else {
                    onPointerDown((int) fs[i1], (int) fs1[i1], i1);
                }
                return true;
            }
        }
        return false;
    }

    private int sumPartyStat(int i) {
        int i1 = 0;
        for (int i2 = 0; i2 < counters[5]; i2++) {
            i1 += getMemberStat(i2, i);
        }
        // Slot 4 is added whatever the member count in counter 5.
        return i1 + getMemberStat(4, i);
    }

    private int getEquippedAttack(int i) {
        return getItemAttack(unitStats[i][38]) + countBonus(unitStats[i][38], 2);
    }

    private Sprite getTileSheet(int i) {
        // Tile ids 144 and above come from the second sheet.
        return i >= 144 ? tileSprite2 : bgSprite;
    }

    private int countDefeatedMonsters() {
        int i = 0;
        for (int i1 = 0; i1 < 22; i1++) {
            // Bit 2 marks a defeated entry, while countSeenMonsters counts any nonzero entry; both
            // scan the 22 entries.
            if ((monsterBook[i1] & 2) != 0) {
                i++;
            }
        }
        return i;
    }

    private int rollDropItem(int i) {
        int specialItem = getSpecialItemId(i, dungeonFloor);
        // A special item from getSpecialItemId always wins over the random drop.
        if (specialItem != 0) {
            return specialItem;
        }
        // The base drop rate sits in bits 8 to 19 of monster field 4. It is doubled while counter
        // 23 is positive, and tripled on an 80% roll.
        int i1 = itemTable2[i][4] >> 8 & 0xfff;
        if (counters[23] > 0) {
            i1 *= 2;
        }
        int i2 = rollPercent(80) ? i1 * 3 : i1;
        // The rate is compared to random(1000), so it reads in thousandths. E.g. base 5, doubled
        // to 10, tripled to 30 gives about a 3% chance.
        if (random(1000) < i2 * 100 / 100) {
            return getUnitSlotCount(i);
        }
        return 0;
    }

    private int getCycleBonus(int i) {
        int i1 = getItemValue(i) & 0x10;
        int i2 = 0;
        if (i1 == 0) {
            if ((getItemValue(i) & 0x20) != 0) {
                // For 0x20 items, phases 1 to 3 give packed values 0 to 2, and phases 0 and 4 give
                // nothing.
                int i3 = turnCount % 5;
                if (i3 == 1) {
                    i2 = getPackedValue(i, 0);
                } else if (i3 == 2) {
                    i2 = getPackedValue(i, 1);
                } else if (i3 == 3) {
                    i2 = getPackedValue(i, 2);
                }
            } else if ((getItemValue(i) & 0x40) != 0) {
                // For 0x40 items every phase acts: 0 gives packed 3, 1 gives 0, 2 gives 1, 3 gives
                // a fixed 150 and 4 gives 2.
                int i3 = turnCount % 5;
                if (i3 == 0) {
                    i2 = getPackedValue(i, 3);
                } else if (i3 == 1) {
                    i2 = getPackedValue(i, 0);
                } else if (i3 == 2) {
                    i2 = getPackedValue(i, 1);
                } else {
                    if (i3 == 3) {
                        return 150;
                    }
                    if (i3 == 4) {
                        i2 = getPackedValue(i, 2);
                    }
                }
            }
        } else {
            // Flag 0x10 takes precedence over 0x20 and 0x40. Over a five-turn cycle it gives
            // packed value 0, then 1, then a fixed 150, and 0 on the other phases.
            int i3 = turnCount % 5;
            if (i3 == 1) {
                i2 = getPackedValue(i, 0);
            } else if (i3 != 2) {
                if (i3 == 3) {
                    return 150;
                }
            } else {
                i2 = getPackedValue(i, 1);
            }
        }
        // Packed values are scaled down by 100, while the fixed 150 is returned unscaled.
        return i2 / 100;
    }

    private boolean invertIfConfused(int i, boolean z) {
        int i1 = unitStats[i][54];
        // Status 4 or 11 in field 54 flips the given choice.
        if (i1 != 4 && i1 != 11) {
            return z;
        }
        return !z;
    }

    private void onUnitChanged(int i) {}

    private void releaseSound() {
        SoundPool pool = soundPool;
        // soundPool is null until a pool has been created.
        if (pool != null) {
            pool.release();
        }
    }

    private void onFrameIdle() {}

    private int findCustomIndex(int i) {
        return -1;
    }

    private int applySeed(int i, int i1, String[] ss, int i2) {
        int[][] seedEffects = this.seedEffects;
        int i3 = i1 - 17;
        int i4 = seedEffects[i3][0];
        int i5 = i4 - 6;
        String s = seedStatNames[i3];
        int i6 = getMaxValue(i1);
        int i7;
        // Once the stat is at its limit the item is not consumed, and only the failure line is
        // added.
        if (getLimit(i4) <= unitStats[i][i4]) {
            i7 = i2 + 1;
            ss[i2] = "\u3057\u304b\u3057\u3001" + getSlotName(i) + "\u306e" + s
                    + "\u306f\u4e0a\u9650\u306b\u9054\u3057\u3066\u3044\u308b\uff01";
        } else {
            // The amount reported is clamped so the paired stat at i4-6 does not pass its limit.
            // E.g. limit 50, current 48, roll 5 reports 2.
            if (getLimit(i5) - unitStats[i][i4] < i6) {
                i6 = getLimit(i5) - unitStats[i][i4];
            }
            unitStats[i][i5] += getMaxValue(i1);
            unitStats[i][i4] += getMaxValue(i1);
            i7 = i2 + 1;
            ss[i2] = getSlotName(i) + "\u306e" + s + "\u304c " + i6 + " \u4e0a\u304c\u3063\u305f\uff01";
            consumeItem(i1);
            // Items 21 and 22 also raise stats 12 and 13 by the reported amount.
            if (i1 != 21) {
                if (i1 == 22) {
                    unitStats[i][13] += i6;
                }
            } else {
                unitStats[i][12] += i6;
            }
        }
        // Returns the next free index in ss; exactly one line is written either way.
        return i7;
    }

    private void drawPopup() {
        if (popupStartTime != 0L) {
            // The font size is restored afterwards so later text is unaffected. The box adds 18 px
            // padding on each side and is centered across 240.
            int n = engine.getTextSize();
            engine.setFontSize(12);
            String s = popupText(popupSaving);
            int i = measureText(s) + 36;
            int i1 = (240 - i) / 2;
            fillRect(i1, 108, i, 24, Color.rgb(51, 51, 51));
            drawColoredRect(i1, 108, i, 24, Color.rgb(255, 255, 0));
            showMessage2(s, i1 + 18, 114, Color.rgb(255, 255, 255));
            engine.setFontSize(n);
        }
    }

    private void showCenteredMessage(String s) {
        measureText(s);
        countChar(s, '\n');
        // Music is stopped for the message and currentMusic is restarted afterwards.
        stopMusic();
        clearScreen();
        flashCenteredText(s);
        fadeOutScreen();
        playMusic(currentMusic);
    }

    private void playSkillEffect(int i, int i1, int i2, int i3, String s, boolean z) {
        if (skipAnimation) {
            return;
        }
        int i4 = 2;
        if (z) {
            int i5 = unitStats[i][41];
            int i6 = -1;
            // Values 234 to 238 pick an effect style. 237 keeps the default 2, and any other value
            // plays no effect.
            switch (i5) {
                case 234:
                    i4 = 0;
                    break;
                case 235:
                    i4 = 1;
                    break;
                case 236:
                    i4 = 4;
                    break;
                case 237:
                    break;
                case 238:
                    i4 = 3;
                    break;
                default:
                    i4 = -1;
                    break;
            }
            if (i4 != -1) {
                // Cell levels 5 and 7 drop the single target group (-1), and levels 4 to 7 drop
                // the single target member.
                int i7 = getCellLevel(i1) != 5 && getCellLevel(i1) != 7 ? i2 : -1;
                int i8 = getCellLevel(i1) != 4 && getCellLevel(i1) != 5 && getCellLevel(i1) != 6 && getCellLevel(i1) != 7 ? i3 : i6;
                playUnitEffect(i, i4, i1, getUnitSpriteIndex(i), i7, i8, s, true);
            }
            return;
        }
        // Delay in ms shrinks as currentWidth grows, e.g. width 4 gives 2*35+125 = 195.
        int i5 = (6 - currentWidth()) * 35 + 125;
        int i6;
        if (getCellLevel(i1) != 5 && getCellLevel(i1) != 7) {
            i6 = i2;
        } else {
            // Levels 5 and 7 cover every enemy group, from 0 to enemyCount-1.
            i6 = enemyCount - 1;
            i2 = 0;
        }
        int i7;
        int i8;
        // Skills 53, 57 and 59 use effect frame 1 with a longer delay. Skill 58 plays twice with a
        // shorter delay.
        if (i1 != 53) {
            switch (i1) {
                case 57:
                case 59:
                    i5 = (6 - currentWidth()) * 40 + 150;
                    i7 = 1;
                    i8 = 1;
                    break;
                case 58:
                    i5 = (6 - currentWidth()) * 20 + 100;
                    i7 = 2;
                    i8 = 0;
                    break;
                default:
                    i7 = 1;
                    i8 = 0;
                    break;
            }
        } else {
            i5 = (6 - currentWidth()) * 40 + 150;
            i7 = 1;
            i8 = 1;
        }
        if (getCellLevel(i1) == 6 || getCellLevel(i1) == 7) {
            i5 /= 2;
        }
        for (int i9 = 0; i9 < i7; i9++) {
            startDraw();
            for (int i10 = i2; i10 <= i6; i10++) {
                int i11;
                int i12;
                if (getCellLevel(i1) != 4 && getCellLevel(i1) != 5 && getCellLevel(i1) != 6 && getCellLevel(i1) != 7) {
                    i11 = i3;
                    i12 = i11;
                } else {
                    // Levels 4 to 7 hit every member of each group rather than the single target.
                    i11 = itemCounts4[i10] - 1;
                    i12 = 0;
                }
                for (; i12 <= i11; i12++) {
                    int i13 = animFrames[i10][i12] + cellWidths[i10] / 2 - 8;
                    int i14 = 146 - enemyHeights[i10] / 2;
                    // Only enemies with hp above zero get the effect drawn.
                    if (itemCounts2[i10][i12] > 0) {
                        // Frames are 18x18 cells laid out side by side in effectSprite.
                        renderer.drawRegion(effectImage, i13, i14, i8 * 18, 0, 18, 18);
                    }
                }
            }
            consumeRedraw();
            sleepFor(i5);
            startDraw();
            redrawBattle();
            showMessage(s, false);
            waitFrames(30);
        }
        delayFrames(5);
    }

    private void showMessageWindow(String s) {
        String s1 = wrapText(s, 210);
        startDraw();
        messageWindowActive = true;
        drawCardBox(4, 160, 232, 76);
        drawWrappedText(s1, 14, 168);
        messageWindowActive = false;
        consumeRedraw();
    }

    private void exitGame() {
        exitRequested = false;
        confirmExit = false;
        int i = gameMode;
        // Modes 0, 1 and -1 need a confirmation unless the exit was already confirmed. Declining
        // returns before anything is stopped or saved.
        if ((i == 0 || i == 1 || i == -1) && !exitConfirmed) {
            confirmExit = true;
        }
        if (confirmExit && !confirmQuit()) {
            return;
        }
        stopMusic();
        startDraw();
        fillScreenRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
        drawCenteredLine("\u7d42\u4e86\u51e6\u7406\u4e2d...", 110, Color.rgb(255, 255, 255));
        consumeRedraw();
        sleepFor(100);
        // Saving comes before resetGame so the state is written before it is reset.
        saveGame();
        resetGame();
    }

    private int getEquipLevel(int i) {
        // The low 12 bits hold the item id. Only ranks 3 and 6 to 9 have a level, the last two
        // digits of itemData field 1, e.g. 1234 gives 34.
        int i1 = i & 0xfff;
        int i2 = getRank(i1);
        if (i2 != 3) {
            switch (i2) {
                case 6:
                case 7:
                case 8:
                case 9:
                    break;
                default:
                    return 0;
            }
        }
        return itemTable[i1][1] % 100;
    }

    private int getEquippedDefense(int i) {
        return getItemDefense(unitStats[i][38]) + countBonus(unitStats[i][38], 3);
    }

    private int getAltTile(int i, int i1) {
        // Variant 1 maps tiles 192, 194 and 196 to the next odd id; everything else is unchanged.
        if (i1 == 1) {
            if (i != 192) {
                if (i != 194) {
                    if (i == 196) {
                        i = 197;
                    }
                } else {
                    i = 195;
                }
            } else {
                i = 193;
            }
        }
        return i;
    }

    private int countSeenMonsters() {
        int i = 0;
        for (int i1 = 0; i1 < 22; i1++) {
            if (monsterBook[i1] != 0) {
                i++;
            }
        }
        return i;
    }

    private int calcAverageWorth(int[] is, int[] is1, int[] is2, int i) {
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        // With i equal to 0 the result is 0, and no divisor can reach zero.
        for (int i4 = 0; i4 < i; i4++) {
            int i5 = getItemWorth(is[i4], is2[i4]);
            int i6 = is1[i4];
            i2 += i5 * i6;
            i1 += i6;
            if (i3 <= i6) {
                i3 = i6;
            }
        }
        if (i1 <= 2) {
            // The adjustments apply in sequence. A total count of 2 or less scales by 4/(n+1),
            // e.g. one item worth 50 gives 100. A total of 7 or more scales by 10/(n+4). Any
            // single count of 3 or more divides by (n+8)/10.
            i2 = i2 * 4 / (i1 + 1);
        }
        if (i1 >= 7) {
            i2 = i2 * 10 / (i1 + 4);
        }
        if (i3 >= 3) {
            i1 += 8;
            i2 = i2 * 10 / i1;
        }
        return i2;
    }

    private int chooseAction(int i, int i1, int i2) {
        // Bit 1 of the action flags turns the cycle bonus off for this action.
        if ((cellFlags[i1][i2][0] & 1) == 0) {
            int bonus = getCycleBonus(i);
            // The bound is strict, so the fixed 150 from getCycleBonus is never chosen here; only
            // values 151 to 179 win over skills.
            if (bonus != 0 && 150 < bonus && bonus < 180) {
                return bonus;
            }
        }
        // Skill tiers 0 to 3 are tried in order and the first match wins; 0 means no action found.
        int skill = findMatchingSkill(i, i1, 0, true);
        if (skill != -1) {
            return skill;
        }
        int skill1 = findMatchingSkill(i, i1, 1, true);
        if (skill1 != -1) {
            return skill1;
        }
        int skill2 = findMatchingSkill(i, i1, 2, true);
        if (skill2 != -1) {
            return skill2;
        }
        int skill3 = findMatchingSkill(i, i1, 3, true);
        if (skill3 != -1) {
            return skill3;
        }
        return 0;
    }

    private boolean isUsableItem(int i, int i1) {
        if (isEquipped(i, i1)) {
            return false;
        }
        int i2 = getItemInfo(i, i1) & 0xff;
        return i2 == 1 || i2 == 2;
    }

    private boolean isSkillAvailable(int i, int i1) {
        // Skills 44 and 45 are available while their event flags are off, and 64 while flag 732 is
        // on. 211 and 224 go through rollPercent(i1). Others are available only for callers 13 and
        // 14, with the same roll.
        if (i1 != 44) {
            if (i1 != 45) {
                if (i1 != 64) {
                    if (i1 != 211 && i1 != 224) {
                        if (i != 13 && i != 14) {
                            return false;
                        }
                        return rollPercent(i1);
                    }
                    return rollPercent(i1);
                }
                return eventFlags[732];
            }
            return !eventFlags[738];
        }
        return !eventFlags[737];
    }

    private void drawMapEdge(int i, int i1) {
        int i2 = mapX;
        int i3 = mapY;
        Painter layerPainter = new Painter(mapLayers[i1]);
        int i4 = scrollDirection;
        // Scroll direction shifts the origin by one tile: 1 is y-1, 2 is x+1, 3 is y+1, 4 is x-1.
        if (i4 != 1) {
            if (i4 != 2) {
                if (i4 != 3) {
                    if (i4 == 4) {
                        i2--;
                    }
                } else {
                    i3++;
                }
            } else {
                i2++;
            }
        } else {
            i3--;
        }
        for (int i5 = 0; i5 < 13; i5++) {
            // Edge 1 draws only the top row and 3 only the bottom row; 4 and 2 draw only the left
            // or right column. Any other value redraws the whole 13x13 grid of 20-pixel tiles.
            if ((i != 1 || i5 == 0) && (i != 3 || i5 == 12)) {
                int i6 = i2;
                for (int i7 = 0; i7 < 13; i7++) {
                    if ((i != 4 || i7 == 0) && (i != 2 || i7 == 12)) {
                        drawTile(layerPainter, i6, i3, i7 * 20, i5 * 20, getAdjustedCell(i6, i3, i1), getTile(i6, i3), i1);
                    }
                    i6++;
                }
            }
            i3++;
        }
    }

    private void killUnit(int i) {
        removeUnit(i);
        // State 2 in field 47 marks the unit as killed, and counter 7 tallies kills.
        unitStats[i][47] = 2;
        counters[7]++;
    }

    private int mapIndex(int i) {
        return i;
    }

    private void equipItem(int i, int i1, boolean z) {
        int itemCode = getTileValue(i, i1);
        // For other ranks, the existing status for that rank is cleared before the new item code
        // is stored.
        if (getRank(itemCode) != 3) {
            clearStatusFlag(i, getRank(itemCode));
        }
        switch (getRank(itemCode)) {
            case 3:
                if (z) {
                    // A rank-3 item can sit in slot 35 or slot 37; z picks 37. If the other slot
                    // holds this same item, it is cleared so one item is never in both. Mask
                    // 0xefffffff strips the equipped bit before comparing.
                    if (unitStats[i][35] == (0xefffffff & unitSlots[i][i1])) {
                        clearStatusFlag(i, 3);
                    }
                    clearStatusFlag(i, 5);
                    unitStats[i][37] = getTileValue(i, i1);
                    break;
                }
                if (unitStats[i][37] == (unitSlots[i][i1] & 0xefffffff)) {
                    clearStatusFlag(i, 5);
                }
                clearStatusFlag(i, 3);
                unitStats[i][35] = getTileValue(i, i1);
                break;
            case 4:
                unitStats[i][36] = getTileValue(i, i1);
                break;
            case 5:
                unitStats[i][37] = getTileValue(i, i1);
                break;
            case 6:
                unitStats[i][38] = getTileValue(i, i1);
                break;
            case 7:
                unitStats[i][39] = getTileValue(i, i1);
                break;
            case 8:
                unitStats[i][40] = getTileValue(i, i1);
                break;
            case 9:
                unitStats[i][41] = getTileValue(i, i1);
                break;
            default:
                break;
        }
        // Bit 0x10000000 marks the item as equipped; drawEquipMenu reads it to show the "E "
        // prefix.
        unitSlots[i][i1] |= 0x10000000;
    }

    private void drawOutlinedText(String s, int i, int i1, int i2, int i3) {
        // The four offset copies in colour i3 form the outline, and the centered copy in i2 must
        // be drawn last to sit on top.
        showMessage2(s, i, i1 + 1, i3);
        showMessage2(s, i + 1, i1, i3);
        showMessage2(s, i, i1 - 1, i3);
        showMessage2(s, i - 1, i1, i3);
        showMessage2(s, i, i1, i2);
    }

    private void flashCenteredText(String s) {
        int i = (240 - measureText(s)) / 2;
        int i1 = (240 - (countChar(s, '\n') * 16 + 12)) / 2;
        renderer.save();
        // The faded-out pass is flipped to screen before the faded-in pass is drawn.
        fadeText(s, i, i1, false);
        renderer.restore();
        flipScreen();
        renderer.save();
        fadeText(s, i, i1, true);
        renderer.restore();
    }

    private void drawEquipMenu(boolean z) {
        setSoftKeys("\u5207\u66ff", "\u623b\u308b");
        int[] is = new int[7];
        int i = 0;
        for (int i1 = 0; i1 < 7; i1++) {
            int slotValue = getSlotValue(pageIndex, i1, z);
            is[i1] = slotValue;
            menuLabels[i1] = slotValue == 0 ? "" : getDisplayName(slotValue);
        }
        String[] ss = new String[8];
        int menuRowCount;
        while (true) {
            menuRowCount = this.menuRowCount;
            // ss has 8 entries with index 7 fixed as the last row, so menuRowCount must not exceed
            // 8.
            if (i >= menuRowCount - 1) {
                break;
            }
            if ((is[i] & 0x10000000) != 0) {
                ss[i] = "E ";
            } else {
                ss[i] = "  ";
            }
            ss[i] = ss[i] + menuLabels[i];
            i++;
        }
        ss[7] = "\u3084\u3081\u308b";
        if (pageCount > 1) {
            multiPage = true;
        }
        drawCardBox(4, 4, 150, menuRowCount * 16 + 12);
        drawListMenu(ss, 4, 4, this.menuCursor);
        drawCardBox(4, 176, 232, 60);
        drawRightText(pageIndex + 1 + "/" + pageCount, 236, z ? 76 : 4);
        int menuCursor = this.menuCursor;
        if (menuCursor != this.menuRowCount - 1) {
            // Owners below 4 are party members, shown by name; 4 and above means the bag.
            drawTextBox(itemOwners[menuCursor] < 4
                    ? new StringBuilder().append(getSlotName(itemOwners[this.menuCursor]))
                    .append((is[this.menuCursor] & 0x10000000) != 0 ? "\u304c\n\u88c5\u5099\u4e2d\u3002"
                    : "\u304c\n\u6240\u6301\u4e2d\u3002").toString()
                    : "\u3075\u304f\u308d\u306b\u5165\u3063\u3066\u3044\u308b\u3002", 164, 132);
            // Detail mode 0 shows the stats gained or removed, chosen by z; mode 1 shows the
            // current stats.
            int i1 = detailMode;
            if (i1 != 0) {
                if (i1 == 1) {
                    drawTextBox("\u73fe\u5728\u306e\u6027\u80fd\u3000\u3000", 4, 148);
                    drawCurrentStats(-1, is[this.menuCursor], 18, 184);
                }
            } else if (z) {
                drawTextBox("\u5f37\u5316\u3055\u308c\u308b\u6027\u80fd", 4, 148);
                drawWithShadow(is[this.menuCursor], 18, 184);
            } else {
                drawTextBox("\u89e3\u9664\u3055\u308c\u308b\u6027\u80fd", 4, 148);
                drawRemovedStats(is[this.menuCursor], 18, 184);
            }
        } else {
            clearRect(164, 132, 76, 44);
            drawTextLine("\u4f55\u3082\u3057\u307e\u305b\u3093\u3002", 18, 184);
        }
    }

    private void showPortraitMessage(String s, int i, int i1) {
        startDraw();
        drawBitmapAt(2, 158, 236, 80);
        drawMessageAt(s, i, i1);
        drawBitmapAt(2, 2, 212, 64);
        drawPortrait(i + 4, i1 + 4, false);
        consumeRedraw();
    }

    private void quitGame() {
        resetGame();
    }

    private int findNthFlag(int i) {
        int i1 = 0;
        // n is zero-based over flags 1 to 242; 0 means fewer than n+1 flags are set.
        for (int i2 = 1; i2 < 243; i2++) {
            if (hasFlag(i2)) {
                if (i == i1) {
                    return i2;
                }
                i1++;
            }
        }
        return 0;
    }

    private int getMoveRange(int i) {
        int i1 = unitStats[i][54];
        int i2;
        // Status 2 or 6 gives range 7, status 3, 10 or 14 gives 6, and anything else gives 3,
        // before adding classBonus.
        if (i1 != 2) {
            i2 = 6;
            if (i1 != 3) {
                if (i1 != 6) {
                    if (i1 != 10 && i1 != 14) {
                        i2 = 3;
                    }
                } else {
                    i2 = 7;
                }
            }
        } else {
            i2 = 7;
        }
        return i2 + classBonus;
    }
}
