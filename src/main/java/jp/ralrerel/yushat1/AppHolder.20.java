package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceViewベースのゲーム画面。
 * 描画・入力・ゲームロジックを扱う。
 */
class AppHolder extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {

    /** 描画エンジン */
    public static Painter engine;

    private boolean battleFlag;
    private boolean paused;
    private int cursorIndex;
    private int dataVersion;
    private int sortMode;
    private int actorIndex;
    private boolean quantityChanged;
    private int gold;
    private int phase;
    private boolean finished;
    private int keyState;
    private boolean active2;
    private int flagValue;
    private int level;
    private boolean flagSet;
    private boolean dirty3;
    private int menuIndex3;
    private int currentActor;
    private boolean soundOn;
    private Sprite cursorSprite;
    private boolean isReady;
    private int activeSide;
    private int zoomPercent;
    private int menuIndex4;
    private int gold2;
    private boolean isLoaded;
    private boolean autoPlay;
    private boolean useBonus;
    private byte fillByte;
    private Sprite currentSprite;
    private boolean boost;
    private int rowCount;
    private int baseDamage;
    private int bonusCount;
    private boolean hasAlert;
    private String message3;
    private boolean blink;
    private long savedTime;
    private int boxX;
    private int dataCount;
    private int cellWidthValue;
    private Sprite backSprite;
    private int actionCount2;
    private int itemCount2;
    private int cellH;
    private int enemyCount;
    private int enemyCount2;
    private boolean hasMusic;
    private int bonusValue2;
    private Sprite iconImage;
    private int cameraX;
    private int remaining;
    private int pageOffset;
    private Sprite background;
    private int enemyTurns;
    private String enemyName;
    private int hotIndex;
    int frame2;
    private boolean confirmed;
    private int levelSum;
    private int totalCount;
    private int cellBase;
    private boolean showText;
    private Sprite overlaySprite;
    private boolean animating;
    private boolean activeFlag;
    private int moveIndex;
    private int cursorX2;
    private int itemCount4;
    private boolean isMessageShown;
    private int baseScore;
    private int columnIndex;
    private int pageIndex2;
    private int cursorY3;
    private Sprite bitmapSource;
    private int advance;
    private Sprite markerSprite;
    private int enemyCount3;
    private volatile boolean running2;
    private boolean specialActive;
    private int lives;
    private boolean flashing;
    private int goodBonus;
    private boolean touchHeld;
    private int enemyIndex2;
    private boolean hovering;
    private float alpha;
    private int blinkPhase;
    private boolean centered;
    private boolean isPlaying;
    private boolean specialUnlocked;
    private int matchScore;
    private boolean cursorLocked;
    private boolean isConfirmed;
    private boolean useGoodTone;
    public int screenHeight;
    private boolean isCritical;
    private Painter renderer;
    final int[] keyCodes = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
    private int itemKinds[] = new int[7];
    private int partyStats[] = new int[7];
    private Sprite sprites2[] = new Sprite[2];
    private int enemyIds[];
    private int itemCounts2[][];
    private int levels[];
    private int itemCounts4[];
    private int activeFlags[];
    private Sprite sprites[];
    private int animFrames[][];
    private int itemCounts5[];
    private int exp[];
    private int menuItems[];
    private boolean flags[];
    private int counters[];
    private int unitStats[][];
    private boolean hasItem[];
    private int unitSlots[][];
    private int itemFlags[];
    private int cellActions[];
    private long timers[];
    private int commandArgs[];
    private int effectTimers[];
    private boolean argFlags[];
    private int moveCount2;
    private long timeStamps[];
    private boolean slotActive[];
    private int attackValues[];
    private int atk[];
    private int slotValues[];
    private int rowValues[];
    private boolean dead[];
    private boolean activeSlots[];
    private long eventTimes[];
    private int itemTable2[][];

