package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private boolean choiceShown;
    private boolean battleEnded;
    private boolean isMessageShown;
    private int currentScene;
    private int offsetX;
    private float scale;
    private int textWidth;
    private int rowCount;
    private boolean inBattle;
    private int menuIndex4;
    private int playerIndex;
    private boolean isLoaded;
    private int scrollOffset;
    private long lastTick;
    private int phase2;
    private int positionX;
    private boolean isLocked;
    private int gameStage;
    private boolean autoPlay;
    private int positionY;
    private int fadeLevel;
    private boolean inMenu;
    private int actorIndex2;
    private int expGained;
    private boolean drawPending;
    private boolean dirty2;
    private int enemyIndex;
    private int actionParam;
    private int bossPhase;
    private int phase;
    private volatile boolean running2;
    private boolean dirty8;
    private int enemyCount3;
    private boolean battleOver2;
    private int actionIndex;
    private boolean soundOn;
    private Sprite andYMini;
    private int[] enemyIds;
    private int[][] itemCounts2;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private Sprite[] sprites;
    private int[] levelTable;
    private int[] unitIds;
    private int[] counters;
    private int[][] unitStats;
    private int[] slotIds;
    private int[] baseScores;
    private int[] itemCounts;
    private int[] cooldownTimers;
    private int[][] statusTimers;
    final String[] labels3;
    private int menuState;
    private String[] logLines;
    private StringBuffer logBuffer2;
    private int[] spawnTimers;
    private int[] weaponIds;
    private int[] armorIds;
    private int eventStage;
    private String[] textLines;

    /** 進行状況に応じた枠の種類でパネルを描く */
    private void drawCardBox(int x, int y, int w, int h) {
        boolean styled = gameStage >= 3;
        // The styled frame needs both eventStage of 11 or more and gameStage of 3 or more.
        drawPanel(x, y, w, h, eventStage < 11 ? false : styled);
    }

    private void drawMessage(String text) {
        drawCardBox(4, 176, 232, 60);
        // Text wraps at 204 so it fits inside the 232-wide box with the 18 left inset.
        drawTextLine(wrapText(text, 204), 18, 184);
    }

    /** 右端基準で描画 */
    private void drawTextRight(String s, int rightX, int y, int c) {
        // Right alignment: x is rightX minus the text width.
        showMessage(s, rightX - measureText(s), y, c);
    }

    private void drawOutlinedText(String s, int x, int y, int fg, int outline) {
        showMessage(s, x, y + 1, outline);
        showMessage(s, x + 1, y, outline);
        showMessage(s, x, y - 1, outline);
        showMessage(s, x - 1, y, outline);
        // The four one-pixel offsets draw the outline first, so the foreground pass lands on top.
        showMessage(s, x, y, fg);
    }

    private void performAction(int ai, int ti, int csi, int ci) {
        String name = getSlotName(ai);
        String iname = name + "の" + getItemName2(ci) + "！";

        // MP消費
        if (unitStats[ai][13] < estimatePower(ci, ai)) {
            showMessage(getSlotName(ai) + "は" + getItemName2(ci) + "を試みたが MP が足りなかった！", true);
            delayFrames(20); return;
        }
        // Deducted before the wait, defend and cover branches, so those also pay whatever
        // estimatePower returns.
        unitStats[ai][13] -= estimatePower(ci, ai);

        // The wait branch sets statusTimers[ai][14] to 2, and the other branches leave that timer
        // alone.
        if (ci == 68) { showMessage(name + "は待機している！", true); // 待機
            statusTimers[ai][14] = 2; delayFrames(20); return; }
        switch (ci) {
            case 71:
                showMessage(name + "は大きく身を守っている！", true);
                delayFrames(20); return;
            case 72:
                showMessage(name + "は強固に身を守っている！", true);
                delayFrames(20); return;
            case 73: // 身かばい
                showMessage(name + "は" + getSlotName(ti) + "をかばっている！", true);
                delayFrames(20); return;
            default:
                break;
        }

        showMessage(iname, true);
        delayFrames(20);
        String targetName;
        if (ti != -1) {
            String base = getItemName(enemyIds[ti]);
            // A number is appended only when the group holds more than one member. For example,
            // csi 0 gives the base name plus "1".
            targetName = itemCounts4[ti] > 1 ? base + (csi + 1) : base;
        } else {
            targetName = "";
        }

        if (ci == 69) { // 装備する
            String eqs = name + "は " + describeTargets(ai) + " を右手に\n装備した！";
            toggleEquipped(ai);
            drawMessageLine(eqs, 1, true);
            delayFrames(20);
        } else if (ci == 70) { // 魔物の怒り
            String t2 = name + "は魔物の怒りを買った！";
            cooldownTimers[0] = randomRange(4, 6);
            bossPhase = ai;
            drawMessageLine(t2, 1, true);
            delayFrames(20);
        } else {
            // 自分への補助効果の結果表示
            String msg = null;
            switch (ci) {
                case 54:
                case 55:
                case 56: {
                    // 54 maps to 0, 55 to 1 and 56 to 3; 2 is never passed here.
                    int sh = ci == 54 ? 0 : (ci == 55 ? 1 : 3);
                    int wt = getItemWeight(unitStats[ai][35]);
                    // Weight 4 or 5 waits 120 frames; any other weight waits 110.
                    int delay = (wt != 4 && wt != 5) ? 110 : 120;
                    startAction(6);
                    drawAnimation(ai, sh, ci, rankOf(ai), ti, csi, iname, false);
                    drawStockItems(iname, ai, ti, ci, csi, false, false, delay);
                    break;
                }
                case 74: // 壁
                    if (statusTimers[ai][7] > 0) {
                        msg = name + "は壁になり続けている！";
                    } else {
                        msg = name + "は大きな壁となった！";
                        statusTimers[ai][7] = 4;
                    }
                    break;
                case 75: { // 堅守（自分のみ）
                    startAction(17);
                    msg = name + (statusTimers[ai][12] > 0 ? "の堅守期間が延びた！ " : "は堅守状態となった！");
                    // Guard and sacrifice exclude each other: setting one timer to 7 zeroes the
                    // other.
                    statusTimers[ai][12] = 7; statusTimers[ai][13] = 0;
                    break; }
                case 76: { // 捨身（自分のみ）
                    startAction(17);
                    msg = name + (statusTimers[ai][13] > 0 ? "の捨身期間が延びた！ " : "は捨身状態となった！");
                    statusTimers[ai][12] = 0; statusTimers[ai][13] = 7;
                    break; }
                case 77: { // 素早さ増加
                    startAction(17);
                    // The speed text shows min(stat × 2, 200), so 80 gives 160 and 120 gives 200.
                    // The timer is reset to 5 whether new or extended.
                    msg = (statusTimers[ai][6] > 0) ? name + "の素早さ増加期間が延びた！ " : name + "の素早さが " + Math.min(unitStats[ai][14] * 2, 200) + " 増えた！";
                    statusTimers[ai][6] = 5;
                    break; }
                case 78:
                    drawStockItems(iname, ai, ti, ci, csi, false, false, 100);
                    break;
                case 79: { // 会心率増加のスキルをかける
                    startAction(17);
                    msg = name + (statusTimers[ai][5] > 0 ? "の会心率増加期間が延びた！ " : "の会心率が増加した！");
                    statusTimers[ai][5] = 7;
                    break; }
                case 83: { // ちから2倍
                    startAction(17);
                    msg = name + (statusTimers[ai][2] > 0 ? "の力倍増期間が延びた！ " : "の力が倍になった！");
                    statusTimers[ai][2] = 5;
                    break; }
                case 84: { // 魔法弱体（敵グループ）
                    // The chance is computed once from csi and reused for every group member. A
                    // true rollHundred means the member resisted.
                    int ch = computeDamage(ti, csi);
                    for (int g = 0; g < itemCounts4[ti]; g++) {
                        if (itemCounts2[ti][g] > 0) {
                            String t2 = getItemName(enemyIds[ti]);
                            if (itemCounts4[ti] > 1) {
                                t2 = t2 + (g + 1);
                            }
                            String temp;
                            if (!rollPercent(ch)) {
                                startAction(18);
                                // Both branches set the timer to 5; only the message differs. A
                                // line break is added when the name is at least 96 wide.
                                int[] flags = cellFlags[ti][g];
                                if (flags[15] > 0) {
                                    flags[15] = 5;
                                    temp = t2 + "の魔法防御力下げ\n期間が延びた！";
                                } else {
                                    flags[15] = 5;
                                    temp = t2 + "の魔法防御力を" + (measureText(t2) >= 96 ? "\n" : "") + "下げた！";
                                }
                            } else {
                                temp = "しかし、" + t2 + "には\n効かなかった！";
                            }
                            // Only member index 0 appends to the existing action line. Every other
                            // member redraws the action name above its result.
                            if (g == 0) {
                                drawMessageLine(temp, 1, true);
                            } else {
                                showMessage(iname + "\n" + temp, true);
                            }
                            delayFrames(20);
                        }
                    }
                    break; }
                case 85: { // ブレスバリア・魔法バリア（味方全員）
                    // Every slot from 0 to counters[5]-1 gets both barriers set to 5, each with
                    // its own redraw and 20-frame pause.
                    for (int t = 0; t < counters[5]; t++) {
                        startAction(17);
                        String branch = (statusTimers[t][8] > 0) ? getSlotName(t) + "のブレスバリア期間が延びた！\n" : getSlotName(t) + "にブレスバリアが張られた！\n";
                        String fin = (statusTimers[t][9] > 0) ? getSlotName(t) + "の魔法バリア期間が延びた！" : getSlotName(t) + "に魔法バリアが張られた！";
                        String branchMsg = branch + fin;
                        statusTimers[t][8] = 5; statusTimers[t][9] = 5;
                        startDraw();
                        showMessage(iname, false);
                        drawMessageLine(branchMsg, 1, false);
                        consumeRedraw();
                        delayFrames(20);
                    }
                    break; }
                case 86: { // 悪い効果を消してHP回復
                    startAction(17);
                    clearUnit(ai);
                    // The heal is 100 plus randomBelow3(10), capped at missing HP. For example,
                    // max 300 with 250 HP heals 50.
                    int rec = randomBelow3(10) + 100;
                    if (getMaxHp(ai) - unitStats[ai][12] < rec) {
                        rec = getMaxHp(ai) - unitStats[ai][12];
                    }
                    unitStats[ai][12] += rec;
                    msg = name + "にかかっている悪い効果が\n消え去り、HP が " + rec + " 回復した！";
                    break; }
                case 87: { // 魔力増強
                    startAction(17);
                    msg = name + (statusTimers[ai][3] > 0 ? "の賢さ倍増期間が延びた！\n" : "の賢さが倍になった！\n");
                    msg += (statusTimers[ai][3] > 0 ? "魔力増強期間が延びた！ " : "魔力増強率が増えた！");
                    // Setting timer 3 to 7 also zeroes timer 4.
                    statusTimers[ai][3] = 7; statusTimers[ai][4] = 0;
                    break; }
                default: {
                    // 詠唱時間を取得
                    int delay = getDelayFor(ai, ci);
                    // Target indices are parked in fields so the effect drawing can redirect them;
                    // they are read back after the animation.
                    this.actorIndex2 = ti; this.expGained = csi;
                    startAction(6);
                    playSkillEffect(ai, ci, ti, csi, iname, false);
                    playSkillEffect(ai, ci, ti, csi, iname, true);
                    drawStockItems(iname, ai, ti, ci, csi, false, false, delay);
                    // 演出中に対象が変わっていれば表示名を取り直す
                    int newTarget = this.actorIndex2;
                    if (ti != newTarget || csi != this.expGained) {
                        csi = this.expGained;
                        String base = getItemName(enemyIds[newTarget]);
                        targetName = itemCounts4[newTarget] > 1 ? base + (csi + 1) : base;
                        ti = newTarget;
                        // Cleared so result lines after a redirect do not repeat the action name.
                        iname = "";
                    }
                    if (ci == 51) { // 与えたダメージの一部でHP回復
                        startAction(17);
                        // The heal is fadeLevel / 3, capped at missing HP. For example, 90 gives
                        // 30. Nothing is shown when it is 0.
                        int rec = fadeLevel / 3;
                        if (getMaxHp(ai) - unitStats[ai][12] < rec) {
                            rec = getMaxHp(ai) - unitStats[ai][12];
                        }
                        if (rec > 0) {
                            unitStats[ai][12] += rec;
                            showResultText(iname, "HP が " + rec + " 回復した！");
                        }
                    } else if (ci == 53) { // 与えたダメージの一部が反動で自分に返る
                        // Recoil is fadeLevel / 6, capped at current HP so HP stops at 0. For
                        // example, 90 gives 15. Reaching 0 runs onMemberDeath.
                        int loss = fadeLevel / 6;
                        int[] stats = unitStats[ai];
                        int hp = stats[12];
                        if (hp < loss) {
                            loss = hp;
                        }
                        if (loss > 0) {
                            stats[12] = hp - loss;
                            showResultText(iname, "HP が " + loss + " 減った！");
                            if (unitStats[ai][12] <= 0) {
                                onMemberDeath(ai);
                                showMessage(getSlotName(ai) + "は死んでしまった！", true);
                                delayFrames(5);
                            }
                        }
                    } else if (ci == 58) {
                        drawStockItems(iname, ai, ti, ci, csi, false, false, 50);
                    } else if (ci == 80) { // 良い効果を消す
                        // Requires a nonzero fadeLevel and a living target cell.
                        if (fadeLevel != 0 && itemCounts2[ti][csi] > 0) {
                            int[] flags = cellFlags[ti][csi];
                            if ((flags[11] > 0 || flags[8] > 0 || flags[12] > 0
                                    || flags[16] > 0 || flags[17] > 0)
                                    && !rollPercent(dispelResistance(ti, csi) - 120)) {
                                startAction(18);
                                flags[11] = 0;
                                flags[8] = 0;
                                flags[12] = 0;
                                flags[16] = 0;
                                flags[17] = 0;
                                showResultText(iname, targetName + "にかかっていた\n良い効果を消した！");
                                delayFrames(5);
                            }
                        }
                    } else if (ci == 81) { // 力を下げる
                        if (fadeLevel != 0 && itemCounts2[ti][csi] > 0 && !rollPercent(weakenResistance(ti, csi))) {
                            startAction(18);
                            int[] flags = cellFlags[ti][csi];
                            String result;
                            // An active reduction is extended to 5; otherwise an active flags[11]
                            // is cancelled instead of applying a reduction.
                            if (flags[2] > 0) {
                                flags[2] = 5;
                                result = targetName + "の力減少期間が延びた！";
                            } else if (flags[11] > 0) {
                                flags[11] = 0;
                                result = targetName + "の力を元に戻した！";
                            } else {
                                flags[2] = 5;
                                result = targetName + "の力を少し下げた！";
                            }
                            showResultText(iname, result);
                            delayFrames(5);
                        }
                    } else if (ci == 82) { // 吐息攻撃を封じる
                        if (fadeLevel != 0 && itemCounts2[ti][csi] > 0
                                && (getPackedValue(enemyIds[ti], 4) != 0 || getPackedValue(enemyIds[ti], 5) != 0)
                                && !rollPercent(breathSealResistance(ti, csi))) {
                            startAction(18);
                            int[] flags = cellFlags[ti][csi];
                            String result;
                            if (flags[14] > 0) {
                                flags[14] = 4;
                                result = targetName + "の吐息攻撃封じ期間が延びた！";
                            } else {
                                flags[14] = 4;
                                result = targetName + "の吐息攻撃を封じた！";
                            }
                            showResultText(iname, result);
                            delayFrames(5);
                        }
                    }
                    break;
                }
            }
            if (msg != null) {
                drawMessageLine(msg, 1, true);
                delayFrames(20);
            }
        }
        // Reached only when the action ran; the early returns above leave menuState unchanged.
        menuState = -1; startDraw(); updateMenu(4, 4, false); consumeRedraw();
    }
}
