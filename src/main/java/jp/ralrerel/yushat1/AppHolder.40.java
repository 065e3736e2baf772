package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.util.Random;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public int actionCount;
    private YushaT1 game;
    private boolean inBattle;
    public int coins;
    private int internalFlag;
    private int targetSlot;
    private int capacity;
    Random random;
    private int confirmEvent;
    private int phase;
    private int mapOriginX;
    private int mapOriginY;
    private int stepCount;
    private int moveOffset;
    private int moveDirection;
    private int turnMarker;
    private boolean markerVisible;
    private boolean secondaryMarker;
    private int turnCount;
    private boolean messageFlag;
    private boolean running;
    private boolean cursorLocked;
    private int activeSide;
    private int frameCounter;
    private boolean formatFlag;
    private int activeSub;
    private int bonusTotal;
    private int activeItem;
    private int alertLevel;
    private long deadline;
    private boolean logChanged;
    private String dialogueText;
    private int bonusCount;
    private boolean bonusFlag;
    private String message3;
    private int textCount;
    private String label;
    private int bgmIndex;
    private int choiceIndex;
    private int choiceCount;
    private boolean advancePending;
    private int remaining;
    private boolean dirty7;
    private boolean animating2;
    private boolean hovered;
    private int frame2;
    int position;
    private boolean isLoaded;
    private int stepValue;
    private boolean holdFlag;
    private boolean textFlag;
    private int columnIndex;
    private int pageIndex;
    private int pageCount;
    private int pageIndex2;
    private int rankValue;
    private Sprite iconImage;
    private boolean canAdvance;
    private int timerValue;
    private boolean drawFlag;
    private float scale;
    private Sprite cursorImage;
    private boolean autoFlag;
    private int savedIndex;
    private boolean ready;
    private boolean visible;
    private boolean updated;
    private boolean active;
    private boolean blink;
    private Sprite frameImage;
    private boolean fastFlag;
    private int savedValue;
    public int screenWidth;
    private boolean pairFlag;
    public int viewMode;
    private Painter renderer;
    public int flags4;
    /**
     * Position i here pairs with enabledFlags[i]; both loops over 21 entries rely on this array
     * holding exactly 21 ids.
     */
    final int[] entryIds = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
    private int[] primaryValues = new int[15];
    private int[] secondaryValues = new int[15];
    SoundClip firstOverlay = null;
    private int lastSound = -1;
    private int[] eventValues;
    private Sprite[] sprites;
    private boolean[] flags;
    private int[][] unitStats;
    private boolean[] enabledFlags;
    private int[] actionKinds;
    private int[] itemCounts;
    private int[] statusBits;
    private int[][] statusTimers;
    private int[] defenseCounters;
    private int slotCount;
    private boolean[] usedFlags;
    private boolean[] seenFlags;
    private long[] timestamps;
    private int[] avgU;
    private int[] avgV;
    private StringBuffer logBuffer;
    private StringBuffer logBuffer2;
    private int[] colorTable;
    private boolean[] argFlags;
    private int[] slotLevels;
    private int[] avgU;
    private int[] avgV;
    private int[] configStatus;
    private long[] configLongs;
    private int phase2;
    int[] damageTable;
    private int[][] itemTable;
    private String[][] itemNames;
    private String[][] labelTable;
    private int[][] choiceStates;

    private int getItemLevel2(int id) {
        int index = id & 0xFFF;
        int rank = getRank(index);
        if (rank != 3) {
            switch (rank) {
                case 6:
                case 7:
                case 8:
                case 9:
                    break;
                default:
                    return 0;
            }
        }
        // Only ranks 3 and 6 to 9 carry a level. It is the hundreds and thousands digits of column
        // 1, e.g. 12345 gives 23.
        return (itemTable[index][1] / 100) % 100;
    }

    private int calcStatTotal(int unit) {
        // Stat 2 plus its bonus, plus rank and bonus terms for the ids held in stats 39, 40 and
        // 41, plus totalWidth(69) times getMaxValue(69).
        return unitStats[unit][2] + sumBonus(unit, 2) + getUnitRank(unitStats[unit][39]) + getUnitRank(unitStats[unit][40])
                + getUnitRank(unitStats[unit][41]) + countBonus(unitStats[unit][39], 3) + countBonus(unitStats[unit][40], 3)
                + countBonus(unitStats[unit][41], 3) + totalWidth(69) * getMaxValue(69);
    }

    private String getLabel(int index) {
        // Index 0 returns an empty label without touching row 0 of the table.
        if (index == 0) {
            return "";
        }
        return labelTable[index][0];
    }

    private int randomBelow2(int bound) {
        if (bound == 0) {
            return 0;
        }
        return random.nextInt() % bound;
    }

    private int getSkillBonus(int id, boolean primary) {
        // The ternary binds last, so the result is 0 unless the item has bit 0x10 or 0x40 and
        // turnCount % 5 == 3 (turns 3, 8, 13...). Otherwise packed field 4 or 5 is divided by 100,
        // e.g. 1525 gives 15.
        return ((getItemValue(id) & 0x10) == 0 && (getItemValue(id) & 0x40) == 0 || turnCount % 5 != 3 ? 0
                : primary ? getPackedValue(id, 4) : getPackedValue(id, 5)) / 100;
    }

    /**
     * The array is always 21 long, with matches packed at the front and zeros after them.
     * countPartyMembers gives the number of filled entries.
     */
    private int[] getEnabledIds() {
        int[] ids = new int[21];
        int count = 0;
        for (int i = 0; i < 21; i++) {
            if (enabledFlags[i]) {
                ids[count] = entryIds[i];
                count++;
            }
        }
        return ids;
    }

    private boolean canAdvanceScene() {
        if (this.phase2 != 14) {
            if (this.phase2 == 16 || this.phase2 == 18 || this.phase2 == 20 || this.phase2 == 21) {
                return true;
            }
            return false;
        } else if (this.canAdvance || this.advancePending) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canTakeJob(int unit, int job) {
        StringBuilder builder;
        String reason;
        // Jobs 13 and 14 require item 65 or 66 respectively. The refusal is shown as two messages,
        // with a refresh between them.
        if (job == 13 && countItem(unit, 65) == 0) {
            builder = new StringBuilder();
            builder.append("\u304a\u3084\uff1f\u3000");
            builder.append(getSlotName(unit));
            reason = "\u3055\u3093\u306f\u8056\u8ce2\u8005\u306e\u8a3c\u3092\u304a\u6301\u3061\u3067\u306a\u3044\u306e\u3067\u3001";
        } else {
            if (job != 14 || countItem(unit, 66) != 0) {
                int[] stats = unitStats[unit];
                if ((1 << job & stats[56]) != 0) {
                    return true;
                }
                int unused = stats[54];
                return true;
            }
            builder = new StringBuilder();
            builder.append("\u304a\u3084\uff1f\u3000");
            builder.append(getSlotName(unit));
            reason = "\u3055\u3093\u306f\u7adc\u6226\u58eb\u306e\u8a3c\u3092\u304a\u6301\u3061\u3067\u306a\u3044\u306e\u3067\u3001";
        }
        showMessage3(builder.append(reason).toString(), true);
        refreshMessage();
        showMessage3("\u305d\u306e\u8077\u696d\u306b\u5c31\u304f\u3053\u3068\u306f\u3001\u51fa\u6765\u306a\u3044\u3088\u3046\u3067\u3059\u3002",
                true);
        return false;
    }

    private void loadConfig() {
        try {
            DataInputStream stream = DataStore.readDataFile("config", 0);
            this.screenWidth = stream.readInt();
            flags4 = stream.readInt();
            actionCount = stream.readInt();
            coins = stream.readInt();
            internalFlag = stream.readInt();
            capacity = stream.readInt();
            for (int i = 0; i < 3; i++) {
                avgU[i] = stream.readInt();
                avgV[i] = stream.readInt();
            }
            String kishu = stream.readUTF();
            for (int i = 0; i < 15; i++) {
                configLongs[i] = stream.readLong();
            }
            for (int i = 0; i < 50; i++) {
                configStatus[i] = stream.readInt();
            }
            stream.close();
            Log.i("MyTrace", "andConfigOrient = " + this.screenWidth + " kishu = " + kishu + " getConfigKishu() = " + getConfigKishu());
            // Settings saved on a different device model are reset.
            if (Build.VERSION.SDK_INT >= 23 && !kishu.equals("") && !kishu.equals(getConfigKishu())) {
                Log.i("MyTrace", "Init Config!");
                this.screenWidth = 0;
                for (int i = 0; i < 3; i++) {
                    avgU[i] = 0;
                    avgV[i] = 0;
                }
            }
        } catch (Exception e) {}
        // Older orientation values are mapped to flag bits.
        int orient = this.screenWidth;
        int flagsValue;
        if (orient != 3) {
            if (orient != 4) {
                if (orient != 5) {
                    if (orient == 7) {
                        flags4 |= 0x80;
                        this.screenWidth = 6;
                    }
                } else {
                    flagsValue = flags4 | 0x100;
                    flags4 = flagsValue;
                    this.screenWidth = 2;
                }
            } else {
                flagsValue = flags4 | 0x200;
                flags4 = flagsValue;
                this.screenWidth = 2;
            }
        } else {
            flagsValue = flags4 | 0x80;
            flags4 = flagsValue;
            this.screenWidth = 2;
        }
        // Orientation is clamped to 0..8 and configSwitch to 0..1.
        int clampedOrient = this.screenWidth;
        if (clampedOrient >= 8) {
            clampedOrient = 8;
        }
        this.screenWidth = clampedOrient;
        this.screenWidth = clampedOrient <= 0 ? 0 : clampedOrient;
        int switchValue = actionCount;
        if (switchValue >= 1) {
            switchValue = 1;
        }
        actionCount = switchValue;
        actionCount = switchValue <= 0 ? 0 : switchValue;
        // A calibration offset whose magnitude exceeds 16 is reset to 0 on its own axis only.
        for (int i = 0; i < 3; i++) {
            int[] xs = avgU;
            int absX = xs[i];
            if (absX <= 0) {
                absX = -absX;
            }
            if (absX > 16) {
                xs[i] = 0;
            }
            int[] ys = avgV;
            int absY = ys[i];
            if (absY <= 0) {
                absY = -absY;
            }
            if (absY > 16) {
                ys[i] = 0;
            }
        }
    }

    private void logDebug(String msg) {
        // Forwards msg to requestPurchase, and only while billingConnected is set.
        if (YushaT1.billingConnected)
            game.requestPurchase(msg);
    }

    private void showRotatedText(String s0, String s1, String s2, String s3) {
        // Rotation 1 swaps within each pair, 2 swaps the halves, and 3 reverses the order. Any
        // other value keeps the order as given.
        int rot = this.frame2;
        if (rot == 1) updateFlags(s1, s0, s3, s2);
        else if (rot == 2) updateFlags(s2, s3, s0, s1);
        else if (rot == 3) updateFlags(s3, s2, s1, s0);
        else updateFlags(s0, s1, s2, s3);
    }

    private void setChoiceFlags(boolean f0, boolean f1, boolean f2) {
        // All 16 choices are enabled, and then only the first three take the given values.
        clearVisited();
        for (int i = 0; i < 16; i++) {
            this.argFlags[i] = true;
        }
        this.argFlags[0] = f0;
        this.argFlags[1] = f1;
        this.argFlags[2] = f2;
    }

    private boolean startEvent(int nextEvent) {
        this.activeSide = nextEvent;
        this.activeItem = 0;
        this.alertLevel = 1;
        this.activeSub = 0;
        this.dialogueText = "";
        this.message3 = "";
        this.label = "";
        this.isLoaded = false;
        this.dirty7 = false;
        this.animating2 = false;
        this.hovered = false;
        this.bonusCount = 0;
        this.columnIndex = 0;
        this.pageIndex = 0;
        this.pageCount = 1;
        this.pageIndex2 = 40;
        this.targetSlot = -1;
        this.confirmEvent = -1;
        // nextScene returning -2 aborts and shows a status message. The per-event fields above are
        // already reset at that point, but gameState is not changed. A value of 0 or more replaces
        // the side passed in.
        int i = nextScene(nextEvent);
        if (i == -2) {
            showStatusMessage();
            return false;
        }
        if (i >= 0) {
            this.activeSide = i;
        }
        this.choiceIndex = 0;
        // The choice count is taken after any redirect, so it matches the final activeSide.
        this.choiceCount = nextChoice(this.activeSide, 0);
        this.phase2 = 13;
        drawLabel("", "");
        return true;
    }

    private void emptyHook() {}

    /**
     * Style bit 2 draws the text in gray, and style bit 1 asks for a signed value.
     */
    private void drawStatText(String label, int value, boolean isDelta, int leftPos, int topPos, int style) {
        boolean negative = (style & 2) != 0;
        boolean flag2 = (style & 1) != 0;

        String valStr = formatValue(value, 4, flag2);
        String signPrefix = (flag2 && value > 0) ? "+" : "";

        int textColor = negative ? Color.rgb(170, 170, 170) : getStatusColor();
        int bgColor = Color.rgb(0, 0, 0);

        // In delta mode the formatted string is discarded and the raw value is shown with "%". For
        // example, value 5 with style 1 gives label + "+5%", and -5 gives label + "-5%".
        if (isDelta) {
            valStr = label + signPrefix + value + "%";
        } else {
            valStr = label + valStr;
        }

        drawTextPair(valStr, leftPos, topPos, textColor, bgColor);
    }

    private void drawCursorAt(int absX, int absY, int spriteId) {
        int offsetX, offsetY;
        // One tile is 20 pixels, and the -10 shifts the sprite by half a tile. For example, absX 5
        // with screenWidth 3 gives 30.
        offsetX = ((absX - this.mapOriginX) * 20) - 10;
        offsetY = ((absY - this.mapOriginY) * 20) - 10;

        // While the cursor is locked, the moving axis starts one tile back from the target. The
        // moveOffset adjustment below then slides it toward the target, e.g. direction 2 starts at
        // 50 instead of 30.
        if (this.cursorLocked) {
            int dir = this.moveDirection;
            if (dir == 1) offsetY = ((absY - this.mapOriginY) * 20) - 30;
            else if (dir == 2) offsetX = ((absX - this.mapOriginX) * 20) + 10;
            else if (dir == 3) offsetY = ((absY - this.mapOriginY) * 20) + 10;
            else if (dir == 4) offsetX = ((absX - this.mapOriginX) * 20) - 30;
        }

        int dir = this.moveDirection;
        if (dir == 1) {
            offsetY += this.moveOffset;
        } else if (dir == 2) {
            offsetX -= this.moveOffset;
        } else if (dir == 3) {
            offsetY -= this.moveOffset;
        } else if (dir == 4) {
            offsetX += this.moveOffset;
        }

        drawSpriteWith(this.renderer, absX, absY, offsetX, offsetY, spriteId, -1, -1);
    }

    private void drawColoredRect(int x, int y, int width, int height, int color) {
        renderer.setColor(color);
        renderer.drawRect(x, y, width, height);
    }

    private void fillTextRect(String text, int x, int y, int color) {
        renderer.setColor(color);
        renderer.fillRect(x, y, getTextWidth(text), renderer.fontHeight());
    }

    private String getDisplayName(int id) {
        // Bits 20 to 27 mark an item that may carry a level. The name gets a plus sign and the
        // level only when the level is 1 or more and not hidden. The table lookup always uses the
        // low 12 bits.
        if ((0xff00000 & id) >> 20 != 0 && !isLevelHidden(id)) {
            int level = countBonus(id, 11);
            id &= 0xfff;
            if (level >= 1) {
                return itemNames[id][0] + "\uff0b" + level;
            }
        }
        int index = id & 0xfff;
        return itemNames[index][0];
    }

    /**
     * Indices 0 to 12 and 21 to 30 are mapped. Any other index, including 13 to 20, gives -1.
     */
    private int mapMenuIndex(int index) {
        int result;
        switch (index) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 3;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = 1;
                break;
            case 5:
                result = 6;
                break;
            case 6:
                result = 7;
                break;
            case 7:
                result = 20;
                break;
            case 8:
                result = 21;
                break;
            case 9:
                result = 22;
                break;
            case 10:
                result = 23;
                break;
            case 11:
                result = 24;
                break;
            case 12:
                result = 25;
                break;
            default:
                switch (index) {
                    case 21:
                        result = 8;
                        break;
                    case 22:
                        result = 9;
                        break;
                    case 23:
                        result = 10;
                        break;
                    case 24:
                        result = 11;
                        break;
                    case 25:
                        result = 12;
                        break;
                    case 26:
                        result = 13;
                        break;
                    case 27:
                        result = 14;
                        break;
                    case 28:
                        result = 15;
                        break;
                    case 29:
                        result = 16;
                        break;
                    case 30:
                        result = 17;
                        break;
                    default:
                        result = -1;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Only the first 75 rows are searched, and out needs room for three values. When there is no
     * match, out is left untouched and false is returned.
     */
    private boolean findEnemyEntry(int key, int[] out) {
        for (int i = 0; i < 75; i++) {
            int[] entry = choiceStates[i];
            if (entry[0] == key) {
                out[0] = entry[1];
                out[1] = entry[2] + 1;
                out[2] = entry[3];
                return true;
            }
        }
        return false;
    }

    private int randomRange(int min, int max) {
        // Both bounds are inclusive, e.g. 3..5 calls randomBelow(3) and adds 3.
        return randomBelow(max - min + 1) + min;
    }

    private int getCriticalBonus(int attacker, int wouldHit, int glancing) {
        int bonus = getSkillBonus(attacker, false);
        if (bonus != 0) {
            return bonus;
        }
        // The packed value holds a chance in its low two digits and a bonus above them, e.g. 1525
        // passes 25 to rollChance and returns 15. A nonzero skill bonus takes precedence and skips
        // the roll.
        int effect = getPackedValue(attacker, 5);
        if (rollChance(effect % 100, wouldHit + 20)) {
            return effect / 100;
        }
        return 0;
    }

    private int countPartyMembers() {
        int count = 0;
        for (int i = 0; i < 21; i++) {
            if (enabledFlags[i]) {
                count++;
            }
        }
        return count;
    }

    private boolean isSpellBlocked(int unit, boolean flag) {
        // Spells are blocked by status bit 0x10, by a seal effect, or while timer slot 10 is still
        // running.
        if ((statusBits[unit] & 0x10) != 0) {
            return true;
        }
        if (hasSealEffect(unit, flag)) {
            return true;
        }
        return statusTimers[unit][10] > 0;
    }

    private void updateEventFlag(int id) {
        // Id 44 clears flag 737 and id 45 clears flag 738. Id 64 sets flag 732 only on map 29.
        if (id != 44) {
            if (id != 45) {
                if (id != 64) {
                    return;
                }
                if (phase == 29) {
                    flags[732] = true;
                    return;
                }
                return;
            }
            flags[738] = false;
            return;
        }
        flags[737] = false;
    }

    private void playMusicFor(int sceneId) {
        stopMusic();
        this.inBattle = true;
        String mld = "KMain.mld";
        switch (sceneId) {
            case 1:
                mld = "KTown.mld";
                break;
            case 2:
                mld = "KShiro.mld";
                break;
            case 3:
                mld = "KHokora.mld";
                break;
            case 4:
                mld = "KDokutsu.mld";
                break;
            case 5:
                mld = "KTower.mld";
                break;
            case 6:
                mld = "KSento.mld";
                break;
            case 7:
                mld = "KBoss.mld";
                break;
            case 8:
                this.inBattle = false;
                mld = "KDeai.mld";
                break;
            case 9:
                mld = "KUmi.mld";
                break;
            case 10:
                this.inBattle = false;
                mld = "KSend.mld";
                break;
            case 11:
                this.inBattle = false;
                mld = "KLevel.mld";
                break;
        }
        try {
            // With bgmIndex 0 nothing is loaded, but running and lastSound are still updated.
            // Volume scales by 12 per step, e.g. 5 gives 60. If loading throws, neither field
            // changes.
            if (this.bgmIndex > 0) {
                ImageRef musicfile = ImageLoader.getImageRef(mld);
                musicfile.reset();
                this.firstOverlay = SoundClip.create(0);
                this.firstOverlay.load(musicfile);
                // Scenes 8, 10 and 11 play once, and every other scene loops, including the
                // default main track.
                this.firstOverlay.setLooping(this.inBattle);
                this.firstOverlay.setVolume(this.bgmIndex * 12);
                this.firstOverlay.play();
            }
            this.running = true;
            this.lastSound = sceneId;
        } catch (Exception e) {
        }
    }

    private void clearCounters() {
        // Only the first 50 entries are cleared, so damageTable must be at least that long.
        for (int i = 0; i < 50; i++) {
            this.damageTable[i] = 0;
        }
    }

    private void setBufferText(int i, String text) {
        String text2 = getMenuLabel(i, echo(i, text));
        // Only indices 1 and 2 are handled, and text that matches the current buffer is ignored.
        // The buffer and its change flag are updated before the slot lookup, so they hold the new
        // text even when no slot exists.
        if (text2 == null) {
            return;
        }
        int id = -1;
        if (i != 1) {
            if (i == 2 && !logBuffer2.toString().equals(text2)) {
                logBuffer2 = new StringBuffer(text2);
                bonusFlag = true;
                id = 6;
                if (findSlotIndex(6) < 0) return;
            } else return;
        } else if (logBuffer.toString().equals(text2)) return;
        else {
            logBuffer = new StringBuffer(text2);
            logChanged = true;
            id = 5;
            if (findSlotIndex(5) < 0) return;
        }
        // Empty text hides the slot item, and any other text shows it with that label.
        if (text2.equals("")) {
            setFlagFor(id, false);
        } else {
            setFlagFor(id, true);
            setItemLabel(id, text2);
        }
    }

    private void setChoicesFromStrings(String[] strings, int count) {
        for (int i = 0; i < count; i++) {
            // An empty string disables its choice. strings must hold at least count entries.
            this.argFlags[i] = !strings[i].equals("");
        }
    }

    private void applyItemEffects(int i) {
        // Bit 0x10 of stats[47] applies per-turn damage unless actionKinds is 1. The damage is a
        // tenth of max HP plus a random part below a fiftieth, e.g. max HP 500 gives 50 plus 0 to
        // 9.
        if ((this.unitStats[i][47] & 0x10) != 0 && this.actionKinds[i] != 1) {
            int damage = getMaxHp(i) / 10 + randomBelow2(getMaxHp(i) / 50);
            int[] stats = this.unitStats[i];
            int hp = stats[12] - damage;
            stats[12] = hp;
            if (hp <= 0) {
                hp = 0;
            }
            stats[12] = hp;
            if (hp <= 0) {
                // Setting 2 replaces the whole status word, so the 0x10 bit is gone once the unit
                // falls.
                stats[47] = 2;
            }
            startDraw();
            drawBattleFrame(4, 4, false);
            consumeRedraw();
            startAction(18);
            showMessage(getSlotName(i) + "\u306f\u6bd2\u306b\u3088\u308a\u3001" + damage + " \u306e HP \u3092\u5931\u3063\u305f\uff01", true);
            delayFrames(20);
            if (this.unitStats[i][47] == 2) {
                markDone2(i);
                showMessage(getSlotName(i) + "\u306f\u6b7b\u3093\u3067\u3057\u307e\u3063\u305f\uff01", true);
                delayFrames(20);
                // A unit that falls here returns before its timers are counted down or redrawn.
                return;
            }
        }
        // With remaining at 0, timers are left untouched and the frame is not redrawn.
        if (this.remaining == 0) {
            return;
        }
        for (int slot = 0; slot < 22; slot++) {
            int[] timers = this.statusTimers[i];
            int timer = timers[slot];
            if (timer > 0) {
                // Slots 20 and 21 hold values rather than countdowns.
                if (slot != 20 && slot != 21) {
                    timer--;
                    timers[slot] = timer;
                }
                // A timer shows its message on the tick that brings it to 0. Slots without a case,
                // such as 14 and 19, skip the delay.
                if (timers[slot] == 0) {
                    switch (slot) {
                        case 0:
                            showMessage(getSlotName(i) + "\u306e\u7279\u6b8a\u8010\u6027\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 1:
                            // Expiry of slot 1 also clears the defense counter for this unit.
                            this.defenseCounters[i] = 0;
                            showMessage(getSlotName(i) + "\u306e\u8eab\u306e\u5b88\u308a\u3068\u7269\u7406\u8010\u6027\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 2:
                            showMessage(getSlotName(i) + "\u306e\u529b\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 3:
                            showMessage(getSlotName(i) + "\u306e\u8ce2\u3055\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 4:
                            showMessage(getSlotName(i) + "\u306e\u9b54\u529b\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 5:
                            showMessage(getSlotName(i) + "\u306e\u4f1a\u5fc3\u7387\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 6:
                            showMessage(getSlotName(i) + "\u306e\u7d20\u65e9\u3055\u304c\u5143\u306b\u623b\u3063\u305f\uff01", true);
                            break;
                        case 7:
                            showMessage(getSlotName(i) + "\u306e\u4ec1\u738b\u7acb\u3061\u304c\u3068\u3051\u305f\uff01", true);
                            break;
                        case 8:
                            showMessage(getSlotName(i) + "\u306e\u30d6\u30ec\u30b9\u30d0\u30ea\u30a2\u304c\u5916\u308c\u305f\uff01", true);
                            break;
                        case 9:
                            showMessage(getSlotName(i) + "\u306e\u9b54\u6cd5\u30d0\u30ea\u30a2\u304c\u5916\u308c\u305f\uff01", true);
                            break;
                        case 10:
                            showMessage(getSlotName(i) + "\u306f\u9b54\u6cd5\u304c\u4f7f\u3048\u308b\u3088\u3046\u306b\u306a\u3063\u305f\uff01", true);
                            break;
                        case 11:
                            showMessage(getSlotName(i) + "\u306f\u5e7b\u5f71\u72b6\u614b\u304b\u3089\u629c\u3051\u51fa\u3057\u305f\uff01", true);
                            break;
                        case 12:
                            showMessage(getSlotName(i) + "\u306e\u5805\u5b88\u72b6\u614b\u304c\u7d42\u3063\u305f\uff01", true);
                            break;
                        case 13:
                            showMessage(getSlotName(i) + "\u306e\u6368\u8eab\u72b6\u614b\u304c\u7d42\u3063\u305f\uff01", true);
                            break;
                        case 15:
                            showMessage(getSlotName(i) + "\u306f\u7269\u7406\u653b\u6483\u899a\u9192\u72b6\u614b\u304c\u7d42\u3063\u305f\uff01", true);
                            break;
                        case 16:
                            showMessage(getSlotName(i) + "\u306f\u9b54\u6cd5\u9192\u72b6\u614b\u304c\u7d42\u3063\u305f\uff01", true);
                            break;
                        case 17:
                            showMessage(getSlotName(i) + "\u306f\u30a2\u30a4\u30c6\u30e0\u899a\u9192\u72b6\u614b\u304c\u7d42\u3063\u305f\uff01", true);
                            break;
                        case 18:
                            // The message index comes from slot 20, which this loop never
                            // decrements, so it keeps its value until slot 18 runs out.
                            showMessage(jobClassNames[this.statusTimers[i][20]] + "\u306f\u3044\u306a\u304f\u306a\u3063\u305f\uff01", true);
                            break;
                        default:
                            continue;
                    }
                    delayFrames(20);
                }
            }
        }
        startDraw();
        drawBattleFrame(4, 4, false);
        consumeRedraw();
    }
}
