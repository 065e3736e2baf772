package jp.ralrerel.yushat1;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.InputStream;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    public int viewMode;
    private int selectedIndex;
    private boolean paused;
    private SoundPool soundPool;
    private int phase;
    private boolean paused2;
    private boolean optionFlag;
    private boolean menuOpen;
    private int menuIndex;
    private boolean busy;
    private int dangerCount;
    private int cursorX3;
    private int cursorY;
    private boolean dirty;
    private int scrollX;
    private long cachedValue;
    private int enemyCount;
    private int frameCount;
    private int gameMode;
    private String message;
    private int frameH;
    private boolean touchDown;
    private int touchX;
    private int touchY;
    private int keyCode;
    private boolean keyDown;
    private Sprite backgroundSprite;
    private boolean loaded;
    private int itemCount4;
    private boolean messageShown;
    private int columnCount;
    private int waitFrames;
    private volatile boolean running;
    private int scoreValue;
    private boolean saving;
    private boolean battleActive;
    private float scale;
    private boolean centered;
    private boolean waiting;
    private boolean redrawRequested;
    private int offsetX;
    private boolean activeFlag;
    private boolean initialized;
    private int offsetY;
    private int selection;
    private boolean confirmPending;
    private volatile boolean surfaceReady;
    public int screenWidth;
    private int turnCount;
    private boolean autoBattle;
    private Painter renderer;
    public int screenHeight;
    private int selectedTarget = -1;
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] sprites;
    private boolean[] flags;
    private int[][] unitStats;
    private int[] itemIds;
    private int[][] statusTimers;
    final String[] labels2;
    private int[] prices;
    private int gold;
    private boolean[] learned;
    private boolean[] owned;
    private boolean[] visited;
    private int[] equipmentIds;
    private int[] inventory;
    private int[] counts;
    private int[][] mapTiles;

    private void tickStatus(int enemy, int member) {
        if (this.paused) {
            return;
        }
        // Poison runs before the timers below count down, so a target still takes damage on the
        // turn its poison timer reaches zero.
        if (this.cellFlags[enemy][member][5] > 0) {
            // Poison damage is 1/20 of the unit's attack, clamped to 40..280 and then capped at
            // 1/3 of attack. For example, attack 3000 gives 150, attack 600 gives 40, and attack
            // 90 gives 30.
            int attack = getUnitAttack(this.enemyIds[enemy], this.levels[enemy]) / 20;
            if (40 > attack) {
                attack = 40;
            }
            if (280 < attack) {
                attack = 280;
            }
            if (getUnitAttack(this.enemyIds[enemy], this.levels[enemy]) / 3 < attack) {
                attack = getUnitAttack(this.enemyIds[enemy], this.levels[enemy]) / 3;
            }
            int dmg2 = attack + randomBelow3(attack / 5);
            String label2 = getItemName(this.enemyIds[enemy]);
            // When a group holds more than one unit, a 1-based member number is appended to the
            // name so the messages tell them apart.
            if (this.itemCounts4[enemy] > 1) {
                label2 = label2 + (member + 1);
            }
            // Attack below 3 caps the damage at 0, so this keeps at least 1 HP of loss.
            if (1 > dmg2) {
                dmg2 = 1;
            }
            int[] iArr = this.itemCounts2[enemy];
            iArr[member] = iArr[member] - dmg2;
            startAction(18);
            showMessage(label2 + "は毒により、\n" + dmg2 + " の HP を失った！", true);
            delayFrames(20);
            if (this.itemCounts2[enemy][member] <= 0) {
                startDraw();
                drawStatusLine(enemy, member, false, false);
                consumeRedraw();
                showMessage(label2 + "は力果てた！", true);
                consumeCard(enemy);
                delayFrames(20);
            }
        }
        String label3 = getItemName(this.enemyIds[enemy]);
        if (this.itemCounts4[enemy] > 1) {
            label3 = label3 + (member + 1);
        }
        int[] iArr2 = this.cellFlags[enemy][member];
        // Each timer is decremented in place. Its message shows only on the tick that takes it
        // from 1 to 0, and a timer already at 0 stays at 0.
        if (iArr2[1] > 0 && (iArr2[1] = iArr2[1] - 1) == 0) {
            showMessage(label3 + "の身の守りが元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr3 = this.cellFlags[enemy][member];
        if (iArr3[16] > 0 && (iArr3[16] = iArr3[16] - 1) == 0) {
            showMessage(label3 + "の身の守りと物理耐性が元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr4 = this.cellFlags[enemy][member];
        if (iArr4[17] > 0 && (iArr4[17] = iArr4[17] - 1) == 0) {
            showMessage(label3 + "の身の守りと物理耐性が元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr5 = this.cellFlags[enemy][member];
        if (iArr5[3] > 0 && (iArr5[3] = iArr5[3] - 1) == 0) {
            showMessage(label3 + "は魔法を使えるようになった！", true);
            delayFrames(20);
        }
        int[] iArr6 = this.cellFlags[enemy][member];
        if (iArr6[4] > 0 && (iArr6[4] = iArr6[4] - 1) == 0) {
            showMessage(label3 + "は幻影状態から抜け出した！", true);
            delayFrames(20);
        }
        int[] iArr7 = this.cellFlags[enemy][member];
        if (iArr7[9] > 0 && (iArr7[9] = iArr7[9] - 1) == 0) {
            showMessage(label3 + "は玩具に飽きた！", true);
            delayFrames(20);
        }
        int[] iArr8 = this.cellFlags[enemy][member];
        if (iArr8[11] > 0 && (iArr8[11] = iArr8[11] - 1) == 0) {
            showMessage(label3 + "の力が元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr9 = this.cellFlags[enemy][member];
        if (iArr9[2] > 0 && (iArr9[2] = iArr9[2] - 1) == 0) {
            showMessage(label3 + "の力が元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr10 = this.cellFlags[enemy][member];
        if (iArr10[5] > 0 && (iArr10[5] = iArr10[5] - 1) == 0) {
            showMessage(label3 + "の毒状態が終わった！", true);
            delayFrames(20);
        }
        int[] iArr11 = this.cellFlags[enemy][member];
        // Slot 6 wakes when the timer runs out. Otherwise it has a 33% roll, which only counts
        // when exactly one tick is left after the decrement. Either way the slot is forced to 0.
        if (iArr11[6] > 0 && ((iArr11[6] = iArr11[6] - 1) == 0 || (rollPercent(33) && this.cellFlags[enemy][member][6] == 1))) {
            this.cellFlags[enemy][member][6] = 0;
            showMessage(label3 + "が目を覚ました！", true);
            delayFrames(20);
        }
        int[] iArr12 = this.cellFlags[enemy][member];
        // Same rule as slot 6, but with a 66% roll.
        if (iArr12[7] > 0 && ((iArr12[7] = iArr12[7] - 1) == 0 || (rollPercent(66) && this.cellFlags[enemy][member][7] == 1))) {
            this.cellFlags[enemy][member][7] = 0;
            showMessage(label3 + "が目を覚ました！", true);
            delayFrames(20);
        }
        int[] iArr13 = this.cellFlags[enemy][member];
        if (iArr13[15] > 0 && (iArr13[15] = iArr13[15] - 1) == 0) {
            showMessage(label3 + "は魔法防御力が元に戻った！", true);
            delayFrames(20);
        }
        int[] iArr14 = this.cellFlags[enemy][member];
        if (iArr14[14] > 0 && (iArr14[14] = iArr14[14] - 1) == 0) {
            showMessage(label3 + "はブレス攻撃が可能になった！", true);
            delayFrames(20);
        }
        int[] iArr15 = this.cellFlags[enemy][member];
        if (iArr15[12] > 0 && (iArr15[12] = iArr15[12] - 1) == 0) {
            showMessage(label3 + "の特殊耐性が元に戻った！", true);
            delayFrames(20);
        }
        int[] row = this.cellFlags[enemy][member];
        // A unit starts guarding only if slots 6, 7 and 10 are all clear.
        if (row[6] == 0 && row[7] == 0 && row[10] == 0) {
            // The columnCount > 0 test guards the division. The chance in percent is ((rowBonus *
            // 15 / columnCount) - 10) * 2 / 3. For example, rowBonus 4 and columnCount 3 give (20
            // - 10) * 2 / 3 = 6.
            if (this.columnCount > 0 && this.cursorX3 <= 2 && this.dangerCount == 0 && rollPercent((((rowBonus(this.enemyIds[enemy], this.levels[enemy]) * 15) / this.columnCount) - 10) * 2 / 3) && !this.centered) {
                this.cellFlags[enemy][member][10] = 1;
                showMessage(label3 + "は身の守りを開始した！", true);
                delayFrames(25);
            }
        }
        int[] row2 = this.cellFlags[enemy][member];
        // Slot 8 is a two-step state: 1 moves to 2, 2 moves to 0, and any other value is left
        // alone.
        int i = row2[8];
        if (i != 1) {
            if (i == 2) {
                row2[8] = 0;
            }
        } else {
            row2[8] = 2;
        }
        // This clears bit 0 of slot 0 and keeps the other bits.
        row2[0] = row2[0] & -2;
        startDraw();
        drawFieldWindow(4, 4, false);
        consumeRedraw();
    }

    private void showCenteredText(String str, int y, int color) {
        engine.setColor(color);
        // This centres on a width of 240.
        drawText(str, (240 - measureTextLines(str)) / 2, y);
    }

    private void applyItemStats(int statIndex, int itemId, int itemIndex, int offset) {
        boolean flag;
        int lv = getEquipLevel(itemId);
        int skill = getSkillBonus(itemId);
        int ur = getUnitRank(itemId);
        int wb = getWeaponBonus(itemId);
        int price = itemPrice(itemId);
        int il = getItemLevel2(itemId);
        int cr = getCardRank(itemId);
        int cl = getCardLevel(itemId);
        int rv = getRangeValue(itemId);
        int iv2 = getItemLevel(itemId);
        // Each displayed stat is the base value plus countBonus for the matching type number, 1 to
        // 10 in the same order.
        int lv2 = lv + countBonus(itemId, 1);
        int skill2 = skill + countBonus(itemId, 2);
        int ur2 = ur + countBonus(itemId, 3);
        int wb2 = wb + countBonus(itemId, 4);
        int price2 = price + countBonus(itemId, 5);
        int il2 = il + countBonus(itemId, 6);
        int cr2 = cr + countBonus(itemId, 7);
        int cl2 = cl + countBonus(itemId, 8);
        int rv2 = rv + countBonus(itemId, 9);
        int iv3 = iv2 + countBonus(itemId, 10);
        // Bit 28 (0x10000000) marks the item. The highlight value 4 is used only when that bit is
        // set, the id with bit 28 masked off equals unitStats[statIndex][37], and that stored id
        // has rank 3. A statIndex of -1 always gives 0.
        if (statIndex == -1 || (itemId & 268435456) == 0) {
            flag = false;
        } else if ((itemId & 0xefffffff) != this.unitStats[statIndex][37] || getRank(this.unitStats[statIndex][37]) != 3) {
            flag = false;
        } else {
            flag = true;
        }
        drawStatusBlock(lv2, skill2, ur2, wb2, price2, il2, cr2, cl2, rv2, iv3, flag ? 4 : 0, hasHighRank(itemId), offset);
    }

    private void drawEquipIcons(int x, int y, int cellX, int cellY, int order) {
        int orderApplied;
        boolean[] n = getNeighbourFlags(x, y, order, true);
        // Orders 3 and 13 draw no base sprite before the quarter cells. Some cases draw base
        // sprite 1 and others draw order itself. An unlisted order uses 0 as the base offset.
        switch (order) {
            case 2:
                drawTile(cellX, cellY, 1);
                orderApplied = 22;
                break;
            case 3:
                orderApplied = 23;
                break;
            case 6:
                drawTile(cellX, cellY, 1);
                orderApplied = 24;
                break;
            case 7:
                drawTile(cellX, cellY, order);
                orderApplied = 26;
                break;
            case 9:
                drawTile(cellX, cellY, order);
                orderApplied = 25;
                break;
            case 11:
                drawTile(cellX, cellY, order);
                orderApplied = 27;
                break;
            case 12:
                drawTile(cellX, cellY, 1);
                orderApplied = 28;
                break;
            case 13:
                orderApplied = 29;
                break;
            case 113:
                drawTile(cellX, cellY, order);
                orderApplied = 26;
                break;
            case 130:
                drawTile(cellX, cellY, order);
                orderApplied = 25;
                break;
            default:
                orderApplied = 0;
                break;
        }
        // Each quarter cell (positions 4 to 7) picks its sprite from two edge neighbours. Neither
        // present gives orderApplied, only the first gives +32, only the second gives +16. Both
        // present gives the plain low byte of order when the diagonal neighbour n[4..7] is also
        // present, and +48 otherwise.
        int c = order & 255;
        int off01 = 0;
        if (n[0]) {
            off01 = 0 | 1;
        }
        if (n[2]) {
            off01 |= 16;
        }
        if (off01 != 0) {
            if (off01 != 1) {
                if (off01 != 16) {
                    if (off01 == 17) {
                        drawTilePart(cellX, cellY, n[4] ? c : orderApplied + 48, 4);
                    }
                } else {
                    drawTilePart(cellX, cellY, orderApplied + 16, 4);
                }
            } else {
                drawTilePart(cellX, cellY, orderApplied + 32, 4);
            }
        } else {
            drawTilePart(cellX, cellY, orderApplied, 4);
        }
        int off11 = 0;
        if (n[1]) {
            off11 = 0 | 1;
        }
        if (n[2]) {
            off11 |= 16;
        }
        if (off11 != 0) {
            if (off11 != 1) {
                if (off11 != 16) {
                    if (off11 == 17) {
                        drawTilePart(cellX, cellY, n[5] ? c : orderApplied + 48, 5);
                    }
                } else {
                    drawTilePart(cellX, cellY, orderApplied + 16, 5);
                }
            } else {
                drawTilePart(cellX, cellY, orderApplied + 32, 5);
            }
        } else {
            drawTilePart(cellX, cellY, orderApplied, 5);
        }
        int off02 = 0;
        if (n[0]) {
            off02 = 0 | 1;
        }
        if (n[3]) {
            off02 |= 16;
        }
        if (off02 != 0) {
            if (off02 != 1) {
                if (off02 != 16) {
                    if (off02 == 17) {
                        drawTilePart(cellX, cellY, n[6] ? c : orderApplied + 48, 6);
                    }
                } else {
                    drawTilePart(cellX, cellY, orderApplied + 16, 6);
                }
            } else {
                drawTilePart(cellX, cellY, orderApplied + 32, 6);
            }
        } else {
            drawTilePart(cellX, cellY, orderApplied, 6);
        }
        int off12 = 0;
        if (n[1]) {
            off12 = 0 | 1;
        }
        if (n[3]) {
            off12 |= 16;
        }
        if (off12 != 0) {
            if (off12 != 1) {
                if (off12 != 16) {
                    if (off12 == 17) {
                        drawTilePart(cellX, cellY, n[7] ? c : orderApplied + 48, 7);
                    }
                } else {
                    drawTilePart(cellX, cellY, orderApplied + 16, 7);
                }
            } else {
                drawTilePart(cellX, cellY, orderApplied + 32, 7);
            }
        } else {
            drawTilePart(cellX, cellY, orderApplied, 7);
        }
    }

    private void drawTextPair(String str, int x, int y, int color1, int color2) {
        // The shadow is drawn first, one pixel down and right, so the main colour stays on top.
        showMessage(str, x + 1, y + 1, color2);
        showMessage(str, x, y, color1);
    }

    /**
     * The current index is kept when it is -1 or its flag is nonzero. Otherwise this returns the
     * first index below enemyCount with a positive flag, and falls back to the current index if
     * none exists.
     */
    private int findNextAlive(int currentIndex) {
        if (currentIndex == -1 || this.activeFlags[currentIndex] != 0) {
            return currentIndex;
        }
        int i = 0;
        while (i < this.enemyCount) {
            if (this.activeFlags[i] <= 0) {
                i++;
            } else {
                return i;
            }
        }
        return currentIndex;
    }

    private int countBonus(int itemId, int type) {
        int count;
        int i = 0;
        // An item with bits 20..27 clear gets no bonus while cachedValue is 0.
        if (((0xff00000 & itemId) >> 20) == 0) {
            long j = this.cachedValue;
            if (j == 0) {
                return 0;
            }
        }
        // This sums the packed stats of the four slots whose palette index equals the requested
        // type.
        if (getPaletteIndex(itemId, 0) == type) {
            i = 0 + getPackedStat(itemId, 0);
        }
        if (getPaletteIndex(itemId, 1) == type) {
            i += getPackedStat(itemId, 1);
        }
        if (getPaletteIndex(itemId, 2) == type) {
            i += getPackedStat(itemId, 2);
        }
        if (getPaletteIndex(itemId, 3) == type) {
            i += getPackedStat(itemId, 3);
        }
        // Types 11 and 12 return the raw sum. That also ends the recursion below, which asks for
        // type 11 as a multiplier.
        if (type == 11 || type == 12) {
            return i;
        }
        // While paused2 is set the multiplier is 1. Otherwise it is the type-11 bonus, so a
        // type-11 sum of 0 removes every stepped bonus.
        if (this.paused2) {
            count = 1;
        } else {
            count = countBonus(itemId, 11);
        }
        // Steps grow by one per 20 points of base value, or per 15 for type 4. For example, base
        // 45 gives 45 / 20 + 1 = 3, and with multiplier 2 it adds 6.
        int step = (getEquipLevel(itemId) / 20) + 1;
        int stepSkill = (getSkillBonus(itemId) / 20) + 1;
        int stepRank = (getUnitRank(itemId) / 20) + 1;
        int stepCard = (getWeaponBonus(itemId) / 15) + 1;
        int stepRange = (itemPrice(itemId) / 20) + 1;
        int stepItem = (getItemLevel2(itemId) / 20) + 1;
        switch (type) {
            case 1:
                if (getEquipLevel(itemId) <= 0) {
                    return i;
                }
                return i + (step * count);
            case 2:
                if (getSkillBonus(itemId) <= 0) {
                    return i;
                }
                return i + (stepSkill * count);
            case 3:
                if (getUnitRank(itemId) <= 0) {
                    return i;
                }
                return i + (stepRank * count);
            case 4:
                if (getWeaponBonus(itemId) <= 0) {
                    return i;
                }
                return i + (stepCard * count);
            // Types 5 and 6 add their step even when the base is 0, and then the step is 1. Types
            // 8 to 10 add the multiplier only when their base is positive. Type 7 adds no step.
            case 5:
                return i + (stepRange * count);
            case 6:
                return i + (stepItem * count);
            default:
                switch (type) {
                    case 8:
                        if (getCardLevel(itemId) <= 0) {
                            return i;
                        }
                        return i + count;
                    case 9:
                        if (getRangeValue(itemId) <= 0) {
                            return i;
                        }
                        return i + count;
                    case 10:
                        if (getItemLevel(itemId) <= 0) {
                            return i;
                        }
                        return i + count;
                    default:
                        return i;
                }
        }
    }

    private int remapKey(int keyCode) {
        // Modes 1 to 3 permute codes 20..23. Mode 1 swaps 20 with 21 and 22 with 23, mode 2 swaps
        // 20 with 22 and 21 with 23, and mode 3 swaps 20 with 23 and 21 with 22. Each mapping
        // undoes itself. Other modes and codes pass through unchanged.
        int i = this.frameH;
        if (i == 1) {
            if (keyCode == 20) {
                return 21;
            }
            if (keyCode == 21) {
                return 20;
            }
            if (keyCode == 22) {
                return 23;
            }
            if (keyCode == 23) {
                return 22;
            }
            return keyCode;
        } else if (i == 2) {
            if (keyCode == 20) {
                return 22;
            }
            if (keyCode == 21) {
                return 23;
            }
            if (keyCode == 22) {
                return 20;
            }
            if (keyCode == 23) {
                return 21;
            }
            return keyCode;
        } else if (i != 3) {
            return keyCode;
        } else {
            if (keyCode == 20) {
                return 23;
            }
            if (keyCode == 21) {
                return 22;
            }
            if (keyCode == 22) {
                return 21;
            }
            if (keyCode == 23) {
                return 20;
            }
            return keyCode;
        }
    }

    private int getEffectiveStat(int statIndex) {
        int v = totalBonus(statIndex);
        // Slot 3 takes precedence: when it is active, slot 4 is not checked, even if it is also
        // positive.
        if (this.activeFlag) {
            int[] row = this.statusTimers[statIndex];
            if (row[3] > 0) {
                v += calcStatTotal(statIndex);
            } else if (row[4] > 0) {
                v = 0;
            }
        }
        return v;
    }

    /**
     * The table must end with a row whose first value is -1, or the scan runs past the end. The
     * matching row itself is returned, not a copy.
     */
    private int[] findEntry(int id) {
        int i = 0;
        while (true) {
            int[][] iArr = this.stageTable;
            if (iArr[i][0] == -1) {
                return null;
            }
            if (iArr[i][0] == id) {
                return iArr[i];
            }
            i++;
        }
    }

    // Loads a GIF and recolours its global palette before decoding it.
    private Sprite loadTekiImage(String prefix, int r, int g, int resMode) {
        int colorEntries;
        int offset;
        try {
            InputStream is = DataStore.openRawStream("Teki" + prefix + ".gif");
            byte[] b = new byte[10240];
            is.read(b);
            is.close();
            // GIF layout: the low 3 bits of byte 10 give the global palette size as 2^(n+1)
            // entries, and the palette begins at byte 13.
            int bitsPerPixel = b[10] & 7;
            int colorEntries2 = 1 << (bitsPerPixel + 1);
            int i = 0;
            while (i < colorEntries2 * 3) {
                int off0i = i + 13;
                int red = toUnsigned(b[off0i]);
                int off1i = i + 14;
                int green = toUnsigned(b[off1i]);
                int off2i = i + 15;
                int blue = toUnsigned(b[off2i]);
                int rgb = blendColor(red, green, blue, r * 10, g);
                // resMode is a percentage applied to each blended channel, and the result is
                // clamped to 0..255. For example, 50 halves each channel.
                int redResult = (((16711680 & rgb) >> 16) * resMode) / 100;
                int greenResult = (((65280 & rgb) >> 8) * resMode) / 100;
                int blueResult = ((rgb & 255) * resMode) / 100;
                if (redResult <= 0) {
                    redResult = 0;
                }
                if (greenResult <= 0) {
                    greenResult = 0;
                }
                if (blueResult <= 0) {
                    blueResult = 0;
                }
                if (redResult >= 255) {
                    redResult = 255;
                }
                if (greenResult >= 255) {
                    greenResult = 255;
                }
                if (blueResult >= 255) {
                    colorEntries = colorEntries2;
                    offset = 255;
                } else {
                    colorEntries = colorEntries2;
                    offset = blueResult;
                }
                b[off0i] = (byte) redResult;
                b[off1i] = (byte) greenResult;
                b[off2i] = (byte) offset;
                i += 3;
                colorEntries2 = colorEntries;
            }
            ImageResult decoded = ImageLoader.decodeGif(b);
            decoded.decode();
            return decoded.toSprite();
        } catch (Exception e2) {
            return null;
        }
    }

    private int getDelayFor(int statIndex, int actionType) {
        int value = actionType;
        // Without a unit (-1), codes 129 to 131 are treated as 63 to 65, and those always take
        // their lower delays because the rank check needs a unit.
        if (statIndex == -1) {
            if (value == 129) {
                value = 63;
            } else if (value == 130) {
                value = 64;
            } else if (value == 131) {
                value = 65;
            }
        }
        if (value == 57) {
            return 120;
        }
        if (value == 58) {
            return 100;
        }
        if (value == 62) {
            return 100;
        }
        if (value == 66) {
            return 30;
        }
        if (value == 82) {
            return 60;
        }
        switch (value) {
            case 50:
                return 90;
            case 51:
                return 70;
            case 52:
                return 65;
            case 53:
                return 150;
            default:
                if (value != 60) {
                    if (value != 61) {
                        switch (value) {
                            case 63:
                                if (statIndex != -1 && isStateFive(this.unitStats[statIndex][35])) {
                                    return 120;
                                }
                                return 70;
                            case 64:
                                if (statIndex != -1 && isStateFive(this.unitStats[statIndex][35])) {
                                    return 100;
                                }
                                return 53;
                            case 65:
                                if (statIndex != -1 && isStateFive(this.unitStats[statIndex][35])) {
                                    return 90;
                                }
                                return 45;
                            case 80:
                            case 81:
                                return 50;
                            // Codes not listed here get 100.
                            default:
                                return 100;
                        }
                    } else {
                        return 60;
                    }
                } else {
                    return 75;
                }
        }
    }

    private boolean hasMultipleHits(int statIndex) {
        int count = 0;
        // This is true when at least two of the six slots have a target.
        for (int i = 0; i < 6; i++) {
            if (countTargets(statIndex, i) > 0) {
                count++;
            }
        }
        return count >= 2;
    }

    private int pickStartAction() {
        // Phase 2 always rolls 2..5. Otherwise the 3..6 roll needs flag 301 set and itemCount4 at
        // 0, and every other case starts with action 1.
        if (this.phase == 2) {
            return randomRange(2, 5);
        }
        if (!this.flags[301] || this.itemCount4 != 0) {
            return 1;
        }
        return randomRange(3, 6);
    }

    private void initIcons() {
        // Each slot index is paired with the resource of the same number, so the call order does
        // not change which sound a slot plays.
        loadSound(0, LayoutIds.soundSlot0);
        loadSound(1, LayoutIds.soundSlot1);
        loadSound(2, LayoutIds.soundSlot2);
        loadSound(3, LayoutIds.soundSlot3);
        loadSound(4, LayoutIds.soundSlot4);
        loadSound(5, LayoutIds.soundSlot5);
        loadSound(6, LayoutIds.soundSlot6);
        loadSound(7, LayoutIds.soundSlot7);
        loadSound(8, LayoutIds.soundSlot8);
        loadSound(9, LayoutIds.soundSlot9);
        loadSound(10, LayoutIds.soundSlot10);
        loadSound(11, LayoutIds.soundSlot11);
        loadSound(19, LayoutIds.soundSlot19);
        loadSound(20, LayoutIds.soundSlot20);
        loadSound(21, LayoutIds.soundSlot21);
        loadSound(12, LayoutIds.soundSlot12);
        loadSound(13, LayoutIds.soundSlot13);
        loadSound(14, LayoutIds.soundSlot14);
        loadSound(15, LayoutIds.soundSlot15);
        loadSound(16, LayoutIds.soundSlot16);
        loadSound(17, LayoutIds.soundSlot17);
        loadSound(18, LayoutIds.soundSlot18);
    }

    private void initSound() {
        // Usage 1 is media and content type 2 is music. Up to 25 sounds may play at once.
        AudioAttributes attrs = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        // The pool is built before any slot is loaded into it.
        this.soundPool = new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(25).build();
        initIcons();
    }
}