    private boolean setupBoard(int encounterId, boolean dailyMode, boolean specialFlag) {
        battleFlag = false;
        isCritical = dailyMode;
        itemCount4 = encounterId;
        int encounterData[] = createEncounter(encounterId, dailyMode);
        int temp[] = new int[encounterData.length];
        dataCount = 0;
        enemyCount = 0;
        baseScore = 0;
        cursorIndex = -1;
        int k1 = 0;

        // 日替わりでなければ編成の並びを重複なしでシャッフルする
        for (int k = 0; k < encounterData.length; k += 3) {
            int l;
            if (dailyMode) {
                l = k / 3;
            } else {
                while ((k1 & 1 << (l = randomBelow2(encounterData.length / 3))) != 0) ;
                k1 |= 1 << l;
            }
            temp[k] = encounterData[l * 3];
            temp[k + 1] = encounterData[l * 3 + 1];
            temp[k + 2] = encounterData[l * 3 + 2];
        }

        // Each triple is read as unit id, unit count and level. Every unit adds one attack entry
        // and one to dataCount.
        for (int l = 0; l < encounterData.length; l += 3) {
            int i1 = temp[l];
            int j1 = temp[l + 1];
            int k1_inner = temp[l + 2];
            levels[l / 3] = k1_inner;

            for (int l1 = 0; l1 < j1; l1++) {
                dataCount++;
                itemCounts2[l / 3][l1] = getUnitAttack(i1, levels[l / 3]);
            }

            enemyCount++;
            enemyIds[l / 3] = i1;
            itemCounts4[l / 3] = j1;
        }

        // The plural suffix follows the number of units, not the number of groups.
        enemyName = dataCount <= 1 ? "" : "たち";
        recalcTotal();
        actionCount2 = 0;
        lives = 0;
        // When this check fails the method returns false, but the enemy tables and totals above
        // have already been overwritten.
        if (computeRating() || dailyMode || specialFlag) {
            saveSettings(true);

            if ((phase == 1 || phase == 2) && !dailyMode && !specialFlag && getAverageLevel() >= 10 && (checkSpecial() || specialUnlocked)) {
                int i2 = pickDefault(baseScore);

                // The first group becomes a single level-0 unit of the picked id. With two or more
                // groups, only two are kept and the second is cut to one unit; it keeps its id and
                // its first attack value.
                if (enemyCount == 1) {
                    enemyIds[0] = i2;
                    itemCounts2[0][0] = getUnitAttack(i2, 0);
                    levels[0] = 0;
                    itemCounts4[0] = 1;
                } else {
                    enemyCount = 2;
                    enemyIds[0] = i2;
                    itemCounts2[0][0] = getUnitAttack(i2, 0);
                    levels[0] = 0;
                    itemCounts4[0] = 1;
                    itemCounts4[1] = 1;
                }

                counters[26] = 0;
                recalcTotal();
            }

            int x = 0;
            int j2 = 0;

            for (int i = 0; i < enemyCount; i++) {
                int k2 = enemyIds[i];
                int l2 = itemCounts4[i];

                sprites[i] = loadEnemyImage(k2);

                for (int j = 0; j < l2; j++) {
                    x += sprites[i].getWidth();
                    j2 = sprites[i].getWidth() / 2 < 4 ? sprites[i].getWidth() / 2 : 4;
                    x += j2;
                }
            }

            // Centres the row on the 240-pixel width. Each unit adds its width plus a gap of half
            // its width, capped at 4, and the last gap is taken back off. Two 40-pixel units give
            // x = 88, a span of 84 and a left edge of 78.
            animFrames[0][0] = (240 - (x - j2)) / 2;
            enemyIndex2 = encounterId;
            // The | does not short-circuit, so rollHundred is called even when specialFlag is
            // already true. The whole value is false in daily mode.
            isConfirmed = !isCritical && specialFlag | rollPercent(-advance * 3);
            centered = !isCritical && !isConfirmed && rollPercent(advance + 2);
            isPlaying = false;
            paused = false;
            isMessageShown = false;
            centered = itemCount4 == 80;
            remaining = enemyCount;

            for (int i = 0; i < enemyCount; i++) {
                activeFlags[i] = itemCounts4[i];
            }

            clearCounters();
            clearTables();
            menuIndex3 = 0;
            currentActor = 0;
            cameraX = 0;
            backSprite = loadStageImage();
            // Painter calls made through renderer until the restore go to a Painter on
            // bitmapSource. The previous renderer is put back afterwards, so later drawing keeps
            // its target.
            Painter prevRenderer = renderer;
            renderer = new Painter(bitmapSource);
            renderer.drawRegion(sprites2[blinkPhase], 0, 0, 10, 10, 240, 240);
            renderer.drawImage(backSprite, 0, 53);
            // 背景の上下に枠線を引く
            fillRect(0, 51, 240, 1, Color.rgb(0, 0, 0));
            fillRect(0, 52, 240, 1, Color.rgb(255, 255, 255));
            fillRect(0, 53, 240, 1, Color.rgb(0, 0, 0));
            fillRect(0, 173, 240, 1, Color.rgb(0, 0, 0));
            fillRect(0, 174, 240, 1, Color.rgb(255, 255, 255));
            fillRect(0, 175, 240, 1, Color.rgb(0, 0, 0));
            renderer = prevRenderer;
            onUnitChanged(enemyIndex2);
            return true;
        } else {
            return false;
        }
    }

