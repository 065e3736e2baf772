package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public static Painter engine;
	public static boolean debugMode;
	private String messageText;
	private boolean fadeOut;
	private int bonusValue;
	private int dialogX;
	private int topBarHeight;
	Random random;
	private int metric0;
	private int leftPanelWidth;
	private int event;
	private int rightPanelWidth;
	private int offsetX;
	private boolean altPressed;
	private int offsetY2;
	private int lastAction;
	private int bonusType;
	private boolean pauseFlag;
	private int actionResult;
	private boolean padLayout;
	private int pageIndex;
	private boolean hasSlideKey;
	private boolean redrawRequested;
	private boolean wideLayout;
	private boolean hasDialog;
	private Sprite activeImage;
	private int tick;
	private int selectValue;
	private boolean waiting;
	private int waitCount;
	private int scrollX;
	private boolean keyLocked;
	private long lastTime;
	private int wordIndex;
	private byte stepCode;
	private int animationStep;
	private boolean dialogOpen;
	private boolean soundEnabled;
	private boolean isCompactLayout;
	private boolean flagVa;
	private long startTime;
	private boolean showMoco;
	private boolean autoMode;
	private Sprite andBase;
	private int cursorX;
	private int enemyCount;
	private boolean canUseSkillFlag;
	private boolean fleeing;
	private Sprite currentSprite;
	private int remaining;
	private boolean hasQuestMenu;
	private boolean hasItemMenu;
	private boolean drawn;
	private int focusIndex;
	private int hitCount;
	int frameCount;
	private boolean paused;
	private int menuIndex;
	private boolean flashing;
	private Sprite player;
	private boolean isRunning;
	int frameIndex;
	private boolean soundOn;
	private Sprite andYBase1;
	private boolean isLocked2;
	private boolean hovering;
	private int bgmMode;
	private Sprite andYBase2;
	private int cursorY;
	private boolean drawPending;
	private boolean dirty;
	private boolean clampEnabled;
	private boolean resultShown;
	private boolean skipAnimation;
	private long playTime;
	private int enemyIndex2;
	private Sprite cursorSprite;
	private boolean useTouch;
	public int screenWidth;
	private boolean activeFlag;
	public int screenHeight;
	private boolean isCritical;
	private Painter renderer;
	public int flags4;
	private boolean zoomed;
	final int[][] skillTable = new int[0][];
	private int[] partyX = new int[5];
	private int[] partyY = new int[5];
	private Sprite[] sprites;
	private int[] positions;
	private boolean[] areaFlags;
	private int[] counters;
	private int[][] unitStats;
	private long[][] unitTimers;
	private int[][] mapData;
	private int[] slotValues;
	private long[] timers;
	private int[] workBuffer;
	private int[] tempValues;
	private int[] itemCounts;
	private int[] shopPrices;
	private Thread gameThread;
	private boolean[] unlocked;
	private int[] orderList;
	private long[] timestamps;
	private StringBuffer textBuffer;
	private int[] attackValues;
	private int[] gridValues;
	private int[] defenseValues;
	private boolean[] dead;
	private int gameMode;
	private String[][] nameTable;
	private int[][] valueTables;
	private String[][] captions;
	private int[][] paramTable;
	private int[][] choiceScores;
	int[] scores;

	private void startStage(boolean i, boolean isInit) {
		clearTables();
		stopMusic();

		fadeIn();
		if (isCritical || event == -2) {
			loadStage(partyX[0], partyY[0], event);
		}
		if (event == -2) {
			// A fresh Random is made only for event -2, after that event's loadStage call.
			random = new Random();
		}
		fadeOutScreen();

		if (i && !isCritical && event != -2)
			playMusicFor(mapStatusToLevel(event));
		// Released sprites are nulled so no slot below enemyCount keeps a stale reference.
		for (int l = 0; l < enemyCount; l++) {
			sprites[l].release();
			sprites[l] = null;
		}
		for (int i1 = 0; i1 < counters[5]; i1++)
			unitStats[i1][47] &= 0xffffff93;

		if (gameMode != 13) {
			showStatusMessage();
		}
		counters[18] = 0;
		// counters[26] grows by one on every call.
		counters[26]++;
		// 入手したアイテムをふくろへ入れる
		if (isCritical && !fadeOut && dialogX != 0) {
			showMessage3(formatTagged(dialogX) + "\u3092\u624b\u306b\u5165\u308c\u305f\uff01", true);
			drawPlayer();
			refreshMessage();
			showMessage3(getCurrentName() + "\u306f" + formatTagged(dialogX) + "\u3092\u3075\u304f\u308d\u306b\u5165\u308c\u305f\uff01", true);

			refreshMessage();
			queueCommand(4, dialogX);
		}
		setHighlight(enemyIndex2, remaining == 0);
		updatePhase(event, event);
		activeFlag = false;
		// startGame runs only when clamping is on and this is neither an init call nor a critical
		// stage; every other path saves settings with false.
		if (clampEnabled && !isInit && !isCritical)
			startGame();
		else
			saveSettings(false);
	}

	private boolean isBlocked(int k1, int n, int radius) {
		findHitAt(k1, n, radius);
		int value = attackValues[radius];
		return false;
	}

	private void autoAttack(int i, boolean flag9) {
		if (isUnitImmune(i, flag9))
			return;
		if (animationStep >= 3 && tryCaptureTarget(i, -1, 13, 0)) {
			animationStep = 0;
			// After a capture with code 13 the 0x01 flag is cleared on every unit and the step
			// counter starts over.
			for (int k = 0; k < counters[5]; k++)
				shopPrices[k] &= 0xfffffffe;
			return;
		}
		for (int j = 0; j < counters[5]; j++) {
			// Only units with bit 0x01 set and bit 0x04 clear are tried.
			if ((shopPrices[j] & 1) != 0 && (shopPrices[j] & 4) == 0) {
				// The total is halved, so the 100 and 40 thresholds need raw sums of 200 and 80.
				int l = logBuffer2(j) / 2;
				// 成功したら中止
				if (l >= 100 && tryCaptureTarget(i, j, 4, 1) || l >= 40 && tryCaptureTarget(i, j, 3, 1) || tryCaptureTarget(i, j, 2, 1)) {
					// Marks index i, the acting unit, with 0x10.
					shopPrices[i] |= 0x10;
					return;
				}
			}

		}
	}

	private void activeItem() {
		soundOn = true;
		drawCardBox(4, 4, 232, 232);
		drawCenteredText2("\u30e2\u30f3\u30b9\u30bf\u30fc\u56f3\u9451 " + (bgmMode + 1) + "/" + getPageCount() + " (\u8a0e\u4f10\u7387:" + getCompletionRate() + ")", 12);
		renderer.setColor(getStatusColor());
		renderer.drawLine(6, 30, 234, 30);
		if (drawPending)
			drawTextLine(" \u6240\u6301\u30a2\u30a4\u30c6\u30e0", 140, 39);
		else
			drawCenteredText3(" HP / \u529b /\u5b88\u308a", 224, 39);
		// bgmMode is a zero-based page of 11 entries; the header shows it plus one.
		int l2 = bgmMode * 11;
		int i3 = 55;
		// Stops at getEntryCount even when the page is not full, so the last page can have fewer
		// than 11 rows.
		for (int j3 = 0; l2 < getEntryCount() && j3 < 11; j3++) {
			int k3 = findNthEnabledSlot(l2);
			// 3桁の番号は名前を右にずらす
			int x = ++l2 >= 100 ? 6 : 0;
			drawTextLine(padLeft(l2, 2), 12, i3);
			// 名前
			if (areaFlags[k3]) {
				drawTextLine("" + getItemName(k3), x + 28, i3);
				if (drawPending)
					drawTextLine((getTekiGroup(k3) & 2) != 0 ? "\u5b9d\u77f3" : getDisplayName(getHeldItem(k3)), 140, i3);
				else if ((getTekiGroup(k3) & 1) == 0) {
					// HP
					drawCenteredText3("" + getUnitAttack(k3, 1), 164, i3);
					// 力
					drawCenteredText3("" + calcDamage(k3, 1), 194, i3);
					// 守り
					drawCenteredText3("" + rollCardValue(k3, 1), 224, i3);
				} else {
					// HP
					drawCenteredText3("---", 164, i3);
					// 力
					drawCenteredText3("---", 194, i3);
					// 守り
					drawCenteredText3("---", 224, i3);
				}
			}
			// Rows are 16 pixels apart from y 55, so the eleventh sits at 215.
			i3 += 16;
		}

	}

	private void unitSlots() {
		// Every button placement happens between beginDraw and endDraw.
		engine.beginDraw();
		dialogOpen = false;
		drawn = true;
		// Layouts are checked in a fixed order: slide key, wide, dialog, non-pad, then pad; only
		// the first match is built.
		if (hasSlideKey) {
			addMessageBox(5, 8, 248, -1, -1, false, "");
			addMessageBox(6, 168, 248, -1, -1, false, "");
			if (!YushaT1.playServicesMissing && orientationLabel(screenWidth) != null) {
				addMessageBox(20, 8, 292, 46, 29, false, orientationLabel(screenWidth));
				addMessageBox(18, 186, 292, 46, 29, false, " \u30ad\u30fc\n\u64cd\u4f5c\u3078");
			}
			addMessageBox(7, 74, 251, -1, -1, false, "");
			addMessageBox(8, 120, 251, -1, -1, false, "");
			addMessageBox(9, 74, 292, -1, -1, false, "");
			addMessageBox(10, 120, 292, -1, -1, false, "");
			engine.drawRegion(andBase, 0, 240, 0, 0, 240, 128);
		} else if (wideLayout) {
			addMessageBox(7, 4, 6, -1, -1, false, "");
			addMessageBox(8, 54, 6, -1, -1, false, "");
			addMessageBox(9, 4, 44, -1, -1, false, "");
			addMessageBox(10, 54, 44, -1, -1, false, "");
			addMessageBox(14, 8, 46, 46, 29, false, curY());
			addMessageBox(20, 62, 46, 46, 29, false, orientationLabel(screenWidth));
			if (isCompactLayout) {
				addMessageBox(5, 190, 6, -1, -1, false, "");
				addMessageBox(6, 190, 44, -1, -1, false, "");
			} else {
				addMessageBox(15, 64, topBarHeight + 248, 46, 29, false, curY());
				addMessageBox(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
				addMessageBox(5, 8, topBarHeight + 246, -1, -1, false, "");
				addMessageBox(6, 186, topBarHeight + 246, -1, -1, false, "");
			}
			if (topBarHeight > 0)
				engine.drawRegion(andBase, 0, -offsetY2, 0, 0, 240, topBarHeight);
			if (metric0 > 0)
				engine.drawRegion(andBase, 0, 240, 0, 0, 240, metric0);
		} else if (hasDialog) {
			addMessageBox(5, 2, topBarHeight - 44, -1, -1, false, "");
			addMessageBox(8, 50, topBarHeight - 44, -1, -1, false, "");
			addMessageBox(9, 98, topBarHeight - 44, -1, -1, false, "");
			addMessageBox(10, 146, topBarHeight - 44, -1, -1, false, "");
			addMessageBox(6, 194, topBarHeight - 44, -1, -1, false, "");
			if (topBarHeight > 0)
				engine.drawRegion(andBase, 0, -offsetY2, 0, 0, 240, topBarHeight);
			if (metric0 > 0)
				engine.drawRegion(andBase, 0, 240, 0, 0, 240, metric0);
		} else if (!padLayout) {
			initButtons(4, 132);
			addMessageBox(20, 27, 90, 46, 29, false, orientationLabel(screenWidth));
			addMessageBox(7, 4, 28, -1, -1, false, "");
			addMessageBox(8, 52, 28, -1, -1, false, "");
			addMessageBox(9, 4, 66, -1, -1, false, "");
			addMessageBox(10, 52, 66, -1, -1, false, "");
			if (showMoco) {
				addMessageBox(5, 348, 104, -1, -1, false, "");
				addMessageBox(6, 398, 104, -1, -1, false, "");
				addMessageBox(4, 372, 164, -1, -1, true, "");
				addMessageBox(13, 370, 18, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
			} else {
				addMessageBox(5, 348, 54, -1, -1, false, "");
				addMessageBox(6, 348, 104, -1, -1, false, "");
				addMessageBox(4, 348, 164, -1, -1, true, "");
			}
			addMessageBox(11, 9, 164, -1, -1, false, "");
			addMessageBox(12, showMoco ? 398 : 348, 164, -1, -1, false, "");
			engine.drawRegion(andYBase1, -offsetX, 0, 0, 0, leftPanelWidth, 240);
			engine.drawRegion(andYBase2, 240, 0, 0, 0, rightPanelWidth, 240);
		} else {
			addMessageBox(0, 56, topBarHeight + 248, -1, -1, true, "");
			addMessageBox(1, 56, topBarHeight + 328, -1, -1, true, "");
			addMessageBox(2, 4, topBarHeight + 288, -1, -1, true, "");
			addMessageBox(3, 108, topBarHeight + 288, -1, -1, true, "");
			addMessageBox(4, 56, topBarHeight + 288, -1, -1, true, "");
			addMessageBox(20, 5, topBarHeight + 328, 46, 29, false, orientationLabel(screenWidth));
			addMessageBox(16, 109, topBarHeight + 328, 46, 29, false, curY());
			if (isReady()) {
				addMessageBox(19, 109, topBarHeight + 248, 46, 29, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
			}
			if (altPressed) {
				addMessageBox(18, 109, topBarHeight + 248, 46, 29, false, "10\u30ad\u30fc\n\u64cd\u4f5c\u3078");
			}
			if (showMoco && (flags4 & 4) == 0) {
				addMessageBox(7, 4, 6, -1, -1, false, "");
				addMessageBox(8, 54, 6, -1, -1, false, "");
				addMessageBox(9, 4, 44, -1, -1, false, "");
				addMessageBox(10, 54, 44, -1, -1, false, "");
				addMessageBox(14, 8, 8, 46, 29, false, curY());
				addMessageBox(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
			} else {
				addMessageBox(7, 4, topBarHeight + 248, -1, -1, false, "");
				addMessageBox(8, 108, topBarHeight + 248, -1, -1, false, "");
				addMessageBox(9, 4, topBarHeight + 328, -1, -1, false, "");
				addMessageBox(10, 108, topBarHeight + 328, -1, -1, false, "");
				if (showMoco)
					addMessageBox(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
			}
			addMessageBox(11, 26, topBarHeight + 284, -1, -1, false, "");
			addMessageBox(12, 108, topBarHeight + 284, -1, -1, false, "");
			addMessageBox(5, 172, topBarHeight + 258, -1, -1, false, "");
			addMessageBox(6, 172, topBarHeight + 316, -1, -1, false, "");
			if ((flags4 & 0x400) == 0)
				addMenuButtons();
			if (topBarHeight > 0)
				engine.drawRegion(andBase, 0, -offsetY2, 0, 0, 240, topBarHeight);
			if (metric0 > 0) {
				engine.drawRegion(andBase, 0, 240, 0, 0, 240, metric0);
			}
		}
		drawMenuButtons();
		canUseSkillFlag = true;
		fleeing = false;
		hasQuestMenu = false;
		hasItemMenu = false;
		flashing = false;
		focusIndex = -1;
		isLocked2 = false;
		isRunning = false;
		applyMenuKey(0, false);
		applyMenuKey(1, false);
		applyMenuKey(2, false);
		applyMenuKey(3, false);
		applyMenuKey(4, false);
		// findSlotIndex is checked for -1 before it indexes dead.
		if (findSlotIndex(13) != -1 && dead[findSlotIndex(13)])
			applyMenuKey(13, false);
		findHotspot(-1, -1, 0);
		engine.reset(3);
		engine.endDraw();

	}

	private void actionCodes(int i, int j) {
		if (i == 4)
			soundOn = true;

		drawCardBox(i, 4, 210, 232);
		fillRect(i + 8, j + 25, 194, 1, getStatusColor());
		for (int j2 = 0; j2 < counters[5]; j2++) {
			drawCharStats(i + 14, j + 8, j2);
			// Each unit's stats are drawn 50 pixels right of the previous one; i is the x origin.
			i += 50;
		}

	}

	private void avgCount(int i, int j) {
	}

	private String confirmQuit(boolean flag11) {
		// With flag11 the text depends on screenWidth being 1, 2, 4 or 6; any other value gives an
		// empty string.
		if (flag11)
			switch (screenWidth) {
				case 1:
					return "\u6a2a\u5411\u304d\u8868\u793a\u3067\u30d7\u30ec\u30a4";

				case 2:
					return (flags4 & 0x200) == 0 ? "\u7e26\u5411\u304d\u8868\u793a\u3067\u30d7\u30ec\u30a4" : "\u7e26\u5411\u304d\u8868\u793a\uff08\u30ac\u30e9\u30b1\u30fc\u98a8\u64cd\u4f5c\uff09";

				case 4:
					return "\u7e26\u5411\u304d\u8868\u793a\uff08\u30ac\u30e9\u30b1\u30fc\u98a8\u64cd\u4f5c\uff09";

				case 6:
					return altPressed ? "\u5834\u9762\u306b\u5fdc\u3058\u3066\u81ea\u52d5\u56de\u8ee2\u8868\u793a" : "\u5834\u9762\u306b\u5fdc\u3058\u3066\u81ea\u52d5\u56de\u8ee2\u8868\u793a\uff08\u63a8\u5968\uff09";

				default:
					return "";
			}
		// When bit 0x100 of flags4 is set and altPressed is false, the last text is returned;
		// otherwise bit 0x200 together with altPressed picks the first, else the second.
		return (flags4 & 0x100) == 0 || altPressed ? (flags4 & 0x200) != 0 && altPressed ? "\u30ac\u30e9\u30b1\u30fc\u98a8\u64cd\u4f5c\uff08\u63a8\u5968\uff09" : "\u30ad\u30fc/\u30bf\u30c3\u30c1\u64cd\u4f5c\u4f75\u7528" : "\u30bf\u30c3\u30c1\u64cd\u4f5c\uff08\u63a8\u5968\uff09";
	}

	private int logBuffer2(int i) {
		// Sum of stat 4, its base damage, price plus bonus of the items in slots 35 and 38 to 41,
		// and a shared term from entry 78.
		return unitStats[i][4] + baseDamage(i, 4) + itemPrice(unitStats[i][35]) + itemPrice(unitStats[i][38]) + itemPrice(unitStats[i][39]) + itemPrice(unitStats[i][40]) + itemPrice(unitStats[i][41])
				+ countBonus(unitStats[i][35], 5) + countBonus(unitStats[i][38], 5) + countBonus(unitStats[i][39], 5) + countBonus(unitStats[i][40], 5) + countBonus(unitStats[i][41], 5) + totalWidth(78)
				* getMaxValue(78);
	}

	private int countMatches2(int i) {
		int j = 0;
		int ai[] = getSkillGroup(-1);
		// Counts the skills in group -1 that unit i can use; an empty group gives 0.
		for (int k : ai) {
			if (canUseSkill(k, i))
				j++;
		}

		return j;
	}

	private String formatPlayTime() {
		String s = "";
		// playTime is in milliseconds, 60000 per minute. 3,720,000 gives 62 minutes, shown as 1
		// hour and 2 minutes; 7,200,000 gives 120 and returns the hour part alone. Under a minute
		// shows 0 minutes.
		int i = (int) (playTime / 60000L);
		if (i >= 60) {
			s = i / 60 + "\u6642\u9593";
			i %= 60;
			if (i == 0)
				return s;
		}
		s += i + "\u5206";
		return s;
	}

	private int difficultyByte(int i, int j) {
		int k = choiceScores[j][2];
		if (isLateRank(i))
			k = k * 110 / 100;
		// Rows before index counters[28] - 1 are cut to a fifth.
		if (j < counters[28] - 1)
			k /= 5;
		return k;
	}

	private int cardSlots(int i, int j) {
		// Each group of case values shares one offset getter; anything outside 23 to 38 gives 0.
		switch (j) {
			case 23:
			case 24:
			case 25:
				return getCritOffset(i);

			case 26:
			case 27:
			case 28:
				return getDefenseOffset(i);

			case 29:
			case 30:
			case 31:
				return getBonus(i);

			case 32:
			case 33:
			case 34:
				return getLevelOffset(i);

			case 35:
			case 36:
			case 37:
			case 38:
				return getOffset(i);
		}
		return 0;
	}

	/**
	 * Compares two packed entries for unit k. Bits 20 to 27 hold a 1-based index into timers, bit
	 * 28 marks an adjusted entry, and the low 12 bits plus bits 30 and 31 form the key passed to
	 * passThrough.
	 */
	private boolean isFasterThan(int i, int j, int k) {
		// The mask keeps the sign bit clear, so the shift gives 0 to 255; for example 0x00300005
		// gives 3, which reads timers[2] on a tie.
		int l = (i & 0xff00000) >> 20;
		int i1 = (j & 0xff00000) >> 20;
		i &= 0xd0000fff;
		j &= 0xd0000fff;
		int j1, k1;
		if ((i & 0x10000000) != 0) {
			// Bit 28 is dropped so passThrough sees the key alone; the result is lowered by
			// 0x10000, or by 0x11000 when the key equals the low 12 bits of slot 35.
			int l1 = i & 0xc0000fff;
			j1 = passThrough(l1) - 0x10000;
			if (l1 == (unitStats[k][35] & 0xfff))
				j1 = passThrough(l1) - 0x11000;
		} else {
			j1 = passThrough(i);
		}
		if ((j & 0x10000000) != 0) {
			int i2 = j & 0xc0000fff;
			k1 = passThrough(i2) - 0x10000;
			if (i2 == (unitStats[k][35] & 0xfff))
				k1 = passThrough(i2) - 0x11000;
		} else {
			k1 = passThrough(j);
		}
		// A zero score for i wins outright and is checked first, so two zero scores also return
		// true.
		if (j1 == 0)
			return true;
		if (k1 == 0)
			return false;
		// Ties fall back to timers only when both entries carry an index; index 0 means none,
		// which is why 1 is subtracted.
		if (j1 == k1 && l != 0 && i1 != 0)
			return timers[l - 1] > timers[i1 - 1];
		return j1 > k1;
	}

	private boolean tryUseItem() {
		// A pending bonus or action result, or no possible encounter, blocks the item before
		// hitTest runs.
		if (bonusType != 0 || actionResult != 0 || !canEncounter())
			return false;
		else
			return hitTest(getSpriteIndex(0), false);
	}

	private void drawNothing(int i, int j) {
	}

}
