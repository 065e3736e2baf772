package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;


class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	public static Painter engine;
	public static boolean debugMode;
	private Sprite backBuffer;
	private boolean paused;
	private int selectedRow;
	private YushaT1 game;
	private int cursorX2;
	private int offsetY;
	private int lastHitCount;
	private int topBarHeight;
	private int metric0;
	private int fadeLevel;
	private int cursorY;
	private int phase;
	private int cursorX;
	private int offsetX;
	private int fadeLevel2;
	private int offsetY2;
	private float scale;
	private float scale2;
	private float scale3;
	private boolean isRunning;
	private boolean clampEnabled;
	private int cellOffset;
	private boolean fadeOut;
	private boolean blocked;
	private int lastMode;
	private int originY;
	private int expGained;
	private int playTime;
	int battleState;
	private Sprite bufferC;
	private boolean hasMusic;
	private int bossPhase;
	private int actionResult2;
	private int columnCount3;
	private boolean soundOn;
	private Sprite bufferD;
	private boolean isLoaded;
	private boolean flashing;
	private int menuIndex4;
	private Sprite iconImage;
	private boolean isCritical;
	private int rowCount;
	private int curYValue;
	private int cursorX4;
	private boolean drawingText;
	private boolean drawPending;
	private boolean isBattleEnd;
	private Sprite backgroundSprite;
	private boolean isMessageShown;
	private int bgmMode;
	private boolean busy;
	private Sprite currentSprite;
	private volatile boolean running2;
	private int lives;
	private int frameCount;
	private boolean blinking;
	public int screenWidth;
	private volatile boolean isExiting;
	private boolean redrawRequested;
	private Painter renderer;
	public int flags4;
	final int extraTables[][] = new int[0][];
	private int bestRecords[] = new int[15];
	private final String labels[] = {"T", "T", "T", "\u56de", "\u56de"};
	private int cellWidths[] = new int[5];
	private Sprite sprites[];
	private int battleSpeed2[];
	private int colors[];
	private int enemyMp[];
	private boolean flags[];
	private int counters[];
	private int unitStats[][];
	private long unitTimers[][];
	private final String labels4[];
	private int cellCosts[];
	private int actionTargets[];
	private int unitIds[];
	private int shopPrices[];
	private int itemCounts[];
	private int menuState;
	private boolean cardHidden[];
	private int rowOffsets[];
	private int slotValues[];
	private boolean argFlags[];
	private int tileIds[];
	private int effectValues[];
	int handIndexes[];
	private String captions[][];
	private int attrTable[][];
	private String choiceHelp[][];
	private int itemTable[][];
	private String itemNames[][];
	private int attrTable2[][];
	private int itemTable2[][];
	private String enemyData[][];
	private int cardSlots[][];
	private String choiceGroups[][];
	private int choiceStates[][];
	private int choiceScores[][];
	private SurfaceHolder surfaceHolder;

	// Builds an encounter as triples of (enemy id, count, value)
	private int[] createEncounter(int encounterId, boolean listAll) {
		int groupIndex = 0;
		int kind;
		boolean list;
		// A pending counters[39] flag is consumed once and overrides the arguments: table 34 is
		// listed in full.
		if(this.phase == 86 && this.counters[39] == 1) {
			this.counters[39] = 0;
			kind = 34;
			list = true;
		} else {
			kind = encounterId;
			list = listAll;
		}

		// Kinds 79 and 80 never read the stage table and return the shop list instead.
		if(kind == 79 || kind == 80) {
			return this.buildShopList(kind);
		}

		// Element 0 of a stage table is the power budget; elements 1..count are enemy ids, with
		// equal ids stored next to each other.
		int[] table = stageTable2[kind];
		int budget = table[0];
		int count = table.length - 1;
		if(list) {
			// List every distinct enemy of the table with how often it appears in a row
			int pos = 1;
			int distinct = 1;
			// Counts the runs of equal neighbouring ids, starting at 1 for the first run. For ids
			// {5,5,7}, the single change from 5 to 7 gives 2.
			while(pos < count) {
				int id = table[pos];
				pos++;
				if(id != table[pos]) {
					distinct++;
				}
			}
			int[] result = new int[distinct * 3];
			for(int entry = 1; entry <= count; entry++) {
				int base = groupIndex * 3;
				result[base] = table[entry];
				result[base + 1] = 1;
				result[base + 2] = this.getStageValue(table[entry], kind);
				// Skips over the rest of the run, so each run becomes one triple whose count is
				// the run length.
				while(entry < count && table[entry] == table[entry + 1]) {
					entry++;
					result[base + 1]++;
				}
				groupIndex++;
			}
			return result;
		}

		int[] ids = new int[4];
		int[] values = new int[4];
		int[] counts = new int[4];
		boolean rareOdds = this.rollPercent(this.getBackgroundId());
		// In 35% of rolls the budget is lowered by randomBelow2(budget / 4) before any group is
		// picked.
		if(this.rollPercent(35)) {
			budget -= this.randomBelow2(budget / 4);
		}
		int attempt = 0;
		int groupCount;
		int retry;
		do {
			int slot = 0;
			int index = 0;
			int totalPower = 0;
			int usedMask = 0;
			int totalSize = 0;
			while(true) {
				groupsDone: {
					pickFailed: {
						// At most four groups, matching the size-4 arrays. Reaching slot 4 ends
						// the list and sends it to the budget check.
						if(slot < 4) {
							int tries = 0;
							int bit;
							int rejected;
							// Re-roll while the enemy is already picked or the group gets too large
							do {
								int pick = this.randomBelow2(count);
								values[index] = this.getStageValue(ids[index] = table[pick + 1], kind);
								// A bit per table position stops the same entry from being picked
								// twice within one attempt.
								bit = 1 << pick;
								// Each enemy takes its unit power plus 4 of a total size of 240.
								// After the first group, power must also stay below 120% of the
								// budget (budget 500 gives a limit of 600).
								rejected = (usedMask & bit) != 0 || totalSize + this.getUnitPower(ids[index]) + 4 > 240
										|| slot != 0 && totalPower + this.computeDamage2(ids[index], values[index]) >= budget * 120 / 100 ? 1 : 0;
								// The first group re-rolls without limit. Later groups give up
								// after 100 tries, and the encounter then keeps only the groups
								// already built.
								if(slot >= 1) {
									int nextTries = tries + 1;
									if(tries >= 100) {
										break pickFailed;
									}
									tries = nextTries;
								}
							} while(rejected != 0);
							usedMask |= bit;
							counts[index] = 1;
							int power = totalPower + this.computeDamage2(ids[index], values[index]);
							totalSize += this.getUnitPower(ids[index]) + 4;
							// Extra copies scale with how many of this enemy fit into the budget.
							// Budget 600 and power 100 give ratio 6, so minExtra is 4 clamped to 2
							// and maxExtra is 10 clamped to 7.
							int ratio = budget / this.computeDamage2(ids[index], values[index]);
							int minExtra = ratio - 2;
							int maxExtra = ratio * 2 - 2;
							if(minExtra <= 0) {
								minExtra = 0;
							}
							if(minExtra >= 2) {
								minExtra = 2;
							}
							if(maxExtra >= 7) {
								maxExtra = 7;
							}
							int extra = this.randomRange(minExtra, maxExtra);
							// Still under 40% of the budget: half the time smaller units get more
							// copies, and otherwise extras drop to a third. Groups 0 to 2 above
							// that line also drop to a third half the time.
							if(power < budget * 2 / 5) {
								if(this.rollPercent(50)) {
									if(this.getUnitPower(ids[index]) <= 36) {
										extra += this.randomRange(2, 4);
									} else if(this.getUnitPower(ids[index]) <= 44) {
										extra += this.randomRange(1, 2);
									} else if(this.getUnitPower(ids[index]) <= 57) {
										extra++;
									}
								} else {
									extra /= 3;
								}
							} else if(slot <= 2 && this.rollPercent(50)) {
								extra /= 3;
							}
							// Extras are clamped to 0..7, so a group has at most 8 enemies.
							if(extra >= 7) {
								extra = 7;
							}
							if(extra <= 0) {
								extra = 0;
							}
							if(kind == -12 && ids[index] == -11) {
								extra = this.randomRange(0, 4);
							}
							for(int n = 0; n < extra; n++) {
								// Stopping here ends the whole encounter, not just this group. It
								// stops when the next copy would reach 150% of the budget, or, for
								// a large first group, with chance n*17% once power is at 65%.
								if(extra >= 3 && slot == 0 && n >= 2 && power >= budget * 65 / 100 && this.rollPercent(n * 17)
										|| this.computeDamage2(ids[index], values[index]) + power >= budget * 150 / 100) {
									index++;
									groupCount = index;
									break groupsDone;
								}
								// The size limit only ends this group, and later slots may still
								// add more.
								if(totalSize + this.getUnitPower(ids[index]) + 4 > 240) {
									break;
								}
								power += this.computeDamage2(ids[index], values[index]);
								totalSize += this.getUnitPower(ids[index]) + 4;
								counts[index]++;
							}
							// A lone large unit as the first group ends the encounter half the
							// time. Like the 30/29 replacement below, this path sets retry to 0
							// and skips the budget check.
							if(slot == 0 && this.getUnitPower(ids[0]) > 58 && counts[0] == 1
									&& (power >= budget * 3 / 5 || this.getUnitPower(ids[0]) >= 110) && this.rollPercent(50)) {
								index++;
								groupCount = index;
							} else {
								// Unless the budget is at least 600 or flags[300] is set, the
								// rareOdds roll succeeded, and this is the first slot, the loop
								// simply moves to the next slot.
								if(budget < 600 && !this.flags[300] || !rareOdds || slot != 0) {
									index++;
									slot++;
									totalPower = power;
									continue;
								}
								if(this.rollPercent(60)) {
									ids[0] = 30;
									values[0] = 0;
									counts[0] = this.rollCountOf30();
								} else {
									ids[0] = 29;
									values[0] = 0;
									counts[0] = this.rollCountOf29();
								}
								this.getUnitPower(ids[0]);
								index++;
								groupCount = index;
							}
							retry = 0;
							break;
						}
					}
					groupCount = index;
				}
				retry = 1;
				break;
			}
			// Accept the encounter only when its total lies close enough to the budget
			if(retry != 0) {
				int total = this.sumGroupPower(ids, counts, values, groupCount);
				// The accepted range widens by 1% on each side per attempt. With budget 500,
				// attempt 0 accepts 455..545 and attempt 5 accepts 430..570.
				if((91 - attempt) * budget / 100 <= total && total <= (attempt + 109) * budget / 100) {
					retry = 0;
				}
			}
			attempt++;
		} while(retry != 0);

		int[] result = new int[groupCount * 3];
		for(int group = 0; group < groupCount; group++) {
			int base = group * 3;
			result[base] = ids[group];
			result[base + 1] = counts[group];
			int valueIndex = base + 2;
			result[valueIndex] = values[group];
			// Enemy -11 takes the player level, capped at 50, as its value instead of the stage
			// value.
			if(ids[group] == -11) {
				result[valueIndex] = this.getPlayerLevel() < 50 ? this.getPlayerLevel() : 50;
			}
		}
		return result;
	}

	private int getTekiGroup(int enemyId) {
		// Bits 20..31 of column 11 hold a 12-bit group number. For example, 0x00300000 gives 3.
		return this.itemTable2[enemyId][11] >> 20 & 4095;
	}

	private boolean canUseDogu(int itemId) {
		// Only the low 12 bits of the id index the item table, and bit 64 of column 1 decides.
		return this.isTargetKind(itemId)?true:(this.itemTable[itemId & 4095][1] & 64) != 0;
	}

	private void showMenuTop() {
		this.updateMinCount(5);
	}

	private String formatValue(int value, int digits) {
		StringBuilder builder;
		// Two digits or fewer means the value is in hundredths, so 1234 prints as "12.34".
		if(digits <= 2) {
			builder = new StringBuilder();
			builder.append(value / 100);
			builder.append(".");
			builder.append(this.padZeros(value % 100, 2));
		} else {
			builder = new StringBuilder();
			builder.append("");
			builder.append(value);
		}
		return builder.toString();
	}

	private void loadData() {
		// Files are read in a fixed order with fixed row counts, and each row array must already
		// exist except where a length byte sizes it. Any exception silently ends loading, leaving
		// all later tables unfilled.
		try {
			// Load Kaiwa.bin
			DataInputStream stream = DataStore.openRawDataStream("Kaiwa.bin");

			for(int row = 0; row < 612; ++row) {
				byte length = stream.readByte();
				this.captions[row] = new String[length];
				for(int col = 0; col < length; ++col) {
					this.captions[row][col] = stream.readUTF();
				}
			}
			stream.close();

			// Load MahoParam.bin
			stream = DataStore.openRawDataStream("MahoParam.bin");

			for(int row = 0; row < 88; ++row) {
				for(int col = 0; col <= 3; ++col) {
					this.attrTable[row][col] = stream.readInt();
				}
			}
			stream.close();

			// Load MahoName.bin
			stream = DataStore.openRawDataStream("MahoName.bin");

			for(int row = 0; row < 88; ++row) {
				for(int col = 0; col <= 1; ++col) {
					this.choiceHelp[row][col] = stream.readUTF();
				}
			}
			stream.close();

			// Load DoguParam.bin
			stream = DataStore.openRawDataStream("DoguParam.bin");

			for(int row = 0; row < 243; ++row) {
				for(int col = 0; col <= 4; ++col) {
					this.itemTable[row][col] = stream.readInt();
				}
			}

			stream.close();

			// Load DoguName.bin
			stream = DataStore.openRawDataStream("DoguName.bin");

			for(int row = 0; row < 243; ++row) {
				for(int col = 0; col <= 1; ++col) {
					this.itemNames[row][col] = stream.readUTF();
				}

			}

			stream.close();
			// Load ShopParam.bin
			stream = DataStore.openRawDataStream("ShopParam.bin");

			for(int row = 0; row < 32; ++row) {
				byte length = stream.readByte();
				this.attrTable2[row] = new int[length];
				for(int col = 0; col < length; ++col) {
					this.attrTable2[row][col] = stream.readInt();
				}
			}
			stream.close();

			// Load TekiParam.bin
			stream = DataStore.openRawDataStream("TekiParam.bin");

			for(int row = 0; row < 144; ++row) {
				for(int col = 0; col <= 11; ++col) {
					this.itemTable2[row][col] = stream.readInt();
				}
			}
			stream.close();

			// Load TekiName.bin
			stream = DataStore.openRawDataStream("TekiName.bin");

			for(int row = 0; row < 144; ++row) {
				for(int col = 0; col <= 1; ++col) {
					this.enemyData[row][col] = stream.readUTF();
				}
			}
			stream.close();

			// Load MapParam.bin
			stream = DataStore.openRawDataStream("MapParam.bin");

			for(int row = 0; row < 123; ++row) {
				for(int col = 0; col <= 6; ++col) {
					this.cardSlots[row][col] = stream.readInt();
				}
			}

			stream.close();

			// Load MapName.bin
			stream = DataStore.openRawDataStream("MapName.bin");

			for(int row = 0; row < 123; ++row) {
				for(int col = 0; col <= 1; ++col) {
					this.choiceGroups[row][col] = stream.readUTF();
				}
			}
			stream.close();
			// Load MapTrans.bin
			stream = DataStore.openRawDataStream("MapTrans.bin");

			for(int row = 0; row < 75; ++row) {
				for(int col = 0; col <= 3; ++col) {
					this.choiceStates[row][col] = stream.readInt();
				}
			}
			stream.close();

			// Load PlayerParam.bin
			stream = DataStore.openRawDataStream("PlayerParam.bin");

			for(int row = 0; row < 99; ++row) {
				for(int col = 0; col <= 5; ++col) {
					this.choiceScores[row][col] = stream.readInt();
				}
			}
			stream.close();
		} catch (Exception e) {
		}

	}

	private void setFlag(int itemId, int unit) {
		// -1 means no item, and nothing is set.
		if(itemId == -1)
			return;
		// Weapon ids are stored from bit 0 of word 1 (id 53 sets bit 3), and other ids use their
		// own bit in word 0. The 1L shift allows bits up to 63.
		if (this.isWeaponItem(itemId)) {
			this.unitTimers[unit][1] |= 1L << itemId - 50;
		} else {
			this.unitTimers[unit][0] |= 1L << itemId;
		}
	}

	private void addMenuButtons() {
		if(!this.isReady())
			return;
		// Every button's second coordinate is offset by baseX, which createSurface sets to 0, 86
		// or 64 depending on the layout.
		this.addMessageBox(5, 146, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(6, 192, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(7, 4, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(8, 38, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(9, 72, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(10, 106, this.topBarHeight + 244, -1, -1, false, "");
		this.addMessageBox(4, 170, this.topBarHeight + 296, -1, -1, true, "");
		this.addMessageBox(20, 8, this.topBarHeight + 244, 38, 26, false, this.orientationLabel(this.screenWidth));
		this.addMessageBox(19, 48, this.topBarHeight + 244, 38, 26, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
		this.addMessageBox(16, 88, this.topBarHeight + 244, 38, 26, false, this.getButtonLabel());
		this.addMessageBox(0, 60, this.topBarHeight + 286, -1, -1, true, "");
		this.addMessageBox(1, 60, this.topBarHeight + 326, -1, -1, true, "");
		this.addMessageBox(2, 14, this.topBarHeight + 308, -1, -1, true, "");
		this.addMessageBox(3, 106, this.topBarHeight + 308, -1, -1, true, "");
	}

	private void showActionResult(int actor, int target, int spellParam, int actionId) {
		this.menuState = this.getActiveMode();
		// lines[0] is the header line, and each following line is shown beneath it. slots is
		// therefore indexed one lower than lines.
		int line = 1;
		if(this.findIndexById(actionId) != -1) {
			this.menuState = this.getActiveMode();
			int[] slots = new int[4];
			int mode = this.getModeKind(actionId);
			// Only modes 1 and 2 go through resolveAction; every other mode is shown by
			// showSpellResult.
			if (mode != 1 && mode != 2) {
				this.showSpellResult(actor, target, spellParam, actionId, true);
			} else {
				String[] lines = this.resolveAction(actor, target, actionId, slots, true, true);
				this.showMessage(lines[0], true);
				this.delayFrames(20);
				for (; line < lines.length; ++line) {
					if(this.cardHidden[line]) {
						this.startAction(17);
					}

					this.startDraw();
					this.showMessage(lines[0] + "\n" + lines[line], false);
					int slot = slots[line - 1];
					if(slot != -1)
						this.drawSlot(4, 4, slot);
					this.consumeRedraw();
					this.delayFrames(20);
				}
			}

			this.selectCardById(actionId);
			this.menuState = -1;
			this.startDraw();
			this.drawFieldWindow(4, 4, false);
			this.consumeRedraw();
		} else if(this.hasCardAbility(actionId)) {
			String[] lines = this.buildActionMessages(actor, target, actionId, this.actionTargets[actor], true);
			this.showMessage(lines[0], true);
			this.delayFrames(20);
			for (; line < lines.length; ++line) {
				if(this.cardHidden[line]) {
					this.startAction(17);
				}

				this.startDraw();
				this.showMessage(lines[0] + "\n" + lines[line], false);
				if(!this.paused) {
					this.drawFieldWindow(4, 4, false);
				}
				this.consumeRedraw();
				this.delayFrames(20);
			}
		} else {
			this.showMessage(this.getSlotName(actor) + "\u306f" + this.formatTagged(actionId) + "\u3092\u4f7f\u3063\u305f\uff01", true);
			this.delayFrames(20);
			this.drawMessageLine("\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01", 1, true);
			this.delayFrames(20);
		}

		this.menuState = -1;
		this.startDraw();
		if(!this.paused) {
			this.drawFieldWindow(4, 4, false);
		}
		this.consumeRedraw();
	}

	private void createSurface(int width, int height) {
		Log.i("MyTrace", "createSurface is called!");
		Log.i("MyTrace", "width = " + width + " height = " + height + " YushaT1.isAlwaysAd = " + YushaT1.screenBusy + " YushaT1.isAdNoVisible = " + YushaT1.ready);
		this.topBarHeight = 0;
		this.metric0 = 128;
		this.cursorY = 100;
		this.cursorX = 60;
		String model = Build.MODEL;
		// On this model the stored scale and scale2 replace the size passed in.
		if(model.indexOf("Kindle Fire") >= 0) {
			width = (int)this.scale;
			height = (int)this.scale2;
		}

		boolean clamp = this.clampEnabled;
		// Swaps so that clampEnabled gives a portrait surface (width below height) and its absence
		// gives landscape.
		if(clamp && width > height || !clamp && width < height) {
			int swap = height;
			height = width;
			width = swap;
		}

		int y;
		float viewScale;
		int x;
		// Portrait maps a logical 240x368 view. For 480x900, fitHeight is 736, the scale is 2.0,
		// and aspect 187 reaches 168, so y = (900 - 736) / 2 = 82.
		if(width < height) {
			int aspect = height * 100 / width;
			int fitHeight = width * 368 / 240;
			int adHeight;
			if(fitHeight <= height) {
				viewScale = width / 240.0F;
				if((this.flags4 & 16) == 0) {
					boolean adHidden = YushaT1.ready;
				}
				if(aspect >= 168) {
					y = (height - fitHeight) / 2;
					height -= y;
					adHeight = y;
				} else {
					y = 0;
					adHeight = 0;
				}
				x = 0;
			} else {
				int fitWidth = height * 240 / 368;
				x = (width - fitWidth) / 2;
				viewScale = fitWidth / 240.0F;
				y = 0;
				adHeight = 0;
			}
			// Adds back the height removed above, so height again equals the full surface height.
			height += adHeight;
			if(this.fadeOut) {
				this.topBarHeight = 86;
				this.metric0 = 42;
			} else if(this.blocked) {
				this.topBarHeight = 64;
				this.metric0 = 64;
			}
			Log.i("MyTrace", "y = " + y + " adheight = " + adHeight + " height = " + height);
			this.offsetX = 0;
			this.offsetY2 = this.topBarHeight;
			this.lastHitCount = 240;
		} else {
			if(model.indexOf("Kindle Fire") >= 0) {
				height -= 20;
			}

			int fitWidth = height * 400 / 240;
			if(fitWidth <= width) {
				x = (width - fitWidth) / 2;
				viewScale = height / 240.0F;
				y = 0;
			} else {
				int fitHeight = width * 240 / 400;
				y = (height - fitHeight) / 2;
				viewScale = fitHeight / 240.0F;
				x = 0;
			}
			this.offsetX = 100;
			this.offsetY2 = 0;
			this.lastHitCount = 400;
		}

		Log.i("MyTrace", "x = " + x + " y = " + y + " width = " + width + " height = " + height);
		this.cursorX2 = x;
		this.offsetY = y;
		this.scale3 = viewScale;
		this.scale = (float)width;
		this.scale2 = (float)height;
		// The old buffer and painter references are dropped before the new ones are allocated.
		this.backBuffer = null;
		this.renderer = null;
		engine = null;
		this.backBuffer = Sprite.create(width, height);
		// -16777216 is 0xFF000000, opaque black.
		this.backBuffer.bitmap.eraseColor(-16777216);
		Painter painter = new Painter(this.backBuffer, this.surfaceHolder, this.game);
		engine = painter;
		this.renderer = painter;
		painter.setViewport(this.cursorX2, this.offsetY, this.offsetX, this.offsetY2, this.scale3);
		Log.i("MyTrace", "andOrigX = " + this.cursorX2 + " andOrigY = " + this.offsetY + " andScreenX = " + this.offsetX + " andScreenY = " + this.offsetY2);
		this.isExiting = true;
	}

	private void drawCenteredText2(String text, int y) {
		// Centres within the 240-unit logical width.
		this.drawTextLine(text, (240 - this.measureText(text)) / 2, y);
	}

	private void drawRecordScreen() {
		this.menuState = 0;
		String leftLabel;
		if(this.bestRecords[this.selectedRow] == 0) {
			leftLabel = "";
		} else {
			leftLabel = "\uff88\uff6f\uff84\n\u63a5\u7d9a";
		}

		this.drawLabel(leftLabel, "\u623b\u308b");
		this.fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
		this.drawCenteredLabel("\u5192\u967a\u306e\u8a18\u9332", 10, Color.rgb(170, 255, 170));
		int row = 0;

		// The loop draws rows 0..4, with row equal to record. Rows 5..7 follow after it, so
		// selectedRow ranges over 0..7.
		for(int record = 0; record < 5; ++record) {
			boolean selected = true;
			String value = "--";
			String title = "----";
			// The first three records are stored in hundredths and shown with two decimals; the
			// others are shown as whole numbers with labels[record].
			if(record <= 2) {
				if(this.bestRecords[record] != 0) {
					title = this.skillNames[record];
				}

				if(this.bestRecords[record] != 0) {
					value = this.bestRecords[record] / 100 + "." + this.padZeros(this.bestRecords[record] % 100, 2) + "\u30bf\u30fc\u30f3";
				}

				if(row != this.selectedRow) {
					selected = false;
				}
			} else {
				if(this.bestRecords[record] != 0) {
					title = this.skillNames[record];
				}

				if(this.bestRecords[record] != 0) {
					value = this.bestRecords[record] + this.labels[record];
				}

				if(row != this.selectedRow) {
					selected = false;
				}
			}

			this.drawMenuRow(title, value, row, selected);
			++row;
		}

		this.drawMenuRow("\u7dcf\u6b69\u6570", this.lives + "\u6b69", row, row == this.selectedRow);
		int timeRow = row + 1;
		this.drawMenuRow("\u30d7\u30ec\u30a4\u6642\u9593", this.formatPlayTime(), timeRow, timeRow == this.selectedRow);
		int deathRow = row + 2;
		this.drawMenuRow("\u6b7b\u4ea1\u56de\u6570", this.counters[7] + "\u56de", deathRow, deathRow == this.selectedRow);
		this.drawCenteredLabel("\u4e0a5\u3064\u306e\u8a18\u9332\u306f\u3001\u30cd\u30c3\u30c8\u767b\u9332\u53ef\u80fd\u3067\u3059\u3002", 200, Color.rgb(255, 255, 255));
	}

	private void drawActionPrompt(int unit) {
		this.drawCardBox(74, 160, 160, 28);
		this.drawTextLine(this.getSlotName(unit) + "\u306f\u3069\u3046\u3059\u308b\uff1f", 86, 168);
	}

	// Looks up the skill the unit's job grants at the given job level and announces it
	private boolean learnSkill(int unit, int level, boolean confirm) {
		int job = this.unitStats[unit][54];
		if(job == 0)
			return false;
		// Job 0 and jobs 13 and 14 never learn a skill.
		if (job == 13 || job == 14)
			return false;

		int stat = -1;
		int amount = -1;

		if (isLateRank(job))
		{
			for (int row = 0; row < 9; row++) {
				if (level == this.jobGrowthStats[row][0]) {
					// Each job has a column pair. Job 7 reads columns 3 and 4 of jobGrowthStats,
					// and job 2 reads columns 3 and 4 of jobBaseStats.
					stat = this.jobGrowthStats[row][(job - 6)*2+1];
					amount = this.jobGrowthStats[row][(job - 6)*2+2];
					break;
				}
			}
		} else {
			for (int row = 0; row < 6; row++) {
				if (level == this.jobBaseStats[row][0]) {
					stat = this.jobBaseStats[row][(job - 1)*2+1];
					amount = this.jobBaseStats[row][(job - 1)*2+2];
					break;

				}
			}
		}

		if(stat == -1) {
			// no skill for the given level, so do nothing.
			return false;
		}

		// Show it
		this.drawPlayer();
		this.confirmAction(confirm);
		// Stats 6 and above are shown with a percent sign.
		String message = this.getSlotName(unit) + "\u306f\u3001" + this.jobNames[job] + "LV" + level + " \u306e<Y>\u4fee\u7df4\u30b9\u30ad\u30eb</>\n" + "<Y>" + this.statNames[stat] + " +" + amount + (stat >= 6 ? "%" : "") + "</> \u3092\u7fd2\u5f97\u3057\u305f\uff01";
		this.appendLog(message);
		this.showPrompt(message);
		return true;
	}


}
