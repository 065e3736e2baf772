package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Calendar;

class AppHolder extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {
    public static Painter      engine;
    private boolean            autoMode;
    private int                recordPage;
    private int                phase;
    private int                endingStep;
    private int                turnCount;
    private int                logScroll;
    private String             boardText;
    private boolean            clockForced;
    private int                labelCount;
    private boolean            suspended;
    private int                savedPhase;
    private int                menuItemCount;
    private int                menuX;
    private boolean            messageWaiting;
    private int                menuY;
    private boolean            sceneActive;
    private boolean            dialogOpen;
    private int                menuWidth;
    private int                menuHeight;
    private int                selectedCount;
    private long               lastTickTime;
    private int                textWidth;
    private long               cachedValue;
    private boolean            dirty6;
    private int                enemyCount;
    private int                memberCursor;
    private int                effectTarget;
    private int                messageLineTotal;
    int                        i;
    private boolean            touchDown;
    private int                touchX;
    private int                touchY;
    private boolean            longPress;
    private SoundClip           gameData;
    private int                scrollOffset;
    private boolean            scrollLocked;
    private int                itemCount4;
    private boolean            memberSelecting;
    private int                attackerLevel;
    private int                backTimer;
    private volatile boolean   isRunning2;
    private boolean            soundEnabled;
    private boolean            battleOver3;
    private boolean            waitingInput;
    private long               lastFrameTime;
    private int                inputKey;
    private boolean            paused;
    private boolean            loaded;
    private int                frameCount;
    private int                animFrame;
    private boolean            redrawRequested;
    private Painter            renderer;
    public int                 flags4;
    private int                hue;
    private boolean            finished;
    private boolean[] appFlgArr3= { false,false,false,true,true };
    private int                selectedIndex = -1;
    private int[]              activeFlags;
    private int[]              lineWidths;
    private boolean[]          flags;
    private int[]              counters;
    private int[][]            unitStats;
    private long[]             timers;
    private int[]              slotIcons;
    private int[]              slotFrames;
    private final String[]     labelTexts;
    private int[]              actionKinds;
    private int[]              actionIds;
    private int[]              actionTargets;
    private int[]              actionOrder;
    private int[][]            unitWork;
    private int                lastClockMinute;
    private boolean[]          memberReady;
    private boolean[]          doneFlags;
    private int[]              equipAttack;
    private boolean[]          itemOwned;
    private boolean[]          argFlags;
    private int[]              unitOrder;
    private int                phase2;

    /*
     * メンバー選択カーソルを進める（forward=false なら戻す）。
     * 行動できないメンバーは自動的に飛ばす。
     */
    private void advanceMemberSelect(boolean forward) {
        // Repeats until the cursor lands on a member who can act. Each member skipped gets action
        // type 4 with zero argument and target.
        do {
            int cursor = memberCursor;
            if (forward) {
                // -1 is the state before the first member. Moving forward from it always selects
                // member 0.
                if (cursor == -1) {
                    selectedCount = 1;
                    slotIcons[1] = 39;
                    memberCursor = 0;
                } else if (cursor >= 0 && cursor <= 3) {
                    int slot = cursor + 2;
                    // The cursor moves on only while gameState[5] reaches the next slot. Cursor 3
                    // always ends the selection.
                    if (cursor <= 2 && counters[5] >= slot) {
                        selectedCount = slot;
                        slotFrames[slot] = 0;
                        slotIcons[slot] = 40 + cursor;
                        memberCursor = cursor + 1;
                    } else {
                        // 全員分の選択が終わった
                        selectedCount = 0;
                        slotIcons[0] = 38;
                        slotFrames[0] = 0;
                        memberCursor = -1;
                        // Returns before the availability check, so ending never loops.
                        phase2 = 17;
                        memberSelecting = false;
                        refreshMenu(false);
                        return;
                    }
                }
            } else {
                // Moving back from member 0 leaves selection at -1 and returns at once, without
                // the skip loop.
                if (cursor == 0) {
                    selectedCount--;
                    memberCursor = -1;
                    return;
                }
                if (cursor >= 1 && cursor <= 3) {
                    selectedCount = cursor;
                    slotIcons[cursor] = 38 + cursor;
                    memberCursor = cursor - 1;
                }
            }
            if (isMemberUnavailable(memberCursor)) {
                int cur = memberCursor;
                actionKinds[cur] = 4;
                actionIds[cur] = 0;
                actionTargets[cur] = 0;
            }
        } while (isMemberUnavailable(memberCursor));
    }

