package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

class AppHolder extends SurfaceView
  implements SurfaceHolder.Callback, Runnable
{
  public static boolean debugMode;
  private boolean useBonus;
  private boolean busy;
  private int stepCount;
  private boolean blinking;
  private int eventCount;
  private int backX;
  private int backY;
  private int fadeLevel;
  private int fadeLevel2;
  private NoEmojiEditText inputField;
  Random random;
  private int cursorRow;
  private int cursorSlot;
  int frame2;
  private int cursorY;
  private boolean drawingOverlay;
  private int counterX8;
  private int phase;
  private int originX;
  private int originY;
  private int colorMode;
  private int pageIndex;
  private boolean dirty3;
  private boolean dirty5;
  private int mapWidth;
  private int counterY;
  private int mapHeight;
  private int cellCount;
  private boolean flashing;
  private boolean isMessageShown;
  private boolean isLoaded;
  private boolean running;
  private int calcResult;
  private String lastMessage;
  private int enterCount;
  private boolean dpadMode;
  private int turnCount;
  private int counterX;
  private long lastTick;
  private byte dirStep;
  private int comboCount;
  private Sprite backSprite;
  private int cancelState;
  private int pageOffset;
  private boolean bonusSet;
  private int rowCount;
  int mode;
  private boolean blink;
  private int actionResult;
  private int lastDamage;
  private int scrollOffset;
  private boolean inBattle;
  private Sprite iconImage;
  private int actionResult2;
  private boolean flagKa;
  private boolean hasSingle;
  private boolean debugMode;
  private boolean hasAlert;
  private Sprite currentSprite;
  private Sprite cursorSprite;
  private int backTimer;
  private Sprite windowSprite;
  private int metric0;
  private int baseDamage;
  private Sprite frameSprite;
  private Sprite panelSprite;
  private boolean isBattleEnd;
  private int stageImageIndex;
  private boolean hasItemFlag;
  private boolean hasMusic;
  private boolean activeFlag;
  private boolean isScrolling;
  public int screenHeight;
  final int[] keyCodes = { 3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22 };
  private int[] statusValues = new int[15];
  private int[] atk = new int[7];
  private int[] partyX = new int[5];
  private int[] partyY = new int[5];
  private int[] partyDir = new int[5];
  private int[][] tileMap;
  private int encounterCount;
  private int[] enemyIds;
  private int[] levels;
  private Sprite[] sprites;
  private int[] cellKind;
  private int[] eventKinds;
  private int[] enemyDefense;
  private int[] costs;
  private int[] itemLevel;
  private int[] cellActions;
  private int[] mpValues;
  private int[] cellEvents;
  private int[] slotIds;
  private int[] linkKinds;
  private int[] cellTypes;
  private int[] cellIds;
  private int[] menuItems;
  private boolean[] flags;
  private int[] counters;
  private int[][] unitStats;
  private boolean[] enabledFlags;
  private int[][] unitSlots;
  private int[] itemFlags;
  private int[] cellW;
  private int[][] cardSlots;
  private final String[] labels2;
  private final String[] menuLabels;
  private int[] colors;
  private int menuState;
  private boolean[] cmdKaEnabled;
  private int[] avgU;
  private int[] avgV;
  private StringBuffer logBuffer2;
  private int[] enemyMp;
  private int[] cellCosts;
  private int[] bestRecords;
  private int[] itemCounts5;
  private int[] unitIds;
  private boolean[] dead;
  private int[] partyStats;
  private long[] keyTimes;
  private int phase2;
  private int[][] itemTable2;
  private int[][] statusTimers;
  private int[][] choiceStates;

	private int getPlaceholder() {
		return 0;
	}

  private int getAttackTotal(int paramInt)
  {
    return countAlerts(paramInt) + getUnitStat(paramInt) + getScrollValue(paramInt);
  }
  
  private int getActiveMode() {
	int n = menuState;
	// -1 means the mode is chosen automatically. Any flagged unit gives 2. A unit under a third of
	// max HP gives 1. With integer division, max 50 gives a threshold of 16, so 15 triggers.
	if (n != -1) return n;
	if (countFlagged() > 0) return 2;
	for (int i = 0; i < 4; i++) {
		if (unitStats[i][12] < getMaxHp(i) / 3) return 1;
	}
	return 0;
  }
  
  private Sprite loadStageImage() {
	    String fileName;
	    int spriteIndex;
	    if (flags[723]) {
	      fileName = "SentoSea";
	      spriteIndex = 9;
	    } else {
	      spriteIndex = 0;
	      // Special tiles keep their ground type in the high byte
	      if ((0xB0 <= (getCellCode(partyX[0], partyY[0]) & 0xFF) && (getCellCode(partyX[0], partyY[0]) & 0xFF) <= 253
	          || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 4 || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 5
	          || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 3 || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 0xD
	          ? (getCellCode(partyX[0], partyY[0]) & 0xFF00) >> 8 : getCellCode(partyX[0], partyY[0])) == 12) {
	        fileName = "SentoKHage";
	        spriteIndex = 1;
	      } else if ((0xB0 <= (getCellCode(partyX[0], partyY[0]) & 0xFF) && (getCellCode(partyX[0], partyY[0]) & 0xFF) <= 253
	          || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 4 || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 5
	          || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 3 || (getCellCode(partyX[0], partyY[0]) & 0xFF) == 0xD
	          ? (getCellCode(partyX[0], partyY[0]) & 0xFF00) >> 8 : getCellCode(partyX[0], partyY[0])) == 6) {
	        fileName = "SentoSabaku";
	        spriteIndex = 2;
	      } else if (getCellCode(partyX[0], partyY[0]) == 3) {
	        fileName = "SentoMori";
	        spriteIndex = 3;
	      } else if (getCellCode(partyX[0], partyY[0]) == 4) {
	        fileName = "SentoYama";
	        spriteIndex = 4;
	      } else if (((getCellCode(partyX[0], partyY[0]) == 7) || (getCellCode(partyX[0], partyY[0]) == 13))
	          && ((phase == 1) || (phase == 2) || (phase == -1))) {
	        fileName = "SentoYuki";
	        spriteIndex = 10;
	      } else {
	        switch (getGroupId(phase)) {
	        case 4:
	        case 5:
	          fileName = "SentoTile";
	          spriteIndex = 6;
	          break;
	        case 6:
	          switch (counters[6]) {
	          case 0:
	            fileName = "SentoTsuchi";
	            spriteIndex = 5;
	            break;
	          case 3:
	            fileName = "SentoKori";
	            spriteIndex = 7;
	            break;
	          case 4:
	            fileName = "SentoHono";
	            spriteIndex = 11;
	            break;
	          case 5:
	            fileName = "SentoGreen";
	            spriteIndex = 3;
	            break;
	          default:
	            fileName = "SentoTile";
	            spriteIndex = 6;
	          }
	          break;
	        case 7:
	          fileName = "SentoTower";
	          spriteIndex = 8;
	          break;
	        // This branch leaves spriteIndex at 0, so it shares its cache slot with the initial
	        // value.
	        default:
	          fileName = "SentoMain";
	        }
	      }
	    }

	    // The image is reloaded only when the chosen index changes. A matching index returns the
	    // cached sprite without any file access.
	    if (stageImageIndex == spriteIndex) {
	      return backSprite;
	    }
	    // After this line backSprite stays null. The new sprite is only returned to the caller.
	    backSprite.release();
	    backSprite = null;

	    // The index is recorded before loading. A failed load returns null and is not retried
	    // until the index changes.
	    stageImageIndex = spriteIndex;
	    try
	    {
	      ImageResult imageResult = ImageLoader.loadImage(fileName + ".gif");
	      imageResult.decode();
	      return imageResult.toSprite();
	    }
	    catch (Exception localException)
	    {
	      return null;
	    }
	}
  private int calcDamageRoll(int paramInt1, int paramInt2)
  {
    // The top 4 bits of enemy word 6 are scaled by 10, giving 0..150. The bonus is level/2+35, so
    // level 20 gives 45.
    int j = (itemTable2[enemyIds[paramInt1]][6] >> 28 & 0xF) * 10;
    int k = 0;
    if (useBonus) k = levels[paramInt1] / 2 + 35;
    return computeDamageValue(paramInt1, paramInt2, j, k, -35);
  }
  
  /**
   * The baseline is interpolated linearly between anchors at 40, 120 and 200 and held flat outside
   * them. Example: 80 with avgU {10,30,50} gives (30*40+10*40)/80 = 20, so the result is 60.
   */
  private int adjustExp(int paramInt) {
    int k;
    if (paramInt < 40) k = avgU[0];
    else if (paramInt < 120) k = (avgU[1] * (paramInt - 40) + avgU[0] * (120 - paramInt)) / 80;
    else if (paramInt >= 200) k = avgU[2];
    else k = (avgU[1] * (200 - paramInt) + avgU[2] * (paramInt - 120)) / 80;

    return paramInt - k;
  }
  
  private boolean isDisabled(int paramInt)
  {
    return false;
  }
  
  private void loadStage(int paramInt1, int paramInt2, int paramInt3)
  {
	phase = paramInt3;
    try
    {
      DataInputStream localDataInputStream = DataStore.openRawDataStream("" + getBinFileName(paramInt3));
      // The header is two shorts (height, width) and then two unsigned bytes (event count, link
      // count).
      mapHeight = readShort(localDataInputStream);
      mapWidth = readShort(localDataInputStream);
      eventCount = toUnsigned(localDataInputStream.readByte());
      cellCount = toUnsigned(localDataInputStream.readByte());

      int i = 0;
      counters[6] = 1;
      // The tile grid is read only when it is present in the stream. For phase 1 this happens only
      // while encounterCount is -1.
      if ((paramInt3 != 1) || (encounterCount == -1))
      {
        int j = -1;
        // The outer loop runs over width, so tiles are stored column by column as tileMap[x][y].
        for (int k = 0; k < mapWidth; k++)
          for (int m = 0; m < mapHeight; m++)
          {
            int n = toUnsigned(localDataInputStream.readByte());
            // 253 is followed by a prefix byte and then the tile itself
            if (n == 253)
            {
              // A 253 byte sets a prefix j that stays in effect for every following special tile
              // until the next 253. Before any prefix, j is -1 and (j << 8 | n) is negative.
              // Example: j=6 with n=0xB0 stores 0x06B0.
              j = toUnsigned(localDataInputStream.readByte());
              n = toUnsigned(localDataInputStream.readByte());
            }

            tileMap[k][m] = n;
            if (((0xB0 <= (n & 0xFF)) && ((n & 0xFF) <= 253)) || ((n & 0xFF) == 4) || ((n & 0xFF) == 5) || ((n & 0xFF) == 3) || ((n & 0xFF) == 13)) tileMap[k][m] = (j << 8 | n);

            // counters[6] comes from the first tile found among 115, 118, 7, 122 and 155. If none
            // of these appears it stays 1. It selects the stage image under group 6.
            if ((n == 115) && (i == 0))
            {
              counters[6] = 0;
              i = 1;
            }
            if ((n == 118) && (i == 0))
            {
              counters[6] = 2;
              i = 1;
            }
            if ((n == 7) && (i == 0))
            {
              counters[6] = 3;
              i = 1;
            }
            if ((n == 122) && (i == 0))
            {
              counters[6] = 4;
              i = 1;
            }
            if ((n == 155) && (i == 0))
            {
              counters[6] = 5;
              i = 1;
            }
          }

      }

      // Each event record is 14 bytes: byte, short, short, byte and then four shorts. The order
      // must match the file exactly.
      for (int i2 = 0; i2 < eventCount; i2++)
      {
        eventKinds[i2] = toUnsigned(localDataInputStream.readByte());
        enemyDefense[i2] = readShort(localDataInputStream);
        costs[i2] = readShort(localDataInputStream);
        itemLevel[i2] = toUnsigned(localDataInputStream.readByte());
        cellActions[i2] = readShort(localDataInputStream);
        mpValues[i2] = readShort(localDataInputStream);
        cellEvents[i2] = readShort(localDataInputStream);
        slotIds[i2] = readShort(localDataInputStream);

        // Only the low byte of slotIds is used, read as a signed offset, so -128..127 shifts
        // enemyDefense.
        if (eventKinds[i2] == 10) enemyDefense[i2] += (byte)slotIds[i2];

        // A type-11 event with its flag set rewrites one tile, at (costs + signed low byte of
        // slotIds, enemyDefense + signed low byte of cellEvents).
        if ((eventKinds[i2] == 11) && (flags[cellActions[i2]]))
        {
          int i3 = costs[i2] + (byte)slotIds[i2];
          int i4 = enemyDefense[i2] + (byte)cellEvents[i2];
          if (((0xB0 <= (mpValues[i2] & 0xFF)) && ((mpValues[i2] & 0xFF) <= 253)) || ((mpValues[i2] & 0xFF) == 4) || ((mpValues[i2] & 0xFF) == 5) || ((mpValues[i2] & 0xFF) == 3) || ((mpValues[i2] & 0xFF) == 13))
          {
            // A special code is stacked onto the existing tile by shifting that tile into the high
            // bits.
            tileMap[i3][i4] = (tileMap[i3][i4] << 8) | mpValues[i2];
          }
          else {
            tileMap[i3][i4] = mpValues[i2];
          }
        }
      }
      for (int i5 = 0; i5 < cellCount; i5++)
      {
        // Each link record is 5 bytes: a byte and two shorts.
        linkKinds[i5] = toUnsigned(localDataInputStream.readByte());
        cellTypes[i5] = readShort(localDataInputStream);
        cellIds[i5] = readShort(localDataInputStream);

        int i6 = findItem(cellTypes[i5], cellIds[i5] - 1, 11);
        int i7 = findItem(cellTypes[i5], cellIds[i5], -1);

        if ((i6 != -1) && (flags[cellActions[i6]]))
        {
          // A signed low byte of -99 marks a removal rather than an offset. The link type becomes
          // -99 and the matching event kind becomes -1.
          if ((byte)mpValues[i6] != -99)
          {
            cellTypes[i5] += (byte)mpValues[i6];
            cellIds[i5] += (byte)cellEvents[i6];
           
            if (i7 != -1)
            {
              enemyDefense[i7] += (byte)mpValues[i6];
              costs[i7] += (byte)cellEvents[i6];
            }
          }
          else {
            cellTypes[i5] = -99;
            if (i7 != -1) eventKinds[i7] = -1;
          }
        }
      }
    } catch (Exception localException) {
    }
    // The view origin sits 6 tiles up and left of the entry tile.
    originX = (paramInt1 - 6);
    originY = (paramInt2 - 6);

    for (int i1 = 0; i1 < 4; i1++) {
      partyX[i1] = paramInt1;
      partyY[i1] = paramInt2;
      // Followers start on the leader's tile and take the leader's facing. partyDir[0] itself is
      // not changed.
      if (i1 >= 1) partyDir[i1] = partyDir[0];
    }

    resetState();

    counters[18] = 0;
    // The bound 21 matches the length of keyCodes.
    for (int i8 = 0; i8 < 21; i8++) {
      if (keyCodes[i8] == phase)
      {
        enabledFlags[i8] = true;
        counters[17] = phase;
      }

    }

    for (int i9 = 0; i9 < 75; i9++) {
      if (choiceStates[i9][0] == phase) registerFlag(choiceStates[i9][0]);
    }

    if ((1 == phase) || (2 == phase)) {
      for (int i10 = 229; i10 <= 243; i10++) flags[i10] = false;
    }
    // Music starts only when running is false.
    if (!running) playMusicFor(mapStatusToLevel(phase));
  }

  
  private void saveSettings(boolean paramBoolean)
  {
    // activeFlag changes even if the write fails.
    this.activeFlag = paramBoolean;
    DataOutputStream localDataOutputStream = null;
    try
    {
      localDataOutputStream = DataStore.beginWrite("0", 0);
      // The record is four header bytes and then the flag. A reader must consume them in this
      // order.
      localDataOutputStream.writeByte(2);
      localDataOutputStream.writeByte(1);
      localDataOutputStream.writeByte(1);
      localDataOutputStream.writeByte(1);
      localDataOutputStream.writeBoolean(paramBoolean);
      localDataOutputStream.close();
      DataStore.flushBuffer();
    } catch (Exception localException1) {
      try {
        // If beginWrite threw, the stream is null. The resulting exception is absorbed by the
        // inner catch.
        localDataOutputStream.close();
        DataStore.flushBuffer();
      }
      catch (Exception localException2)
      {
      }
    }
  }

  
  private void delayFrames(int paramInt)
  {
    int i;
    switch (getMessageSpeed()) {
    case 1:
      i = 50;
      break;
    case 2:
      i = 38;
      break;
    case 3:
      i = 30;
      break;
    case 4:
      i = 23;
      break;
    case 5:
      i = 17;
      break;
    default:
      i = 0;
    }

    // Speed 3 with 20 frames passes 30*20 = 600. An unknown speed means no delay.
    sleepFor(i * paramInt);
  }

  
  /**
   * Returns true when the input was consumed. In touch mode every input is consumed, but only a
   * hit sets actionResult2. Otherwise input is consumed only when phase2 is 12.
   */
  private boolean tryAction(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    if (!paramBoolean) return false;

    if (isTouchMode()) {
      if (checkTouchHit(paramInt1, paramInt2))
      {
        actionResult2 = cancelState;
        dirty3 = true;
      }
      return true;
    }

    if (phase2 != 12)
    {
      if (comboCount != 0) backTimer = 0;
      return false;
    }

    pickTouchZone(paramInt1, paramInt2);
    return true;
  }

  
  private void showSpellResult(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    this.bonusSet = paramBoolean;
    String str = "";
    if (paramBoolean)
    {
      str = getSlotName(paramInt1) + "\u306f" + formatTagged(paramInt4) + "\u3092\u4f7f\u3063\u305f\uff01";

      // On the item path, paramInt4 becomes an index before the animation switch below. No MP
      // check is made on this path.
      paramInt4 = findIndexById(paramInt4);
      startDraw();
      showMessage(str, false);
      setMenuIndex(4, 4, false);
      consumeRedraw();

      if (isBattleEnd)
        delayFrames(20);
    }
    else
    {
      redrawAll(true);
      // estimatePower is called again to deduct MP, so it must return the same value both times.
      if (unitStats[paramInt1][13] < estimatePower(paramInt4, paramInt1))
      {
        showMessage(getSlotName(paramInt1) + "\u306f" + getItemName2(paramInt4) + "\u3092\u5531\u3048\u3088\u3046\u3068\u3057\u305f\u304c MP \u304c\u8db3\u308a\u306a\u304b\u3063\u305f\uff01", true);

        delayFrames(20);
        return;
      }

      str = getSlotName(paramInt1) + "\u306f" + getItemName2(paramInt4) + "\u3092\u5531\u3048\u305f\uff01";

      unitStats[paramInt1][13] -= estimatePower(paramInt4, paramInt1);
      startDraw();
      showMessage(str, false);
      setMenuIndex(4, 4, false);
      consumeRedraw();

      delayFrames(20);
    }

    int i = 0;
    // The slot-41 codes 234..238 choose a second animation variant. Any other code skips it.
    switch (unitStats[paramInt1][41]) {
    case 234:
      i = 0;
      break;
    case 235:
      i = 1;
      break;
    case 236:
      i = 4;
      break;
    case 237:
      i = 2;
      break;
    case 238:
      i = 3;
      break;
    default:
      i = -1;
    }

    int j = -1;
    switch (paramInt4) {
    case 23:
    case 24:
    case 25:
      switch (paramInt4) { case 23:
        j = 1; break;
      case 24:
        j = 2; break;
      case 25:
        j = 3; break;
      default:
        j = -1;
      }
 
      drawAnimation(paramInt1, 0, paramInt4, j, paramInt2, paramInt3, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, j, paramInt2, paramInt3, str, true);
      }

      break;
    case 26:
    case 27:
    case 28:
      int k = -1;
      switch (paramInt4) { case 26:
        k = 1; break;
      case 27:
        k = 2; break;
      case 28:
        k = 3; break;
      default:
        k = -1;
      }
  
      drawAnimation(paramInt1, 1, paramInt4, k, paramInt2, -1, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, k, paramInt2, -1, str, true);
      }

      break;
    case 29:
    case 30:
    case 31:
      int m = -1;
      switch (paramInt4) { case 29:
        m = 2; break;
      case 30:
        m = 3; break;
      case 31:
        m = 4; break;
      default:
        m = -1;
      }
 
      drawAnimation(paramInt1, 4, paramInt4, m, -1, -1, str, false);
      if (i != -1) {
        // For this group the second animation uses one level below the first.
        drawAnimation(paramInt1, i, paramInt4, m - 1, -1, -1, str, true);
      }

      break;
    case 32:
      drawAnimation(paramInt1, 2, paramInt4, 1, paramInt2, paramInt3, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, 1, paramInt2, paramInt3, str, true);
      }

      break;
    case 33:
      drawAnimation(paramInt1, 2, paramInt4, 2, paramInt2, -1, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, 2, paramInt2, -1, str, true);
      }

      break;
    case 34:
      drawAnimation(paramInt1, 2, paramInt4, 3, -1, -1, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, 3, -1, -1, str, true);
      }

      break;
    case 35:
    case 37:
      int n = -1;
      switch (paramInt4) { case 35:
        n = 2; break;
      case 37:
        n = 3; break;
      default:
        n = -1;
      }
 
      drawAnimation(paramInt1, 3, paramInt4, n, paramInt2, paramInt3, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, n, paramInt2, paramInt3, str, true);
      }

      break;
    case 36:
    case 38:
      int i1 = -1;
      switch (paramInt4) { case 36:
        i1 = 2; break;
      case 38:
        i1 = 3; break;
      default:
        i1 = -1;
      }

      drawAnimation(paramInt1, 3, paramInt4, i1, -1, -1, str, false);
      if (i != -1) {
        drawAnimation(paramInt1, i, paramInt4, i1, -1, -1, str, true);
      }

      break;
    default:
      break;
    }
    // This runs for every id, including those without an animation case.
    drawStockItems(str, paramInt1, paramInt2, paramInt4, paramInt3, true, paramBoolean, 100);
  }
  
  
	private void showMenuItem(int paramInt1, int paramInt2) {
	    if (paramInt2 == -1) drawingOverlay = true;
	    drawMessage(listItems(paramInt1, true), 76, 4, paramInt2, 116);
	    drawingOverlay = false;
	}

  
  
  private void showItemDropRate()
  {
    drawText("\u30a2\u30a4\u30c6\u30e0\u30b3\u30f3\u30d7\u30ea\u30fc\u30c8\u7387\uff1a" + countUnlockedPercent(), 4, 208);
  }

  
  private void showTitleScreen()
  {
    // menuState is 0 while drawing and -1 afterwards, which lets getActiveMode decide
    // automatically.
    menuState = 0;
    fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
    String str = "   \u30ac\u30a4\u30e9\u30eb\u30c7\u30a3\u30a2\u8ee2\u751f\n\u301c \u751f\u307e\u308c\u5909\u308f\u308a\u3057\u3082\u306e \u301c";
    drawCenteredLabel(str, 15, Color.rgb(255, 255, 255));

    drawSelectList(menuLabels, 20, 56, pageIndex);
    setChoiceFlags(true, flagKa, true);

    if (debugMode) drawCenteredLabel("Debug\u30e2\u30fc\u30c9" + "ON", 200, Color.rgb(255, 255, 0));
    drawCenteredLabel("(C)Sample-Works Ver.1.6", 220, Color.rgb(255, 255, 255));

    menuState = -1;
    refreshView(4, 172);
  }

  
  private void drawStatRow(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int i = unitStats[paramInt1][paramInt3] + sumBonus(paramInt1, paramInt3);

    // The expected value comes from the level (low byte of slot paramInt2+17, minus 1) plus the
    // stat stored at paramInt3+6.
    int j = calcStat(paramInt2, (unitStats[paramInt1][(paramInt2 + 17)] & 0xFF) - 1, paramInt3) + unitStats[paramInt1][(paramInt3 + 6)] + sumBonus(paramInt1, paramInt3);

    int k = getStatusColor();
    if (colorMode == 1) {
      if (i < j)
        k = Color.rgb(255, 255, 0);
      else if (i > j) {
        k = Color.rgb(255, 0, 255);
      }
    }
    drawTextPair(paramString, paramInt4, paramInt5, k, Color.rgb(0, 0, 0));

    // Rows in the left column (x < 120) shift their value column 12 px left.
    int m = paramInt4 < 120 ? paramInt4 - 12 : paramInt4;
    if (colorMode == 1)
      drawTextPair(padLeft(i, 4) + " \u2192" + padLeft(j, 4), m + 38, paramInt5, k, Color.rgb(0, 0, 0));
  }

  
  private int sumUnitValues(int i)
  {
    return getCardLevel(unitStats[i][36]) + getCardLevel(unitStats[i][37]) + getCardLevel(unitStats[i][39]) + getCardLevel(unitStats[i][40]) + getCardLevel(unitStats[i][41]) + countBonus(unitStats[i][36], 8) + countBonus(unitStats[i][37], 8) + countBonus(unitStats[i][39], 8) + countBonus(unitStats[i][40], 8) + countBonus(unitStats[i][41], 8) + totalWidth(73) * getMaxValue(73) + sumBonus(i, 152);
  }

  
  private int countFlaggedItems() {
    int cnt = 0;
    for (int n = 0; n < 600; n++) {
      // Bit 29 marks an item. The count covers 600 stock entries plus 10 slots for each of
      // counters[5] units.
      if ((itemFlags[n] & 0x20000000) != 0) cnt++;
    }
    for (int n = 0; n < counters[5]; n++) {
      int[] items = unitSlots[n];
      for(int m = 0; m < 10; m++)
        if((items[m] & 0x20000000) != 0) cnt++;    
    }

    return cnt;
  }
  
  private int getDefenseTotal(int unitIndex) {
	    int base = getAttackTotal(unitIndex);
	    int sum = base + randomBelow2(2);
	    // When card slot 2 is positive, countAlerts is added a second time on top of
	    // getAttackTotal.
	    if (cardSlots[unitIndex][2] > 0) sum += countAlerts(unitIndex);
	    return sum;
	  }
  
  private int computeAndRefresh(int a, int b) {
	    // resetSlot must run before the state is read, and resetSlot2 after it.
	    resetSlot(a, b);
	    int r = getDeadState(a);
	    clearSlot2(a);
	    return r;
  }
  
  private int getPartyValue(int n) {
	    // Each page holds 10 entries.
	    return menuItems[pageOffset * 10 + n];
  }
  
  private int getShopPrice(int mode, int item, int param) {
	    applyDamageCalc(mode, item, getCardSlot(item, param));
	    // The price comes back through calcResult, which applyDamageCalc sets as a side effect.
	    return calcResult;
  }
  
  /**
   * This uses the same piecewise baseline as adjustExp, with anchors taken from avgV.
   */
  private int adjustHp(int v) {
	    int k;
	    if (v < 40) k = avgV[0];
	    else if (v < 120) k = (avgV[1] * (v - 40) + avgV[0] * (120 - v)) / 80;
	    else if (v >= 200) k = avgV[2];
	    else k = (avgV[1] * (200 - v) + avgV[2] * (v - 120)) / 80;
	    return v - k;
  }
  
  private boolean canUseItem(int mode, boolean flag) {
	    if (getTekiGroup(mode) != 0) return true;
	    if (flag) {
	      if (hasElement(mode, 155)) return true;
	      if ((getItemValue(mode) & 8) != 0) return true;
	      if ((getItemValue(mode) & 4) != 0) return true;
	      if (mode < 31) return true;
	    }
	    return false;
  }
  
  private boolean isHidden(int flag) {
	    return false;
  }
}
