package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game state lives in fields. A battle round runs start to finish inside one call, pausing through
 * waitFrames and waitForKey between messages.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private int sceneTimer;
	private int sceneState;
	private boolean battleCanceled;
	private int cursorX;
	private int encounterState;
	private int cursorY;
	private int phase;
	private boolean menuOpen;
	private int menuIndex;
	private int actionLimit;
	private int partyActionCount;
	private int selectedIndex;
	private int enemyActionCount;
	private int turnNumber;
	private int currentActionPriority;
	private boolean messageVisible;
	private boolean waitingForKey;
	private boolean soundEnabled;
	private Sprite windowSprite;
	private int enemyCount;
	private int frameCount;
	private int enemiesRemaining;
	private Sprite backgroundSprite;
	private boolean paused;
	private int scrollX;
	private int scrollY;
	private int textSpeed;
	private boolean textFinished;
	private Sprite enemySprite;
	private boolean effectActive;
	private Sprite mapSprite;
	private int messageLine;
	private boolean touchDown;
	private String messageText;
	private boolean keyPressed;
	private Sprite fontSprite;
	private int keyState;
	private int forcedTarget;
	private Sprite cursorSprite;
	/**
	 * Volatile so a write made on one thread is visible to a thread that reads it.
	 */
	private volatile boolean running;
	private int screenWidth;
	private boolean surfaceReady;
	private int screenHeight;
	private boolean battleActive;
	private boolean bgmPlaying;
	private int bgmId;
	private boolean attackMessageWait;
	private int touchX;
	private boolean actionStarted;
	private boolean flagVa;
	private int touchY;
	private volatile boolean threadSuspended;
	private boolean dialogOpen;
	private int shopIndex;
	private int eventIndex;
	/**
	 * After a wipe in map types 1 and 2, gameVars[17] is reset to townMaps[0].
	 */
	final int[] townMaps = { 3, 23, 5, 6, 25, 7, 8, 9, 11,
			  13, 12, 14, 28, 15, 16, 30, 17, 18, 20,
			  21, 22 };
	private int[] selectionPair = new int[2];
	private int selectedItem = -1;
	private int[] menuHistory = new int[5];
	private int[] menuPositions = new int[5];
	private int[] transitionState = new int[5];
	private int[][] mapData;
	private int[] enemyIds;
	private int[][] itemCounts2;
	private int[] levels;
	private int[][][] cellFlags;
	private int[] itemCounts4;
	private boolean[] eventFlags;
	private int[] counters;
	private int[][] unitStats;
	private int[] actionKinds;
	private int[] actionIds;
	private int[] actionTargets;
	private int[] targetIndices;
	private int[] commandHistory;
	private int[] forcedTargetTurns;
	private int[][] memberEffects;
	private int[] actionOrder;
	private int[] actionPriorities;
	private boolean[] itemFlagBits;
	private long[] timestamps;
	private StringBuffer textBuffer;
	private int[] soundIds;

	/**
	 * Plays one battle round: every queued action in order, then cancel, wipe, win or end-of-turn
	 * handling. It returns true only when cannotAct holds for slots 0 to 3 after the round's last
	 * action; that exit skips endTurn and the closing redraw. Every other exit returns false.
	 * skipRedraw suppresses only the opening draw.
	 */
	private boolean runBattleRound(boolean skipRedraw) {
		displayBattleDialog("", "");
		setBattlePhase(1);
		// Per-round counters restart at zero; the loop below increments them.
		actionLimit = 0;
		partyActionCount = 0;
		enemyActionCount = 0;
		roundInit(skipRedraw);
		appendBattleMessage(turnNumber + "\u30bf\u30fc\u30f3\u76ee\u958b\u59cb\uff01");
		if (!skipRedraw) {
			startDraw();
			loadBattleMessage();
			consumeRedraw();
		}
		int i = 0;
		int partyWiped;
		// i advances only through the continue below, and only while enemies remain. Winning,
		// canceling, a wipe or running out of actions all leave the loop. An actionCount of 0
		// exits at once and goes to endTurn.
		while (true) {
			if (i < actionLimit) {
				currentActionPriority = actionPriorities[i];
				actionStarted = true;
				int actor = actionOrder[i];
				// An actor code with high nibble 0xf is a party member, otherwise high nibble = enemy group, low nibble = member.
				if ((actor & 0xf0) != 240) {
					// Example: 0x21 is group 2, member 1, and 0xF3 is party member 3. Four bits
					// each limit enemies to groups 0-14 and members 0-15.
					int group = (actor & 0xf0) >> 4;
					// A dead enemy's action is skipped without a message, but the after-action
					// checks below still run.
					if (itemCounts2[group][actor & 0xf] > 0) {
						// Flag bit 1: this enemy acts twice per turn.
						int actsTwice;
						if ((enemyFlags(enemyIds[group]) & 1) != 0) {
							actsTwice = 1;
						} else {
							actsTwice = 0;
						}
						String name = enemyName(enemyIds[group]);
						// Only groups of two or more add a 1-based suffix, so member 0 gets name
						// followed by 1.
						if (itemCounts4[group] > 1) {
							name = name + ((actionOrder[i] & 0xf) + 1);
						}
						int member = actionOrder[i] & 0xf;
						// A two-action enemy is counted once, on the pass after bit 0 of status[0]
						// is set. Other enemies are counted on every action.
						if (actsTwice == 0 || (cellFlags[group][member][0] & 1) != 0) {
							enemyActionCount++;
						}
						int[] status = cellFlags[group][member];
						StringBuilder builder;
						String text;
						// Only the first match applies: status[10] > 0, then status[9] > 0, then
						// status[13] > 0, then status[6] or status[7] > 0. Each of these ends the
						// turn without an attack.
						if (status[10] > 0) {
							builder = new StringBuilder();
							builder.append(name);
							text = "\u306f\u8eab\u3092\u5b88\u3063\u3066\u3044\u308b\uff01";
							showMessage(builder.append(text).toString(), true);
							waitFrames(20);
							endEnemyTurn(group, member);
						} else if (status[9] <= 0) {
							if (status[13] > 0) {
								showMessage(name + "\u306f\u8d77\u304d\u4e0a\u304c\u3063\u305f\uff01", true);
								waitFrames(20);
								endEnemyTurn(group, member);
								// Cleared after endEnemyTurn, so status[13] blocks exactly one
								// action.
								cellFlags[group][member][13] = 0;
							} else if (status[6] <= 0 && status[7] <= 0) {
								int target;
								// Rolls a slot and leans toward the front. With 4 members, a roll
								// of 3 moves to 0 at 33%. A roll of 2 moves at 20%, then goes to 0
								// at 66% and otherwise to 1. With 2 or 3 members, the last slot
								// moves to 0 at 25%. The roll repeats while stats[47] is 2, so at
								// least one of the first gameVars[5] members must differ from 2 or
								// the loop never ends.
								do {
									target = randomInt(counters[5]);
									int partySize = counters[5];
									if (partySize != 2 && partySize != 3) {
										if (partySize == 4) {
											if (target == 3 && chance(33)) {
												target = 0;
											}
											if (target == 2 && chance(20)) {
												target = !chance(66) ? 1 : 0;
											}
										}
									} else if (target == --partySize && chance(25)) {
										target = 0;
									}
								} while (unitStats[target][47] == 2);
								// The 90% override applies only while forcedTargetTurns[0] is
								// positive.
								if (forcedTarget != -1 && forcedTargetTurns[0] > 0 && chance(90)) {
									target = forcedTarget;
								}
								// Fleeing is checked before any skill or attack.
								if (enemyTriesToFlee(enemyIds[group])) {
									startAction(7);
									enemyFlee(name + "\u306f\u9003\u3052\u51fa\u3057\u305f\uff01", group, member);
								} else if ((enemyFlags(enemyIds[group]) & 4) != 0 && chance(70)) {
									builder = new StringBuilder();
									builder.append(name);
									text = "\u306f\u69d8\u5b50\u3092\u898b\u3066\u3044\u308b\uff01";
									showMessage(builder.append(text).toString(), true);
									waitFrames(20);
									endEnemyTurn(group, member);
								} else {
									int skill;
									boolean special;
									int power;
									// Skill 123 sets status[8] below. While status[8] stays
									// non-zero, this enemy takes the plain attack branch.
									if (cellFlags[group][member][8] == 0) {
										skill = chooseEnemySkill(enemyIds[group], group, member);
										if (skill >= 0) {
											if (skill == 123) {
												// This is the same bit the two-action logic uses, so
												// a two-action enemy that picks 123 ends its turn
												// after this single action.
												cellFlags[group][member][0] |= 1;
											}
											special = true;
										} else {
											special = false;
										}
										// Breath is tried only when chooseEnemySkill returns a
										// negative value: fire first, and ice only if fire power
										// is 0. For chosen skills, power stays 0 and spells
										// compute theirs below.
										if (!special) {
											power = fireBreathPower(enemyIds[group], group, levels[group]);
											if (power != 0) {
												skill = 121;
												special = true;
											} else {
												power = iceBreathPower(enemyIds[group], group, levels[group]);
												if (power != 0) {
													skill = 122;
													special = true;
												}
											}
										} else {
											power = 0;
										}
									} else {
										power = 0;
										skill = -1;
										special = false;
									}
									if (special) {
										boolean critical;
										// Flag 0x200 always makes the hit critical; flag 0x100
										// alone gives a 30% chance.
										if ((enemyFlags(enemyIds[group]) & 0x200) == 0 && ((enemyFlags(enemyIds[group]) & 0x100) == 0 || !chance(30))) {
											critical = false;
										} else {
											critical = true;
										}
										int powerPercent = 100;
										String message;
										int hitAll;
										int allEnemies;
										int randomHits;
										int hitCount;
										// These labeled blocks settle hitAll, randomHits,
										// allEnemies and hitCount. break targetsDecided keeps all
										// four exactly as the case set them. break breathReleased
										// plays sound 3, shows the message and sets hitAll to 1.
										// break hitAllDecided and a plain switch break keep hitAll
										// as set. Every path except targetsDecided ends with
										// randomHits, allEnemies and hitCount at 0.
										targetsDecided: {
											randomHitsDecided: {
												hitAllDecided: {
													breathReleased: {
														StringBuilder skillBuilder;
														String skillText;
														switch (skill) {
															case 121:
																{
																	// status[14] > 0 makes the breath fail with no hits.
																	// A power of 80 or more selects the other message.
																	if (cellFlags[group][member][14] > 0) {
																		StringBuilder breathBuilder;
																		String breathText;
																		if (power >= 80) {
																			breathBuilder = new StringBuilder();
																			breathBuilder.append(name);
																			breathText = "\u306f\u5730\u7344\u306e\u708e\u3092\n\u5410\u3053\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01";
																		} else {
																			breathBuilder = new StringBuilder();
																			breathBuilder.append(name);
																			breathText = "\u306f\u708e\u3092\n\u5410\u3053\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01";
																		}
																		message = breathBuilder.append(breathText).toString();
																		showMessage(message, true);
																		waitFrames(25);
																		hitAll = 0;
																		break hitAllDecided;
																	}
																	StringBuilder breathBuilder;
																	String breathText;
																	if (power >= 80) {
																		breathBuilder = new StringBuilder();
																		breathBuilder.append(name);
																		breathText = "\u306f\u5730\u7344\u306e\u708e\u3092\u5410\u3044\u305f\uff01";
																	} else {
																		breathBuilder = new StringBuilder();
																		breathBuilder.append(name);
																		breathText = "\u306f\u708e\u3092\u5410\u3044\u305f\uff01";
																	}
																	message = breathBuilder.append(breathText).toString();
																	break breathReleased;
																}
															case 122:
																{
																	if (cellFlags[group][member][14] > 0) {
																		StringBuilder breathBuilder;
																		String breathText;
																		if (power >= 80) {
																			breathBuilder = new StringBuilder();
																			breathBuilder.append(name);
																			breathText = "\u306f\u51cd\u3066\u3064\u304f\u606f\u3092\n\u5410\u3053\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01";
																		} else {
																			breathBuilder = new StringBuilder();
																			breathBuilder.append(name);
																			breathText = "\u306f\u51b7\u305f\u3044\u606f\u3092\n\u5410\u3053\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01";
																		}
																		message = breathBuilder.append(breathText).toString();
																		showMessage(message, true);
																		waitFrames(25);
																		hitAll = 0;
																		// This plain break gives the same values as break
																		// hitAllDecided in case 121: hitAll and the other
																		// three all 0.
																		break;
																	}
																	StringBuilder breathBuilder;
																	String breathText;
																	if (power >= 80) {
																		breathBuilder = new StringBuilder();
																		breathBuilder.append(name);
																		breathText = "\u306f\u51cd\u3066\u3064\u304f\u606f\u3092\u5410\u3044\u305f\uff01";
																	} else {
																		breathBuilder = new StringBuilder();
																		breathBuilder.append(name);
																		breathText = "\u306f\u51b7\u305f\u3044\u606f\u3092\u5410\u3044\u305f\uff01";
																	}
																	message = breathBuilder.append(breathText).toString();
																	break breathReleased;
																}
															case 123:
																cellFlags[group][member][8] = 1;
																showMessage(name + "\u306f\u529b\u3092\u6e9c\u3081\u3066\u3044\u308b\uff01",
																		true);
																waitFrames(20);
																message = "";
																hitAll = 0;
																break;
															case 124:
																{
																	skillBuilder = new StringBuilder();
																	skillBuilder.append(name);
																	skillText = "\u306f\u8db3\u6255\u3044\u3092\n\u3057\u304b\u3051\u3066\u6765\u305f\uff01";
																	message = skillBuilder.append(skillText).toString();
																	showMessage(message, true);
																	hitAll = 1;
																	break;
																}
															case 125:
																{
																	skillBuilder = new StringBuilder();
																	skillBuilder.append(name);
																	skillText = "\u306f\u4e0d\u6c17\u5473\u306a\u76ee\u3067\n\u3053\u3061\u3089\u3092\u898b\u3064\u3081\u305f\uff01";
																	message = skillBuilder.append(skillText).toString();
																	showMessage(message, true);
																	hitAll = 1;
																	break;
																}
															case 127:
																{
																	message = name + "\u306f\u5203\u78e8\u304d\u3092\u3057\u305f\uff01";
																	showMessage(message, true);
																	waitFrames(20);
																	startAction(17);
																	int[] selfStatus = cellFlags[group][member];
																	// status[2] > 0 is cleared instead of setting
																	// status[11], so one use never changes both.
																	if (selfStatus[2] > 0) {
																		selfStatus[2] = 0;
																		showMessage(message + "\n" + name
																				+ "\u306e\u529b\u304c\u5143\u306b\u623b\u3063\u305f\uff01",
																				true);
																	} else {
																		selfStatus[11] = 5;
																		showMessage(message + "\n" + name
																				+ "\u306e\u529b\u304c\u500d\u306b\u306a\u3063\u305f\uff01",
																				true);
																	}
																	waitFrames(25);
																	hitAll = 0;
																	break;
																}
															case 128:
																message = name + "\u306f\u3053\u3061\u3089\u3092\u8a98\u60d1\u3057\u305f\uff01";
																showMessage(message, true);
																hitAll = 1;
																// This hits every standing member with power still 0
																// from the skill path.
																randomHits = 0;
																allEnemies = 0;
																hitCount = 0;
																break targetsDecided;
															case 129:
																message = name + "\u306e\u9023\u7d9a\u65ac\u308a\uff01";
																showMessage(message, true);
																// Multi-hit cases clear special before the hits.
																// hitCount is the number of strikes, e.g. 4 for
																// skill 131.
																powerPercent = multiHitPower(-1, skill);
																hitAll = 0;
																randomHits = 1;
																allEnemies = 0;
																hitCount = 2;
																special = false;
																break targetsDecided;
															case 130:
																message = name + "\u306e\u9023\u6483\u65ac\u308a\uff01";
																showMessage(message, true);
																powerPercent = multiHitPower(-1, skill);
																hitAll = 0;
																randomHits = 1;
																allEnemies = 0;
																hitCount = 3;
																special = false;
																break targetsDecided;
															case 131:
																message = name + "\u306e\u4e94\u6708\u96e8\u65ac\u308a\uff01";
																showMessage(message, true);
																powerPercent = multiHitPower(-1, skill);
																hitAll = 0;
																randomHits = 1;
																allEnemies = 0;
																hitCount = 4;
																special = false;
																break targetsDecided;
															default:
																// status[3] > 0 makes every spell fail with no hits.
																if (cellFlags[group][member][3] <= 0) {
																	showSpellEffect(true, skill);
																	message = name + "\u306f" + getItemName2(skill)
																			+ "\u3092\u5531\u3048\u305f\uff01";
																	showMessage(message, true);
																	// Skills 2, 3 and 4 act only on the caster, which is
																	// passed as both source and target.
																	if (skill == 2 || skill == 3 || skill == 4) {
																		enemySupportSpell(message, group, member, group, member, skill, true);
																		hitAll = 0;
																		randomHits = 0;
																		allEnemies = 0;
																		hitCount = 0;
																		break targetsDecided;
																	}
																	// Skills 17 and 19 reach every living enemy, the
																	// caster included.
																	if (skill == 17 || skill == 19) {
																		hitAll = 0;
																		randomHits = 0;
																		allEnemies = 1;
																		hitCount = 0;
																		break targetsDecided;
																	}
																	int sound;
																	switch (skill) {
																		case 23:
																		case 24:
																		case 25:
																			sound = 12;
																			startAction(sound);
																			break;
																		case 26:
																		case 27:
																		case 28:
																			sound = 13;
																			startAction(sound);
																			break;
																		case 29:
																		case 30:
																		case 31:
																			startAction(15);
																			break;
																		case 32:
																		case 33:
																		case 34:
																			startAction(14);
																			break;
																		case 35:
																		case 36:
																		case 37:
																		case 38:
																			startAction(16);
																			break;
																		default:
																			break;
																	}
																	// Spell target type 3 hits only the target chosen
																	// above; any other type hits every standing member.
																	power = spellPower(skill, enemyMagicPower(enemyIds[group], levels[group]), levels[group]);
																	if (spellTargetType(skill) == 3) {
																		performAttack(message, target, group, member, power, skill, 100, special, critical, true);
																		hitAll = 0;
																		randomHits = 0;
																		allEnemies = 0;
																		hitCount = 0;
																		break targetsDecided;
																	}
																	hitAll = 1;
																} else {
																	message = name + "\u306f" + getItemName2(skill)
																			+ "\u3092\u5531\u3048\u3088\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01";
																	showMessage(message, true);
																	waitFrames(20);
																	hitAll = 0;
																}
																allEnemies = 0;
																hitCount = 0;
																randomHits = 0;
																break targetsDecided;
														}
														randomHits = 0;
														break randomHitsDecided;
													}
													startAction(3);
													showMessage(message, true);
													hitAll = 1;
												}
												randomHits = 0;
											}
											allEnemies = 0;
											hitCount = 0;
										}
										// In each loop only the first call gets firstHit true.
										if (hitAll != 0) {
											startAction(6);
											boolean firstHit = true;
											for (int partyMember = 0; partyMember < counters[5]; partyMember++) {
												if (unitStats[partyMember][47] != 2) {
													performAttack(message, partyMember, group, member, power, skill, powerPercent, special, critical, firstHit);
													firstHit = false;
												}
											}
										} else if (randomHits != 0) {
											startAction(6);
											int hit = 0;
											boolean firstHit = true;
											// Each strike rerolls among standing members and may
											// be overridden by the forced target at 70%.
											while (hit < hitCount) {
												int hitTarget;
												do {
													hitTarget = randomInt(counters[5]);
												} while (unitStats[hitTarget][47] == 2);
												if (forcedTarget != -1 && forcedTargetTurns[0] > 0 && chance(70)) {
													hitTarget = forcedTarget;
												}
												performAttack(message, hitTarget, group, member, power, skill, powerPercent, special, critical, firstHit);
												// The early exit also keeps the reroll loop above
												// from spinning once nobody stands. Rows 1 to 3 are
												// read before the size test, so memberStats needs
												// four rows.
												int[][] stats = unitStats;
												// Stop once every member of the party is down.
												if (stats[0][47] == 2 && (stats[1][47] == 2 || counters[5] <= 1)
														&& (stats[2][47] == 2 || counters[5] <= 2)
														&& (stats[3][47] == 2 || counters[5] <= 3)) {
													break;
												}
												hit++;
												firstHit = false;
											}
										} else if (allEnemies != 0) {
											boolean firstHit = true;
											for (int otherGroup = 0; otherGroup < enemyCount; otherGroup++) {
												for (int otherMember = 0; otherMember < itemCounts4[otherGroup]; otherMember++) {
													if (itemCounts2[otherGroup][otherMember] > 0) {
														enemySupportSpell(message, group, member, otherGroup, otherMember, skill, firstHit);
														firstHit = false;
													}
												}
											}
										}
									} else {
										String message = name + "\u306e\u653b\u6483\uff01";
										showMessage(message, true);
										startAction(6);
										performAttack(message, target, group, member, power, -1, 100, special, false, true);
									}
									// For a two-action enemy, i-- plus the i++ at the end of the
									// body repeats this actor. The set bit then ends the turn on
									// the second pass.
									if (actsTwice != 0) {
										int[] selfStatus = cellFlags[group][member];
										int acted = selfStatus[0];
										if ((acted & 1) == 0) {
											// First action done: mark it and let the same enemy act again.
											selfStatus[0] = acted | 1;
											i--;
										} else {
											endEnemyTurn(group, member);
										}
									} else {
										endEnemyTurn(group, member);
									}
								}
							} else {
								showMessage(name + "\u306f\u7720\u3063\u3066\u3044\u308b\uff01", true);
								waitFrames(20);
								endEnemyTurn(group, member);
							}
						} else {
							builder = new StringBuilder();
							builder.append(name);
							text = "\u306f\u73a9\u5177\u306b\u5922\u4e2d\u306b\n\u306a\u3063\u3066\u3044\u308b\uff01";
							showMessage(builder.append(text).toString(), true);
							waitFrames(20);
							endEnemyTurn(group, member);
						}
					}
				} else {
					int member = actor & 0xf;
					// The target picked earlier may be stale; the branches below replace it when
					// needed.
					int targetGroup = actionTargets[member];
					int targetIndex = this.targetIndices[member];
					if (!isMemberDown(member)) {
						partyActionCount++;
						String name = getSlotName(member);
						int[] stats = unitStats[member];
						int flags = stats[47];
						StringBuilder builder;
						String text;
						// Only the first set bit among 4, 8, 1, 0x20 and 0x40 is handled, and each
						// costs the action. Bits 4 and 8 differ only in the first recoveryRoll
						// argument: 40 versus 20.
						if ((flags & 4) != 0) {
							if (recoveryRoll(40, member + 30)) {
								unitStats[member][47] &= ~4;
								builder = new StringBuilder();
								builder.append("");
								builder.append(name);
								builder.append("\u306f\u76ee\u3092\u899a\u307e\u3057\u305f\uff01");
							} else {
								builder = new StringBuilder();
								builder.append("");
								builder.append(name);
								builder.append("\u306f\u7720\u3063\u3066\u3044\u308b\uff01");
							}
							text = builder.toString();
							showMessage(text, true);
							waitFrames(20);
							endMemberTurn(member);
						} else if ((flags & 8) != 0) {
							if (recoveryRoll(20, member + 30)) {
								unitStats[member][47] &= ~8;
								builder = new StringBuilder();
								builder.append("");
								builder.append(name);
								builder.append("\u306f\u76ee\u3092\u899a\u307e\u3057\u305f\uff01");
							} else {
								builder = new StringBuilder();
								builder.append("");
								builder.append(name);
								builder.append("\u306f\u7720\u3063\u3066\u3044\u308b\uff01");
							}
							text = builder.toString();
							showMessage(text, true);
							waitFrames(20);
							endMemberTurn(member);
						} else if ((flags & 1) != 0) {
							if (recoveryRoll(5, member + 35)) {
								unitStats[member][47] &= ~1;
								text = name + "\u306f\u30de\u30d2\u304c\u3068\u3051\u305f\uff01";
							} else {
								// On a failed roll the text is empty, and the turn still ends.
								text = "";
							}
							showMessage(text, true);
							waitFrames(20);
							endMemberTurn(member);
						} else if ((flags & 0x20) == 0) {
							if ((flags & 0x40) == 0) {
								int[] effects = memberEffects[member];
								String prefix;
								// effects[7] is cleared unless this turn's command is spell 74.
								// The notice becomes prefix, which is also put before the defend
								// and failed-item messages.
								if (effects[7] >= 1 && (actionKinds[member] != 2 || actionIds[member] != 74)) {
									effects[7] = 0;
									prefix = name + "\u306f\u4ec1\u738b\u7acb\u3061\u3092\u6b62\u3081\u305f\uff01";
									showMessage(prefix, true);
									waitFrames(20);
								} else {
									prefix = "";
								}
								// Command types: 0 attack, 1 defend, 2 spell, 3 item.
								int command = actionKinds[member];
								if (command != 0) {
									if (command != 1) {
										if (command == 2) {
											// Type 1 keeps the chosen target, and type 8 targets
											// the caster's own slot. Types 3 and 4 need a living
											// enemy: -1 becomes group 0, index 0, and if
											// validTargetGroup changed the group or that enemy is
											// dead, a random living index is drawn. Other types
											// pass the target unchanged.
											int targetType = spellTargetType(actionIds[member]);
											if (targetType != 1) {
												if (targetType != 8) {
													if (targetType == 3 || targetType == 4) {
														if (targetGroup == -1) {
															targetGroup = 0;
															targetIndex = 0;
														}
														targetGroup = validTargetGroup(targetGroup);
														if (targetGroup != actionTargets[member] || itemCounts2[targetGroup][targetIndex] <= 0) {
															// This reroll needs at least one living enemy in
															// targetGroup.
															do {
																targetIndex = randomInt(itemCounts4[targetGroup]);
															} while (itemCounts2[targetGroup][targetIndex] <= 0);
														}
													}
												} else {
													targetGroup = member;
												}
											} else {
												targetGroup = actionTargets[member];
											}
											if (isTechnique(actionIds[member])) {
												performAction(member, targetGroup, targetIndex, actionIds[member]);
											} else {
												castSpell(member, targetGroup, targetIndex, actionIds[member]);
											}
										} else if (command == 3) {
											// With none of the item left, only the failure message
											// is shown.
											if (itemCount(actionIds[member]) > 0) {
												int targetType = itemTargetType(actionIds[member]);
												if (targetType != 1) {
													if (targetType == 3 || targetType == 4) {
														if (targetGroup == -1) {
															targetGroup = 0;
															targetIndex = 0;
														}
														targetGroup = validTargetGroup(targetGroup);
														if (targetGroup != actionTargets[member] || itemCounts2[targetGroup][targetIndex] <= 0) {
															do {
																targetIndex = randomInt(itemCounts4[targetGroup]);
															} while (itemCounts2[targetGroup][targetIndex] <= 0);
														}
													}
												} else {
													targetGroup = actionTargets[member];
												}
												useItem(member, targetGroup, targetIndex, actionIds[member]);
											} else {
												showMessage(prefix + name + "\u306f" + getDisplayName(actionIds[member])
														+ "\u3092\n\u4f7f\u304a\u3046\u3068\u3057\u305f\u304c\u5931\u6557\u3057\u305f\uff01",
														true);
												waitFrames(20);
											}
										}
									} else {
										showMessage(prefix + name + "\u306f\u8eab\u3092\u5b88\u3063\u3066\u3044\u308b\uff01", true);
										waitFrames(20);
									}
								} else {
									// Same retargeting as for spells: a stale or dead target is
									// replaced by a random living enemy.
									if (targetGroup == -1 || targetGroup > enemyCount) {
										targetGroup = 0;
										targetIndex = 0;
									}
									int group = validTargetGroup(targetGroup);
									if (group != actionTargets[member] || itemCounts2[group][targetIndex] <= 0) {
										do {
											targetIndex = randomInt(itemCounts4[group]);
										} while (itemCounts2[group][targetIndex] <= 0);
									}
									// A weapon accepted by isTechniqueWeapon replaces the plain
									// attack with technique 62.
									if (isTechniqueWeapon(unitStats[member][35])) {
										performAction(member, group, targetIndex, 62);
									} else {
										String message = name + "\u306e\u653b\u6483\uff01";
										startAction(6);
										showMessage(message, true);
										if (this.attackMessageWait) {
											waitFrames(20);
										}
										int attacker = member;
										// Both applyAttackEffects passes, false then true, run
										// before memberAttack.
										applyAttackEffects(attacker, 0, group, targetIndex, message, false);
										applyAttackEffects(attacker, 0, group, targetIndex, message, true);
										memberAttack(attacker, group, -1, targetIndex, false, false, 100, false, true);
									}
								}
								// afterMemberTurn runs only for members who got to act.
								endMemberTurn(member);
								afterMemberTurn(member);
							} else {
								showMessage(name + "\u306f\u6c17\u7d76\u3057\u3066\u3044\u308b\uff01", true);
								waitFrames(20);
								endMemberTurn(member);
							}
						} else {
							// Clearing bit 0x20 costs this turn.
							stats[47] = flags & ~0x20;
							builder = new StringBuilder();
							builder.append("");
							builder.append(name);
							builder.append("\u306f\u8d77\u304d\u4e0a\u304c\u3063\u305f\uff01");
							text = builder.toString();
							showMessage(text, true);
							waitFrames(20);
							endMemberTurn(member);
						}
					}
				}
				// This runs after every action, including skipped dead enemies.
				showMessage("", true);
				setAnimationStartTime(15);
				// Cancel is checked before wipe and win, and leaves without endTurn.
				if (battleCanceled) {
					endBattle(true, false);
					redrawScreen();
				} else {
					// A wipe is seen only when isMemberDown holds for all four slots, whatever
					// gameVars[5] is.
					if (isMemberDown(0) && isMemberDown(1) && isMemberDown(2) && isMemberDown(3)) {
						showMessageWindow(getSlotName(0) + "\u305f\u3061\u306f\u5168\u6ec5\u3057\u305f\uff01");
						clearBattleScreen();
						appendBattleMessage(getSlotName(0) + "\u305f\u3061\u306f\u5168\u6ec5\u3057\u305f\uff01");
						resetBattleDisplay();
						playMusic(3);
						// The penalty is decided before the leader is revived.
						boolean penalty = checkDeathPenalty();
						waitForKey();
						showMessageWindow("\u3042\u306a\u305f\u305f\u3061\u306f\u3001\u3053\u3093\u306a\u3068\u3053\u308d\u3067\u529b\u5c3d\u304d\u3066\u306f\u3044\u3051\u307e\u305b\u3093\uff01\u3000\u795e\u306e\u529b\u306b\u3088\u308a\u3001"
								+ getSlotName(0) + "\u306e\u547d\u3092\u8607\u3089\u305b\u307e\u3057\u3087\u3046\uff01");
						encounterState = 0;
						int[] leader = unitStats[0];
						leader[47] = 0;
						// Only the leader comes back, with half max HP rounded down: 75 gives 37.
						leader[12] = maxHp(0) / 2;
						if (penalty) {
							// Integer halving: 1001 becomes 500.
							counters[0] /= 2;
						}
						startDraw();
						drawScene(236, 82);
						consumeRedraw();
						waitForKey();
						int[] returnPoint = new int[3];
						// Types 1 and 2 return to town gameVars[17], and types 6 and 7 warp to
						// gameVars[14..16]. Any other type stays in place.
						int type = mapType(phase);
						if (type != 1 && type != 2) {
							if (type == 6 || type == 7) {
								transitionState[0] = 3;
								int[] vars = counters;
								warpTo(vars[14], vars[15], vars[16]);
							}
						} else {
							// gameVars[17] is read here and by townX and townY before it is
							// overwritten at the end.
							getReturnPoint(counters[17], returnPoint);
							eventFlags[723] = false;
							setPlayerPosition(townX(counters[17]), townY(counters[17]), 2);
							if (phase == 1) {
								onReturnToTown(counters[17]);
							}
							// transitionState[0] must be set before warpTo.
							transitionState[0] = 3;
							warpTo(returnPoint[0], returnPoint[1], returnPoint[2]);
							counters[17] = townMaps[0];
						}
						endBattle(true, true);
						partyWiped = 1;
						break;
					}
					// Checked only after the round's last action, and returns before endTurn.
					if (cannotAct(0) && i == actionLimit - 1 && cannotAct(1) && cannotAct(2) && cannotAct(3)) {
						waitFrames(20);
						return true;
					}
					// With no enemies left, winBattle runs and the loop ends without advancing i.
					if (enemiesRemaining != 0) {
						i++;
						continue;
					}
					finishBattle();
				}
			}
			partyWiped = 0;
			break;
		}
		// endTurn runs only when the round ends with enemies left, no wipe and no cancel.
		if (enemiesRemaining > 0 && partyWiped == 0 && !battleCanceled) {
			endTurn();
		}
		setBattlePhase(1);
		setScreenMode(1);
		redrawScreen();
		return false;
	}
}
