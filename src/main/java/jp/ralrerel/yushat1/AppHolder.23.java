package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	public static Painter engine;
	private boolean autoMode;
	public int actionCount;
	private int menuIndex;
	private int shopIndex;
	private int cursorY;
	private int drawMode;
	private int dialogY;
	private boolean fuck;
	private boolean refreshRequested;
	private int fieldWidth;
	private int gauge;
	private boolean drawingOverlay;
	private int itemCount;
	private int scrollX;
	private int stepCount;
	private int gridCell;
	private int scrollY;
	private int lastIndex;
	private float scaleFactor;
	private boolean gridTouched;
	private boolean paused;
	private int pageIndex;
	private boolean inputLocked;
	private int canAct;
	private int netRecord;
	private String currentTitle;
	private boolean soundOn;
	private int updateCount;
	private Sprite background;
	private int markIndex;
	private int cursorX;
	private int posX;
	private long lastTime;
	private int combo;
	private boolean hasMusic;
	private byte eventIndex;
	private boolean zoomed;
	private boolean initialized;
	private int bgmIndex;
	private boolean blink;
	private int cellHeight;
	private boolean started;
	private boolean changed;
	private int colorIndex;
	private int delayTicks;
	private int originX;
	private boolean finished;
	private int originY;
	int frame;
	private boolean gameOver;
	private boolean holding;
	private int handIndex;
	private int itemIndex;
	private int iconIndex;
	private int infoIndex;
	private boolean inMenu;
	private Sprite currentSprite;
	private boolean itemMode;
	private int depth;
	private boolean jumping;
	private boolean joined;
	private int intCached;
	private boolean bossFlag;
	private int frameIndex;
	private boolean isChapter2;
	private String lastMessage;
	private boolean buttonPressed;
	private boolean cheatEntered;
	private int moveCount;
	private boolean isBattleEnd;
	private int playerIndex;
	private int resultCode;
	private volatile boolean running2;
	private int stageNumber;
	private boolean saving;
	private boolean updating;
	private boolean vibration;
	private boolean viewReady;
	private boolean victory;
	private boolean exitRequested;
	private Painter renderer;
	public int flags4;
	private final int[] itemCounts3 = new int[] { 2592, 0, 0, 0, 49215, 49183, 64704, 32768, 510, 8191, 8191, 65472, 960, 1505, 1852, 2015 };
	final int[] keyCodes = new int[] { 3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22 };
	private int bestRecords[] = new int[15];
	private boolean flags3[] = new boolean[15];
	private int slotValues[] = new int[3];
	// true where a higher value is the better record
	private boolean score[] = new boolean[] { false, false, false, true, true };
	/**
	 * Unit suffix shown after each record value, indexed like score.
	 */
	private final String[] labels = new String[] { "T", "T", "T", "回", "回" };
	private int soundId = -1;
	private int[] baseValues;
	private Sprite[] sprites;
	private int[][] animFrames;
	private boolean[] flags;
	private int[] counters;
	private int[][] unitStats;
	private int[] partyClasses;
	private int[] extraValues;
	private int[] levelValues;
	private int[] expValues;
	private int[] itemStock;
	private int[] itemIds;
	private final String[] labels2;
	private int menuState;
	final int[][] itemSlots2;
	private StringBuffer logBuffer2;
	private int frameCount;
	private int[] touchButtons;
	private int[] touchKeys;
	private int[] enemyValues;
	private int[] damageValues;
	private boolean[] deadFlags;
	private int[] bonusValues;
	private String[] optionLabels;
	private String[] optionTitles;
	private int[] optionIds;
	private int phase2;

	private void runStateMachine(int key)
	{
		// the two soft keys trade places in this mode
		if (isBattleEnd)
		{
			key = key == 6 ? 7 : key == 7 ? 6 : key;
		}
		switch (phase2)
		{
		case 0:
			switch (key)
			{
			case 1:
				startAction(0);
				switch (lastIndex)
				{
				case 0:
					if (isChapter2)
						phase2 = 1;
					else
					{
						depth = 0;
						phase2 = 11;
					}
					break;

				case 1:
					if (eventIndex < 1 && flags[720] && flags[731])
						phase2 = 6;
					else
						showSplashMessage();
					break;

				case 2:
					phase2 = 4;
					break;

				case 3:
					phase2 = 7;
					break;

				case 4:
					openUrl("http://publisher.example/app/rpg.phtml");
					break;

				case 5:
					openUrl("http://publisher.example/");
					break;

				}
				break;

			case 2:
				// Entry 1 is skipped until isChapter2 is set; with two or more entries the loop
				// always stops on another index.
				do
					lastIndex = lastIndex > 0 ? lastIndex - 1 : labels2.length - 1;
				while (!isChapter2 && lastIndex == 1);
				intCached = -1;
				break;

			case 3:
				do
					lastIndex = lastIndex < labels2.length - 1 ? lastIndex + 1 : 0;
				while (!isChapter2 && lastIndex == 1);
				intCached = -1;
				break;

			// hidden key sequence 4, 4, 5, 5, 4, 5; any other key breaks it for good
			case 4:
				// Keys 2 and 3 also set intCached to -1, so moving the cursor ends the sequence,
				// while key 1 leaves it as it is.
				if (intCached == -1) ; else if (intCached == 0 || intCached == 1 || intCached == 4)
					intCached++;
				else
					intCached = -1;
				break;

			case 5:
				if (intCached == -1) ; else if (intCached == 2 || intCached == 3)
					intCached++;
				else if (intCached == 5)
					cheatEntered = true;
				else
					intCached = -1;
				break;

			case 6:
				// bgmIndex cycles 0 to 5 and wraps from 5 to 0; cellHeight follows it, and both
				// are saved at once.
				bgmIndex = bgmIndex >= 5 ? 0 : bgmIndex + 1;
				cellHeight = bgmIndex;
				saveGame();
				soundId = -1;
				startAction(0);
				break;

			case 7:
				shutdown();
				break;

			}
			break;

		case 1:
			switch (key)
			{
			case 6:
				depth = 0;
				phase2 = 11;
				break;

			case 7:
				phase2 = 0;
				break;

			}
			break;

		case 2:
			switch (key)
			{
			case 6:
				openUrl("http://android.publisher.example/au/?r=spass&app=Kenshi");
				break;

			case 7:
				phase2 = 0;
				break;

			}
			break;

		case 6:
			if (key == 7)
				phase2 = 0;
			break;

		case 7:
			switch (key)
			{
			case 2:
				// Only two shop entries, 0 and 1, wrap into each other.
				shopIndex = shopIndex > 0 ? shopIndex - 1 : 1;
				break;

			case 3:
				shopIndex = shopIndex < 1 ? shopIndex + 1 : 0;
				break;

			case 1:
				if (isEnabledState(shopIndex))
				{
					// While a pending item waits to be received, no purchase can start.
					if (counters[3] != 0)
					{
						startDraw();
						showText("既に受け取れるアイテムがあるので、\n先にアイテムを受け取ってください。");
						consumeRedraw();
						refreshMessage();
					}
					else if (!flags3[shopIndex])
					{
						// The confirm prompt always opens with "no" selected; keys 4 and 5 toggle
						// it.
						fuck = false;
						phase2 = 8;
					}
					else
					{
						if (flags3[0]) eventIndex = 1;
						startDraw();
						showText("既に購入/解放または\n受け取り済です。");
						consumeRedraw();
						refreshMessage();
					}
				}
				break;

			case 7:
				phase2 = 0;
				break;

			}
			break;

		case 8:
			switch (key)
			{
			case 1:
				// Buys only when "yes" is chosen; otherwise it goes back to the shop list.
				if (fuck) buyProduct(shopIndex);
				else
					phase2 = 7;
				break;

			case 4:
			case 5:
				fuck = !fuck;
				break;

			case 6:
			case 7:
				phase2 = 7;
				break;

			}
			break;

		case 4:
			switch (key)
			{
			case 6:
				// A record of 0 counts as none, so there is nothing to submit.
				if (bestRecords[menuIndex] != 0)
				{
					fuck = false;
					phase2 = 5;
				}
				break;

			case 2:
				// Wraps from the first entry to the last: 0 becomes skillNames.length - 1.
				menuIndex = (menuIndex > 0 ? menuIndex : skillNames.length) - 1;
				break;

			case 3:
				menuIndex = menuIndex < skillNames.length - 1 ? menuIndex + 1 : 0;
				break;

			case 7:
				phase2 = 0;
				break;

			}
			break;

		case 5:
			switch (key)
			{
			case 1:

				if (fuck)
				{
					// menuState stays 0 for the whole blocking network call and goes back to -1
					// only after the result text is shown.
					menuState = 0;
					startDraw();
					showText("通信中…");
					consumeRedraw();
					boolean ok = submitScore(bestRecords[menuIndex], menuIndex);
					startDraw();
					String result;
					if (!ok)
						result = "通信に失敗しました。\n時間をおいてから、試してください。\nバージョンアップが必要な\n可能性もあります。";
					else if (netRecord == -1)
						result = "ネット記録は、ありませんでした！\n" + formatValue(bestRecords[menuIndex], menuIndex)
								+ labels[menuIndex] + "の記録を登録しました！";
					else if (netRecord <= bestRecords[menuIndex] && !score[menuIndex] || netRecord >= bestRecords[menuIndex] && score[menuIndex])
						result = "ネット記録は、" + formatValue(netRecord, menuIndex) + labels[menuIndex] + "でした！\n"
								+ "ネット記録平均は、" + formatScore(currentTitle, menuIndex) + "です。";
					else
						result = "ネット記録は、" + formatValue(netRecord, menuIndex) + labels[menuIndex] + "でした！\n"
								+ formatValue(bestRecords[menuIndex], menuIndex) + labels[menuIndex] + "の記録を登録しました！\n"
								+ "ネット記録平均は、" + formatScore(currentTitle, menuIndex) + "です。";
					showText(result);
					consumeRedraw();
					refreshMessage();
					menuState = -1;
				}
				phase2 = 4;
				break;

			case 4:
			case 5:
				fuck = !fuck;
				break;

			case 6:
			case 7:
				phase2 = 4;
				break;

			}
			break;

		case 10:
			// Any key returns to the shop list.
			phase2 = 7;
			break;

		default:
			if (!inputLocked)
			{
				switch (phase2)
				{
				case 11:
					if (key != 1) break;
					renderer.beginDraw();
					showIntro(true);
					renderer.endDraw();
					sleepFor(300);
					depth++;
					// Depth was reset to 0 when entering phase 11, so one confirm press starts the
					// game.
					if (depth >= 1) initNewGame(flags[300] && isChapter2);
					return;

				case 12:
					handleAction(key);
					return;

				case 14:
					handleKey(key);
					return;

				case 16:
				case 18:
					handleCommand(key);
					return;

				case 19:
					moveCursor(key);
					return;

				case 20:
					handleKey2(key);
					return;

				case 21:
					handleKeyAction(key);
					return;

				case 23:
					if (key != 1) break;
					renderer.beginDraw();
					showEnding(true);
					renderer.endDraw();
					sleepFor(300);
					depth++;
					// The second confirm press ends the ending, unlocks chapter 2 and puts the
					// cursor on the entry that was hidden until now.
					if (depth >= 2)
					{
						isChapter2 = true;
						saveGame();
						lastIndex = 1;
						phase2 = 0;
					}
					return;

				case 24:
					showStatusMessage();
					return;

				case 25:
					switch (key)
					{
					case 4:
					case 5:
						dialogY ^= 1;
						break;

					case 7:
						showStatusMessage();
						break;

					}
					return;

				default:
					return;
				}
			}
			// An inner break (key other than 1 in phases 11 or 23) lands here as well as a locked
			// input, so both clear refreshRequested; every handled phase returns before this line.
			refreshRequested = false;
			break;
		}
	}

	private void applyOption(int index)
	{
		switch (optionIds[index])
		{
		case 0:
			// Each toggle flips its bit and then rebuilds the label, so the label shows the new
			// state.
			flags4 ^= 1;
			frameCount = 0;
			optionLabels[index] = flagText();
			drawClock((flags4 & 1) != 0);
			break;

		case 1:
			flags4 ^= 4;
			optionLabels[index] = getSideLabel();
			break;

		case 2:
			actionCount ^= 1;
			optionLabels[index] = getOrientationLabel();
			break;

		case 3:
			flags4 ^= 0x1000;
			optionLabels[index] = getDisplayMode();
			break;

		case 4:
			running2 = true;
			break;

		case 5:
			// Runs at most once while frameIndex is 0.
			if (frameIndex == 0)
			{
				frameIndex++;
				saveRecordName();
			}
			break;

		case 6:
			openUrl("https://publisher.example/privacy.phtml?app=YushaT1");
			break;
		}
	}

	private void selectSkillAt(int x, int y, int pointerId)
	{
		if (bossFlag) return;
		touchButtons[pointerId] = -1;
		gridCell = -1;
		markIndex = -1;
		// The slot is reset to -1 first, so a miss leaves -1 rather than the previous button.
		if ((touchButtons[pointerId] = findHitAt(x, y, pointerId)) != -1)
		{
			markUnit(touchButtons[pointerId], pointerId, true);
			buttonPressed = true;
			engine.beginDraw();
			applyMenuKey(touchButtons[pointerId], true);
			engine.endDraw();
			switch (touchButtons[pointerId])
			{
			case 18:
			case 20:
				touchKeys[pointerId] = 8;
				break;

			case 14:
			case 13:
			case 15:
			case 16:
				touchKeys[pointerId] = 8;
				break;

			// Buttons 31 to 34 press two keys; touchKeys keeps only the second, so only that one
			// is tracked for this pointer.
			case 31:
				pressKey(4);
				touchKeys[pointerId] = 2;
				pressKey(touchKeys[pointerId]);
				break;

			case 32:
				pressKey(5);
				touchKeys[pointerId] = 2;
				pressKey(touchKeys[pointerId]);
				break;

			case 33:
				pressKey(4);
				touchKeys[pointerId] = 3;
				pressKey(touchKeys[pointerId]);
				break;
			case 34:
				pressKey(5);
				touchKeys[pointerId] = 3;
				pressKey(touchKeys[pointerId]);
				break;

			default:
				touchKeys[pointerId] = mapStatusIndex(touchButtons[pointerId]);
				pressKey(touchKeys[pointerId]);
				break;
			}
		}
		// Grid cells and marks react only to the first pointer.
		if (pointerId != 0) return;
		if ((gridCell = findGridCell(x, y)) != -1)
		{
			setSelectedValue(gridCell);
			gridTouched = true;
		}
		if ((markIndex = findMarkAt(x, y, true)) != -1)
		{
			engine.beginDraw();
			setCursorMark(markIndex, true);
			engine.endDraw();
			switch (markIndex)
			{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				onMarkTouched(markIndex);
				break;

			}
		}
	}

	private void markThreat(int targetIdx, boolean isEnemy)
	{
		if (isUnitImmune(targetIdx, isEnemy)) return;

		// A combo of 2 or more tries a capture without a helper entry; on success it resets the
		// combo and clears bit 8 on every active entry.
		if (combo >= 2 && tryCaptureTarget(targetIdx, -1, 6, 0))
		{
			combo = 0;
			for (int i = 0; i < counters[5]; i++)
			{
				itemIds[i] &= ~8;
			}
			return;
		}

		for (int j = 0; j < counters[5]; j++)
		{
			// The || tries kind 8 first and kind 7 only if 8 fails; the first success marks the
			// target with bit 16 and ends the scan.
			if ((itemIds[j] & 4) != 0 && (tryCaptureTarget(targetIdx, j, 8, 4) || tryCaptureTarget(targetIdx, j, 7, 4)))
			{
				itemIds[targetIdx] |= 16;
				return;
			}
			if ((itemIds[j] & 8) != 0 && tryCaptureTarget(targetIdx, j, 5, 8))
			{
				itemIds[targetIdx] |= 16;
				return;
			}
		}
	}

	private void drawPartyList(int y)
	{
		String parties[] = new String[] { "P1", "P2", "P3", "P4" };
		String names[] = new String[] { "\u3000\u3000\u3000", "\u3000\u3000\u3000", "\u3000\u3000\u3000", "\u3000\u3000\u3000" };
		// canAct must not exceed 4; slots beyond it keep three full-width spaces, so empty names
		// still take up width.
		for (int i = 0; i < canAct; i++)
			names[i] = getClassName(partyClasses[i]);
		drawLabels(parties, 4, 96, y);
		// The flag is on only for the name column.
		drawingOverlay = true;
		drawLabels(names, 76, 96, -1);
		drawingOverlay = false;
	}

	private void drawLabelText(int side, String text, int x, int y, int width, int height, boolean pushed)
	{
		if (text == null) return;
		if (isTabletAts()) engine.setFontSize(10);

		measureTextLines(text);
		engine.getTextSize();

		Sprite spr = getSprite(side);
		int yy = y;
		// sides 0 to 3 follow the scrolled layout when it is on
		if (hasMusic) switch (side)
		{
		case 0:
			x = originX + getOffset(14) - scrollX;
			yy = originY + getOffset(4) - scrollY;
			break;

		case 1:
			x = originX + getOffset(14) - scrollX;
			yy = originY + getOffset(51) - scrollY;
			break;

		case 2:
			x = originX + getOffset(4) - scrollX;
			yy = originY + getOffset(13) - scrollY;
			break;

		case 3:
			x = originX + getOffset(51) - scrollX;
			yy = originY + getOffset(13) - scrollY;
			break;
		}

		// The sprite holds both states side by side, and the right half is used when pushed.
		if (spr != null) engine.drawImage(spr, x, yy, 0, pushed ? spr.getWidth() / 2 : 0, spr.getHeight(), spr.getWidth() / 2, getBoxHeight());
		else drawColored(x, yy, width, height, pushed ? Color.rgb(51, 51, 51) : Color.rgb(0, 0, 0));

		// Pushed labels draw their text 1 pixel lower.
		if (pushed) yy++;
		if (14 <= side && side <= 20)
		{
			engine.setFontSize(engine.getTextSize() - 2);
			measureTextLines(text);
			engine.getTextSize();
		}
		engine.setFontSize(engine.getTextSize() * getWidthPercent(side) / 100);
		int textW = measureTextLines(text);
		int textH = engine.getTextSize();
		if (textW + 2 > width)
		{
			// Shrinks the font so the text plus a 2-pixel margin fits, with integer division: size
			// 12, width 50, textW 58 gives 12 * 50 / 60 = 10.
			engine.setFontSize(engine.getTextSize() * width / (textW + 2));
			textW = measureTextLines(text);
			textH = engine.getTextSize();
		}

		// Only the first newline splits; any later newline stays inside line1.
		if (text.indexOf("\n") >= 0)
		{
			int split = text.indexOf("\n");
			// A second line adds one text height plus 1 pixel to the block used for vertical
			// centering.
			textH += engine.getTextSize() + 1;
			String line0 = text.substring(0, split);
			String line1 = text.substring(split + 1);
			if (14 <= side && side <= 20)
			{
				// Sides 14 to 20 center on y rather than yy, so the 1-pixel press offset does not
				// move their grey text.
				int xxx = x + (width - textW) / 2, yyy = y + (height - textH) / 2;
				showMessage2(line0, xxx, yyy, Color.rgb(170, 170, 170));
				showMessage2(line1, xxx, yyy + engine.getTextSize(), Color.rgb(170, 170, 170));
			}
			else
			{
				int xxx = x + (width - textW) / 2, yyy = yy + (height - textH) / 2;

				drawOutlinedText(line0, xxx, yyy - 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
				drawOutlinedText(line1, xxx, yyy + engine.getTextSize(), Color.rgb(255, 255, 255),
						Color.rgb(0, 0, 0));
			}
		}
		else
		{
			if (14 <= side && side <= 20)
				showMessage2(text, x + (width - textW) / 2, y + (height - textH) / 2 - 1, Color.rgb(170, 170, 170));
			else
				drawOutlinedText(text, x + (width - textW) / 2, yy + (height - textH) / 2 - 2, Color.rgb(255, 255, 255),
						Color.rgb(0, 0, 0));
		}

		// The text size always goes back to 12, so callers get 12 whatever it was on entry.
		engine.setFontSize(12);
	}

	private void drawCharStats(int x, int y, int idx)
	{
		int xx = x, yy = y, dy = y + 60, sx = x + 16;
		drawTextLine(getSlotName(idx), xx, yy);

		drawTextLine("HP", xx, yy + 32);
		drawTextLine(padLeft(unitStats[idx][12], 4), xx + 14, yy + 24);
		drawTextLine(padLeft(getLogValue(idx), 4), xx + 14, yy + 44);
		fillRect(sx, yy + 39, 22, 1, getStatusColor());

		drawTextLine("MP", xx, yy + 68);
		drawTextLine(padLeft(unitStats[idx][13], 4), xx + 14, yy + 60);
		drawTextLine(padLeft(getDeadCount(idx), 4), xx + 14, yy + 80);
		fillRect(sx, yy + 75, 22, 1, getStatusColor());

		// Phase 18 swaps the rate percentages for level and status text lines.
		if (phase2 == 18)
		{
			drawTextLine("LV " + padLeft(unitStats[idx][14], 3), xx, yy + 96);
			drawTextLine("攻:" + padLeft(getAttackTotal(idx), 3), xx, yy + 114);
			drawTextLine("守:" + padLeft(sumAllValues(idx), 3), xx, yy + 128);
			drawTextLine(describeStatus(idx), xx, dy + 88);
			drawTextLine(buildStatusFlags(idx), xx, dy + 102);
			drawTextLine(buildFlagLabel(idx), xx, dy + 116);
			drawTextLine(buildDefenseText(idx), xx, dy + 130);
			drawTextLine(describeStatus2(idx), xx, dy + 144);
		}
		else
		{
			drawTextLine("攻:" + padLeft(getAttackTotal(idx), 3), xx, yy + 100);
			drawTextLine("守:" + padLeft(sumAllValues(idx), 3), xx, yy + 114);
			drawTextLine("魔:" + padLeft(totalBonus(idx), 3), xx, yy + 128);
			drawTextLine("素:" + padLeft(computeTotalScore(idx), 3), xx, yy + 142);
			drawTextLine("物:" + padLeft(computeScore(idx), 2) + "%", xx, yy + 160);
			drawTextLine("ブ:" + padLeft(sumUnitValues(idx), 2) + "%", xx, yy + 174);
			drawTextLine("魔:" + padLeft(computeUnitScore(idx), 2) + "%", xx, yy + 188);
			drawTextLine("特:" + padLeft(calcTotalCost(idx), 2) + "%", xx, yy + 202);
		}
	}

	private void drawStatusLine(int x, int y, boolean active, boolean clicked)
	{
		drawFrame(x, y, active, clicked, 0);
	}

	private String getDeviceName()
	{
		// Device string as product and model joined by one space.
		return Build.PRODUCT + " " + Build.MODEL;
	}
}
