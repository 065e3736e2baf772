package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// アプリケーションのメイン制御を行うクラス
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private int randomSeed;
	private int menuDepth;
	private boolean paused;
	private int selectedIndex;
	private int messageLine;
	private boolean messageShown;
	private int cursorRow;
	private boolean menuOpen;
	private boolean soundOn;
	private boolean running;
	private int cursorColumn;
	private boolean dialogActive;
	private boolean alternateLayout;
	private boolean markerReset;
	private boolean fading;
	private boolean leftDoubleTap;
	private int storageCount;
	private boolean rightDoubleTap;
	private boolean rightDoubleTapAlt;
	private long lastLeftTapTime;
	private byte difficultyByte;
	private long lastRightTapTime;
	private long lastRightTapTimeAlt;
	private long lastCenterTapTime;
	private int scrollOffset;
	private Sprite cursorSprite;
	private int animFrame;
	private Sprite backgroundSprite;
	private int storyStep;
	private int fadeLevel;
	int topBarHeight;
	int baseY;
	int offsetX;
	private boolean surfaceReady;
	private int shopIndex;
	private int targetIndex;
	private int actorIndex;
	private int endingType;
	int offsetY;
	private Sprite iconSprite;
	private int pageIndex;
	private int savedMarker;
	private int bgmId;
	private int seId;
	private int waitCounter;
	private Sprite frameSprite;
	private int playSteps;
	private int playBattles;
	private boolean saveRequested;
	private boolean markerReached;
	private long playTime;
	private int waitTicks;
	private boolean autoPlay;
	private int stateTimer;
	private Sprite panelSprite;
	private boolean drawRequested;
	public int screenMode;
	private boolean isLoaded;
	private Painter renderer;
	final int[] areaIds = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
	private int[] bestRecords = new int[15];
	private int[] slotLevels = new int[15];
	private boolean[] challengeByRound = {false, false, false, true, true};
	private int[] partyX = new int[5];
	private int[] partyY = new int[5];
	private int[] partyDir = new int[5];
	private Sprite[] sprites;
	private int[] lookupList;
	private int[] lookupTable2;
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
	private int[] itemCounts5;
	private int[][] statusTimers;
	private boolean[] slotFlags;
	private int[] slotValues;
	private boolean inputEnabled;
	private StringBuffer textBuffer;
	private int[] keyTable;
	private int[] keyRepeat;
	private int[] keyTable2;
	private boolean[] dead;
	private boolean[] effectLoop;
	private StringBuffer[] lineBuffers;
	private int phase2;
	int[] damageTable;
	private int[][] itemTable;
	private int[][] itemTable2;
	int[] choiceCounts;

	// キーコードをゲーム内のキー番号に変換する
	private int translateKey(int keyCode) {
		// Volume keys are refused before noIndex, so a player mapping can never capture them. -1
		// means the key is not used.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) return -1;
		int playerKey = noIndex(keyCode);
		if (playerKey != -1) return playerKey;

		// [Start]ボタンのある端末では[Back]キーを決定として扱う
		if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BUTTON_START) && (keyCode == KeyEvent.KEYCODE_BACK)) return 1;

		switch (keyCode) {
		// ゲームパッドのキーは設定に従う
		case KeyEvent.KEYCODE_BUTTON_A: return choiceCounts[0];
		case KeyEvent.KEYCODE_BUTTON_B: return choiceCounts[1];
		case KeyEvent.KEYCODE_BUTTON_X: return choiceCounts[2];
		case KeyEvent.KEYCODE_BUTTON_Y: return choiceCounts[3];

		case KeyEvent.KEYCODE_SOFT_LEFT: return 6;
		case KeyEvent.KEYCODE_SOFT_RIGHT: case KeyEvent.KEYCODE_BACK: case KeyEvent.KEYCODE_CAMERA: return 7;
		case KeyEvent.KEYCODE_D: return 20;
		case KeyEvent.KEYCODE_F: return 21;
		case KeyEvent.KEYCODE_S: return 7;
		case KeyEvent.KEYCODE_V: return 18;
		case KeyEvent.KEYCODE_X: return 23;
		case KeyEvent.KEYCODE_Z: return 22;
		case KeyEvent.KEYCODE_SPACE: return 1;
		case KeyEvent.KEYCODE_MENU: case KeyEvent.KEYCODE_A: return 6;
		case KeyEvent.KEYCODE_B: return 19;
		case KeyEvent.KEYCODE_P: return 5;
		case KeyEvent.KEYCODE_Q: return 4;
		case KeyEvent.KEYCODE_ENVELOPE: return 6;
		case KeyEvent.KEYCODE_ENTER: return 1;
		case KeyEvent.KEYCODE_BUTTON_START: return 19;
		case KeyEvent.KEYCODE_BUTTON_SELECT: return 18;

		case KeyEvent.KEYCODE_0: return 8;
		case KeyEvent.KEYCODE_1: return 9;
		case KeyEvent.KEYCODE_2: return 10;
		case KeyEvent.KEYCODE_3: return 11;
		case KeyEvent.KEYCODE_4: return 12;
		case KeyEvent.KEYCODE_5: return 13;
		case KeyEvent.KEYCODE_6: return 14;
		case KeyEvent.KEYCODE_7: return 15;
		case KeyEvent.KEYCODE_8: return 16;
		case KeyEvent.KEYCODE_9: return 17;
		case KeyEvent.KEYCODE_STAR: return 18;
		case KeyEvent.KEYCODE_POUND: return 19;

		case KeyEvent.KEYCODE_DPAD_UP: return 2;
		case KeyEvent.KEYCODE_DPAD_DOWN: return 3;
		case KeyEvent.KEYCODE_DPAD_LEFT: return 4;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return 5;
		case KeyEvent.KEYCODE_DPAD_CENTER: return 1;

		case KeyEvent.KEYCODE_I: return 2;
		case KeyEvent.KEYCODE_J: return 4;
		case KeyEvent.KEYCODE_K: case KeyEvent.KEYCODE_L: return 5;
		case KeyEvent.KEYCODE_M: return 3;

		case KeyEvent.KEYCODE_PICTSYMBOLS: return 6;
		case KeyEvent.KEYCODE_SWITCH_CHARSET: return 7;
		case KeyEvent.KEYCODE_BUTTON_C: case KeyEvent.KEYCODE_BUTTON_L2: return 22;
		case KeyEvent.KEYCODE_BUTTON_Z: case KeyEvent.KEYCODE_BUTTON_R2: return 23;
		case KeyEvent.KEYCODE_BUTTON_L1: return 20;
		case KeyEvent.KEYCODE_BUTTON_R1: return 21;

		case KeyEvent.KEYCODE_F1: case KeyEvent.KEYCODE_F3: return 6;
		case KeyEvent.KEYCODE_F2: case KeyEvent.KEYCODE_F4: return 7;
		}
		return -1;
	}

	// 画面端の連続タップを補正する
	private int filterTap(int x) {
		// Edge taps close together in time are snapped outward. Within 600 ms of the previous tap,
		// x 0..19 becomes -8 and x 220..239 becomes 248, but only if the previous tap already
		// counted as an edge tap.
		if (!alternateLayout && !YushaT1.tapFilterDisabled) {
			long now = System.currentTimeMillis();
			// For 1200 ms after a tap in the centre band (24..215), nothing is snapped and no tap
			// times or flags are updated.
			if (now - lastCenterTapTime < 1200L) {
				return x;
			}
			// Read before either flag is updated, so both snaps test the state left by the
			// previous tap.
			boolean doubleTap = leftDoubleTap || rightDoubleTap;
			if (now - lastLeftTapTime < 600L) {
				if (doubleTap && x >= 0 && x < 20) {
					x = -8;
				}
				leftDoubleTap = -128 <= x && x < 0;
			} else {
				leftDoubleTap = false;
			}
			lastLeftTapTime = now;
			if (now - lastRightTapTime < 600L) {
				if (doubleTap && 220 <= x && x < 240) {
					x = 248;
				}
				// The flag needs x in 240..287 and a previous tap within 600 ms. For example, taps
				// at 250, 250 and 230 in quick succession turn the third into 248.
				rightDoubleTap = 240 <= x && x < 288;
			} else {
				rightDoubleTap = false;
			}
			lastRightTapTime = now;
			if (24 <= x && x < 216) {
				lastCenterTapTime = now;
			}
		}
		return x;
	}

	// RGB値(いずれかの成分が255)を色相順の位置に変換する
	private int colorToHue(int red, int green, int blue) {
		// At least one component is expected to be 255; otherwise 0 is returned. Red is tested
		// first, so (255,0,0) gives 1275, (255,128,0) gives 128, (0,255,0) gives 255 and (0,0,255)
		// gives 765.
		if (red == 255) {
			if (green == 0) {
				return blue + 1275;
			}
			return green;
		}
		if (green == 255) {
			if (blue == 0) {
				return red + 255;
			}
			return blue + 510;
		}
		if (blue == 255) {
			if (red == 0) {
				return green + 765;
			}
			return red + 1020;
		}
		return 0;
	}

	private int selectedValue(int member, int slot) {
		return valueAt(selectedIndex);
	}

	private boolean matchesAny(int value, int[] list) {
		if (matchesPrimary(value, list)) {
			return true;
		}
		return matchesSecondary(value, list);
	}

	private boolean hasStatusEffect(int member) {
		// True if any 0x7d bit of stat 47 is set or timer 10, 11 or 4 is positive. clearStatus
		// resets exactly these.
		if ((unitStats[member][47] & 0x7d) == 0) {
			int[] effects = statusTimers[member];
			if (effects[10] <= 0 && effects[11] <= 0 && effects[4] <= 0) {
				return false;
			}
		}
		return true;
	}

	// 職業の証を手放せるかを判定する
	private boolean canRemoveItem(int item, int member) {
		// Member 4 is never checked. For other members, the last copy (count at most 1) of item 65
		// is refused while stat 54 is 13, and of item 66 while it is 14; extra copies can go.
		if (member != 4) {
			String message;
			if (unitStats[member][54] == 13 && item == 65 && countItem(member, 65) <= 1) {
				message = "\u8056\u8ce2\u8005\u306e\u8077\u696d\u306b\u5c31\u3044\u3066\u3044\u308b\u9593\u306f\u3001\u8056\u8ce2\u8005\u306e\u8a3c\u3092\u6301\u3064\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\uff01";
			} else {
				if (unitStats[member][54] != 14 || item != 66 || countItem(member, 66) > 1) {
					return true;
				}
				message = "\u7adc\u6226\u58eb\u306e\u8077\u696d\u306b\u5c31\u3044\u3066\u3044\u308b\u9593\u306f\u3001\u7adc\u6226\u58eb\u306e\u8a3c\u3092\u6301\u3064\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\uff01";
			}
			showMessage(message, true);
			return false;
		}
		return true;
	}

	// 指定幅で文字列を折り返す(色タグ、句読点、数字の途中では改行しない)
	private String wrapText(String text, int maxWidth) {
		int pos = 0;
		String result = "";
		int lineEnd = 0;
		int start = 0;
		while (pos < text.length()) {
			// 自動改行の直後は行頭の空白を詰める
			if (lineEnd == -1 && (text.charAt(start) == ' ' || text.charAt(start) == '\u3000')) {
				start++;
				pos++;
			}
			lineEnd = text.indexOf('\n', start);
			// If the text up to the next explicit newline fits, the whole segment is taken.
			// Otherwise characters are added one at a time while the width still fits.
			if (lineEnd != -1 && measureText(text.substring(start, lineEnd)) <= maxWidth) {
				pos = lineEnd;
			} else {
				for (; pos < text.length() && measureText(text.substring(start, pos + 1)) <= maxWidth; pos++) {
					// A three-character colour tag is skipped as a unit (2 here plus the loop's
					// increment), so a break never falls inside one.
					if (pos <= text.length() - 3) {
						int tagEnd = pos + 3;
						if (text.substring(pos, tagEnd).equals("<G>") || text.substring(pos, tagEnd).equals("<Y>")) {
							pos += 2;
						}
						if (text.substring(pos, pos + 3).equals("</>")) {
							pos += 2;
						}
					}
				}
				lineEnd = -1;
			}
			if (pos < text.length()) {
				char c = text.charAt(pos);
				switch (c) {
				case '\u2026':
				case '\u3001':
				case '\u3002':
				case '\u300d':
				case '\uff01':
				case '\uff1f':
				case '\uff9e':
				case '\uff9f': {
					// 句読点は行末に含める
					int next = pos + 1;
					if (next <= text.length() - 3) {
						pos += 4;
						if (text.substring(next, pos).equals("<G>") || text.substring(next, pos).equals("<Y>")
								|| text.substring(next, pos).equals("</>")) {
							break;
						}
					}
					pos = next;
					break;
				}
				default:
					if (Character.isDigit(c)) {
						// 数字の途中で改行しないよう最大5文字戻す
						int limit = 5;
						while (true) {
							char prev = text.charAt(pos - 1);
							if (limit-- == 0 || !Character.isDigit(prev)) {
								break;
							}
							pos--;
						}
					}
					break;
				}
			}
			String line = result + text.substring(start, pos);
			// For an explicit break, pos sits on the newline, so it is stepped over and the next
			// line starts after it.
			if (lineEnd != -1) {
				pos++;
			}
			start = pos;
			result = line + "\n";
			// After an automatic break, a newline right at the break is consumed so no empty line
			// is produced.
			if (lineEnd == -1 && pos < text.length() && text.charAt(pos) == '\n') {
				pos++;
				start++;
			}
		}
		// Every line, including the last, ends with "\n"; empty input returns an empty string.
		return result;
	}

	private void resetMarker() {
		waitTicks = 0;
		// marker must be copied before it is overwritten with -10340.
		savedMarker = phase2;
		markerReached = false;
		phase2 = -10340;
		markerReset = true;
	}

	private boolean handleTouch(int action, float x, float y, int pointerId) {
		return false;
	}

	private void clearStatus(int member) {
		unitStats[member][47] = 0;
		int[] effects = statusTimers[member];
		effects[10] = 0;
		effects[11] = 0;
		effects[4] = 0;
	}

	private void drawMenu(String[] items, int x, int y, int width, int height, boolean[] enabled) {
		drawMenuItems(items, x, y, width, height, enabled, items.length);
	}

	private void drawCursor() {
		boolean clipped = startDraw();
		// Drawn 24 left of and 12 above the current position. Source frames sit 6 pixels apart and
		// are 11 by 6 each.
		renderer.drawRegion(cursorSprite, topBarHeight + offsetX - 24, baseY + offsetY - 12, 0, cursorFrame() * 6, 11, 6);
		// endClip is called only when beginClip reported a clip.
		if (clipped) {
			consumeRedraw();
		}
	}

	// エンディングの文章を表示する
	private void showEnding(boolean wait) {
		setTitle("", "");
		// The whole 240x240 area is blackened first. Any endingType other than 0 or 1 shows an
		// empty story.
		fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
		showStory(endingType == 1
				? "\u6700\u5f8c\u307e\u3067\u904a\u3093\u3067\u3044\u305f\u3060\u304d\u3001\n\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\n\u6b21\u56de\u4f5c\u306b\u3082\u3054\u671f\u5f85\u304f\u3060\u3055\u3044\u3002\n\nSpecial Thanks!\n  \u30ad\u30e3\u30e9\u753b\u50cf\uff1aFirst Seed Material\n  \u6575\u753b\u50cf    \uff1amaterial world\n  \u5404\u7a2e\u753b\u50cf  \uff1a\u767d\u87ba\u5b50\u5c4b\n  \u97f3\u697d      \uff1aKenta Minami\n  \u97f3\u697d      \uff1a\u9b54\u738b\u9b42\n  \u52b9\u679c\u97f3    \uff1aOtoLogic\n  \u52b9\u679c\u97f3    \uff1a\u30dd\u30b1\u30c3\u30c8\u30b5\u30a6\u30f3\u30c9"
				: endingType == 0
				? "\u30b8\u30a7\u30d5\u305f\u3061\u306f\u56fd\u738b\u306e\u8a00\u8449\u306b\u7518\u3048\u3066\n\u305d\u3053\u305d\u3053\u306e\u8cc7\u6e90\u3092\u6751\u306b\u6301\u3061\u5e30\u3063\u305f\u3002\n\n\u6751\u3067\u5f85\u3063\u3066\u3044\u305f\u4eba\u304b\u3089\u306f\u3001\u306a\u305c\n\u3053\u3093\u306a\u306b\u9045\u304b\u3063\u305f\u306e\u304b\u3068\u554f\u3044\u8a70\u3081\u3089\u308c\n\u305f\u304c\u3001\u7406\u7531\u3092\u8a00\u3046\u3068\u307f\u3093\u306a\u9a5a\u3044\u305f\u3002\n\n\u305d\u3057\u3066\u3001\u6751\u3092\u5927\u304d\u304f\u3059\u3079\u304f\u8cc7\u6e90\u3092\n\u6d3b\u7528\u3057\u59cb\u3081\u305f\u3002\n\n\u307e\u3055\u306b\u305d\u306e\u3068\u304d\u3001\u30a4\u30ba\u30ea\u30fc\u306e\u6751\u3067\n\u9a5a\u304d\u306e\u51fa\u6765\u4e8b\u304c\u8d77\u304d\u3066\u3044\u305f\u3002"
				: "", wait);
	}

	// 改行を含む文字列を16ドット間隔で描画する
	private void drawLines(String text, int x, int y) {
		// y is the top of the first line; the baseline is lowered by font height minus descent.
		// Line spacing does not follow the font height.
		int lineY = y + (renderer.fontHeight() - renderer.fontDescent());
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				renderer.drawString(text.substring(start), x, lineY);
				return;
			}
			renderer.drawString(text.substring(start, end), x, lineY);
			start = end + 1;
			lineY += 16;
		}
	}

	private int weaponStat(int member) {
		return getEquipLevel(unitStats[member][35]) + countBonus(unitStats[member][35], 3);
	}

	// アイテムの装備状態を説明する文字列を返す
	private String equipStatusText(int member, int item) {
		int itemId = item & 0xfff;
		// Bits 20..27 being nonzero marks a candidate special item; the low 12 bits are the id.
		if ((0xff00000 & item) >> 20 != 0 && isSpecialItem(item)) {
			return "\n" + specialItemText(item);
		}
		if (member == 4) {
			return "";
		}
		if (countItem(member, item) > 0) {
			int[] slots = unitSlots[member];
			for (int k = 0; k < 10; k++) {
				int slot = slots[k];
				// Only the first ten slots are scanned, and bit 28 of a slot marks it as equipped.
				// Stat 37 is compared with the item with bit 28 cleared.
				if ((slot & 0xfff) == itemId && (slot & 0x10000000) != 0) {
					if (unitStats[member][37] == (0xefffffff & item) && itemCategory(item) == 3) {
						return "\u5de6\u624b\u88c5\u5099\u4e2d\u3002";
					}
					return "\u88c5\u5099\u4e2d\u3002";
				}
			}
		}
		if (isEquippable(item)) {
			return canEquip(item, member) ? "\u88c5\u5099\u53ef\u80fd\u3002" : "\u88c5\u5099\u51fa\u6765\u306a\u3044\u3002";
		}
		return "";
	}

	// アイテムを仮に適用した状態の値を求める
	private int evaluateWithTemp(int member, int item) {
		// restoreState must follow calcStat. If calcStat throws, the temporary item stays applied.
		resetSlot(member, item);
		int value = calcStat(member);
		clearSlot2(member);
		return value;
	}

	/**
	 * Right-edge-only variant used when alternateLayout is set. Its flag covers 240..263
	 * inclusive, narrower than the 240..287 used by filterTap.
	 */
	private int filterTapAlt(int x) {
		if (alternateLayout && !YushaT1.tapFilterDisabled) {
			long now = System.currentTimeMillis();
			if (now - lastCenterTapTime < 1200L) {
				return x;
			}
			boolean doubleTap = false;
			if (now - lastRightTapTimeAlt < 600L) {
				if (rightDoubleTapAlt && 220 <= x && x < 240) {
					x = 248;
				}
				if (240 <= x && x <= 263) {
					doubleTap = true;
				}
			}
			rightDoubleTapAlt = doubleTap;
			lastRightTapTimeAlt = now;
			if (24 <= x && x < 216) {
				lastCenterTapTime = now;
			}
		}
		return x;
	}

	// 条件を満たすn番目の番号を返す
	private int nthAvailable(int n, int kind) {
		// n is zero-based and only indices 1..14 are checked. 0 is returned when fewer than n+1
		// qualify, so 0 means none was found.
		int count = 0;
		for (int k = 1; k < 15; k++) {
			if (isAvailable(k, kind)) {
				if (count == n) {
					return k;
				}
				count++;
			}
		}
		return 0;
	}

	private int tableValue(int row, int value) {
		return fieldValue(value, itemTable2[row][2] >> 16, 2);
	}

	private int armorStat(int member) {
		return itemDefense(unitStats[member][36]) + countBonus(unitStats[member][36], 2);
	}

	private boolean isOutOfAction(int member) {
		// Indices at or beyond counters[5] always count as out of action, whatever their status
		// bits.
		if (counters[5] <= member) {
			return true;
		}
		return (unitStats[member][47] & 0x43) != 0;
	}

	private boolean handleMenuCommand(int command, int arg) {
		// Codes other than 597, 602 and 606 return false. 599 closes the menu but still returns
		// false.
		switch (command) {
		case 597:
			closeMenu();
			openMenu(true);
			return true;
		case 599:
			closeMenu();
			return false;
		case 602:
			openMenu(false);
			return true;
		case 606:
			openHelp();
			return true;
		default:
			return false;
		}
	}

	private void setSlot(int index, int value, boolean flag) {
		slotValues[index] = value;
		slotFlags[index] = flag;
	}

	private void onIdle() {}

	// ゲームデータを初期化する
	private void initNewGame(boolean newGamePlus) {
		playSteps = 0;
		playBattles = 0;
		playTime = 0L;
		randomSeed = randomInt(Integer.MAX_VALUE);
		// The loop bounds are fixed, so each array must be at least as long as its count here.
		for (int k = 0; k < 950; k++) {
			flags[k] = false;
		}
		for (int k = 0; k < 400; k++) {
			actorFlags[k] = false;
		}
		for (int k = 0; k < 200; k++) {
			byteData[k] = 0;
		}
		for (int k = 0; k < 300; k++) {
			areaFlags[k] = false;
		}
		for (int k = 0; k < 36; k++) {
			enabledFlags[k] = false;
		}
		for (int k = 0; k < 1500; k++) {
			eventFlags[k] = false;
		}
		for (int k = 0; k < 140; k++) {
			equipIds[k] = -1;
		}
		for (int k = 0; k < 15; k++) {
			bestRecords[k] = 0;
			slotLevels[k] = 0;
		}
		for (int k = 0; k < 30; k++) {
			flags2[k] = 0;
		}
		for (int k = 0; k < 44; k++) {
			counters[k] = 0;
		}
		enabledFlags[0] = true;
		counters[17] = areaIds[0];
		counters[5] = 3;
		storyStep = 0;
		// Set after the wipe above, so these four flags start true in every new game.
		for (int k = 291; k < 295; k++) {
			flags[k] = true;
		}
		if (newGamePlus) {
			// counters[5] is raised to 4 only for the setParty call and then put back to 3.
			// isOutOfAction treats members at or beyond counters[5] as out of action.
			counters[5] = 4;
			setParty(new int[]{0, 1, 2, 3});
			counters[5] = 3;
		}
		counters[0] = 50;
		if (!newGamePlus) {
			counters[28] = 1;
		}
		// レベルと技能値以外のステータスを消去する
		for (int member = 0; member < 4; member++) {
			for (int k = 0; k < 61; k++) {
				if (k != 14 && k != 46 && (k < 18 || k > 31)) {
					unitStats[member][k] = 0;
				}
			}
			for (int k = 0; k < 3; k++) {
				unitTimers[member][k] = 0L;
			}
		}
		for (int member = 0; member < 4; member++) {
			// Stat 46 is read before setLevel and the HP/MP calculations, and is written back
			// afterwards only in new game plus.
			int saved = unitStats[member][46];
			if (!newGamePlus) {
				unitStats[member][14] = 1;
				for (int k = 18; k <= 31; k++) {
					// Stored shifted left 8 bits; for example, a base skill of 3 becomes 768.
					unitStats[member][k] = baseSkill(k - 17, 0) << 8;
				}
			}
			setLevel(member, unitStats[member][14], true);
			unitStats[member][12] = calcMaxHp(member);
			unitStats[member][13] = calcMaxMp(member);
			unitStats[member][55] = -1;
			if (newGamePlus) {
				unitStats[member][46] = saved;
			}
			itemCounts[member] = member;
		}
		for (int member = 0; member < 4; member++) {
			for (int k = 0; k < 10; k++) {
				unitSlots[member][k] = 0;
			}
		}
		for (int k = 0; k < 600; k++) {
			itemFlags[k] = 0;
		}
		for (int k = 0; k < 100; k++) {
			timers[k] = 0L;
		}
		storageCount = 0;
		if (newGamePlus) {
			flags[303] = true;
			counters[0] = 30000;
			for (int k = 0; k < 10; k++) {
				addItem(4, 29);
			}
			for (int k = 0; k < 5; k++) {
				addItem(4, 28);
			}
		}
		recalcAll();
		// Max HP and MP are computed again because the first pass ran before the new-game-plus
		// items and recalcAll.
		for (int member = 0; member < 4; member++) {
			unitStats[member][12] = calcMaxHp(member);
			unitStats[member][13] = calcMaxMp(member);
		}
		partyDir[0] = 3;
		loadStage(14, 8, 3);
		refreshParty();
		// Set after refreshParty, so these positions and directions are the ones left in place.
		partyX[1] = 14;
		partyY[1] = 9;
		partyDir[1] = 1;
		partyX[2] = 14;
		partyY[2] = 9;
		partyDir[2] = 1;
		changeScene(3);
	}

	private boolean canAct(int member) {
		return true;
	}
}
