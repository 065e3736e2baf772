package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int slotWidth;
    private int slotHeight;
    private int drawMode;
    private int animationStep;
    private int blockSize;
    private int cellRedrawIndex;
    private int remaining;
    private int menuIndex3;
    private boolean autoPlay;
    private boolean autoSelect;
    private int textType;
    private int scrollOffset;
    private boolean autoBattle;
    private int frameCounter;
    private int appMode;
    private Sprite currentSprite;
    private String logText;
    private int originX;
    private boolean isMessageShown;
    private Sprite tileSprite2;
    private boolean isBattleOver;
    private int enemyIndex;
    private boolean onActive;
    private boolean heroDied;
    private Sprite iconImage;
    private volatile boolean isRunning;
    private int fadeLevel;
    private boolean battleEnded;
    private int fadeLevel2;
    private boolean flashing;
    private int counter;
    private int offsetY = -1;
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] counters;
    private int[][] unitStats;
    private int[] actionKinds;
    private int[] actionIds;
    private int[] actionTargets;
    private int[][] statusTimers;
    private String[] messageLines;
    private StringBuffer logBuffer;
    private int[] unitIds;

    /**
     * Resolves one attack or spell from the attacker at (attackerRow, attackerCol) against member
     * targetIndex, showing each step with showText and a pause. flags scales damage in percent,
     * allowGuard gates the spell boost, and showMessages gates the opening cursor move and the
     * boost message.
     */
    private void performAttack(String title, int targetIndex, int attackerRow, int attackerCol, int power, int actionType, int flags, boolean isSpell, boolean allowGuard, boolean showMessages) {
        if (showMessages) {
            cursorY2(attackerRow, attackerCol);
        }
        // The attack lands unless the attacker is fooled by an illusion
        if (isSpell && actionType < 88 && getCellLevel(actionType) == 5 || cellFlags[attackerRow][attackerCol][4] <= 0 || !rollPercent(50)) {
            int defender = 0;
            int substitute;
            boolean covered;
            String description;
            // Look for a summoned substitute or a wall member in front of the target
            while (true) {
                if (defender <= targetIndex) {
                    if (isMemberBusy(defender)) {
                        defender++;
                        continue;
                    }
                    int[] timers = statusTimers[defender];
                    if (timers[18] > 0) {
                        description = jobClassNames[statusTimers[defender][20]] + "が" + getSlotName(targetIndex) + "の代わりに\n攻撃を受けた！";
                        showMessage(title + "\n" + description, true);
                        delayFrames(20);
                        // Substitute 0 doubles as "none" throughout this method. An entry 0 in
                        // timer 20 therefore behaves like a wall, and the member itself takes the
                        // hit.
                        substitute = statusTimers[defender][20];
                        covered = true;
                        break;
                    }
                    if (defender != targetIndex) {
                        if (timers[7] > 0) {
                            description = getSlotName(defender) + "が" + getSlotName(targetIndex) + "の壁となった！";
                            showMessage(title + "\n" + description, true);
                            delayFrames(20);
                            covered = true;
                            substitute = 0;
                            break;
                        }
                        defender++;
                        continue;
                    }
                }
                covered = false;
                substitute = 0;
                defender = targetIndex;
                description = "";
                break;
            }
            int pretarget;
            // The labeled break keeps the protector's index in pretarget and skips the fallback
            // below. A member protects only with action kind 2 and id 73 aimed at the defender,
            // and only when no substitute or wall already covered.
            protect: {
                if (!covered) {
                    for (pretarget = 0; pretarget < counters[5]; pretarget++) {
                        if (!isMemberBusy(pretarget) && actionKinds[pretarget] == 2 && actionIds[pretarget] == 73 && actionTargets[pretarget] == defender) {
                            description = getSlotName(pretarget) + "が" + getSlotName(defender) + "をかばった！";
                            showMessage(title + "\n" + description, true);
                            delayFrames(25);
                            break protect;
                        }
                    }
                }
                pretarget = defender;
            }
            // Shield guard: a physical hit without a substitute ends here with no damage, at
            // chance getDefenseBonusPlaceholder of the member actually hit.
            if (!isSpell && substitute == 0 && rollPercent(getDefenseBonusPlaceholder(pretarget))) {
                String guardText = getSlotName(pretarget) + "は盾でガードした！";
                startAction(8);
                showMessage(title + "\n" + guardText, true);
                delayFrames(25);
                return;
            }
            // Skill precedence: spells reset it to 0, actions 129 to 131 force -1, and a positive
            // cell flag 8 overrides both with 123. Any nonzero skill, -1 and 123 included, later
            // suppresses the ailment roll.
            int skill = chooseAction(enemyIds[attackerRow], attackerRow, attackerCol);
            int attackPower = calcAttackPower(attackerRow, attackerCol);
            if (isSpell) {
                skill = 0;
            }
            switch (actionType) {
                case 129:
                case 130:
                case 131:
                    skill = -1;
                    break;
                default:
                    break;
            }
            if (cellFlags[attackerRow][attackerCol][8] > 0) {
                skill = 123;
            }
            if (skill == 152) {
                if (rollPercent(50)) {
                    attackPower *= 2;
                } else {
                    attackPower = 0;
                }
                description = "一か八かの攻撃！";
                showMessage(title + "\n" + description, true);
                delayFrames(20);
            } else if (skill == 153) {
                description = "迷走しながらの攻撃！";
                showMessage(title + "\n" + description, true);
                delayFrames(20);
            } else if (skill == 156) {
                description = "頭部に強く攻撃！";
                showMessage(title + "\n" + description, true);
                delayFrames(20);
            } else if (skill == 157) {
                description = "不気味な目で攻撃！";
                showMessage(title + "\n" + description, true);
                delayFrames(20);
            }
            int damage;
            if (isSpell) {
                damage = calcSpellDamage(enemyIds[attackerRow], power, pretarget, actionType, levels[attackerRow]);
            } else {
                damage = calcDamage(attackPower, getRowHeight(pretarget), pretarget, false, false);
            }
            // flags is a percentage applied with truncation: 37 damage at 80 gives 37*80/100 = 29.
            damage = damage * flags / 100;
            // Spells below 88 that still deal more than 20 after scaling get 1.5x when allowGuard
            // is set: 30 becomes 45, while 20 stays 20. Only the message depends on showMessages,
            // not the boost.
            if (isSpell && actionType < 88 && damage > 20 && allowGuard) {
                if (showMessages) {
                    description = getItemName2(actionType) + "の魔力が増強した！";
                    showMessage(title + "\n" + description, true);
                    delayFrames(20);
                }
                damage = damage * 15 / 10;
            }
            int[] timers = statusTimers[pretarget];
            // Timer 12 wins over timer 13 when both run: 40 damage becomes 28 rather than 80.
            if (timers[12] > 0) {
                damage = damage * 7 / 10;
            } else if (timers[13] > 0) {
                damage = damage * 20 / 10;
            }
            int type = actionKinds[pretarget];
            // The halving for action kind 1 is skipped under a substitute, but the kind 2
            // reductions below still apply.
            if (type == 1) {
                if (substitute == 0) {
                    damage /= 2;
                }
            } else if (type == 2) {
                switch (actionIds[pretarget]) {
                    case 52:
                    case 69:
                    case 86:
                        damage /= 2;
                        break;
                    case 71:
                        damage /= 3;
                        break;
                    case 72:
                        damage /= 4;
                        break;
                }
            }
            boolean evaded;
            if (!isSpell) {
                evaded = rollPercent(rankPoints(pretarget)) && !canSee2(pretarget);
                if (evaded) {
                    damage = 0;
                }
            } else {
                evaded = false;
            }
            // This 2.5x comes after evasion, so an evaded hit stays 0; a hit of 10 becomes 25.
            if (cellFlags[attackerRow][attackerCol][8] > 0) {
                damage = damage * 5 / 2;
            }
            // Re-hitting a target whose seal or illusion is already running only resets the timer
            // to 4. It then returns here, skipping the general message at the end.
            if (substitute == 0) {
                if ((actionType == 41 || actionType == 42) && statusTimers[pretarget][10] > 0 && damage > 0) {
                    startAction(18);
                    statusTimers[pretarget][10] = 4;
                    String extendText = getSlotName(pretarget) + "の魔法封じ期間が延びた！";
                    showMessage(title + "\n" + extendText, true);
                    delayFrames(20);
                    return;
                }
                if ((actionType == 43 || actionType == 44) && statusTimers[pretarget][11] > 0 && damage > 0) {
                    startAction(18);
                    statusTimers[pretarget][11] = 4;
                    String extendText = getSlotName(pretarget) + "の幻影状態期間が延びた！";
                    showMessage(title + "\n" + extendText, true);
                    delayFrames(20);
                    return;
                }
            }
            String text;
            // Status actions also need nonzero damage. A 0 from scaling, reductions or evasion
            // turns them into the "had no effect" message.
            if (damage == 0) {
                startAction(5);
                String result;
                if (substitute != 0) {
                    if (isSpell) {
                        result = "しかし、" + jobClassNames[substitute] + "には効かなかった！";
                    } else {
                        result = "ミス！ " + jobClassNames[substitute] + "はダメージを受けない！";
                    }
                } else if (actionType == 41 || actionType == 42 || actionType == 43 || actionType == 44 || actionType == 125 || actionType == 128) {
                    result = "しかし、" + getSlotName(pretarget) + "には効かなかった！";
                } else if (isSpell || evaded || actionType == 124) {
                    result = "しかし、" + getSlotName(pretarget) + "は上手くかわした！";
                } else {
                    result = "ミス！ " + getSlotName(pretarget) + "はダメージを受けない！";
                }
                text = title + "\n" + result;
            } else if (actionType == 124) {
                if (substitute != 0) {
                    String substituteName = jobClassNames[substitute];
                    return;
                }
                String fallText;
                if ((unitStats[pretarget][47] & 0x20) != 0) {
                    fallText = getSlotName(pretarget) + "は転んでいる！";
                } else {
                    startAction(18);
                    fallText = getSlotName(pretarget) + "は転んでしまった！";
                }
                // Bit 0x20 marks a fallen unit and is set again even when already present. The
                // wall timer is cleared, and action kind 1 becomes 4, so the unit loses the kind-1
                // halving on later hits.
                unitStats[pretarget][47] |= 0x20;
                statusTimers[pretarget][7] = 0;
                showMessage(title + "\n" + fallText, true);
                delayFrames(20);
                if (actionKinds[pretarget] == 1) {
                    actionKinds[pretarget] = 4;
                }
                return;
            } else if (actionType == 125) {
                String result;
                if (substitute != 0) {
                    result = "しかし、" + jobClassNames[substitute] + "には効かなかった！";
                } else if (hasActiveEffects(pretarget)) {
                    startAction(18);
                    result = getSlotName(pretarget) + "にかかっていた各種効果が消え去った！";
                    resetUnitFlags(pretarget);
                } else {
                    result = "しかし、" + getSlotName(pretarget) + "には何も起こらなかった！";
                }
                text = title + "\n" + result;
            } else if (actionType == 41 || actionType == 42) {
                String result;
                if (substitute != 0) {
                    result = "しかし、" + jobClassNames[substitute] + "には効かなかった！";
                } else {
                    startAction(18);
                    statusTimers[pretarget][10] = 4;
                    result = getSlotName(pretarget) + "は魔法を封じられてしまった！";
                }
                text = title + "\n" + result;
            } else if (actionType == 43 || actionType == 44) {
                String result;
                if (substitute != 0) {
                    result = "しかし、" + jobClassNames[substitute] + "には効かなかった！";
                } else {
                    startAction(18);
                    statusTimers[pretarget][11] = 4;
                    result = getSlotName(pretarget) + "は幻影状態に陥った！";
                }
                text = title + "\n" + result;
            } else if (actionType == 128) {
                String result;
                if (substitute != 0) {
                    result = "しかし、" + jobClassNames[substitute] + "には効かなかった！";
                } else {
                    startAction(18);
                    int[] targetTimers = statusTimers[pretarget];
                    // When timer 4 is already running, only its length is reset to 5; slot 3 is
                    // zeroed only on first application.
                    if (targetTimers[4] > 0 && damage > 0) {
                        targetTimers[4] = 5;
                        result = getSlotName(pretarget) + "の魔力 0 期間が延びた！";
                    } else {
                        targetTimers[4] = 5;
                        targetTimers[3] = 0;
                        result = getSlotName(pretarget) + "は魔力が 0 になった！";
                    }
                }
                text = title + "\n" + result;
            } else {
                if (!isSpell) {
                    boolean announced;
                    if (skill == 151) {
                        // The target resists with chance getPowerRating plus 25. Otherwise damage
                        // is raised to at least hp-1, so at 40 HP a 12-point hit becomes 39.
                        if (rollPercent(getPowerRating(pretarget) + 25)) {
                            announced = false;
                        } else {
                            startAction(4);
                            int hp = unitStats[pretarget][12];
                            if (damage <= hp - 1) {
                                damage = hp - 1;
                            }
                            description = "急所を突く攻撃！";
                            announced = true;
                        }
                    } else if (skill == 152) {
                        startAction(4);
                        announced = true;
                    } else if (skill == 155) {
                        // Self-destruct needs menuIndex3 above 2. It zeroes the attacker's own
                        // cell and consumes its card before computing damage. With base 100 and an
                        // extra 10 from randomBelow2, the hit is 110*90/100 = 99.
                        if (menuIndex3 > 2) {
                            String enemyName = getItemName(enemyIds[attackerRow]);
                            String label = itemCounts4[attackerRow] > 1 ? enemyName + (attackerCol + 1) : enemyName;
                            startAction(4);
                            description = label + "は自爆した！";
                            itemCounts2[attackerRow][attackerCol] = 0;
                            consumeCard(attackerRow);
                            damage = (calcEnemyBaseDamage(enemyIds[attackerRow], levels[attackerRow]) + randomBelow2(calcEnemyBaseDamage(enemyIds[attackerRow], levels[attackerRow]) / 5)) * 90 / 100;
                            announced = true;
                        } else {
                            announced = false;
                        }
                    } else if (skill == 156) {
                        startAction(4);
                        announced = true;
                    } else {
                        announced = false;
                    }
                    if (announced) {
                        showMessage(title + "\n" + description, true);
                        delayFrames(20);
                        // The attacker's status line is redrawn so its zeroed cell shows after the
                        // self-destruct message.
                        if (skill == 155) {
                            startDraw();
                            drawStatusLine(attackerRow, attackerCol, false, false);
                            consumeRedraw();
                        }
                    }
                }
                applyDamage(title, pretarget, damage, skill, actionType, isSpell, showMessages, skill != 154, substitute);
                // A second hit follows at three quarters, floored at 1, unless the first hit
                // killed the target: 20 gives 15, and 1 gives 1. damageText then reports this
                // second amount.
                if (skill == 154 && unitStats[pretarget][47] != 2) {
                    damage = damage * 3 / 4;
                    if (damage <= 1) {
                        damage = 1;
                    }
                    applyDamage(title, pretarget, damage, skill, actionType, isSpell, false, true, substitute);
                }
                String damageText;
                if (substitute != 0) {
                    damageText = title + "\n" + jobClassNames[substitute] + "に " + damage + " のダメージ！";
                    // Here pretarget is the covering member, because the protect scan is skipped
                    // when covered. Once its timer 21 is at or below 0, the substitute is removed
                    // by clearing timers 18 and 20.
                    int[] substituteTimers = statusTimers[pretarget];
                    if (substituteTimers[21] <= 0) {
                        substituteTimers[18] = 0;
                        substituteTimers[20] = 0;
                        description = jobClassNames[substitute] + "は死んでしまった！";
                        showMessage(damageText + "\n" + description, true);
                        delayFrames(20);
                    }
                } else {
                    damageText = title + "\n" + getSlotName(pretarget) + "に " + damage + " のダメージ！";
                }
                // Death is an exact compare of state 47 against 2, not a bit test. A revive stone
                // restores half max HP rounded down (57 gives 28) and is used up. Either way the
                // ailment roll is skipped.
                if (unitStats[pretarget][47] == 2) {
                    markDone2(pretarget);
                    String deathText = getSlotName(pretarget) + "は死んでしまった！";
                    showMessage(damageText + "\n" + deathText, true);
                    delayFrames(20);
                    if (isBonusPositive(-97, pretarget)) {
                        resetUnitStats(pretarget, -1, 1);
                        unitStats[pretarget][12] = getMaxHp(pretarget) / 2;
                        String reviveText = "しかし、" + getSlotName(pretarget) + "は命の石の力で\n生き返った！";
                        showMessage(reviveText, true);
                        delayFrames(20);
                        showMessage(reviveText + "\n命の石は砕け散った！", true);
                        delayFrames(20);
                        tryPlayCard(-97, pretarget);
                    }
                    return;
                }
                int ailment;
                // Ailments apply only to plain physical hits with skill 0 and no substitute, and
                // only when the target fails its getPowerRating roll. Short-circuiting means
                // pickBestOption is called only after isSpell and skill pass, which keeps ailment
                // assigned before the switch.
                if (isSpell || skill != 0 || (ailment = pickBestOption(enemyIds[attackerRow], attackerRow, attackerCol)) == 0 || rollPercent(getPowerRating(pretarget)) || substitute != 0) {
                    return;
                }
                switch (ailment) {
                    case 181:
                        {
                            int[][] stats = unitStats;
                            if ((stats[pretarget][47] & 1) != 0) {
                                return;
                            }
                            // Paralysis is not applied while slot 0 or 1 is already paralyzed, nor
                            // when counters[5] is 1.
                            if ((stats[0][47] & 1) == 0 && (stats[1][47] & 1) == 0) {
                                if (counters[5] == 1) {
                                    return;
                                }
                                startAction(18);
                                int[] targetStats = unitStats[pretarget];
                                // Paralysis and both sleeps clear the fallen bit 0x20 and the wall
                                // timer 7.
                                targetStats[47] = (targetStats[47] | 1) & ~0x20;
                                statusTimers[pretarget][7] = 0;
                                description = getSlotName(pretarget) + "はマヒしてしまった！";
                                break;
                            }
                            return;
                        }
                    case 182:
                        {
                            int[] targetStats = unitStats[pretarget];
                            int state = targetStats[47];
                            if ((state & 4) != 0) {
                                return;
                            }
                            if ((state & 8) != 0) {
                                return;
                            }
                            // Bit 0x40 or a value of 231 in slot 41 blocks both sleeps. Likewise
                            // 230 blocks poison and 232 blocks the seal, while the illusion has no
                            // such check.
                            if ((state & 0x40) == 0 && targetStats[41] != 231) {
                                startAction(18);
                                int[] sleepStats = unitStats[pretarget];
                                sleepStats[47] = (sleepStats[47] | 4) & ~0x20;
                                statusTimers[pretarget][7] = 0;
                                description = getSlotName(pretarget) + "は眠ってしまった！";
                                break;
                            }
                            return;
                        }
                    case 183:
                        {
                            int[] targetStats = unitStats[pretarget];
                            int state = targetStats[47];
                            if ((state & 8) != 0) {
                                return;
                            }
                            if ((state & 0x40) == 0 && targetStats[41] != 231) {
                                startAction(18);
                                int[] sleepStats = unitStats[pretarget];
                                int deepState = sleepStats[47] | 8;
                                sleepStats[47] = deepState;
                                sleepStats[47] = deepState & ~4;
                                // Only this last write counts: bit 8 ends up set, and bits 4 and
                                // 0x20 cleared.
                                sleepStats[47] = deepState & ~0x24;
                                statusTimers[pretarget][7] = 0;
                                description = getSlotName(pretarget) + "は深く眠ってしまった！";
                                break;
                            }
                            return;
                        }
                    case 184:
                        {
                            int[] targetStats = unitStats[pretarget];
                            if ((targetStats[47] & 0x10) == 0 && targetStats[41] != 230) {
                                startAction(18);
                                unitStats[pretarget][47] |= 0x10;
                                description = getSlotName(pretarget) + "は毒に犯された！";
                                break;
                            }
                            return;
                        }
                    case 185:
                        {
                            startAction(18);
                            if (statusTimers[pretarget][11] > 0) {
                                description = getSlotName(pretarget) + "の幻影状態期間が延びた！";
                            } else {
                                description = getSlotName(pretarget) + "は幻影状態に陥った！";
                            }
                            statusTimers[pretarget][11] = 4;
                            break;
                        }
                    case 186:
                        {
                            if (unitStats[pretarget][41] == 232) {
                                return;
                            }
                            startAction(18);
                            if (statusTimers[pretarget][10] > 0) {
                                description = getSlotName(pretarget) + "の魔法封じ期間が延びた！";
                            } else {
                                description = getSlotName(pretarget) + "の魔法を封じられてしまった！";
                            }
                            statusTimers[pretarget][10] = 4;
                            break;
                        }
                    default:
                        break;
                }
                text = damageText + "\n" + description;
            }
            showMessage(text, true);
            delayFrames(20);
            return;
        }
        // This message names the original targetIndex, since no cover has been resolved on this
        // path.
        String description = "しかし、" + getSlotName(targetIndex) + "の幻影を見ていた！";
        showMessage(title + "\n" + description, true);
        delayFrames(20);
    }
}
