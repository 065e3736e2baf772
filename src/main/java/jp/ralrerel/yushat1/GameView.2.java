package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private int frameCounter;

	private String playerName;

	private int actionTarget;

	private YushaT1 game;

	private boolean menuOpen;

	private int selectedIndex;

	private boolean dirty2;

	private int cursorIndex2;

	private int cursorSlot;

	private boolean drawingOverlay;

	private int phase;

	private int offsetX;

	private int scrollOffset;

	private int offsetY;

	private int bonusRange;

	private int lineCount;

	private int moveDirection;

	private int bonusType;

	private int actionResult;

	private boolean paused;

	private int pageIndex;

	private int mapHeight;

	private int menuCursor;

	private boolean confirmShown;

	private int mapWidth;

	private boolean redrawAll;

	private boolean dirty4;

	private boolean messageShown;

	private boolean choiceActive;

	private int lastSlot;

	private boolean stepAt15;

	private boolean inBattle;

	private String currentTitle;

	private boolean stepAt5;

	private String lastMessage;

	private boolean stepAt10;

	private boolean stepAt10Alt;

	private boolean autoAttack;

	private boolean loaded;

	private int textWidth;

	private int enemyCount;

	private int remaining;

	private int itemSelectPage;

	private boolean keyReleased;

	private int waitFrames;

	private int targetIndex;

	private int effectTimer;

	private boolean fading;

	private Sprite mainImage;

	private boolean saving;

	private boolean showStatus;

	private boolean waitingInput;

	private int itemCount;

	private boolean scrolling;

	private String statusText;

	private long lastTime;

	private boolean textDone;

	private Sprite subImage;

	private boolean rankingShown;

	private Sprite tileImage;

	private int choiceCount;

	private Sprite faceImage;

	private int eventCounter;

	private boolean dirty8;

	private Sprite effectImage;

	private boolean soundEnabled;

	private int blinkPhase;

	private boolean isFinished;

	private int[] bestRecords = new int[15];

	private int[] slotLevels = new int[15];

	private final String[] rankSuffixes = {"T" 
									 ,"T" 
									 ,"T" 
									 ,"回" 
									 ,"回" };

	private int[] partyX = new int[5];

	private int[] partyY = new int[5];

	private int[] partyDir = new int[5];

	private int[] enemyIds;

	private int[] levels;

	private int[][][] cellFlags;

	private int[] activeFlags;

	private Sprite[] sprites;

	private int[] eventIds;

	private int[] eventKinds;

	private int[] eventParams;

	private int[] cellActions;

	private int[] mpValues;

	private int[] cellEvents;

	private int[] slotIds;

	private boolean[] flags;

	private int[] flags2;

	private int[] counters;

	private int[][] unitStats;

	private long[][] unitTimers;

	private int[] equipIds;

	private int[][] unitSlots;

	private int[] itemFlags;

	private final String[] labels;

	private int[] itemStock;

	private int[] shopItems;

	final String[] rankLabels;

	private int soundId;

	private Thread gameThread;

	private long[] timestamps;

	private StringBuffer logBuffer;

	private boolean[] visited;

	private int[] skillIds;

	private String[] recordNames;

	private int[] rankScores;

	private int phase2;

	private int[][] cardSlots;

	private void updateGame(){
		if(isFinished){
			int key = getNextIndex();
			if(key == 0){
				isFinished = false;
			}
			return;
		}
		// Any direction bit with checkItems true consumes the frame and only requests a redraw.
		int status = applyStatusMask(getNextIndex());
		if(((status & 0x10) != 0 || (status & 0x20) != 0 || (status & 4) != 0
				 || (status & 8) != 0)
				&& checkItems()){
			dirty2 = true;
			return;
		}
		if(!dirty8){
			frameCounter++;
		}
		// blink flips every 8 frames: frames 0–7 give 0 and frames 8–15 give 1.
		int blink = frameCounter / 8 % 2;
		if(blinkPhase != blink){
			dirty2 = true;
			blinkPhase = blink;
		}
		stepCheck:
		if(autoAttack){
			autoAttack = false;
			counters[18]++;
			if(counters[19] > 0){
				counters[19]--;
				if(counters[19] == 0){
					showMessage3("魔物の嫌う匂いの効果が切れた！", true);
					refreshMessage();
				}
			}
			if(counters[20] > 0){
				counters[20]--;
				if(counters[20] == 0){
					showMessage3("アムールオールの効果が切れた！", true);
					refreshMessage();
				}
			}
			if(counters[21] > 0){
				counters[21]--;
				if(counters[21] == 0){
					showMessage3("獣の香水の効果が切れた！", true);
					refreshMessage();
				}
			}
			if(counters[24] > 0){
				counters[24]--;
				if(counters[24] == 0){
					showMessage3("コインの香水の効果が切れた！", true);
					refreshMessage();
				}
			}
			if(counters[25] > 0){
				counters[25]--;
				if(counters[25] == 0){
					showMessage3("熟練の書の効果が切れた！", true);
					refreshMessage();
				}
			}
			if(counters[23] > 0){
				counters[23]--;
				if(counters[23] == 0){
					showMessage3("運の良さが元に戻った！", true);
					refreshMessage();
				}
			}
			// Event lookup order is kind 2 on the leader's cell, then kind 1 ahead, then the
			// direction-specific kind ahead. If partyDir[0] is not 1–4, "ahead" is the leader's
			// own cell with kind 0.
			int eventIdx = findItem(partyX[0], partyY[0], 2);
			if(eventIdx == -1){
				// look at the cell in front of the leader
				int i = partyX[0];
				int j = partyY[0];
				int aheadKind = 0;
				switch (partyDir[0]){
					case 1:
						j--;
						aheadKind = 3;
						break;
					case 2:
						i++;
						aheadKind = 6;
						break;
					case 3:
						j++;
						aheadKind = 4;
						break;
					case 4:
						i--;
						aheadKind = 5;
						break;
				}
				eventIdx = findItem(i, j, 1);
				if(eventIdx == -1){
					eventIdx = findItem(i, j, aheadKind);
				}
			}
			// Without a kind-1 event, the step is only counted. Event handling continues only when
			// phase2 is 12.
			if(eventIdx == -1 || eventKinds[eventIdx] != 1){
				actionTarget++;
				updateActionCounters(partyDir[0], partyX[0], partyY[0]);
				if(phase2 != 12){
					return;
				}
			}
			eventCounter++;
			if(eventIdx != -1){
				cursorSlot = eventIdx;
				cursorIndex2 = eventIdx;
				int kind = eventKinds[eventIdx];
				if(kind == 1){
					if(!flags[724]){
						int previousPhase = phase;
						int[] targets = new int[3];
						// resolveCommand returning -1 keeps the cell's current action. A return of
						// -2 only updates the counters and jumps to movement input. A target of -1
						// leaves that field unchanged.
						int nextAction = resolveCommand(cellActions[eventIdx], previousPhase, targets);
						if(nextAction != -1){
							if(nextAction == -2){
								updateActionCounters(partyDir[0], partyX[0], partyY[0]);
								break stepCheck;
							}
							if(targets[0] != -1){
								mpValues[eventIdx] = targets[0];
							}
							if(targets[1] != -1){
								cellEvents[eventIdx] = targets[1];
							}
							if(targets[2] != -1){
								slotIds[eventIdx] = targets[2];
							}
							cellActions[eventIdx] = nextAction;
						}
						if(slotIds[eventIdx] != 0){
							partyDir[0] = slotIds[eventIdx];
						}
						if(mapStatusToLevel(phase) != mapStatusToLevel(cellActions[eventIdx])){
							stopMusic();
						}
						// Leaving phase 1 or 2 records the leader's position and that phase in
						// counters 14–16.
						if(phase == 1 && cellActions[eventIdx] != 1){
							counters[14] = partyX[0];
							counters[15] = partyY[0];
							counters[16] = 1;
						}
						if(phase == 2 && cellActions[eventIdx] != 2){
							counters[14] = partyX[0];
							counters[15] = partyY[0];
							counters[16] = 2;
						}
						if(flags[723]){
							storeCoords(mpValues[eventIdx], cellEvents[eventIdx], -1);
						}
						int cell = getCell(partyX[0], partyY[0]);
						// Cells 125, 126 and 128 never start action 11. Cell 255 skips it only in
						// phases 110–112.
						switch (cell){
							case 125:
							case 126:
							case 128:
								break;
							case 255:
								switch (phase){
									case 110:
									case 111:
									case 112:
										break;
									default:
										startAction(11);
										break;
								}
								break;
							default:
								startAction(11);
								break;
						}
						fadeIn();
						if(!isAllowedAction(cellActions[eventIdx], phase)){
							loadStage(mpValues[eventIdx], cellEvents[eventIdx], cellActions[eventIdx]);
							finishStageLoad();
							resetActionState(phase, previousPhase);
							return;
						}
					}
				}else if(kind == 8 && !flags[724]){
					// Kind 8 restores stats 12 and 13 for all four units and clears stat 47. It
					// then flashes the 240×240 area white for 50 ms.
					for(int k = 0; k < 4; k++){
						unitStats[k][47] = 0;
						unitStats[k][12] = getUnitRank(k);
						unitStats[k][13] = getUnitMp(k);
					}
					startDraw();
					fillRect(0, 0, 240, 240, Color.rgb(255, 255, 255));
					consumeRedraw();
					sleepFor(50);
					startDraw();
					resetSelection();
					consumeRedraw();
					sleepFor(50);
					showMessage3(getCurrentName() + "たちは全快した！", true);
					refreshMessage();
				}
			}else if(tryUseItem()){
				initGame();
				return;
			}
		}
		// New input is read only when no step is animating and dirty8 is clear.
		if(!dirty4 && !dirty8){
			int xt = partyX[0];
			int yt = partyY[0];
			moveDirection = 0;
			int newKey;
			// If several direction bits are set, right (0x20) wins over left (0x10), then up (4),
			// then down (8).
			if((status & 0x20) != 0){
				moveDirection = 2;
				partyDir[0] = 2;
				xt++;
				newKey = 10;
			}else if((status & 0x10) != 0){
				moveDirection = 4;
				partyDir[0] = 4;
				xt--;
				newKey = 9;
			}else if((status & 4) != 0){
				moveDirection = 1;
				partyDir[0] = 1;
				yt--;
				newKey = 7;
			}else if((status & 8) != 0){
				moveDirection = 3;
				partyDir[0] = 3;
				yt++;
				newKey = 8;
			}else{
				newKey = -1;
			}
			if(flags[723]){
				partyDir[4] = counters[10] = partyDir[0];
			}
			if(moveDirection != 0){
				dirty2 = true;
				int me = findItem(partyX[0], partyY[0], newKey);
				if(me != -1){
					cursorSlot = me;
					cursorIndex2 = me;
					// A kind-3 event fires only while flag mpValues[me] is clear and its required
					// item is 0 or unusable. Flag index 0 is never set.
					if(eventKinds[me] == 3
							 && !flags[724]
							 && !flags[mpValues[me]]){
						int requiredItem = slotIds[me];
						if(requiredItem == 0
							 || !canUseItem(requiredItem)){
							int flagIdx = cellEvents[me];
							if(flagIdx != 0){
								flags[flagIdx] = true;
							}
							startEvent(cellActions[me]);
						}
					}
				}
				// The move starts unless phase2 is 13 or 23, or the target is blocked and
				// flags[724] is clear.
				if(phase2 != 13 && phase2 != 23
						 && (!isBlocked(xt, yt) || flags[724])){
					if(flags[723]){
						boolean layered = false;
						// A low byte of 176–253, 3, 4, 5 or 13 marks a layered cell whose tile
						// code is the high byte. For example, 0x09B0 has low byte 0xB0 = 176, so
						// the tile is 9; other codes are compared whole.
						if(176 <= (getCellCode(xt, yt) & 0xFF) && (getCellCode(xt, yt) & 0xFF) <= 253){
							layered = true;
						}
						if((getCellCode(xt, yt) & 0xFF) == 4
							 || (getCellCode(xt, yt) & 0xFF) == 5){
							layered = true;
						}
						if((getCellCode(xt, yt) & 0xFF) == 3){
							layered = true;
						}
						if((getCellCode(xt, yt) & 0xFF) == 13){
							layered = true;
						}
						int tileCode = layered ? (getCellCode(xt, yt) & 0xFF00) >> 8
								 : getCellCode(xt, yt);
						if(tileCode != 9){
							layered = false;
							if(176 <= (getCellCode(xt, yt) & 0xFF) && (getCellCode(xt, yt) & 0xFF) <= 253){
								layered = true;
							}
							if((getCellCode(xt, yt) & 0xFF) == 4
								 || (getCellCode(xt, yt) & 0xFF) == 5){
								layered = true;
							}
							if((getCellCode(xt, yt) & 0xFF) == 3){
								layered = true;
							}
							if((getCellCode(xt, yt) & 0xFF) == 13){
								layered = true;
							}
							int tileCode2 = layered ? (getCellCode(xt, yt) & 0xFF00) >> 8
									 : getCellCode(xt, yt);
							// While flags[723] is set, stepping onto a tile other than 9 or 130
							// clears it, stacks followers 1–3 on the leader and starts
							// actionResult counting at 1.
							if(tileCode2 != 130){
								actionResult = 1;
								stopMusic();
								flags[723] = false;
								partyX[1] = partyX[0];
								partyX[2] = partyX[0];
								partyX[3] = partyX[0];
								partyY[1] = partyY[0];
								partyY[2] = partyY[0];
								partyY[3] = partyY[0];
							}
						}
					}
					bonusType = 0;
					dirty4 = true;
					bonusRange = 0;
				}else{
					doNothing();
				}
			}
		}
		// A step animates in 5-unit ticks and completes at 20, which takes four frames. stepAt5,
		// stepAt10 and stepAt15 mark the intermediate ticks of a plain step.
		if(dirty4){
			bonusRange += 5;
			int progress = bonusRange;
			stepAt15 = false;
			if(progress >= 20){
				dirty4 = false;
				int result = actionResult;
				if(result == 0){
					autoAttack = true;
				}
				bonusRange = 0;
				// shift the party trail one step
				partyX[3] = partyX[2];
				partyY[3] = partyY[2];
				partyDir[3] = partyDir[2];
				partyX[2] = partyX[1];
				partyY[2] = partyY[1];
				partyDir[2] = partyDir[1];
				partyX[1] = partyX[0];
				partyY[1] = partyY[0];
				partyDir[1] = partyDir[0];
				int steps = bonusType;
				if(steps == 0 && result <= 1){
					// move the leader, wrapping around the map edges
					switch (moveDirection){
						case 1:
							partyY[0]--;
							if(partyY[0] < 0){
								partyY[0] += mapHeight;
								offsetY += mapHeight;
							}
							break;
						case 2:
							partyX[0]++;
							if(partyX[0] >= mapWidth){
								partyX[0] -= mapWidth;
								offsetX -= mapWidth;
							}
							break;
						case 3:
							partyY[0]++;
							if(partyY[0] >= mapHeight){
								partyY[0] -= mapHeight;
								offsetY -= mapHeight;
							}
							break;
						case 4:
							partyX[0]--;
							if(partyX[0] < 0){
								partyX[0] += mapWidth;
								offsetX += mapWidth;
							}
							break;
					}
				}
				// Once bonusType reaches 4 minus the absent count, the party is regrouped at the
				// leader and flags[723] is set again.
				if(steps == 4 - getAbsentCount()){
					partyX[4] = partyX[0];
					partyY[4] = partyY[0];
					flags[723] = true;
					bonusType = 0;
					applyMapLevel(mapStatusToLevel(phase));
					refreshParty();
				}else if(!flags[723] && !flags[724] && shouldKeepMoving(partyX[0], partyY[0])){
					dirty4 = true;
					bonusRange = 0;
					bonusType++;
					stopMusic();
				}else if(flags[723]){
					storeCoords(partyX[0], partyY[0], partyDir[0]);
				}
				// actionResult advances once per completed step until it equals 4 minus the absent
				// count, then resets and queues autoAttack.
				if(actionResult == 4 - getAbsentCount()){
					actionResult = 0;
					autoAttack = true;
					applyMapLevel(mapStatusToLevel(phase));
				}else if(actionResult > 0){
					actionResult++;
					dirty4 = true;
					bonusRange = 0;
				}
			}
			if(bonusType == 0 && actionResult <= 1){
				if(bonusRange == 5){
					stepAt5 = true;
				}else if(bonusRange == 10){
					stepAt10 = true;
					stepAt10Alt = true;
				}else if(bonusRange == 15){
					stepAt15 = true;
				}
			}
			dirty2 = true;
		}
	}

	private void drawCenteredText3(String s, int i, int j){
		String line = s;
		drawTextLine(line, i - measureText(line), j);
	}

	private void drawMenuRow(String key, String value, int i, boolean selected){
		// Row 0 sits at y 36 and rows are 16 apart, so row 3 is at y 84.
		int y = i * 16 + 36;
		showMessage(key, 24, y, Color.rgb(255, 255, 255));
		drawTextCentered(value, 216, y, Color.rgb(255, 255, 255));
		if(selected){
			drawCursor(12, y);
		}
	}

	/**
	 * keyNames holds remaining entries, so at most remaining active entries may exist among the
	 * first enemyCount. A name 60 wide gets (120−60)/6 = 10 padding spaces, or 9 at level 10 or
	 * above for the extra digit.
	 */
	private void showItemList(){
		String[] keyNames = new String[remaining];
		int counter = 0;
		for(int i = 0; i < enemyCount; i++){
			if(activeFlags[i] == 0){
				continue;
			}
			keyNames[counter] = getItemName(enemyIds[i]);
			int space = (120 - measureText(keyNames[counter])) / 6;
			if(levels[i] >= 10){
				space--;
			}
			for(int k = 0; k < space; k++){
				keyNames[counter] += " ";
			}
			if(levels[i] != 0){
				keyNames[counter] += "LV" + levels[i];
			}else{
				keyNames[counter] += activeFlags[i] + "体";
			}
			counter++;
		}
		drawingOverlay = true;
		drawCardBox(74, 160, 162, remaining * 16 + 12);
		drawText(keyNames, 68, 160, -1);
		drawingOverlay = false;
	}

	private void saveRecordName(){
		recordNames[getRecordIndex(5)] = getRunStateText();
		// Records are written only when YushaT1.saveEnabled is set.
		if(YushaT1.saveEnabled){
			game.saveRecords();
		}
	}

	private int getTileValue(int category, int index){
		int result = 0;
		if(category == 4){
			int row = itemSelectPage;
			result = itemFlags[row * 10 + index];
			// This clears bits 12–19 of the entry. For example, 0x12345 becomes 0x00345.
			result = result & ~0x000000000000FF000;
		}else{
			result = unitSlots[category][index];
		}
		return result;
	}

	/**
	 * Bit 29 wraps the name in <G> tags.
	 */
	private String formatTagged(int value){
		if((value & 0x20000000) != 0){
			return "<G>" + getDisplayName(value) + "</>";
		}
		return getDisplayName(value);
	}

	private int getEnemyLevel(int index){
		int level = cardSlots[index][6];
		return level;
	}

	/**
	 * Returns the index of the key-th nonzero entry among the first 22, or -1. With nonzero
	 * entries at 2, 5 and 9, key 1 gives 5.
	 */
	private int findUnlockedIndex(int key){
		int counter = 0;
		for(int i = 0; i < 22; i++){
			if(flags2[i] != 0){
				if(key == counter){
					return i;
				}
				counter++;
			}
		}
		return -1;
	}

	/**
	 * With counters[29] = 2, mode 80 gives min 6800 and rand 1166, and mode 79 gives 3100 and 164.
	 * Any other mode passes -1 and 0.
	 */
	private int[] buildShopList(int mode){
		int min = -1;
		int rand = 0;
		switch (mode){
			case 80:
				min = 5000 + 900 * counters[29];
				rand = 1000 + mode * 2 + 3 * counters[29];
				break;
			case 79:
				min = 2500 + 300 * counters[29];
				rand = mode * 2 + 3 * counters[29];
				break;
		}
		return chooseLineup(min, true, 0, rand);
	}

	/**
	 * The attack bonus is tried only when bit 0 of the cell flag is clear. A bonus of 150 or more
	 * returns -1 without trying skill tiers 0–3.
	 */
	private int findBestAction(int unit, int id, int mpCost){
		int a = 0;
		if((cellFlags[id][mpCost][0] & 1) == 0){
			a = pickAttackBonus(unit);
			if(a != 0){
				if(a < 150){
					return a;
				}else{
					return -1;
				}
			}
		}
		a = findUsableSkill(unit, id, mpCost, 0);
		if(a != -1){
			return a;
		}
		a = findUsableSkill(unit, id, mpCost, 1);
		if(a != -1){
			return a;
		}
		a = findUsableSkill(unit, id, mpCost, 2);
		if(a != -1){
			return a;
		}
		a = findUsableSkill(unit, id, mpCost, 3);
		if(a != -1){
			return a;
		}
		return -1;
	}

	/**
	 * Returns false for any other facing tile so the caller can try other checks.
	 */
	private boolean searchChest(){
		String msg;
		String message;
		switch (getFacingTile()){
			case 65:
				msg = "たんす";
				break;
			case 66:
				startAction(0);
				message = getCurrentName() + "は本棚を調べた！\nしかし、気になる本はなかった！";
				showMessage3(message, true);
				refreshMessage();
				return true;
			case 226:
				msg = "たる";
				break;
			case 227:
				msg = "つぼ";
				break;
			default:
				return false;
		}
		startAction(0);
		message = getCurrentName() + "は" + msg
			 + "を調べた！\nしかし、何も見つからなかった！";
		showMessage3(message, true);
		refreshMessage();
		return true;
	}

	/**
	 * Only in phase2 -4 are indices 7 and 20 remapped, to 1 and 6.
	 */
	private int remapMenuIndex(int index){
		if(phase2 == -4){
			if(index == 7){
				return 1;
			}
			if(index == 20){
				return 6;
			}
		}
		return identity2(index);
	}

	private boolean checkHiddenEvent(){
		if(phase != 80){
			return false;
		}
		if(phase == 80){
			if(partyX[0] == 20 && partyY[0] == 22){
				startAction(0);
				startEvent(610);
				return true;
			}
		}
		return false;
	}

	private boolean submitScore(int ch, int type){
		int lType = type;
		String key = "" + (lType + 1);
		String base = "http://score.example/app/YushaT1/nettopreg.php?app=YushaT1&key=" + key;
		base += "&score=" + makePasscode(ch);
		base += "&ave=on";
		base += "&nvl=afx" + rebuildToken();
		base += "&name=YushaT1";
		base += "&tsc=" + encodeParam(ch, "YushaT1" + "-" + key, 4);
		if(bestRecords[lType] == slotLevels[lType]){
			base += "&axt=ro";
		}else{
			base += "&axt=wr";
		}
		base += "&psc=" + encodeParam(slotLevels[lType], "YushaT1" + "-" + key, 4);
		base = base + "&vfx=" + 188;
		base = base + "&ver=" + 4;
		base += "&jcode=" + urlEncode("日本語文字列");
		if(playerName.equals("")){
			base += "&comment=" + urlEncode("無名");
		}else{
			base += "&comment=" + urlEncode(playerName);
		}
		String resp = fetchPageText(base);
		String results[] = splitString('|', resp);
		// The response must have at least four '|' fields: status, slot, title and message.
		if(results == null || results.length < 4){
			return false;
		}
		lastSlot = parseLeadingInt(results[1]);
		currentTitle = results[2];
		lastMessage = results[3];
		if(currentTitle.equals("-1")){
			currentTitle = "未登録";
		}else{
			// rankSuffixes has five entries, so type must be 0–4 here.
			currentTitle = currentTitle + rankSuffixes[lType];
		}
		// Only an "OK" status copies the best record into slotLevels and saves. That makes the
		// next submission of the same value send axt=ro.
		if(results[0].equals("OK")){
			slotLevels[lType] = bestRecords[lType];
			saveGame();
			return true;
		}
		return false;
	}

	/**
	 * Adds kind at the first -1 slot unless it already appears earlier. A full list of 75 is left
	 * unchanged.
	 */
	private void registerFlag(int kind){
		for(int j = 0; j < 75; j++){
			if(equipIds[j] == kind){
				break;
			}
			if(equipIds[j] == -1){
				equipIds[j] = kind;
				break;
			}
		}
	}

	private int getFallbackValue(int i){
		int value = -3;
		return value;
	}

}
