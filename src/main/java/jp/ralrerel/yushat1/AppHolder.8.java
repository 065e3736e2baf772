package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private byte byteMode;
    private int actorIndex2;
    private int status;
    private int frameCounter2;
    private int menuIndex;
    private int cursorIndex;
    private int selection;
    private int selection2;
    private String lastText;
    int gridX;
    private boolean isLoaded;
    private int phase;
    private int targetIndex;
    private boolean hasItemFlag;
    private int enemySlots;
    private boolean needsRedraw;
    private int pageCount;
    private boolean soundOn;
    private int battleCount;
    private boolean blink;
    private int turnBase;
    private boolean locked;
    private int lastDamage;
    private boolean pressed;
    private int actionMode;
    private Sprite currentSprite;
    private int cellCount;
    private int cellWidth;
    private int cellHeight;
    private int colWidth;
    private int battleCount2;
    private int pageOffset;
    private Sprite backgroundSprite;
    private boolean flashing;
    private int lastX;
    private int column;
    private int rowCount;
    private boolean alive;
    private Sprite cursorSprite;
    private boolean blink2;
    private boolean hasMusic;
    private int menuState;
    private boolean disabled;
    private boolean horizontal;
    private int enemyTotalScore;
    private int totalScore;
    private volatile boolean running;
    private boolean isPlaying;
    private boolean centered;
    private boolean dragging;
    private boolean battleOver2;
    private boolean dragMode;
    private boolean battleOver3;
    private boolean isConfirmed;
    public int screenHeight;
    private boolean[] challengeByRound = {false, false, false, true, true};
    private int[] statusValues = new int[7];
    private int[] tileX = new int[5];
    private int[] tileY = new int[5];
    private int[] partyDir = new int[5];
    private int[][] choiceScores;
    private int[] actionIds5;
    private int[][] battleParams;
    private int[] levels2;
    private int[][][] cellFlags;
    private int[] battleCount3;
    private Sprite[] sprites;
    private int[] cursorPositions;
    private int[] slidePos;
    private int[] menuItems;
    private boolean[] flags;
    private int[] counters;
    private int[][] unitStats;
    private final String[] choices;
    private final String[] titles;
    private int[] actionIds6;
    private int[] actionIds3;
    private int[] actionIds;
    private int[] actionIds2;
    private int[][] statusTimers;
    private final String[] buttonLabels;
    private int[] actionIds4;
    private int[] actionTimes;
    private int menuState2;
    private boolean[] cardHidden;
    private String[] choiceLabels;
    private boolean[] hiddenFlags;
    private int targetCount;
    private boolean[] titleLoaded;
    private long[] timestamps;
    private String message;
    private boolean[] modalFlags;
    private int[] targets;
    private int[] levels;
    private int[] jobs;
    private boolean[] titleLocked;
    private int[] results;
    private int[] rewards;
    private int mode2;
    private int[][] itemTable;
    private int[][] enemyTable;
    private String[][] enemyData;
    private String[][] messageTable;
    private int[][] choiceItems;
    private int[][] choiceStates;
    int[] cursorItems;

    // Works out the turn order of party members and enemies for the next round.
    private void layoutActors(boolean first) {
        // There is room for 16 queued units in total, live party members plus enemy units. Going
        // over that overflows this array.
        int[] scores = new int[16];
        battleCount++;
        totalScore = 0;
        int maxSpeed = 0;
        int minSpeed = 9999;
        int n = 0;
        int partyCount = 0;
        // On the first round no party member is scored or queued, so partyCount stays 0 and only
        // enemies enter the order.
        if (first) {
            for (int i = 0; i < counters[5]; i++) {
                actionIds6[i] = 4;
                actionIds[i] = 0;
                actionIds2[i] = 0;
            }
        } else {
            for (int i = 0; i < counters[5]; i++) {
                // Busy members get no score and do not count towards partyCount or totalScore.
                if (!isMemberBusy(i)) {
                    // If any bit of 0x4d is set, the member's queued action is reset the same way
                    // as on the first round.
                    if ((unitStats[i][47] & 0x4d) != 0) {
                        actionIds6[i] = 4;
                        actionIds[i] = 0;
                        actionIds2[i] = 0;
                    }
                    // Party members are coded as 0xf0 + index and enemies as group * 16 + unit.
                    // For example, group 2, unit 3 is 35 and member 1 is 241. Enemy codes stay
                    // below 0xf0 only while the group index is under 15.
                    actionIds4[n] = i + 0xf0;
                    // The score is speed * 100 plus a random extra, so score / 100 below gives the
                    // speed used for ordering and timing.
                    scores[n] = computeTotalScore(i) * 100 + randomBelow3(computeTotalScore(i) * 33);
                    totalScore += computeTotalScore(i);
                    partyCount++;
                    switch (actionIds6[i]) {
                        case 2:
                            switch (actionIds3[i]) {
                                case 80:
                                    // The bonuses are multiples of 100, so they raise score / 100
                                    // directly. This adds 150, 500 or 700 and pushes these actions
                                    // to the front.
                                    scores[n] += 15000;
                                    break;
                                case 50:
                                    scores[n] += 50000;
                                    break;
                            }
                            break;
                        case 3:
                            if (actionIds3[i] == -100) {
                                scores[n] += 70000;
                            }
                            break;
                    }
                    if (statusTimers[i][14] > 0) {
                        scores[n] += 50000;
                    }
                    if (statusTimers[i][6] > 0) {
                        // The extra speed is twice data[i][14], capped at 200. For example, 60
                        // gives +120 speed, which is +12000 to the score.
                        scores[n] += 100 * Math.min(unitStats[i][14] * 2, 200);
                    }
                    if (scores[n] / 100 > maxSpeed) {
                        maxSpeed = scores[n] / 100;
                    }
                    if (scores[n] / 100 < minSpeed) {
                        minSpeed = scores[n] / 100;
                    }
                    n++;
                }
            }
        }
        enemyTotalScore = 0;
        int enemyUnitCount = 0;
        // When centered is set, no enemies are queued this round. Its value is carried into
        // dragMode below and then cleared, so it affects one call only.
        if (!centered) {
            for (int i = 0; i < battleCount2; i++) {
                for (int j = 0; j < battleCount3[i]; j++) {
                    if (battleParams[i][j] > 0) {
                        // The flag is cleared every round. It is set again only by the 25 roll or
                        // by a 126 from pickAttackBonus.
                        cellFlags[i][j][10] = 0;
                        actionIds4[n] = i * 16 + j;
                        scores[n] = rowBonus(actionIds5[i], levels2[i]) * 100 + randomBelow3(rowBonus(actionIds5[i], levels2[i]) * 60);
                        if (scores[n] / 100 > maxSpeed) {
                            maxSpeed = scores[n] / 100;
                        }
                        if (scores[n] / 100 < minSpeed) {
                            minSpeed = scores[n] / 100;
                        }
                        n++;
                        enemyTotalScore += rowBonus(actionIds5[i], levels2[i]);
                        enemyUnitCount++;
                        if (cellFlags[i][j][8] == 0 && cellFlags[i][j][11] == 0) {
                            int attr = getItemValue(actionIds5[i]);
                            if ((attr & 8) != 0 && rollPercent(25)) {
                                cellFlags[i][j][10] = 1;
                            }
                        }
                        if (pickAttackBonus(actionIds5[i]) == 126) {
                            cellFlags[i][j][10] = 1;
                        }
                    }
                }
            }
        }
        // This counts every queued unit, party members included.
        enemySlots = n;
        // Sort units by score, highest first.
        for (int pass = 0; pass < enemySlots - 1; pass++) {
            for (int i = enemySlots - 1; i > pass; i--) {
                if (scores[i - 1] < scores[i]) {
                    int tmp = scores[i];
                    scores[i] = scores[i - 1];
                    scores[i - 1] = tmp;
                    tmp = actionIds4[i];
                    actionIds4[i] = actionIds4[i - 1];
                    actionIds4[i - 1] = tmp;
                }
            }
        }
        // Assumes at least one party member or enemy was queued this round; if partyCount and
        // enemyUnitCount are both zero, this divides by zero. The sum of speeds is averaged and
        // then divided by 8. For example, totals of 240 over 6 units give 240 / 6 / 8 = 5.
        int avgLevel = (totalScore + enemyTotalScore) / (partyCount + enemyUnitCount) / 8;
        // Keeps maxSpeed at least 1 when speeds are not negative, so the division below cannot be
        // by zero and the fastest unit still gets a small offset.
        if (avgLevel > 1) maxSpeed += avgLevel;
        else maxSpeed++;
        turnBase = (battleCount - 1) * 100;
        for (int i = 0; i < enemySlots; i++) {
            // Maps each unit into a 100-tick window after turnBase, with the fastest unit nearest
            // the start. For example, with battleCount 3, turnBase is 200; with maxSpeed 50, a
            // unit of speed 40 gets 200 + (50 - 40) * 100 / 50 = 220.
            actionTimes[i] = turnBase + (maxSpeed - scores[i] / 100) * 100 / maxSpeed;
        }
        // The totals are turned into averages only after avgLevel has used the sums. Each division
        // is skipped when its count is 0.
        if (partyCount > 0) totalScore /= partyCount;
        if (enemyUnitCount > 0) enemyTotalScore /= enemyUnitCount;
        if (centered) {
            dragMode = true;
        } else {
            dragMode = false;
        }
        centered = false;
        battleOver2 = false;
        battleOver3 = false;
    }

    private void dispatchInput(int x, int y) {
        if (handleStateInput(x, y)) return;
        onKeyEvent(x, y);
    }

    private void sleepMillis(long ms) {
        try {
            // An interrupt is swallowed, so the sleep may end early and the thread's interrupt
            // status is cleared.
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    private boolean handleTap(int x, int y, boolean pressed) {
        if (!pressed) {
            return false;
        }
        if (isModalOpen()) {
            // An open modal takes every press, even when it does not act on it.
            if (modalFlags[0]) tryAction(x, y, pressed);
            return true;
        }
        if (mode2 == 0xC) {
            pickTouchZone(x, y);
            return true;
        }
        return false;
    }

    private void resolveItem(int actor, int x, int y, int item) {
        // While timer 10 runs, only weapon items go through. Otherwise the actor fails and the
        // method returns before menuState2 is changed.
        if (statusTimers[actor][10] > 0 && !isWeaponItem(item)) {
            showMessage(getSlotName(actor) + "は" + getItemName2(item) + "を唱えようとしたが失敗した！", true);
            delayFrames(20);
            return;
        }
        menuState2 = getActiveMode();
        int[] salts = new int[4];
        int kind = getCellLevel(item);
        if (kind == 1 || kind == 2 || kind == 8) {
            String[] lines = resolveAction(actor, x, item, salts, true, false);
            showMessage(lines[0], true);
            delayFrames(20);
            for (int i = 1; i < lines.length; i++) {
                if (cardHidden[i]) {
                    startAction(0x11);
                }
                startDraw();
                showMessage(lines[0] + "\n" + lines[i], false);
                // A salt of -1 means no slot is drawn for that line. With 4 salts, resolveAction
                // may return at most 5 lines.
                if (salts[i - 1] != -1) {
                    drawSlot(4, 4, salts[i - 1]);
                }
                consumeRedraw();
                delayFrames(20);
            }
        } else {
            showSpellResult(actor, x, y, item, false);
        }
        // Cleared only on the normal path, after all result lines have been shown.
        menuState2 = -1;
        startDraw();
        drawCursor2(4, 4, false);
        consumeRedraw();
    }

    private void drawListMenu(String[] texts, int startY, int width, int endY) {
        drawListBox(texts, startY, width, endY, null);
    }

    private void drawItemCategory(int y) {
        String header = "";
        switch (getRank(y)) {
            case 1:
                header = "[通常アイテム]";
                break;
            case 2:
                header = "[貴重アイテム]";
                break;
            case 3:
                header = "[武具 - 武器]";
                break;
            case 4:
                header = "[武具 - 鎧]";
                break;
            case 5:
                header = "[武具 - 盾]";
                break;
            case 6:
                header = "[武具 - 兜]";
                break;
            case 7:
                header = "[装飾 - 指輪]";
                break;
            case 8:
                header = "[装飾 - お守り]";
                break;
            case 9:
                header = "[装飾 - 首飾り]";
                break;
        }
        if (isTargetKind(y)) {
            dragging = true;
            if (actionMode == 0) {
                drawTextPair("＊７キーでも切替", 128, 184, Color.rgb(0xAA, 0xFF, 0xFF), Color.rgb(0, 0, 0));
            }
            switch (actionMode) {
                case 1:
                    header = "装備時の変化";
                    break;
                case 2:
                    header = "装備後の能力";
                    break;
                case 3:
                    header = "性能";
                    break;
                case 4:
                    header = "強化された性能";
                    break;
            }
        }
        drawButton(0, 130, 78, 46);
        // The flag is set only for the duration of this one list draw.
        isLoaded = true;
        drawListMenu(windowLabels[1], windowPositions[1][0], windowPositions[1][1], actorIndex2);
        isLoaded = false;
        if (actionMode == 0) {
            drawTextLine(header, 18, 184);
        } else {
            drawTextBox(header, 4, 148);
        }
    }

    private void drawLevelTable(int job, int mode) {
        int rowMax = isLateRank(mode) ? 9 : 6;
        int currentLevel = unitStats[job][17 + mode] & 0xff;
        int y = 40;
        for (int i = 0; i < rowMax; i++) {
            int levelCol, bonusCol, bonusVal;
            // Columns come in pairs per mode. For example, mode 2 reads base columns 3 and 4, and
            // mode 7 reads growth columns 3 and 4. In the base table, mode must be at least 1.
            if (isLateRank(mode)) {
                levelCol = jobGrowthStats[i][0];
                bonusCol = jobGrowthStats[i][(mode - 6) * 2 + 1];
                bonusVal = jobGrowthStats[i][(mode - 6) * 2 + 2];
            } else {
                levelCol = jobBaseStats[i][0];
                bonusCol = jobBaseStats[i][(mode - 1) * 2 + 1];
                bonusVal = jobBaseStats[i][(mode - 1) * 2 + 2];
            }
            // Rows above the current level, taken from the low byte of data, are greyed out.
            boolean locked = levelCol > currentLevel;
            int color = locked ? Color.rgb(0xAA, 0xAA, 0xAA) : getStatusColor();
            // Bonus columns from 6 upward are shown as percentages.
            drawLabelPair("LV" + padLeft(levelCol, 2), "+" + bonusVal + (bonusCol >= 6 ? "%" : ""), y, locked);
            drawTextCentered(statNames[bonusCol], 192, y, color, Color.rgb(0, 0, 0));
            y += 16;
        }
        drawTwoLines(jobNames[mode] + "のレベル", levelLabel(job, 17 + mode), 214);
    }

    private void drawFrame(int x, int y, int w, int h, int highlight) {
        // The top and bottom rows are inset one pixel more than the body, which gives the box
        // clipped corners.
        fillRect(x + 2, y, w - 2, 1, highlight);
        fillRect(x + 1, y + 1, w, h - 2, highlight);
        fillRect(x + 2, y + 1 + (h - 2), w - 2, 1, highlight);
    }

    private int getAttackPower(int actor) {
        int cap = getEquipLevel(unitStats[actor][37]);
        int bonus = countBonus(unitStats[actor][37], 1);
        return clampLevel(cap + bonus);
    }

    private int getCellAttr(int slotIndex) {
        return itemTable[slotIndex & 0xFFF][1] & 0xF;
    }

    private String getButtonLabel() {
        return "ボタン\n 反転";
    }

    private int computeStatTotal(int actor) {
        return unitStats[actor][5] + sumBonus(actor, 5) + getItemLevel2(unitStats[actor][35]) + getItemLevel2(unitStats[actor][38]) + getItemLevel2(unitStats[actor][39]) + getItemLevel2(unitStats[actor][40]) + getItemLevel2(unitStats[actor][41]) + countBonus(unitStats[actor][35], 6) + countBonus(unitStats[actor][38], 6) + countBonus(unitStats[actor][39], 6) + countBonus(unitStats[actor][40], 6) + countBonus(unitStats[actor][41], 6) + totalWidth(79) * getMaxValue(79);
    }

    private String[] buildMessageLines() {
        String[] lines = new String[10];
        int i = 0;
        int idx = pageOffset * 10;
        while (i < 10) {
            // Entries past 600 or with an empty id show as blank lines, so the page always has 10
            // lines.
            if (idx >= 600 || (menuItems[idx] & 0xFFF) == 0) {
                lines[i] = "";
            } else {
                lines[i] = getDisplayName(menuItems[idx] & 0xFFF);
                // Pad the name with spaces so the counts line up.
                int count = (102 - measureText(lines[i])) / 6;
                // For example, a name 60 wide gets (102 - 60) / 6 = 7 spaces.
                while (count-- > 0) {
                    lines[i] += " ";
                }
                // Bits 12 to 19 hold the count and the low 12 bits hold the id. For example,
                // 0x05123 gives id 0x123 and count 5.
                lines[i] += padLeft((menuItems[idx] & 0xFF000) >> 12, 2);
            }
            i++;
            idx++;
        }
        return lines;
    }

    private int findAttackSlot(int actor, int targetIdx, int minPow) {
        int target = -1;
        // Slot 41 holds a single value, so at most one of these five checks can pass. A check
        // passes only when its value is below minPow.
        if (!(getOffset(targetIdx) >= minPow || unitStats[actor][41] != 234)) {
            minPow = getOffset(targetIdx);
            target = 0;
        }
        if (!(getLevelOffset(targetIdx) >= minPow || unitStats[actor][41] != 235)) {
            minPow = getLevelOffset(targetIdx);
            target = 1;
        }
        if (!(getBonus(targetIdx) >= minPow || unitStats[actor][41] != 236)) {
            minPow = getBonus(targetIdx);
            target = 4;
        }
        if (!(getDefenseOffset(targetIdx) >= minPow || unitStats[actor][41] != 237)) {
            minPow = getDefenseOffset(targetIdx);
            target = 2;
        }
        if (!(getCritOffset(targetIdx) >= minPow || unitStats[actor][41] != 238)) {
            minPow = getCritOffset(targetIdx);
            target = 3;
        }
        // lastDamage receives minPow even when nothing matched and -1 is returned.
        lastDamage = minPow;
        return target;
    }

    private String fetchPageText(String url) {
        // "&android=on" is added only when the URL already has a query string.
        byte[] body = downloadPage(url.indexOf("?") >= 0 ? url + "&android=on" : url);
        try {
            // The body is decoded as Shift_JIS and carriage returns are removed. A decoding
            // failure yields an empty string.
            return replaceAll(new String(body, 0, body.length, "SJIS"), "\r", "");
        } catch (Exception e) {
            return "";
        }
    }

    private boolean hasAnyStat(int actor) {
        // Timer slots 4, 7, 10, 11 and 14 are not checked here.
        return statusTimers[actor][1] > 0 || statusTimers[actor][2] > 0 || statusTimers[actor][3] > 0 || statusTimers[actor][5] > 0 || statusTimers[actor][6] > 0 || statusTimers[actor][0] > 0 || statusTimers[actor][12] > 0 || statusTimers[actor][13] > 0 || statusTimers[actor][15] > 0 || statusTimers[actor][16] > 0 || statusTimers[actor][17] > 0 || statusTimers[actor][8] > 0 || statusTimers[actor][9] > 0;
    }

    private boolean tryItemEvent(int item) {
        String label = formatTagged(item);
        switch (item) {
            case 37:
                // Each event needs an exact phase, tile and facing, and sets its flag so it runs
                // only once.
                if (phase != 106 || tileX[0] != 10 || tileY[0] != 20 || partyDir[0] != 1 || flags[266]) {
                    return false;
                }
                showMessage2("ジェフたちは" + label + "を使い、扉の鍵を開くことを試みた！", true);
                drawPlayer();
                refreshMessage();
                showMessage2("なんと、あっさり扉は開いた！", true);
                refreshMessage();
                flags[266] = true;
                selectCardById(37);
                startDraw();
                resetSelection();
                consumeRedraw();
                sleepFor(1000);
                startAction(0x9);
                break;

            case 40:
                if (phase == 70 && tileX[0] == 4 && tileY[0] == 28 && partyDir[0] == 1 && !flags[270]) {
                    showMessage2("ジェフたちは" + label + "を使い、壁を崩し始めた！", true);
                    drawPlayer();
                    refreshMessage();
                    startAction(0xF);
                    showMessage2("なんと、見事に壁は崩れた！", true);
                    refreshMessage();
                    flags[270] = true;
                } else if (phase == 70 && tileX[0] == 7 && tileY[0] == 9 && partyDir[0] == 1 && !flags[271]) {
                    showMessage2("ジェフたちは" + label + "を使い、壁を崩し始めた！", true);
                    drawPlayer();
                    refreshMessage();
                    startAction(0xF);
                    showMessage2("なんと、見事に壁は崩れた！", true);
                    refreshMessage();
                    flags[271] = true;
                } else {
                    // The digging event does not check facing, and it returns before
                    // resetSelection2.
                    if (phase == 80 && tileX[0] == 20 && tileY[0] == 22 && !flags[275]) {
                        showMessage2("ジェフたちは" + label + "を使い地面を掘ってみた！", true);
                        drawPlayer();
                        refreshMessage();
                        startAction(0xF);
                        showMessage2("足元に変化はなかったが、何か大きな音がした！", true);
                        refreshMessage();
                        flags[275] = true;
                        sleepFor(500);
                        showStatusMessage();
                        return true;
                    }
                    return false;
                }
                startDraw();
                resetSelection();
                consumeRedraw();
                sleepFor(1000);
                break;

            default:
                return false;
        }
        resetSelection2();
        showStatusMessage();
        return true;
    }

}
