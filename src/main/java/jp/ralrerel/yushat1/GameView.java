package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private boolean useBonus;
    private int targetIndex;
    private int enemyCount3;
    private int attackPowerValue;
    private boolean actionPending;
    private int cursorSlot;
    private int cursorIndex2;
    private int phase;
    private int rowCount;
    private boolean blink;
    private int lives;
    private boolean unlockNotice;
    private int bonusType;
    private String message2;
    private int attribute;
    private boolean dirty;
    private boolean dirty2;
    private boolean dirty3;
    private int cellCode;
    private boolean allClosed;
    private boolean dirty5;
    private int actionMode;
    private int selectedEvent;
    private int menuIndex4;
    private int boardSize;
    private boolean saveLocked;
    private byte storyUnlock;
    private Sprite bgSprite;
    private boolean blinking;
    private int scrollOffset3;
    private int cameraX;
    private boolean soundOn;
    private int lastPosition;
    private boolean autoPlay;
    private Sprite currentSprite;
    private int fadeLevel;
    private Sprite overlaySprite;
    private int effectPower;
    private Sprite cursorSprite;
    int frame2;
    private boolean isLoaded;
    private int cursorAnchorX;
    private int attackPower4;
    private int blinkPhase;
    private boolean isGameOver;
    private Sprite windowSprite;
    private boolean blink2;
    private boolean autoDraw;
    private boolean alwaysShow;
    private long startTime4;
    private boolean inMenu;
    private boolean menuLocked;
    private Sprite iconSprite;
    private int currentStage;
    private int slotType;
    private boolean battleAuto;
    private int quantity;
    private boolean fleeing;
    private int scrollOffset;
    private boolean battleWon;
    private int baseLevel;
    private boolean hasKey;
    public int screenWidth;
    private boolean openPhase;
    public int screenHeight;
    private final int[] elementWeights = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 512, 192, 0
    };
    private boolean unlockFlags[] = new boolean[15];
    private int partyX[] = new int[5];
    private int partyY[] = new int[5];
    private int partyDir[] = new int[5];
    private int enemyIds[];
    private int levels[];
    private int[] enemyExp;
    private Sprite[] sprites;
    private int enemyMp[];
    private int eventKinds[];
    private int[] cellActions;
    private int[] mpValues;
    private int[] cellEvents;
    private int slotIds[];
    private boolean[] flags;
    private int counters[];
    private int unitStats[][];
    private long[][] unitTimes;
    private int unitSlots[][];
    private int[] menuModes;
    private int[] subCursors;
    private final String[] labels;
    private int[] itemCounts;
    private int actionKinds[];
    private int statusTimers[][];
    private Thread gameThread;
    private boolean[] statusDirty;
    private long timestamps[];
    private int[] levelTable;
    private boolean argFlags[];
    private String iconTexts[];
    private int phase2;
    private int itemTable[][];
    private int itemTable2[][];

    private void handleAction(int action) {
        // Save (6) and action 7 must work even when checkItems() would otherwise take over, so
        // they skip that early exit.
        if (action != 6 && action != 7 && checkItems()) {
            return;
        }
        boolean handled = false;
        switch (action) {
            case 15:
                // Outside phases -2 and -1 the escape needs item 30; without it the action is
                // ignored.
                if (phase != -2 && phase != -1 && !hasItem(30)) {
                    return;
                }
                startAction(0);
                useEscapeItem();
                return;
            case 6:
                // Saving is only possible from phase2 12 and while saveLocked is clear; otherwise
                // the press does nothing.
                if (!saveLocked && phase2 == 12) {
                    startAction(0);
                    if (isSaveBlocked()) {
                        showMessage3("今は保存出来ない！", true);
                        refreshMessage();
                        return;
                    }
                    showMessage3("保存中…", true);
                    saveGame();
                    showMessage3("保存しました！", true);
                    refreshMessage();
                }
                return;
            case 7:
                break;
            case 8:
                openSubMenu();
                phase2 = 20;
                return;
            case 17:
                // Without flags[724], action 17 only boards when phase is 1 and item 31 is held.
                // With the flag set it falls into the examine branch below.
                if (!flags[724]) {
                    if (phase == 1 && hasItem(31)) {
                        startAction(0);
                        boardAirplane();
                    }
                    return;
                }
                // 乗っている間は調べるのと同じ処理
            case 1: {
                int playerX = partyX[0];
                int playerY = partyY[0];

                if (checkHiddenEvent()) return;

                // While flags[724] is set, examining means trying to get off. That is only allowed
                // where isWeaponType accepts the current tile, and landing reloads the stage at
                // that spot.
                if (flags[724]) {
                    if (isWeaponType(partyX[0], partyY[0])) {
                        stopMusic();
                        fadeIn();
                        flags[724] = false;
                        loadStage(partyX[0], partyY[0], phase);
                        fadeOutScreen();
                        showStatusMessage();
                        return;
                    }
                    showMessage3("ここでは降りられない！！", true);
                    refreshMessage();
                    return;
                }

                // 足元を検索
                int i = findItem(playerX, playerY, 0);
                if (i == -1) {
                    // 向いている方向の一歩先を検索
                    int ii = 3;
                    switch (partyDir[0]) {
                        case 1:
                            playerY--;
                            break;
                        case 2:
                            playerX++;
                            ii = 6;
                            break;
                        case 3:
                            playerY++;
                            ii = 4;
                            break;
                        case 4:
                            playerX--;
                            ii = 5;
                            break;
                        default:
                            ii = 0;
                            break;
                    }
                    // Kind 1 on the tile ahead wins over the facing-specific kind.
                    i = findItem(playerX, playerY, 1);
                    if (i == -1) {
                        i = findItem(playerX, playerY, ii);
                    }
                    // With no event found, these tile codes still count as locked doors, so the
                    // player gets the missing-key message instead of the chest search.
                    if (i == -1 && (getNextIndex() == 68 || getNextIndex() == 69 || getNextIndex() == 83
                            || getNextIndex() == 84 || getNextIndex() == 67)) {
                        startAction(0);
                        showMessage3("扉に合う鍵を持っていない！", true);
                        refreshMessage();
                        return;
                    }
                    if (i == -1 && searchChest()) {
                        return;
                    }
                }
                if (i != -1) {
                    cursorIndex2 = i;
                    cursorSlot = i;
                    switch (eventKinds[i]) {
                        case 2:
                            startAction(0);
                            // Once the flag indexed by cellEvents[i] is set, the cell runs
                            // slotIds[i] instead of cellActions[i].
                            selectedEvent = flags[cellEvents[i]] ? slotIds[i] : cellActions[i];
                            // 本棚
                            if (getCellCode(playerX, playerY) == 66) {
                                drawMessage(getCurrentName()
                                        + "は、本棚の気になる本を手に\n"
                                        + "とってみた！", true);
                                drawPlayer();
                                refreshMessage();
                                startAction(0);
                            }
                            if (startEvent(selectedEvent))
                                handled = true;
                            break;
                        case 4:
                            // 宝箱
                            if (!flags[cellEvents[i]]) {
                                startAction(9);
                                // When openChest returns true, the method leaves before the gold
                                // clamp and the command-menu setup.
                                if (openChest(i))
                                    return;
                            } else {
                                startAction(0);
                                showMessage3("宝箱は既に開けられている…", true);
                                refreshMessage();
                            }
                            handled = true;
                            break;
                        case 5:
                            // 扉
                            if (!flags[mpValues[i]] && cellEvents[i] != getCellCode(playerX, playerY)) {
                                // Key id 0 never opens a door, even if hasItem(0) is true.
                                if (!hasItem(cellActions[i]) || cellActions[i] == 0) {
                                    startAction(0);
                                    showMessage3("扉に合う鍵を持っていない！", true);
                                } else {
                                    startAction(9);
                                    flags[mpValues[i]] = true;
                                    updateBothSides(playerX, playerY);
                                    startDraw();
                                    resetSelection();
                                    consumeRedraw();
                                    showMessage3(getCurrentName()
                                            + "は扉を開けた！", true);
                                }
                                refreshMessage();
                                handled = true;
                            }
                            break;
                        case 6:
                            // 調べる場所（たんす・つぼ・足元など）
                            if (flags[mpValues[i]]) {
                                int s = getNextIndex();
                                if (s == 65 || s == 226 || s == 227) {
                                    searchChest();
                                    handled = true;
                                }
                            } else {
                                String action1;
                                boolean paused3;
                                switch (getNextIndex()) {
                                    case 65:
                                        action1 = "たんす";
                                        paused3 = false;
                                        break;
                                    case 218:
                                        action1 = "井戸の中";
                                        paused3 = true;
                                        break;
                                    case 226:
                                        action1 = "たる";
                                        paused3 = false;
                                        break;
                                    case 227:
                                        action1 = "つぼ";
                                        paused3 = false;
                                        break;
                                    default:
                                        action1 = flags[723] ? "海の中" : "足元";
                                        paused3 = true;
                                        break;
                                }
                                // The canSelect gate applies only to spots with paused3 set (well,
                                // sea or ground). Furniture is always searched.
                                if (!paused3 || !canSelect(mpValues[i])) {
                                    int s = getNextIndex();
                                    if (s != 65 && s != 226) {
                                        startAction(0);
                                    } else {
                                        startAction(9);
                                    }
                                    // The flag is set before the result is shown, so a trap or
                                    // empty result also uses up the spot.
                                    flags[mpValues[i]] = true;
                                    showMessage3(getCurrentName()
                                            + "は" + action1 + "を調べた！", true);
                                    drawPlayer();
                                    refreshMessage();
                                    startAction(0);
                                    if (phase == -2)
                                        updateBothSides(playerX, playerY);

                                    int found = cellEvents[i];
                                    // 254 and -2 both mark a trap. The method returns right after
                                    // starting the battle, so the gold clamp below does not run.
                                    if (found == 254 || found == -2) {
                                        // 罠
                                        appendLog("罠にかかった！");
                                        showMessage3(paused3
                                                ? "なんと、魔物が地面からあらわれた！"
                                                : action1 + "には魔物が入っていた！", true);
                                        refreshMessage();
                                        setupBoard(getSpriteIndex(1), false, true);
                                        initGame();
                                        return;
                                    }
                                    // Values of 20 and up are paid out as gold. Lower values are
                                    // an item count for cellActions[i].
                                    if (found >= 20) {
                                        // お金
                                        counters[0] += found;
                                        showMessage3(cellEvents[i]
                                                + "G を手に入れた！", true);
                                        appendLog(cellEvents[i]
                                                + "G を手に入れた！");
                                    } else {
                                        // アイテム
                                        String count = "";
                                        // Counts of 1 or less are stored back as 1, and the
                                        // message then leaves out the count. For example, a stored
                                        // 0 becomes one item with no "個" text.
                                        if (found > 1)
                                            count = cellEvents[i] + "個";
                                        else
                                            cellEvents[i] = 1;
                                        showMessage3(paused3
                                                ? "なんと、" + describeEntry(cellActions[i])
                                                + "を" + count + "見つけた！"
                                                : action1 + "には"
                                                + describeEntry(cellActions[i]) + "が"
                                                + count + "入っていた！", true);
                                        drawPlayer();
                                        refreshMessage();
                                        startAction(0);
                                        onTouchEmpty(cellActions[i], mpValues[i]);
                                        showMessage3(getCurrentName()
                                                + "は" + formatTagged(cellActions[i])
                                                + "を" + count + "ふくろに入れた！", true);
                                        queueCommands(cellActions[i], cellEvents[i]);
                                        appendLog(getDisplayName(cellActions[i])
                                                + "を" + count + "手に入れた！");
                                        if (isBlockedCommand(cellActions[i]))
                                            startSpecial(19);
                                    }
                                    refreshMessage();
                                    handled = true;
                                }
                            }
                            break;
                        case 7:
                            if (canStand(cellActions[i])) {
                                startAction(0);
                                currentStage = cellActions[i];
                                menuIndex4 = 0;
                                boardSize = 0;
                                subCursors[0] = 0;
                                switch (getItemRank(currentStage)) {
                                    case 4: {
                                        int j = mpValues[i];
                                        int multiplier = 1;
                                        // A zero cellEvents[i] is read as 1. For example, mpValues
                                        // 30 with cellEvents 3 gives targetIndex 90, and with
                                        // cellEvents 0 it gives 30.
                                        if (cellEvents[i] != 0) {
                                            multiplier = cellEvents[i];
                                        }
                                        targetIndex = identity(targetIndex = j * multiplier);
                                        menuModes[0] = 31;
                                    }
                                    break;
                                    case 5:
                                        setSoftLabels("", "");
                                        showMessage3("神の教会へようこそ！　私たちは\n"
                                                + "いつでも旅人の味方です。",
                                                true);
                                        drawPlayer();
                                        refreshMessage();
                                        menuModes[0] = 32;
                                        break;
                                    default:
                                        enemyCount3 = 1;
                                        scrollOffset = 0;
                                        hasKey = false;
                                        battleWon = false;
                                        slotType = getSlotType(getEnabledIds()[0]);
                                        allClosed = isTargetKind(getEnabledIds()[0]);
                                        menuModes[0] = 22;
                                        break;
                                }
                                phase2 = 15;
                                handled = true;
                            }
                            break;
                    }
                    // 所持金の上限
                    counters[0] = counters[0] >= 99999 ? 99999 : counters[0];
                    if (handled)
                        return;
                }
                // Nothing handled the examine, so it falls through to opening the command menu,
                // unless menuLocked is set.
                if (menuLocked) return;
                break;
            }
            default:
                // Unknown actions only clear the pending flag and open nothing.
                actionPending = false;
                return;
        }
        // Reached by action 7 and by an examine that found nothing. It resets all menu cursors
        // before showing the top command menu.
        startAction(0);
        menuIndex4 = 0;
        boardSize = 0;
        menuModes[0] = 0;
        subCursors[0] = 0;
        phase2 = 15;
        actionMode = 0;
        setSoftLabels("全閉", "戻る");
    }

    private void applyUnlock(String key) {
        String message;
        // An unrecognised key changes no flags but still calls saveSettings.
        if (key.equals("yushat1.story1")) {
            storyUnlock = 1;
            unlockFlags[0] = true;
            message = "ストーリーを解放しました。";
            message2 = message;
        } else if (key.equals("yushat1.shuren")) {
            unlockFlags[1] = true;
            message = "鍛錬の宝珠の入手資格を得ました。\n最初の街で手に入れてください。";
            message2 = message;
        }
        saveSettings();
        // Moving from phase2 9 to 10 raises unlockNotice so the new message is shown.
        if (phase2 == 9) {
            phase2 = 10;
            unlockNotice = true;
        }
    }

    private void refreshMessage() {
        flushMessage(-1);
    }

    private int getStepSize() {
        return 1;
    }

    private void resetCursor(int i) {
        queueCommand(4, i);
    }

    private void clearVisited() {
        // Clears only the first 16 entries, so argFlags needs at least 16 of them.
        for (int i = 0; i < 16; i++) {
            argFlags[i] = false;
        }
    }

    private void drawBook(int i, boolean flag) {
        drawCardBox(116, 64, 120, 28);
        if (flag) {
            drawTextLine("書残" + padLeft(totalWidth(23), 2) + "個", 182, 72);
        }
        drawTextLine(jobNames[unitStats[i][54]], 126, 72);
    }

    private void drawLabel(String s, int i, int j, int k) {
        int i1 = getStatusColor();
        // Bit 0x20000000 in k overrides the status colour with green.
        if ((k & 0x20000000) != 0) {
            i1 = Color.rgb(0, 255, 0);
        }
        drawTextPair(s, i, j, i1, Color.rgb(0, 0, 0));
    }

    private void resetScroll() {
        layoutPartyPositions(0);
    }

    private void toggleEquipped(int i) {
        // When slot 37 holds a rank-3 entry, it swaps places with slot 35 and nothing else
        // changes.
        if (getRank(unitStats[i][37]) == 3) {
            int j = unitStats[i][35];
            unitStats[i][35] = unitStats[i][37];
            unitStats[i][37] = j;
            return;
        }
        int k = -1;
        int l = -1;
        // Bit 0x10000000 marks the slot entry now in use, and the 0xefffffff mask strips it back
        // to the plain id. l ends on the last rank-3 entry without the mark, and this path expects
        // at least one to exist.
        for (int i1 = 0; i1 < countNonEmpty(i); i1++) {
            if (getRank(getTileValue(i, i1)) == 3) {
                int j1 = unitSlots[i][i1];
                if ((j1 & 0x10000000) == 0) {
                    l = i1;
                    continue;
                }
                if ((j1 & 0x10000000) != 0 && unitStats[i][35] == (j1 & 0xefffffff)) {
                    k = i1;
                }
            }
        }
        // Only the marked entry whose id matches the current slot 35 value is unmarked before the
        // new one is taken.
        if (k != -1) {
            unitSlots[i][k] &= 0xefffffff;
        }
        unitStats[i][35] = unitSlots[i][l];
        unitSlots[i][l] |= 0x10000000;
    }

    private String describeBonuses(int i) {
        // Bonus kinds 1 to 10 are listed in a fixed order. Zero or negative totals are left out,
        // each part ends with a space, and the result is "" when none apply. Kinds 7 to 10 are
        // percentages.
        int j = countBonus(i, 1);
        String s = "";
        if (j > 0) {
            s = s + "力: +" + j + " ";
        }
        int k = countBonus(i, 2);
        if (k > 0) {
            s = s + "身守: +" + k + " ";
        }
        int l = countBonus(i, 3);
        if (l > 0) {
            s = s + "賢: +" + l + " ";
        }
        int i1 = countBonus(i, 4);
        if (i1 > 0) {
            s = s + "素早: +" + i1 + " ";
        }
        int j1 = countBonus(i, 5);
        if (j1 > 0) {
            s = s + "最大HP: +" + j1 + " ";
        }
        int k1 = countBonus(i, 6);
        if (k1 > 0) {
            s = s + "最大MP: +" + k1 + " ";
        }
        int l1 = countBonus(i, 7);
        if (l1 > 0) {
            s = s + "物耐: +" + l1 + "% ";
        }
        int i2 = countBonus(i, 8);
        if (i2 > 0) {
            s = s + "ブ耐: +" + i2 + "% ";
        }
        int j2 = countBonus(i, 9);
        if (j2 > 0) {
            s = s + "魔耐: +" + j2 + "% ";
        }
        int k2 = countBonus(i, 10);
        if (k2 > 0) {
            s = s + "特耐: +" + k2 + "% ";
        }
        return s;
    }

    private int getAdjustedValue(int i, int j) {
        int k = getFallbackValue(i);
        switch (k) {
            // A fallback of -3 mirrors j around 190: j 10 gives 180. Fallbacks -1 and -2 shift by
            // 136, and any other fallback is added to j.
            case -3:
                return 190 - j;

            case -2:
            case -1:
                return j + 136;
        }
        return j + getFallbackValue(i);
    }

    private int takeStatValue(int i, int j) {
        // The sum is taken between resetSlot and clearSlot2, so it sees the slot only in its reset
        // state.
        resetSlot(i, j);
        int k = sumUnitStats(i);
        clearSlot2(i);
        return k;
    }

    private String describeStatus(int i) {
        String s = "";
        // The result is always three characters: life or timer, sleep state, then the illusion
        // timer. A state of exactly 2 shows "死" first.
        if (unitStats[i][47] == 2) {
            s += "死";
        } else {
            s += statusTimers[i][20] > 0 ? "召" :
                    statusTimers[i][6] > 0 ? "疾" :
                            "--";
        }
        int state = unitStats[i][47];
        // When several bits are set, 0x40 wins over 8, and 8 wins over 4.
        if ((state & 0x40) != 0) {
            s += "絶";
        } else if ((state & 8) != 0) {
            s += "深";
        } else if ((state & 4) != 0) {
            s += "眠";
        } else {
            s += "--";
        }
        s += statusTimers[i][11] > 0 ? "幻" : "--";
        return s;
    }

    private int getAttackBonus(int i) {
        // A rank-3 entry in slot 37 gives no attack bonus.
        if (getRank(unitStats[i][37]) == 3)
            return 0;
        return getSkillBonus(unitStats[i][37]) + countBonus(unitStats[i][37], 2);
    }

    private int calcDamage2(int i, int j) {
        int k = itemTable2[enemyIds[i]][6];
        // Bits 8 to 11 of column 6, scaled by ten, give 0 to 150. For example, 0x0300 gives 30.
        int l = (k >> 8) & 0xf;
        l *= 10;
        int k1 = 0;
        // The level term is only added while useBonus is set. Level 5 adds 70.
        if (useBonus)
            k1 = (levels[i] + 65);
        int i1 = computeDamageValue(i, j, l, k1, 5);
        return i1;
    }

    private boolean isRareItem(int i) {
        // Only the low 12 bits pick the row, so flag bits above 0xfff, such as 0x10000000, do not
        // matter.
        return (itemTable[i & 0xfff][1] & 32) != 0;
    }

    private boolean hasElement(int i, int j) {
        // Each of the four packed values is matched on its hundreds part, for example 312 gives 3.
        return getPackedValue(i, 0) / 100 == j ||
                getPackedValue(i, 1) / 100 == j ||
                getPackedValue(i, 2) / 100 == j ||
                getPackedValue(i, 3) / 100 == j;
    }
}