    private void setupMenu(int menuX, int menuY, int menuWidth, int menuHeight, int itemCount, boolean[] enabled) {
        // The current phase is saved before the menu opens.
        savedPhase = phase2;
        this.menuX = menuX;
        this.menuY = menuY;
        this.menuWidth = menuWidth;
        this.menuHeight = menuHeight;
        menuItemCount = itemCount;
        for (int n = 0; n < itemCount; n++) {
            // A null enabled array enables every item. itemCount must fit both arrays.
            argFlags[n] = enabled == null ? true : enabled[n];
        }
        openMenu();
    }

    /*
     * ダメージを与えてメッセージを表示する。
     * partIndex が 0 以外なら partNames の部位へのダメージ。
     */
    private void applyDamage(String message, int target, int damage, int skillId, int extraValue,
                             boolean firstFlag, boolean secondFlag, boolean withEffect, int partIndex) {
        int effectShown = 0;
        String text;
        if (partIndex != 0) {
            // A part hit lowers unitWork[target][21] and not HP. There is no floor at 0 here and
            // no knockout check.
            text = message + "\n" + partNames[partIndex] + "\u306b " + damage + " \u306e\u30c0\u30e1\u30fc\u30b8\uff01\n";
            unitWork[target][21] -= damage;
        } else {
            int[] unit = unitStats[target];
            // HP is clamped to 0. A unit at 0 gets state 2 in [47], and that also stops the extra
            // effects below.
            int hp = unit[12] - damage;
            unit[12] = hp;
            unit[12] = hp <= 0 ? 0 : hp;
            text = message + "\n" + getUnitName(target) + "\u306b " + damage + " \u306e\u30c0\u30e1\u30fc\u30b8\uff01\n";
            int[] damaged = unitStats[target];
            if (damaged[12] <= 0) {
                damaged[47] = 2;
            }
        }
        playEffect(1);
        // Extra effects apply only when the target is still standing, withEffect is set and the
        // hit was not to a part.
        if (unitStats[target][47] == 0 && withEffect && partIndex == 0) {
            int lineCount = countChar(wrapText(message, 210), '\n') + 1;
            if (skillId != 153) {
                StringBuilder builder;
                String suffix;
                if (skillId != 156) {
                    // Effects are cleared only when randomCheck fails and the target has a status
                    // effect. Example: attackerLevel 10 and stat [14] of 30 give 10*2 + 30/3 - 10
                    // = 20.
                    if (skillId == 157 && !randomCheck(attackerLevel * 2 + unitStats[target][14] / 3 - 10) && hasStatusEffect(target)) {
                        clearStatusEffects(target);
                        showMessage(text, true);
                        showMessageWait(text);
                        waitFrames(20);
                        builder = new StringBuilder();
                        builder.append(text);
                        builder.append(getUnitName(target));
                        suffix = "\u306b\u304b\u304b\u3063\u3066\u3044\u305f\u5404\u7a2e\u52b9\u679c\u304c\u6d88\u3048\u53bb\u3063\u305f\uff01";
                        text = builder.append(suffix).toString();
                        effectShown = 1;
                    }
                } else if (!randomCheck(getFaintResist(target) + 10)) {
                    int[][] units = unitStats;
                    int[] unit = units[target];
                    // Fainting is blocked for unit[41] == 231, for a target already marked 0x40,
                    // when unit 0 or 1 already has 0x40, and when gameState[5] is 1.
                    if (unit[41] != 231 && (unit[47] & 0x40) == 0 && (units[0][47] & 0x40) == 0 && (units[1][47] & 0x40) == 0
                            && counters[5] != 1) {
                        showMessage(text, true);
                        showMessageWait(text);
                        waitFrames(20);
                        int[] fainted = unitStats[target];
                        // Sets 0x40 and clears bits 0x2c in the same write.
                        fainted[47] = (fainted[47] | 0x40) & ~0x2c;
                        unitWork[target][7] = 0;
                        builder = new StringBuilder();
                        builder.append(text);
                        builder.append(getUnitName(target));
                        suffix = "\u306f\u6c17\u7d76\u3057\u3066\u3057\u307e\u3063\u305f\uff01";
                        text = builder.append(suffix).toString();
                        effectShown = 1;
                    }
                }
            } else {
                // The MP loss is a twelfth of max MP, at least 1, and never more than current MP.
                // Example: max 50 and current 3 give 50/12 = 4, capped to 3.
                int mpLoss = getMaxMp(target) / 12;
                if (mpLoss <= 1) {
                    mpLoss = 1;
                }
                int[] unit = unitStats[target];
                int mp = unit[13];
                if (mpLoss >= mp) {
                    mpLoss = mp;
                }
                unit[13] = mp - mpLoss;
                // 行数が4の倍数ならここで一度表示して改ページ
                if (lineCount % 4 == 0) {
                    if (lineCount == 4) {
                        showMessageWait(text);
                    } else {
                        waitFrames(20);
                    }
                    showMessage(text, true);
                    text = "";
                    effectShown = 1;
                }
                text = text + "MP \u304c " + mpLoss + " \u6e1b\u3063\u305f\uff01\n";
            }
        }
        showMessage(text, true);
        // effectShown means the text was already shown with a wait, so only a short pause follows.
        if (effectShown == 0) {
            showMessageWait(text);
        } else {
            waitFrames(20);
        }
    }

