package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static Painter engine;
	public static boolean debugMode;
	private Sprite backBuffer;
	public int actionCount;
	private boolean cursorVisible;
	private boolean messageSkipped;
	private int scrollY;
	private int scrollX;
	private boolean isFlipped;
	private int topBarHeight;
	Random random;
	private int metric0;
	private int phase;
	private boolean textShadow;
	private String logText;
	private int offsetX;
	private int selectedJob;
	private boolean keyLocked;
	private int logScroll;
	private int cursorRow;
	private int offsetY2;
	private boolean inPauseMenu;
	private int cursorColumn;
	private int menuDepth;
	private boolean menuOpen;
	private int selectedItem;
	private int selectedSpell;
	private int stepCount;
	private int logLineCount;
	private int battleTurn;
	private float scale;
	private boolean touchActive;
	private int dragX;
	private boolean touchMoved;
	private int dragY;
	private int encounterRate;
	private boolean eventRunning;
	private boolean shopOpen;
	private boolean dirty3;
	private boolean clampEnabled;
	private int mapHeight;
	private int mapWidth;
	private boolean bgmEnabled;
	private boolean seEnabled;
	private boolean flagVa;
	private int bgmTrack;
	private boolean isPaused2;
	private int gold;
	private long deadline;
	private long lastFrameTime;
	private String dialogueText;
	private String message3;
	private int partySize;
	private String nameC;
	private boolean autoBattle;
	private Sprite andBase;
	private int battleResult;
	private int choiceCount;
	private Sprite glyphSheet;
	private boolean yesNoChoice;
	private boolean drawing;
	private boolean dirty7;
	private boolean ignoreResistance;
	int mouseY;
	private boolean battleAuto;
	private int healAmount;
	int mouseX;
	private boolean walking;
	private int walkFrame;
	private int fadeStep;
	private Sprite windowImage;
	private boolean inBattle;
	private boolean mapLoaded;
	private Sprite andYBase1;
	private boolean saveExists;
	private boolean active2;
	private Sprite andYBase2;
	private int frameIndex;
	private boolean soundLoaded;
	private String recordName;
	private int levelCount;
	private boolean magicSealed;
	private Sprite activeUnit;
	private String label1;
	private int encounterSteps;
	private Sprite tileSheet;
	private String label;
	private int advance;
	private Sprite iconImage;
	private int fadeLevel;
	private boolean canSelect;
	private Sprite monsterSheet;
	private volatile boolean running2;
	private boolean autoPlay;
	private int animStep;
	private boolean messageWaiting;
	private boolean iconShown;
	private boolean escapeDisabled;
	private int cursorRow3;
	private boolean bossBattle;
	private Painter renderer;
	private int[] partyX = new int[5];
	private int[] partyY = new int[5];
	private int[] partyDir = new int[5];
	private int[] actorAttr;
	private int[] actorSubAttr;
	private Sprite[] unitImages;
	private int[] itemIds;
	private int[] itemCounts;
	private int[] equipIds;
	private int[] spellIds;
	private int[] shopItems;
	private boolean[] eventFlags;
	private boolean[] flags;
	private int[] counters;
	private int[][] unitStats;
	private long[][] unitTimers;
	private int[] mapTileList;
	private int[] mapLayer2;
	private int[][] statusTimers;
	final String[] menuLabels;
	final String[] commandLabels;
	private int[] menuValues;
	private int textColor;
	private Thread gameThread;
	private boolean[] ownedItems;
	private StringBuffer logBuffer;
	private StringBuffer logBuffer2;
	private boolean[] keyStates;
	private int[] agility;
	private int[] costs;
	private boolean[] hasItem;
	private String[] iconTexts;
	private int[] randomTable;
	final int[][] gaugeRanges;
	private long[] timestamps;
	private int phase2;
	private int[][] spellTable;
	private String[][] spellNameTable;
	private int[][] itemTable;
	private String[][] itemNames;
	private String[][] itemNames;

	private void showChoiceList(String[] options, int x, int y, int selected, boolean[] disabled) {
		int length = options.length;
		int maxWidth = 0;
		for (int i = 0; i < length; i++) {
			// Tags are stripped before measuring, and 36 is added as padding, so an empty list
			// gives width 36.
			if (maxWidth <= measureText(stripTags(options[i]))) {
				maxWidth = measureText(stripTags(options[i]));
			}
		}
		drawChoiceBox(options, x, y, selected, maxWidth + 36, disabled);
	}

	private void drawMapSprite(int x, int y, int w, int h) {
		Painter painter;
		Sprite sprite;
		int dx;
		int dy;
		int sx;
		int sy;

		// With clamping on, the split is at y 240 and both halves shift up by offsetY2; a half
		// whose scroll value is 0 or less is not drawn.
		if (clampEnabled) {
			if (y >= 240) {
				if (metric0 <= 0) {
					return;
				}
				painter = AppHolder.engine;
				sprite = andBase;
				// E.g. y 250 with offsetY2 5 draws at 245 from source row 5.
				sy = y - offsetY2 - 240;
				dx = x;
				dy = y - offsetY2;
				sx = x;
			} else {
				if (topBarHeight <= 0) {
					return;
				}
				painter = AppHolder.engine;
				sprite = andBase;
				dy = y - offsetY2;
				dx = x;
				sx = x;
				sy = y;
			}
		} else {
			painter = AppHolder.engine;
			// Without clamping the split is at x 240 across two sheets, e.g. x 260 with offsetX 10
			// draws at 250 from source column 10.
			if (x >= 240) {
				sprite = andYBase2;
				sx = x - offsetX - 240;
				dx = x - offsetX;
				dy = y;
			} else {
				sprite = andYBase1;
				dx = x - offsetX;
				dy = y;
				sx = x;
			}
			sy = y;
		}
		painter.drawRegion(sprite, dx, dy, sx, sy, w, h);
	}

	private void drawMessage(String text, boolean batch) {
		String s = replaceAll2(replaceAll2(replaceAll2(text, "_XXX_",
				this.dialogueText), "_YYY_", this.message3), "_ZZZ_",
				this.nameC);
		// the face shown is the one of the last R1..R4 placeholder found
		int k = -1;
		// Replacements run in order, so a name substituted for R1 that itself contains "R2" is
		// replaced again below.
		if (s.indexOf("R1") >= 0) {
			if (this.unitStats[indexOfSlot(0)][47] == 2) {
				this.dirty7 = true;
			}
			s = replaceAll2(s, "R1", getClassName(0));
			k = 0;
		}
		if (s.indexOf("R2") >= 0) {
			if (this.unitStats[indexOfSlot(1)][47] == 2) {
				this.dirty7 = true;
			}
			s = replaceAll2(s, "R2", getClassName(1));
			k = 1;
		}
		if (s.indexOf("R3") >= 0) {
			if (this.unitStats[indexOfSlot(2)][47] == 2) {
				this.dirty7 = true;
			}
			s = replaceAll2(s, "R3", getClassName(2));
			k = 2;
		}
		if (s.indexOf("R4") >= 0) {
			if (this.unitStats[indexOfSlot(3)][47] == 2) {
				this.dirty7 = true;
			}
			s = replaceAll2(s, "R4", getClassName(3));
			k = 3;
		}
		if (k != -1) {
			this.iconShown = true;
			drawCardBox(176, 96, 54, 54);
			// Faces sit 48 wide side by side, so member k is taken from column k * 48.
			this.renderer.drawRegion(this.activeUnit, 180, 100, k * 48, 0, 48,
					48);
		} else {
			this.iconShown = false;
		}
		// Setting choiceCount to -99 makes nextChoice return -1, so a message naming a member
		// whose status is 2 ends a pending choice chain.
		if (this.dirty7 && this.choiceCount == -1) {
			this.choiceCount = -99;
			this.dirty7 = false;
		}
		if (batch) {
			startDraw();
		}
		this.active2 = true;
		if (this.battleAuto) {
			drawCardBox(4, 192, 232, 44);
			drawRichText(wrapText(s, 204), 18, 200);
		} else {
			drawCardBox(4, 156, 232, 80);
			drawRichText(wrapText(s, 204), 18, 164);
		}
		this.active2 = false;
		if (batch) {
			consumeRedraw();
		}
	}

	private void drawTextWithIcon(String s, int x, int y, int fc, int nl) {
		drawLabelAt(s, x, y, nl);
		this.renderer.setColor(fc);
		drawLines(s, x, y);
	}

	private int getPowerRank(int unit) {
		if (getRank(this.unitStats[unit][37]) == 3) {
			return -2;
		}
		String s = describeTargets(unit);
		if (measureText(s) <= 6) {
			return parseLeadingInt(s);
		}
		return 1;
	}

	private int getWeaponBonus(int packed) {
		// Only the low 12 bits hold the item code.
		int code = packed & 0xfff;
		int type = getRank(code);
		if (type == 7 || type == 8 || type == 9) {
			// Only the last two decimal digits count, e.g. 1234 gives 34.
			return this.itemTable[code][0] % 100;
		}
		return 0;
	}

	private int calcDamage(int attackerId, int base, int targetId,
			int spell, int attackerTeam) {
		sumAllValues(targetId);
		if (spell == 121 || spell == 122) {
			base = calcDamage2(attackerTeam, base,
					(getTekiGroup(attackerId) & 0x8) != 0 ? 0 : 5);
		}
		// Same spread as calcSpellDamage: a quarter of base with a floor of 2, e.g. base 40 passes
		// 10.
		int var = base / 4;
		int dmg = base + randomBelow3(2 > var ? 2 : var);

		int evaBonus;
		int eva;
		if (spell == 121 || spell == 122) {
			evaBonus = sumUnitValues(targetId);
			eva = dmg - evaBonus * dmg / 100;
		} else if (spell == 124) {
			if ((this.unitStats[targetId][47] & 0x20) != 0) {
				return 2;
			}
			if (rollPercent(70 - this.advance * 10)) {
				eva = 2;
			} else {
				eva = 0;
			}
		} else if (spell == 125 || spell == 128) {
			eva = 2;
		} else {
			switch (spell) {
			case 41:
			case 42:
				if (rollPercent(30 - this.advance * 8)) {
					eva = 2;
				} else {
					eva = 0;
				}
				break;

			case 43:
			case 44:
				if (rollPercent(40 - this.advance * 7)) {
					eva = 2;
				} else {
					eva = 0;
				}
				break;

			default:
				// If the roll brings dmg to 45, it drops to 30 here, and a score of 25 leaves 30 -
				// 30 * 25 / 100 = 23.
				dmg = dmg * 2 / 3;
				evaBonus = computeUnitScore(targetId);
				eva = dmg - evaBonus * dmg / 100;
				break;
			}
		}

		// equipment that makes the target immune
		if (spell == 124) {
			// These checks run after the evasion rolls above, so those rolls happen even when 0 is
			// returned.
			if (this.unitStats[targetId][41] == 229) {
				return 0;
			}
		} else if (spell == 41 || spell == 42) {
			if (this.unitStats[targetId][41] == 232) {
				return 0;
			}
		} else if (spell == 43 || spell == 44) {
			if (this.unitStats[targetId][41] == 233) {
				return 0;
			}
		}

		switch (spell) {
		case 121:
		case 122:
			if (this.statusTimers[targetId][8] > 0) {
				eva = eva * 3 / 5;
			}
			break;

		case 41:
		case 42:
		case 43:
		case 44:
		case 124:
		case 128:
			// Either roll succeeding zeroes the result; the first chance grows with advance and a
			// third of stat 14.
			if (rollPercent(this.advance * 2
					+ this.unitStats[targetId][14] / 3)
					|| rollPercent(getPowerRating(targetId))) {
				eva = 0;
			}
			break;

		case 125:
			if (rollPercent(getPowerRating(targetId) / 2)) {
				eva = 0;
			}
			break;

		default:
			if (getPageValue(spell) == 3 && this.statusTimers[targetId][9] > 0) {
				eva = eva * 3 / 5;
			}
			break;
		}

		// Negative results are returned as 0.
		if (eva > 0) {
			return eva;
		}
		return 0;
	}

	private int nextChoice(int currentIndex, int choice) {
		// -99 is the value drawMessage stores in choiceCount; it ends the chain before eventFlags
		// is touched.
		if (choice == -99) {
			return -1;
		}
		this.eventFlags[currentIndex] = true;
		String[] items = copyOptions(currentIndex);
		int len = items.length;
		this.yesNoChoice = false;
		this.canSelect = false;
		this.autoPlay = false;
		// The three mode flags are cleared first, so only the marker at the next index sets them;
		// reaching the last option ends the chain.
		if (choice >= len - 1) {
			return -1;
		}
		int next = choice + 1;
		if (items[next].equals("YN")) {
			this.yesNoChoice = true;
		}
		if (items[next].equals("CS")) {
			this.canSelect = true;
		}
		if (items[next].equals("NONE")) {
			this.autoPlay = true;
		}
		if (items[next].equals("NO") || items[next].equals("NN")) {
			return -1;
		}
		return next;
	}

	private int getRowCount(int page, int count) {
		// Five rows per page; with 7 slots page 0 has 5 and page 1 has 2. With no slots the result
		// is 0, since -1 / 5 is 0 and -1 % 5 is -1.
		if (page < (countSlots(count) - 1) / 5) {
			return 5;
		}
		return (countSlots(count) - 1) % 5 + 1;
	}

	private int indexOfMaxScore(int[] scores, int[] units, int count) {
		// Ties go to the later entry, and an entry scoring under the starting 9999999 never
		// replaces index 0.
		int max = 9999999;
		int index = 0;
		for (int i = 0; i < count; i++) {
			if (max <= computeDamage2(scores[i], units[i])) {
				max = computeDamage2(scores[i], units[i]);
				index = i;
			}
		}
		return index;
	}

	private int calcHeight(int unit) {
		// E.g. class 5 with a sumBonus of 3 gives 9 before the held-item bonus.
		int height = sumBonus(unit, 156) + 2;
		switch (this.unitStats[unit][54]) {
		case 5:
			height += 4;
			break;

		case 9:
		case 10:
			height += 2;
			break;

		case 12:
		case 13:
			height += 4;
			break;
		}
		return height + heldCount(76) * heldBonus(76);
	}

	private boolean canSee2(int unit) {
		// Units at or past counters[5] always count as visible.
		if (this.counters[5] <= unit) {
			return true;
		}
		int status = this.unitStats[unit][47];
		if ((status & 0x4) == 0 && (status & 0x8) == 0
				&& (status & 0x20) == 0 && !isMemberBusy(unit)) {
			return false;
		}
		return true;
	}

	private int defaultIndex() {
		return 0;
	}

	private void checkTimeout() {
		long now = System.currentTimeMillis();
		// A deadline of 0 means no timer; it fires once, then clears itself.
		if (now >= this.deadline && this.deadline != 0L) {
			this.deadline = 0L;
			this.dirty3 = true;
		}
	}

	private void resetCounters() {
		this.cursorRow3 = 21;
		this.phase2 = 19;
	}

	private int getMaxPage() {
		// Twelve per page; 0 finished units still give 1 page, 13 give 2.
		return (countFinishedUnits() - 1) / 12 + 1;
	}

	private void setupEvent(int dir, int x, int y, int stage, String text) {
		stopMusic();
		fadeIn();
		if (!text.equals("")) {
			drawOutlinedMessage(text);
		}
		this.partyDir[0] = dir;
		loadStage(x, y, stage);
		fadeOutScreen();
	}

	private void drawGlyph(int x, int y) {
		this.renderer.drawRegion(this.glyphSheet, x, y, 0, currentGlyphRow() * 11, 6, 11);
	}

	private void drawSaveMenu() {
		int dc, t;
		if (this.isPaused2) {
			// Each level row is 26 high plus 44 for margins and the note, centred: 3 levels give a
			// 122 high box at top 59.
			dc = this.levelCount * 26 + 44;
			t = (240 - dc) / 2;
			engine.beginDraw();
			drawShadowBox(10, t, 220, dc);
			redraw();
			dc = t + 14;
			for (t = 0; t < this.levelCount; t++) {
				drawButton2(t, dc);
				dc += 26;
			}
			dc += 8;
			drawCenteredText3(
					"\u203b\uff7d\uff98\uff70\uff8c\uff9f/\uff85\uff8b\uff9e\uff8a\uff9e\uff70\u306f\u518d\u8d77\u52d5\u5f8c\u6709\u52b9",
					dc, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
		} else {
			engine.beginDraw();
			drawShadowBox(10, 80, 220, 80);
			drawCenteredText3("本当にアプリを終了しますか？", 90,
					Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
			redraw();
			addMark(40, 120, 70, 26, 0);
			addMark(130, 120, 70, 26, 1);
		}
		engine.endDraw();
	}

	private void drawLogView() {
		setSoftKeyLabels("消去", "戻る");
		drawCardBox(2, 2, 236, 236);
		// The shown range is clamped to 0 and to the line count.
		drawCenteredText("ログ表示 " + (this.logScroll < 0 ? 0 : this.logScroll) + "-"
				+ (this.logScroll + 15 < this.logLineCount ? this.logScroll + 15 : this.logLineCount)
				+ "/" + this.logLineCount, 10, Color.rgb(170, 255, 170),
				Color.rgb(0, 0, 0));
		String s = this.logText;
		int y = 24;
		int line = 0;
		// only the 15 lines starting at logScroll are drawn
		while (s.indexOf("\n") != -1) {
			if (this.logScroll <= line && line < this.logScroll + 15) {
				drawText(s.substring(0, s.indexOf("\n")), 12, y);
				y += 14;
			}
			s = s.substring(s.indexOf("\n") + 1);
			line++;
		}
	}

	private void drawCenteredLabel(String s, int y, int color) {
		drawLabel(s, (240 - measureText(s)) / 2, y, color);
	}

	private int getItemWorth(int packed) {
		int code = packed & 0xfff;
		// Code 0 returns before the table is read.
		if (code == 0) {
			return 0;
		}
		return this.itemTable[code][2] / 10;
	}

	private int getExtraBonus(int packed) {
		int code = packed & 0xfff;
		int type = getRank(code);
		int value;
		if (type == 4 || type == 5) {
			value = this.itemTable[code][1];
		} else if (type == 7 || type == 8 || type == 9) {
			value = this.itemTable[code][3];
		} else {
			return 0;
		}
		// Reads the fifth and sixth decimal digits, e.g. 1234567 gives 23.
		return value / 10000 % 100;
	}

	private int calcSpellDamage(int power, int caster, int level, int spell, int target) {
		int attr = this.actorAttr[caster];
		applyAttributes(attr, this.actorSubAttr[caster]);
		// Spread is a quarter of power but at least 2, so power 4 and power 8 both pass 2.
		int spread = power / 4;
		int dmg = power + randomBelow3(2 > spread ? 2 : spread);
		// negative results name the ailment inflicted, 0 means it missed
		switch (spell) {
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38: {
			int resist = getResistance(target, attr, spell);
			// ignoreResistance only drops a non-negative resistance; a negative one still raises
			// damage, e.g. -20 gives dmg * 120 / 100.
			dmg = dmg * (100 - (this.ignoreResistance && resist >= 0 ? 0 : resist)) / 100;
			if (this.unitStats[target][41] == 241) {
				dmg = dmg * 120 / 100;
			}
			break;
		}
		case 39:
		case 40:
			// A roll that succeeds returns 0; only a failed roll returns the negative code. Each
			// ailment divides magic defense differently, e.g. a defense of 200 lowers this chance
			// by 5 but the one for 41 and 42 by 4.
			if (!rollPercent(firstAilmentChance(caster, level) - getMagicDefense(target) / 40)) {
				return -1;
			}
			return 0;
		case 41:
		case 42:
			if (!rollPercent(secondAilmentChance(caster, level) - getMagicDefense(target) / 50)) {
				return -2;
			}
			return 0;
		case 43:
		case 44:
			if (!rollPercent(thirdAilmentChance(caster, level) - getMagicDefense(target) / 70)) {
				return -3;
			}
			return 0;
		case 45:
			// Spells 45 and 46 share the same chance and divisor and differ only in the returned
			// code.
			if (!rollPercent(fatalAilmentChance(caster, level) - getMagicDefense(target) / 80)) {
				return -5;
			}
			return 0;
		case 46:
			if (!rollPercent(fatalAilmentChance(caster, level) - getMagicDefense(target) / 80)) {
				return -6;
			}
			return 0;
		case 48:
			if (!rollPercent(fourthAilmentChance(caster, level) - getMagicDefense(target) / 30)) {
				return -4;
			}
			return 0;
		default:
			break;
		}
		return dmg > 0 ? dmg : 0;
	}

	private int findAfterChoice(int currentIndex, int start) {
		String[] items = copyOptions(currentIndex);
		int len = items.length;
		this.canSelect = false;
		while (start < len) {
			boolean found = items[start].equals("CS");
			start++;
			if (found) {
				// Returns the index after the first "CS" at or past start, or -1 when there is
				// none or it is the last entry.
				return start < len ? start : -1;
			}
		}
		return -1;
	}

	private int countSlots(int group) {
		int count = 0;
		// Slot 0 is never counted, only 1 to 14.
		for (int i = 1; i < 15; i++) {
			if (isSlotUsed(i, group)) {
				count++;
			}
		}
		return count;
	}

	private String getEntryName(int index) {
		return this.itemNames[index][0];
	}

	/**
	 * Returns false when a frame is already open, so nested calls do not begin a second frame.
	 */
	private boolean startDraw() {
		if (!this.drawing) {
			this.drawing = true;
			this.renderer.beginDraw();
			return true;
		}
		return false;
	}

	private boolean isBlocked(int x, int y) {
		// Maps 1 and 2 skip the bounds test, so their off-map coordinates fall through to the tile
		// checks.
		if (this.phase != 1 && this.phase != 2
				&& (x < 0 || this.mapWidth <= x || y < 0 || this.mapHeight <= y)) {
			return true;
		}
		if (!this.flags[723] && isOpenTile(x, y)) {
			return false;
		}
		// An event blocks the tile, except that an open tile has already passed when flags[723] is
		// clear.
		if (findEventAt(x, y) != -1) {
			return true;
		}
		// for layered tiles the base tile sits in the high byte
		if (this.flags[723] && ((176 <= (getTile(x, y) & 0xff) && (getTile(x, y) & 0xff) <= 253
				|| (getTile(x, y) & 0xff) == 4 || (getTile(x, y) & 0xff) == 5
				|| (getTile(x, y) & 0xff) == 3 || (getTile(x, y) & 0xff) == 13
				? (getTile(x, y) & 0xff00) >> 8 : getTile(x, y)) == 9
				|| (176 <= (getTile(x, y) & 0xff) && (getTile(x, y) & 0xff) <= 253
						|| (getTile(x, y) & 0xff) == 4 || (getTile(x, y) & 0xff) == 5
						|| (getTile(x, y) & 0xff) == 3 || (getTile(x, y) & 0xff) == 13
						? (getTile(x, y) & 0xff00) >> 8 : getTile(x, y)) == 130)) {
			return false;
		}
		boolean passable = isPassable(getTile(x, y), getTileLayer2(x, y));
		int passability = getPassability(getTile(x, y));
		// getPassability overrides the layer check: 1 always passes, -1 always blocks, anything
		// else defers to isPassable.
		if (passability == 1) {
			return false;
		}
		if (passability == -1) {
			return true;
		}
		return passable;
	}

	private boolean isAvailable(int index) {
		return true;
	}

	private void update() {
		checkTimeout();
	}

	private void runMenuLoop(boolean first) {
		setMenuTexts("", "", "", "");
		// first is true for the first step only.
		for (; stepMenu(first); first = false) {}
	}

	private void restParty() {
		setSoftKeyLabels("", "");
		fadeIn();
		sleepFor(500);
		loadStage(this.partyX[0], this.partyY[0], this.phase);
		fadeOutScreen();
		// members whose status is 2 are left as they are
		for (int i = 0; i < 4; i++) {
			int[] stats = this.unitStats[i];
			if (stats[47] != 2) {
				stats[12] = getMaxHp(i);
				this.unitStats[i][13] = getMaxMp(i);
				this.unitStats[i][47] = 0;
			}
		}
		startAction(17);
		showMessage(getPartyName() + "たちは、全快した。", true);
		startDraw();
		drawStatusWindow(236, 82);
		waitForInput(4, 4, true);
		consumeRedraw();
		refreshMessage();
	}

	private void drawCenteredBox(String text, int width) {
		int x = (240 - width) / 2;
		int textWidth = width - 24;
		// Each newline adds a 16 high line to 12 of padding, e.g. 3 newlines give 60, centred at y
		// 90.
		int height = countChar(wrapText(text, textWidth), '\n') * 16 + 12;
		int y = (240 - height) / 2;
		drawCardBox(x, y, width, height);
		drawCenteredLines(wrapText(text, textWidth), y + 8);
	}

	private boolean runTitle() {
		this.inPauseMenu = true;
		this.isFlipped = true;
		this.running2 = false;
		refreshSlots();
		// The soft-key texts are kept here and put back on exit only when running2 is not set.
		this.label1 = new String(this.logBuffer);
		this.label = new String(this.logBuffer2);
		if (this.isPaused2) {
			setBufferText(1, "OK");
		} else {
			setBufferText(1, "");
		}
		setBufferText(2, "");
		flushPending();
		// A copy of the back buffer, drawn back over it on exit unless running2 is set.
		this.iconImage = Sprite.create(getWidth(), getHeight());
		Painter painter = new Painter(this.iconImage);
		painter.drawImage(this.backBuffer, 0, 0);
		flushPending();
		engine.reset(12);
		drawSaveMenu();
		// Waits for every key to be released so the key that opened the menu is not read as a
		// choice.
		while (getKeyState() != 0) {
			sleepMillis(15L);
		}
		if (this.isPaused2) {
			// running2 is volatile, so a change from another thread ends this loop.
			while (!this.running2 && (getKeyState() & 0x40) == 0) {
				if ((getKeyState() & 0x80000) != 0) {
					this.actionCount ^= 1;
					this.iconTexts[2] = getOrientationLabel();
					drawSaveMenu();
					while (getKeyState() != 0) {
						sleepMillis(15L);
					}
				}
				if ((getKeyState() & 0x100) != 0 && !YushaT1.playServicesMissing) {
					// frameIndex limits saveRecordName to the first press.
					if (this.frameIndex == 0) {
						this.frameIndex++;
						saveRecordName();
					}
					drawSaveMenu();
					while (getKeyState() != 0) {
						sleepMillis(15L);
					}
				}
			}
			while ((getKeyState() & 0x40) != 0) {
				sleepMillis(15L);
			}
		} else {
			while ((getKeyState() & 2) == 0) {
				if ((getKeyState() & 0x10) != 0 || (getKeyState() & 0x20) != 0) {
					// Either key toggles isFlipped, which is returned once key 2 confirms; it
					// starts true.
					this.isFlipped ^= true;
					drawSaveMenu();
					while (getKeyState() != 0) {
						sleepMillis(15L);
					}
				} else {
					sleepMillis(15L);
				}
			}
		}
		reset2();
		clearFlags2();
		this.animStep = 3;
		if (!this.running2) {
			new Painter(this.backBuffer).drawImage(this.iconImage, 0, 0);
			engine.reset(3);
			setBufferText(1, this.label1);
			setBufferText(2, this.label);
			flushPending();
		}
		this.inPauseMenu = false;
		saveConfig();
		// Config is saved both before and after saveGame; this path always returns false.
		if (this.isPaused2) {
			saveGame();
			saveConfig();
			if (this.running2) {
				resetMarker();
			}
			return false;
		}
		saveConfig();
		return this.isFlipped;
	}
}
