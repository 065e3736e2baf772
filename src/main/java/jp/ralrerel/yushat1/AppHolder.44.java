package jp.ralrerel.yushat1;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.SoundPool;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public static Painter engine;
	private byte byteMode;
	private String playerName;
	private YushaT1 game;
	private int attackPower;
	private SoundPool soundPool;
	private int repeatDelay;
	private int damageBase;
	private int messageLine;
	private boolean centered;
	private boolean dirty2;
	private int scrollOffset;
	int mode;
	private int phase;
	private boolean commFailed;
	private int originX;
	private boolean altPressed;
	private int pendingAction;
	private int originY;
	private int cursorRow;
	private boolean attackPower3;
	private int bgmVolume;
	private float scale;
	private int moveDirection;
	private float scale2;
	private boolean dirty3;
	private int directionKey;
	private String message2;
	private boolean clampEnabled;
	private int cursorColumn;
	private int holdCount2;
	private boolean hasMenuPad;
	private boolean hasSlideKey;
	private boolean confirmShown;
	private boolean blinkState;
	private boolean fadeOut;
	private boolean soundOn;
	private int menuCursor;
	private boolean blocked;
	private String statusText;
	private boolean flagStep5;
	private int menuTop;
	private boolean flipped;
	private boolean fadeEnabled;
	private int noticeTimer;
	private byte fillByte;
	private boolean animating;
	private byte bgmTrack;
	private byte difficultyByte;
	private byte dirY;
	private byte dirStep;
	private boolean paused;
	private int textWidth;
	private int bgmIndex;
	private int cellHeight;
	private boolean redrawPending;
	private int zoomPercent;
	private int battleTurn;
	private boolean canUseSkill;
	private int defaultValue;
	private int bossBattleSpeed;
	private int bonusPoints;
	private Sprite backgroundImage;
	private int baseDamage2;
	private int frameH;
	int frameCount;
	private boolean isLoaded;
	private int enemyCount;
	private int targetIndex;
	private int effectTimer;
	private int stageNumber;
	private int frameIndex;
	private boolean flagKa;
	private int messageSpeed;
	private boolean flagMa;
	private Sprite fontImage;
	private boolean flagNa;
	private boolean flagOa;
	private byte mode2;
	private int backTimer;
	private boolean blinking2;
	private int gameTime;
	private boolean flagRa;
	private int columnCount3;
	private boolean flagSa;
	private long playTime;
	private boolean flagT4;
	private boolean cancelled;
	private boolean flagU4;
	private boolean keyLocked;
	private boolean flagUa;
	private boolean surfaceReady;
	private boolean flagV4;
	private boolean flagVa;
	private boolean running;
	private boolean flagW4;
	private long lastFrameTime;
	private boolean dirtyFlag;
	private int waitFrames;
	private boolean flagX4;
	public int screenWidth;
	private boolean activeFlag;
	private boolean blink;
	private int selectedIndex;
	private boolean flagZ4;
	private Painter renderer;
	public int flags4;
	private boolean nameMessagePending;
	private int[] bestRecords = new int[15];
	private int[] slotLevels = new int[15];
	private boolean[] flags3 = new boolean[15];
	SoundClip firstOverlay = null;
	SoundClip secondOverlay = null;
	private int musicId = -1;
	private int[] partyX = new int[5];
	private int[] partyY = new int[5];
	private int[] partyDir = new int[5];
	private Sprite[] sprites;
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
	private int[] cellX;
	private int[] cellY;
	final int[][] itemSlots;
	final String[] statusLabels;
	private boolean[] hasItem;
	private boolean[] clearedA;
	private boolean[] battleEventFlags;
	private long[] timestamps;
	private int[] enemyIds;
	private int[] enemyHp;
	private int[] enemyMaxHp;
	private int[] enemyStates;
	private int[] dropItems;
	private String[] iconTexts;
	private int[] configStatus;
	private int phase2;
	private String[] choiceLabels;

	/**
	 * The file is read strictly in sequence, so the order and count of every read is the record
	 * layout; dropping or reordering one read shifts every later field. Any exception, including a
	 * short file, stops the load midway: fields already read keep the new values and the rest keep
	 * what they had.
	 */
	private void loadSaveData() {
		DataInputStream is = null;
		try {
			int i = 0;
			is = DataStore.readDataFile("0", 0);
			fillByte = is.readByte();
			bgmTrack = is.readByte();
			difficultyByte = is.readByte();
			dirY = is.readByte();
			activeFlag = is.readBoolean();
			dirtyFlag = is.readBoolean();
			flagOa = is.readBoolean();
			mode2 = is.readByte();
			flagNa = is.readBoolean();
			flagMa = is.readBoolean();
			cancelled = is.readBoolean();
			blinking2 = is.readBoolean();
			flagRa = is.readBoolean();
			flagSa = is.readBoolean();
			flagKa = is.readBoolean();
			dirStep = is.readByte();
			flagT4 = is.readBoolean();
			flagU4 = is.readBoolean();
			flagV4 = is.readBoolean();
			flagW4 = is.readBoolean();
			flagX4 = is.readBoolean();
			byteMode = is.readByte();
			blink = is.readBoolean();
			flagZ4 = is.readBoolean();
			// Each of these reads still consumes one byte even though only the last value
			// survives; they keep the following fields aligned.
			dirtyFlag = is.readBoolean();
			dirtyFlag = is.readBoolean();
			dirtyFlag = is.readBoolean();
			dirtyFlag = is.readBoolean();

			bgmIndex = is.readInt();
			cellHeight = is.readInt();
			zoomPercent = is.readInt();
			defaultValue = is.readInt();
			bonusPoints = is.readInt();
			baseDamage2 = is.readInt();
			bossBattleSpeed = is.readInt();
			frameH = is.readInt();
			gameTime = is.readInt();
			columnCount3 = is.readInt();
			playTime = is.readLong();

			// Four ints are consumed here and only the last lands in textWidth, which a later read
			// overwrites again.
			textWidth = is.readInt();
			textWidth = is.readInt();
			textWidth = is.readInt();
			textWidth = is.readInt();

			for (int j = 0; j < 950; j++) {
				flags[j] = is.readBoolean();
			}
			for (int j = 0; j < 400; j++) {
				actorFlags[j] = is.readBoolean();
			}
			for (int j = 0; j < 200; j++) {
				byteData[j] = is.readByte();
			}
			for (int j = 0; j < 300; j++) {
				areaFlags[j] = is.readBoolean();
			}
			for (int j = 0; j < 36; j++) {
				enabledFlags[j] = is.readBoolean();
			}
			for (int j = 0; j < 140; j++) {
				equipIds[j] = is.readInt();
			}
			for (int j = 0; j < 1500; j++) {
				eventFlags[j] = is.readBoolean();
			}
			for (int j = 0; j < 30; j++) {
				flags2[j] = is.readInt();
			}
			for (int j = 0; j < 100; j++) {
				counters[j] = is.readInt();
			}
			// Each of the four unit records is 3 longs, then 150 + 10 ints, then one item count:
			// 24 + 161 * 4 = 668 bytes.
			for (int j = 0; j < 4; ++j) {
				for (int k = 0; k < 3; ++k) {
					unitTimers[j][k] = is.readLong();
				}
				for (int k = 0; k < 150; ++k) {
					unitStats[j][k] = is.readInt();
				}
				for (int k = 0; k < 10; ++k) {
					unitSlots[j][k] = is.readInt();
				}
				itemCounts[j] = is.readInt();
			}
			for (int j = 0; j < 600; j++) {
				itemFlags[j] = is.readInt();
			}
			for (int j = 0; j < 100; j++) {
				timers[j] = is.readLong();
			}
			partyDir[0] = is.readInt();
			partyX[0] = is.readInt();
			partyY[0] = is.readInt();
			phase = is.readInt();
			flagUa = is.readBoolean();
			flagVa = is.readBoolean();
			dirtyFlag = is.readBoolean();
			dirtyFlag = is.readBoolean();
			for (int j = 0; j < 15; j++) {
				bestRecords[j] = is.readInt();
				slotLevels[j] = is.readInt();
			}
			for (int j = 0; j < 15; j++) {
				flags3[j] = is.readBoolean();
			}
			playerName = is.readUTF();
			attackPower = is.readInt();
			textWidth = is.readInt();
			pendingAction = is.readInt();
			bgmVolume = is.readInt();
			for (; i < 20; i++) {
				choiceLabels[i] = is.readUTF();
			}
			// The final string is read and discarded.
			is.readUTF();
			is.close();
		} catch (Exception e) {
			// If opening the file failed, is is still null; the inner catch absorbs whatever close
			// then throws.
			try {
				is.close();
			} catch (Exception ex) {}
		}
	}

	// Converts accumulated stat points of each party member into items
	private void redeemStatBooks() {
		startAction(0);
		boolean found = false;
		for (int member = 0; member < counters[5]; member++) {
			for (int stat = 0; stat < 6; stat++) {
				int[] stats = unitStats[member];
				int[] slot = itemSlots[stat];
				// Integer division: a stat of 25 against a divisor of 10 yields 2 items. Only
				// members below counters[5] are visited.
				int count = stats[slot[0]] / getMaxValue(slot[1]);
				if (count > 0) {
					String s = getSlotName(member) + "は" + statusLabels[stat] + "が " + unitStats[member][itemSlots[stat][0]]
							+ " 下がった！\n";
					drawMessage(s + getDisplayName(itemSlots[stat][1]) + "を " + count + "個手に入れた！\n", true);
					drawPlayer();
					refreshMessage();
					startAction(0);
					int[] memberStats = unitStats[member];
					int[] statSlot = itemSlots[stat];
					int index = statSlot[0];
					// The stat's value is taken off the entry six places before it, then the stat
					// itself is zeroed.
					memberStats[index - 6] -= memberStats[index];
					memberStats[statSlot[0]] = 0;
					queueCommands(statSlot[1], count);
					found = true;
				}
			}
		}
		drawMessage(found ? "以上でご要望への対応は完了です。"
				: "おや、誰も書を使っておられないようですよ。",
				true);
		refreshMessage();
	}

	private void showStatusMessage() {
		phase2 = 12;
		drawLabel(isFeatureEnabled() ? "" : "ｾｰﾌﾞ", "ﾒﾆｭｰ");
	}

	/**
	 * A bound of zero or less returns 0 without advancing the generator, so no value of the
	 * sequence is consumed.
	 */
	int randomBelow(int bound) {
		if (bound <= 0) {
			return 0;
		}
		return nextRandom() % bound;
	}

	boolean rollPercent(int percent) {
		// The roll is 0..99, so 0 or less never succeeds and 100 or more always does.
		return randomBelow(100) < percent;
	}

	/**
	 * Both ends are included: randomRange(3, 5) is randomBelow(3) + 3, giving 3, 4 or 5.
	 */
	int randomRange(int minInclusive, int maxInclusive) {
		return randomBelow(maxInclusive - minInclusive + 1) + minInclusive;
	}

	public int getInitialOrientation() {
		loadConfig();
		Configuration config = getResources().getConfiguration();
		// A screenWidth of 0 means the orientation is not yet decided. Every branch below sets it
		// nonzero, and onStartup runs only on that first decision.
		boolean rotated = false;
		if (screenWidth == 0) {
			rotated = true;
		}
		if (screenWidth == 0 && YushaT1.isTablet && !YushaT1.isEmulator) {
			Log.i("MyTrace", "Orient: ORIENT_YOKO (Emulator)");
			screenWidth = 1;
		}
		if ((config.keyboard == Configuration.KEYBOARD_QWERTY && !YushaT1.isEmulator) || KeyCharacterMap.deviceHasKey(108)) {
			if (screenWidth == 0) {
				Log.i("MyTrace", "Orient: ORIENT_YOKO (Key)");
				screenWidth = 1;
			}
		} else if (config.keyboard == Configuration.KEYBOARD_12KEY) {
			altPressed = true;
			if (screenWidth == 0) {
				screenWidth = 1;
				if (config.navigation == Configuration.NAVIGATION_DPAD) {
					flags4 |= 0x200;
					screenWidth = 2;
				}
				Log.i("MyTrace", "Orient: ANDROID_SCREEN_MUKI (10-Key)");
			}
		} else {
			if (screenWidth == 0) {
				screenWidth = 1;
				Log.i("MyTrace", "Orient: ANDROID_SCREEN_MUKI (Default)");
			}
		}
		// Bit 0x200 survives only with a 12-key keypad, and bit 0x100 always clears it.
		if ((flags4 & 0x200) != 0 && !altPressed) {
			flags4 &= ~0x200;
		}
		if ((flags4 & 0x100) != 0) {
			flags4 &= ~0x200;
		}
		resetLayout();
		if (rotated) {
			onStartup();
		}
		// Bits are only ORed in, never cleared. screenWidth sits from bit 16, so a value of 2 adds
		// 0x20000.
		configStatus[0] |= (flags4 & 0xfe0);
		configStatus[0] |= (screenWidth << 16);
		Log.i("MyTrace", "andConfigSts = " + flags4 + " andConfigOrient = " + screenWidth + " conteConfigOrient[0] = " + configStatus[0]);
		updateDaily();
		return screenWidth;
	}

	/**
	 * Blocks while the game is stopped, polling every 500 ms. After 172800 polls (172800 * 0.5 s =
	 * 86400 s of waiting) the game is reset instead of resumed.
	 */
	public void render() {
		int i = 0;
		while (YushaT1.stopped) {
			int next = i + 1;
			if (i >= 172800) {
				resetGame();
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (Exception ignored) {}
			i = next;
		}
	}

	/**
	 * Phase -4 always allows a purchase. Any other phase needs attackPower3 unset and phase2 at 0
	 * or -10399.
	 */
	public boolean canPurchase() {
		if (phase2 != -4) {
			if (attackPower3) {
				return false;
			}
			if (phase2 != -10399 && phase2 != 0) {
				return false;
			}
		}
		return true;
	}

	public void setItemState(String productId, boolean success, boolean restore) {
		Log.i("MyTrace", "sendPurchaseEnd is called. item=" + productId + " success=" + success + " restore=" + restore);
		// A failed purchase changes state only while phase2 is 9; phase 10 makes pollInput show
		// message2.
		if (!success) {
			if (phase2 == 9) {
				phase2 = 10;
				message2 = "キャンセルされました。";
				dirty3 = true;
			}
			return;
		}
		applyUnlock(productId);
	}

	public void setPurchasesRestored(boolean success) {
		Log.i("MyTrace", "sendPurchaseRestore is called. success=" + success);
		frameIndex = 2;
		if (attackPower3) {
			synchronized (LockHolder.lock) {
				engine.beginDraw();
				iconTexts[indexOfLevel(5)] = getRunStateText();
				updateSlot(indexOfLevel(5) + 7, false);
				engine.endDraw();
			}
		}
	}

	public void resumeGame() {
		// With hasItem[1] set and phase -4, this returns before the sound reset and before
		// backTimer and confirmShown are updated.
		if (hasItem[1]) {
			engine.reset(3);
			if (phase2 == -4) {
				return;
			}
			resetAnimations();
		}
		initSound();
		backTimer = 0;
		confirmShown = phase2 != -4 && canUseSkill;
	}

	public void suspendGame() {
		// Either overlay may be unset.
		if (firstOverlay != null) {
			firstOverlay.pause();
		}
		if (secondOverlay != null) {
			secondOverlay.pause();
		}
		releaseSound();
	}

	/**
	 * A new array is built on every call, so a caller may change it freely.
	 */
	final int[] getItemIds() {
		boolean unlocked = flags[302];
		return new int[]{107, 108, 109, 110, 111, 112, 113, 114, 115, 116};
	}

	public void attachActivity(YushaT1 game) {
		this.game = game;
	}

	public void setScreenSize(int orient, int width, int height) {
		Log.i("MyTrace", "orient = " + orient + " width = " + width + " height = " + height);
		clampEnabled = (orient != 1);
		// hasSlideKey and fadeOut exclude each other. With orient 1 neither is set and flipped is
		// always true.
		hasSlideKey = clampEnabled && (flags4 & 0x200) != 0;
		fadeOut = !hasSlideKey && clampEnabled && (flags4 & 0x100) != 0;
		hasMenuPad = clampEnabled && !fadeOut && (flags4 & 0x80) != 0;
		flipped = !hasSlideKey && (orient == 1 || fadeOut || clampEnabled && !fadeOut && !blocked && (flags4 & 0x400) == 0);

		scale = (float)width;
		scale2 = (float)height;
	}

	public void onKeyEvent(int act, int key) {
		// Cleared before dispatch because handleRepeat may set it; only a set flag triggers the
		// redraw below.
		dirty2 = false;

		switch (act) {
		case 0:
			dirty2 = true;
			holdCount2 = 0;
			// Numeric keypad keys mapped to directions
			switch(key) {
			case 10:
				key = 2;
				break;
			case 12:
				key = 4;
				break;
			case 13:
				key = 1;
				break;
			case 14:
				key = 5;
				break;
			case 16:
				key = 3;
				break;
			}
			directionKey = key;
			onTick(key);
			break;
		case 1:
			if (nameMessagePending) {
				nameMessagePending = false;
				showMessageAt(playerName, 0);
			}
			break;
		case 2:
			handleRepeat(key);
			break;
		case 3:
			dirty2 = true;
			break;
		}

		if (dirty2) {
			pollInput();
			dirty3 = false;
		}
	   	return;
	}

	public boolean isTabletAts() {
		return YushaT1.isTablet && !clampEnabled;
	}

	public void onSettingsResult(int requestCode, String text) {
		// Request code 1 or empty text only redraws the status. A code other than 1 or 2 with
		// non-empty text does nothing.
		if (requestCode != 1 && !"".equals(text)) {
			if (requestCode == 2) {
				text = text.trim();
				playerName = firstLine(text, 48);

				showStatusMessage();
				pollInput();

				phase2 = 24;
				startDraw();
				showNotice("設定しました。");
				closeIfOpen(500);
			}
			return;
		}
		showStatusMessage();
		pollInput();
	}

	public void pollInput() {
		startDraw();
		renderer.setFontSize(12);
		switch (phase2) {
		case -2:
			fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
			if (!isReady(true) && commFailed) {
				fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
				drawCenteredLabel("通信に失敗しました。\n更新情報取得の為、通信を許可して\n下さい。この通信は数ヶ月に1回のみ" +
						"\n発生します。", 76, Color.rgb(255, 255, 255));
				phase2 = -3;
				break;
			}
			fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
			onIdle2();
			damageBase = 0;
			consumeRedraw();
			startDraw();
			phase2 = 0;
			// falls through to the title screen
		case 0:
			drawLabel("♪" + bgmIndex, "終了");
			showTitleScreen();
			break;
		case 1:
			showStageIntro();
			break;
		case 2:
			showAbout();
			break;
		case 4:
			drawRecordScreen();
			break;
		case 5:
			drawLabel("", "戻る");
			showPopupMessage("ネット記録を参照/登録しますか？", centered);
			break;
		case 6:
			drawLabel("", "戻る");
			drawFreeVersionEnd();
			break;
		case 7:
			drawLabel("", "戻る");
			drawCommandMenu();
			break;
		case 8:
			showPurchaseDialog();
			break;
		case 10:
			showNotice(message2);
			break;
		default:
			ds_GraphicChange();
			break;
		}
		consumeRedraw();
		// Each of these one-shot requests is cleared before it is acted on, so it runs once per
		// pollInput.
		if (flagStep5) {
			flagStep5 = false;
			flipFrame(moveDirection);
		}
		if (fadeEnabled) {
			fadeEnabled = false;
			drawFrame(moveDirection);
		}
		if (animating) {
			animating = false;
			// Direction codes 1 and 3 move originY and codes 2 and 4 move originX, one step each.
			switch (moveDirection) {
				case 1:
					originY--;
					break;
				case 2:
					originX++;
					break;
				case 3:
					originY++;
					break;
				case 4:
					originX--;
					break;
			}
		}
	}

	public void handleRepeat(int key) {
		if (key != 1) {
			onTick2(key);
		} else {
			if (repeatDelay > 0) {
				repeatDelay--;
			}
			if (canAdvanceScene()) {
				if (directionKey != 2 && directionKey != 3 && directionKey != 4 && directionKey != 5) {
					return;
				}
				int mask = adjustFlags();
				int direction = directionKey;
				// Shift binds tighter than &, so this tests the bit for the direction. A blocked
				// direction also restarts the hold count.
				if ((mask & 1 << direction) == 0) {
					holdCount2 = 0;
					return;
				}
				holdCount2++;
				// A held key fires on the third call and then on every call from the fifth on;
				// calls 1, 2 and 4 do nothing.
				if (holdCount2 != 3 && holdCount2 < 5) {
					return;
				}
				onTick(direction);
			} else {
				// The blink toggles only when the counter was 0, 5, 10 and so on, one call in
				// five.
				if (damageBase++ % 5 != 0) {
					return;
				}
				blinkState ^= true;
				if (phase2 != 0 && phase2 != 19) {
					return;
				}
			}
			dirty2 = true;
		}
	}

	public void pressKey(int key) {
		int overlay = remapMenuIndex(key);
		// Reset even for keys that map to no index.
		lastFrameTime = 0;
		if (overlay == -1) {
			return;
		}
		// One bit per index, so indexes from remapMenuIndex must stay below 32.
		backTimer |= (1 << overlay);
		clearedA[overlay] = true;
	}

	void setSeedAbs(int seed) {
		// Negating Integer.MIN_VALUE overflows back to itself, so that seed stays negative.
		mode = seed < 0 ? seed * -1 : seed;
	}

	public void releaseKey(int key) {
		int overlay = remapMenuIndex(key);
		if (overlay == -1) {
			return;
		}
		backTimer &= ~(1 << overlay);
		battleEventFlags[overlay] = true;
	}

	public void repeatKey(int key) {
		pressKey(key);
		setKeyRepeat(key);
	}

	public void setKeyRepeat(int key) {
		int overlay = remapMenuIndex(key);
		if (overlay == -1) {
			return;
		}
		// The key counts as repeating until 100 ms from now.
		long timeout = System.currentTimeMillis() + 100;
		timestamps[overlay] = timeout;
	}

	void drawTile(int x, int y, int tile) {
		drawTilePart(x, y, tile, -1);
	}

	// part 4..7 draws one 10x10 quarter of the 20x20 tile, anything else the whole tile
	void drawTilePart(int x, int y, int tile, int part) {
		int col;
		int row;
		// From tile 144 the 12-column grid restarts at zero in the sheet chosen by pickBackground.
		// Tile 150 maps to column 6, row 0, source x 120.
		if (tile >= 144) {
			int local = tile - 144;
			col = local % 12;
			row = local / 12;
		} else {
			col = tile % 12;
			row = tile / 12;
		}
		int srcX;
		int srcY;
		int w;
		int h;
		// Tile 30 is column 6, row 2. Part 7 copies the 10x10 block at (130, 50) and draws it 10
		// pixels right and down.
		switch (part) {
		case 4:
			srcX = col * 20;
			srcY = row * 20;
			w = 10;
			h = 10;
			break;
		case 5:
			srcX = col * 20 + 10;
			srcY = row * 20;
			x += 10;
			w = 10;
			h = 10;
			break;
		case 6:
			srcX = col * 20;
			srcY = row * 20 + 10;
			y += 10;
			w = 10;
			h = 10;
			break;
		case 7:
			srcX = col * 20 + 10;
			srcY = row * 20 + 10;
			x += 10;
			y += 10;
			w = 10;
			h = 10;
			break;
		default:
			srcX = col * 20;
			srcY = row * 20;
			w = 20;
			h = 20;
			break;
		}
		renderer.drawRegion(getTileSheet(tile), x, y, srcX, srcY, w, h);
	}

	public void resetAnimations() {
		clearSlot(1);
		markDone(1);
		clearSlot(0);
		markDone(0);
		int music = this.musicId;
		if (music != -1 && soundOn) {
			playMusicFor(music);
		}
	}

	// Linear congruential generator
	int nextRandom() {
		// Java int arithmetic wraps modulo 2^32, so the overflow here is the generator's modulus.
		// The mask drops the sign bit and the shift keeps bits 4..30, giving 0 to 2^27-1. From
		// mode 0 the next call returns 12345 >> 4 = 771.
		mode = mode * 1103515245 + 12345;
		return (mode & 0x7fffffff) >> 4;
	}
}
