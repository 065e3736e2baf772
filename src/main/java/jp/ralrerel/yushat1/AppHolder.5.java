package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int boxHeight;
    private int drawX;
    private int buyCount;
    private YushaT1 activity;
    private boolean paused;
    private boolean collisionEnabled;
    private int tileBase;
    private boolean inBattle;
    private int menuCursor;
    private int shopCursor;
    private int shopPage;
    private int itemCursor;
    private boolean menuOpen;
    private int battleTurn;
    private int frameCount;
    private int actorIndex;
    private int dialogY;
    private int eventState;
    private int originX;
    private int originY;
    private int bonusRange;
    private boolean shopOpen;
    private int moveDirection;
    private boolean dialogOpen;
    private int bonusType;
    private boolean needsRedraw;
    private boolean busy;
    private int actionResult;
    private boolean clampEnabled;
    private boolean hasMessage;
    private int cursor2;
    private boolean keyLocked;
    private boolean hasMenuPad;
    private int frameCounter2;
    private int cursorX4;
    private int anchorY;
    private boolean cursorLocked;
    private boolean allClosed;
    private boolean statusShown;
    private int anchorWidth;
    private int actionMode;
    private int anchorHeight;
    private int waitTimer;
    private Sprite backImage;
    private int scrollY;
    private int formatPlayTime;
    private int counterX8;
    private boolean cleared;
    private boolean fadeActive;
    private int enemyCount;
    private int baseX2;
    private int effectFrame;
    private int remaining;
    private int attackPower4;
    private Sprite fontImage;
    private int colorIndex;
    private int health;
    private boolean running;
    private int messageLine;
    private int selectedItem;
    private boolean autoMode;
    private Sprite windowImage;
    private boolean skipMessage;
    private Sprite centerActor;
    private boolean soundOn;
    private Sprite bufferC;
    private long lastTime;
    private boolean flagKa;
    private Sprite badgeImage;
    private int keyState;
    private Sprite bufferD;
    private boolean battleEnded;
    private int stepCount;
    private int drawCount;
    private Sprite tileImage;
    private boolean touchDown;
    private int columnIndex2;
    private boolean loaded;
    private int blinkPhase;
    private int scrollX;
    private int boxX;
    private boolean activeFlag;
    private int targetIndex;
    public int selectedIndex;
    private int boxY;
    private int inputDelay;
    private Painter renderer;
    private int boxWidth;
    /**
     * Each row holds a label, an empty field and a product id, in that order.
     */
    private final String[][] billingItems = {{"ストーリー解放   ", "", "yushat1.story1"},
            {"鍛錬の宝珠入手   ", "", "yushat1.shuren"}};
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] monsterImages;
    private int[] itemPrices;
    private int[] itemStock;
    private boolean[] flags;
    private boolean[] itemFlagBits;
    private int[] counters;
    private int[][] unitStats;
    private int[] itemCounts;
    private int[] equipIds;
    private long[] timers;
    private final String[] recordNames;
    private int[] shopItems;
    private int[][] statusTimers;
    private int[] saveValues;
    private int menuState;
    private boolean[] seenFlags;
    private int[] recordValues;
    private int[] recordAverages;
    private boolean dataLoaded;
    private int soundIndex;
    private int[] touchXs;
    private int[] touchYs;
    private boolean[] argFlags;
    private int[] skillIds;
    private int phase2;
    private int[][] mapTiles;
    private int[][] itemTable2;

    /**
     * Slots 0 to 3 are party members drawn from centerActor, slot 4 is drawn from bufferC, and
     * slot 5 is drawn from badgeImage and bufferD. Slot i below 4 is hidden once computeOffset()
     * reaches 4 - i.
     */
    private void drawSlot(int i) {
        if (i == 3 && computeOffset() >= 1) {
            return;
        }
        if (i == 2 && computeOffset() >= 2) {
            return;
        }
        if (i == 1 && computeOffset() >= 3) {
            return;
        }
        int i2;
        int i3;
        if (i < 4) {
            // find the member shown in slot i, skipping members whose column 47 is 2
            i2 = i;
            int member = 0;
            int shown = 0;
            // The loop has no upper bound, so unitStats must hold at least i+1 members whose
            // column 47 isn't 2. On exit, i2 is i plus the number of skipped members met on the
            // way, and i3 stays i.
            while (true) {
                if (this.unitStats[member][47] != 2) {
                    shown++;
                } else {
                    i2++;
                }
                if (shown > i) {
                    i3 = i;
                    break;
                }
                member++;
            }
        } else if (i == 5) {
            i2 = i;
            i3 = 0;
        } else {
            i3 = i;
            i2 = i3;
        }
        // Tiles are 20 pixels wide. For example, partyX 7 with originX 5 gives baseX 40, and the
        // sprite is drawn at x 30.
        int baseX = (this.partyX[i3] - this.originX) * 20;
        int x = baseX - 10;
        int baseY = (this.partyY[i3] - this.originY) * 20;
        int y = baseY - 18;
        // A locked cursor shifts the sprite one tile, 20 pixels, along moveDirection: 1 is up, 2
        // is right, 3 is down, 4 is left.
        if (this.cursorLocked) {
            int i6 = this.moveDirection;
            if (i6 == 1) {
                y = baseY - 38;
            } else if (i6 == 2) {
                x = baseX + 10;
            } else if (i6 == 3) {
                y = baseY + 2;
            } else if (i6 == 4) {
                x = baseX - 30;
            }
        }
        if (i > 0 && this.bonusRange > 0 && !this.flags[723]) {
            // A follower standing on the same cell as the member before it gets no offset of its
            // own, so the two sprites stay stacked.
            if (i < 4 && !(this.partyX[i] == this.partyX[i - 1] && this.partyY[i] == this.partyY[i - 1])) {
                int i7 = this.partyDir[i];
                if (i7 == 1) {
                    y -= this.bonusRange;
                } else if (i7 == 2) {
                    x += this.bonusRange;
                } else if (i7 == 3) {
                    y += this.bonusRange;
                } else if (i7 == 4) {
                    x -= this.bonusRange;
                }
            }
            // This second offset runs against moveDirection, so it undoes the walk offset for
            // sprites that take both.
            if (this.bonusType == 0 && (this.actionResult <= 1 || i < 4)) {
                if (!this.flags[724] || i == 4) {
                    int i8 = this.moveDirection;
                    if (i8 == 1) {
                        y += this.bonusRange;
                    } else if (i8 == 2) {
                        x -= this.bonusRange;
                    } else if (i8 == 3) {
                        y -= this.bonusRange;
                    } else if (i8 == 4) {
                        x += this.bonusRange;
                    }
                }
            }
        }
        if (i < 4) {
            // Bit 0 of column 47 freezes the sprite on frame 0. Each sprite is 40 pixels wide with
            // two 20-pixel frames. For example, itemCounts 3 at frame 1 reads from x 140, and
            // direction 2 reads from row y 28.
            int frame = (this.unitStats[i2][47] & 1) != 0 ? 0 : this.blinkPhase;
            this.renderer.drawRegion(this.centerActor, x, y, (this.itemCounts[i2] * 40) + (frame * 20), (this.partyDir[i] - 1) * 28, 20, 28);
        } else if (i == 4) {
            this.renderer.drawRegion(this.bufferC, x - 2, y, this.blinkPhase * 24, (this.partyDir[i] - 1) * 28, 24, 28);
        } else if (i == 5) {
            this.renderer.drawRegion(this.badgeImage, x - 6, y - 56, this.blinkPhase * 32, (this.partyDir[0] - 1) * 32, 32, 32);
            this.renderer.drawImage(this.bufferD, x - 6, y + 22);
        }
    }

    private void drawGoldLabel(int i, int i2) {
        drawCardBox(i, i2, 72, 28);
        // The gold amount is padded to 5 characters here and to 3 in drawGold.
        drawTextLine(" " + padLeft(this.counters[0], 5) + " G", i + 12, i2 + 8);
    }

    private int calcScoreAt(int i, int i2) {
        // Equips i2 in its rank's column on member i only around the calculation, with clearSlot2
        // following it.
        resetSlot(i, i2);
        int score = calcScore(i);
        clearSlot2(i);
        return score;
    }

    private int allocTimer(int i) {
        return allocTimerSlot(i);
    }

    private int calcItemValue(int i, int i2) {
        // Uses the same temporary equip as calcScoreAt, but returns the attack total.
        resetSlot(i, i2);
        int attackTotal = getAttackTotal(i);
        clearSlot2(i);
        return attackTotal;
    }

    private int parseLeadingInt(String str) {
        if (str.length() == 0) {
            return 0;
        }
        int i = 0;
        // Signs are accepted anywhere in the run, so "12abc" gives 12 and "abc" gives 0. A run
        // such as "1-2", a lone "+", or digits past int range makes Integer.parseInt throw
        // NumberFormatException.
        while (i < str.length() && (('0' <= str.charAt(i) && str.charAt(i) <= '9') || str.charAt(i) == '-' || str.charAt(i) == '+')) {
            i++;
        }
        if (i > 0) {
            return Integer.parseInt(str.substring(0, i));
        }
        return 0;
    }

    private int calcDamage(int i, int i2) {
        return calcDamage2(i2, this.itemTable2[i][1] >> 16, 7);
    }

    private int calcCost(int i, int i2) {
        // Uses the same temporary equip as calcScoreAt, but returns the total cost.
        resetSlot(i, i2);
        int calcTotalCost = calcTotalCost(i);
        clearSlot2(i);
        return calcTotalCost;
    }

    private boolean canMoveTo(int i, int i2) {
        if (this.hasMessage) {
            return false;
        }
        if (this.busy) {
            return true;
        }
        // A selection or its counterpart counter still running in the current phase2 blocks
        // movement. Otherwise the move is refused only when collision is on and inRect reports the
        // point inside the box.
        if (this.frameCounter2 <= 0 || this.cursor2 != this.phase2) {
            if (this.formatPlayTime <= 0 || this.counterX8 != this.phase2) {
                return !this.collisionEnabled || !inRect(this.boxX, this.boxX + this.boxWidth, this.boxY, this.boxY + this.boxHeight, i, i2);
            }
            return false;
        }
        return false;
    }

    private int mapBlockType(int i, int i2, int i3) {
        if (i != 44 && i != 45 && i != 64 && i != 211 && i != 224) {
            switch (i) {
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                    break;
                default:
                    return i3;
            }
        }
        return 1;
    }

    private void initButtons(int i, int i2) {
        int[] createOffsets = createOffsets(-1, i, i2);
        this.cleared = true;
        this.baseX2 = i + createOffsets[0];
        this.attackPower4 = i2 + createOffsets[1];
        this.colorIndex = getStat(88);
        this.health = getStat(88);
        if (this.clampEnabled && this.hasMenuPad) {
            // Mirrors a 94-pixel block across a 240-pixel width. For example, baseX2 20 becomes
            // 126. The message boxes below still use the unmirrored i.
            this.baseX2 = 240 - (this.baseX2 + 94);
        }
        // The four boxes form a cross: the vertical arms are 20x38 and the horizontal arms are
        // 38x26.
        addMessageBox(0, i + 34, i2, 20, 38, true, "");
        addMessageBox(1, i + 34, i2 + 50, 20, 38, true, "");
        addMessageBox(2, i, i2 + 34, 38, 26, true, "");
        addMessageBox(3, i + 50, i2 + 34, 38, 26, true, "");
    }

    private void startGame() {
        this.flagKa = true;
        this.activeFlag = false;
        saveGame();
    }

    private void sleepFor(int i) {
        try {
            // An interrupt or a negative time is swallowed, so the call just returns early.
            Thread.sleep((long) i);
        } catch (Exception e) {
        }
    }

    private void setSelection(int i, int i2, int i3, int i4, int i5, int i6) {
        // Stamping phase2 here is what lets canMoveTo treat this selection as active only in the
        // same phase.
        this.cursor2 = this.phase2;
        this.cursorX4 = i;
        this.anchorY = i2;
        this.anchorWidth = i3;
        this.anchorHeight = i4;
        this.frameCounter2 = i5;
        // The first i6 of the i5 entries become true. argFlags must have at least i5 entries.
        for (int i7 = 0; i7 < i5; i7++) {
            this.argFlags[i7] = i7 < i6;
        }
        release();
    }

    private void drawStockItems(String str, int i, int i2, int i3, int i4, boolean z, boolean z2, int i5) {
        // True only when z holds and either the actor's own flag is set or statusTimers[i][3] is
        // positive while flag 80 is set.
        boolean z3 = !((!hasFlag(flagIdOf(i)) && (this.statusTimers[i][3] <= 0 || !hasFlag(80))) || !z);
        int cellLevel = getCellLevel(i3);
        int i7 = 0;
        // Cell level 3 hits one part, 4 hits every live part of enemy i2, 5 hits every live part
        // of every active enemy, and 7 makes random hits. Any other level does nothing.
        if (cellLevel != 3) {
            if (cellLevel != 4) {
                if (cellLevel != 5) {
                    if (cellLevel != 6 && cellLevel == 7) {
                        // number of random hits for this skill
                        int i6;
                        switch (i3) {
                            case 63:
                                i6 = 2;
                                break;
                            case 64:
                            case 66:
                                i6 = 3;
                                break;
                            case 65:
                                i6 = 4;
                                break;
                            default:
                                i6 = 0;
                                break;
                        }
                        boolean z4 = false;
                        while (i7 < i6 && this.remaining != 0) {
                            int randomBelow2;
                            int randomBelow22;
                            // Retries until it lands on a live part, and part indexes are drawn
                            // only from 0 to 6. While remaining is nonzero, some part must have a
                            // positive count or this never ends.
                            do {
                                randomBelow2 = randomBelow2(this.enemyCount);
                                randomBelow22 = randomBelow2(7);
                            } while (randomBelow22 >= this.itemCounts4[randomBelow2] || this.itemCounts2[randomBelow2][randomBelow22] <= 0);
                            // The text is shown again before every hit but the first, and only the
                            // first hit gets true as the last argument.
                            if (z4) {
                                showMessage(str, true);
                            }
                            resolveAttack(i, randomBelow2, i3, randomBelow22, z, z2, i5, z3, !z4);
                            i7++;
                            z4 = true;
                        }
                    }
                } else {
                    boolean z5 = false;
                    for (int i8 = 0; i8 < this.enemyCount; i8++) {
                        if (this.activeFlags[i8] != 0) {
                            for (int i9 = 0; i9 < this.itemCounts4[i8]; i9++) {
                                if (this.itemCounts2[i8][i9] > 0) {
                                    if (z5) {
                                        showMessage(str, true);
                                    }
                                    resolveAttack(i, i8, i3, i9, z, z2, i5, z3, !z5);
                                    z5 = true;
                                }
                            }
                        }
                    }
                }
            } else {
                boolean z6 = false;
                for (int i10 = 0; i10 < this.itemCounts4[i2]; i10++) {
                    if (this.itemCounts2[i2][i10] > 0) {
                        if (z6) {
                            showMessage(str, true);
                        }
                        resolveAttack(i, i2, i3, i10, z, z2, i5, z3, !z6);
                        if (i3 == 62) {
                            // Skill 62 loses an eighth of its power per hit, with a floor of 10.
                            // For example, 100 goes to 87, then 76, and 11 drops to 9, which is
                            // raised to 10.
                            i5 = (i5 * 7) / 8;
                            if (i5 <= 10) {
                                i5 = 10;
                            }
                        }
                        z6 = true;
                    }
                }
            }
        } else if (this.itemCounts2[i2][i4] > 0) {
            resolveAttack(i, i2, i3, i4, z, z2, i5, z3, true);
        }
    }

    private void drawItemMessage(int i, int i2, boolean z) {
        String str = "" + equipStatusText(i, i2);
        if (isTargetKind(i2)) {
            this.allClosed = true;
            switch (this.actionMode) {
                case 0:
                    drawMessage("\n" + describeSkill(i2, true) + str);
                    drawFrame(i2, this.actorIndex, z);
                    break;
                case 1:
                    drawMessage("");
                    drawUnitStatus(i2, i, 18, 200);
                    break;
                case 2:
                    drawMessage("");
                    drawUnitFrame(i2, i, 18, 200);
                    break;
                case 3:
                    drawMessage("");
                    applyItemStats(i, i2, 18, 184);
                    break;
                case 4:
                    drawMessage("");
                    drawUnitStats(i2, 18, 200);
                    break;
            }
        } else {
            this.allClosed = false;
            // actionMode is reset so the next target-kind item starts from case 0.
            this.actionMode = 0;
            drawMessage("\n" + describeSkill(i2, true) + str);
        }
        confirmEvent(i2);
    }

    private void showAbout() {
        drawLabel("OK", "戻る");
        this.menuState = 0;
        drawNotice("auスマートパス外のサイトと\nなりますが、良いですか？");
        drawCenteredLabel("(C)Sample Studio Ver.1.6", 220, Color.rgb(255, 255, 255));
        // menuState is 0 only while the notice is drawn and is left at -1 on return.
        this.menuState = -1;
    }

    private void showRecord() {
        drawLabel("", "戻る");
        resetSelection();
        this.soundOn = true;
        drawCardBox(4, 56, 232, 128);
        if (this.dialogY == 0) {
            drawCenteredLabel("名を馳せたものの記録", 64, Color.rgb(170, 255, 170));
            drawCenteredText3("記録", 156, 84);
            drawCenteredText3("名前", 226, 84);
        } else if (this.dialogY == 1) {
            drawCenteredLabel("あなたと平均の記録", 64, Color.rgb(170, 255, 170));
            drawCenteredText3("記録", 156, 84);
            drawCenteredText3("平均", 226, 84);
        }
        for (int i = 0; i < 5; i++) {
            drawStatRow(i);
        }
    }

    private void drawGold(int i, int i2) {
        drawCenteredText2(padLeft(this.counters[0], 3) + " G", i, i2);
    }

    private int calcScore(int i) {
        return sumUnitStats(i) + getMemberY(i) + getAttackBonus(i) + weightOf(i);
    }

    private int allocTimerSlot(int i) {
        int rank = getRank(i);
        if (rank != 3 && rank != 4 && rank != 5 && rank != 6) {
            return 0;
        }
        int findFreeSlot = findFreeSlot();
        // Slot numbers from findFreeSlot are 1-based, which is why the array index subtracts 1. A
        // return of 0 means the rank takes no timer.
        this.timers[findFreeSlot - 1] = 2816;
        return findFreeSlot;
    }

    private int rankOf(int i) {
        // 200 or more gives rank 3, 100 to 199 gives rank 2, and anything lower gives rank 1.
        return getDefenseTotal(i) >= 200 ? 3 : getDefenseTotal(i) >= 100 ? 2 : 1;
    }

    private int calcAttackPower(int i, int i2) {
        int calcDamage = calcDamage(this.enemyIds[i], this.levels[i]);
        int[] iArr = this.cellFlags[i][i2];
        // Flag 11 wins over flag 2. With flag 2 alone, 150 becomes 99.
        if (iArr[11] > 0) {
            return calcDamage * 2;
        }
        return iArr[2] > 0 ? (calcDamage * 66) / 100 : calcDamage;
    }

    private int calcTotalCost(int i) {
        return getItemLevel(this.unitStats[i][36]) + getItemLevel(this.unitStats[i][37]) + getItemLevel(this.unitStats[i][39]) + getItemLevel(this.unitStats[i][40]) + getItemLevel(this.unitStats[i][41]) + countBonus(this.unitStats[i][36], 10) + countBonus(this.unitStats[i][37], 10) + countBonus(this.unitStats[i][39], 10) + countBonus(this.unitStats[i][40], 10) + countBonus(this.unitStats[i][41], 10) + (totalWidth(74) * getMaxValue(74)) + sumBonus(i, 154);
    }

    private boolean containsRecruit(int i) {
        // Only the first 75 entries are checked, so equipIds needs at least that many.
        for (int i2 = 0; i2 < 75; i2++) {
            if (this.equipIds[i2] == i) {
                return true;
            }
        }
        return false;
    }

    private boolean isDisabledItem(int i) {
        // Only the low 12 bits name the item. Item 64 is never disabled, rank 2 always is, and any
        // other item is disabled only when isPoisoned says so.
        int i2 = i & 4095;
        return i2 != 64 && (getRank(i2) != 2 ? isPoisoned(i2) : true);
    }

    private void resetState() {
        idle();
        drawMapTiles(0);
        drawMapTiles(1);
    }

    private void resetSlot(int i, int i2) {
        // Ranks 3 to 9 map to columns 35 to 41, that is, rank + 32. Any other rank reuses the
        // column left by the previous call.
        switch (getRank(i2)) {
            case 3:
                this.columnIndex2 = 35;
                break;
            case 4:
                this.columnIndex2 = 36;
                break;
            case 5:
                this.columnIndex2 = 37;
                break;
            case 6:
                this.columnIndex2 = 38;
                break;
            case 7:
                this.columnIndex2 = 39;
                break;
            case 8:
                this.columnIndex2 = 40;
                break;
            case 9:
                this.columnIndex2 = 41;
                break;
        }
        int[] iArr = this.unitStats[i];
        int i3 = this.columnIndex2;
        // The column's previous value is kept in drawCount before item i2 is written over it.
        this.drawCount = iArr[i3];
        iArr[i3] = i2;
    }

    private int maxStringWidth(String[] strArr) {
        int i = 0;
        for (int i2 = 0; i2 < strArr.length; i2++) {
            // An empty array gives 0. The width is measured twice for each string that ties or
            // beats the current maximum.
            if (i <= this.renderer.stringWidth(strArr[i2])) {
                i = this.renderer.stringWidth(strArr[i2]);
            }
        }
        return i;
    }
}
