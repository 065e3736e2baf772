package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.DataOutputStream;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private byte byteMode;
    private YushaT1 game;
    private boolean paused;
    private int lastMode;
    private boolean isFlipped;
    private int lastHitCount;
    private int frameCounter;
    private int menuIndex;
    private int battleIndex;
    private int enemyIndex;
    private float alpha;
    private boolean dirty;
    private float scale;
    private boolean drawn;
    private int recoverCount;
    private boolean hasAlert;
    private boolean bonusFlag;
    private String lastMessage;
    private int menuIndex4;
    private boolean autoPlay;
    private byte fillByte;
    private int combo;
    private int bgmIndex;
    private int formatPlayTime;
    private int rowCount;
    private boolean hasQuestMenu;
    private int pageIndex;
    private int slotIndex;
    private Sprite bgImage;
    private int enemyCount;
    private int friendListIndex;
    private int currentActor2;
    private int attribute;
    private Sprite iconSprite;
    private Sprite arrowDown;
    private int remaining;
    private boolean bonusSet;
    private int friendPageOffset;
    private boolean hovered;
    private int friendRowCount;
    private boolean isMessageShown;
    private Sprite arrowRight;
    private int mapCols;
    int width;
    private Sprite currentSprite;
    private boolean isDialogFocused;
    private int mapRows;
    private String enemyName;
    private boolean actorValid;
    private boolean isBattleOver;
    int height;
    private boolean isValid;
    private int topBarHeight;
    private int baseY;
    private int gridCols;
    private boolean soundOn;
    private Sprite frameSprite;
    private boolean isLoaded;
    private boolean blink;
    private int actionResult2;
    private int gridRows;
    private boolean holdFlag;
    private int actionIndex;
    private int charIndex2;
    private int pageOffset;
    private boolean flipped;
    private float fadeAlpha;
    private float zoom;
    private boolean centered;
    private boolean flashing;
    private boolean isPlaying;
    private int iconIndex;
    public int screenWidth;
    private boolean isConfirmed;
    private int maxScore;
    private boolean redrawPending;
    public int screenHeight;

    final int[] keyCodes = {
        3,
        23,
        5,
        6,
        25,
        7,
        8,
        9,
        11,
        13,
        12,
        14,
        28,
        15,
        16,
        30,
        17,
        18,
        20,
        21,
        22
    };

    SoundClip bridge = null;
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] sprites;
    private int[][] animFrames;
    private int[] cellWidths;
    private int[] enemyMp;
    private int[] battleOrder;
    private int[] cellTypes;
    private boolean[] actorFlags;
    private int[] counters;
    private int[][] unitStats;
    private boolean[] enabledFlags;
    private int[][] unitSlots;
    private int[] itemFlags;
    private int[] actionCodes;
    private int[] winPoints;
    private int[] itemCounts;
    private int[] keyRepeat;
    private int[] cooldownTimers;
    private int[][] statusTimers;
    private int[] defenseCounters;
    private final String[] menuLabels;
    private String emptyLabel;
    private boolean[] dead;
    private int[] skillTimers;
    private StringBuffer logBuffer;
    private StringBuffer logBuffer2;
    private int[] attackValues;
    private int[] attackTable;
    private int[] curX;
    private int[] curY;
    private int[] cellKind;
    private int[] xOffsets;
    private int[] yOffsets;
    private int[] messageIds;
    private boolean[] hasItem;
    private StringBuffer[] textBuffers;
    private int[] costs2;
    private int[] hotspotLayers;
    private int[] bonusValues;
    private int[] unitIds;
    private int[] cellIds2;
    private int[] iconTextHeights;
    private String[] iconTexts;
    private String[] extraTexts;
    private int[] manaCost;
    private int phase2;
    private int[][] itemTable2;


    // cmd: bits 20-27 hold the type, bits 0-11 the id; stacked entries keep their count in bits 12-19
    private void queueCommand(int slot, int cmd) {
        // Bits 20-27 are shifted down to give the type; the id keeps bits 0-11, so it can range
        // over 0-4095.
        int typeId = (cmd & 0xFF00000) >> 20;
        int cmdIndex = cmd & 0xFFF;
        // The id is marked in actorFlags before any branch, even when the entry is later stacked
        // onto an existing one.
        this.actorFlags[cmdIndex] = true;
        if (slot == 4) {
            if (!this.isDisabledItem(cmdIndex)) {
                // Only items not reported by isDisabledItem are stacked: the first of the 600
                // entries with the same id gains one, e.g. count 5 becomes 6.
                for (int i = 0; i < 600; ++i) {
                    if ((this.itemFlags[i] & 0xFFF) != cmdIndex) continue;
                    int count = (this.itemFlags[i] & 0xFF000) >> 12;
                    int newCount = count + 1;
                    // The stack count stops at 99; a further copy leaves the entry unchanged but
                    // still fires updateEventFlag.
                    if (count >= 99) {
                        newCount = count;
                    }
                    this.itemFlags[i] = newCount << 12 | cmdIndex;
                    this.updateEventFlag(cmd);
                    return;
                }
            }
            // A new entry is appended with count 1 (0x1000); the following lines take
            // countNonEmpty(4) - 1 as the index of this new entry.
            this.itemFlags[this.countNonEmpty(4)] = cmdIndex | 0x1000;
            if (typeId == 0 && this.isPoisoned(cmdIndex)) {
                int last = this.countNonEmpty(4) - 1;
                int kept = 0xF00FFFFF & this.itemFlags[this.countNonEmpty(4) - 1];
                // The 0xF00FFFFF mask clears bits 20-27 before the timer is put there, so an
                // allocTimer result above 255 would spill into bits 28-31.
                this.itemFlags[last] = this.allocTimer(cmdIndex) << 20 | kept;
            } else {
                // The mask copies the type bits and bits 29-31 from cmd but never bit 28.
                this.itemFlags[this.countNonEmpty(4) - 1] |= 0xEFF00000 & cmd;
            }
            this.updateEventFlag(cmd);
        } else {
            // Unit slots never stack: each command takes its own entry, with bit 28 cleared.
            this.unitSlots[slot][this.countNonEmpty(slot)] = 0xEFFFFFFF & cmd;
            if (typeId == 0 && this.isPoisoned(cmdIndex)) {
                this.unitSlots[slot][this.countNonEmpty(slot) - 1] = this.unitSlots[slot][this.countNonEmpty(slot) - 1] & 0xF00FFFFF | this.allocTimer(cmdIndex) << 20;
            }
            this.updateEventFlag(cmd);
        }
    }

    /**
     * Timers 4, 7, 10, 11 and 14 are left as they are; index 10 is the one buildStatusFlags reads.
     */
    private void resetUnitFlags(int unit) {
        this.defenseCounters[unit] = 0;
        this.statusTimers[unit][1] = 0;
        this.statusTimers[unit][2] = 0;
        this.statusTimers[unit][3] = 0;
        this.statusTimers[unit][5] = 0;
        this.statusTimers[unit][6] = 0;
        this.statusTimers[unit][0] = 0;
        this.statusTimers[unit][12] = 0;
        this.statusTimers[unit][13] = 0;
        this.statusTimers[unit][15] = 0;
        this.statusTimers[unit][16] = 0;
        this.statusTimers[unit][17] = 0;
        this.statusTimers[unit][8] = 0;
        this.statusTimers[unit][9] = 0;
    }

    private void drawStatLabels(int row, int mode, int x, int startY) {
        this.drawStatRow("\u529b", row, mode, 0, x, startY);
        int startY2 = startY + 16;
        this.drawStatRow("\u8ce2\u3055", row, mode, 2, x, startY2);
        int startY3 = startY + 32;
        this.drawStatRow("HP", row, mode, 4, x, startY3);
        // The second column is always at x = 122, whatever x the first column gets.
        this.drawStatRow("\u5b88\u308a", row, mode, 1, 122, startY);
        this.drawStatRow("\u7d20\u65e9\u3055", row, mode, 3, 122, startY2);
        this.drawStatRow("MP", row, mode, 5, 122, startY3);
    }

    private void playMessageSequence(String msg) {
        // The shake runs min(5, 7 - currentWidth()) times; at a width of 4 that is 3, and at 7 or
        // more it does not run.
        int limit = 7 - this.currentWidth();
        int blinkCount = 5;
        if (limit < 5) {
            blinkCount = 7 - this.currentWidth();
        }
        System.currentTimeMillis();
        while (blinkCount-- > 0) {
            // Each cycle draws the dialog 2 pixels up-left and then back in place, 35 ms each, so
            // one cycle takes about 70 ms.
            this.showDialog(msg, -2, -2);
            this.sleepFor(35);
            this.showDialog(msg, 0, 0);
            this.sleepFor(35);
        }
        this.delayFrames(10);
        this.startDraw();
        this.drawBackdrop(4, 4, false);
        this.consumeRedraw();
    }

    private void layoutPartyPositions(int xOffset) {
        // The row starts from the x already stored for the first cell, and every cell is then
        // placed to the right of the one before it.
        int xPos = this.animFrames[0][0];
        this.drawBitmapAt(0 - xOffset, 0, 240, 240);

        this.drawSlotRow(4, 4, false, this.currentActor2);

        for (int r = 0; r < this.enemyCount; ++r) {
            for (int c = 0; c < this.itemCounts4[r]; ++c) {
                this.animFrames[r][c] = xPos;
                this.cellWidths[r] = this.sprites[r].getWidth();
                this.enemyMp[r] = this.sprites[r].getHeight();
                // Cells with a zero count are not drawn, but the lines below still advance xPos,
                // so the other cells keep their places.
                if (this.itemCounts2[r][c] > 0) {
                    this.drawFrame(r, c, true, false, xOffset);
                }

                xPos += this.sprites[r].getWidth();
                // The gap is half the sprite width, at most 4: a 6-pixel sprite gets 3, a 40-pixel
                // sprite gets 4.
                int gap = this.sprites[r].getWidth() / 2;
                if (gap >= 4) {
                    gap = 4;
                }

                xPos += gap;
            }
        }

    }

    private void applyRainRecovery() {
        this.showMessage("\u7652\u3057\u306e\u96e8\u304c\u30d1\u30fc\u30c6\u30a3\u30fc\u306b\u964d\u308a\u6ce8\u3050\uff01", true);
        this.delayFrames(25);

        for (int unit = 0; unit < this.counters[5]; ++unit) {
            // Units whose stat 47 is exactly 2 are skipped and get no heal message.
            if (this.unitStats[unit][47] != 2) {
                int base = this.lookupValue(14, this.charIndex2);
                int heal = base + this.randomBelow3(base / 10);
                // The heal is capped at the HP the unit is missing, so HP never exceeds getMaxHp;
                // e.g. max 80, current 75 and a roll of 12 heals 5.
                if (this.getMaxHp(unit) - this.unitStats[unit][12] < heal) {
                    heal = this.getMaxHp(unit) - this.unitStats[unit][12];
                }

                this.startAction(17);
                int[] stats = this.unitStats[unit];
                stats[12] += heal;
                this.showMessage("\u7652\u3057\u306e\u96e8\u304c\u30d1\u30fc\u30c6\u30a3\u30fc\u306b\u964d\u308a\u6ce8\u3050\uff01\n" + this.getSlotName(unit) + "\u306e HP \u304c " + heal + " \u56de\u5fa9\u3057\u305f\uff01", true);
                this.delayFrames(25);
            }
        }

        // The message that the rain has stopped is shown only when cooldownTimers[1] is at most 1.
        if (this.cooldownTimers[1] <= 1) {
            this.showMessage("\u7652\u3057\u306e\u96e8\u304c\u6b62\u3093\u3060\uff01", true);
            this.delayFrames(25);
        }

    }

    private int getSkillBonus(int id) {
        int val;
        switch (this.getRank(id)) {
            case 4:
            case 5:
            case 6:
                val = this.getMaxValue(id);
                break;
            case 7:
            case 8:
            case 9:
                // Ranks 7-9 use the hundreds and thousands digits of the value: 12345 gives 23.
                val = this.getMaxValue(id) / 100 % 100;
                break;
            default:
                val = 0;
                break;
        }

        return val;
    }

    private int findIconAt(int x, int y) {
        for (int i = 0; i < this.formatPlayTime; ++i) {
            // Each box is hit-tested with a 12-pixel margin on every side; overlapping boxes
            // resolve to the one added first.
            if (x >= this.costs2[i] - 12 && x <= this.costs2[i] + this.bonusValues[i] + 12 && y >= this.hotspotLayers[i] - 12 && y <= this.hotspotLayers[i] + this.unitIds[i] + 12) {
                return this.cellIds2[i];
            }
        }
        // -1 means no hotspot was hit.
        return -1;
    }

    private int sumUnitStats(int unit) {
        return this.unitStats[unit][1] + this.baseDamage(unit, 1) + this.getSkillBonus(this.unitStats[unit][39]) + this.getSkillBonus(this.unitStats[unit][40]) + this.getSkillBonus(this.unitStats[unit][41]) + this.countBonus(this.unitStats[unit][36], 3) + this.countBonus(this.unitStats[unit][37], 3) + this.countBonus(this.unitStats[unit][38], 3) + this.countBonus(this.unitStats[unit][39], 2) + this.countBonus(this.unitStats[unit][40], 2) + this.countBonus(this.unitStats[unit][41], 2) + this.totalWidth(68) * this.getMaxValue(68);
    }

    private String buildStatusFlags(int unit) {
        String a = "";
        // Each flag adds either one character or "--"; bits 1 and 16 of stat 47 and timer 10 are
        // read.
        a = a + ((this.unitStats[unit][47] & 1) != 0 ? "マ" : "--");
        a = a + ((this.unitStats[unit][47] & 16) != 0 ? "毒" : "--");
        a = a + (this.statusTimers[unit][10] > 0 ? "封" : "--");
        return a;
    }

    private int calcDefenseBonus(int unit) {
        int base = this.getAttackBonus(unit);
        // A zero from getAttackBonus gives 0 without applying the class offsets below.
        if (base == 0) {
            return 0;
        }

        base -= 5;
        int offset = this.getFillValue(base);
        // The class in stat 54 adjusts the offset: +4 for 1, 7, 8 and 14, +2 for 3 and 10, and -4
        // for every other value.
        switch (this.unitStats[unit][54]) {
            case 0:
            case 2:
            case 4:
            case 5:
            case 6:
            case 9:
            case 11:
            case 12:
            case 13:
            default:
                offset -= 4;
                break;
            case 1:
                offset += 4;
                break;
            case 3:
            case 10:
                offset += 2;
                break;
            case 7:
            case 8:
            case 14:
                offset += 4;
        }

        offset += this.totalWidth(77) * this.getMaxValue(77);
        // The result is never negative.
        return offset > 0 ? offset : 0;
    }

    private int getItemValue(int itemId) {
        // Only the low 20 bits of column 11 hold the value.
        return this.itemTable2[itemId][11] & 0xFFFFF;
    }

    private boolean isBonusPositive(int itemId, int bonusType) {
        return this.countItem(bonusType, itemId) > 0;
    }

    private boolean isUnitActive(int token) {
        // The 21 here must match the length of keyCodes, and enabledFlags needs at least that many
        // entries.
        for (int i = 0; i < 21; ++i) {
            if (this.keyCodes[i] == token && this.enabledFlags[i]) {
                return true;
            }
        }
        return false;
    }

    private void doNothing() {
    }

    private void moveCursor2(int dir) {
        int command = this.actionCodes[this.menuIndex4];
        // when set, the cursor range covers every enemy in every group
        boolean addAllEnemies = false;
        int count = 0;
        switch (command) {
            case 43:
                int slotId = this.unitStats[this.currentActor2][35];
                if (!this.isStateFive(slotId)) {
                    addAllEnemies = true;
                    break;
                }

                count = this.remaining;
                break;
            case 47:
            case 49:
                int actorId = -1;
                switch (command) {
                    case 47:
                        actorId = this.getCellLevel(this.actionIndex);
                        break;
                    case 49:
                        actorId = this.getMenuState(this.attribute);
                        break;
                    default:
                        break;
                }

                // For 47 and 49 the looked-up value picks the range: 3 covers all enemies, 4 uses
                // remaining, and 5 leaves the cursor where it is.
                if (actorId == 3) {
                    addAllEnemies = true;
                    break;
                }

                if (actorId == 4) {
                    count = this.remaining;
                    break;
                }

                if (actorId == 5) {
                    return;
                }
        }

        // activeFlags values are added as they are, so a group adds whatever number it holds.
        if (addAllEnemies) {
            for (int i = 0; i < this.enemyCount; ++i) {
                count += this.activeFlags[i];
            }
        }

        // count becomes the last valid cursor index; e.g. with 3 targets it is 2, so pressing 4 at
        // 0 wraps to 2 and pressing 5 at 2 wraps to 0.
        --count;
        // Only 4 (back) and 5 (forward) move the cursor; if no case set a range, count is -1 here,
        // and pressing 5 resets the cursor to 0.
        switch (dir) {
            case 4:
                this.actionResult2 = this.actionResult2 > 0 ? this.actionResult2 - 1 : count;
                break;
            case 5:
                this.actionResult2 = this.actionResult2 < count ? this.actionResult2 + 1 : 0;
        }

    }

    private void setItemLabel(int targetId, String text) {
        int idx = this.findSlotIndex(targetId);
        if (idx >= 0) {
            this.textBuffers[idx] = new StringBuffer(text);
        }
    }

    private int getNextIndex2() {
        return this.runCardDraw(-1);
    }

    private void addIcon(int x, int y, int type) {
        String label;
        if (type == 0) {
            label = "はい";
        } else {
            label = "いいえ";
        }

        // Hotspots are appended at formatPlayTime with no bounds check; the box starts 4 pixels
        // above and left of the text.
        this.costs2[this.formatPlayTime] = x - 4;
        this.hotspotLayers[this.formatPlayTime] = y - 4;
        this.iconTexts[this.formatPlayTime] = label;
        this.extraTexts[this.formatPlayTime] = null;
        this.bonusValues[this.formatPlayTime] = engine.stringWidth(label) + 8 + this.paddingFor(8);
        this.iconTextHeights[this.formatPlayTime] = engine.fontHeight();
        this.unitIds[this.formatPlayTime] = this.iconTextHeights[this.formatPlayTime] + 4 + this.paddingFor(4);
        this.cellIds2[this.formatPlayTime] = type;
        int idx;
        // isFlipped decides which button gets the two yellow frames: type 0 when set, type 1
        // otherwise.
        if (this.isFlipped && type == 0 || !this.isFlipped && type == 1) {
            idx = this.formatPlayTime;
            this.drawMapTile(x - 5, y - 5, this.bonusValues[idx] + 1, this.unitIds[idx] + 1, Color.rgb(255, 255, 0));
            idx = this.formatPlayTime;
            this.drawMapTile(x - 6, y - 6, this.bonusValues[idx] + 3, this.unitIds[idx] + 3, Color.rgb(255, 255, 0));
        }

        ++this.formatPlayTime;
        // The new button's selection follows whether the point at curX[0], curY[0] lies on it.
        this.setSelected(type, this.findMarkAt(this.curX[0], this.curY[0], false) == type);
    }

    private void queueCommands(int cmd, int count) {
        // Each copy goes through queueCommand, so stacking copies stops adding at 99.
        for (int i = 0; i < count; ++i) {
            this.queueCommand(4, cmd);
        }

    }

    private void saveEmptyData(int recordId, int size, int id) {
        try {
            // The record is named by recordId in decimal and filled with size zero bytes; a size
            // of 0 or less writes none.
            DataOutputStream out = DataStore.beginWrite("" + recordId, id);
            int i = size;

            while (i-- > 0) {
                out.writeByte(0);
            }

            out.close();
            DataStore.flushBuffer();
        } catch (Exception e) {
        }

    }

    private void drawEquipPanel(int lhsUnit, int mode, boolean isLeft) {
        // Other kinds of unit show the held count instead of the comparison panel.
        if (!this.isTargetKind(lhsUnit)) {
            this.drawHeldCount(lhsUnit);
        } else {
            int y = 192;
            if (isLeft) {
                y = 148;
            }

            String title = "守備力の\n変化";
            switch (mode) {
                case 0:
                    title = this.hasHighRank(lhsUnit) ? "力の変化" : "攻撃力の\n変化";
                    break;
                case 1:
                    title = "左装備時\nの変化";
                    break;
                case 2:
                    title = this.hasHighRank(lhsUnit) ? "身の守り\nの変化" : "守備力の\n変化";
                    break;
                case 3:
                    title = this.hasHighRank(lhsUnit) ? "賢さの\nの変化" : "魔力\n変化";
                    break;
                case 4:
                    title = "素早さ\nの変化";
                    break;
                case 5:
                    title = "最大HP\nの変化";
                    break;
                case 6:
                    title = "最大MP\nの変化";
                    break;
                case 7:
                    title = "物理耐性\nの変化";
                    break;
                case 8:
                    title = "ブレス耐\n性の変化";
                    break;
                case 9:
                    title = "魔法耐性\nの変化";
                    break;
                case 10:
                    title = "特殊耐性\nの変化";
                    break;
                case 11:
                    // Mode 11 draws only the performance box and returns before the 2x2 grid.
                    this.drawTextBox("性能", 4, y - 44);
                    this.drawCardBox(4, y - 16, 232, 60);
                    this.applyItemStats(-1, lhsUnit, 16, y - 8);
                    return;
            }

            this.drawCardBox(4, y, 232, 44);
            this.drawCardBox(4, y - 44, 72, 44);
            this.drawTextLine(title, 16, y - 36);

            for (int i = 0; i < 4; ++i) {
                // The four party slots form a 2x2 grid, 108 pixels between columns and 16 between
                // rows.
                int ix = i % 2 * 108;
                int iy = i / 2 * 16;
                int x = 16 + ix;
                int sy = y + 8 + iy;
                if (this.counters[5] > i || i >= 4) {
                    this.drawTextLine(this.getSlotName(i), x, sy);
                    // Mode 1 compares only for units whose stat 54 passes isSpecialType; all
                    // others show the cannot-equip label.
                    if (this.hasCardFlag(lhsUnit, i) && (mode != 1 || this.isSpecialType(this.unitStats[i][54]))) {
                        int lhs = 0;
                        int rhs = 0;
                        switch (mode) {
                            case 0:
                                if (this.hasHighRank(lhsUnit)) {
                                    lhs = this.getAlertValue(i);
                                    rhs = this.fetchAndUpdate(i, lhsUnit);
                                } else {
                                    lhs = this.getAttackTotal(i);
                                    rhs = this.calcItemValue(i, lhsUnit);
                                }
                                break;
                            case 1:
                                lhs = this.getAttackTotal(i);
                                rhs = this.getDamageDelta(i, lhsUnit);
                                break;
                            case 2:
                                if (this.hasHighRank(lhsUnit)) {
                                    lhs = this.sumUnitStats(i);
                                    rhs = this.takeStatValue(i, lhsUnit);
                                } else {
                                    lhs = this.sumAllValues(i);
                                    rhs = this.calcScoreAt(i, lhsUnit);
                                }
                                break;
                            case 3:
                                if (this.hasHighRank(lhsUnit)) {
                                    lhs = this.calcStatTotal(i);
                                    rhs = this.computeDamage4(i, lhsUnit);
                                } else {
                                    lhs = this.totalBonus(i);
                                    rhs = this.useAndRecord(i, lhsUnit);
                                }
                                break;
                            case 4:
                                lhs = this.computeTotalScore(i);
                                rhs = this.updateAndCount(i, lhsUnit);
                                break;
                            case 5:
                                lhs = this.getMaxHp(i);
                                rhs = this.takeValue(i, lhsUnit);
                                break;
                            case 6:
                                lhs = this.getDeadValue(i);
                                rhs = this.computeAndRefresh(i, lhsUnit);
                                break;
                            case 7:
                                lhs = this.computeScore(i);
                                rhs = this.consumeCell(i, lhsUnit);
                                break;
                            case 8:
                                lhs = this.sumUnitValues(i);
                                rhs = this.refreshStat(i, lhsUnit);
                                break;
                            case 9:
                                lhs = this.computeUnitScore(i);
                                rhs = this.applyAndGetValue(i, lhsUnit);
                                break;
                            case 10:
                                lhs = this.calcTotalCost(i);
                                rhs = this.calcCost(i, lhsUnit);
                        }

                        // Magenta marks a drop, yellow a rise, and the status color no change; for
                        // a mode outside 0-10 both sides stay 0, so it shows as no change.
                        int color = Color.rgb(255, 0, 255);
                        if (lhs < rhs) {
                            color = Color.rgb(255, 255, 0);
                        }

                        if (lhs == rhs) {
                            color = this.getStatusColor();
                        }

                        String text;
                        switch (mode) {
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                // Resistance modes 7-10 are shown as percentages padded to 2
                                // digits; all others are padded to 3.
                                text = this.padLeft(lhs, 2) + "% → " + this.padLeft(rhs, 2) + "%";
                                break;
                            default:
                                text = this.padLeft(lhs, 3) + " → " + this.padLeft(rhs, 3);
                        }

                        this.drawTextCentered(text, ix + 118, sy, color, Color.rgb(0, 0, 0));
                    } else {
                        this.drawDisabledText("装備不可", ix + 118, sy);
                    }
                }
            }

        }
    }

    private void drawSkillTraining() {
        String str = "＊切替キーで各職業の\n\u3000修練スキル確認";
        this.drawTextPair(str, 94, 196, Color.rgb(170, 255, 255), Color.rgb(0, 0, 0));
    }

    private void showBattleResults() {
        String str = "";

        for (int i = 0; i < this.enemyCount; ++i) {
            str = str + this.getItemName(this.enemyIds[i]);
            // The level is appended only when it is nonzero.
            if (this.levels[i] != 0) {
                str = str + " LV" + this.levels[i];
            }

            str = str + " があらわれた！\n";
        }

        this.showMessage(str, false);
        String str2;
        int i;
        if (this.hasMonsterInList()) {
            str2 = "";

            for (i = 0; i < this.enemyCount; ++i) {
                if (this.containsInList(this.enemyIds[i])) {
                    str2 = str2 + this.getItemName(this.enemyIds[i]);
                    str2 = str2 + " はレアモンスターだ！\n";
                }
            }

            // Each new page is shown and waited on before the next one is drawn.
            this.consumeRedraw();
            this.waitForTimer();
            this.startDraw();
            this.showMessage(str2, false);
        }

        if (this.centered) {
            this.consumeRedraw();
            this.sleepFor(1200);
            this.startDraw();
            if (this.isPlaying) {
                this.showMessage("魔物" + this.enemyName + "の注意を引き寄せた！\n先制攻撃のチャンス！", false);
            } else {
                this.showMessage("まだ、魔物" + this.enemyName + "に気づかれていない！\n先制攻撃のチャンス！", false);
            }
        }

        if (this.isConfirmed) {
            this.consumeRedraw();
            this.waitForTimer();
            this.startDraw();
            this.showMessage("魔物に先手を取られてしまった！", false);
            this.consumeRedraw();
            this.waitForTimer();
            // phase2 is set to 17 before runMenu runs with the enemy moving first.
            this.phase2 = 17;
            this.runBattleRound(true);
            this.startDraw();
        }

    }

}