    /*
     * 分が変わったら時計表示を更新する。
     */
    private void checkClock() {
        int clockFlags = this.flags4;
        boolean showClock = true;
        if ((clockFlags & 1) == 0 && !clockForced) {
            showClock = false;
        }
        // lastClockMinute == 0 forces the first draw even when suspended or hidden. Phase -4 never
        // draws.
        if ((!suspended && showClock || this.lastClockMinute == 0) && phase2 != -4) {
            Calendar now = Calendar.getInstance();
            // Minute of the day, for example 13:05 gives 785. During 00:00 this is also 0, so
            // every call in that minute redraws.
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int last = this.lastClockMinute;
            if (last != minute || last == 0) {
                this.lastClockMinute = minute;
                updateClockDisplay(showClock);
            }
        }
    }

    public void ds_GraphicChange() {
        // Cases 13, 15 and 17 do one-time setup, move phase2 on and fall through. The next phase's
        // drawing runs in the same call, and later calls go straight to it.
        switch (phase2) {
            case 11:
                showIntro(false);
                break;
            case 12:
                resetSelection();
                break;
            case 13:
                resetSelection();
                phase2 = 14; //進める
                // fall through
            case 14:
                advanceTurn();
                break;
            case 15:
                dirty6 = false;
                battleOver3 = false;
                updateDialog();
                phase2 = 16;
                // fall through
            case 16:
                drawBackButton();
                break;
            case 17:
                dirty6 = true;
                drawSkillIcon();
                phase2 = 18;
                // fall through
            case 18:
                updateTitle();
                break;
            case 19:
                drawBoard();
                break;
            case 20: case 21:
                drawLogView();
                break;
            case 23:
                showEnding(false);
                break;
            case 25:
                showRecord();
                break;
            default:
                break;
        }
    }