    private boolean checkItems() {
        int j = 0;

        int k;
        for (k = 0; k < 100; k++) {
            if (timers[k] == 0L) {
                j++;
            }
        }

        int i1;
        // k is reset to 0 here and reused to count free entries among the 600 itemFlags.
        for (int i = k = 0; i < 600; i++) {
            if (itemFlags[i] == 0) {
                k++;
            }
        }

        // Equipment space is checked first. Fewer than 3 free msgTimers entries, or fewer than 5
        // free bag entries, counts as full, and the method then returns true.
        if (j < 3) {
            drawLabel("", "");
            showPrompt("持ち物がいっぱいです！\n武具・アクセサリーを減らしてください。");
            refreshMessage();
            showStatusMessage();
            i1 = 1;
        } else if (k < 5) {
            drawLabel("", "");
            showPrompt("ふくろの中がいっぱいです！\nアイテムを少し減らしてください。");
            refreshMessage();
            showStatusMessage();
            i1 = 1;
        } else {
            i1 = 0;
        }

        return i1 != 0;
    }

    private boolean handleKey(int key, int action) {
        if (active2) {
            int itemId = menuItems[pageIndex2 * 7 + columnIndex];
            // While a quantity is being chosen, actions 4 and 5 wrap the count within 1 to
            // calcLevelCount(itemId). With a maximum of 3, stepping down from 1 gives 3 and
            // stepping up from 3 gives 1. Action 7 leaves the mode at 1; other actions fall
            // through.
            if (key == 606) {
                switch (action) {
                    case 2:
                    case 3:
                    case 6:
                    case 9:
                    case 11:
                        return false;

                    case 4:
                        level = level <= 1 ? calcLevelCount(itemId) : level - 1;
                        quantityChanged = true;
                        return false;

                    case 5:
                        level = level >= calcLevelCount(itemId) ? 1 : level + 1;
                        quantityChanged = true;
                        return false;

                    case 7:
                        level = 1;
                        active2 = false;
                        quantityChanged = true;
                        return true;

                    default:
                        break;
                }
            }
        }

        // These actions are settled the same way for every key before the key switch.
        switch (action) {
            case 2:
            case 3:
                return true;

            case 4:
            case 5:
            case 9:
            case 11:
                columnIndex = 0;
                return true;

            default:
                break;
        }

        switch (key) {
            case 597:
            case 602:
                switch (action) {
                    case 1:
                        return true;

                    case 6:
                        sortMode ^= 1;
                        return true;

                    case 7:
                        showStatusMessage();
                        return true;

                    default:
                        return false;
                }

            case 599:
                if (action != 1)
                    return false;
                if (bonusCount == 0) {
                    message3 = getDisplayName(currentSlotIndex());
                }
                return true;

            case 604:
                if (action != 1)
                    return false;
                if (bonusCount == 0) {
                    int i = itemKinds[gold] != 4 ? unitSlots[itemKinds[gold]][partyStats[gold]] : itemFlags[partyStats[gold]];
                    // Bits 20 to 27 of the entry hold a 1-based msgTimers index.
                    int j = (i & 0xff00000) >> 20;
                    // 下位8ビットの値を取り出してクリアする
                    int k = (int) (timers[j - 1] & 0xffL);
                    timers[j - 1] &= ~0xffL;

                    // The mapping is 4 to 3, 5 and 6 to 4, 7 and 8 to 5, and 9 to 6; other values
                    // are unchanged. The result sets both the count in the text and the number of
                    // resetCursor calls.
                    switch (k) {
                        default:
                            break;

                        case 4:
                            k = 3;
                            break;

                        case 5:
                        case 6:
                            k = 4;
                            break;

                        case 7:
                        case 8:
                            k = 5;
                            break;

                        case 9:
                            k = 6;
                            break;
                    }

                    message3 = getDisplayName(i) + " と 光輝石" + k + "個";
                    for (; k > 0; k--)
                        resetCursor(28);
                }
                return true;

            case 606: {
                int itemId = menuItems[pageIndex2 * 7 + columnIndex];
                switch (action) {
                    case 1:
                        boolean aflag[] = computeEnabledSlots();
                        if (!aflag[columnIndex]) {
                            return false;
                        }
                        // Quantity mode opens only when finished is set, outside column 7, when at
                        // least two can be chosen, when the mode is not already open, and for ids
                        // outside 67 to 79.
                        if (finished && columnIndex != 7 && calcLevelCount(itemId) >= 2 && !active2 && (67 > itemId || itemId > 79)) {
                            active2 = true;
                            level = 1;
                            startAction(0);
                            return false;
                        }
                        return true;

                    case 6:
                        if (finished) {
                            // With finished set, the filter only toggles between 12 and 0.
                            // Otherwise it steps from 0 to 12 and wraps, skipping filters for
                            // which isHiddenByFilter is true.
                            enemyCount3 = enemyCount3 != 12 ? 12 : 0;
                            return true;
                        }
                        do {
                            if (enemyCount3 >= 12)
                                enemyCount3 = 0;
                            else
                                enemyCount3++;
                        } while (isHiddenByFilter(itemId));
                        return true;

                    case 7:
                        // The first press returns the filter to 12; only a press while it is
                        // already 12 shows the status message.
                        if (enemyCount3 != 12) {
                            enemyCount3 = 12;
                            return true;
                        }
                        showStatusMessage();
                        return true;

                    default:
                        return false;
                }
            }

            default:
                return true;
        }
    }

