package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws onto its own surface and carries all game state; as a Runnable it can drive the game loop
 * on a separate thread.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private boolean bonusActive;
    private byte modeCode;
    private boolean paused;
    private YushaT1 activity;
    private int frameCount;
    private int lastEventIndex;
    private int lastEventFrame;
    private int lastEventOpenFrame;
    private int phase;
    private int mapWidth;
    private boolean soundEnabled;
    private boolean flagVa;
    private boolean autoBattle;
    private int mapHeight;
    private int playerX;
    private int lastMenuPage;
    private boolean menuOpen;
    private Sprite backgroundImage;
    private int playerY;
    private int menuPage;
    private boolean touchDown;
    private boolean running;
    private int pendingMessageId;
    private int touchX;
    private int touchY;
    private int enemyCount;
    private Sprite charImage;
    private int stepCount;
    private Sprite monsterImage;
    private String enemyName;
    private Sprite iconImage;
    private boolean dialogOpen;
    private int dialogLine;
    private int selectedIndex;
    private boolean redrawNeeded;
    private Sprite windowImage;
    private boolean battleActive;
    private boolean showPageArrow;
    private int scrollOffset;
    private boolean fadeActive;
    private boolean textWaiting;
    private Sprite mapImage;
    private int animationTick;
    private int cursorX;
    private int cursorY;
    private boolean confirmPressed;
    private int messageSpeed;
    private Sprite faceImage;
    private int turnCount;
    private boolean bgmPlaying;
    private Sprite effectImage;
    private int encounterRate;
    private int screenWidth;
    private float scaleX;
    private int timerTicks;
    private float scaleY;
    private Sprite itemImage;
    private int windowOffset;
    public int screenHeight;
    private boolean[] purchasedFlags = new boolean[15];
    // display label, unused text, product id
    private final String[][] purchaseItems = {{"ストーリー解放   ", "", "yushat1.story1"},
            {"鍛錬の宝珠入手   ", "", "yushat1.shuren"}};
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] enemyBonus;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] activeFlags;
    private int[] partyOrder;
    private int[] inventory;
    private int[] equipmentIds;
    private boolean[] flags;
    private int[] eventStates;
    private int[] counters;
    private int[][] unitStats;
    private int[] shopItems;
    private int[] storageItems;
    private int[][] statusTimers;
    private int purchaseState;
    private boolean[] learnedFlags;
    private Thread gameThread;
    private boolean[] keyFlags;
    private int keyRepeatCount;
    private boolean surfaceReady;
    private StringBuffer logBuffer;
    private String currentMessage;
    private int[] levelTable;
    private int[] expTable;
    private int[] priceTable;
    private boolean[] seenMonsters;
    private int[] dropTable;
    private int[] skillList;
    private int phase2;
    private int[][] itemTable2;
    private int[][] recordTable;


    /**
     * Builds the lines shown for one item or skill use: the header first, then one line per
     * result. When isPlayer is false the header is also written to the log.
     */
    private String[] buildActionMessages(int userId, int targetId, int useId, int skillIdParam, boolean isPlayer) {
        // Only the low 12 bits pick the effect, e.g. 0x1005 selects 5; higher bits of useId are
        // ignored.
        int skillId = useId & 4095;

        // Room for the header plus four result lines.
        String[] messages = new String[5];
        messages[0] = isPlayer ? getSlotName(userId) + "は" + formatTagged(skillId) + "を使った！" : targetId != -1 ? getSlotName(targetId) + "に" + formatTagged(skillId) + "を使った！" : formatTagged(skillId) + "を使った！";
        if (!isPlayer) {
            if (targetId != -1) {
                appendLog(getSlotName(targetId) + "に" + formatTagged(skillId) + "を使った！");
            } else {
                appendLog(formatTagged(skillId) + "を使った！");
            }
        }
        clearFlags();
        int msgCount = 1;

        switch (skillId) {
            case -100:
                clearUnit(skillId);
                messages[msgCount++] = getPartyList() + "たちは逃げ出した！";
                paused = true;
                break;
            case -99:
                clearUnit(skillId);
                messages[msgCount++] = "魔物" + enemyName + "は玩具に興味を持った！";

                for (int k = 0; k < enemyCount; ++k) {
                    if (activeFlags[k] != 0) {
                        for (int slot = 0; slot < itemCounts4[k]; slot++) {
                            if (itemCounts2[k][slot] > 0) {
                                cellFlags[k][slot][9] = 3;
                            }
                        }
                    }
                }
                break;
            case -87:
            case -86:
            case -85:
                for (int j = 0; j < counters[5]; ++j) {

                    if ((unitStats[j][47] == 2)) {
                        messages[msgCount++] = "しかし、" + getSlotName(j) + "は死んでいる！";
                        continue;
                    }
                    enableSlot(msgCount);

                    switch (skillId) {
                        case -87:
                            if (statusTimers[j][15] > 0) {
                                messages[msgCount++] = getSlotName(j) + "の物理攻撃覚醒期間が延びた！";
                            } else {
                                messages[msgCount++] = getSlotName(j) + "は物理攻撃覚醒状態となった！";
                            }

                            statusTimers[j][15] = 5;
                            break;
                        case -86:
                            if (statusTimers[j][16] > 0) {
                                messages[msgCount++] = getSlotName(j) + "の魔法覚醒期間が延びた！";
                            } else {
                                messages[msgCount++] = getSlotName(j) + "は魔法覚醒状態となった！";
                            }

                            statusTimers[j][16] = 5;
                            break;
                        case -85:
                            if (statusTimers[j][17] > 0) {
                                messages[msgCount++] = getSlotName(j) + "のアイテム覚醒期間が延びた！";
                            } else {
                                messages[msgCount++] = getSlotName(j) + "はアイテム覚醒状態となった！";
                            }

                            statusTimers[j][17] = 5;
                            break;
                    }
                }

                clearUnit(skillId);
                break;
            case 1:
            case 2:
            case 3:
            case 16: {
                // A value of exactly 2 in column 47 marks the unit as dead; other status bits do
                // not count.
                if (unitStats[targetId][47] == 2) {
                    if (isPlayer) {
                        messages[msgCount++] = "しかし、" + getSlotName(targetId) + "は死んでいる！";
                    } else {
                        messages[0] = getSlotName(targetId) + "は死んでいる！";
                    }
                    break;
                }
                int hpBase = itemHealAmount(skillId);
                // The random part adds up to a tenth of the base, e.g. base 100 gives 100 plus up
                // to 10.
                int hpHeal = hpBase + randomUpTo(hpBase / 10);
                // skills 2 and 3 restore MP only
                if (skillId != 2 && skillId != 3) {
                    // Clamped to the missing HP, e.g. max 200 and current 195 heal only 5.
                    if (maxHpOf(targetId) - unitStats[targetId][12] < hpHeal) {
                        hpHeal = maxHpOf(targetId) - unitStats[targetId][12];
                    }
                    enableSlot(msgCount);
                    unitStats[targetId][12] += hpHeal;
                    messages[msgCount++] = getSlotName(targetId) + "の HP が " + hpHeal + " 回復した！";
                }
                int mpBase = itemHealAmount(skillId);
                int mpHeal = mpBase + randomUpTo(mpBase / 10);
                // skill 1 restores HP only
                if (skillId != 1) {
                    // Clamped to the missing MP, the same way as HP.
                    if (maxMpOf(targetId) - unitStats[targetId][13] < mpHeal) {
                        mpHeal = maxMpOf(targetId) - unitStats[targetId][13];
                    }
                    enableSlot(msgCount);
                    unitStats[targetId][13] += mpHeal;
                    messages[msgCount++] = getSlotName(targetId) + "の MP が " + mpHeal + " 回復した！";
                }
                clearUnit(skillId);
                break;
            }
            case 4:
                if ((unitStats[targetId][47] & 16) == 0) {
                    messages[msgCount++] = "しかし、何も起こらなかった！";
                } else {
                    // msgCount is 1 here, so the result always goes into messages[1].
                    enableSlot(msgCount++);
                    messages[1] = getSlotName(targetId) + "の体から、毒が消えた！";
                    int[] stats = unitStats[targetId];
                    // -17 is ~16, so only the poison bit is cleared.
                    stats[47] &= -17;

                }

                clearUnit(skillId);
                break;
            case 5:
                if ((unitStats[targetId][47] & 1) == 0) {
                    messages[msgCount++] = "しかし、何も起こらなかった！";
                } else {
                    enableSlot(msgCount++);
                    messages[1] = getSlotName(targetId) + "のマヒが治った！";
                    int[] stats = unitStats[targetId];
                    // -2 is ~1 and clears only the paralysis bit.
                    stats[47] &= -2;
                }

                clearUnit(skillId);
                break;
            case 6:
                if ((unitStats[targetId][47] & 76) == 0) {
                    messages[msgCount++] = "しかし、何も起こらなかった！";
                } else {
                    enableSlot(msgCount++);
                    messages[1] = getSlotName(targetId) + "は目を覚ました！";
                    int[] stats = unitStats[targetId];
                    // -77 is ~76 and clears bits 4, 8 and 64 together, the same set tested above.
                    stats[47] &= -77;
                }

                clearUnit(skillId);
                break;
            case 7:
                if (!hasActiveEffect(targetId)) {
                    messages[msgCount++] = "しかし、何も起こらなかった！";
                } else {
                    enableSlot(msgCount++);
                    messages[1] = getSlotName(targetId) + "の異常状態が治った！";
                    clearStatus(targetId);
                }

                clearUnit(skillId);
                break;
            case 10:
                // Bit 16 of the returned value is dropped; the rest becomes the message count.
                msgCount = tryOpenBox(messages, 1) & -17;
                clearUnit(skillId);
                break;
            case 12:
                messages[msgCount++] = getPartyList() + "たちは魔物の好む匂いで囲まれた！";
                int[] values = counters;
                values[21] = 500;
                values[26] = 3;
                clearUnit(skillId);
                break;
            case 13:
            case 15:
                if (unitStats[targetId][47] == 2) {
                    enableSlot(msgCount++);
                    messages[1] = getSlotName(targetId) + "が生き返った！";
                    // Skill 15 passes 1 to resetUnitStats and skill 13 passes 0.
                    resetUnitStats(targetId, -1, skillId != 15 ? 0 : 1);
                    clearUnit(skillId);
                } else if (isPlayer) {
                    messages[msgCount++] = "しかし、" + getSlotName(targetId) + "は生きている！";
                } else {
                    messages[0] = getSlotName(targetId) + "は生きている！";
                }
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                if (unitStats[targetId][47] == 2) {
                    messages[msgCount++] = "しかし、" + getSlotName(targetId) + "は死んでいる！";
                } else {
                    enableSlot(msgCount);
                    msgCount = applySeed(targetId, skillId, messages, msgCount);
                }
                break;
            default:
                messages[msgCount++] = "しかし、何も起こらなかった！";
                break;
        }

        // Trims to the lines actually written.
        String[] result = new String[msgCount];
        for (int k = 0; k < msgCount; k++) {
            result[k] = messages[k];
        }
        stopAnimation();
        return result;
    }

    /**
     * Returns the wrapped text up to its first line break, or the whole text if it has none.
     */
    private String firstLine(String text, int width) {
        String wrapped = wrapText(text, width);
        int indexOf = wrapped.indexOf("\n");
        if (indexOf < 0) {
            return wrapped;
        }
        return wrapped.substring(0, indexOf);
    }

    private void drawItemPage(int cursor) {
        int count = itemListSize();
        int lines;
        if (count < 9) {
            lines = count;
        } else {
            lines = 9;
        }
        // the last page only holds the remainder
        if (menuPage == lastMenuPage) {
            // (count-1)%9+1 keeps a full last page at 9: 20 items leave 2, 18 leave 9, and 0 items
            // give 0 lines.
            lines = (count - 1) % 9 + 1;
        }
        String[] labels = new String[lines];
        for (int k = 0; k < lines; k++) {
            // Items are paged nine at a time, so page 2 starts at list index 18.
            labels[k] = itemLabel(itemListIds()[menuPage * 9 + k]);
        }
        if (lastMenuPage > 0) {
            showPageArrow = true;
        }
        drawCardBox(92, 4, 144, 158);
        drawTextLines(labels, 96, 4, cursor);
    }

    /**
     * Draws the "before → after" stat line for equipping or removing an item. Units that cannot
     * equip the item get nothing.
     */
    private void drawEquipCompare(int item, int unit, int x, int y, boolean withLabel, boolean removing, boolean secondSlot) {
        if (!canEquip(item, unit)) {
            return;
        }
        // Bits 20 to 27 of the item; accessories with any of them set draw no comparison.
        int slotBits = (0xff00000 & item) >> 20;
        int compared;
        if (removing) {
            // When removing, the comparison shows the stat with the slot left empty.
            compared = 0;
        } else {
            compared = item;
        }
        boolean accessory = isAccessory(item);
        if (!accessory || slotBits == 0) {
            int type = itemType(item);
            String label = "";
            String text;
            int shadow;
            int color;
            if (type == 3 && itemMagic(item) <= itemAttack(item)) {
                int before = attackOf(unit);
                // Bit 28 is cleared so the item matches the copy held in a slot even if that bit
                // differs.
                int itemKey = 0xefffffff & item;
                int[][] stats = unitStats;
                int base;
                int added;
                // remove what the slots currently hold, then add the compared item
                if (secondSlot) {
                    int held = stats[unit][35];
                    base = (itemKey == held ? before - (itemAttack(held) + countBonus(unitStats[unit][35], 1)) : before) - scaleAttack(itemAttack(unitStats[unit][37]) + countBonus(unitStats[unit][37], 1));
                    added = scaleAttack(itemAttack(compared) + countBonus(compared, 1));
                } else {
                    int held = stats[unit][37];
                    base = (itemKey == held ? before - scaleAttack(itemAttack(held) + countBonus(unitStats[unit][37], 1)) : before) - (itemAttack(unitStats[unit][35]) + countBonus(unitStats[unit][35], 1));
                    added = itemAttack(compared) + countBonus(compared, 1);
                }
                int after = base + added;
                // Yellow when the stat rises, magenta when it falls, neutralColor when it is
                // unchanged.
                int diffColor = before < after ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                color = before == after ? getStatusColor() : diffColor;
                text = new StringBuilder().append(withLabel ? "【攻】" : label).append(padLeft(before, 3)).append(" → ")
                        .append(padLeft(after, 3)).toString();
                shadow = Color.rgb(0, 0, 0);
            } else {
                int current;
                int changed;
                StringBuilder builder;
                // A weapon whose magic exceeds its attack is compared on magic instead of attack.
                if (itemType(item) == 3 && itemMagic(item) > itemAttack(item)) {
                    current = magicOf(unit);
                    changed = magicWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【魔力】";
                    }
                } else if (accessory && itemAttack(item) > 0) {
                    current = strengthOf(unit);
                    changed = strengthWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【力】";
                    }
                } else if (accessory && itemGuard(item) > 0) {
                    current = guardOf(unit);
                    changed = guardWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【身守】";
                    }
                } else if (accessory && itemMagic(item) > 0) {
                    current = wisdomOf(unit);
                    changed = wisdomWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【賢】";
                    }
                } else if (accessory && itemAgility(item) > 0) {
                    current = agilityOf(unit);
                    changed = agilityWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【素早】";
                    }
                } else {
                    // An accessory that raises none of the listed stats draws nothing.
                    if (isAccessory(item)) {
                        return;
                    }
                    current = defenseOf(unit);
                    changed = defenseWithItem(unit, compared);
                    int diffColor = current < changed ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 255);
                    color = current == changed ? getStatusColor() : diffColor;
                    builder = new StringBuilder();
                    if (withLabel) {
                        label = "【防】";
                    }
                }
                text = builder.append(label).append(padLeft(current, 3)).append(" → ").append(padLeft(changed, 3)).toString();
                shadow = Color.rgb(0, 0, 0);
            }
            drawTextPair(text, x, y, color, shadow);
        }
    }

    /**
     * With redraw false the caller must already hold a frame, so several messages can share one
     * frame.
     */
    private void showMessage(String text, boolean redraw) {
        if (redraw) {
            startDraw();
        }
        drawMessage(text, 0, 0);
        recordMessage(text, 0);
        if (redraw) {
            consumeRedraw();
        }
    }

    private void buyProduct(int index) {
        setTitleTexts("", "");
        // purchaseState is 0 while a purchase is handled and -1 after it returns.
        purchaseState = 0;
        // An empty product id grants the flag locally and saves it; any other id goes through
        // startPurchase instead.
        if (purchaseItems[index][2].equals("")) {
            purchasedFlags[index] = true;
            savePurchases();
            startDraw();
            drawMessageWindow(new StringBuilder().append("").append("\nしました。").toString());
            consumeRedraw();
            sleepMillis(1000);
            waitForInput();
            phase2 = 7;
        } else {
            runPurchase(purchaseItems[index][2]);
        }
        purchaseState = -1;
    }

    private String itemCountText(int kind, int item, boolean sentence) {
        int count = countItem(kind, item);
        if (!sentence) {
            return count + "個";
        }
        // Kind 4 uses "contained" wording and adds no equipment note.
        if (kind == 4) {
            return count == 0 ? "入っていない。"
                    : count + "個入っている。";
        }
        return (count == 0 ? "持っていない。"
                : count + "個持っている。") + equipNote(kind, item);
    }

    private String levelLabel(int unit, int column) {
        // Only the low 8 bits hold the level; 0 is shown as "LV--".
        int level = unitStats[unit][column] & 0xff;
        return level == 0 ? new StringBuilder().append("LV").append("--").toString() : "LV" + padLeft(level, 2);
    }

    private int recordId(int index) {
        return recordTable[index][0];
    }

    /**
     * Frames run from base (closed) through base+1 (openable), base+2 (opening) to base+3 (done).
     * The index and frames are recorded on every path, even when the base frame is returned.
     */
    private int eventSpriteFrame(int index) {
        int baseFrame = eventTable[index][1];
        lastEventIndex = index;
        lastEventFrame = baseFrame;
        int openFrame = lastEventOpenFrame = baseFrame + 2;
        if (isEventDone(index)) {
            return baseFrame + 3;
        }
        if (isEventOpenable(index)) {
            int flag = eventTable[index][2];
            // The event opens when its flag is set or its switch is on; a -1 index counts as not
            // set. With neither, the closed-but-openable frame is shown.
            if (flag == -1 || !isFlagSet(flag)) {
                int switchIndex = eventTable[index][3];
                if (switchIndex == -1 || !flags[switchIndex]) {
                    return baseFrame + 1;
                }
            }
            int[] states = eventStates;
            // Sets bit 2 and clears bit 1 of the event state, e.g. 1 becomes 2 and 5 becomes 6.
            states[index] = (states[index] |= 2) & ~1;
            int[] event = eventTable[index];
            // Only events with -1 in column 4 queue their column-7 message.
            if (event[4] == -1) {
                pendingMessageId = event[7];
            }
            return openFrame;
        }
        return baseFrame;
    }

    private int enemyChance(int slot, int value) {
        // Bits 24 to 27 of monster column 6 give the rate in tens, e.g. 3 gives 30. The extra 40
        // plus the per-enemy bonus applies only while bonusActive.
        return rollChance(slot, value, (itemTable2[enemyIds[slot]][6] >> 24 & 0xf) * 10, bonusActive ? enemyBonus[slot] + 40 : 0, -25);
    }

    private int selectEnemySkill(int enemy, int group, int member, int pattern) {
        // The code packs action*100+skill, e.g. 12305 gives action 123 and skill 5.
        int skill = enemySkillCode(enemy, pattern) % 100;
        int action = enemySkillCode(enemy, pattern) / 100;
        // Actions 123 and 125 are skipped while bit 1 of the member's cell flags is set, and 127
        // while column 11 is above zero.
        if (action == 123 && (cellFlags[group][member][0] & 1) != 0) {
            return -1;
        }
        if (action == 125 && (cellFlags[group][member][0] & 1) != 0) {
            return -1;
        }
        if (action == 127 && cellFlags[group][member][11] > 0) {
            return -1;
        }
        // Actions of 150 or more are never returned; -1 means no usable skill.
        if (action < 150 && canUseSkill(skill, group + pattern * 4)) {
            return action;
        }
        return -1;
    }

    private boolean isBlockedPosition(int x, int y) {
        int map = phase;
        boolean blocked = false;
        // Map 1 checks counters 8/9 against switch 720, and map 2 checks counters 11/12 against
        // switch 721. Every other map is never blocked.
        if (map != 1) {
            if (map != 2) {
                return false;
            }
            int[] values = counters;
            return x == values[11] && y == values[12] && flags[721] ? true : blocked;
        }
        int[] values = counters;
        return x == values[8] && y == values[9] && flags[720] ? true : blocked;
    }

    private void applyMapEffect(int value, boolean flag) {}
}
