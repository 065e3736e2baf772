package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
  private int cursorIndex;
  private int attackPower2;
  private int dialogX;
  private String messageText;
  private int currentUnit;
  private int baseDamage;
  private boolean dirty2;
  private int currentBase;
  private int gold;
  private int bonusGold;
  private int confirmEvent;
  private int hoverIndex;
  private boolean finished;
  private int level;
  private int activeSide;
  private int enemyIndex;
  private int blinkPhase;
  private int actionType;
  private int storyStep;
  private int fadeLevel;
  private int moveDirection;
  private int rowCount;
  private boolean soundOn;
  private boolean drawPending;
  private int baseLevel;
  private byte bgmTrack;
  private int activeItem;
  private int itemCount;
  private int pageIndex;
  private String dialogueText;
  private int boxY;
  private String message3;
  private String nameC;
  private Sprite bgImage;
  private boolean animating2;
  private Sprite currentSprite;
  private boolean flashing;
  private int bonusCount;
  private int bonusRange;
  private int alertLevel;
  private boolean isRunning;
  private Sprite centerActor;
  private boolean battleOver;
  private int chapter;
  private Sprite backgroundSprite;
  private boolean hasMusic;
  private boolean audioOn;
  private boolean flagKa;
  private boolean isLoaded;
  private int columnIndex;
  private int pageIndex2;
  private int columnCount2;
  private boolean animating;
  private boolean flagUa;
  private int columnCount;
  private int animationStep;
  private int[] partyX = new int[5];
  private int[] partyY = new int[5];
  private int[] partyDir = new int[5];
  private Sprite[] sprites;
  private int[] equipIds;
  private String[] labels6;
  private int[] menuItems;
  private boolean[] flags;
  private int[] flags2;
  private int[] counters;
  private int[][] unitStats;
  private long[][] unitTimers;
  private boolean[] slotFlags;
  private int[] itemCounts;
  private final String[] labels;
  private int[] slotIds;
  final String[] labels2;
  private long[] timestamps;
  private StringBuffer logBuffer;
  private StringBuffer logBuffer2;
  private int[] cellW;
  private int[] slotValues;
  private int phase2;
  private String[] choiceLabels;
  private int[][] itemTable2;
  private String[][] enemyData;
  private int[][] choiceScores;

    /**
     * The labels are listed in the same order as the switch cases below, so index 0..8 picks both
     * the menu row and its help line. Reordering one without the other mismatches them, and an
     * itemId outside 0..8 shows no help line.
     */
    private void showSaveMenu(int itemId) {
        showMenu(new String[] { "\u4fdd\u5b58\u3057\u3066\u7d42\u4e86",
                "\u4fdd\u5b58\u3057\u3066\u30bf\u30a4\u30c8\u30eb",
                "\u30af\u30a8\u30b9\u30c8\u4e00\u89a7",
                "\u30a2\u30a4\u30c6\u30e0\u56f3\u9451",
                "\u30e2\u30f3\u30b9\u30bf\u30fc\u56f3\u9451",
                "\u4e26\u3073\u66ff\u3048",
                "\u30ed\u30b0\u8868\u793a(0)",
                "\u52d5\u4f5c\u30aa\u30d7\u30b7\u30e7\u30f3",
                "\u8868\u793a\u30aa\u30d7\u30b7\u30e7\u30f3" }, 76, 4, itemId);
        switch (itemId) {
            case 0:
                drawTitle("\u4fdd\u5b58\u3057\u3066\u3001\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059\u3002");
                break;
            case 1:
                drawTitle("\u4fdd\u5b58\u3057\u3066\u3001\u30bf\u30a4\u30c8\u30eb\u753b\u9762\u306b\u623b\u308a\u307e\u3059\u3002");
                break;
            case 2:
                drawTitle("\u30af\u30a8\u30b9\u30c8\u4e00\u89a7\u3092\u8868\u793a\u3057\u307e\u3059\u3002");
                break;
            case 3:
                drawTitle("\u3053\u308c\u307e\u3067\u53ce\u96c6\u3001\u8a8d\u8b58\u3057\u305f\u30a2\u30a4\u30c6\u30e0\u306e\u4e00\u89a7\u3092\u8868\u793a\u3057\u307e\u3059\u3002");
                break;
            case 4:
                drawTitle("\u3053\u308c\u307e\u3067\u5012\u3057\u305f\u3053\u3068\u306e\u3042\u308b\u30e2\u30f3\u30b9\u30bf\u30fc\u306e\u4e00\u89a7\u3092\u8868\u793a\u3057\u307e\u3059\u3002");
                break;
            case 5:
                drawTitle("\u30d1\u30fc\u30c6\u30a3\u30fc\u306e\u4e26\u3073\u66ff\u3048\u3092\u884c\u3044\u307e\u3059\u3002");
                break;
            case 6:
                drawTitle("\u30ed\u30b0\u3092\u8868\u793a\u3057\u307e\u3059\u3002");
                break;
            case 7:
                drawTitle("\u97f3\u91cf\u3084\u4f1a\u8a71\u901f\u5ea6\u306a\u3069\u306e\u8a2d\u5b9a\u304c\u53ef\u80fd\u3067\u3059\u3002");
                break;
            case 8:
                drawTitle("\u8868\u793a\u7cfb\u306e\u30aa\u30d7\u30b7\u30e7\u30f3\u8a2d\u5b9a\u304c\u53ef\u80fd\u3067\u3059\u3002");
                break;
        }
    }

    private void drawSlotPanel(int pageX, int x, int iconIndex, boolean highlighted) {
        drawCardBox(pageX, x, 72, 134);
        drawItemRow(pageX, x, iconIndex, highlighted);
        drawTextLine(getIconText(iconIndex), pageX + 20, x + 50);
    }

    private void drawSlotRow(int pageX, int iPage, boolean tall, int selectedIndex) {
        // Width shrinks by 50 for every party slot below four.
        int slotCount = (4 - counters[5]) * 50;
        if (pageX > 4) {
            pageX += slotCount;
        }
        // Positions above 4 are shifted right by the same amount the width shrinks, so the right
        // edge stays put. For example, with two party slots the shift is 100 and the width is 110.
        drawCardBox(pageX, iPage, 210 - slotCount, tall ? 76 : 62);
        if (flagUa) {
            fillRect(pageX + 8, iPage + 25, 194 - slotCount, 1, getStatusColor());
        }
        // Each unit status takes a 50-pixel column, which matches the 50 per slot removed from the
        // width above.
        for (int idx = 0; idx < counters[5]; idx++) {
            drawUnitStatus(pageX + 14, iPage + 8, idx, tall, selectedIndex == idx);
            pageX += 50;
        }
    }

    private void drawButtonPair(int x, int y) {
        // Two frames, pressed then released, each held for 7 frames. startDraw and consumeRedraw
        // bracket each frame.
        startDraw();
        drawStatusLine(x, y, false, false);
        drawStatusLine(x, y, true, true);
        consumeRedraw();
        delayFrames(7);
        startDraw();
        drawStatusLine(x, y, false, false);
        drawStatusLine(x, y, true, false);
        consumeRedraw();
        delayFrames(7);
    }

    private int decodeTileCode(int code) {
        // Only the low byte is kept, so the result is always 0..255 and a negative code such as -1
        // becomes 255.
        int result = code & 0xFF;
        switch (result) {
            case 217:
                return 217;
            case 230:
                return 230;
            case 231:
                return 231;
        }
        return result;
    }

    private int takeValue(int slotIdx, int valType) {
        // The value is read after resetSlot and before clearSlot2, so this order must be kept.
        resetSlot(slotIdx, valType);
        int value = peekValue(slotIdx);
        clearSlot2(slotIdx);
        return value;
    }

    private int readCount(int row, int column, int shift) {
        // The byte at this shift stores the count plus one, so both 0 and 1 yield 0. For example,
        // a stored byte of 5 gives 4.
        int rawCount = (choiceScores[row][column + 3] >> shift) & 0xFF;
        if (rawCount == 0) {
            return 0;
        }
        return rawCount - 1;
    }

    // Sums the stat bonuses of the given kind earned at every third and fifth level of each job.
    private int sumBonus(int unitIdx, int mode) {
        int bonus = 0;
        for (int rank = 1; rank < 13; rank++) {
            // The level cap per rank comes from columns 18..29 and is masked to 0..255.
            int cap = unitStats[unitIdx][rank + 17] & 0xFF;
            boolean high = isLateRank(rank);
            for (int level = 1; level <= cap; level++) {
                if (level % 3 == 0 || level % 5 == 0) {
                    int id = -1;
                    int val = -1;
                    // Ranks from six up read the growth table at columns (rank-6)*2+1 and +2, so
                    // rank 7 uses columns 3 and 4. Lower ranks read the base table the same way
                    // from rank-1.
                    if (high) {
                        for (int idx = 0; idx < 9; idx++) {
                            // If no row matches the level, id stays -1 and nothing is added. If
                            // several rows match, the last one wins.
                            if (level == jobGrowthStats[idx][0]) {
                                id = jobGrowthStats[idx][((rank - 6) * 2) + 1];
                                val = jobGrowthStats[idx][((rank - 6) * 2) + 2];
                            }
                        }
                    } else {
                        for (int idx = 0; idx < 6; idx++) {
                            if (level == jobBaseStats[idx][0]) {
                                id = jobBaseStats[idx][((rank - 1) * 2) + 1];
                                val = jobBaseStats[idx][((rank - 1) * 2) + 2];
                            }
                        }
                    }
                    boolean addVal = false;
                    // Ids 0..5 match modes 0..5, and ids 6..11 match modes 151..156. Any other
                    // mode never adds anything.
                    switch (id) {
                        case 0: if (mode == 0) addVal = true; break;
                        case 1: if (mode == 1) addVal = true; break;
                        case 2: if (mode == 2) addVal = true; break;
                        case 3: if (mode == 3) addVal = true; break;
                        case 4: if (mode == 4) addVal = true; break;
                        case 5: if (mode == 5) addVal = true; break;
                        case 6: if (mode == 151) addVal = true; break;
                        case 7: if (mode == 152) addVal = true; break;
                        case 8: if (mode == 153) addVal = true; break;
                        case 9: if (mode == 154) addVal = true; break;
                        case 10: if (mode == 155) addVal = true; break;
                        case 11: if (mode == 156) addVal = true; break;
                    }
                    if (addVal) {
                        bonus += val;
                    }
                }
            }
        }
        return bonus;
    }

    // Integer square root by Newton's method.
    private long isqrt(long x) {
        // Zero and negative inputs return 0 rather than dividing by a zero bit below.
        if (x <= 0) {
            return 0;
        }
        long bit = 1;
        long xx = x;
        // Starts from a power of two at or above the root so the Newton steps only descend. For
        // example, x=10 gives bit=4, then 3, and returns 3.
        while (bit < xx) {
            bit <<= 1;
            xx >>= 1;
        }
        while (true) {
            xx = (x / bit + bit) >> 1;
            // Stops once the estimate no longer shrinks. bit stays near the root, so x / bit + bit
            // cannot overflow.
            if (xx >= bit) {
                return bit;
            }
            bit = xx;
        }
    }

    private int getOffset(int index) {
        // Takes the top four bits of column 5, which gives -50..100 in steps of 10. A nibble of 7
        // gives 20.
        return (((itemTable2[index][5] >> 28) & 0xF) * 10) - 50;
    }

    private boolean inRect(int left, int right, int top, int bottom, int px, int py) {
        // All four edges are inclusive. Note that the argument order is left, right, top, bottom
        // and then the point.
        return left <= px && px <= right && top <= py && py <= bottom;
    }

    private boolean isReady() {
        // Always true.
        return true;
    }
    
    private boolean handleEvent(int eventId, boolean fromUser) {
        // dialogX is cleared on every call, including calls that end up unhandled.
        dialogX = 0;
        // A pending item result is shown before any event-specific handling. Event 11 also sets
        // flagKa and saves right afterwards.
        if (activeItem != 0 && fromUser) {
            showItemResult();
            if (eventId == 11) {
                flagKa = true;
                saveGame();
            }
        }
        // The ids in this user-only chain do not overlap the general chain below. Branches here
        // that do not return still fall through to the currentBase and confirmEvent checks.
        if (fromUser) {
            if (eventId == 574) {
                flags[283] = true;
                startDraw();
                resetSelection();
                consumeRedraw();
                sleepFor(1000);
                startAction(9);
                resetSelection2();
            } else if (eventId == 449) {
                selectCardById(49);
                flags[739] = true;
            } else if (eventId == 222) {
                flags[267] = true;
                startDraw();
                resetSelection();
                consumeRedraw();
                sleepFor(1000);
                resetSelection2();
            } else if (eventId == 267) {
                boolean[] flag_array = flags;
                // Picks the event for the first unset flag in order 54, 57, 41, and uses 268 once
                // all three are set.
                startEvent(!flag_array[54] ? 270 : !flag_array[57] ? 271 : !flag_array[41] ? 269 : 268);
                return true;
            } else if (eventId == 382) {
                boolean[] flag_array = flags;
                // Same pattern: the first unset flag among 92, 732, 67, 61 picks the event, and
                // 383 is used when all are set.
                startEvent(!flag_array[92] ? 384 : !flag_array[732] ? 387 : !flag_array[67] ? 386 : !flag_array[61] ? 385 : 383);
                return true;
            } else if (eventId == 12) {
                startSpecial(20);
                // Sets bits 1 and 4 of the current unit's flag word while keeping the other bits.
                flags2[currentUnit] |= 1;
                flags2[currentUnit] |= 4;
                if (currentUnit == 1) {
                    startEvent(110);
                    return true;
                } else if (currentUnit == 2) {
                    flags[287] = true;
                }
            } else if (eventId == 609) {
                startDraw();
                showWaiting("\u901a\u4fe1\u4e2d\u2026");
                consumeRedraw();
                updateRecords();
                phase2 = 25;
                return true;
            } else if (eventId == 607) {
                // The entry holds up to five (id, per-level amount) pairs at indexes 2..11. An id
                // of -1 skips its pair. For example, amount 2 at level 3 repeats 6 times.
                int[] entry = findEntry(hoverIndex);
                if (entry[2] != -1) {
                    repeatAction(entry[2], entry[3] * level);
                }
                if (entry[4] != -1) {
                    repeatAction(entry[4], entry[5] * level);
                }
                if (entry[6] != -1) {
                    repeatAction(entry[6], entry[7] * level);
                }
                if (entry[8] != -1) {
                    repeatAction(entry[8], entry[9] * level);
                }
                if (entry[10] != -1) {
                    repeatAction(entry[10], entry[11] * level);
                }
            } else if (eventId == 582) {
                distributeItems();
            } else if (eventId == 592 || eventId == 593 || eventId == 594) {
                // Maps events 592..596 to hit ids 76..80, for example 592 to 76.
                hitTest(eventId - 516, true);
                initGame();
                messageText = "\u898b\u4e8b\u3060\u2026\u2026\u2026\n\u304a\u524d\u305f\u3061\u306f\u5f37\u3044\u2026\u2026\u2026\u2026";
                return true;
            } else if (eventId == 595 || eventId == 596) {
                hitTest(eventId - 516, true);
                initGame();
                return true;
            }
        }
        // Ids reaching here may come from either source, since this chain does not check fromUser.
        if (eventId == 1) {
            endBattle();
        } else if (eventId == 5) {
            setupEvent(1, 15, 7, 23, "\u30b8\u30a7\u30d5\u305f\u3061\u306f\n\u30ac\u30e9\u30c9\u30fc\u30e9\u57ce\u3078\u3068\u623b\u3063\u305f\u3002");
        } else if (eventId == 110) {
            flags[265] = true;
            showUnitInfo("\u30ae\u30d0", 4, flags[303] ? -1 : 5);
        } else if (eventId == 97) {
            flags[731] = true;
            flags[750] = false;
            flags[751] = false;
        } else if (eventId == 98) {
            chapter = 0;
            phase2 = 23;
            stopMusic();
            return true;
        } else if (eventId == 251 || eventId == 258 || eventId == 287 || eventId == 378
                || eventId == 397 || eventId == 402 || eventId == 407) {
            selectCardById(64);
        } else if (eventId == 321) {
            flags[272] = true;
            fadeIn();
            resetSelection2();
            fadeOutScreen();
        } else if (eventId == 476) {
            flags[278] = true;
            fadeIn();
            resetSelection2();
            fadeOutScreen();
        } else if (eventId == 539) {
            flags[738] = true;
        } else if (eventId == 13) {
            startSpecial(21);
            switch (currentUnit) {
                case 8:
                    resetSelection2();
                    drawStatusPage("\u30b6\u30c3\u30af\u306f\u65e9\u901f\u4e08\u592b\u306a\u67f1\u3068\n\u5927\u578b\u30d7\u30ed\u30da\u30e9\u3001\u8f1d\u304f\u30ab\u30f3\u30ca\u3092\n\u4f7f\u3063\u3066\u3001\u98db\u7a7a\u8247\u3092\u5b8c\u6210\u3055\u305b\u305f\n\n\u305d\u3057\u3066\u3001\u98db\u7a7a\u8247\u306f\u898b\u4e8b\u306b\u7a7a\u306b\n\u6d6e\u304b\u3093\u3060\uff01");
                    flags[281] = true;
                    flags[279] = true;
                    resetSelection2();
                    break;
                case 4:
                    flags[269] = true;
                    partyDir[0] = 4;
                    partyX[0] = 32;
                    partyY[0] = 58;
                    resetSelection2();
                    drawStatusPage("\u5175\u58eb\u305f\u3061\u306f\u30c8\u30ed\u30c3\u30b3\u3068\u30b7\u30e3\u30d9\u30eb\u3092\u4f7f\u3044\u3001\n\u571f\u7802\u3092\u6b21\u3005\u3068\u904b\u3093\u3060\u3002\n\n\u305d\u306e\u7d50\u679c\u3001\u5ddd\u306e\u571f\u7802\u306f\u7121\u4e8b\n\u53d6\u308a\u9664\u304b\u308c\u305f\u3002");
                    break;
                case 3:
                    flags[288] = true;
                    fadeIn();
                    resetSelection2();
                    fadeOutScreen();
                    break;
                case 7:
                    drawStatusPage("\u533b\u8005\u306f\u30aa\u30c8\u30ae\u30ea\u8349\u3092\u7d30\u304b\u304f\u523b\u307f\u3001\n\u75c5\u6c17\u306e\u7537\u306b\u98f2\u307e\u305b\u305f\u3002\n\n\u3059\u308b\u3068\u7537\u306f\u307f\u308b\u307f\u308b\u5143\u6c17\u306b\u306a\u3063\u305f\uff01");
                    break;
            }
        } else if (eventId == 597) {
            // Column 7 is the leave choice. Columns 0..6 store the chosen index in gold, which
            // then indexes labels6.
            if (columnIndex == 7) {
                startEvent(598);
            } else {
                gold = columnIndex;
                startEvent(599);
                dialogueText = labels6[gold];
                columnCount2 = 4;
                animating2 = true;
            }
            return true;
        } else if (eventId == 602) {
            if (columnIndex == 7) {
                startEvent(603);
            } else {
                gold = columnIndex;
                startEvent(604);
                dialogueText = labels6[gold];
                columnCount2 = 4;
            }
            return true;
        } else if (eventId == 606) {
            if (columnIndex == 7) {
                startEvent(608);
            } else {
                // Seven items per page, so page 2 column 3 reads menuItems[17].
                hoverIndex = menuItems[(pageIndex2 * 7) + columnIndex];
                startEvent(607);
                // When finished is set, the count appended to the name and stored in itemCount is
                // level.
                if (finished) {
                    dialogueText = getDisplayName(hoverIndex) + level + "\u500b";
                    itemCount = level;
                } else {
                    dialogueText = getDisplayName(hoverIndex);
                }
                columnCount2 = 4;
                activeItem = hoverIndex;
            }
            return true;
        } else if (eventId == 61) {
            // Each of these branches pairs its event with a fixed hit id and cursorIndex. The
            // pairs do not follow one order (113 uses 62 but 273 uses 66), so they must be kept
            // per branch.
            hitTest(61, true);
            initGame();
            cursorIndex = 245;
            messageText = "\u304a\u304b\u3057\u3044\u2026\u2026\u2026\u2026\n\n\u3046\u3050\u3063\uff01";
            return true;
        } else if (eventId == 113) {
            hitTest(62, true);
            initGame();
            cursorIndex = 246;
            messageText = "\u304a\u306e\u308c\u2026\u2026\u2026\u2026\n\n\u3050\u3046\u3063\uff01";
            return true;
        } else if (eventId == 154) {
            hitTest(63, true);
            initGame();
            cursorIndex = 247;
            messageText = "\u304f\u305d\u2026\u2026\u2026\u2026\n\n\u3046\u3063\uff01";
            return true;
        } else if (eventId == 224) {
            hitTest(64, true);
            initGame();
            cursorIndex = 248;
            messageText = "\u305d\u3093\u306a\u2026\u2026\u2026\u2026\n\n\u3050\u3063\uff01";
            return true;
        } else if (eventId == 273) {
            hitTest(66, true);
            initGame();
            cursorIndex = 249;
            messageText = "\u3046\u3042\u3042\u2026\u2026\u2026\u2026\n\n\u3050\u3050\u3063\uff01";
            return true;
        } else if (eventId == 323) {
            hitTest(65, true);
            initGame();
            cursorIndex = 250;
            messageText = "\u307e\u3055\u304b\u2026\u2026\u2026\u2026\n\n\u3046\u3050\u3063\uff01";
            return true;
        } else if (eventId == 326) {
            hitTest(67, true);
            initGame();
            cursorIndex = 251;
            messageText = "\u4fe1\u3058\u3089\u308c\u306c\u2026\u2026\u2026\u2026\n\n\u3050\u308f\u3063\uff01";
            return true;
        } else if (eventId == 347) {
            hitTest(68, true);
            initGame();
            cursorIndex = 252;
            messageText = "\u304a\u524d\u305f\u3061\u306f\u672c\u7269\u3060\u2026\u2026\u2026\u2026\n\n\u3046\u3063\uff01";
            return true;
        } else if (eventId == 429) {
            hitTest(69, true);
            initGame();
            cursorIndex = 253;
            messageText = "\u8cb4\u69d8\u3089\u2026\u2026\u2026\u2026\n\n\u3050\u3075\u3063\uff01";
            return true;
        } else if (eventId == 431) {
            hitTest(70, true);
            initGame();
            cursorIndex = 254;
            messageText = "\u306a\u305c\u3060\u2026\u2026\u2026\u2026\n\n\u3046\u3050\u3063\uff01";
            return true;
        } else if (eventId == 521) {
            hitTest(71, true);
            initGame();
            cursorIndex = 255;
            messageText = "\u304a\u524d\u305f\u3061\u306f\u8ce2\u3044\u3060\u3051\u3067\u306a\u304f\n\u5f37\u3044\u2026\u2026\u2026\u2026\n\n\u3046\u3063\uff01";
            return true;
        } else if (eventId == 553) {
            hitTest(72, true);
            initGame();
            cursorIndex = 256;
            messageText = "\u5618\u3060\u2026\u2026\u2026\u2026\n\n\u3050\u3042\u3063\uff01";
            return true;
        } else if (eventId == 572) {
            hitTest(73, true);
            initGame();
            cursorIndex = 257;
            messageText = "\u30c7\u30eb\u30ae\u30a2\u30b9\u69d8\u2026\u2026\u2026\u2026\n\u60f3\u50cf\u4ee5\u4e0a\u3067\u3054\u3056\u2026\u2026\u2026\u2026\n\u3050\u3042\u3063\uff01";
            return true;
        } else if (eventId == 575) {
            hitTest(74, true);
            initGame();
            cursorIndex = 259;
            messageText = "\u304a\u524d\u305f\u3061\u2026\u2026\u2026\u2026\n\u306a\u306b\u3082\u306e\u2026\u2026\u2026\u2026\n\n\u3046\u3042\u3042\u3042\u3042\u3042\u3041\u3063\uff01";
            return true;
        } else if (eventId == 590) {
            hitTest(75, true);
            initGame();
            cursorIndex = 301;
            messageText = "\u2026\u2026\u2026\n\u304a\u524d\u305f\u3061\u306f\u672c\u5f53\u306b\u5f37\u3044\u2026\u2026\u2026";
            return true;
        }
        // Checked only after every fixed id above, so a fixed id equal to currentBase or
        // confirmEvent is handled by its own branch instead.
        if (eventId == currentBase) {
            startEvent(12);
            dialogueText = dialogueTable[currentUnit][0];
            return true;
        }
        if (eventId == confirmEvent) {
            // Columns 4..6 hold up to three cards. An id of -1 or an unusable card stops the
            // larger combinations, so the three-card event 16 wins over 15, then 14, and 13 runs
            // when none qualifies.
            int id2 = transitionTable[currentUnit][4];
            int id3 = transitionTable[currentUnit][5];
            int id4 = transitionTable[currentUnit][6];
            if (id4 != -1 && canUse(id4)) {
                startEvent(16);
                selectCardById(id2);
                selectCardById(id3);
                selectCardById(id4);
                // Column 7 is an optional next item. -1 leaves activeItem unchanged.
                int nextItem = transitionTable[currentUnit][7];
                if (nextItem != -1) {
                    activeItem = nextItem;
                }
                dialogueText = getDisplayName(id2);
                message3 = getDisplayName(id3);
                nameC = getDisplayName(id4);
                return true;
            } else if (id3 != -1 && canUse(id3)) {
                startEvent(15);
                selectCardById(id2);
                selectCardById(id3);
                int nextItem = transitionTable[currentUnit][7];
                if (nextItem != -1) {
                    activeItem = nextItem;
                }
                dialogueText = getDisplayName(id2);
                message3 = getDisplayName(id3);
                return true;
            } else if (id2 != -1 && canUse(id2)) {
                startEvent(14);
                selectCardById(id2);
                int nextItem = transitionTable[currentUnit][7];
                if (nextItem != -1) {
                    activeItem = nextItem;
                }
                dialogueText = getDisplayName(id2);
                return true;
            } else {
                startEvent(13);
                dialogueText = dialogueTable[currentUnit][0];
                resetSelection2();
                return true;
            }
        }
        // Any of the card events 14..16 that is not claimed above ends in the same closing event
        // 13.
        if (eventId == 14 || eventId == 15 || eventId == 16) {
            startEvent(13);
            dialogueText = dialogueTable[currentUnit][0];
            resetSelection2();
            return true;
        }
        // false means none of the branches above claimed the event, although some non-returning
        // branches may already have set flags or started actions.
        return false;
    }

  private void onTick(int tick) {
      // While attackPower2 is positive, ticks are ignored and only dirty2 is cleared.
      if (attackPower2 > 0) {
          dirty2 = false;
      } else {
          switch (phase2) {
              case -4:
                  switch (tick) {
                      case 1:
                          finish();
                          break;
                      case 6:
                          // enemyIndex+1 must be a valid index into choiceLabels or this throws.
                          String label = choiceLabels[enemyIndex+1];
                          String[] entries = new String[1];
                          entries[0] = label;
                          openUrl(entries[0]);
                          break;
                  }
                  break;
              case -3:
                  resetGame();
                  break;
              default:
                  // Every phase except -4 and -3 goes to the shared state machine.
                  runStateMachine(tick);
          }
      }
  }
}