    private void updatePage(int i) {
        itemCount2 = countNonEmpty(actorIndex);
        // Pages hold 10 entries. For example, 25 entries give a last page of 2 and a last row
        // index of 4 on that page. With no entries, Java division gives page 0 and row -1.
        enemyTurns = (itemCount2 - 1) / 10;
        pageOffset = pageOffset < enemyTurns ? pageOffset : enemyTurns;
        int j = (itemCount2 - 1) % 10;

        if (itemCount2 == 0) {
            // With an empty list the menu level drops one step further than requested. menuIndex4
            // must stay at 0 or above, because it indexes commandArgs.
            menuIndex4 -= i + 1;
        } else {
            menuIndex4 -= i;
            // A cursor left past the last row of the shortened last page moves up one.
            if (hotIndex == commandArgs[menuIndex4] && hotIndex > j && commandArgs[menuIndex4] > 0 && pageOffset == enemyTurns)
                commandArgs[menuIndex4]--;
        }
    }

    private void updateSlots(int i, int j, int k) {
        if (!slotActive[k]) {
            return;
        }
        int y;
        if (!isBlocked(i, j, k)) {
            if ((y = findHitAt(i, j, k)) != -1) {
                // Moving from one target to another clears the old highlight inside a
                // beginUpdate/endUpdate pair. It then notifies and releases that target's key
                // before the new one is selected.
                if (y != attackValues[k]) {
                    if (attackValues[k] != -1) {
                        engine.beginDraw();
                        applyMenuKey(attackValues[k], false);
                        engine.endDraw();
                        notifySlot(attackValues[k]);
                        releaseKey(atk[k]);
                    }
                    selectSkillAt(i, j, k);
                }
            } else if (attackValues[k] != -1) {
                engine.beginDraw();
                applyMenuKey(attackValues[k], false);
                engine.endDraw();
                notifySlot(attackValues[k]);
                releaseKey(atk[k]);
                attackValues[k] = -1;
            }
        }
        // Grid cells and marks are tracked only for pointer 0.
        if (k != 0) {
            return;
        }
        if ((y = findGridCell(i, j)) != -1) {
            if (y != keyState) {
                selectSkillAt(i, j, 0);
            }
        } else if (keyState != -1) {
            dirty3 = true;
            keyState = -1;
        }

        if ((y = findMarkAt(i, j, true)) != -1) {
            if (y != baseDamage) {
                if (baseDamage != -1) {
                    engine.beginDraw();
                    setMarkState(baseDamage, false);
                    engine.endDraw();
                }
                selectSkillAt(i, j, 0);
            }
        } else if (baseDamage != -1) {
            engine.beginDraw();
            setMarkState(baseDamage, false);
            engine.endDraw();
            baseDamage = -1;
        }
    }

