package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that receives surface callbacks and also runs as a Runnable. It holds the game
 * state and draws the menus and battle screens.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static Painter engine;
	private boolean useBonus;
	private byte soundMode;
	private boolean paused;
	private YushaT1 game;
	private int optionIndex;
	private SoundPool soundPool;
	public int cellHeight;
	private boolean active;
	private int phase;
	private boolean paused2;
	private int itemCursor;
	private boolean disabled;
	private boolean active2;
	private int level;
	private boolean hideMenuLabel;
	private boolean autoMode;
	private int pageIndex;
	private int dangerCount;
	private int frameCounter2;
	private int scrollOffset;
	private boolean battleFlag;
	private Sprite activeImage;
	private Sprite chitenImage;
	private int actionIndex;
	private Sprite background;
	private Sprite effectImage;
	private int bonusCount;
	private long lastTime;
	private int textOffset;
	private Sprite slashImage;
	private Sprite andBase;
	private Sprite boardSprite;
	private boolean controlsLoaded;
	private Sprite andUp;
	private int battleValue;
	private Sprite back;
	private boolean controlsVisible;
	private Sprite andDown;
	private int selectedEnemy;
	private Sprite bgImage;
	private int enemyCount;
	private boolean controlsPressed;
	private Sprite andLeft;
	private Sprite cursorSprite;
	private boolean bonusMode;
	private Sprite andRight;
	private Sprite rightArrowSprite;
	private int battleMode;
	private int pageOffset;
	private Sprite label2Image;
	private Sprite bgSprite;
	private boolean redrawFlag;
	private Sprite label3Image;
	private Sprite tileSprite2;
	private Sprite andLabel4;
	int counter;
	private Sprite backgroundSprite;
	private boolean waitingInput;
	private int stepCount;
	private int scrollY;
	private int scrollX;
	private boolean eventFlag;
	private Sprite enterButton;
	private boolean mapFlag;
	private Sprite centerActor;
	private boolean soundOn;
	private Sprite andYBase1;
	private Sprite bufferC;
	private long startTime;
	private Sprite andYBase2;
	private Sprite badgeImage;
	private int columnIndex;
	private Sprite andYUp;
	private Sprite bufferD;
	private int encounterLock;
	private boolean messageShown;
	private Sprite andYDown;
	private Sprite bgImage3;
	private int pageIndex2;
	private Sprite andYLeft;
	private Sprite iconSprite;
	private int enemyCount2;
	private int menuIndex;
	private int targetIndex;
	private int animFrame;
	private Sprite andYRight;
	private Sprite bitmapSource;
	private int pageCount;
	private int currentMember;
	private Sprite andYLabel2;
	private int drawCount;
	private Sprite andYEnter;
	private boolean equipMode;
	private int enemyCount3;
	private int columnIndex2;
	private Sprite andMGames;
	/**
	 * Volatile so a change made on one thread is seen by other threads reading it.
	 */
	private volatile boolean running;
	private Sprite andYMini;
	private Sprite typeButton1;
	private int itemCount5;
	private float scale;
	private Sprite typeButton2;
	private Sprite andType23;
	private boolean touchActive;
	private boolean touchMoved;
	private long pressTime;
	private int selectedItem;
	private boolean saveRequested;
	private boolean touchReleasedFlag;
	private int touchCount;
	private boolean touchHeld;
	public int screenWidth;
	private int scrollLimit;
	private boolean menuOpen;
	private boolean textVisible;
	private int messageIndex;
	private boolean loadingDone;
	private boolean[] switches = new boolean[15];
	private int levels[] = new int[3];
	final int[] expThresholds = { -1, 35, 100, 180, 350, 1000, 2000,};
	private Sprite[] sprites2 = new Sprite[2];
	private int frameSlots2[]= new int[2];
	private int[] activeUnits;
	private int[][] itemCounts2;
	private int[] unitLevels;
	private int[] itemCounts4;
	private int[] activeFlags;
	private Sprite[] sprites;
	private int[][] animFrames;
	private int[] keyCodes;
	private int[] pointerXs;
	private int[] pointerYs;
	private int[] pointerIds;
	private String[] messages;
	private int[] menuItems;
	private int[] counters;
	private int[][] unitStats;
	private int[] itemCounts;
	private int[][] unitSlots;
	private int[] itemFlags;
	private int[] actionCodes;
	private int[] commandArgs;
	private final String[] labels;
	private int[] actionKinds;
	private int[] shopStock;
	private Thread gameThread;
	private boolean[] memberFlags;
	private boolean[] clearedA;
	private boolean[] battleEventFlags;
	private long timestamps[];
	private boolean[] eventSwitches;
	private int[] bonusValues;
	private int[] unitIds;
	private int[] randomTable;
	final int[][] layoutTable;
	private int[] soundIds;
	private int phase2;
	private String[][] captions;
	private int[][] itemTable2;
	private String[][] enemyData;
	private SurfaceHolder surfaceHolder;
	private TouchTracker keyHandler;

	private void drawLines(String text, int x, int y) {
		// y is the top of the text, and the first baseline sits one line height less the descent
		// below it. Later lines step 16 pixels whatever the font, and a trailing newline draws an
		// empty last line.
		int lineY = y + (engine.fontHeight() - engine.fontDescent());
		int start = 0;

		while (true) {
			int newline = text.indexOf('\n', start);
			if (newline == -1) {
				engine.drawString(text.substring(start), x, lineY);
				return;
			}

			engine.drawString(text.substring(start, newline), x, lineY);
			start = newline + 1;
			lineY += 16;
		}
	}
	
	private void drawWithShadow(int index, int x, int y) {
		// paused2 is true only for the length of this drawUnitStats call.
		paused2 = true;
		drawUnitStats(index, x, y);
		paused2 = false;
	}
	
	private void drawItemMenu() {
		// A page holds 7 items, so page 2 row 3 reads menuItems[17].
		int slot = menuItems[menuIndex * 7 + pageIndex2];

		String[] names = new String[8];
	    disabled = !canUseSkill(slot);

		int idx;
		drawLabel("切替", "戻る");
		for (idx = 0; idx < 7; ++idx) {
			int itemIndex = menuIndex * 7 + idx;
			int item = menuItems[itemIndex];
			if (item != 0) {
				names[idx] = getDisplayName(item);
			} else {
				names[idx] = "";
			}
		}
		
		// idx is 7 here, so the eighth row always holds the closing entry.
		names[idx] = this.active ? "終わる　　　　" : "やめる　　　　";
		this.resetSelection();
		if (this.pageCount >= 2 && !this.active2) {
			this.soundOn = true;
		}
		
		drawListBox(names, 4, 4, this.pageIndex2, computeEnabledSlots());
		// The page number is shown 1-based: page index 0 of 3 reads "1/3".
		drawCenteredText2(this.menuIndex + 1 + "/" + this.pageCount, 236,
				4);
		if (this.pageIndex2 != this.columnIndex - 1) {
			int mode = this.enemyCount3;
			int[] entry;
			if (mode == 12) {
				drawCardBox(4, 4 + 172, 8 + 224, 60);
				if (this.active2) {
					this.soundOn = true;
					drawTextBox("錬金数を決定 "
							+ this.padLeft(this.level, 2) + "/"
							+ this.padLeft(this.calcLevelCount(slot), 2), 4,
							4 + 144);
				} else {
					this.drawTextBox("必要材料",4,4+144);
					this.drawCenteredText2(
							 "所持数" + this.padLeft(this.hasItem(slot), 2)
									+ "個", 4 + 232, 4 +144);
				}

				// materials are stored in pairs of item id and amount from index 2 on
				entry = this.findEntry(slot);
				// Each required amount scales with level: 2 per craft at level 3 needs 6.
				this.drawStatLine(entry[2], entry[3] * this.level, 14, 4 + 180);
				this.drawStatLine(entry[4], entry[5] * this.level, 14 + 110,
						4 + 180);
				this.drawStatLine(entry[6], entry[7] * this.level, 14,
						4+180+16);
				this.drawStatLine(entry[8], entry[9] * this.level, 14 + 110,
						4+180+16);
				this.drawStatLine(entry[10], entry[11] * this.level, 14,
						4+180+32);
			} else if (disabled) {
				this.drawTextBox("アイテム説明", 4, 4 + 144);
				this.drawCardBox(4, 4 + 172, 8 + 224, 60);
				this.drawTextLine(this.getLines(this.describeSkill(slot, true), 220 - 16), 14, 4 + 180);
			} else {
				this.drawEquipPanel(slot, mode, false);
				if (this.enemyCount3 != 11) {
					this.drawCardBox(76, 4 + 144, 8 + 152, 44);
					this.drawTextLine(this.getLines(describeSkill(slot, false), 136), 90, 4 + 144 + 8);
				}
			}
		} else {
			this.drawCardBox(4, 4 + 172, 8 + 224, 60);
			this.drawTextLine(this.active ? "確認を終わります。"
					: "何もしません。", 18, 4 + 180);
		}
	}


	private String getCurrentName() {
		int oldSlot = findFreeSlot2();
		return getSlotName(oldSlot);
	}
	
	private String[] getItemNames(int owner) {
		String[] names = new String[10];
		int row = 0;
		if (owner == 4) {
			int index = this.pageOffset * 10;
			while (row < 10) {
				int item;
				// lower 12 bits hold the item id, bits 12-19 the stock count
				if (index < 600 && ((item = itemFlags[index]) & 0xfff) != 0) {
					names[row] = this.getDisplayName(item);
					// Pads the name so the count column lines up, at one space per 6 pixels left
					// of a 102-pixel width. A name wider than that gets no padding.
					int space = (102 - this.measureText(names[row])) / 6;
					while (space-- > 0) {
						names[row] = names[row] + " ";
					}
					if (!this.isDisabledItem(itemFlags[index])) {
						names[row] = names[row]
								+ this.padLeft(
										(itemFlags[index] & 0xff000) >> 12, 2);
					}
				} else {
					names[row] = "";
				}
				++row;
				++index;
			}
			return names;
		}

		int[] slots = this.unitSlots[owner];
		for (; row < 10; ++row) {
			int item = slots[row];
			if (item == 0) {
				names[row] = "";
			} else {
				names[row] = this.getDisplayName(item);
			}
		}

		return names;
	}

	private int getFirstSelected() {
		// Index 0 is never examined. -1 means none of 1 to 25 is set.
		for (int index = 1; index < 26; index++) {
			if (this.clearedA[index]) {
				return index;
			}
		}

		return -1;
	}

	private int useAndRecord(int unit, int item) {
		this.resetSlot(unit, item);
		// The total is taken between the temporary equip and clearSlot2, so it includes the item
		// being tried. clearSlot2 then writes drawCount into equipment[unit][columnIndex2].
		int total = this.totalBonus(unit);
		this.clearSlot2(unit);
		return total;
	}

	private String getJobName(String key) {
		String[] names = new String[] { "ジェフ", "ラント", "マリー", "ギバ" };
		// P1 always resolves. P2 to P4 resolve only when counters[5] is at least 2, 3 or 4
		// respectively, and otherwise become empty. Each itemCounts entry used must be 0 to 3.
		// Other keys come back unchanged.
		key = key.equals("P1") ? names[this.itemCounts[0]]
				: (key.equals("P2") ? (this.counters[5] >= 2 ? names[this.itemCounts[1]]
						: "")
						: (key.equals("P3") ? (this.counters[5] >= 3 ? names[this.itemCounts[2]]
								: "")
								: (key.equals("P4") ? (this.counters[5] >= 4 ? names[this.itemCounts[3]]
										: "")
										: key)));
		return key;
	}


	private int calcDamage3(int unit, int target) {
		int slot = this.activeUnits[unit];
		// Power is bits 20 to 23 of the slot's seventh field times ten, so a field value of 7
		// gives 70. The bonus multiplies before halving: level 3 gives 50 + 15/2 = 57.
		int power = (this.itemTable2[slot][6] >> 20 & 15) * 10;
		int bonus = this.useBonus ? 50 + 5 * this.unitLevels[unit] / 2 : 0;
		return this.computeDamageValue(unit, target, power, bonus, 10);
	}


	/**
	 * Owner 4 is the 600-entry store. There the first match returns its stock count unless
	 * isDisabledItem(id) holds, in which case matching entries are counted. Other owners count
	 * their 10 slots. Only the low 12 bits are compared.
	 */
	private int countItem(int owner, int item) {
		int id = item & 4095;
		int count = 0;
		if (owner == 4) {
			for (int index = 0; index < 600; ++index) {
				if ((this.itemFlags[index] & 4095) == id) {
					if (!this.isDisabledItem(id)) {
						return (this.itemFlags[index] & 0xff000) >> 12;
					}
					++count;
				}
			}
		} else {
			int[] slots = this.unitSlots[owner];

			for (int index = 0; index < 10; ++index) {
				if ((slots[index] & 4095) == id) {
					++count;
				}
			}
		}

		return count;
	}

	
	/**
	 * Requires a rank of 3 to 6 and a cell flag of -1. When adding, countBonus(item, 11) must be
	 * below slotCount(); when removing, it must be at least 1.
	 */
	private boolean isEquipable(int item, boolean adding) {
		boolean result = false;
		int value = this.getRank(item);
		if (value != 3 && value != 4 && value != 5 && value != 6) {
			result = false;
		} else if (this.getCellFlag(item) != -1) {
			result = false;
		} else {
			value = this.countBonus(item, 11);
			if (adding) {
				if (value < this.slotCount()) {
					result = true;
				} else {
					result = false;
				}
			} else if (value >= 1) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	private int getDefaultSlot(int index) {
		return 0;
	}


	private void loadGifImages() {
		  // The first image that fails ends this block quietly. That sprite and every later one
		  // stay null and itemCount5 is left unchanged, while the buffers and loadData below still
		  // run.
		  try {
			  ImageResult image = ImageLoader.loadImage("Kenshis.gif");
			  image.decode();
			  activeImage = image.toSprite();

			  image = ImageLoader.loadImage("MapChip1.gif");
			  image.decode();
			  bgSprite = image.toSprite();

			  image = ImageLoader.loadImage("MapChip2.gif");
			  image.decode();
			  tileSprite2 = image.toSprite();
			  
			  image = ImageLoader.loadImage("CharChip.gif");
			  image.decode();
			  backgroundSprite = image.toSprite();

			  image = ImageLoader.loadImage("MyChar.gif");
			  image.decode();
			  centerActor = image.toSprite();

			  image = ImageLoader.loadImage("NoriChar.gif");
			  image.decode();
			  bufferC = image.toSprite();

			  image = ImageLoader.loadImage("RyuChar.gif");
			  image.decode();
			  badgeImage = image.toSprite();

			  image = ImageLoader.loadImage("RyuKage.gif");
			  image.decode();
			  bufferD = image.toSprite();
			  
			  image = ImageLoader.loadImage("Ken.gif");
			  image.decode();
			  bgImage3 = image.toSprite();
					
			  image = ImageLoader.loadImage("Chiten.gif");
			  image.decode();
			  chitenImage = image.toSprite();

			  image = ImageLoader.loadImage("ChitenS.gif");
			  image.decode();
			  background = image.toSprite();
			  
			  image = ImageLoader.loadImage("Effect.gif");
			  image.decode();
			  effectImage = image.toSprite();
			  
			  image = ImageLoader.loadImage("Slash.gif");
			  image.decode();
			  slashImage = image.toSprite();
			  
			  image = ImageLoader.loadImage("SentoMain.gif");
			  image.decode();
			  back = image.toSprite();

			  image = ImageLoader.loadImage("MenuArrow.gif");
			  image.decode();
			  bgImage = image.toSprite();
			  
			  image = ImageLoader.loadImage("DownArrow.gif");
			  image.decode();
			  cursorSprite = image.toSprite();
			  
			  image = ImageLoader.loadImage("RightArrow.gif");
			  image.decode();
			  rightArrowSprite = image.toSprite();

			  image = ImageLoader.loadImage("Face.gif");
			  image.decode();
			  iconSprite = image.toSprite();

			  image = ImageLoader.loadImage("MapMain.gif");
			  image.decode();
			  boardSprite = image.toSprite();

			  itemCount5 = 0;
		  }catch (Exception e) {
			
		}
			
		Sprite[] buffers = sprites2;
		buffers[0] = Sprite.create(260, 260);
		buffers[1] = Sprite.create(260, 260);

		bitmapSource = Sprite.create(260, 260);

		loadData();

		markDone(1);
		clearSlot(1);
		markDone(0);
		clearSlot(0);
	}
	
	private void clearSlot2(int unit) {
		int[] slots = this.unitStats[unit];
		int column = this.columnIndex2;
		int value = this.drawCount;
		slots[column] = value;
	}
	

	private void loadSound(int id, int resourceId) {
	   // SoundPool.load returns at once and loads in the background, so a sound may not play right
	   // after this call.
	   this.soundIds[id] = this.soundPool.load(this.game.getApplicationContext(), resourceId, 1);
	}
	
	private int isBattleScene(int index) {
		// The argument is ignored; only the current action code decides.
		return actionCodes[actionIndex] != 3 ? 1 : 0;
	}
	
	private void checkBattleHint(int unit) {
		if (this.battleMode == 0) {
			return;
		}
		// The enemyCount2 > 0 test must stay before the division in the chance argument. The &&
		// stops early, so zero enemies never reach it. With range 4 and 2 enemies the argument is
		// (4*15/2 - 10)*3/4 = 15.
		if (this.actionKinds[unit] != 1 && this.enemyCount2 > 0
				&& !this.paused && this.frameCounter2 == 0
				&& this.dangerCount <= 2
				&& this.running2((this.getRange(unit) * 15 / this.enemyCount2
						- 10) * 3 / 4)) {
			this.actionKinds[unit] = 1;
			this.showMessage(
					this.getSlotName(unit) + "は身の守りを開始した！", true);
			this.startAction(25);
		}
	}

	private void showMessage2(String text, int x, int y, int color) {
		// The colour stays set on engine after the text is drawn.
		this.engine.setColor(color);
		drawLines(text, x, y);
	}

	
	private void drawUnitStats(int unit, int x, int y) {
		int tmpVar3;
		int tmpVar4;
		int tmpVar5;
		int tmpVar6;
		int tmpVar7;
		int tmpVar8;
		int tmpVar9;
		int tmpVar10;
		int tmpVar11;
		int tmpVar12;
		// High-rank units show all ten values as zero, and the rank flag is passed on as well.
		if (!this.hasHighRank(unit)) {
			tmpVar3 = this.countBonus(unit, 1);
			tmpVar4 = this.countBonus(unit, 2);
			tmpVar5 = this.countBonus(unit, 3);
			tmpVar6 = this.countBonus(unit, 4);
			tmpVar7 = this.countBonus(unit, 5);
			tmpVar8 = this.countBonus(unit, 6);
			tmpVar9 = this.countBonus(unit, 7);
			tmpVar10 = this.countBonus(unit, 8);
			tmpVar11 = this.countBonus(unit, 9);
			tmpVar12 = this.countBonus(unit, 10);
		} else {
			tmpVar3 = 0;
			tmpVar4 = 0;
			tmpVar5 = 0;
			tmpVar6 = 0;
			tmpVar7 = 0;
			tmpVar8 = 0;
			tmpVar9 = 0;
			tmpVar10 = 0;
			tmpVar11 = 0;
			tmpVar12 = 0;
		}

		this.drawStatusPanelDetailed(tmpVar3, tmpVar4, tmpVar5, tmpVar6, tmpVar7, tmpVar8, tmpVar9, tmpVar10,
				tmpVar11, tmpVar12, 0, this.hasHighRank(unit));
	}
	
	
	private void drawStatLine(int item, int required, int x, int y) {
		 // -1 marks an unused material slot and draws nothing. When fewer are held than required,
		 // the line is drawn grey.
		 if(item != -1) {
		  if(this.hasItem(item) >= required) {
			 drawTextLine(this.getDisplayName(item), x, y);
			 drawCenteredText3(required + "/" + this.hasItem(item),x + 104, y);
		  } else {
			  drawTextPair(this.getDisplayName(item), x, y,Color.rgb(170, 170, 170), Color.rgb(0, 0, 0));
			  drawTextCentered(required + "/" + this.hasItem(item),x + 104, y,Color.rgb(170, 170, 170),Color.rgb(0, 0, 0));
		  }
		 }
		
	}

	/**
	 * Returns 4 when all four members are busy, and getCurrentName passes that on to getSlotName.
	 */
	private int findFreeSlot2() {
		for (int member = 0; member < 4; member++) {
			if (!this.isMemberBusy(member)) {
				return member;
			}
		}
		return 4;
	}
	
	private int countNonEmpty(int owner) {
		int count = 0;
		// Counts store entries with a non-zero id, whatever their count bits.
		if (owner == 4) {
			for (int index = 0; index < 600; ++index) {
				if ((this.itemFlags[index] & 4095) != 0) {
					++count;
				}
			}
		} else {
			int[] slots = this.unitSlots[owner];

			for (int index = 0; index < 10; ++index) {
				if (slots[index] != 0) {
					++count;
				}
			}
		}

		return count;
	}

	private int findFirstUnlocked() {
		// Index 0 is never examined. -1 means none of 1 to 25 is set.
		for (int index = 1; index < 26; index++) {
			if (this.battleEventFlags[index]) {
				return index;
			}
		}

		return -1;
	}

	private int totalBonus(int unit) {
		int stat = this.calcStatTotal(unit);
		int cursor = this.getCursorX(unit);
		int defense = this.computeDefense(unit);
		return stat + cursor + defense;
	}

	/**
	 * Returns how many times the recipe can be made. This is the smallest held/required quotient
	 * over the five material pairs, capped at 99, and an empty material (-1) counts as 99. Needing
	 * 2 of one item while holding 7, and 1 of another while holding 5, gives 3. The required
	 * amount of each used material must be non-zero.
	 */
	private int calcLevelCount(int item) {
		int[] entry = this.findEntry(item);
		int material = entry[2];
		int result = 99;
		int count;
		if (99 >= (material == -1 ? 99 : this.hasItem(material) / entry[3])
				&& entry[2] != -1) {
			count = this.hasItem(entry[2]) / entry[3];
		} else {
			count = 99;
		}

		material = entry[4];
		if (count >= (material == -1 ? 99 : this.hasItem(material) / entry[5])) {
			count = entry[4] == -1 ? 99 : this.hasItem(entry[4]) / entry[5];
		}

		material = entry[6];
		if (count >= (material == -1 ? 99 : this.hasItem(material) / entry[7])) {
			count = entry[6] == -1 ? 99 : this.hasItem(entry[6]) / entry[7];
		}

		material = entry[8];
		if (count >= (material == -1 ? 99 : this.hasItem(material) / entry[9])) {
			count = entry[8] == -1 ? 99 : this.hasItem(entry[8]) / entry[9];
		}

		material = entry[10];
		if (count < (material == -1 ? 99 : this.hasItem(material) / entry[11])) {
			result = count;
		} else if (entry[10] != -1) {
			result = this.hasItem(entry[10]) / entry[11];
		}

		return result;
	}

	/**
	 * Returns null if loading throws, on either path.
	 */
	private Sprite loadEnemyImage(int enemy) {
		Sprite sprite = null;
		try {
			// a non-zero value selects a recoloured variant of the enemy graphic
			int colorInfo = this.getEnemyColorInfo(enemy);
			if (colorInfo != 0) {
				// The channels are passed in the order low byte, bits from 16 up, then bits 8 to
				// 15. 0x030201 gives 1, 3, 2.
				return this.createTintedSprite(this.enemyData[enemy][1], colorInfo & 0xff, colorInfo >> 16,
						(colorInfo & 0xff00) >> 8);
			}
			ImageResult image = ImageLoader.loadImage("Teki" + this.enemyData[enemy][1] + ".gif");
			image.decode();
			sprite = image.toSprite();
		} catch (Exception e) {
		}
		return sprite;
	}

	private String getMenuText(int index, String text) {
		if (text == null) {
			return "";
		}
		int current = this.phase2;
		// "終了" is swapped for the menu label only in phases 0, 1 and -1, or for blank when
		// hideMenuLabel is set. null gives "".
		if (current != 0 && current != 1 && current != -1 || !text.equals("終了")) {
			return text;
		}
		return !this.hideMenuLabel ? "メニュー" : "";
	}

	private boolean[] computeUsableFlags(int skill) {
		int[] skills = this.getSkillList(this.currentMember);
		// Flags are packed in the order the skills match, not by skill position, and at most 13
		// matches fit.
		boolean[] flags = new boolean[13];
		int count = 0;
		for (int index = 0; index < skills.length; index++) {
			if (this.matchesSkill(skills[index], skill)) {
				flags[count] = this.isSkillUsable(skill, skills[index]);
				count++;
			}
		}
		return flags;
	}

	private int getStateValue() {
		// Returns 1 when phase is not 2 and encounterLock is set; otherwise randomInRange(3, 4).
		return this.phase != 2 && this.encounterLock != 0 ? 1 : this
				.randomRange(3, 4);
	}

	/**
	 * Nothing catches a load failure here, so controlsLoaded and the other flags are set only
	 * after every image has loaded.
	 */
	private void loadButtonImages() {
		ImageResult image = ImageLoader.loadImage("AndBase.png");
		image.decode();
		andBase = image.toSprite();

		image = ImageLoader.loadImage("AndUp.png");
		image.decode();
		andUp = image.toSprite();

		image = ImageLoader.loadImage("AndDown.png");
		image.decode();
		andDown = image.toSprite();

		image = ImageLoader.loadImage("AndLeft.png");
		image.decode();
		andLeft = image.toSprite();

		image = ImageLoader.loadImage("AndRight.png");
		image.decode();
		andRight = image.toSprite();

		image = ImageLoader.loadImage("AndType21.png");
		image.decode();
		typeButton1 = image.toSprite();

		image = ImageLoader.loadImage("AndType22.png");
		image.decode();
		typeButton2 = image.toSprite();

		image = ImageLoader.loadImage("AndType23.png");
		image.decode();
		andType23 = image.toSprite();

		image = ImageLoader.loadImage("AndLabel2.png");
		image.decode();
		label2Image = image.toSprite();

		image = ImageLoader.loadImage("AndLabel3.png");
		image.decode();
		label3Image = image.toSprite();

		image = ImageLoader.loadImage("AndLabel4.png");
		image.decode();
		andLabel4 = image.toSprite();

		image = ImageLoader.loadImage("AndEnter.png");
		image.decode();
		enterButton = image.toSprite();

		image = ImageLoader.loadImage("AndYBase1.png");
		image.decode();
		andYBase1 = image.toSprite();

		image = ImageLoader.loadImage("AndYBase2.png");
		image.decode();
		andYBase2 = image.toSprite();

		image = ImageLoader.loadImage("AndYUp.png");
		image.decode();
		andYUp = image.toSprite();

		image = ImageLoader.loadImage("AndYDown.png");
		image.decode();
		andYDown = image.toSprite();

		image = ImageLoader.loadImage("AndYLeft.png");
		image.decode();
		andYLeft = image.toSprite();

		image = ImageLoader.loadImage("AndYRight.png");
		image.decode();
		andYRight = image.toSprite();

		image = ImageLoader.loadImage("AndYEnter.png");
		image.decode();
		andYEnter = image.toSprite();

		image = ImageLoader.loadImage("AndYLabel2.png");
		image.decode();
		andYLabel2 = image.toSprite();

		image = ImageLoader.loadImage("AndMGames.png");
		image.decode();
		andMGames = image.toSprite();

		image = ImageLoader.loadImage("AndYMini.png");
		image.decode();
		andYMini = image.toSprite();

		controlsLoaded = true;
		controlsVisible = true;
		controlsPressed = false;
	}

	/**
	 * Only taps with y from 66 to 168 count. The numbering skips dead enemies and groups with no
	 * living members, so selectedEnemy is a position among the living. It stays -1 when nothing is
	 * hit.
	 */
	private boolean selectEnemyAt(int x, int y) {
		int action = this.actionCodes[this.actionIndex];
		this.selectedEnemy = -1;
		if (y >= 66 && 168 >= y) {
			// single-target actions pick one enemy, others pick a whole group
			boolean singleTarget;
			if (action != 43) {
				if (action == 47) {
					int mode = this.getTargetMode(this.targetIndex);
					if (mode == 3) {
						singleTarget = true;
					} else {
						if (mode == 5) {
							// This target mode picks index 0 with no x test.
							this.selectedEnemy = 0;
							return true;
						}
						singleTarget = false;
					}
				} else {
					singleTarget = false;
				}
			} else {
				singleTarget = true;
			}
			if (singleTarget) {
				int number = 0;
				for (int group = 0; group < this.enemyCount; group++) {
					for (int member = 0; member < this.itemCounts4[group]; member++) {
						if (this.itemCounts2[group][member] > 0) {
							int left = this.animFrames[group][member];
							int right = this.sprites[group].getWidth() + left;
							// Both edges count as hits.
							if (left <= x && x <= right) {
								this.selectedEnemy = number;
								return true;
							}
							number++;
						}
					}
				}
			} else {
				int number = 0;
				for (int group = 0; group < this.enemyCount; group++) {
					int alive = this.activeFlags[group];
					if (alive > 0) {
						int[] positions = this.animFrames[group];
						int left = positions[0];
						alive--;
						// A group spans from its first position to the right edge of the member at
						// index alive - 1.
						int right = positions[alive] + this.sprites[group].getWidth();
						if (left <= x && x <= right) {
							this.selectedEnemy = number;
							return true;
						}
						number++;
					}
				}
			}
		}
		return false;
	}

	// stores the cursor position into the field that belongs to the current phase
	private void setCursor(int value) {
		int phase = this.phase2;
		switch(phase) {
			case 0:
				this.pageIndex = value;
				return;
			case 7:
				this.optionIndex = value;
				break;
			case 14:
				// bonusMode takes priority over equipMode, and with neither set the value is
				// dropped.
				if (this.bonusMode) {
					this.bonusCount = value;
				} else if (this.equipMode) {
					this.pageIndex2 = value;
				}
				break;
			case 16:
			case 18:
				int[] actions = this.actionCodes;
				int actionIdx = this.actionIndex;
				int actionType = actions[actionIdx];
				if (actionType == 38) {
					// The old argument is read before the new value overwrites it, so a 38 action
					// whose argument was 1 moves phase2 to 17.
					int args = this.commandArgs[actionIdx];
					
					if (args == 1)
						this.phase2 = 17;
				}
				this.commandArgs[actionIdx] = value;
				break;
			default:
				break;
		}
	}
}
