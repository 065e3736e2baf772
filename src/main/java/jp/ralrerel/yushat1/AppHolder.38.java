package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class AppHolder extends SurfaceView
  implements SurfaceHolder.Callback, Runnable
{
  public static boolean debugMode;
  private int frameCounter;
  private YushaT1 game;
  private boolean dirty;
  private int columnCount;
  Random random;
  int columnCount2;
  private int phase;
  private float scale2;
  private boolean soundOn;
  private boolean hasMusic;
  private int mapWidth;
  private int currentStage;
  private int mapHeight;
  private boolean flipped;
  private boolean isLoaded;
  private boolean paused3;
  private int gameTime;
  private Sprite effectImage;
  private byte difficultyByte;
  private byte dirStep;
  private byte dirY;
  private int bgmIndex;
  private int enemyCount;
  private int enemyCount3;
  int columnIndex2;
  private boolean fadeOut;
  private int mode;
  private int drawCount;
  private int mapX;
  private boolean hidden;
  private Sprite iconImage;
  private boolean flashing;
  private boolean canSelect;
  private boolean isMessageShown;
  private Sprite currentSprite;
  private String label;
  private int mapY;
  private Sprite enterImage;
  private String label1;
  private byte mode2;
  private int rowCount;
  private int cameraX;
  private int baseDamage;
  private int fadeLevel;
  private int backTimer;
  private boolean blinking2;
  private Sprite rightImage;
  private Sprite logoImage;
  private boolean dirty3;
  private int fadeLevel2;
  private int tickCount;
  private boolean dirty5;
  private int cursorIndex4;
  private int frame2;
  private Sprite overlayImage;
  private volatile boolean running2;
  private int lastHitCount;
  private boolean cancelled;
  private boolean fadeOut2;
  private int bufferIndex;
  private int advance;
  public int screenWidth;
  private Painter renderer;
  final int[] levelThresholds = { -1, 12, 25, 50, 95, 180, 300 };
  SoundClip firstOverlay = null;
  private Sprite[] sprites2 = new Sprite[2];
  private int[] frameSlots = new int[2];
  private int[] enemyIds;
  private int[][] itemCounts2;
  private int[] itemCounts4;
  private int[] activeFlags;
  private Sprite[] sprites;
  private int[][] animFrames;
  private int[] cellWidths;
  private int[] enemyMp;
  private int[] eventKinds;
  private int[] mpValues;
  private int[] cellEvents;
  private int[] slotIds;
  private String[] labels6;
  private boolean[] flags;
  private int[] flags2;
  private int[] counters;
  private int[][] unitStats;
  private long[][] unitTimers;
  private int[] itemCounts;
  private int[][] unitSlots;
  private int[] actionKinds;
  private int[] itemCounts5;
  private int[][] statusTimers;
  final String[] labels3;
  private boolean[] hasItem;
  private boolean[] battleEventFlags;
  private long[] timestamps;
  private StringBuffer logBuffer;
  private StringBuffer logBuffer2;
  private boolean[] dirtyRows;
  private int[] keyRepeat;
  private int[] cellW;
  private int[] cellKind;
  private boolean[] dead;
  private int[][] itemTable;
  private int[][] itemTable2;
  private int[][] cardSlots;

  /**
   * Off-map cells return the raw code with no event lookup.
   */
  private int getCellCode(int x, int y)
  {
    int cell = getCell(x, y) & 0xFF;

    if ((y < 0) || (this.mapWidth <= y) || (x < 0) || (this.mapHeight <= x))
    {
      return cell;
    }

    switch (cell)
    {
    case 78:
      int itemIndex = findItem(x, y, 1);
      if (itemIndex != -1)
      {
        // For codes 78 and 94, cellEvents is a flag index. For kind-5 events further down,
        // cellEvents is the replacement cell code itself.
        int eventIndex = this.cellEvents[itemIndex];
        if (this.flags[eventIndex])
        {
          return 79;
        }
      }
      break;
    case 94:
      itemIndex = findItem(x, y, 1);
      if (itemIndex != -1)
      {
        int eventIndex = this.cellEvents[itemIndex];
        if (this.flags[eventIndex])
        {
          return 95;
        }
      }
      break;
    case 67:
    case 68:
    case 69:
    case 83:
    case 84:
      itemIndex = findItem(x, y, -1);
      if (itemIndex != -1)
      {
        if (this.eventKinds[itemIndex] == 5)
        {
          int eventIndex = this.mpValues[itemIndex];
          if (this.flags[eventIndex]) return this.cellEvents[itemIndex];
        }
      }
      break;
    default:
      break;
    }

    // Phase -2 shows cells with a set kind-6 event as code 207. This check runs after the switch
    // and can override an unchanged cell.
    if (this.phase == -2)
    {
      int itemIndex = findItem(x, y, -1);
      if (itemIndex != -1)
      {
        if (this.eventKinds[itemIndex] == 6)
        {
          int eventIndex = this.mpValues[itemIndex];
          if (this.flags[eventIndex]) return 207;
        }
      }
    }

    return cell;
  }

  /**
   * Five entries per page, rounded up: 11 owned gives 3 pages, and 0 owned still gives 1 page
   * because Java division truncates toward zero.
   */
  private int getPageCount2() {
    return (countOwned() - 1) / 5 + 1;
  }

  private int getDamageBonus(int actor, int card)
  {
    // Uses the high 16 bits of word 7, shifted with sign.
    return calcDamage2(card, this.itemTable2[actor][7] >> 16, 6);
  }

  /**
   * Splits the packed value back into id and chance. The alternate form accepts only ids 151 to
   * 179, the other only ids above 180, so id 180 never matches.
   */
  private int findMatchingSkill(int actor, int difficulty, int card, boolean useAlt)
  {
    int prob = getPackedValue(actor, card) % 100;
    int id = getPackedValue(actor, card) / 100;

    if (useAlt)
    {
      if ((150 < id) && (id < 180) && (rollChance(prob, difficulty + 4)))
        return id;
    }
    else if ((180 < id) && (rollChance(prob, difficulty + card * 4)))
    {
      return id;
    }

    return -1;
  }

  private boolean isSpecialType(int type) {
    return (type == 2) || (type == 6) || (type == 14) || (type == 9) || (type == 10);
  }

  /**
   * Item 62 can be given only while not yet learned, with a 10% roll. Otherwise group bit 1 gives
   * 29 and anything else gives 0.
   */
  private int getSpecialItemId(int enemyId, int actorId)
  {
    if (isActive(18))
      if ((enemyId == 99) && (!isLearned(62)) && (actorId == 26))
      {
        if (rollPercent(10)) return 62;
      }
    if ((getTekiGroup(enemyId) & 0x2) != 0) {
      return 29;
    }
    return 0;
  }

  /**
   * bufferIndex flips every 8 frames: frameCounter 7 gives (7 + 1) / 8 % 2 = 1. This method draws
   * into the other buffer, and drawFrame draws into the current one.
   */
  private void flipFrame(int position)
  {
    this.bufferIndex = ((this.frameCounter + 1) / 8 % 2);
    moveSprite(position, this.bufferIndex ^ 0x1);
    this.frameSlots[(this.bufferIndex ^ 0x1)] ^= 1;
    drawGrid(position, this.bufferIndex ^ 0x1);
  }

  /**
   * Stat 14 holds the delay and is set before level is read from it. A delay of -1 keeps the
   * stored one.
   */
  private void recalcUnitStats(int unitId, int delay, boolean isBattle)
  {
    if (getDelay(unitId) < delay) delay = getDelay(unitId);
    if (delay != -1) this.unitStats[unitId][14] = delay;
    int level = this.unitStats[unitId][14] - 1;
    int classType = this.unitStats[unitId][54];
    // Only the low byte is replaced, so delay must fit in 0 to 255.
    if (classType != 0) this.unitStats[unitId][getLevelHeight(unitId)] = (this.unitStats[unitId][getLevelHeight(unitId)] & 0xFFFFFF00 | delay);

    // Stats 0 to 5 are the class base for the level plus the per-unit bonus kept in stats 6 to 11.
    this.unitStats[unitId][0] = (calcStat(classType, level, 0) + this.unitStats[unitId][6]);
    this.unitStats[unitId][1] = (calcStat(classType, level, 1) + this.unitStats[unitId][7]);
    this.unitStats[unitId][2] = (calcStat(classType, level, 2) + this.unitStats[unitId][8]);
    this.unitStats[unitId][3] = (calcStat(classType, level, 3) + this.unitStats[unitId][9]);
    this.unitStats[unitId][4] = (calcStat(classType, level, 4) + this.unitStats[unitId][10]);
    this.unitStats[unitId][5] = (calcStat(classType, level, 5) + this.unitStats[unitId][11]);

    this.unitStats[unitId][12] = getAttackValue(unitId);
    this.unitStats[unitId][13] = getStatCode(unitId);

    if ((delay < getDelay(unitId)) && (isBattle))
    {
      this.unitStats[unitId][46] = calcTurnLimit(classType, this.unitStats[unitId][14] - 1);
    }

    // Timer words 0 and 1 are cleared, then rebuilt from every level up to the current one. Word 2
    // is left as is.
    long[] arrayOfLong = this.unitTimers[unitId];
    arrayOfLong[0] = 0L; arrayOfLong[1] = 0L;

    for (int i = 0; i <= level; i++)
    {
      int skillA = lookupKeyCode(unitId, i, 0);
      int skillB = lookupKeyCode(unitId, i, 1);

      if (skillA != -1) setFlag(skillA, unitId);
      if (skillB != -1) setFlag(skillB, unitId);
    }
    refreshPair(unitId);
  }

  private int mapClassId(int classCode)
  {
    // Only remapped codes 21 to 23 are translated. Any other result returns the code as passed,
    // not the remapped one.
    switch (remapKey(classCode)) {
    case 21:
      return 17;
    case 22:
      return 15;
    case 23:
      return 8;
    }

    return classCode;
  }

  /**
   * Stat 32 + slot holds the entry for that slot. Matching entries lose bit 28 (4026531839 is
   * 0xEFFFFFFF), and slots 3 to 9 also zero stat 32 + slot.
   */
  private void clearStatusFlag(int unitId, int slot)
  {
    for (int i = 0; i < countNonEmpty(unitId); i++)
    {
      if ((this.unitSlots[unitId][i] & 0xEFFFFFFF) == this.unitStats[unitId][(slot + 32)])
        this.unitSlots[unitId][i] &= 4026531839L;
    }
    switch (slot)
    {
    case 3:
      this.unitStats[unitId][35] = 0;
      break;
    case 4:
      this.unitStats[unitId][36] = 0;
      break;
    case 5:
      this.unitStats[unitId][37] = 0;
      break;
    case 6:
      this.unitStats[unitId][38] = 0;
      break;
    case 7:
      this.unitStats[unitId][39] = 0;
      break;
    case 8:
      this.unitStats[unitId][40] = 0;
      break;
    case 9:
      this.unitStats[unitId][41] = 0;
    }
  }

  private void drawCenteredText3(String text, int y, int color1, int color2)
  {
    drawOutlinedText(text, (240 - measureTextLines(text)) / 2, y, color1, color2);
  }

  /**
   * Ten steps at 50 ms each. Each step blanks 16 pixels per text line before redrawing.
   */
  private void fadeText(String text, int x, int y, boolean fadingOut)
  {
    int level = fadingOut ? 0 : 10;

    for (int step = 0; step < 10; step++)
    {
      if (fadingOut)
        level++;
      else
        level--;
      fillRect(0, y - 2, 240, (countChar(text, '\n') + 1) * 16, Color.rgb(0, 0, 0));

      // Fading out, gray runs 229 down to 0. Fading in, it runs 25 up to 255.
      int gray = (10 - level) * 255 / 10;
      showMessage(text, x, y, Color.rgb(gray, gray, gray));
      // The frame is flushed before the wait and reopened after it, so each step is shown on its
      // own.
      this.renderer.endDraw();
      sleepFor(50);
      this.renderer.beginDraw();
    }
  }

  private void drawGemMessage()
  {
    drawCardBox(170, 32, 66, 44);
    drawTextLine("光輝石\n   " + padLeft(totalWidth(28), 2) + "個", 184, 40);
  }

  private void drawMessageBox(String text, int x, int y)
  {
    int by;
    String gap = wrapText(text, 210);
    drawCardBox(x + 4, by = y + 160, 232, 76); drawTextLine(gap, x + 14, by + 8);
  }

  /**
   * The 22 appended delimiters make the last real field end in a delimiter and leave at least 21
   * trailing empty entries, so callers can index past the real fields. For example, "a,b" with ','
   * gives 23 entries: "a", "b" and 21 empty strings.
   */
  private String[] splitString(char delimiter, String text)
  {
    for (int i = 0; i < 22; i++) text = text + delimiter;
    int cnt = 0;
    int pos = text.indexOf(delimiter);
    while (pos >= 0)
    {
      cnt++;
      pos = text.indexOf(delimiter, pos + 1);
    }
    String[] result = new String[cnt];
    int start = 0;
    pos = text.indexOf(delimiter);
    int index = 0;
    while (pos >= 0)
    {
      result[(index++)] = text.substring(start, pos);
      start = pos + 1;
      pos = text.indexOf(delimiter, start);
    }
    return result;
  }

  /**
   * Only the low 12 bits are the unit id. For ranks 3 and 6 to 9, the value above four decimal
   * digits is returned: 35000 gives 3.
   */
  private int getUnitRank(int unitId)
  {
    unitId &= 4095;
    switch (getRank(unitId))
    {
    case 6:
    case 7:
    case 8:
    case 9:
    case 3:
      return this.itemTable[unitId][1] / 10000;
    }

    return 0;
  }

  /**
   * The base is +2, classes 2 and 6 get +6, classes 3, 9, 10 and 14 get +4. Then the
   * width-times-max term for entry 75 is added.
   */
  private int getRowOffset(int unitId)
  {
    int rawOffset = sumBonus(unitId, 155);
    int result = rawOffset + 2;

    switch (this.unitStats[unitId][54])
    {
    case 2:
      result = rawOffset + 6;
      break;
    case 3:
      result = rawOffset + 4;
      break;
    case 6:
      result = rawOffset + 6;
      break;
    case 10:
    case 9:
    case 14:
      result = rawOffset + 4;
    }

    return result + totalWidth(75) * getMaxValue(75);
  }

  private int getAdjustedCell(int x, int y, int skill)
  {
    return adjustIndex(getCellCode(x, y), skill);
  }

  /**
   * Returns a value from 0 to threshold - 1, or 0 when threshold is not positive. Dividing by 100
   * first keeps the negation from overflowing.
   */
  private int randomBelow2(int threshold)
  {
    if (threshold <= 0) return 0;
    int value = this.random.nextInt() / 100;
    return (value < 0 ? value * -1 : value) % threshold;
  }

  /**
   * Low 16 bits of word 7 scaled to 110%: 200 gives 220.
   */
  private int getSpeedStat(int enemyId, int index)
  {
    return calcDamage2(index, (this.itemTable2[enemyId][7] & 0xFFFF) * 110 / 100, 7);
  }

  // Returns the packed entry as id * 100 + chance.
  private int getPackedValue(int playerId, int index)
  {
    int high, low;
    if (index >= 4) {
      int packedHigh, packedLow;
      // Slot 5 uses bits 6 to 15 for the id and bits 0 to 5 for the chance. Slot 4 and higher use
      // bits 22 to 31 and 16 to 21.
      if (index != 5) {
        packedHigh = this.itemTable2[playerId][10];

        high = packedHigh >> 22 & 0x3FF;
        packedLow = packedHigh >> 16 & 0x3F;
        low = packedLow * 5;
      } else {
        int packed = this.itemTable2[playerId][10];
        high = packed >> 6 & 0x3FF; packedLow = packed & 0x3F; low = packedLow * 5; }
    } else {
      // Slots 0 and 1 read word 8, slots 2 and 3 read word 9. Even slots use the upper 16 bits,
      // odd slots the lower 16.
      int wordOffset = index > 1 ? 9 : 8;
      int shiftOffset = index % 2 != 0 ? 0 : 16;
      int high2 = shiftOffset + 8; int packedWa = this.itemTable2[playerId][wordOffset];
      int highEd = packedWa >> shiftOffset & 0xFF; int packedEd = packedWa >> high2 & 0xFF;
      high = packedEd;
      // A chance of 100 becomes 99 so it stays two digits and never carries into the id. For
      // example, id 12 at 100% packs to 1299.
      low = highEd != 100 ? highEd : 99;
    }
    return high * 100 + low;
  }

  /**
   * Ranks 6 to 12 check bit 1 of flags2[rank + 3]. Ranks 13 and 14 depend on learned entries, and
   * all other ranks are open.
   */
  private boolean isUnlocked(int rank, int extra)
  {
    boolean unlocked = false;

    switch (rank)
    {
    case 6:
      unlocked = (this.flags2[9] & 0x2) != 0;
      break;
    case 7:
      unlocked = (this.flags2[10] & 0x2) != 0;
      break;
    case 8:
      unlocked = (this.flags2[11] & 0x2) != 0;
      break;
    case 9:
      unlocked = (this.flags2[12] & 0x2) != 0;
      break;
    case 10:
      unlocked = (this.flags2[13] & 0x2) != 0;
      break;
    case 11:
      unlocked = (this.flags2[14] & 0x2) != 0;
      break;
    case 12:
      unlocked = (this.flags2[15] & 0x2) != 0;
      break;
    case 13:
      unlocked = isLearned(65); break;
    case 14:
      unlocked = isLearned(66); break;
    default:
      unlocked = true;
    }

    return unlocked;
  }

  /**
   * Slot 0 is never checked. At most one expired timer is handled per call, so the others fire on
   * later calls.
   */
  private void expireTimer(long currentTimeMillis)
  {
    for (int i = 1; i < 26; i++)
    {
      long timeout = this.timestamps[i];
      if ((timeout != 0L) && (timeout <= currentTimeMillis))
      {
        this.battleEventFlags[i] = true;
        this.timestamps[i] = 0L;
        // Shift binds tighter than xor, so this clears bit i of backTimer.
        this.backTimer &= (1 << i ^ 0xFFFFFFFF);
        break;
      }
    }
  }

  private boolean isReady2() {
    return false;
  }
  private void drawFrame(int frame_index) {
    moveSprite(frame_index, this.bufferIndex);
    this.frameSlots[this.bufferIndex] ^= 1;
    drawGrid(frame_index, this.bufferIndex);
  }

  /**
   * data lists unit ids in their new order. Rows are copied out first because source and target
   * rows overlap while reordering.
   */
  private void restoreSnapshot(int[] data)
  {
    int[][] substatsBackup = new int[4][61];
    long[][] timesBackup = new long[4][3];
    int[][] slotsBackup = new int[4][10];
    int[] typeBackup = new int[4];

    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 61; j++) substatsBackup[i][j] = this.unitStats[i][j];
      for (int j = 0; j < 3; j++) timesBackup[i][j] = this.unitTimers[i][j];
      for (int j = 0; j < 10; j++) slotsBackup[i][j] = this.unitSlots[i][j];
      typeBackup[i] = this.itemCounts[i];
    }

    for (int i = 0; i < this.counters[5]; i++) {
      this.itemCounts[i] = data[i];

      int j;
      // Each id in data must be one of the first four saved ids. Otherwise j reaches 4 and the
      // backup lookup goes out of range.
      for (j = 0; (j < 4) && (this.itemCounts[i] != typeBackup[j]); j++);

      for (int k = 0; k < 61; k++) this.unitStats[i][k] = substatsBackup[j][k];
      for (int k = 0; k < 3; k++) this.unitTimers[i][k] = timesBackup[j][k];
      for (int k = 0; k < 10; k++) this.unitSlots[i][k] = slotsBackup[j][k];
    }
  }

  private void showStrings(String line0, String line1, String line2, String line3)
  {
    updateFlags(line0, line1, line2, line3);
  }

  /**
   * An entry matches on its low 12 bits and only if bit 28 is set. Only the first stat from 35 to
   * 41 with the same low 12 bits is cleared.
   */
  private void clearUnitFlag(int unitId, int mask)
  {
    for (int i = 0; i < countNonEmpty(unitId); i++)
    {
      int slot = this.unitSlots[unitId][i];

      if ((slot & 0xFFF) != (mask & 0xFFF)) continue; if ((0x10000000 & slot) == 0) continue;
      this.unitSlots[unitId][i] &= 4026531839L;

      for (int j = 0; j < 7; j++)
        if ((mask & 0xFFF) == (this.unitStats[unitId][(j + 35)] & 0xFFF)) {
          this.unitStats[unitId][(j + 35)] = 0; break;
        }
    }
  }

  /**
   * The shade steps from 64 at the top row to 37 at row height - 2. Expects a height of at least
   * 3, since the step divides by height - 2.
   */
  private void drawShadowBox(int x, int y, int width, int height)
  {
    drawColored(x, y, width, height, Color.rgb(0, 0, 0));

    for (int i = 0; i < height - 1; i++)
    {
      int value = 3200 / (50 + i * 35 / (height - 2));
      drawColored(x, y + i, width - 1, 1, Color.rgb(value, value, value));
    }
  }

  private void drawUnitFrame(int slotIndex, int unitId, int x, int y)
  {
    boolean dimmed = (!hasCardFlag(slotIndex, unitId)) || (unitId == 4);
    if (dimmed)
      Color.rgb(170, 170, 170);
    else {
      getStatusColor();
    }

    int kind = unitId == 4 ? 0 : unitId;
    int hp;
    int mp;
    int level;
    if (hasHighRank(slotIndex)) {
      hp = fetchAndUpdate(kind, slotIndex);
      mp = takeStatValue(kind, slotIndex);
      level = computeDamage4(kind, slotIndex);
    } else {
      hp = calcItemValue(kind, slotIndex);
      mp = calcScoreAt(kind, slotIndex);
      level = useAndRecord(kind, slotIndex);
    }
    int face = updateAndCount(kind, slotIndex);
    int speedBonus = takeValue(kind, slotIndex);
    int statusIcons = computeAndRefresh(kind, slotIndex);
    int skillIcons = consumeCell(kind, slotIndex);
    int props = refreshStat(kind, slotIndex);
    int delay = applyAndGetValue(kind, slotIndex);
    int color = calcCost(kind, slotIndex);
    int style = dimmed ? 2 : 0;
    boolean full = hasHighRank(slotIndex);
    drawStatusPanelDetailed(hp, mp, level, face, speedBonus, statusIcons, skillIcons, props, delay, color, style, full);
  }

  private void drawAnimation(int enemyIndex, int frame, int style, int count, int repeat, int frameCount, String text, boolean isBattleCry)
  {
    if (this.cancelled) return;
    boolean found = false;
    int start = repeat;
    int end;
    if (repeat == -1) {
      end = this.enemyCount - 1;
      start = 0;
    }
    else {
      end = repeat;
    }
    if (frame == 4)
    {
      // A battle cry plays only if some living enemy is in group kind 4. That enemy raises count
      // by one.
      if (isBattleCry) {
        for (int i = start; i <= end; i++) {
          if (this.itemCounts4[i] > 0)
          {
            int e = this.enemyIds[i];
            int g = getGroupKind(enemyIndex, e, getCardSlot(e, style));
            if (g == 4)
            {
              count++;
              found = true;
              break;
            }
          } }
        if (!found) {
          return;
        }
      }
      startAction(15);
      for (int i = 0; i < 3; i++)
      {
        startDraw();
        layoutPartyPositions(count);
        showMessage(text, false);
        consumeRedraw(); sleepFor(50);
        startDraw(); resetScroll(); showMessage(text, false); consumeRedraw(); sleepFor(50);
      }
      return;
    } else {
      for (int i = 0; i < 3; i++)
      {
        startDraw();
        boolean drawn = false;
        for (int h = start; h <= end; h++) {
          int kMax;
          int kMin;
          if (frameCount == -1) {
            kMax = this.itemCounts4[h] - 1;
            kMin = 0;
          } else {
            kMax = frameCount; kMin = kMax;
          }
          int e = this.enemyIds[h];
          int slot = getCardSlot(e, style);
          if (isBattleCry) {
            if ((getGroupKind(enemyIndex, e, slot) != frame) || (this.activeFlags[h] <= 0)) continue;
            found = true;
            drawn = true;
          }
          // The sound starts only on the first of the three passes.
          if (i == 0)
            switch (frame) { case 0:
              startAction(12); break;
            case 1:
              startAction(13); break;
            case 2:
              startAction(14); break;
            case 3:
              startAction(16);
            }
          for (int k = kMin; k <= kMax; k++) {
            int x = this.animFrames[h][k] + this.cellWidths[h] / 2;
            if (this.itemCounts2[h][k] > 0) {
              // Counts 1, 2 and 3 draw 1, 3 and 7 copies stacked as a pyramid. The sheet column is
              // the pass and the row is the effect kind.
              switch (count) {
              case 1:
                this.renderer.drawRegion(this.effectImage, x - 16, 124, i * 32, frame * 32, 32, 32); break;
              case 2:
                this.renderer.drawRegion(this.effectImage, x - 16, 104, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 26, 124, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 6, 124, i * 32, frame * 32, 32, 32); break;
              case 3:
                this.renderer.drawRegion(this.effectImage, x - 26, 84, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 6, 84, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 36, 104, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 16, 104, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x + 4, 104, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 26, 124, i * 32, frame * 32, 32, 32);
                this.renderer.drawRegion(this.effectImage, x - 6, 124, i * 32, frame * 32, 32, 32);
              }
            }
          }
        }
        consumeRedraw();
        // In a battle cry, a pass that drew nothing skips the wait and the redraw.
        if ((!isBattleCry) || (drawn)) {
          sleepFor(150);
          startDraw(); resetScroll(); showMessage(text, false); consumeRedraw();
        }
      }
    }

    if ((isBattleCry) && (!found)) return;
    delayFrames(5);
  }
}