    /**
     * Division truncates toward zero, so 7 gives 5 and -7 gives -5.
     */
    private int eightTenths(int i) {
        return (i * 8) / 10;
    }

    private void setFlagState(int i, int j, boolean flag) {
        // Only ids 0 to 3 and 31 to 34 record a value, but clearing applies to any id.
        if (flag) {
            switch (i) {
                default:
                    break;

                case 0:
                case 1:
                case 2:
                case 3:
                case 31:
                case 32:
                case 33:
                case 34:
                    flagSet = true;
                    flagValue = j;
                    break;
            }
        } else {
            flagSet = false;
        }
    }

    private void showPopupCentered(String s) {
        showPopup(s, measureText(s) + 24);
    }

    private void drawStatCard(int i, int j, int k, int l) {
        drawCardBox(i, j, 72, 46);
        switch (l) {
            case 0:
                drawItemRow(i, j, k, true);
                return;

            case 1:
                drawItemRow(i, j, k, false);
                return;

            case 2:
                drawTextLine("力", i + 12, j + 8);
                drawTextLine("攻撃", i + 12, j + 26);
                // Indexes 4 and above have no stats: "--" goes in the first row and the second row
                // is left empty.
                if (k >= 4) {
                    drawCenteredText3("--", i + 62, j + 8);
                    return;
                }
                String s = "" + computeUnitTotal(k);
                drawCenteredText3(s, i + 62, j + 8);
                s = getAttackTotal(k) + "";
                drawCenteredText3(s, i + 62, j + 26);
                return;

            case 3:
                drawTextLine("賢さ", i + 12, j + 8);
                drawTextLine("魔力", i + 12, j + 26);
                if (k >= 4) {
                    drawCenteredText3("--", i + 62, j + 8);
                    return;
                }
                String s1 = "" + calcStatTotal(k);
                drawCenteredText3(s1, i + 62, j + 8);
                s1 = totalBonus(k) + "";
                drawCenteredText3(s1, i + 62, j + 26);
                return;

            case 4:
                drawTextLine("守り", i + 12, j + 8);
                drawTextLine("守備", i + 12, j + 26);
                if (k >= 4) {
                    drawCenteredText3("--", i + 62, j + 8);
                    return;
                }
                String s2 = "" + sumUnitStats(k);
                drawCenteredText3(s2, i + 62, j + 8);
                s2 = sumAllValues(k) + "";
                drawCenteredText3(s2, i + 62, j + 26);
                return;

            case 5:
                drawTextLine("素早", i + 12, j + 8);
                if (k >= 4) {
                    drawCenteredText3("--", i + 62, j + 8);
                    return;
                }
                String s3 = "" + computeTotalScore(k);
                drawCenteredText3(s3, i + 62, j + 8);
                break;

            default:
                if (k >= 4) {
                    drawCenteredText3("--", i + 62, j + 8);
                }
                break;
        }
    }

    private void drawSlotRowDefault(int i, int j, boolean flag) {
        drawSlotRow(i, j, flag, -1);
    }

    private void drawColoredText(String s, int i, int j) {
        int k = getStatusColor();
        int x = i;
        int next;
        // Tags are three characters long. The character after a tag is drawn in the same step and
        // the loop then skips past it. So a <Y> or <G> tag needs a following character, and a </>
        // with nothing after it ends drawing. A tag placed right after another tag is drawn as
        // plain text.
        for (int l = 0; l < s.length(); l = next + 1) {
            String s1 = "" + s.charAt(l);
            next = l + 3;
            // 3文字の色タグ <Y> <G> </> を判定する
            String tag = s.substring(l, next < s.length() ? next : s.length());
            if (tag.equals("<Y>")) {
                k = Color.rgb(255, 255, 0);
                s1 = "" + s.charAt(next);
            } else if (tag.equals("<G>")) {
                k = Color.rgb(0, 255, 0);
                s1 = "" + s.charAt(next);
            } else if (!tag.equals("</>")) {
                next = l;
            } else {
                k = getStatusColor();
                if (s.length() < l + 4) {
                    return;
                }
                s1 = "" + s.charAt(next);
            }
            // A newline moves down 16 pixels and back to the starting x.
            if (s1.equals("\n")) {
                j += 16;
                x = i;
            } else {
                drawTextPair(s1, x, j, k, Color.rgb(0, 0, 0));
                x += measureText(s1);
            }
        }
    }

