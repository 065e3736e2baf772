package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
   public int flags4;
   private final int[] elementWeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 512, 192, 0};
   private boolean[] challengeByRound = new boolean[]{false, false, false, true, true};
   private int[] partyX = new int[5];
   private int[] partyY = new int[5];
   private int[] levels;
   private Sprite[] sprites;
   private int[][] animFrames;
   private int[] eventKinds;
   private int[] itemLevel;
   private int[] mpValues;
   private boolean[] flags;
   private int[] counters;
   private int[][] unitStats;
   private int[][] unitSlots;
   private int[] itemFlags;
   private int[] effectTimers;
   private int[] armorIds;
   private long[] timers;
   private int[] itemCounts5;
   private int[][] statusTimers;
   private int blockSize;
   private int columnIndex;
   private int pageIndex2;
   private int pageCount;
   private boolean flagNa;
   private boolean canSelect;
   private boolean battleAuto;
   private int bossBattleSpeed;
   private boolean flagVa;
   private boolean flagOa;
   private boolean isLoaded;
   private boolean autoMode;
   private int cursorIndex2;
   private StringBuffer logBuffer2;
   private int[] magicValues;
   private int bgmIndex;
   private int cellHeight;
   private int frameH;
   private boolean autoPlay;
   private Sprite iconImage;
   private Sprite overlayImage;
   private boolean iconShown;
   private int lives;
   private int activeSide;
   private int[] cellW;
   private int choiceIndex;
   private int choiceCount;
   private byte dirStep;
   private int[] cellKind;
   private int cursorRow3;
   private boolean flashing;
   private int fadeLevel;
   private int fadeLevel2;
   private boolean[] dead;
   private boolean blink;
   private int bonusCount;
   private boolean bonusFlag;
   private String dialogueText;
   final String[] buttonLabels;
   private int zoomPercent;
   private boolean cleared;
   private int[] costs2;
   private int defaultValue;
   private int canAct;
   private int forcedAction;
   private boolean flagRa;
   private int animationFrame;
   private int[] unitIds;
   private int phase;
   int frame2;
   private boolean flagMa;
   private int phase2;
   private long lastTick;
   private int flagValue;
   private int[][] attrTable;
   private int fadeInLevel;
   private int[][] itemTable2;
   private boolean dirty2;
   private int[][] choiceStates;
   private int[][] choiceScores;
   private boolean isRunning;
   private int rowCount;
   private boolean flagSet;
   private boolean flagUa;
   private int forced;
   private boolean forcedFlag;

	private void showSettings(int index) {
		String bgmElement  = "メイン音量         " + this.bgmIndex;
		String bgElement   = "効果音音量         " + this.cellHeight;
		String point       = "会話の速さ         " + this.zoomPercent;
		String timer       = "通常戦闘の速さ     " + this.defaultValue;
		String flash       = "ボス戦闘の速さ     " + this.bossBattleSpeed;
		String fadeIn       = "歩く速さ        " + (this.flagRa ? "倍速" : "通常");
		String anim        = "キータイプ         " + (this.flagMa ? 1 : 2);
		String move        = "決定でメニュー    " + (this.flagNa ? "切" : "入");
		String anim2       = "補助キー配置変  " + this.buttonLabels[frameH];
		String elapsed     = "ログ記録          " + (this.flagVa ? "入" : "切");
		String history     = "オートセーブ      " + (this.flagOa ? "入" : "切");

		String[] array = new String[] {
				bgmElement, bgElement, point, timer, flash, fadeIn, anim, move, anim2, elapsed, history
		};
		drawOptionList(array, 80, 4, index);
		String page = null;
		switch (index) {
		case 0:
			page = "メイン音量の設定です(0〜5)。\n0だと鳴らしません。";
			break;
		case 1:
			page = "効果音音量の設定です(0〜5)。\n0だと鳴らしません。";
			break;
		case 2:
			page = "会話メッセージの速さです(1〜5)。\n数が大きいほど、速くなります。";
			break;
		case 3:
			page = "通常戦闘メッセージの速さです(1〜5)。\n数が大きいほど、速くなります。";
			break;
		case 4:
			page = "ボス戦闘メッセージの速さです(1〜5)。\n数が大きいほど、速くなります。";
			break;
		case 5:
			page = "城と街、祠での歩く速さです。速すぎる場合は、通常にしてください。";
			break;
		case 6:
			page = "タイプ2は、右ソフトキーがメニューになります(左右ソフトキー全て入替)。";
			break;
		case 7:
			page = "切にすると、決定キーでメニューを開かなくなります。";
			break;
		case 8:
			page = "補助キーの位置を、上下、左右、または全部入れ替えます。";
			break;
		case 9:
			page = "入にすると、ログを記録します。重くなる場合は、切にしておいてください。";
			break;
		case 10:
			page = "戦闘後（ボス戦及び全滅時除く）にします。重くなる場合は、切で。";
		}
		// Indexes outside 0..10 show no help text.
		if (page != null)
			drawTitle(page);
	}

	/**
	 * Keys 31–34 each light two hotspots, one of 0/1 and one of 2/3. Any other key is used
	 * directly as a hotspot index.
	 */
	private void applyMenuKey(int key, boolean state) {
		switch (key) {
		case 31:
			setHotspotHighlight(0, state);
			setHotspotHighlight(2, state);
			break;
		case 32:
			setHotspotHighlight(0, state);
			setHotspotHighlight(3, state);
			break;
		case 33:
			setHotspotHighlight(1, state);
			setHotspotHighlight(2, state);
			break;
		case 34:
			setHotspotHighlight(1, state);
			setHotspotHighlight(3, state);
			break;
		default:
			setHotspotHighlight(key, state);
			break;
		}
	}

	// Draws a unit's name, status, HP and MP; the level line only when flipped is set.
	private void drawUnitStatus(int x, int y, int index, boolean flipped, boolean visible) {
		int color = visible ? Color.rgb(170, 255, 170) : getStatusColor();
		int[] array = unitStats[index];
		// A 4-digit HP or MP shifts both numbers 2 pixels right so they stay aligned.
		int margin = (array[12] >= 1000 || array[13] >= 1000) ? 2 : 0;

		if (flagUa) {
			// Layout without gauges
			int font = Color.rgb(0, 0, 0);
			drawTextPair(getSlotName(index), x, y, color, font);
			String element = statusLabel(index, true);
			drawTextPair(element, x, y + 22, color, Color.rgb(0, 0, 0));
			drawTextPair("MP", x, y + 36, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][12], 4), x + 12 + margin, y + 22, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][13], 4), x + 12 + margin, y + 36, color, Color.rgb(0, 0, 0));
			if (!flipped) {
				return;
			}
			drawTextPair("LV", x, y + 50, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][14], 3), x + 18 + margin, y + 50, color, Color.rgb(0, 0, 0));
		} else {
			// Layout with HP and MP gauges
			drawTextPair(getSlotName(index), x, y - 2, color, Color.rgb(0, 0, 0));
			String label = statusLabel(index, true);
			drawTextPair(label, x, y + 14, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][12], 4), x + 12 + margin, y + 14, color, Color.rgb(0, 0, 0));
			drawGauge(x, y + 27, unitStats[index][12], getMaxHp(index), 36, true);
			drawTextPair("MP", x, y + 33, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][13], 4), x + 12 + margin, y + 33, color, Color.rgb(0, 0, 0));
			drawGauge(x, y + 46, unitStats[index][13], getMaxMp(index), 36, false);
			if (!flipped) {
				return;
			}
			drawTextPair("LV", x, y + 52, color, Color.rgb(0, 0, 0));
			drawTextPair(padLeft(unitStats[index][14], 3), x + 18 + margin, y + 52, color, Color.rgb(0, 0, 0));
		}
	}

	private void drawFrame(int slot, int animFrame, boolean invertX, boolean invertY, int transparent) {
		Sprite sprite = sprites[slot];
		drawPreview(sprite, animFrames[slot][animFrame], 154, slot, invertX, invertY, transparent);
	}

   /**
    * Bit 12 of flags4 selects the label.
    */
   private String getDisplayMode() {
      return (this.flags4 & 4096) != 0 ? "表示無し" : "有り";
   }

	/**
	 * Only the first animationFrame entries are searched. Returns the first match, or -1.
	 */
	private int findSlotIndex(int kind) {
		for (int i = 0; i < animationFrame; i++)
			if (cellKind[i] == kind)
				return i;
		return -1;
	}

	// For type 1, adds up how much the party needs healing.
	private int estimatePower(int type, int index) {
		int amount = attrTable[type][0];
		if (type == 1) {
			int healFlag = canUseSkill(7, index) || canUseSkill(8, index) ? 1 : 0;
			boolean cureStatus = canUseSkill(5, index);
			amount = 0;
			for (int i = 0; i < counters[5]; i++) {
				int state = unitStats[i][47];
				int heal = 2;
				int skip;
				if (state == 2) {
					if (healFlag == 0) {
						skip = 1;
					} else {
						amount += 7;
						skip = 0;
					}
				} else {
					if (state != 0 && cureStatus) {
						amount += 3;
					}
					skip = 0;
				}

				if (skip == 0) {
					int amtHeal = getMaxHp(i) - unitStats[i][12];
					if (amtHeal > 0) {
						// Worked example: 100 HP missing and totalBonus 240 gives 100/(10+22)+1 =
						// 4. The result is floored at 2 and capped at 15, so any damaged unit adds
						// between 2 and 15.
						int turnHeal = amtHeal / (totalBonus(index) / 24 + 22) + 1;
						if (turnHeal >= 2) heal = turnHeal;
						if (15 < heal) heal = 15;
						amount += heal;
					}
				}
			}
		}

		// Marker 239 in slot 41 scales the whole estimate to 80%.
		if (unitStats[index][41] == 239) {
			amount = amount * 80 / 100;
		}
		return amount;
	}

   /**
    * The order sets priority when several states apply. State 2 is tested as an exact value, the
    * others as bits or timers. With no status, hp picks the "HP" or "MP" label.
    */
   private String statusLabel(int index, boolean hp) {
      int state = this.unitStats[index][47];
      if(state == 2) {
         return "死";
      } else if((state & 1) != 0) {
         return "マ";
      } else if((state & 8) != 0) {
         return "深";
      } else if((state & 4) != 0) {
         return "眠";
      } else if(this.statusTimers[index][10] > 0) {
         return "封";
      } else if(this.statusTimers[index][4] > 0) {
         return "惑";
      } else if(this.statusTimers[index][11] > 0) {
         return "幻";
      } else if((state & 16) != 0) {
         return "毒";
      } else if((state & 32) != 0) {
         return "転";
      } else if((state & 64) != 0) {
         return "絶";
      } else {
         return hp?"HP":"MP";
      }
   }

	/**
	 * The level is clamped to 0..98 before indexing choiceScores. Each row packs three 10-bit
	 * fields per int: [0] holds kinds 0/1/3 in bits 20+/10–19/0–9, and [1] holds kinds 4/5/2. Any
	 * other kind gives 0.
	 */
	private int calcStat(int type, int level, int kind) {
		if (level >= 98) {
			level = 98;
		}
		int base = 0;
		if (level <= 0) {
			level = 0;
		}

		if (kind == 0) {
			base = this.choiceScores[level][0] >> 20;
		} else if (kind == 1) {
			base = this.choiceScores[level][0] >> 10 & 1023;
		} else if (kind == 2) {
			base = this.choiceScores[level][1] & 1023;
		} else if (kind == 3) {
			base = this.choiceScores[level][0] & 1023;
		} else if (kind == 4) {
			base = this.choiceScores[level][1] >> 20;
		} else if (kind == 5) {
			base = this.choiceScores[level][1] >> 10 & 1023;
		}

		// statRates is a percentage. Anything above 20 is cut to 92%: a scaled value of 120
		// becomes (100*92/100)+20 = 112.
		int value = base * statRates[type][kind] / 100;
		if (value > 20) {
			value = value - 20;
			value = value * 92 / 100 + 20;
		}
		return value;
	}

	/**
	 * A 4-bit field in bits 20–23 maps 0..15 to -50..100 in steps of 10; a field of 5 gives 0.
	 */
	private int getBonus(int index) {
		return ((itemTable2[index][5] >> 20) & 15) * 10 - 50;
	}

	/**
	 * Only the low 8 bits are used, as 16 words of 16 bits. For example, 217 gives word 13, bit 9,
	 * and 512 has that bit set, so the result is true.
	 */
	private boolean isBitSet(int index) {
		int shift = index & 255;
		int bit = shift % 16;
		shift /= 16;
		return (this.elementWeights[shift] & 1 << bit) != 0;
	}

	/**
	 * counters[18] sets the odds. Below 6 there is never an encounter. Flag 723 selects the
	 * stricter table with wider bands.
	 */
	private boolean canEncounter() {
		boolean[] flags = this.flags;
		if (flags[724])
			return false;
		if (isReady2())
			return false;
		if (getSpriteIndex(0) == -1)
			return false;
		if (flags[723]) {
			// This is drawn before the counter checks, so a random number is consumed on every
			// call that gets this far.
			boolean need = (randomBelow2(15) == 0);
			int[] counters = this.counters;
			int b;
			if ((b = counters[18]) < 6)
				return false;
			if (b < 9) {
				if (randomBelow2(60) != 0)
					return false;
			} else if (b < 16) {
				if (randomBelow2(25) != 0)
					return false;
			} else {
				if (b <= 25)
					return need;
				if (randomBelow2(5) != 0)
					return false;
			}
		} else {
			boolean need = (randomBelow2(14) == 0);
			int[] counters = this.counters;
			int b;
			if ((b = counters[18]) < 6)
				return false;
			if (b < 8) {
				if (randomBelow2(40) != 0)
					return false;
			} else if (b < 14) {
				if (randomBelow2(20) != 0)
					return false;
			} else {
				if (b <= 20)
					return need;
				if (randomBelow2(4) != 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Only when flag 723 is set and 731 is not: flag 750 clears status bits 4–5 and flag 751
	 * clears bits 2–3.
	 */
	private int applyStatusMask(int status) {
		boolean[] flags = this.flags;
		if (flags[723] && !flags[731]) {
			if (flags[750])
				status &= 0xFFFFFFCF;
			if (flags[751])
				status &= 0xFFFFFFF3;
		}
		int[] array = this.partyX;
		int rand = array[0];
		array = this.partyY;
		int rand2 = array[0];
		return status;
	}

	private void handleKey(int key) {
		// With no pending choice (choiceCount -1), a direction key turns into confirm (1) unless
		// the cursor item's level pairs with that key: 2→7, 3→8, 4→9, 5→10.
		if (key == 2 || key == 3 || key == 4 || key == 5) {
			if (this.choiceCount == -1 && (key != 2 || this.itemLevel[this.cursorIndex2] != 7)
					&& (key != 3 || this.itemLevel[this.cursorIndex2] != 8)
					&& (key != 4 || this.itemLevel[this.cursorIndex2] != 9)
					&& (key != 5 || this.itemLevel[this.cursorIndex2] != 10))
				key = 1;
			else
				this.dirty2 = false;
		}
		if (key != 1) {
			if (key == 2 || key == 3) {
				this.dirty2 = false;
				// In auto battle, left/right only flip bonusCount between 0 and 1. That value is
				// later passed on as the bonusCount==0 flag.
				if (this.battleAuto) {
					this.isLoaded = true;
					acceptsKey(this.activeSide, key);
					this.bonusCount ^= 0x1;
				} else {
					if (!this.canSelect)
						return;
					this.isLoaded = true;
					if (!acceptsKey(this.activeSide, key))
						return;
					// Moves with wraparound and skips any column canUse rejects. This relies on at
					// least one column being usable, or it never exits.
					do {
						int column;
						if (key == 2) {
							column = this.columnIndex <= 0 ? this.blockSize - 1 : this.columnIndex - 1;
						} else {
							if (key != 3)
								continue;
							column = this.columnIndex >= this.blockSize - 1 ? 0 : this.columnIndex + 1;
						}
						this.columnIndex = column;
					} while (!canUseColumn(this.columnIndex));
				}
			} else if (key == 4 || key == 5 || key == 9 || key == 11) {
				this.dirty2 = false;
				if (!this.canSelect)
					return;
				this.isLoaded = true;
				if (!acceptsKey(this.activeSide, key))
					return;
				int page;
				// Key 4 goes back and wraps to the last page, 5 goes forward and wraps to 0, 9
				// jumps to the first page and 11 to the last.
				if (key == 4) {
					page = this.pageIndex2 <= 0 ? this.pageCount : this.pageIndex2;
					this.pageIndex2 = page - 1;
				} else if (key == 5) {
					page = this.pageIndex2 >= this.pageCount - 1 ? 0 : this.pageIndex2 + 1;
					this.pageIndex2 = page;
				} else if (key == 9) {
					this.pageIndex2 = 0;
				} else if (key == 11) {
					page = this.pageCount;
					this.pageIndex2 = page - 1;
				}
			} else {
				this.dirty2 = false;
				if (!this.canSelect || !acceptsKey(this.activeSide, key))
					return;
			}
			// dirty2 is set only after the key was accepted; every early return leaves it false.
			this.dirty2 = true;
		} else if (this.battleAuto) {
			if (!acceptsKey(this.activeSide, 1))
				return;
			startAction(0);
			drawNothing(this.activeSide, this.choiceIndex);
			int i = findMarker(this.activeSide, this.choiceIndex, (this.bonusCount == 0));
			this.choiceCount = i;
			this.choiceIndex = i;
			this.choiceCount = nextChoice(this.activeSide, this.choiceIndex);
			if (this.choiceIndex != -1) {
				this.phase2 = 13;
				return;
			}
			if (handleEvent(this.activeSide, (this.bonusCount == 0)))
				return;
			showStatusMessage();
		} else if (this.canSelect) {
			if (!acceptsKey(this.activeSide, 1))
				return;
			startAction(0);
			drawNothing(this.activeSide, this.choiceIndex);
			int i = findCsIndex(this.activeSide, this.choiceIndex);
			this.choiceCount = i;
			this.choiceIndex = i;
			this.choiceCount = nextChoice(this.activeSide, this.choiceIndex);
			if (this.choiceIndex != -1) {
				this.phase2 = 13;
				return;
			}
			if (handleEvent(this.activeSide, false))
				return;
			showStatusMessage();
		} else {
			if (this.choiceCount != -1) {
				if (!this.autoPlay)
					startAction(0);
				drawNothing(this.activeSide, this.choiceIndex);
				this.choiceIndex = this.choiceCount;
				this.choiceCount = nextChoice(this.activeSide, this.choiceIndex);
				if (!this.iconShown)
					return;
				this.phase2 = 13;
				return;
			}
			// Event kind 2 raises the flag numbered by mpValues. A value of 0 raises none.
			if (this.eventKinds[this.cursorIndex2] == 2) {
				int frame = this.mpValues[this.cursorIndex2];
				if (frame != 0)
					this.flags[frame] = true;
			}
			if (handleEvent(this.activeSide, (this.bonusCount == 0)))
				return;
			showStatusMessage();
		}
	}

	/**
	 * Phase 1 writes counters 8–10 and phase 2 writes 11–13. An x2 of -1 keeps the stored value.
	 * Other phases store nothing, but the player state is still copied.
	 */
	private void storeCoords(int x1, int y1, int x2) {
		switch (this.phase) {
		case 1:
			this.counters[8] = x1;
			this.counters[9] = y1;
			if (x2 != -1)
				this.counters[10] = x2;
			break;
		case 2:
			this.counters[11] = x1;
			this.counters[12] = y1;
			if (x2 != -1)
				this.counters[13] = x2;
			break;
		}
		copyPlayerState();
	}

	private void updateBothSides(int first, int second) {
		drawUnitGrid(first, second, 0);
		drawUnitGrid(first, second, 1);
	}

	/**
	 * Each slot word keeps a 1-based timer link in bits 20–27 (mask 0x0FF00000; the negative
	 * constant below is its complement). A link is cleared when its timer is 0 or an earlier slot
	 * already claimed it, so each timer ends up owned by at most one slot. Unit slots are scanned
	 * before item flags, so the unit slots win ties.
	 */
	private void clearLoadedFlags() {
		boolean[] seen = new boolean[100];

		int row;
		int col;
		int link;
		int index;
		for (row = 0; row < 4; ++row) {
			int[] slots = this.unitSlots[row];

			for (col = 0; col < 10; ++col) {
				int value = slots[col];
				link = (value & 267386880) >> 20;
				if (link > 0) {
					index = link - 1;

					if (this.timers[index] == 0L) {
						slots[col] = value & -267386881;
					} else if (seen[index]) {
						slots[col] = value & -267386881;
					}

					seen[index] = true;
				}
			}
		}

		for (row = 0; row < 600; ++row) {
			col = this.itemFlags[row];
			link = (col & 267386880) >> 20;
			if (link > 0) {
				index = link - 1;
				if (this.timers[index] == 0L) {
					this.itemFlags[row] = col & -267386881;
				} else if (seen[index]) {
					this.itemFlags[row] = col & -267386881;
				}

				seen[index] = true;
			}
		}

		// Timers that no surviving link points at are reset, so no timer keeps running without an
		// owner.
		for (row = 0; row < 100; ++row) {
			if (!seen[row]) {
				this.timers[row] = 0L;
			}
		}

	}
}
