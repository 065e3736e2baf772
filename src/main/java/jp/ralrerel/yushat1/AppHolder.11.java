package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private int menuIndex;
    private int cursorIndex2;
    private int phase;
    private boolean paused2;
    private boolean charIndex;
    private boolean finished;
    private int originX;
    private String logText;
    private int fadeTimer;
    private int offsetX;
    private boolean altPressed;
    private int baseY;
    private int keyState;
    private int pendingAction;
    private boolean active2;
    private int menuIndex2;
    private boolean attackPower3;
    private boolean paused3;
    private boolean dirty3;
    private int mapWidth;
    private int frameCounter2;
    private int mapHeight;
    private boolean alive;
    private boolean hasSlideKey;
    private int activeSide;
    private int alertLevel;
    private int baseDamage;
    private int bonusCount;
    private boolean cleared;
    private boolean bonusFlag;
    private boolean isCompactLayout;
    private boolean dialogOpen;
    private int choiceIndex;
    private boolean andReady;
    private int comboCount;
    private int choiceCount;
    private boolean andLoaded;
    private boolean battleAuto;
    private boolean animating2;
    int  frame2;
    private boolean isLoaded;
    private int rowCount;
    private int fadeLevel;
    private boolean soundOn;
    private int blockSize;
    private long startTime4;
    private int columnIndex;
    private int columnCount;
    private int pageCount;
    private int columnCount2;
    private int backTimer;
    private boolean canSelect;
    private boolean hasCursor2;
    private Sprite mainSprite;
    private boolean autoPlay;
    public int screenWidth;
    public int screenHeight;
    private Painter renderer;
    private final int[] itemCounts3 = { 2592, 0, 0, 0, 49215, 49183, 64704, 32768, 510, 8191, 8191, 65472, 960, 1505, 1852, 2015 };
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[][] tileMap;
    private Sprite[] sprites;
    private int[] enemyDefense;
    private int[]  cellEvents;
    private int[] slotIds;
    private int[] cellIds;
    private String[] labels6;
    private boolean[] flags;
    private int[] counters;
    private int[][] unitStats;
    private long[][] unitTimers;
    private int[][] unitSlots;
    private int[] armorIds;
    private final String labels5[];
    private int[] itemCounts5;
    private int[][] statusTimers;
    private int[] defenseCounters;
    private final String menuLabels[];
    final String[] labels3;
    private boolean[] hasItem;
    private boolean[] clearedA;
    private long[] timestamps;
    private StringBuffer logBuffer;
    private StringBuffer logBuffer2;
    private int[] agility;
    private boolean[] dead;
    private int[] equipLevels;
    private int[] configStatus;
    private int phase2;
    private String[][] itemNames;

    /**
     * Mode picks the restored value of stats[12]: 0 gives 1, 1 gives three quarters of
     * getBaseValue, 2 gives half of it plus a fifth of getEffectiveStat(other), 3 gives all of it.
     * Any other mode leaves stats[12] as it was. Stats[47] is always cleared, so canSee then
     * depends only on isMemberBusy.
     */
    private void resetUnitStats(int unit, int other, int mode) {
        int[] stats = unitStats[unit];

        stats[47] = 0;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        stats[12] = getBaseValue(unit);
                    }
                } else {
                    stats[12] = getBaseValue(unit) / 2 + getEffectiveStat(other) / 5;
                }
            } else {
                stats[12] = getBaseValue(unit) * 3 / 4;
            }
        } else {
            stats[12] = 1;
        }
        // The result is capped at getBaseValue. With a base of 100, mode 1 gives 75, and mode 2
        // with an effective stat of 50 gives 50 + 10 = 60.
        int[] capped = unitStats[unit];
        int base = getBaseValue(unit);
        capped[12] = base < unitStats[unit][12] ? getBaseValue(unit) : unitStats[unit][12];
        // All 22 status timers and the defense counter are reset whatever the mode.
        for (int k = 0; k < 22; ++k) {
            statusTimers[unit][k] = 0;
        }
        defenseCounters[unit] = 0;
    }

    private void drawTextBlock(String[] lines, int x, int y, int width, int color, boolean[] selected, int row) {
        // Each row moves the character down 16 pixels from an offset of 12, so row 2 gives 44.
        drawCardBox(x, y, color, row * 16 + 12);
        drawTextBox(lines, x, y, width, selected);
    }

    private void drawButton2(int index, int y) {
        int level = equipLevels[index];
        String title;
        String action;
        String suffix = "";
        // Unknown levels leave the title and action empty. The marker suffixes appear only when
        // hasSlideKey is set.
        switch (level) {
            case 0:
                action = flagText();
                title = "時計表示";
                break;
            case 1:
                action = getSideLabel();
                title = "サブキー位置";
                break;
            case 2:
                title = new StringBuilder().append("画面スリープ").append(hasSlideKey ? "(#)" : suffix).toString();
                action = getOrientationLabel();
                break;
            case 3:
                action = getDisplayMode();
                title = "\uFF85\uFF8B\uFF9E\uFF79\uFF9E\uFF70\uFF7C\uFF6E\uFF9D\uFF8A\uFF9E\uFF70";
                break;
            case 4:
                title = "タッチ位置";
                action = "調整する";
                break;
            case 5:
                title = new StringBuilder().append("リストア").append(hasSlideKey && !YushaT1.playServicesMissing ? "(*)" : suffix).toString();
                action = getRunStateText();
                break;
            case 6:
                suffix = "\uFF8C\uFF9F\uFF97\uFF72\uFF8A\uFF9E\uFF7C\uFF70\uFF8E\uFF9F\uFF98\uFF7C\uFF70";
                title = suffix;
                action = "確認する";
                break;
            default:
                action = suffix;
                title = action;
                break;
        }
        drawOutlinedText(title, 28, y + 6, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        drawCommandButton(128, y, 80, 22, index, action);
    }

    private void advanceTurn() {
        if (!isLoaded) {
            // "NONE" marks that there is no event text. In every branch, gold is redrawn while
            // alertLevel is positive or animating2 is set.
            if (!getEventText(activeSide, choiceIndex).equals("NONE")) {
                if (alertLevel > 0 || animating2) {
                    drawGold(236, 4);
                }
                clearSlot(1);
                drawMessage(getEventText(activeSide, choiceIndex), false);
                if (choiceCount != -1 && !autoPlay && !battleAuto && !canSelect) {
                    drawPlayer();
                }
                updateMinCount(1);
                clearSlot(1);
                markDone(1);
            } else {
                resetSelection();
                if (alertLevel > 0 || animating2) {
                    drawGold(236, 4);
                }
            }
        } else if (alertLevel > 0 || animating2) {
            drawGold(236, 4);
        }
        if (battleAuto && !handleSystemCommand(activeSide, columnIndex)) {
            drawOptions(menuLabels, 4, columnCount2, bonusCount);
        }
        if (canSelect && !handleSystemCommand(activeSide, columnIndex)) {
            // Only the first blockSize labels are offered.
            String[] options = new String [blockSize];
            for (int index = 0; index < blockSize; index++) {
                options[index] = labels6[index];
            }
            if (pageCount > 1) {
                soundOn = true;
            }
            drawOptions(options, 4, 4, columnIndex);
        }
        // Clearing isLoaded here means the next call goes through the event-text path again.
        isLoaded = false;
    }

    private void showMessage(String text, int x, int y, int duration) {
        renderer.setColor(duration);
        drawLines(text, x, y);
    }

    private String describeTargets(int unit) {
        String str = "";
        if (isSpecialType(unitStats[unit][54]) && getRank(unitStats[unit][37]) == 3) {
            return getDisplayName(unitStats[unit][37]);
        }
        int count = 0;
        for (int slot = 0; slot < countNonEmpty(unit); slot++) {
            if (getRank(getTileValue(unit, slot)) == 3) {
                int slotValue = unitSlots[unit][slot];
                // Slots with bit 0x10000000 set are never counted.
                if ((0x10000000 & slotValue) == 0 && hasCardFlag(slotValue, unit)) {
                    str = "" + unitSlots[unit][slot];
                    count++;
                }
            }
        }
        // Exactly one match returns its display name. Otherwise the count itself is returned,
        // including "0".
        if (count == 1) {
            str = getDisplayName(Integer.parseInt(str));
        } else {
            str = "" + count;
        }
        return str;
    }

    private int passThrough(int value) {
        return value;
    }

    private int computeUnitScore(int unit) {
        return getRangeValue(unitStats[unit][36]) + getRangeValue(unitStats[unit][37])
                + getRangeValue(unitStats[unit][39]) + getRangeValue(unitStats[unit][40])
                + getRangeValue(unitStats[unit][41])
                + countBonus(unitStats[unit][36], 9)
                + countBonus(unitStats[unit][37], 9)
                + countBonus(unitStats[unit][39], 9)
                + countBonus(unitStats[unit][40], 9)
                + countBonus(unitStats[unit][41], 9)
                + totalWidth(72) * getMaxValue(72)
                + sumBonus(unit, 153);
    }

    // Runs the stored id through a fixed character substitution.
    private String rebuildToken() {
        String r = YushaT1.googleId;
        // A null id is replaced by the fixed fallback before substitution.
        if (r == null) {
            r = "62bw245v46";
        }
        // No search string below equals a replacement string used in an earlier call.
        r = replaceAll2(r, "1", "4");
        r = replaceAll2(r, "3", "0");
        r = replaceAll2(r, "5", "2");
        r = replaceAll2(r, "7", "8");
        r = replaceAll2(r, "9", "6");
        r = replaceAll2(r, "a", "z");
        r = replaceAll2(r, "c", "u");
        r = replaceAll2(r, "e", "f");
        r = replaceAll2(r, "g", "k");
        r = replaceAll2(r, "j", "b");
        r = replaceAll2(r, "l", "d");
        r = replaceAll2(r, "o", "r");
        r = replaceAll2(r, "q", "h");
        r = replaceAll2(r, "t", "i");
        r = replaceAll2(r, "v", "m");
        r = replaceAll2(r, "w", "n");
        return r;
    }

    private String nameAt(int index, int slot) {
        return jobNames[findNthSlot(index, slot)];
    }

    private int findBestIndex(int[] first, int [] second, int index) {
        int best = 0;
        int bestCost = 0;
        // The <= comparison lets ties go to the later index. When index is 0 or less, 0 is
        // returned.
        for (int k = 0; k < index; k++) {
            if (bestCost <= computeDamage2(first[k], second[k])) {
                bestCost = computeDamage2(first[k], second[k]);
                best = k;
            }
        }
        return best;
    }

    private int getTile(int x, int y) {
        // Coordinates that fail this bounds test are answered by getCell instead of indexing
        // tileMap.
        if (y < 0 || mapWidth <= y || x < 0 || mapHeight <= x) {
            return getCell(x, y);
        }
        return tileMap[y][x];
    }

    private boolean canSee(int unit) {
        // Units at or beyond counters[5] are always reported as visible.
        if (counters[5] <= unit) {
            return true;
        }
        int state = unitStats[unit][47];
        return (state & 4) != 0 || (state & 8) != 0 || isMemberBusy(unit);
    }

    private void showCounters() {
        String text = "";
        String separator = "";

        // The newline is inserted only when both counters are shown. Nothing is drawn when both
        // are zero.
        if (counters[21] > 0) {
            text = "獣残" + padLeft(counters[21], 4) + "歩";
            separator = "\n";
        }
        if (counters[25] > 0) {
            text = text + separator + "熟残" + padLeft(counters[25], 4) + "歩";
        }
        if (!text.equals("")) {
            drawCenteredText2(text, 236, 4);
        }
    }

    // Maps a touch position on the pad to a direction bit.
    private void pickTouchZone(int x, int y) {
        // Checks run in order and a later match overwrites an earlier one. Top gives 4, bottom 8,
        // left 16, right 32. On the boundary, (160,160) matches bottom first and then right, so it
        // ends as 32.
        if (80 <= x && x <= 160 && y <= 80) {
            comboCount = 4;
        }
        if (80 <= x && x <= 160 && y >= 160) {
            comboCount = 8;
        }
        if (80 <= y && y <= 160 && x <= 80) {
            comboCount = 16;
        }
        if (80 <= y && y <= 160 && x >= 160) {
            comboCount = 32;
        }
        // These narrower bands reach toward the centre: (120,100) misses every outer band but
        // still gives 4. Points in no band, such as (120,120) or (50,50), leave comboCount as it
        // was, and backTimer copies that older value.
        if (105 <= x && x <= 135 && y <= 105) {
            comboCount = 4;
        }
        if (105 <= x && x <= 135 && y >= 135) {
            comboCount = 8;
        }
        if (105 <= y && y <= 135 && x <= 105) {
            comboCount = 16;
        }
        if (105 <= y && y <= 135 && x >= 135) {
            comboCount = 32;
        }
        backTimer = comboCount;
    }

    private void refreshSlots() {
        int slot;
        // Only slots 14 to 20 do any work.
        for (slot = -1; slot < 31; slot++) {
            if (14 <= slot && slot <= 20) {
                int index = findSlotIndex(slot);
                if (index >= 0) {
                    int phaseValue = phase2;
                    // dead[index] is flipped only on a change of state, so the redraw runs once
                    // per transition. Each redraw stays between beginDraw and endDraw while
                    // holding LockHolder.lock.
                    if ((phaseValue == -10399 || phaseValue == 0) && !attackPower3) {
                        if (!dead[index]) {
                            if (!logBuffer.toString().equals("") || !logBuffer2.toString().equals("")) {
                                dead[index] = true;
                                synchronized (LockHolder.lock) {
                                    engine.beginDraw();
                                    setHotspotHighlight(slot, false);
                                    engine.endDraw();
                                }
                            }
                        }
                    } else if (dead[index]) {
                        dead[index] = false;
                        synchronized (LockHolder.lock) {
                            engine.beginDraw();
                            setHotspotHighlight(slot, false);
                            engine.endDraw();
                        }
                    }
                }
            }
        }
    }

    private void boardAirplane() {
        boolean[] flagArray;
        // Calling requires phase 1, flag 722 set and flag 723 clear. Each refusal shows its
        // message and returns before the music stops.
        if (phase != 1 || !(flagArray = flags)[722] || flagArray[723]) {
            showMessage2("ここでは飛空艇を呼び出せない！", true);
            refreshMessage();
            return;
        }
        if (!isWeaponType(partyX[0], partyY[0])) {
            showMessage2("この場所から飛空艇に乗ることはできない！", true);
            refreshMessage();
            return;
        }
        stopMusic();
        showMessage2(getDisplayName(31) + "を放った！", true);
        refreshMessage();
        fadeIn();
        // Flag 724 is set between the fade in and the fade out.
        flags[724] = true;
        fadeOutScreen();
        playMusicFor(9);
        showStatusMessage();
    }

    private int countFinishedUnits() {
        int count = 0;
        // Ids 1 to 242 are counted, and id 0 is excluded.
        for (int unit = 1; unit < 243; unit++) {
            if (canEnter(unit)) {
                count++;
            }
        }
        return count;
    }
}
