package jp.ralrerel.yushat1;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This view is both the SurfaceHolder callback and the Runnable run on gameThread, so map events,
 * the battle menu and key waits all work on its fields.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {

  static Context appContext;
  private int actorIndex;
  private int casterIndex;
  private NoEmojiEditText inputField;
  private int lastMode;
  private int phase;
  private int cameraX;
  private int offsetX;
  private boolean waitingForKey;
  private String message2;
  private boolean busy;
  private boolean drawPending;
  private boolean isLoaded;
  private int menuIndex4;
  private boolean alwaysShow;
  private long lastTick;
  private int itemCount2;
  private int cursorY3;
  private int currentActor2;
  private int offsetY2;
  private int attribute;
  private boolean isMessageShown;
  private boolean blinking;
  private int remaining;
  private int pageOffset;
  private int enemyTurns;
  private int fadeLevel;
  private String enemyName;
  int frame2;
  private boolean hasMessage;
  private int fadeLevel2;
  private int posX;
  private boolean hasSingle;
  private Sprite currentSprite;
  private int actionResult2;
  private boolean inMenu;
  private long startTime4;
  private boolean flashing;
  private int itemCount4;
  private int countM3;
  private boolean countMatches;
  private int buyCount;
  private int actionIndex;
  private int spellCategory;
  private boolean blinking2;
  private int lives;
  private boolean autoTarget;
  private int posY;
  private int drawX;
  private boolean isCritical;
  private int[] partyDir = new int[5];
  private Sprite[] sprites;
  private int[] menuItems;
  private boolean[] flags;
  private int[] counters;
  private int[][] unitStats;
  private int[][] unitSlots;
  private int[] commandArgs;
  private int[] actionCodes;
  private final String[] labels5;
  private int[] actionKinds;
  private int[] actionIds;
  private int[] actionTargets;
  private int[] itemCounts5;
  private int[] itemIds;
  private int[] availableSlots;
  private Thread gameThread;
  private StringBuffer logBuffer;
  private boolean[] checkedFlags;
  private boolean[] dead;
  private int[] cooldownTimers;
  private int phase2;

  // Tracks the order in which floor switches are stepped on; counters[38] holds the
  // progress, and reaching 8 opens a door somewhere on the map.
  private void checkFloorSwitches(int kind, int x, int y) {
    // The puzzle depends on phase. Phase 78 is a single map with four switch tiles. Phases 117 to
    // 121 are five maps that share one progress counter.
    int area = phase;
    if (area != 78) {
      switch (area) {
        case 117:
        case 118:
        case 119:
        case 120:
        case 121:
          {
            int[] state = counters;
            int progress = state[38];
            // -1 means the sequence was broken or already finished. Nothing in this method raises
            // it back from -1, so later steps are ignored.
            if (progress == -1) {
              break;
            }
            // This maps phases 117..121 to 1..5. The order that reaches 8 is phase 119 (0→2), then
            // 117 (2→4), then 118 (4→6), then 120 (6→8). On 117 the party must face direction 2,
            // and on the others direction 4.
            area -= 116;
            if (area != 1) {
              if (area != 2) {
                if (area != 3) {
                  if (area != 4) {
                    // Phase 121 has no correct step: stepping on either switch tile breaks the
                    // sequence.
                    if (area == 5) {
                      if (x == 11 && y == 12) {
                        state[38] = -1;
                      } else if (x == 24 && y == 12) {
                        state[38] = -1;
                      }
                    }
                  } else {
                    if ((x != 11 || y != 12) && x == 24 && y == 12) {
                      // This test uses the progress read on entry. The (10,12) check below rereads
                      // state[38], but only one tile can match per call.
                      if (partyDir[0] == 4 && progress == 6) {
                        state[38] = progress + 1;
                      } else {
                        state[38] = -1;
                      }
                    }
                    if (x == 10 && y == 12) {
                      if (partyDir[0] == 4) {
                        int current = state[38];
                        if (current == 7) {
                          state[38] = current + 1;
                        } else {
                          state[38] = -1;
                        }
                      } else {
                        state[38] = -1;
                      }
                    }
                  }
                } else {
                  if ((x != 11 || y != 12) && x == 24 && y == 12) {
                    if (partyDir[0] == 4 && progress == 0) {
                      state[38] = progress + 1;
                    } else {
                      state[38] = -1;
                    }
                  }
                  if (x == 10 && y == 12) {
                    if (partyDir[0] == 4) {
                      int current = state[38];
                      if (current == 1) {
                        state[38] = current + 1;
                      } else {
                        state[38] = -1;
                      }
                    } else {
                      state[38] = -1;
                    }
                  }
                }
              } else {
                if ((x != 11 || y != 12) && x == 24 && y == 12) {
                  if (partyDir[0] == 4 && progress == 4) {
                    state[38] = progress + 1;
                  } else {
                    state[38] = -1;
                  }
                }
                if (x == 10 && y == 12) {
                  if (partyDir[0] == 4) {
                    int current = state[38];
                    if (current == 5) {
                      state[38] = current + 1;
                    } else {
                      state[38] = -1;
                    }
                  } else {
                    state[38] = -1;
                  }
                }
              }
            } else {
              if (x == 11 && y == 12) {
                if (partyDir[0] == 2 && progress == 2) {
                  state[38] = progress + 1;
                } else {
                  state[38] = -1;
                }
              }
              if ((x != 10 || y != 12) && x == 25 && y == 12) {
                if (partyDir[0] == 2) {
                  int current = state[38];
                  if (current == 3) {
                    state[38] = current + 1;
                  } else {
                    state[38] = -1;
                  }
                } else {
                  state[38] = -1;
                }
              }
            }
            // The counter is reset to -1 before the event fires, so reaching 8 opens the door only
            // once.
            if (state[38] == 8) {
              state[38] = -1;
              flags[277] = true;
              showMessage3("\u3069\u3053\u304b\u3067\u6249\u304c\u958b\u3044\u305f\u97f3\u304c\u3057\u305f\uff01",
                  true);
              refreshMessage();
              startAction(9);
              sleepFor(500);
            }
            break;
          }
        default:
          break;
      }
    } else {
      // Phase 78 order is (6,13), (3,7), (16,12), (4,3), then (6,13), (16,12), (4,3), (3,7), which
      // is steps 0..7. Each tile accepts exactly its two step values, and any other value breaks
      // the sequence.
      int[] state = counters;
      int progress = state[38];
      if (progress != -1) {
        if (x == 4 && y == 3) {
          if (progress != 3 && progress != 6) {
            state[38] = -1;
          } else {
            state[38] = progress + 1;
          }
        }
        if (x == 3 && y == 7) {
          int current = state[38];
          if (current != 1 && current != 7) {
            state[38] = -1;
          } else {
            state[38] = current + 1;
          }
          // Only the (3,7) tile can take the count to 8, so the door check sits inside its branch.
          if (state[38] == 8) {
            state[38] = -1;
            flags[274] = true;
            showMessage3("\u3069\u3053\u304b\u3067\u6249\u304c\u958b\u3044\u305f\u97f3\u304c\u3057\u305f\uff01", true);
            refreshMessage();
            startDraw();
            resetSelection();
            consumeRedraw();
            sleepFor(1000);
            startAction(9);
            resetSelection2();
          }
        }
        if (x == 6 && y == 13) {
          int[] state1 = counters;
          int current = state1[38];
          if (current != 0 && current != 4) {
            state1[38] = -1;
          } else {
            state1[38] = current + 1;
          }
        }
        if (x == 16 && y == 12) {
          int[] state1 = counters;
          int current = state1[38];
          if (current != 2 && current != 5) {
            state1[38] = -1;
          } else {
            state1[38] = current + 1;
          }
        }
      }
    }
    boolean[] eventFlags = flags;
    // When flags[259] is set outside phase 23, event 5 starts and the method returns, so the event
    // 4 check waits for a later call.
    if (eventFlags[259] && phase != 23) {
      startEvent(5);
      return;
    }
    // flags[733] marks event 4 as started, so it runs only once per flags array.
    if (eventFlags[246] && !eventFlags[733]) {
      eventFlags[733] = true;
      startEvent(4);
    }
  }

  // Handles a button press on the battle command menu. commandArgs holds the menu kind
  // at each depth of the stack, actionCodes the cursor position at that depth.
  private void runCommandStack(int button) {
    // Button 1 confirms and drops into the dispatch below. Buttons 4 and 5 reach the dispatch only
    // on target menus 43, 47 and 49. Buttons 6, 7 and 8 are handled here and return. Any other
    // button is ignored.
    if (button != 1) {
      switch (button) {
        case 4:
        case 5:
          {
            int kind = commandArgs[menuIndex4];
            if (kind != 43 && kind != 47 && kind != 49) {
              return;
            }
            break;
          }
        case 6:
          {
            int depth = menuIndex4;
            // At depth 0, button 6 pushes menu 50 instead of acting on the current kind.
            if (depth == 0) {
              int next = menuIndex4 = depth + 1;
              commandArgs[next] = 50;
            } else {
              int kind = commandArgs[depth];
              if (kind != 45) {
                switch (kind) {
                  case 39:
                  case 40:
                  case 41:
                  case 42:
                    blinking2 ^= true;
                    phase2 = 17;
                    break;
                  default:
                    break;
                }
              } else {
                sortByWeight(4);
                collectValidSlots();
              }
            }
            return;
          }
        case 7:
          {
            int depth = menuIndex4;
            if (depth == 0) {
              // Backing out at the top level ends command input only when isCritical is false or
              // phase is 22; otherwise the press does nothing.
              if (!this.isCritical || phase == 22) {
                startAction(0);
                prepareTurn();
              }
            } else {
              // This pops one level. actionCodes at the outer depth is left untouched, so the
              // previous cursor position comes back.
              menuIndex4 = depth - 1;
              phase2 = 17;
            }
            return;
          }
        case 8:
          updateLogScroll();
          phase2 = 21;
          return;
        default:
          return;
      }
    } else {
      startAction(0);
    }
    // target[0] receives the chosen target, and target[1] the second index from locateCard.
    // target[1] stays 0 when nthActiveCard picks, and the skill 69 branch reuses target[0] as
    // scratch.
    int[] target = {0, 0};
    int[] kinds = commandArgs;
    int depth = menuIndex4;
    int kind = kinds[depth];
    int defaultMode = 3;
    // Breaking out of resolveTarget goes to plain-attack targeting, while breaking out of only the
    // switch goes to skill targeting.
    resolveTarget: {
      switch (kind) {
        case 38:
          {
            int choice = actionCodes[depth];
            if (choice != 0) {
              if (choice != 1) {
                if (choice != 2) {
                  if (choice != 3) {
                    return;
                  }
                  // Run away
                  clearSlot(1);
                  startAction(7);
                  // The update attempt = 2 makes this loop run exactly once.
                  for (int attempt = 0; attempt < 2; attempt = 2) {
                    // counters[5] is the row count that collectValidTargets also walks. At 2 or
                    // more, the suffix is added after the name.
                    String suffix = counters[5] >= 2 ? "\u305f\u3061" : "";
                    if (attempt == 0) {
                      startDraw();
                      resetScroll();
                      showMessage(getCurrentName() + suffix + "\u306f\u9003\u3052\u51fa\u3057\u305f\uff01", false);
                      consumeRedraw();
                      delayFrames(20);
                    }
                    if (isFinished()) {
                      appendLog("\u9b54\u7269" + enemyName + "\u304b\u3089\u9003\u3052\u51fa\u3057\u305f\uff01");
                      startStage(true, false);
                      showMenuTop();
                      return;
                    }
                    drawLabel("", "");
                    drawMessageLine("\u3057\u304b\u3057\u3001\u307e\u308f\u308a\u3053\u307e\u308c\u3066\u3057\u307e\u3063\u305f\uff01",
                        1, true);
                    delayFrames(20);
                    phase2 = 17;
                    // lives goes up each time the escape fails.
                    this.lives++;
                    runBattleRound(true);
                  }
                  return;
                }
                kinds[menuIndex4 = depth + 1] = 50;
                return;
              }
              if (this.isCritical && phase != 22) {
                return;
              }
              prepareTurn();
              return;
            }
            // Choice 0 at this level drops the current actor (-1) and resets this level's cursor.
            this.currentActor2 = -1;
            stepAnimation(true);
            actionCodes[menuIndex4] = 0;
            phase2 = 17;
            return;
          }
        case 39:
        case 40:
        case 41:
        case 42:
          {
            int[] cursors = actionCodes;
            int choice = cursors[depth];
            int autoSelect;
            if (choice != 0) {
              String message;
              if (choice != 1) {
                if (choice == 2) {
                  this.actionKinds[this.currentActor2] = 1;
                  stepAnimation(true);
                } else if (choice == 3) {
                  int itemCount4 = this.itemCount4;
                  // itemCount4 values 79 and 80 block item use here and show a message instead.
                  if (itemCount4 != 79 && itemCount4 != 80) {
                    collectValidSlots();
                    int count = this.drawX;
                    itemCount2 = count;
                    // There are ten entries per page. A count of 23 gives lastPage 2, and 10 gives
                    // 0. A count of 0 gives (0-1)/10 = 0, because Java division truncates toward
                    // zero. pageOffset is clamped so it never points past lastPage.
                    int lastPage = (count - 1) / 10;
                    enemyTurns = lastPage;
                    int pageOffset = this.pageOffset;
                    this.pageOffset = pageOffset < lastPage ? pageOffset : lastPage;
                    if (count != 0) {
                      int next = menuIndex4 + 1;
                      menuIndex4 = next;
                      actionCodes[next] = 0;
                      commandArgs[next] = 45;
                      actorIndex = this.currentActor2;
                    } else {
                      message = "\u3075\u304f\u308d\u306b\u306f\u6226\u95d8\u3067\u4f7f\u3048\u308b\n\u30a2\u30a4\u30c6\u30e0\u304c\u5165\u3063\u3066\u3044\u306a\u3044\uff01";
                      showMessage3(message, true);
                      refreshMessage();
                      phase2 = 17;
                    }
                  } else {
                    message = "\u4e0d\u601d\u8b70\u306a\u529b\u306b\u3088\u308a\u3001\u4eca\u306f\u9053\u5177\u304c\u4f7f\u3048\u306a\u3044\uff01";
                    showMessage3(message, true);
                    refreshMessage();
                    phase2 = 17;
                  }
                }
              } else {
                int[][] stats = unitStats;
                int actor = this.currentActor2;
                // Fall back to the first spell category that still has entries
                if (getSpellUses(actor, spellCategory = stats[actor][49]) <= 0) {
                  for (int category = 0; category < 6; category++) {
                    if (getSpellUses(this.currentActor2, category) > 0) {
                      unitStats[this.currentActor2][49] = category;
                      spellCategory = category;
                      break;
                    }
                  }
                }
                // countM3 keeps the use count of the category finally chosen. If all six
                // categories have 0 uses, no menu is pushed and a message is shown.
                if ((countM3 = getSpellUses(this.currentActor2, spellCategory)) > 0) {
                  int next = menuIndex4 + 1;
                  menuIndex4 = next;
                  int[] cursorStack = actionCodes;
                  int[][] actorStats = unitStats;
                  int caster = this.currentActor2;
                  // The skill menu reopens on the slot stored in column 50, which is written only
                  // when a skill is accepted.
                  cursorStack[next] = actorStats[caster][50];
                  commandArgs[next] = 44;
                  casterIndex = caster;
                } else {
                  message = getSlotName(this.currentActor2)
                      + "\u306f\u9b54\u6cd5\u30fb\u7279\u6280\u3092\u4f7f\u3048\u306a\u3044\uff01";
                  showMessage3(message, true);
                  refreshMessage();
                }
                phase2 = 17;
              }
              autoSelect = 0;
            } else {
              int next = depth + 1;
              menuIndex4 = next;
              cursors[next] = 0;
              kinds[next] = 43;
              phase2 = 17;
              // The attack list is counted in mode 4 when column 35 passes isStateFive, otherwise
              // in mode 3. The same test picks the lookup when the target is confirmed.
              actionResult2 = countVisible(isStateFive(unitStats[this.currentActor2][35]) ? 4 : defaultMode);
              // With autoTarget set, the target at actionResult2 is confirmed at once, without
              // another button press.
              if (autoTarget) {
                autoSelect = 1;
              } else {
                autoSelect = 0;
              }
            }
            if (autoSelect == 0) {
              return;
            }
            break resolveTarget;
          }
        case 43:
          break resolveTarget;
        case 44:
          {
            int slot = buyCount = actionCodes[depth];
            int skill = actionIndex = findNthMatch(casterIndex, slot, false);
            isMessageShown = false;
            String message;
            // Column 13 is compared with estimatePower here and charged by it in the skill 69
            // branch.
            if (unitStats[this.currentActor2][13] < estimatePower(skill, casterIndex)) {
              message = "MP \u304c\u8db3\u308a\u306a\u3044\uff01";
              showMessage3(message, true);
            } else {
              if (actionIndex != 69) {
                // When the equip flag for this slot is false, weapon types -3, 1, 2 and 3 each
                // reject the skill with a message and leave the action unset.
                if (!getEquipFlags(this.currentActor2)[buyCount]) {
                  int weaponType = getUnitCategory(actionIndex);
                  if (weaponType == -3) {
                    showMessage3("\u3053\u306e\u7279\u6280\u306f\u6756\u4ee5\u5916\u88c5\u5099\u6642\u306b\u4f7f\u7528\u53ef\u80fd\u3067\u3059\uff01",
                        true);
                    refreshMessage();
                    phase2 = 17;
                    return;
                  }
                  if (weaponType == 1) {
                    showMessage3("\u3053\u306e\u7279\u6280\u306f\u5263\u30fb\u65a7\u30fb\u77ed\u5263\u88c5\u5099\u6642\u306b\n\u4f7f\u7528\u53ef\u80fd\u3067\u3059\uff01",
                        true);
                    refreshMessage();
                    phase2 = 17;
                    return;
                  }
                  if (weaponType == 2) {
                    showMessage3("\u3053\u306e\u7279\u6280\u306f\u30ca\u30c3\u30af\u30eb\u30fb\u30e0\u30c1\u88c5\u5099\u6642\u306b\n\u4f7f\u7528\u53ef\u80fd\u3067\u3059\uff01",
                        true);
                    refreshMessage();
                    phase2 = 17;
                    return;
                  }
                  if (weaponType == 3) {
                    showMessage3("\u3053\u306e\u7279\u6280\u306f\u6756\u88c5\u5099\u6642\u306b\u4f7f\u7528\u53ef\u80fd\u3067\u3059\uff01",
                        true);
                    refreshMessage();
                    phase2 = 17;
                    return;
                  }
                }
                int[][] stats = unitStats;
                int actor = this.currentActor2;
                // Only an accepted skill updates column 50 and the action arrays.
                stats[actor][50] = buyCount;
                this.actionKinds[actor] = 2;
                int targetMode = getCellLevel(this.actionIds[actor] = actionIndex);
                int autoSelect;
                chooseTarget: {
                  // Target modes work as follows. Mode 1 pushes menu 46 and never auto-selects.
                  // Mode 3 pushes 47 and auto-selects only with autoTarget. Mode 4 also
                  // auto-selects when remaining is 1. Mode 5 always auto-selects. Any other mode
                  // stores -1 and needs no target.
                  if (targetMode != 1) {
                    if (targetMode != 3) {
                      if (targetMode != 4) {
                        if (targetMode != 5) {
                          this.actionTargets[this.currentActor2] = -1;
                          phase2 = 17;
                          stepAnimation(true);
                          autoSelect = 0;
                          break chooseTarget;
                        }
                        autoSelect = 1;
                      } else {
                        autoSelect = 0;
                      }
                      if (remaining == 1) {
                        autoSelect = 1;
                      }
                    } else {
                      autoSelect = 0;
                    }
                    int next = menuIndex4 + 1;
                    menuIndex4 = next;
                    actionCodes[next] = 0;
                    commandArgs[next] = 47;
                    phase2 = 17;
                    actionResult2 = countVisible(getCellLevel(actionIndex));
                    if (autoTarget) {
                      autoSelect = 1;
                    }
                  } else {
                    int next = menuIndex4 + 1;
                    menuIndex4 = next;
                    actionCodes[next] = 0;
                    commandArgs[next] = 46;
                    autoSelect = 0;
                  }
                }
                if (autoSelect == 0) {
                  return;
                }
                // This breaks only the switch, so control lands in skill targeting as if button 1
                // were pressed.
                break;
              }
              // Skill 69 swaps the weapon held in the right hand
              int swapResult = getPowerRank(this.currentActor2);
              target[0] = swapResult;
              // Only results 1 and -2 charge MP and toggle equipment. A result of 0 and any other
              // value each show their own refusal message.
              if (swapResult == 1 || swapResult == -2) {
                unitStats[this.currentActor2][13] -= estimatePower(actionIndex, casterIndex);
                StringBuilder builder;
                String tail;
                if (target[0] == -2) {
                  builder = new StringBuilder();
                  builder.append(describeTargets(this.currentActor2));
                  tail = " \u3092\u53f3\u624b\u306b\n\u88c5\u5099\u3057\u5de6\u53f3\u306e\u6b66\u5668\u3092\u5165\u308c\u66ff\u3048\u305f\uff01";
                } else {
                  builder = new StringBuilder();
                  builder.append(describeTargets(this.currentActor2));
                  tail = " \u3092\u53f3\u624b\u306b\n\u88c5\u5099\u3057\u305f\uff01";
                }
                showMessage3(builder.append(tail).toString(), true);
                toggleEquipped(this.currentActor2);
                int[][] stats = unitStats;
                int actor = this.currentActor2;
                int[] actorStats = stats[actor];
                // The clamps run after toggleEquipped, so columns 12 and 13 are capped by getHpCap
                // and getStatCap as they read after the swap.
                actorStats[12] = actorStats[12] < getHpCap(actor) ? unitStats[this.currentActor2][12] : getHpCap(this.currentActor2);
                int[][] stats1 = unitStats;
                int actor1 = this.currentActor2;
                int[] actorStats1 = stats1[actor1];
                actorStats1[13] = actorStats1[13] < getStatCap(actor1) ? unitStats[this.currentActor2][13] : getStatCap(this.currentActor2);
              } else {
                message = swapResult != 0
                    ? "\u6301\u3061\u66ff\u3048\u53ef\u80fd\u306a\u6b66\u5668\u3092\u591a\u304f\u6301\u3061\u3059\u304e\u3066\u3044\u308b\uff01"
                    : "\u6301\u3061\u66ff\u3048\u3067\u304d\u308b\u6b66\u5668\u3092\u6301\u3063\u3066\u3044\u306a\u3044\uff01";
                showMessage3(message, true);
              }
            }
            refreshMessage();
            phase2 = 17;
            return;
          }
        case 45:
          {
            // A hidden item ignores the press and keeps the menu open.
            if (isHidden(this.attribute = getPartyValue(cursorY3 = actionCodes[depth]))) {
              return;
            }
            int[] itemIds = this.itemIds;
            int actor = this.currentActor2;
            itemIds[actor] = cursorY3;
            this.actionKinds[actor] = 3;
            int[] actionIds = this.actionIds;
            int attribute = this.attribute;
            // The low 12 bits give the action id, while modeOf reads the full value. For example,
            // 0x3025 stores 0x025.
            actionIds[actor] = attribute & 0xfff;
            int targetMode = modeOf(attribute);
            int autoSelect;
            chooseItemTarget: {
              // These are the skill modes without mode 5. Mode 1 pushes 48, modes 3 and 4 push 49
              // under the same auto-select rules, and any other mode stores -1.
              if (targetMode != 1) {
                if (targetMode != 3) {
                  if (targetMode != 4) {
                    this.actionTargets[this.currentActor2] = -1;
                    phase2 = 17;
                    stepAnimation(true);
                    autoSelect = 0;
                    break chooseItemTarget;
                  }
                  if (remaining == 1) {
                    autoSelect = 1;
                  } else {
                    autoSelect = 0;
                  }
                } else {
                  autoSelect = 0;
                }
                int next = menuIndex4 + 1;
                menuIndex4 = next;
                actionCodes[next] = 0;
                commandArgs[next] = 49;
                phase2 = 17;
                actionResult2 = countVisible(modeOf(this.attribute));
                if (autoTarget) {
                  autoSelect = 1;
                }
              } else {
                int next = menuIndex4 + 1;
                menuIndex4 = next;
                actionCodes[next] = 0;
                commandArgs[next] = 48;
                autoSelect = 0;
              }
            }
            if (autoSelect == 0) {
              return;
            }
            // falls through to pick the target automatically
          }
        case 49:
          {
            // Fallthrough from case 45 arrives only with button 1. Buttons 4 and 5 arrive directly
            // from the top and move the cursor.
            if (button != 1) {
              if (button != 4 && button != 5) {
                return;
              }
              moveCursor2(button);
              return;
            }
            int targetMode = modeOf(this.attribute);
            if (targetMode != 3) {
              if (targetMode == 4) {
                target[0] = nthActiveCard(actionResult2);
              }
            } else {
              locateCard(actionResult2, target);
            }
            int[] actionTargets = this.actionTargets;
            int actor = this.currentActor2;
            int[] actorStats = unitStats[actor];
            // Columns 51 and 52 mirror actionTargets and itemCounts5 for this actor; every target
            // store keeps the pair in step.
            actionTargets[actor] = actorStats[51] = target[0];
            this.itemCounts5[actor] = actorStats[52] = target[1];
            phase2 = 17;
            stepAnimation(true);
            return;
          }
        case 46:
          {
            int[] actionIds = this.actionIds;
            int actor = this.currentActor2;
            // With skill 73, choosing the actor's own index is ignored.
            if (actionIds[actor] == 73 && actor == actionCodes[depth]) {
              return;
            }
            this.actionTargets[actor] = actionCodes[depth];
            phase2 = 17;
            stepAnimation(true);
            return;
          }
        case 47:
          break;
        case 48:
          this.actionTargets[this.currentActor2] = actionCodes[depth];
          phase2 = 17;
          stepAnimation(true);
          return;
        default:
          return;
      }
      // Target selection for a skill
      if (button != 1) {
        if (button != 4 && button != 5) {
          return;
        }
        moveCursor2(button);
        return;
      }
      // The mode is read again from actionIndex, so it matches the menu pushed for this skill.
      int targetMode = getCellLevel(actionIndex);
      if (targetMode != 3) {
        if (targetMode == 4) {
          target[0] = nthActiveCard(actionResult2);
        }
      } else {
        locateCard(actionResult2, target);
      }
      int[] actionTargets = this.actionTargets;
      int actor = this.currentActor2;
      int[] actorStats = unitStats[actor];
      actionTargets[actor] = actorStats[51] = target[0];
      this.itemCounts5[actor] = actorStats[52] = target[1];
      phase2 = 17;
      stepAnimation(true);
      return;
    }
    // Target selection for a plain attack
    if (button == 1) {
      // This must use the same isStateFive test that chose the count mode when menu 43 was pushed.
      if (isStateFive(unitStats[this.currentActor2][35])) {
        target[0] = nthActiveCard(actionResult2);
      } else {
        locateCard(actionResult2, target);
      }
      int[] actionKinds = this.actionKinds;
      int actor = this.currentActor2;
      actionKinds[actor] = 0;
      int[] actionTargets = this.actionTargets;
      int[] actorStats = unitStats[actor];
      actionTargets[actor] = actorStats[51] = target[0];
      this.itemCounts5[actor] = actorStats[52] = target[1];
      phase2 = 17;
      stepAnimation(true);
      return;
    }
    if (button != 4 && button != 5) {
      return;
    }
    moveCursor2(button);
  }

  // Packs (row << 16 | column) of every matching slot into menuItems, at most 100.
  private void collectValidTargets(boolean isPartyValid) {
    // drawX ends as the entry count. menuItems must hold at least 100 entries.
    drawX = 0;
    for (int row = 0; row < this.counters[5]; row++) {
      int[] unitSlot = unitSlots[row];
      for (int col = 0; col < 10; col++) {
        if (isEquipable(unitSlot[col], isPartyValid)) {
          // For example, row 2 and column 7 pack to 0x20007 = 131079; the row is value >> 16 and
          // the column is value & 0xffff.
          menuItems[drawX] = (row << 16) | col;
          drawX++;
          if (drawX >= 100)
            return;
        }
      }
    }
  }

  // Waits for a key release and then a new press; -1 waits without a time limit.
  private void waitForKey(int timeoutMs) {
    waitingForKey = true;
    // The key state is polled every 15 ms, so 1500 gives 100 polls, about 1.5 s.
    int ticksLeft = timeoutMs / 15;
    clearSlot(1);
    // Waiting for release first means a key still held from earlier input does not count as the
    // new press.
    while (getKeyState() != 0) {
      sleepFor(15);
    }
    while (getKeyState() == 0) {
      sleepFor(15);
      // The timeout counts down only while waiting for the new press, not during the release wait.
      if (timeoutMs != -1 && --ticksLeft == 0) {
        break;
      }
    }
    showMenuTop();
    clearSlot(1);
    markDone(1);
    reset2();
    waitingForKey = false;
  }

  private void noOp(int val) {}
}