    /*
     * 周囲8方向の接続状態から四隅のパーツを描き分ける。
     */
    private void drawBorderCorners(int x, int y, int quad, int dstBase,
                            int moveDir) {
        // mask comes from getNeighbourFlags. Entries 0 to 3 and 4 to 7 are tested as two groups of
        // four, and each block below draws one quadrant, 4 to 7.
        boolean[] mask = getNeighbourFlags(x, y, moveDir, false);
        // Every sprite index below is an offset of ±1, ±15, ±16 or ±17 from rule, so rule sets the
        // base of the tile group.
        int rule = moveDir == 4 ? 33 : moveDir == 5 ? 36 : 0;
        // When all eight neighbours are set, one whole sprite is drawn and no quadrants.
        if (mask[0] && mask[1] && mask[2] && mask[3] && mask[4] && mask[5] && mask[6] && mask[7]) {
            drawTile(quad, dstBase, rule);
            return;
        }
        // When none of entries 0 to 3 is set, the tile depends only on moveDir.
        if (!mask[0] && !mask[1] && !mask[2] && !mask[3]) {
            drawTile(quad, dstBase, moveDir);
            return;
        }

        // Each flag gets its own hex digit so the cases read as flag patterns: 0x101 means mask[0]
        // and mask[2] are set and mask[4] is not. All eight combinations have a case. The middle
        // digit never changes the choice, except under 0x111.
        int pattern = (mask[0] ? 1 : 0) | (mask[4] ? 0x10 : 0) | (mask[2] ? 0x100 : 0);
        int inner = (mask[1] ? 1 : 0) | (mask[7] ? 0x10 : 0) | (mask[3] ? 0x100 : 0);
        // inner is read only when all three bits of pattern are set.
        switch (pattern) {
            case 0x000:
            case 0x010:
                drawTilePart(quad, dstBase, rule - 17, 4);
                break;
            case 0x001:
            case 0x011:
                drawTilePart(quad, dstBase, mask[1] ? rule - 16 : rule - 15, 4);
                break;
            case 0x100:
            case 0x110:
                drawTilePart(quad, dstBase, mask[3] ? rule - 1 : rule + 15, 4);
                break;
            case 0x101:
                drawTilePart(quad, dstBase, rule, 4);
                break;
            case 0x111:
                switch (inner) {
                    case 0x000:
                    case 0x010:
                        drawTilePart(quad, dstBase, rule + 17, 4);
                        break;
                    case 0x001:
                    case 0x011:
                        drawTilePart(quad, dstBase, rule + 16, 4);
                        break;
                    case 0x100:
                    case 0x110:
                        drawTilePart(quad, dstBase, rule + 1, 4);
                        break;
                    case 0x101:
                    case 0x111:
                        drawTilePart(quad, dstBase, rule, 4);
                        break;
                }
                break;
        }

        pattern = (mask[1] ? 1 : 0) | (mask[5] ? 0x10 : 0) | (mask[2] ? 0x100 : 0);
        inner = (mask[0] ? 1 : 0) | (mask[6] ? 0x10 : 0) | (mask[3] ? 0x100 : 0);
        switch (pattern) {
            case 0x000:
            case 0x010:
                drawTilePart(quad, dstBase, rule - 15, 5);
                break;
            case 0x001:
            case 0x011:
                drawTilePart(quad, dstBase, mask[0] ? rule - 16 : rule - 17, 5);
                break;
            case 0x100:
            case 0x110:
                drawTilePart(quad, dstBase, mask[3] ? rule + 1 : rule + 17, 5);
                break;
            case 0x101:
                drawTilePart(quad, dstBase, rule, 5);
                break;
            case 0x111:
                switch (inner) {
                    case 0x000:
                    case 0x010:
                        drawTilePart(quad, dstBase, rule + 15, 5);
                        break;
                    case 0x001:
                    case 0x011:
                        drawTilePart(quad, dstBase, rule + 16, 5);
                        break;
                    case 0x100:
                    case 0x110:
                        drawTilePart(quad, dstBase, rule - 1, 5);
                        break;
                    case 0x101:
                    case 0x111:
                        drawTilePart(quad, dstBase, rule, 5);
                        break;
                }
                break;
        }

        pattern = (mask[0] ? 1 : 0) | (mask[6] ? 0x10 : 0) | (mask[3] ? 0x100 : 0);
        inner = (mask[1] ? 1 : 0) | (mask[5] ? 0x10 : 0) | (mask[2] ? 0x100 : 0);
        switch (pattern) {
            case 0x000:
            case 0x010:
                drawTilePart(quad, dstBase, rule + 15, 6);
                break;
            case 0x001:
            case 0x011:
                drawTilePart(quad, dstBase, mask[1] ? rule + 16 : rule + 17, 6);
                break;
            case 0x100:
            case 0x110:
                drawTilePart(quad, dstBase, mask[2] ? rule - 1 : rule - 17, 6);
                break;
            case 0x101:
                drawTilePart(quad, dstBase, rule, 6);
                break;
            case 0x111:
                switch (inner) {
                    case 0x000:
                    case 0x010:
                        drawTilePart(quad, dstBase, rule - 15, 6);
                        break;
                    case 0x001:
                    case 0x011:
                        drawTilePart(quad, dstBase, rule - 16, 6);
                        break;
                    case 0x100:
                    case 0x110:
                        drawTilePart(quad, dstBase, rule + 1, 6);
                        break;
                    case 0x101:
                    case 0x111:
                        drawTilePart(quad, dstBase, rule, 6);
                        break;
                }
                break;
        }

        pattern = (mask[1] ? 1 : 0) | (mask[7] ? 0x10 : 0) | (mask[3] ? 0x100 : 0);
        inner = (mask[0] ? 1 : 0) | (mask[4] ? 0x10 : 0) | (mask[2] ? 0x100 : 0);
        switch (pattern) {
            case 0x000:
            case 0x010:
                drawTilePart(quad, dstBase, rule + 17, 7);
                break;
            case 0x001:
            case 0x011:
                drawTilePart(quad, dstBase, mask[0] ? rule + 16 : rule + 15, 7);
                break;
            case 0x100:
            case 0x110:
                drawTilePart(quad, dstBase, mask[2] ? rule + 1 : rule - 15, 7);
                break;
            case 0x101:
                drawTilePart(quad, dstBase, rule, 7);
                break;
            case 0x111:
                switch (inner) {
                    case 0x000:
                    case 0x010:
                        drawTilePart(quad, dstBase, rule - 17, 7);
                        break;
                    case 0x001:
                    case 0x011:
                        drawTilePart(quad, dstBase, rule - 16, 7);
                        break;
                    case 0x100:
                    case 0x110:
                        drawTilePart(quad, dstBase, rule - 1, 7);
                        break;
                    case 0x101:
                    case 0x111:
                        drawTilePart(quad, dstBase, rule, 7);
                        break;
                }
                break;
        }
    }