    private int computeUnitTotal(int i) {
        return unitStats[i][0] + sumBonus(i, 0) + getEquipLevel(unitStats[i][39]) + getEquipLevel(unitStats[i][40]) + getEquipLevel(unitStats[i][41]) + countBonus(unitStats[i][39], 1) +
                countBonus(unitStats[i][40], 1) + countBonus(unitStats[i][41], 1) + totalWidth(67) * getMaxValue(67);
    }

    private String formatValue(int i, int j, boolean flag) {
        // Zero prints as "--", and positives get "+" when flag is set. The result is left-padded
        // with spaces to j characters and never cut, so formatValue(5, 4, true) gives "  +5".
        String s = "" + i;
        if (i == 0)
            s = "--";
        else if (i > 0 && flag)
            s = "+" + s;

        i = j - s.length();

        // 右寄せのため先頭に空白を詰める
        for (; i > 0; i--)
            s = " " + s;

        return s;
    }

    private int countMatchingUnits(int i, int j) {
        int ai[] = getSkillGroup(j);
        int k = 0;

        for (int id : ai) {
            if (canUseSkill(id, i)) {
                k++;
            }
        }
        return k;
    }

    private int getAverageLevel() {
        int i = 0;

        int j;
        for (j = 0; j < counters[5]; j++) {
            i += unitStats[j][14];
        }

        // This is an integer average over the first counters[5] units. A counters[5] of 0 throws
        // ArithmeticException.
        return i / counters[5];
    }

    /** 整数平方根をニュートン法で求める。 */
    private int nearestPowerOfTwo(int i) {
        if (i <= 0) {
            return 0;
        }
        int j = i;
        int k;

        // Doubles k while halving j to get a power-of-two first guess near the root; for 100 this
        // stops at 16.
        for (k = 1; k < j; k <<= 1) {
            j >>= 1;
        }

        // Stops once the next estimate no longer falls. For 100 the steps are 16, 11 and 10, and
        // 10 is returned, the floor of the root.
        do {
            if ((i / k + k) / 2 >= k) {
                return k;
            }
            k = (i / k + k) / 2;
        } while (true);
    }

    private int getExpBonus(int i) {
        // For positive i this returns (min(i, 5) - 1) squared: 1 gives 0, 3 gives 4, and anything
        // from 5 up gives 16.
        if (i == 0) {
            return 0;
        }
        if (i >= 5) {
            i = 5;
        }
        i--;
        return i * i;
    }

    private boolean isSpecialMode() {
        if (flags[724]) {
            return true;
        }
        int j = getGroupId(phase);
        if ((j == 3 || j == 4 || j == 5) && specialActive) {
            return true;
        }
        return false;
    }

    private boolean canUseColumn(int i) {
        switch (activeSide) {
            default:
                return true;

            case 597:
            case 602:
                // Column 7 is always usable on these pages.
                return i == 7 || getSlotValue(pageIndex2, i, true) != 0;

            case 606:
                int j = pageIndex2 * 7 + i;
                return menuItems[j] != 0 || i == 7;
        }
    }

    private void setFlagFor(int i, boolean flag) {
        int j;
        if ((j = findSlotIndex(i)) >= 0) {
            dead[j] = flag;
        }
    }

    private void notifySlot(int i) {
        switch (i) {
            default:
                break;

            case 31:
            case 33:
                releaseKey(4);
                break;

            case 32:
            case 34:
                releaseKey(5);
                break;
        }
    }

    /**
     * Integer percentage of the box height: 50 with a 160-pixel box gives 80.
     */
    private int scalePercent(int i) {
        return (i * getBoxHeight()) / 100;
    }

    /**
     * Caps only stat indices 6 to 11 of the four party units at getLimit; the other indices are
     * left as they are.
     */
    private void clampStats() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 61; j++) {
                switch (j) {
                    default:
                        break;

                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        unitStats[i][j] = unitStats[i][j] < getLimit(j) ? unitStats[i][j] : getLimit(j);
                        break;
                }
            }
        }
    }

}
