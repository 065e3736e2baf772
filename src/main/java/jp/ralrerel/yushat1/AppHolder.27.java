package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    public static boolean debugMode;
    private boolean useBonus;
    private int cursorIndex;
    private int menuIndex;
    private String messageText;
    private int lastHitCount;
    private int deadCharIndex;
    private int phase;
    private String logText;
    private boolean active2;
    private boolean attackPower3;
    private int level;
    private float scale;
    private int enemyIndex;
    private boolean ready;
    private boolean paused3;
    private boolean dirty3;
    private boolean clampEnabled;
    private boolean hasMenuPad;
    private boolean isPaused;
    private int frameCounter2;
    private Sprite background;
    private int baseDamage;
    private boolean cleared;
    private boolean bonusFlag;
    private boolean hovering;
    private boolean dialogOpen;
    private boolean hasTitle;
    private int dataCount;
    private int choiceIndex;
    private long cachedValue;
    private boolean fastMode;
    private boolean andReady;
    private boolean hasSubtitle;
    private Sprite andUp;
    private int cellHeight;
    private int comboCount;
    private int actionCount2;
    private boolean andLoaded;
    private boolean hasCursor;
    private int zoomPercent;
    private int enemyCount;
    private Sprite andLeft;
    private Sprite bgSprite;
    private boolean confirmed2;
    private String enemyName;
    private boolean drawn;
    int frame2;
    private boolean isLoaded;
    private int rowCount;
    private int fadeLevel;
    private int fadeLevel2;
    private boolean flashing;
    private Sprite currentSprite;
    private boolean isRunning;
    private boolean soundOn;
    private int itemCount3;
    private int actorIndex2;
    private boolean drawingText;
    private boolean blinking;
    private boolean isMessageShown;
    private boolean flagNa;
    private int bossPhase;
    private byte mode2;
    private boolean blinking2;
    private int lives;
    private int scrollOffset;
    private boolean dirty8;
    private int animStep;
    private int enemyIndex2;
    private boolean hasMusic;
    private int animationFrame;
    private int bottomY;
    public int screenHeight;
    private boolean isCritical;
    private int cursorRow3;
    private Painter renderer;
    public int flags4;
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[] itemCounts4;
    private Sprite[] sprites;
    private int[] enemyMp;
    private int[] slotIds;
    private boolean[] flags;
    private boolean[] actorFlags;
    private int[] counters;
    private int[][] unitStats;
    private boolean[] enabledFlags;
    private long[] timers;
    private final String[] labels5;
    private int[] itemCounts5;
    private int menuState;
    private String[] logLines;
    private Thread gameThread;
    private boolean[] hasItem;
    private int[] animTimers;
    private boolean[] clearedA;
    private boolean[] battleEventFlags;
    private int[] magicValues;
    private int[] agility;
    private int[] enemyHp;
    private int[] counts;
    private int[] cellX;
    private int[] cellY;
    private int[] cellW;
    private int[] cellCosts;
    private int[] cellKind;
    private boolean[] dead;
    private StringBuffer[] textBuffers;
    private int[] unitIds;
    final int[][] SURFACE_MARGIN_TABLE;
    private int phase2;
    private int[][] attrTable;
    private int[][] itemTable;
    private int[][] itemTable2;

    /**
     * True only for ranks 3 through 9; every other rank, including 1 and 2, gives false.
     */
    private boolean isTargetKind(int kind) {
        switch (getRank(kind)) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * True as soon as one of the first enemyCount ids is in getItemIds(); with enemyCount 0 the
     * answer is false.
     */
    private boolean hasMonsterInList() {
        for (int i = 0; i < enemyCount; i++) {
            if (containsInList(this.enemyIds[i])) {
                return true;
            }
        }
        return false;
    }

    private void idle() {
    }

    /**
     * Only keys that scrollCursor did not consume get here: 1, 7 and 8 switch phase2 to 17, 6
     * clears the log text, and any other key does nothing.
     */
    private void handleKeyAction(int key) {
        if (!scrollCursor(key)) {
            if (key == 1 || key == 7 || key == 8) {
                this.phase2 = 17;
            } else if (key == 6) {
                this.logText = "";
            }
        }
    }

    /**
     * Registers one text cell. A null text adds nothing. The cell reuses the slot that
     * findSlotIndex gives for the final kind; on -1 it is appended at animationFrame, which then
     * advances. A w or h of -1 takes the sprite's width and half its height.
     */
    private void addMessageBox(int kind, int x, int y, int w, int h, boolean isDead, String text) {
        if (text != null) {
            // createOffsets always returns {0, 0}, so tempX and tempY start as x and y.
            int[] offsets = createOffsets(kind, x, y);
            boolean[] hits = new boolean[1];
            int tempText;
            int slot = 0;
            int tempX = x + offsets[0];
            int tempY = y + offsets[1];

            tempText = canUseSkill(kind, tempX, tempY, hits);

            // In the mirrored layout, and when the skill check reported no hit, x is reflected so
            // the right edge lands at 240 minus the old right edge. Example: x 40 and width 30
            // give right 70 and a new x of 170. The width comes from the kind before the swap
            // below.
            if (this.clampEnabled && this.hasMenuPad && !hits[0]) {
                int tempW = 0;
                Sprite sp = getSprite(kind);

                if (sp != null || w == -1 || h == -1) {
                    tempW = sp.getWidth();
                } else {
                    tempW = w;
                }
                // mirrored layout: each kind is swapped for its opposite
                switch (kind) {
                    case 2:
                        kind = 3;
                        break;
                    case 3:
                        kind = 2;
                        break;
                    case 7:
                        if (this.andReady) {
                            kind = 8;
                        }
                        break;
                    case 8:
                        if (this.andReady) {
                            kind = 7;
                        }
                        break;
                    case 9:
                        // Kinds 9 and 10 swap only if andLoaded is set, no dialog is open, or bit
                        // 4 of flags4 is set. Kinds 7 and 8 need andReady, and 11 and 12 need
                        // drawn.
                        if (this.andLoaded || !this.dialogOpen || (this.flags4 & 4) != 0) {
                            kind = 10;
                        }
                        break;
                    case 10:
                        if (this.andLoaded || !this.dialogOpen || (this.flags4 & 4) != 0) {
                            kind = 9;
                        }
                        break;
                    case 11:
                        if (this.drawn) {
                            kind = 12;
                        }
                        break;
                    case 12:
                        if (this.drawn) {
                            kind = 11;
                        }
                        break;
                    // From 22 on, the swap also replaces the label, pairing 22 with 24, 25 with 27
                    // and 28 with 30. Kinds 23, 26 and 29 keep both kind and text.
                    case 22:
                        text = "3";
                        kind = 24;
                        break;
                    case 24:
                        text = "1";
                        kind = 22;
                        break;
                    case 25:
                        text = "6";
                        kind = 27;
                        break;
                    case 27:
                        text = "4";
                        kind = 25;
                        break;
                    case 28:
                        text = "9";
                        kind = 30;
                        break;
                    case 30:
                        text = "7";
                        kind = 28;
                        break;
                    default:
                        break;
                }
                int right = tempText + tempW;
                tempText = 240 - right;
                // When cleared, kinds 0 and 1 reflect about 252 instead of 240.
                if (this.cleared && (kind == 0 || kind == 1)) {
                    tempText = 252 - right;
                }
            }
            // The lookup uses the kind after the mirror swap, so a swapped box can land in the
            // other kind's slot.
            int index = findSlotIndex(kind);

            if (w == -1 || h == -1) {
                Sprite sp = getSprite(kind);
                w = sp.getWidth();
                h = sp.getHeight() / 2;
            }
            // A new cell takes index animationFrame, which must stay below the length of every
            // cell array.
            if (index == -1) {
                index = this.animationFrame;
                slot = 1;
            }
            // cellX through cellCosts keep the unscaled layout; magicValues through counts below
            // receive the scaled one.
            this.cellX[index] = tempText;
            this.cellY[index] = tempY;
            this.cellW[index] = w;
            this.cellCosts[index] = h;
            // x is scaled by getBoxHeight() percent. Below 200 it is scaled from 0; otherwise from
            // the edge lastHitCount. Example with edge 240 and 50%: x 220 gives 220 - 160 = 60,
            // then 240 - (180 * 50 / 100) = 150.
            if (!this.clampEnabled && startDraw()) {
                if (tempText < 200) {
                    tempText = (tempText * getBoxHeight()) / 100;
                } else {
                    int edge = this.lastHitCount;
                    tempText = edge - ((edge - (tempText - (400 - edge))) * getBoxHeight()) / 100;
                }
            }
            // Kinds 21 to 30 are moved 2 to the right whenever startDraw() is true, after the
            // scaling.
            if (startDraw() && 21 <= kind && kind <= 30) {
                tempText += 2;
            }
            // y is scaled about 132. Example at 50%: y 32 gives -100 * 50 / 100 + 132 = 82.
            // Integer division truncates toward zero, so odd negative products round up.
            tempY = (((tempY - 132) * getBoxHeight()) / 100) + 132;

            int scaledW = scaleSize(w);
            int scaledH = scaleSize(h);

            this.magicValues[index] = tempText;
            this.agility[index] = tempY;
            this.enemyHp[index] = scaledW;
            this.counts[index] = scaledH;
            this.cellKind[index] = kind;
            this.dead[index] = isDead;
            this.textBuffers[index] = new StringBuffer(text);
            if (slot != 0) {
                this.animationFrame++;
            }
        }
    }

    /**
     * Redraws hotspots 7 to 10 for each pending flag, then clears all four flags, holding
     * LockHolder.lock throughout. If a frame is already being drawn it draws straight into it. If
     * only the surface is ready it locks the canvas itself. Otherwise it wraps the draws in
     * beginFrame and endFrame.
     */
    private void flushPendingEffects() {
        if (!this.hovering && !this.hasTitle && !this.hasSubtitle && !this.hasCursor) {
            return;
        }
        this.flashing = true;
        synchronized (LockHolder.lock) {
            if (engine.isDrawing()) {
                if (this.hovering) {
                    refreshHotspot(7);
                }
                if (this.hasTitle) {
                    refreshHotspot(8);
                }
                if (this.hasSubtitle) {
                    refreshHotspot(9);
                }
                if (this.hasCursor) {
                    refreshHotspot(10);
                }
            } else if (engine.isLooping()) {
                // only the game thread may draw; others leave it for later
                if (Thread.currentThread().getId() != this.gameThread.getId()) {
                    // The pending flags stay set on this path, so a later call from the game
                    // thread still draws them; isPaused records the deferral.
                    this.isPaused = true;
                    return;
                }
                if (!engine.isLocked()) {
                    engine.lock();
                }
                if (this.hovering) {
                    refreshHotspot(7);
                }
                if (this.hasTitle) {
                    refreshHotspot(8);
                }
                if (this.hasSubtitle) {
                    refreshHotspot(9);
                }
                if (this.hasCursor) {
                    refreshHotspot(10);
                }
                if (!engine.isLocked()) {
                    engine.unlock();
                }
            } else {
                engine.beginDraw();
                if (this.hovering) {
                    refreshHotspot(7);
                }
                if (this.hasTitle) {
                    refreshHotspot(8);
                }
                if (this.hasSubtitle) {
                    refreshHotspot(9);
                }
                if (this.hasCursor) {
                    refreshHotspot(10);
                }
                engine.endDraw();
            }
            this.hovering = false;
            this.hasTitle = false;
            this.hasSubtitle = false;
            this.hasCursor = false;
        }
        this.flashing = false;
    }

    private void redraw() {
        reset(false);
    }

    private void clearFlags2() {
        // Resets entries 1 to 25 only; index 0 and anything past 25 keep their values.
        for (int i = 1; i < 26; i++) {
            this.clearedA[i] = false;
            this.battleEventFlags[i] = false;
        }
    }

    /**
     * Page itemCount3 lists up to 12 entries, numbered from 1 + 12 * page (page 1 starts at 13),
     * one row every 16 px from y 39. The list stops at countFinishedUnits().
     */
    private void drawItemList() {
        String s;
        this.soundOn = true;
        drawCardBox(4, 4, 232, 232);
        drawCenteredText2("\u30a2\u30a4\u30c6\u30e0\u56f3\u9451 " + (this.itemCount3 + 1) + "/" + getMaxPage() + " (\u53ce\u96c6:" + countUnlockedPercent() + ")", 12);
        this.renderer.setColor(getStatusColor());
        this.renderer.drawLine(6, 30, 234, 30);
        int y = 39;
        int i = 1 + (this.itemCount3 * 12);
        int i2 = 0;
        while (i <= countFinishedUnits() && i2 < 12) {
            int dy;
            int idx = findKthValid(i - 1);
            // Three-digit numbers are wider, so the name column moves 6 px to the right.
            if (i >= 100) {
                dy = 6;
            } else {
                dy = 0;
            }
            drawTextLine(padLeft(i, 2), 12, y);
            // Entries whose actorFlags entry is false show only their number.
            if (this.actorFlags[idx]) {
                String s2 = formatTagged(idx);
                dy += 28;
                drawTextLine(s2, dy, y);
                switch (getRank(idx)) {
                    // Ranks 1 and 2 fall through to the empty label unless itemTable[idx][3] is 1.
                    case 1:
                    case 2:
                        if (this.itemTable[idx][3] == 1) {
                            s = "\u4f7f\u3046\u3068\u306a\u304f\u306a\u308b";
                            break;
                        }
                    default:
                        s = "";
                        break;
                    case 3:
                        s = "\u6b66\u5668";
                        break;
                    case 4:
                        s = "\u93a7";
                        break;
                    case 5:
                        s = "\u76fe";
                        break;
                    case 6:
                        s = "\u515c";
                        break;
                    case 7:
                        s = "\u6307\u8f2a";
                        break;
                    case 8:
                        s = "\u304a\u5b88\u308a";
                        break;
                    case 9:
                        s = "\u9996\u98fe\u308a";
                        break;
                }
                drawTextLine(s, 124, y);
            }
            i++;
            i2++;
            y += 16;
        }
    }

    /**
     * A selected bar is solid yellow. Otherwise a black box is drawn, then distY - 1 rows each
     * distX - 1 wide, so the right column and the bottom row stay black as a border.
     */
    private void drawGradientBar(int x, int y, int distX, int distY, boolean isSelected) {
        int color;
        if (!this.confirmed2) {
            if (isSelected) {
                fillRect(x, y, distX, distY, Color.rgb(255, 255, 0));
                return;
            }
            fillRect(x, y, distX, distY, Color.rgb(0, 0, 0));
            // g goes from 50 on the first row to 85 on the last, so the colour fades from rgb(80,
            // 160, 255) to rgb(47, 94, 150). distY must not be 2: the loop then runs once with a
            // divisor of 0.
            for (int i = 0; i < distY - 1; i++) {
                int g = ((i * 35) / (distY - 2)) + 50;
                fillRect(x, y + i, distX - 1, 1, Color.rgb(4000 / g, 8000 / g, 12750 / g));
            }
            return;
        } else if (isSelected) {
            fillRect(x, y, distX, distY, Color.rgb(255, 255, 0));
            return;
        } else {
            fillRect(x, y, distX, distY, Color.rgb(0, 0, 0));
            // The confirmed variant is grey, going from 238 (11900 / 50) down to 183 (11900 / 65).
            for (int i2 = 0; i2 < distY - 1; i2++) {
                color = ((i2 * 15) / (distY - 2)) + 50;
                fillRect(x, y + i2, distX - 1, 1, Color.rgb(11900 / color, 11900 / color, 11900 / color));
            }
            return;
        }
    }

    private void resetSelection() {
        drawBoard(0);
        showCounters();
    }

    private void finishBattle() {
        stopMusic();
        if (!this.isCritical) {
            playMusicFor(10);
        }
        int i;
        String sTemp;
        int totalExp = 0;
        int totalGold = 0;
        StringBuilder append;
        int multiplier;

        // With no actions taken, the group counts as having escaped: the stage restarts with no
        // reward.
        if (this.actionCount2 == 0) {
            appendLog("\u9b54\u7269" + this.enemyName + "\u306f\u9003\u3052\u51fa\u3057\u305f\uff01");
            showMessage("\u9b54\u7269" + this.enemyName + "\u306f\u9003\u3052\u51fa\u3057\u305f\uff01", true);
            refreshMessage();
            startStage(true, false);
            return;
        }
        if (this.isCritical) {
            // A result of -2 leaves everything as it is. A result of -1 restarts the stage with no
            // reward.
            int bRet = handleStageEvent(this.enemyIndex2);

            if (bRet == -2) {
                return;
            }
            if (bRet == -1) {
                startStage(true, false);
                return;
            }
            if (!this.messageText.equals("")) {
                showPrompt(this.messageText);
                drawPlayer();
                refreshMessage();
                startAction(0);
            }
            int idx = this.cursorIndex;
            if (idx != -1) {
                this.flags[idx] = true;
            }
            playMusicFor(10);
        }
        this.menuState = getActiveMode();
        int[] owners = new int[4];
        int[] p = new int[4];
        String defeatText = "\u9b54\u7269" + this.enemyName + "\u3092\u5168\u6ec5\u3055\u305b\u305f\uff01";
        String defeatMessage = defeatText + buildUnlockMessage();
        // ready is cleared only while the defeat text is shown.
        this.ready = false;
        showMessage(defeatMessage, true);
        this.ready = true;
        drawPlayer();
        refreshMessage();
        startAction(0);

        i = 0;
        while (i < this.enemyCount) {
            int j = 0;
            while (j < this.itemCounts4[i]) {
                // Members marked -9999 earn nothing. Every other member adds exp and gold for its
                // group's id and level.
                if (this.itemCounts2[i][j] != -9999) {
                    totalExp += getDamageBonus(this.enemyIds[i], this.levels[i]);
                    totalGold += getSpeedStat(this.enemyIds[i], this.levels[i]);
                }
                j++;
            }
            i++;
        }
        // Monster flag 80 triples both totals, except in critical battles.
        multiplier = isMonsterFlagged(80) ? 3 : 1;
        if (!this.isCritical) {
            totalExp *= multiplier;
            totalGold *= multiplier;
        }
        getTekiGroup(this.enemyIds[0]);
        StringBuilder sbExp = new StringBuilder();
        sbExp.append(totalExp);
        StringBuilder sbGold = new StringBuilder();
        sbGold.append(totalGold);
        String resultText = sbExp + " \u30dd\u30a4\u30f3\u30c8\u306e\u7d4c\u9a13\u5024\u3092\u7372\u5f97\uff01\n" + sbGold + " G \u3092\u624b\u306b\u5165\u308c\u305f\uff01";
        appendLog("\u9b54\u7269" + this.enemyName + "\u3092\u5168\u6ec5\u3055\u305b\u305f\uff01 (" + totalExp + "pt/" + totalGold + "G)");

        this.counters[0] += totalGold;
        // Gold is capped at 99999 after the reward is added.
        this.counters[0] = this.counters[0] >= 99999 ? 99999 : this.counters[0];
        beginRedraw();
        drawGold(236, 82);
        consumeRedraw();
        showPrompt(resultText);

        int j;
        i = 0;
        while (i < 1) {
            j = 0;
            // at most one drop from each group, three in all
            for (int k = 0; k < this.enemyCount; k++) {
                for (int k2 = 0; k2 < this.itemCounts4[k]; k2++) {
                    if (this.itemCounts2[k][k2] != -9999) {
                        int itm = rollDropItem(this.enemyIds[k]);

                        if (itm != 0) {
                            owners[j] = this.enemyIds[k];
                            p[j] = itm;
                            j++;
                            // A group stops after its first drop, so each group gives at most one
                            // item.
                            break;
                        }
                    }
                }
                if (j >= 3) {
                    break;
                }
            }
            if (j > 0) {
                drawPlayer();
                refreshMessage();
                startAction(0);
                // Two or more drops share one combined prompt that lists every owner; a single
                // drop gets its own two-step wording. Each item is queued with command 4.
                if (j >= 2) {
                    resultText = "";
                    for (int k = 0; k < j; k++) {
                        resultText = resultText + getItemName(owners[k]) + "は" + formatTagged(p[k]) + "を\n";
                        appendLog(getItemName(owners[k]) + "は" + formatTagged(p[k]) + "を");
                        queueCommand(4, p[k]);
                    }
                    append = new StringBuilder().append(resultText);
                    sTemp = "それぞれ";

                    StringBuilder append3 = append.append(j >= 2 ? sTemp : "");
                    append3.append("持っていた！\n");
                    resultText = append3.toString();

                    StringBuilder append4 = new StringBuilder();
                    if (j < 2) {
                        sTemp = "";
                    }
                    appendLog(append4.append(sTemp).append("持っていた！").toString());
                    showPrompt(resultText);
                    drawPlayer();
                    refreshMessage();
                    startAction(0);
                    resultText = "\u9b54\u7269\u304c\u6301\u3063\u3066\u3044\u305f\u3082\u306e\u3092\n\u3075\u304f\u308d\u306b\u5165\u308c\u305f\uff01";
                } else {
                    resultText = getItemName(owners[0]) + "は" + formatTagged(p[0]) + "を持っていた！";
                    appendLog(getItemName(owners[0]) + "は" + formatTagged(p[0]) + "を持っていた！");
                    queueCommand(4, p[0]);
                    showPrompt(resultText);
                    drawPlayer();
                    refreshMessage();
                    startAction(0);
                    resultText = formatTagged(p[0]) + "をふくろに入れた！";
                }
                showPrompt(resultText);
            }
            i++;
        }
        // Level-ups are applied only after every reward and drop message has been shown.
        gainExperience(totalExp, true);

        checkMasterLevel();
        refreshMessage();
        startStage(true, false);
        // menuState keeps the active mode during the rewards and is set to -1 once the stage
        // restarts.
        this.menuState = -1;
    }

    private String getSideLabel() {
        return (this.flags4 & 4) != 0 ? "\u4e0b\u5074" : "\u4e0a\u5074";
    }

    private int[] createOffsets(int kind, int a, int b) {
        return new int[2];
    }

    private int computeCell(int id, int n, int hitRate) {
        return mixLeft(calcDamage2(hitRate, this.attrTable[id][2], 3), n);
    }

    private String getSlotName(int slot) {
        return getJobName(new String[]{"P1", "P2", "P3", "P4", "\u3075\u304f\u308d"}[slot]);
    }

    /**
     * Base stat 3 plus its bonus, plus weapon and count bonuses for the items in unit slots 39, 40
     * and 41, plus totalWidth(70) * getMaxValue(70).
     */
    private int computeTotalScore(int p) {
        return this.unitStats[p][3] + sumBonus(p, 3) + getWeaponBonus(this.unitStats[p][39]) + getWeaponBonus(this.unitStats[p][40])
                + getWeaponBonus(this.unitStats[p][41]) + countBonus(this.unitStats[p][39], 4) + countBonus(this.unitStats[p][40], 4)
                + countBonus(this.unitStats[p][41], 4) + totalWidth(70) * getMaxValue(70);
    }

    private int computeHitRate(int actor, int enemy) {
        // The base rate is bits 8 to 11 of itemTable2[actor][5], times 10, giving 0 to 150.
        int r = (((this.itemTable2[actor][5] >> 8) & 15) * 10) + 0;

        // Each enemy beyond the first adds 2, up to 20. Example: base nibble 5 and 4 enemies give
        // 50 + 6 = 56.
        if (enemy >= 2) {
            r += (enemy - 1) * 2 > 20 ? 20 : (enemy - 1) * 2;
        }
        // useBonus raises the rate to at least 40, and the result is capped at 120.
        if (this.useBonus && r <= 40) {
            r = 40;
        }
        if (r >= 120) {
            return 120;
        }
        return r;
    }

    private boolean isStateFive(int id) {
        return getItemWeight(id) == 5;
    }

    /**
     * A null id list means nothing is contained.
     */
    private boolean containsInList(int check) {
        if (getItemIds() == null) {
            return false;
        }
        for (int i = 0; i < getItemIds().length; i++) {
            if (check == getItemIds()[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * output is reset to -1 on every call. The method returns -1 when no transfer is made, -2 when
     * command 22 is refused because flags[300] is unset, and otherwise the target command, with
     * the three output values filled in.
     */
    private int resolveCommand(int cmd, int prevCmd, int[] output) {
        output[0] = -1;
        output[1] = -1;
        output[2] = -1;

        switch (cmd) {
            case 22:
                if (!this.flags[300]) {
                    return -2;
                }
                break;
            case 32:
                switch (this.partyDir[0]) {
                    case 1:
                        output[0] = 23;
                        output[1] = 23;
                        output[2] = 1;
                        return 32;
                    case 2:
                        output[0] = 7;
                        output[1] = 11;
                        output[2] = 2;
                        return 32;
                    default:
                        break;
                }
                break;
            case 33:
                if (this.partyDir[0] == 3) {
                    output[0] = 12;
                    output[1] = 5;
                    output[2] = 3;
                    return 33;
                }
                break;
            case 35:
                if (this.partyDir[0] == 4) {
                    output[0] = 19;
                    output[1] = 11;
                    output[2] = 4;
                    return 35;
                }
                break;
            case 78:
                this.counters[38] = 0;
                break;
            case 86:
                // counters[38] counts steps of a facing sequence on repeats of 86. The expected
                // directions are 1, 1, 3, 3 and 4, in that order. A wrong facing sets it to -1,
                // which sticks until it is reset by entering from 85, by 78, or by 117 entered
                // from 1.
                if (prevCmd == 85) {
                    this.counters[38] = 0;
                } else if (prevCmd == 86) {
                    switch (this.counters[38]) {
                        case -1:
                            break;
                        case 0:
                        case 1:
                            if (this.partyDir[0] == 1) {
                                int[] iArr = this.counters;
                                iArr[38] = iArr[38] + 1;
                                this.counters[39] = 1;
                                break;
                            }
                            this.counters[38] = -1;
                            this.counters[39] = 0;
                            break;
                        case 2:
                        case 3:
                            if (this.partyDir[0] == 3) {
                                int[] iArr2 = this.counters;
                                iArr2[38] = iArr2[38] + 1;
                                this.counters[39] = 1;
                                break;
                            }
                            this.counters[38] = -1;
                            this.counters[39] = 0;
                            break;
                        case 4:
                            if (this.partyDir[0] == 4) {
                                int[] iArr3 = this.counters;
                                iArr3[38] = iArr3[38] + 1;
                                this.counters[39] = 1;
                                break;
                            }
                            this.counters[38] = -1;
                            this.counters[39] = 0;
                            break;
                        default:
                            this.counters[38] = -1;
                            this.counters[39] = 0;
                            break;
                    }
                }
                break;
            case 87:
                // Command 87 sends the party back to 86 until all five steps have been taken,
                // leaving counters[38] at 5.
                if (this.counters[38] != 5) {
                    output[0] = 8;
                    output[1] = 9;
                    output[2] = 1;
                    return 86;
                }
                break;
            case 89:
                // Entering 89 from 88 sets counters[39] to -2, and entering from 90 sets it to -9.
                // Inside 89, tile (6, 4) adds one and tile (3, 15) subtracts one. Reaching -10
                // moves to 90, and reaching -1 moves to 88.
                if (prevCmd == 88) {
                    this.counters[39] = -2;
                    break;
                } else if (prevCmd == 90) {
                    this.counters[39] = -9;
                    break;
                } else {
                    if (this.partyX[0] == 6 && this.partyY[0] == 4) {
                        this.counters[39] = this.counters[39] + 1;
                    }
                    if (this.partyX[0] == 3 && this.partyY[0] == 15) {
                        this.counters[39] = this.counters[39] - 1;
                    }
                    if (this.counters[39] == -10) {
                        output[0] = 6;
                        output[1] = 4;
                        output[2] = 4;
                        return 90;
                    } else if (this.counters[39] == -1) {
                        output[0] = 27;
                        output[1] = 4;
                        output[2] = 4;
                        return 88;
                    }
                }
                break;
            case 117:
                if (prevCmd == 1) {
                    this.counters[38] = 0;
                }
                break;
        }
        // The combination flags are checked only when the command changes, not on repeats.
        if (cmd != prevCmd) {
            if (isMonsterFlagged(41) && isMonsterFlagged(42)) {
                this.flags[741] = true;
            }
            if (isMonsterFlagged(53) && isMonsterFlagged(52) && isMonsterFlagged(54)) {
                this.flags[742] = true;
            }
            if (isMonsterFlagged(46) && isMonsterFlagged(44)) {
                this.flags[743] = true;
            }
            if (isMonsterFlagged(45) && isMonsterFlagged(50) && isMonsterFlagged(51)) {
                this.flags[744] = true;
            }
            if (isMonsterFlagged(55) && isMonsterFlagged(56) && isMonsterFlagged(57) && isMonsterFlagged(58)) {
                this.flags[282] = true;
            }
        }
        return -1;
    }

    private void moveCursor(int dir) {
        int i;
        int i2 = 1;
        switch (dir) {
            case 1:
            case 7:
            case 15:
                showStatusMessage();
                return;
            case 2:
                do {
                    // Rows wrap between 0 and 21. Disabled rows are skipped, but row 21 is always
                    // accepted, so the loop ends even if every other row is disabled.
                    i = this.cursorRow3;
                    this.cursorRow3 = i <= 0 ? 21 : i - 1;
                } while (this.cursorRow3 < 21 && !this.enabledFlags[this.cursorRow3]);
                return;
            case 3:
                do {
                    i = this.cursorRow3;
                    this.cursorRow3 = i >= 21 ? 0 : i + 1;
                } while (this.cursorRow3 < 21 && !this.enabledFlags[this.cursorRow3]);
                return;
            case 6:
                // In phase -2, bottomY cycles 0, 1, 2; in any other phase it toggles between 2 and
                // 1.
                if (this.phase == -2) {
                    if (this.bottomY < 2) {
                        i2 = this.bottomY + 1;
                    } else {
                        i2 = 0;
                    }
                    this.bottomY = i2;
                    return;
                }
                if (this.bottomY != 2) {
                    i2 = 2;
                }
                this.bottomY = i2;
                return;
            case 8:
                updateLogScroll();
                this.phase2 = 20;
                return;
            default:
                return;
        }
    }

    private void onStartup() {
    }
}