    /*
     * 文字列を幅240の中央に描画する。
     */
    private void drawCenteredText4(String str, int y, int style, int color) {
        // Centred in a 240-wide area. Example: a width of 100 gives x = 70. Text wider than 240
        // gets a negative x.
        drawTextPair(str, (240 - measureText(str)) / 2, y, style, color);
    }

    /*
     * 複数行の文字列のうち最も長い行の幅を返す。
     */
    private int measureTextLines(String str) {
        int start = 0;
        // null measures as 0.
        if (str == null) {
            return 0;
        }
        int column = 0;
        while (true) {
            int lineEnd = str.indexOf('\n', start);
            if (lineEnd == -1) {
                break;
            }
            int width = engine.stringWidth(str.substring(start, lineEnd));
            if (width >= column)
                column = width;
            start = lineEnd + 1;
        }
        // The part after the last newline is measured too. A trailing newline adds an empty line
        // of width 0.
        int width = engine.stringWidth(str.substring(start));
        return width >= column ? width : column;
    }

    private int getPaletteIndex(int left, int side) {
        // キャッシュ値が無ければユニットごとの値を使う
        long value4;
        // A nonzero cachedValue overrides the per-unit timers value.
        if (cachedValue != 0) {
            value4 = cachedValue;
        }
        else {
            int rawId = left & 0xff00000;
            // Bits 20 to 27 of left hold a 1-based unit number, so the field must be at least 1.
            int unitIndex = (rawId >> 20) - 1;
            long v = timers[unitIndex];
            value4 = v;
        }

        // Takes 4 bits: bits 8 to 11 for side 0, bits 20 to 23 for side 1.
        return (int) ((value4 >> (8 + side * 12)) & 15);
    }

