package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.DataOutputStream;

/**
 * A SurfaceView that is its own surface callback and Runnable, and that holds the game state which
 * saveGame serializes.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    private boolean useBonus;
    private byte byteMode;
    private String playerName;
    private int attackPower;
    private int defenseValue;
    private int drawOffset;
    private int rowHeight;
    public int viewWidth;
    private int barValue;
    private String statusText;
    private int messageY;
    private int initStep;
    private boolean effectsPending;
    private int statCache;
    private boolean dirty2;
    private int resistValue;
    private int trainingJob;
    private int secondWeaponValue;
    private int weaponValue;
    private int phase;
    private int originX;
    private int targetCount;
    private int magicResist;
    private int pendingAction;
    private int originY;
    private int powerRank;
    private int bgmVolume;
    private int itemNameIndex;
    private boolean rankFlag;
    private float scoreRatio;
    private boolean dirty3;
    private int padWidth;
    private boolean countFlag;
    private boolean nameFlag;
    private String widthLabel;
    private Sprite baseSprite;
    private int menuIndex4;
    private boolean strengthFlag;
    private int boardSize;
    private int bonusSum;
    private byte dirStep;
    private int textWidth;
    private int bgmIndex;
    private int cellHeight;
    private int comboCount;
    private int zoomPercent;
    private int enemyCount;
    private int currentActor2;
    private int defaultValue;
    private boolean battleAuto;
    private int scrollPos;
    private int bossBattleSpeed;
    private boolean raining;
    private Sprite frameSprite;
    private int bonusPoints;
    private int trainingRow;
    private Sprite gaugeSprite;
    private int baseDamage2;
    private String enemyName;
    private int headerY;
    private int frameH;
    int currentIndex;
    private boolean isLoaded;
    private int labelY;
    private int pageIndex;
    private boolean pageFlag;
    private Sprite iconSprite;
    private boolean waitFlag;
    private boolean soundOn;
    private int pairCount;
    private boolean flagKa;
    private boolean textShown;
    private boolean flagMa;
    private boolean flagNa;
    private int bossPhase;
    private boolean flagOa;
    private byte mode2;
    private int backTimer;
    private Sprite cellSprite;
    private Sprite effectImage;
    private boolean blinking2;
    private int gameTime;
    private int cursorIndex4;
    private boolean canSelect;
    private boolean flagRa;
    private int columnCount3;
    private boolean selectFlag;
    private int selectIndex;
    private boolean flagSa;
    private long playTime;
    private boolean flagT4;
    private boolean cancelled;
    private boolean spriteFlag;
    private boolean flagU4;
    private boolean rectFlag;
    private float statRatio;
    private boolean flagUa;
    private boolean battleOver3;
    private boolean flagV4;
    private boolean flagVa;
    private boolean flagW4;
    private boolean dirtyFlag;
    private boolean flagX4;
    private boolean activeFlag;
    private boolean isConfirmed;
    private int columnCount4;
    private boolean blink;
    public int viewHeight;
    private boolean isCritical;
    private boolean flagZ4;
    private Painter renderer;
    /**
     * Fixed at 15 entries each. saveGame writes exactly 15 bestRecords, slotLevels and flags3
     * values.
     */
    private int[] bestRecords = new int[15];
    private int[] slotLevels = new int[15];
    private boolean[] flags3 = new boolean[15];
    private int[] stepValues = new int[7];
    final int[] levelThresholds = {-1, 12, 25, 50, 95, 180, 300};
    private Sprite[] sprites2 = new Sprite[2];
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] sprites;
    private int[] boxSizes;
    private int[] labelWidths;
    private boolean[] eventFlags;
    private boolean[] flags;
    private boolean[] actorFlags;
    private boolean[] areaFlags;
    private byte[] byteData;
    private int[] flags2;
    private int[] counters;
    private int[][] unitStats;
    private long[][] unitTimers;
    private int[] itemCounts;
    private boolean[] enabledFlags;
    private int[] equipIds;
    private int[][] unitSlots;
    private int[] itemFlags;
    private long[] timers;
    private int[] actionCodes;
    private int[] commandArgs;
    private final String[] buttonLabels;
    private int[] resultValues;
    private int[] itemOrder;
    private int[] cooldownTimers;
    private int[][] statusTimers;
    private int[] defenseCounters;
    private boolean[] markFlags;
    private int levelIndex;
    private long[] displayTimes;
    private StringBuffer logBuffer;
    private String lastMessage;
    private int weightValue;
    private int[] damageTable;
    private int[] attackTable;
    private int[] bonusTable;
    private int[] colorTable;
    private int[] modeTable;
    private boolean[] mpFlags;
    private int[] nameIndexes;
    private int[] slotIndexes;
    private int[] scaleTable;
    private int phase2;
    private String[] choiceLabels;
    private int[][] itemTable;
    private int[][] itemTable2;
    private int[][] bonusValueTable;

    private void drawJewelCount(int x, int y)
    {
        // 所持宝石数を表示
        drawCardBox(x, y, 72, 28);
        drawTextLine("宝石", x + 10, y + 8);
        drawTextLine(padLeft(this.hasItem(29), 3) + "個", x + 34, y + 8);
    }
    /**
     * getHalfCost is added once per defenseCounters entry, and only while statusTimers[index][1]
     * is positive. A counter of zero or below adds nothing. With a cost of 3 and a counter of 4,
     * the sum rises by 12.
     */
    private int getRowHeight(int index)
    {
        int v = this.sumAllValues(index);
        v += this.randomBelow2(4) + 0;
        if (this.statusTimers[index][1] > 0)
        {
            int i = getHalfCost(index);
            for (int j = 0; j < this.defenseCounters[index]; j++)
            {
                v += i;
            }
        }
        return v;
    }
    /**
     * Only the low 12 bits select the row (0 to 4095). For example, 0x1005 reads row 5, and any
     * higher bits are ignored.
     */
    private int getCellFlag(int index)
    {
        return this.itemTable[(index & 0x0FFF)][4];
    }
    /**
     * Takes the attack total, subtracts the slot width derived from the item in stat 37 (its level
     * plus countBonus), and adds the slot width for index's level instead.
     */
    private int getDamageDelta(int i, int index)
    {
        return this.getAttackTotal(i) - this.getSlotWidth(this.getEquipLevel(this.unitStats[i][37]) + this.countBonus(this.unitStats[i][37], 1)) + this.getSlotWidth(this.getEquipLevel(index));
    }
    /**
     * Any mode other than 0, 1 or 2 returns 0, which is the Android color int for fully
     * transparent black.
     */
    private int getStatusColor()
    {
        int index = this.getActiveMode();

        switch (index)
        {
            case 0:
                return Color.rgb(255, 255, 255);    // 白
            case 1:
                return Color.rgb(255, 192, 87); // 黄色
            case 2:
                return Color.rgb(255, 66, 0);   // 赤
            default:
                break;
        }
        return 0;
    }
    /**
     * Maps x from the range min to max onto 0 to 255, with truncating division. For example, x=5,
     * min=0, max=10 gives 1275/10 = 127. Because the endpoints are checked first, they are exact,
     * and x == max wins when min equals max.
     */
    private int scaleToByte(int x, int min, int max)
    {
        int m;
        if (x == max)
        {
            m = 0xFF;
        }
        else
        {
            if (x == min)
            {
                m = 0;
            }
            else
            {
                m = ((x-min) * 0xFF) / (max-min);
            }
        }
        return m;
    }
    private int calcBarValue(int index, int max)
    {
        int a;
        int i = this.enemyIds[index];
        // Bits 12 to 15 of field 6, multiplied by 10. For example, 0x3000 gives 30. A zero field
        // falls back to getBonus + 15.
        a = (this.itemTable2[i][6] >> 12 & 0x0F) * 10;
        if (a == 0)
        {
            a = this.getBonus(i) + 15;
        }
        int j;
        // With useBonus set, the level plus 75 is passed on. Otherwise 0 is passed.
        if (this.useBonus)
        {
            j = this.levels[index] + 75;
        }
        else
        {
            j = 0;
        }
        return this.computeDamageValue(index, max, a, j, 0x0A);
    }
    private int getPowerRating(int index)
    {
        int sum = this.calcTotalCost(index);
        if (this.statusTimers[index][0] > 0)
        {
            sum += 70;
        }
        int k;
        // cursorIndex4 is clamped to the range -16 to 16 before it is added. For example, -40
        // contributes -16 and 25 contributes 16.
        if (this.cursorIndex4 > -16)
        {
            k = this.cursorIndex4;
        }
        else
        {
            k = -16;
        }
        if (k >= 16)
        {
            k = 16;
        }
        sum += k;

        int i = this.calcStatTotal(index);
        // While statusTimers[index][3] is positive, the stat is added a second time before
        // dividing by 30. For example, 90 gives +3 normally and +6 with the status active.
        if (this.statusTimers[index][3] > 0)
        {
            sum += (i + this.calcStatTotal(index)) / 30;
        }
        else
        {
            sum += i / 30;
        }

        if (this.isBonusPositive(240, index))
        {
            sum += 35;
        }
        return sum;
    }
    private boolean isSpecialTile()
    {
        boolean a;
        int i = this.actionCodes[this.menuIndex4];
        a = (i == 8) || (i == 29);
        return a;
    }
    private boolean isSpecialItem(int index)
    {
        boolean f;
        f = (index == 44) || (index == 45) || (index == 64);
        return f;
    }
    private void drawMapTiles(int src)
    {
        Painter p = new Painter(this.sprites2[src]);
        // Draws a 13x13 window of 20-pixel tiles. Map coordinates start at originX and originY,
        // while screen coordinates start at 0.
        for (int y = this.originY, my = 0; my < 13; ++my, ++y)
        {
            for (int x = this.originX, mx = 0; mx < 13; ++mx, ++x)
            {
                this.drawSpriteWith(p, x, y, mx * 20, my * 20, this.getAdjustedCell(x, y, src), this.getTile(x, y), src);
            }
        }
    }

    /**
     * The write order here is the save format. Every field is written positionally with no tags,
     * so any reader must consume the same types in the same order. Inserting, removing or
     * reordering a write shifts everything after it and breaks existing saves.
     */
    private void saveGame()
    {
        DataOutputStream dos = null;
        try
        {
            String filename = "0";
            int saveno = 0;
            dos = DataStore.beginWrite(filename, saveno);
            // The four leading bytes are written as constants before any state, so they sit at
            // fixed offsets at the start of every save.
            dos.writeByte(2);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeBoolean(this.activeFlag);
            dos.writeBoolean(this.dirtyFlag);
            dos.writeBoolean(this.flagOa);
            dos.writeByte(this.mode2);
            dos.writeBoolean(this.flagNa);
            dos.writeBoolean(this.flagMa);
            dos.writeBoolean(this.cancelled);
            dos.writeBoolean(this.blinking2);
            dos.writeBoolean(this.flagRa);
            dos.writeBoolean(this.flagSa);
            dos.writeBoolean(this.flagKa);
            dos.writeByte(this.dirStep);
            dos.writeBoolean(this.flagT4);
            dos.writeBoolean(this.flagU4);
            dos.writeBoolean(this.flagV4);
            dos.writeBoolean(this.flagW4);
            dos.writeBoolean(this.flagX4);
            dos.writeByte(this.byteMode);
            dos.writeBoolean(this.blink);
            dos.writeBoolean(this.flagZ4);
            // These four slots are all filled from dirtyFlag. Their positions must be kept so the
            // fields after them stay at the same offsets.
            dos.writeBoolean(this.dirtyFlag);
            dos.writeBoolean(this.dirtyFlag);
            dos.writeBoolean(this.dirtyFlag);
            dos.writeBoolean(this.dirtyFlag);

            // int型値
            dos.writeInt(this.bgmIndex);
            dos.writeInt(this.cellHeight);
            dos.writeInt(this.zoomPercent);
            dos.writeInt(this.defaultValue);
            dos.writeInt(this.bonusPoints);
            dos.writeInt(this.baseDamage2);
            dos.writeInt(this.bossBattleSpeed);
            dos.writeInt(this.frameH);
            dos.writeInt(this.gameTime);
            dos.writeInt(this.columnCount3);
            dos.writeLong(this.playTime);
            // textWidth fills four consecutive int slots. Keep them all so the array data that
            // follows stays aligned.
            dos.writeInt(this.textWidth);
            dos.writeInt(this.textWidth);
            dos.writeInt(this.textWidth);
            dos.writeInt(this.textWidth);
            // Each loop writes a fixed count, not the array's length. Every array here must hold
            // at least that many entries, or the write throws partway and drops into the catch
            // block.
            for (int i = 0; i < 950; ++i)
            {
                dos.writeBoolean(this.flags[i]);
            }
            for (int i = 0; i < 400; ++i)
            {
                dos.writeBoolean(this.actorFlags[i]);
            }
            for (int i = 0; i < 200; ++i)
            {
                dos.writeByte(this.byteData[i]);
            }
            for (int i = 0; i < 300; ++i)
            {
                dos.writeBoolean(this.areaFlags[i]);
            }
            for (int i = 0; i < 36; ++i)
            {
                dos.writeBoolean(this.enabledFlags[i]);
            }
            for (int i = 0; i < 140; ++i)
            {
                dos.writeInt(this.equipIds[i]);
            }
            for (int i = 0; i < 1500; ++i)
            {
                dos.writeBoolean(this.eventFlags[i]);
            }
            for (int i = 0; i < 30; ++i)
            {
                dos.writeInt(this.flags2[i]);
            }
            for (int i = 0; i < 100; ++i)
            {
                dos.writeInt(this.counters[i]);
            }
            // Four members are written as interleaved blocks of 3 longs, 150 ints, 10 ints and 1
            // int, so unitTimers, unitStats, unitSlots and itemCounts each need at least 4 rows.
            for (int a = 0; a < 4; ++a)
            {
                for (int i = 0; i < 3; ++i)
                {
                    dos.writeLong(this.unitTimers[a][i]);
                }
                for (int i = 0; i < 150; ++i)
                {
                    dos.writeInt(this.unitStats[a][i]);
                }
                for (int i = 0; i < 10; ++i)
                {
                    dos.writeInt(this.unitSlots[a][i]);
                }
                dos.writeInt(this.itemCounts[a]);
            }
            for (int i = 0; i < 600; ++i)
            {
                dos.writeInt(this.itemFlags[i]);
            }
            for (int i = 0; i < 100; ++i)
            {
                dos.writeLong(this.timers[i]);
            }
            dos.writeInt(this.partyDir[0]);
            dos.writeInt(this.partyX[0]);
            dos.writeInt(this.partyY[0]);
            dos.writeInt(this.phase);
            dos.writeBoolean(this.flagUa);
            dos.writeBoolean(this.flagVa);
            dos.writeBoolean(this.dirtyFlag);
            dos.writeBoolean(this.dirtyFlag);

            for (int i = 0; i < 15; ++i)
            {
                dos.writeInt(this.bestRecords[i]);
                dos.writeInt(this.slotLevels[i]);
            }
            for (int i = 0; i < 15; ++i)
            {
                dos.writeBoolean(this.flags3[i]);
            }
            // DataOutputStream.writeUTF throws on a null string, and the same applies to each of
            // the 20 choiceLabels below. When that happens, nothing after it is written.
            dos.writeUTF(this.playerName);

            // int型値
            dos.writeInt(this.attackPower);
            dos.writeInt(this.textWidth);
            dos.writeInt(this.pendingAction);
            dos.writeInt(this.bgmVolume);

            for (int i = 0; i < 20; ++i)
            {
                dos.writeUTF(this.choiceLabels[i]);
            }
            // The "END" marker is the last record, so a reader that finds it knows every field
            // before it was written.
            dos.writeUTF("END");

            // The stream is closed before flushBuffer so that anything still buffered in the
            // stream is pushed out first.
            dos.close();
            DataStore.flushBuffer();
        }
        catch (Exception e)
        {
            // If beginWrite itself failed, dos is still null. The inner catch absorbs the
            // exception that close then throws, so a failed save never propagates.
            try
            {
                dos.close();
                DataStore.flushBuffer();
            }
            catch (Exception ex)
            {
            }
        }
    }
    private void waitForTimer()
    {
        int t;

        t = this.currentWidth();
        // currentWidth values 3, 4 and 5 give 2000, 1400 and 1000, so a higher value means a
        // shorter wait. Any other value waits 2500.
        switch (t)
        {
            case 3:
                t = 2000;
                break;
            case 4:
                t = 1400;
                break;
            case 5:
                t = 1000;
                break;
            default:
                t = 2500;
                break;
        }
        this.sleepFor(t);
    }
    private void buildMenuButtons()
    {
        // Each case sets the four soft-key labels. An empty string leaves that slot blank.
        switch (phase2)
        {
            case 12:
                if (this.phase == 1 && this.hasFlag(31))
                {
                    this.showRotatedText("", (this.flags[724] ? "着陸" : "飛空艇\n 呼出"), "地図\n表示", (this.flagVa ? "ログ\n表示" : ""));
                }
                else if (this.hasFlag(30))
                {
                    this.showRotatedText("", "", "地図\n表示", (this.flagVa ? "ログ\n表示" : ""));
                }
                else
                {
                    this.showRotatedText("", "", "", (this.flagVa ? "ログ\n表示" : ""));
                }
                break;
            case 16:
                if (this.battleOver3)
                {
                    this.showRotatedText("", "", "表示\n切替", "");
                }
                else
                {
                    this.showRotatedText("", "", "", "");
                }
                break;
            case 18:
                if (this.flagVa)
                {
                    this.showRotatedText("", "", "", "ログ\n表示");
                }
                else
                {
                    this.showRotatedText("", "", "", "");
                }
                break;
            case 19:
                this.showRotatedText("", "", "戻る", (this.flagVa ? "ログ\n表示" : ""));
                break;
            case 20:
                // The map label is offered only when phase is -2 or flag 30 is set.
                if (this.phase != -2 && !this.hasFlag(30))
                {
                    this.showRotatedText("", "", "", "戻る");
                }
                else
                {
                    this.showRotatedText("", "", "地図\n表示", "戻る");
                }
                break;
            case 21:
                this.showRotatedText("", "", "", "戻る");
                break;
            // Any phase2 value not listed, including 14, clears the labels and resets comboCount
            // and backTimer if a combo is in progress.
            default:
                this.updateFlags("", "", "", "");
                if (this.comboCount != 0)
                {
                    this.backTimer = 0;
                    this.comboCount = 0;
                }
                break;
        }
        // isLoaded is only ever set here, and only in phase2 14 with dirty3 set and either
        // battleAuto or canSelect true.
        if ((this.phase2 == 14) && (this.battleAuto || this.canSelect))
        {
            if (this.dirty3)
            {
                this.isLoaded = true;
            }
        }
    }
    private void updateEffects()
    {
        for (int i = 0; i < 4; i++)
        {
            if ((this.unitStats[i][47] & 0x20) != 0)
            {
                // Bit 0x20 of stat 47 is cleared on its own, so the other bits of that word
                // survive. Each cleared member gets one message and a 20-frame pause.
                this.unitStats[i][47] &= ~0x20;
                showMessage(getSlotName(i) + "は起き上がった！", true);
                delayFrames(20);
            }
        }
        // Only groups with a non-zero activeFlags entry are scanned, and within a group only
        // entries whose itemCounts2 value is above 0. Field 13 of those entries is reset to 0 with
        // a message.
        for (int i = 0; i < this.enemyCount; ++i)
        {
            if (this.activeFlags[i] != 0)
            {
                for (int x = 0; x < this.itemCounts4[i]; ++x)
                {
                    if (this.itemCounts2[i][x] > 0)
                    {
                        if (this.cellFlags[i][x][13] > 0)
                        {
                            this.cellFlags[i][x][13] = 0;
                            showMessage(getItemName(this.enemyIds[i]) + "は起き上がった！", true);
                            delayFrames(20);
                        }
                    }
                }
            }
        }
        // For timer 0, the message and bossPhase reset happen only on the tick that reaches zero.
        // For timer 1, applyRainRecovery runs on every tick that leaves the count above zero and
        // not on the final one. A timer already at 0 is left untouched.
        for (int i = 0; i < 2; i++)
        {
            int proc = this.cooldownTimers[i];
            if (proc > 0)
            {
                proc -= 1;
                this.cooldownTimers[i] = proc;
                if (proc == 0)
                {
                    if (i == 0)
                    {
                        this.bossPhase = -1;
                        showMessage("魔物" + this.enemyName + "の怒りがおさまった！", true);
                        delayFrames(20);
                    }
                }
                else if (i == 1)
                {
                    applyRainRecovery();
                }
            }
        }
        // Member checks and the redraw run after all timers have been processed, so the menu row
        // shows the updated state.
        for (int i = 0; i < 4; ++i)
        {
            this.checkMemberState(i);
        }
        this.startDraw();
        this.drawMenuRow(4, 4, false);
        this.consumeRedraw();

    }

    // ステータス描画
    private void showStatusPage(int chr, int page)
    {
        // Slot 4 shows an empty-slot panel instead of a member's stats.
        if (chr == 4)
        {
            showEmptySlot(26, 4);
            return;
        }
        int flag = this.unitStats[chr][54];
        soundOn = true;
        drawCardBox(76, 4, 160, 232);
        this.renderer.setColor(this.getStatusColor());
        this.renderer.drawLine(78, 30, 78 + 156, 30);
        int y = 40, v;
        String caption = "";
        switch (page)
        {
            case 0:
                this.drawTwoLines("レベル", "" + this.unitStats[chr][14], y);
                y += 16;
                this.drawTwoLines("力", "" + this.getStrength(chr), y);
                y += 16;
                this.drawTwoLines("身の守り", "" + this.sumUnitStats(chr), y);
                y += 16;
                this.drawTwoLines("賢さ", "" + this.calcStatTotal(chr), y);
                y += 16;
                this.drawTwoLines("素早さ", "" + this.computeTotalScore(chr), y);
                y += 16;
                this.drawTwoLines("最大HP", this.unitStats[chr][12] + "/" + this.getMaxHp(chr), y);
                y += 16;
                this.drawTwoLines("最大MP", this.unitStats[chr][13] + "/" + this.getMaxMp(chr), y);
                y += 16 + 6;
                this.drawCenteredText("経験値", y);
                y += 16 + 4;
                this.drawTwoLines("経験値", "" + this.unitStats[chr][45], y);
                y += 16;
                this.drawLabelLine("次のﾚﾍﾞﾙまで", (this.unitStats[chr][14] < this.getDelay(chr) ? "" + this.unitStats[chr][46] : "---"), y);
                caption = "ステータス";
                break;
            case 1:
                this.drawCenteredText("能力", y);
                y += 16 + 4;
                this.drawTwoLines("攻撃力", "" + this.getAttackTotal(chr), y);
                y += 16;
                v = this.sumAllValues(chr);
                this.drawTwoLines("守備力", "" + v, y);
                y += 16;
                this.drawTwoLines("魔力", "" + this.totalBonus(chr), y);
                y += 16 + 6;
                this.drawCenteredText("耐性", y);
                y += 16 + 4;
                v = this.computeScore(chr);
                this.drawTwoLines("物理耐性", "" + v + "%", y);
                y += 16;
                v = this.sumUnitValues(chr);
                this.drawTwoLines("ブレス耐性", "" + v + "%", y);
                y += 16;
                v = this.computeUnitScore(chr);
                this.drawTwoLines("魔法耐性", "" + v + "%", y);
                y += 16;
                v = this.calcTotalCost(chr);
                this.drawTwoLines("特殊耐性", "" + v + "%", y);
                y += 16;
                caption = "能力と耐性";
                break;
            case 2:
                this.drawCenteredText("武器・防具", y);
                y += 16 + 2;
                v = unitStats[chr][35];
                this.drawTwoLines("" + this.getDisplayName(v), "+" + this.getUnitStat(chr), y);
                y += 16 - 1;
                // When the stat 37 item has rank 3, it is listed right after the stat 35 item
                // using the second-weapon value. Otherwise it comes after the stat 36 item using
                // the attack bonus. Either way, it appears exactly once.
                if (this.getRank(unitStats[chr][37]) == 3)
                {
                    v = unitStats[chr][37];
                    this.drawTwoLines("" + this.getDisplayName(v), "+" + this.getSecondWeaponStat(chr), y);
                    y += 16 - 1;
                }
                v = unitStats[chr][36];
                this.drawTwoLines("" + this.getDisplayName(v), "+" + this.getMemberY(chr), y);
                y += 16 - 1;
                if (this.getRank(unitStats[chr][37]) != 3)
                {
                    v = unitStats[chr][37];
                    this.drawTwoLines("" + this.getDisplayName(v), "+" + this.getAttackBonus(chr), y);
                    y += 16 - 1;
                }
                v = unitStats[chr][38];
                this.drawTwoLines("" + this.getDisplayName(v), "+" + this.weightOf(chr), y);
                y += 16 + 6;
                this.drawCenteredText("アクセサリー", y);
                y += 16 + 2;
                v = unitStats[chr][39];
                this.drawTwoLines("" + this.getDisplayName(v), "", y);
                y += 16 - 1;
                v = unitStats[chr][40];
                this.drawTwoLines("" + this.getDisplayName(v), "", y);
                y += 16 - 1;
                v = unitStats[chr][41];
                this.drawTwoLines("" + this.getDisplayName(v), "", y);
                y += 16 + 6;
                this.drawCenteredText("持ち替え可能武器", y);
                y += 16 + 2;
                v = this.getPowerRank(chr);
                if (v == 1)
                {
                    this.drawTwoLines(this.describeTargets(chr), "", y);
                }
                else if (this.getPowerRank(chr) == -2)
                {
                    this.drawTwoLines("左右武器入れ替え", "", y);
                }
                else
                {
                    this.drawTwoLines("なし", "", y);
                }
                caption = "装備";
                break;
            case 3:
                battleOver3 = true;
                if (this.columnCount4 > 0)
                {
                    caption = this.jobNames[this.columnCount4] + "の修練スキル";
                    this.startTraining(chr, this.columnCount4);
                }
                else
                {
                    // Page 3 lists jobs 1 to 5 and page 4 lists jobs 6 to 14. Each job's level
                    // text index is offset by 17.
                    for (int i = 1; i < 6; ++i)
                    {
                        if (isUnlocked(i, chr))
                        {
                            this.drawTwoLines(this.jobNames[i], this.levelLabel(chr, i + 17), y);
                            y += 16;
                        }
                    }
                    this.drawTwoLines("マスターレベル", "LV" + this.padLeft(this.counters[28], 2), 172);
                    this.drawSkillTraining();
                    caption = "基本職とマスターLV";
                }
                break;
            case 4:
                battleOver3 = true;
                if (this.columnCount4 > 0)
                {
                    caption = this.jobNames[this.columnCount4] + "の修練スキル";
                    this.startTraining(chr, this.columnCount4);
                }
                else
                {
                    for (int i = 6; i < 15; ++i)
                    {
                        if (this.isUnlocked(i, chr))
                        {
                            this.drawLabelPair(this.jobNames[i], this.levelLabel(chr, i + 17), y, !meetsRequirement(chr, i));
                            y += 16;
                        }
                    }
                    this.drawSkillTraining();
                    caption = "上級職のLV";
                }
                break;
            case 5:
                for (int i = 0; i < 12; ++i)
                {
                    // Rows 0 to 5 use bonus indexes 0 to 5 as flat values. Rows 6 to 11 use
                    // indexes 151 to 156, shown as percentages.
                    if (i <= 5)
                    {
                        this.drawTwoLines(this.statNames[i], "+" + this.sumBonus(chr, i), y);
                    }
                    else
                    {
                        this.drawTwoLines(this.statNames[i], "+" + this.sumBonus(chr, i + 145) + "%", y);
                    }
                    y += 16;
                }
                caption = "総修練スキル";
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // 1ページ12件ずつ表示
                caption = "使える魔法/特技" + (page - 5);
                // Skills 1 to 87 are scanned, and skill 62 is always skipped. i counts only usable
                // skills, so page 6 shows usable skills 0 to 11, page 7 shows 12 to 23, and so on.
                // The caption numbers these pages 1 to 4.
                for (int i = 0, n = 1; n < 88; ++n)
                {
                    if (this.canUseSkill(n, chr) && n != 62)
                    {
                        int vj;
                        String name;

                        if ((page - 6) * 12 <= i && i < (page - 5) * 12)
                        {
                            name = this.getItemName2(n);
                            vj = this.getUnitCategory(n);
                            switch (vj)
                            {
                                case -3:
                                    name += " [剣・ナ]";
                                    break;
                                case 1:
                                    name += " [剣]";
                                    break;
                                case 2:
                                    name += " [ナ]";
                                    break;
                                case 3:
                                    name += " [杖]";
                                    break;
                            }
                            this.drawTextLine(name, 92, y);
                            y += 16;
                        }
                        ++i;
                    }
                }
                break;
            default:
                break;
        }
        // Centers the caption in the 160-pixel box that starts at x=76. For example, a caption 64
        // pixels wide is drawn at x=124.
        this.drawTextLine(caption, 76 + (160 - this.measureText(caption)) / 2, 12);
        this.drawCardBox(4, 172, 72, 42);
        this.drawTextLine(this.getUnitName(chr), 20, 180);
        this.drawTextLine("LV " + this.padLeft(this.unitStats[chr][14], 3), 20, 196);
    }
    private void showPopupMessage(String text, boolean wait)
    {
        int lines = countChar(text, '\n') + 1;
        // The box height is 16 per line plus 36 pixels, centered in 240. For example, two lines
        // give h=68 and y=86.
        int h = lines * 16 + 20 + 16;
        int y = (240-h)/2;
        this.drawMessageBox(text, y, this.measureText(text), wait);
    }
    private void initGame()
    {
        drawLabel("", "");

        clearSlot(+1);

        // When flagSa is false, the screen is first filled with white over the full 240x240 area.
        if (!this.flagSa)
        {
            startDraw();
            fillRect(0, 0, 240, 240, Color.rgb(255, 255, 255));
            consumeRedraw();
        }

        this.stopMusic();

        sleepFor(70);

        this.startDraw();
        this.resetSelection();
        this.consumeRedraw();
        sleepFor(70);

        fadeIn();

        // Music 7 plays when isCritical is set, and music 6 otherwise.
        if (this.isCritical)
        {
            playMusicFor(7);
        }
        else
        {
            playMusicFor(6);
        }
        this.menuIndex4 = 0;
        this.boardSize = 0;
        this.actionCodes[0] = 38;
        this.commandArgs[0] = 0;
        this.currentActor2 = -1;
        // phase2 is set to 17 before drawing. If the check below then finds any other value, the
        // drawing changed the state and the follow-up steps are skipped.
        this.phase2 = 17;
        // isConfirmed is copied into a local before the results screen is drawn, so the later
        // pause decision uses the value from before the redraw.
        boolean isConfirmed = this.isConfirmed;

        this.startDraw();
        this.resetScroll();
        showBattleResults();
        this.consumeRedraw();
        // 描画中に状態が変わっていたら何もしない
        if (this.phase2 == 17)
        {
            if (!isConfirmed)
            {
                sleepFor(1200);
            }
            clearSlot(+1);
            markDone(+1);
            showMenuTop();
            this.dirty2 = true;
        }
    }
    private void drawJewelLabel(int x, int y)
    {
        String text = "宝石" + this.padLeft(this.hasItem(29), 2) + "個";
        this.drawCenteredText2(text, x, y);
    }
    /**
     * The value is read between resetSlot and clearSlot2, so those two calls must stay around it.
     * The incoming j is overwritten by the result.
     */
    private int refreshStat(int i, int j)
    {
        this.resetSlot(i, j);
        j = this.sumUnitValues(i);
        this.clearSlot2(i);
        return j;
    }
}
