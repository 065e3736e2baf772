package jp.ralrerel.yushat1;
import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    static Context context;
    public static Painter engine;
    private int attackPower2;
    private boolean isFlipped;
    private boolean dirty2;
    private int phase;
    private String logText;
    private float scale;
    private boolean ready;
    private boolean soundOn;
    private int bonusType;
    private boolean busy;
    private int resultCode;
    private boolean clampEnabled;
    private boolean dirty4;
    private boolean fadeOut;
    private boolean cursorLocked;
    private int colorIndex;
    private boolean blocked;
    private boolean flagStep5;
    private boolean fadeEnabled;
    private int advance;
    private int actionResult;
    private int combo;
    private boolean flagV4;
    private int formatPlayTime;
    private byte bgmTrack;
    private boolean dirtyFlag;
    private int hpCost;
    private int markCount;
    private int animationStep;
    private long timeStamp;
    private int markPhase;
    private int effectCount;
    private boolean lastTargetMode;
    private int fadeLevel;
    private int actionCount2;
    private int itemCount2;
    private Sprite backgroundSprite;
    private int zoomPercent;
    private int enemyCount;
    private int rollValue;
    private int cursorY3;
    private int remaining;
    private int pageOffset;
    private Sprite iconSprite;
    private int enemyTurns;
    private int frameH;
    private int hotspotId;
    private boolean blink;
    private Sprite titleSprite;
    private boolean hovered;
    private int blockSize;
    int frame2;
    private Sprite frameSprite;
    private String currentName;
    private boolean isLoaded;
    private int pageValue;
    private int lineGap;
    private boolean flashing;
    private Sprite cursorSprite;
    private int textWidth;
    private int menuIndex4;
    int screenWidth;
    private Sprite labelSprite;
    private boolean paused;
    private int counterX;
    private int slotIdx;
    private int cursorX;
    private boolean captured;
    private boolean animating;
    private int useCount;
    private int itemCount4;
    private boolean turnStarted;
    private int fetchCount;
    private Sprite andYLabel2;
    private byte mode2;
    private int balance;
    private int modeCount;
    private Sprite andYEnter;
    private int tempY2;
    private boolean drawn;
    private boolean dirty8;
    private long playTime;
    private boolean hasMusic;
    private boolean confirmed2;
    private Sprite andType23;
    private boolean flagVa;
    public int mouseX;
    private boolean autoPlay;
    private boolean autoRun;
    public int flags4;
    private int[] bestRecords = new int[15];
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] sprites;
    private int[] counters2;
    private int[] slotOffsets;
    private boolean[] flags;
    private boolean[] areaFlags;
    private int[] counters;
    private int[][] unitStats;
    private int[][] unitSlots;
    private int[] itemFlags;
    private int[] actionCodes;
    private int[] actionKinds;
    private int[] actionIds;
    private int[] actionTargets;
    private int[] itemCounts5;
    private int[] shopPrices;
    private int[][] statusTimers;
    private boolean[] valueFlags;
    private String[] logLines;
    private boolean[] drawn2;
    private StringBuffer logBuffer2;
    private boolean[] slotActive;
    private boolean[] cardHidden;
    private int[] healRates;
    private int[] curX;
    private int[] curY;
    private int[] costs2;
    private int[] hotspotLayers;
    private int[] bonusValues;
    private int[] unitIds;
    private int[] cellIds2;
    private int[] iconTextHeights;
    private String[] iconTexts;
    private String[] extraTexts;
    private int phase2;
    private int[][] itemTable;
    private int[][] itemTable2;
    private int[][] cardSlots;

    private void prepareTurn() {
        this.turnStarted = true;
        this.hpCost = 0;
        this.combo = 0;
        this.formatPlayTime = 0;
        this.animationStep = 0;
        this.effectCount = 0;
        this.lastTargetMode = false;
        int target = 0;
        // Picks as target the first enemy with the largest count, because the strict < keeps the
        // earlier one on a tie. If every count is 0, target stays 0 and combo stays 0.
        // formatPlayTime collects the sum of all counts.
        for (int e = 0; e < this.enemyCount; e++) {
            int count = this.activeFlags[e];
            this.formatPlayTime += count;
            if (this.combo < count) {
                this.combo = count;
                target = e;
            }
        }
        int unitCount;
        for (unitCount = 0; unitCount < this.counters[5]; unitCount++) {
            this.hpCost += getAttackTotal(unitCount);
        }
        // The loop leaves unitCount equal to counters[5], so hpCost becomes the average attack
        // total. This needs at least one unit.
        this.hpCost /= unitCount;
        boolean changed = false;
        for (int u = 0; u < this.counters[5]; u++) {
            if (canSee2(u)) {
                this.actionKinds[u] = 4;
                this.actionTargets[u] = 0;
                this.itemCounts5[u] = 0;
            } else {
                this.actionKinds[u] = 0;
                this.actionTargets[u] = target;
                this.itemCounts5[u] = findSlotIndex(this.activeFlags[target] - 1, target);
                int[] choices57 = new int[]{57, 65, 64, 63, 37, 25, 35, 24, 32, 23};
                int[] choices62 = new int[]{62, 65, 64, 63, 60, 28, 27, 33, 26};
                int[] choices65 = new int[]{65, 64, 63, 62, 61, 38, 31, 36, 34, 30, 29};
                int enemyId = this.enemyIds[target];
                // Which choice list leads depends on remaining and combo. Only the branch with one
                // enemy left and combo at most 1 turns on lastTargetMode, and it stays on for
                // every later unit in this loop.
                if (this.remaining == 1) {
                    if (this.combo > 1) {
                        chooseBest(choices62, choices65, choices57, target, u, enemyId);
                    } else {
                        this.lastTargetMode = true;
                        chooseBest(choices57, choices62, choices65, target, u, enemyId);
                    }
                } else if (this.remaining == 2) {
                    if (this.combo > 1) {
                        chooseBest(choices62, choices65, choices57, target, u, enemyId);
                    } else {
                        chooseBest(choices65, choices57, choices62, target, u, enemyId);
                    }
                } else if (this.combo >= 3) {
                    chooseBest(choices62, choices65, choices57, target, u, enemyId);
                } else if (this.combo >= 2) {
                    chooseBest(choices65, choices62, choices57, target, u, enemyId);
                } else {
                    chooseBest(choices65, choices57, choices62, target, u, enemyId);
                }
                // Read through actionTargets[u] and itemCounts5[u] as they stand after chooseBest.
                int slotValue = this.itemCounts2[this.actionTargets[u]][this.itemCounts5[u]];
                if (this.actionKinds[u] != 2) {
                    // Kind 2 is never changed here. With hpCost 100, a unit whose attack total is
                    // under 75 switches to kind 1, but only while balance is negative.
                    if (getAttackTotal(u) < (this.hpCost * 3) / 4 && this.balance < 0) {
                        this.actionKinds[u] = 1;
                    } else {
                        int kind = this.unitStats[u][54];
                        if ((kind == 5 || kind == 12) && this.balance <= 0) {
                            this.actionKinds[u] = 1;
                        }
                    }
                }
                // These two checks run in this order, so the second one can turn a 0 set by the
                // first into 1. Either one sets changed, which skips the auto passes below unless
                // mode2 is 2.
                if (this.lastTargetMode && getAttackTotal(u) / 4 > slotValue && isWeaponItem(this.actionIds[u])) {
                    this.actionKinds[u] = 0;
                    changed = true;
                }
                // Applies only from unit index 2 upward. With mode2 set to 2 the looked-up value
                // is halved before comparing, so 30 is compared as 15.
                if (this.lastTargetMode && getPageValue(this.actionIds[u]) == 3 && u >= 2
                        && ((this.mode2 == 1 && lookupValue(this.actionIds[u], u) > slotValue)
                        || (this.mode2 == 2 && lookupValue(this.actionIds[u], u) / 2 > slotValue))) {
                    this.actionKinds[u] = 1;
                    changed = true;
                }
            }
        }
        // Timers 10 and 4 are zeroed only around the hasActiveEffect call below and written back
        // from saved10 and saved4 right after, so these lines must stay together and keep this
        // order.
        for (int u = 0; u < this.counters[5]; u++) {
            // shopPrices is used as a bit set: 8 means an active effect, 4 means stats[47] is 2, 1
            // means HP below half and 2 means HP below 70%. With max HP 100, bit 1 is set below 50
            // and bit 2 below 70, so bit 1 always comes with bit 2.
            this.shopPrices[u] = 0;
            int[] timers = this.statusTimers[u];
            int saved10 = timers[10];
            int saved4 = timers[4];
            // Timers 10 and 4 are ignored for some unit kinds while checking for active effects
            switch (this.unitStats[u][54]) {
                case 1:
                case 2:
                case 6:
                case 7:
                case 10:
                    timers[10] = 0;
                    timers[4] = 0;
                    break;
                case 4:
                case 9:
                case 11:
                    timers[4] = 0;
                    break;
                case 8:
                    timers[10] = 0;
                    break;
                default:
                    break;
            }
            if (hasActiveEffect(u)) {
                this.shopPrices[u] = this.shopPrices[u] | 8;
            }
            int[] restored = this.statusTimers[u];
            restored[10] = saved10;
            restored[4] = saved4;
            int[] stats = this.unitStats[u];
            if (stats[47] == 2) {
                this.shopPrices[u] = this.shopPrices[u] | 4;
            }
            if (stats[12] < (getMaxHp(u) / 2)) {
                this.shopPrices[u] = this.shopPrices[u] | 1;
            }
            if (this.unitStats[u][12] < ((getMaxHp(u) * 7) / 10)) {
                this.shopPrices[u] = this.shopPrices[u] | 2;
            }
        }
        for (int u = 0; u < this.counters[5]; u++) {
            if ((this.shopPrices[u] & 2) != 0) {
                this.animationStep++;
            }
            if ((this.shopPrices[u] & 8) != 0) {
                this.effectCount++;
            }
        }
        // mode2 set to 0 skips both passes. Each pass walks units from last to first, and the true
        // run finishes for all units before the false run starts.
        if (!changed || this.mode2 == 2) {
            if (this.mode2 != 0) {
                for (int u = this.counters[5] - 1; u >= 0; u--) {
                    if (!canSee2(u)) {
                        autoAttack(u, true);
                    }
                }
                for (int u = this.counters[5] - 1; u >= 0; u--) {
                    if (!canSee2(u)) {
                        autoAttack(u, false);
                    }
                }
            }
            if (this.mode2 != 0) {
                for (int u = this.counters[5] - 1; u >= 0; u--) {
                    if (!canSee2(u)) {
                        markThreat(u, true);
                    }
                }
                for (int u = this.counters[5] - 1; u >= 0; u--) {
                    if (!canSee2(u)) {
                        markThreat(u, false);
                    }
                }
            }
        }
        // Sets up the starting command state before runMenu takes over.
        this.actionResult = 0;
        this.actionCodes[0] = 38;
        this.cursorY3 = -1;
        this.phase2 = 17;
        runBattleRound(false);
    }

    private int getCardLevel(int card) {
        int id = card & 4095;
        int rank = getRank(id);
        int value = (rank == 4 || rank == 5) ? this.itemTable[id][1] : (rank == 7 || rank == 8 || rank == 9) ? this.itemTable[id][3] : 0;
        // The low 12 bits give the item id. Keeping the last two decimal digits turns 1234567 into
        // 67.
        return value % 100;
    }

    private int findMarkIndex(int choice) {
        for (int i = 0; i < this.markCount; i++) {
            if (this.cellIds2[i] == choice) {
                return i;
            }
        }
        return -1;
    }

    private int getHalfCost(int unit) {
        return sumUnitStats(unit) / 2;
    }

    private String buildFlagLabel(int unit) {
        String label = "" + (this.statusTimers[unit][5] > 0 ? "会" : "--");
        String label2 = label + (this.statusTimers[unit][2] > 0 ? "攻" : "--");
        // A running timer 4 takes the fourth slot ahead of timer 3.
        if (this.statusTimers[unit][4] > 0) {
            return label2 + "惑";
        }
        return label2 + (this.statusTimers[unit][3] > 0 ? "智" : "--");
    }

    private int computeScore(int kind, int level) {
        int sum = 0;
        int step = 1;
        for (int k = 0; k < level - 2; k++) {
            sum += step;
            step++;
        }
        // sum is 1 + 2 + ... + (level - 2), so level 4 gives 3 and an argument of (3 + 4) * 10000
        // = 70000. The long multiply keeps large levels from overflowing int.
        int score = (int) isqrt((sum + level) * 10000L);
        // Kinds 2, 4 and unknown kinds return without the shift. The other kinds scale only the
        // part above 100 and then add 100 back.
        switch (kind) {
            case 0:
                score -= 100;
                score *= 2;
                score /= 3;
                break;
            case 1:
                score -= 100;
                score /= 12;
                break;
            case 2:
            case 4:
                if (level > 1) {
                    score = score * 3 / 2;
                }
                return score;
            case 3:
                score -= 100;
                score /= 5;
                break;
            case 5:
                score -= 100;
                score *= 3;
                score /= 3;
                break;
            case 6:
                score -= 100;
                score /= 3;
                break;
            case 7:
                score -= 100;
                score /= 2;
                break;
            default:
                return score;
        }
        score += 100;
        return score;
    }

    private void locateCard(int index, int[] out) {
        int found = 0;
        for (int e = 0; e < this.enemyCount; e++) {
            // Only slots with a positive count are numbered. If index is past the last one, out is
            // left unchanged.
            for (int slot = 0; slot < this.itemCounts4[e]; slot++) {
                if (this.itemCounts2[e][slot] > 0) {
                    if (index == found) {
                        out[0] = e;
                        out[1] = slot;
                        return;
                    }
                    found++;
                }
            }
        }
    }

    private boolean hasCardAbility(int card) {
        int id = card & 4095;
        int rank = getRank(id);
        if (rank != 1 && rank != 2) {
            return false;
        }
        return (this.itemTable[id][1] & 0x10) != 0;
    }

    private boolean isSpecialCard(int unit) {
        int kind = this.unitStats[unit][54];
        return kind == 1 || kind == 2 || kind == 3 || kind == 6 || kind == 7 || kind == 9 || kind == 10 || kind == 14;
    }

    private boolean isFeatureEnabled() {
        return this.flags[259];
    }

    private void appendLog(String str) {
        if (this.flagVa && !str.equals("")) {
            String wrapped = wrapText(str, 216).trim();
            // Keep the log below 50 lines
            while (countChar(this.logText, '\n') >= 50 - countChar(wrapped, '\n')) {
                this.logText = this.logText.substring(this.logText.indexOf(10) + 1);
            }
            this.logText = this.logText + wrapped + "\n";
        }
    }

    private int runCardDraw(int waitTime) {
        this.busy = true;
        int ticks = waitTime / 15;
        clearSlot(1);
        // Waits for every key to be released first, so a key still held from before cannot end the
        // wait at once.
        while (getKeyState() != 0) {
            sleepFor(15);
        }
        int result;
        // Key bits 64 or 128 give 4, and any other key gives 2. With no key, each 15 ms poll
        // counts down, and running out also gives 2. waitTime -1 waits until a key is pressed. For
        // example, 300 allows 20 polls.
        while (true) {
            if ((getKeyState() & 64) != 0 || (getKeyState() & 128) != 0) {
                result = 4;
                break;
            }
            if (getKeyState() == 0) {
                sleepFor(15);
                if (waitTime == -1 || --ticks != 0) {
                    continue;
                }
            }
            result = 2;
            break;
        }
        showMenuTop();
        clearSlot(1);
        markDone(1);
        reset2();
        this.busy = false;
        return result;
    }

    private void addMark(int x, int y, int width, int height, int choice) {
        String s = choice == 0 ? "はい" : "いいえ";
        // The hotspot is inset 2 px on each side of the given box, hence x + 2 and width - 4.
        // markCount indexes all the parallel arrays, so it must stay below their length.
        this.costs2[this.markCount] = x + 2;
        this.hotspotLayers[this.markCount] = y + 2;
        this.iconTexts[this.markCount] = s;
        this.extraTexts[this.markCount] = null;
        this.bonusValues[this.markCount] = width - 4;
        this.iconTextHeights[this.markCount] = engine.fontHeight();
        this.unitIds[this.markCount] = height - 4;
        this.cellIds2[this.markCount] = choice;
        // The outline goes on choice 0 when isFlipped is set, and on choice 1 otherwise.
        if ((this.isFlipped && choice == 0) || (!this.isFlipped && choice == 1)) {
            drawMapTile(x + 1, y + 1, this.bonusValues[this.markCount] + 1, this.unitIds[this.markCount] + 1, Color.rgb(255, 255, 0));
            drawMapTile(x, y, this.bonusValues[this.markCount] + 3, this.unitIds[this.markCount] + 3, Color.rgb(255, 255, 0));
        }
        this.markCount++;
        // Runs after markCount is incremented so findMarkAt can already see the new mark.
        setSelected(choice, findMarkAt(this.curX[0], this.curY[0], false) == choice);
    }

    private void tryPlayCard(int cardId, int unit) {
        int[] slots = this.unitSlots[unit];
        int found = -1;
        int slot = 0;
        while (true) {
            // Only the first 10 slots are searched, and only the first match is removed.
            if (slot >= 10) {
                break;
            } else if ((slots[slot] & 4095) == cardId) {
                found = slot;
                break;
            } else {
                slot++;
            }
        }
        if (found != -1) {
            removeUnit(unit, found);
        }
    }

    private void consumeCard(int enemy) {
        this.actionCount2++;
        this.areaFlags[this.enemyIds[enemy]] = true;
        int[] counts = this.activeFlags;
        counts[enemy] = counts[enemy] - 1;
        // remaining drops only when a count reaches exactly 0, so each enemy is counted once.
        if (this.activeFlags[enemy] == 0) {
            this.remaining--;
        }
    }

    private void drawHeldCount(int count) {
        drawCardBox(4, 164, 232, 28);
        drawTextLine("現在の所持数", 12, 172);
        drawTextLine("ふくろ", 160, 172);
        drawCenteredText3(itemCountText(4, count, false), 228, 172);
    }

    private void drawCenteredText(String str, int y) {
        // Centres text in a 160 px band starting at x = 76, so a 40 px string starts at 136.
        drawTextPair(str, (160 - measureText(str)) / 2 + 76, y, Color.rgb(170, 255, 170), Color.rgb(0, 0, 0));
    }

    private void drawTextBox(String str, int width) {
        // The box's right edge stays at 236 whatever the width, and the text wraps 20 px inside
        // it.
        drawCardBox(236 - width, 160, width, 76);
        drawTextLine(wrapText(str, width - 20), 248 - width, 168);
    }

    private void runPurchase(String str) {
        startDraw();
        drawCommandMenu();
        showStatus("購入処理中…");
        consumeRedraw();
        this.phase2 = 9;
        logDebug(str);
    }

    private int getCardRank(int card) {
        int id = card & 0xFFF;
        int rank = getRank(id);
        int value;
        if (rank == 4 || rank == 5) {
            value = this.itemTable[id][1];
        } else if (rank == 7 || rank == 8 || rank == 9) {
            value = this.itemTable[id][3];
        } else {
            return 0;
        }
        // The millions digit and up, so 1234567 gives 1. Ranks other than 4, 5, 7, 8 and 9 give 0.
        return value / 1000000;
    }

    private int findMarkAt(int x, int y, boolean selecting) {
        // Marks are hit only while phase2 equals markPhase and slotActive[0] is set. The exact
        // pass allows 4 px of horizontal slack. With selecting, a second pass widens this to 12 px
        // sideways, 4 above and 6 below. The first mark that matches wins, and its choice value is
        // returned, not its index.
        if (this.phase2 == this.markPhase && this.slotActive[0]) {
            for (int i = 0; i < this.markCount; i++) {
                int left = this.costs2[i];
                if (left - 4 <= x && x <= left + this.bonusValues[i] + 4) {
                    int top = this.hotspotLayers[i];
                    if (top <= y && y <= top + this.unitIds[i] + 2) {
                        return this.cellIds2[i];
                    }
                }
            }
            if (selecting) {
                for (int i = 0; i < this.markCount; i++) {
                    int left = this.costs2[i];
                    if (left - 12 <= x && x <= left + this.bonusValues[i] + 12) {
                        int top = this.hotspotLayers[i];
                        if (top - 4 <= y && y <= top + this.unitIds[i] + 6) {
                            return this.cellIds2[i];
                        }
                    }
                }
            }
        }
        return -1;
    }

    private int getSlotValue(int slot) {
        // -1 selects counters[8] instead of a card slot.
        if (slot == -1) {
            return this.counters[8];
        }
        return this.cardSlots[slot][3];
    }

    private String buildDefenseText(int unit) {
        String label = "" + (this.statusTimers[unit][1] > 0 ? "防" : "--");
        String label2 = label + (this.statusTimers[unit][8] > 0 ? "ブ" : "--");
        return label2 + (this.statusTimers[unit][9] > 0 ? "魔" : "--");
    }

    private int rollCardValue(int card, int unit) {
        return calcDamage2(unit, this.itemTable2[card][1] & 65535, 1);
    }

    private int nthActiveCard(int index) {
        int found = 0;
        int none = -1;
        for (int e = 0; e < this.enemyCount; e++) {
            if (this.activeFlags[e] > 0) {
                if (index == found) {
                    return e;
                }
                found++;
            }
        }
        return none;
    }

    private boolean hasCardFlag(int card, int unit) {
        int id = card & 4095;
        // Unit 4 always gives false. Kind 0 also gives false, and kind k tests bit k - 1, so kind
        // 1 tests bit 0.
        if (unit == 4) {
            return false;
        }
        int kind = this.unitStats[unit][54];
        if (kind != 0) {
            int rank = getRank(id);
            if (rank == 7 || rank == 8 || rank == 9) {
                return true;
            }
            kind--;
            // Ranks 7 to 9 pass for any nonzero kind before the bit is checked.
            if (isTargetKind(id) && (this.itemTable[id][3] & (1 << kind)) != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesCardType(int unit, int card) {
        int itemWeight = getItemWeight(this.unitStats[unit][35]);
        switch (getUnitCategory(card)) {
            case -3:
                return itemWeight != 6;
            case 1:
                return itemWeight == 1 || itemWeight == 2 || itemWeight == 3;
            case 2:
                return itemWeight == 4 || itemWeight == 5;
            case 3:
                return itemWeight == 6;
            default:
                return true;
        }
    }

    private boolean handleResult() {
        if (this.counters[29] > 0 && (this.itemCount4 == 79 || this.itemCount4 == 80)) {
            refreshMessage();
            String str = this.counters[29] + "回倒すことに成功した！";
            // Item counts 79 and 80 map to bestRecords[3] and [4].
            if (this.bestRecords[this.itemCount4 - 76] < this.counters[29]) {
                str = str + "\n新記録達成しました！";
                this.bestRecords[this.itemCount4 - 76] = this.counters[29];
                appendLog("新記録達成しました！");
            }
            showPrompt(str);
            drawPlayer();
        }
        if (this.phase != 22) {
            return true;
        }
        return false;
    }

    private void onTick2(int event) {
        if (event == 0) {
            if (this.autoRun) {
                this.playTime += 50;
            }
            if (this.phase2 == 12) {
                // A second update runs with dirty8 set only when isSpecialMode is true. dirty8 is
                // cleared again afterwards.
                if (this.attackPower2 > 0) {
                    this.dirty2 = false;
                } else {
                    updateGame();
                    if (!isSpecialMode()) {
                        return;
                    }
                    this.dirty8 = true;
                    updateGame();
                    this.dirty8 = false;
                }
            }
        }
    }

    private void updateLog(String logStr, int padLines) {
        if (this.flagVa && this.ready && !logStr.equals("") && !logStr.equals("\n")) {
            while (true) {
                int nextPad = padLines - 1;
                if (padLines <= 0) {
                    break;
                }
                logStr = "\n" + logStr;
                padLines = nextPad;
            }
            // Entries 0 to 3 of the split are read, so the padded text must split into at least
            // four parts.
            String[] splitOn = splitString('\n', logStr);
            int line;
            int next;
            // Right after hasMusic is set, all four lines are replaced outright. Otherwise a line
            // equal to the one shown is blanked so it is not logged again, and a changed line
            // clears every line below it.
            if (this.hasMusic) {
                this.hasMusic = false;
                for (line = 0; line < 4; line = next) {
                    next = line + 1;
                    for (int rest = next; rest < 4; rest++) {
                        this.logLines[rest] = "";
                    }
                    this.logLines[line] = splitOn[line];
                }
            } else {
                for (line = 0; line < 4; line++) {
                    if (splitOn[line].equals(this.logLines[line]) || splitOn[line].equals("")) {
                        splitOn[line] = "";
                    } else {
                        for (next = line + 1; next < 4; next++) {
                            this.logLines[next] = "";
                        }
                        this.logLines[line] = splitOn[line];
                    }
                }
            }
            String logappend = "";
            for (line = 0; line < 4; line++) {
                if (!splitOn[line].equals("")) {
                    logappend = logappend + splitOn[line] + "\n";
                }
            }
            String trim = wrapText(logappend, 210).trim();
            if (!(trim.equals("") || trim.equals("\n"))) {
                appendLog(trim);
            }
        }
    }

    private boolean confirmAction(boolean skipped) {
        // Once skipped is true it is returned unchanged without drawing or starting an action.
        if (!skipped) {
            drawLabel("", "ｽｷｯﾌﾟ");
            if (getNextIndex2() == 4) {
                this.zoomPercent = 5;
                drawLabel("", "");
                skipped = true;
            }
            startAction(0);
        }
        return skipped;
    }

    private Sprite pickSprite(int kind, Sprite sprite) {
        // A replacement is picked only when clamping is on, not fading out, not blocked, bit 1024
        // of flags4 is clear and isReady is true. Kinds outside 4 to 10 keep the given sprite.
        if (this.clampEnabled && !this.fadeOut && !this.blocked) {
            if (
                (this.flags4 & 1024) != 0 ||
                !isReady()
            ) {
                return sprite;
            }
            switch (kind) {
                case 4:
                    return this.andYEnter;
                case 5:
                case 6:
                    return this.andYLabel2;
                case 7:
                case 8:
                case 9:
                case 10:
                    return this.andType23;
                default:
                    break;
            }
        }
        return sprite;
    }

    private void selectCardById(int cardId) {
        int id = cardId & 4095;
        int savedPage = this.pageOffset;
        int owner = -1;
        // The loop keeps going, so the last unit holding the item wins. Owner 4 is only the
        // fallback.
        for (int k = 0; k < this.counters[5]; k++) {
            if (countItem(k, id) > 0) owner = k;
        }
        if (owner == -1 && countItem(4, id) > 0) owner = 4;
        if (owner == -1) return;
        int idx = -1;
        if (owner == 4) {
            // The bag is searched as 600 entries in pages of 10, so k = 37 selects page 3, index
            // 7. pageOffset points at that page while removeUnit runs and is restored afterwards.
            for (int k = 0; k < 600; k++) {
                if ((this.itemFlags[k] & 4095) == id) {
                    this.pageOffset = k / 10;
                    idx = k % 10;
                    break;
                }
            }
        } else {
            int[] slots = this.unitSlots[owner];
            for (int k = 0; k < 10; k++) {
                if ((slots[k] & 4095) == id) { idx = k; break; }
            }
        }
        if (idx == -1) return;
        removeUnit(owner, idx);
        if (owner == 4) {
            this.pageOffset = savedPage;
            this.itemCount2 = countNonEmpty(4);
            // Clamps the saved page to the new last page. 25 items give page 2, and 0 items give
            // (0 - 1) / 10 = 0 because Java division truncates.
            int maxPg = (this.itemCount2 - 1) / 10;
            this.enemyTurns = maxPg;
            this.pageOffset = this.pageOffset < this.enemyTurns ? this.pageOffset : maxPg;
        }
    }

    private void resetState2() {
        this.flagV4 = false;
        this.flagStep5 = false;
        this.fadeEnabled = false;
        this.cursorLocked = false;
        this.dirty4 = false;
        this.autoRun = true;
        this.bonusType = 0;
        this.resultCode = 0;
        this.logText = "";
        this.ready = true;
        this.flags[0] = false;
        this.flags[259] = false;
        this.flags[260] = false;
        this.flags[291] = true;
        this.flags[297] = true;
        for (int i = 0; i < 4; i++) {
            this.unitStats[i][49] = 0;
            this.unitStats[i][50] = 0;
        }
        resetAnimation();
    }
}