    private int getKeyState(){
        expireTimer(System.currentTimeMillis());
        // No timing is done once doneFlags[0] is set or backTimer is 0.
        if ((!doneFlags[0]) && backTimer!=0)
        {
            // A lastFrameTime of 0 means no timing is in progress. backTimer is held for 3000 ms
            // from the first call, then both values are reset.
            if (lastFrameTime == 0)// 計測開始
            {
                lastFrameTime = System.currentTimeMillis();
            }
            else// 3秒経過したらリセット
            {
                if ((System.currentTimeMillis() - lastFrameTime) >= 3000)
                {
                    lastFrameTime = 0; backTimer= 0;
                }
            }
        }
        return backTimer;
    }

    private int hueToRgb(int hue) {
        // 色環の一周分
        final int one_round = 255 * 6;
        // one_round の範囲に抑える。
        while (hue < 0) {
            hue = one_round - hue;
        }
        // A full turn of 1530 is six 255-step segments. Example: 1600 becomes 70.
        while (hue >= one_round) {
            hue -= one_round;
        }

        // 基準となる色
        final int basic_color[] = { 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF,
                0x0000FF, 0xFF00FF };

        // Example: hue 300 gives group 1 and remainder 45, so 0xFFFF00 minus 45<<16 gives
        // 0xD2FF00.
        int group = hue / 255;
        int remainder = hue % 255;

        int color = basic_color[group];

        switch (group) {
            case 0:
                color += 0x100 * remainder;
                break;
            case 1:
                // Multiplication binds tighter than the shift, so this is remainder<<16, taken
                // from the red channel.
                color -= 0x01 * remainder << 16;
                break;
            case 2:
                color += remainder;
                break;
            case 3:
                color -= 0x100 * remainder;
                break;
            case 4:
                color += remainder << 16;
                break;
            case 5:
                color -= 0x01 * remainder;
                break;
        }

        return color;
    }

    private int findNthEnabledSlot(int n) {
        int count = 0;
        // Counts only slots for which isAvailable holds, up to 144.
        for (int i = 0; i < 144; i++) {
            if (isAvailable(i)) {
                if (n == count) {
                    return i;
                }
                count++;
            }
        }
        // No nth available slot also returns 0, the same as finding slot 0.
        return 0;
    }

    private int computeSkillDamage(int pos, int command, int eid){
        // Only 40% of the attack total is used. Example: 250 gives 100, and with delay 80,
        // 100*80/100 = 80.
        int attack = getAttackTotal(pos) * 40 / 100;
        int delay = getDelayFor(pos,command);
        int damage;
        if (command != 57) {
            damage = 0;
            switch (command) {
                case 60:
                    // Scales by activeFlags[eid], the count for that enemy.
                    return activeFlags[eid] * attack * delay / 100;
                case 61: {
                    int total = 0;
                    for (int i = 0; i < enemyCount; ++i) {
                        total += activeFlags[i] * attack * delay / 100;
                    }
                    return total;
                }
                case 62: {
                    int total = 0;
                    // Each hit uses 7/8 of the previous delay, floored at 10. Example: 80, 70, 61,
                    // 53.
                    for (int i = 0; i < activeFlags[eid]; ++i) {
                        total += attack * delay / 100;
                        delay *= 7;
                        delay /= 8;
                        if (delay <= 10) delay = 10;
                    }
                    return total;
                }
                // 63 to 65 multiply the attack and then use the base formula. 57 uses it
                // unchanged.
                case 63:
                    attack *= 2;
                    break;
                case 64:
                    attack *= 3;
                    break;
                case 65:
                    attack *= 4;
                    break;
                // Any other command does 0 damage.
                default:
                    return damage;
            }
        }
        damage = attack * delay / 100;
        return damage;
    }

    private boolean isWeaponItem(int id) {
        // Negative ids are rejected before the page lookup.
        if (id < 0) return false;
        return getPageValue(id) == 10 || getPageValue(id) == 11;
    }

    private int getBackgroundId(){
        // Phase 2 takes priority over the flag check.
        if(phase == 2){
            return 35;
        }
        if(flags[301] && itemCount4==0){
            return 85;
        }else{
            return 4;
        }
    }

}
