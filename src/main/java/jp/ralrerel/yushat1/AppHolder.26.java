package jp.ralrerel.yushat1;

import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public int actionCount;
    private int boxHeight;
    private boolean collisionEnabled;
    private int rightEdge;
    private int menuTop;
    private int scrollBottom;
    private int screenRight;
    private int phase;
    private int originX;
    private String logText;
    private int offsetX;
    private int originY;
    private int lastKey;
    private int offsetY2;
    private boolean menuOpen;
    private boolean autoMode;
    private int titleIndex;
    private boolean clampEnabled;
    private int cursor2;
    private int frameCounter2;
    private int highlightRow;
    private int rowCount;
    private boolean fadeOut;
    private boolean fadeIn;
    private int statusIndex;
    private int cursorX;
    private boolean hasAlert;
    private Sprite baseSprite;
    private int cursorY;
    private int baseDamage;
    private int formatPlayTime;
    private int selectedCounter;
    private boolean hasCursor;
    private boolean cursorShown;
    private String nameText;
    private boolean previewShown;
    private boolean runPending;
    private boolean hitChecked;
    private long lastTime;
    private int skillGroupIndex;
    private String messageText;
    private boolean compactLayout;
    private boolean layoutReady;
    private Sprite overlaySprite;
    private int scoreTotal;
    private boolean colorEnabled;
    private int currentActor2;
    private boolean canUseSkill;
    private int baseX2;
    private boolean fleeing;
    private int bonusValue;
    private int attackPower4;
    private boolean hasQuestMenu;
    private boolean hasItemMenu;
    private int menuColor;
    private int focusIndex;
    int mode;
    private boolean inputLocked;
    private int inputValue;
    private int itemCount;
    private int itemIndex;
    private boolean flashing;
    private Sprite iconSprite;
    private boolean isRunning;
    private boolean soundOn;
    private boolean battleOver;
    private boolean keyHeld;
    private int frameIndex;
    private int lineCount;
    private int markedCount;
    private String optionText;
    private String pageText;
    private int advance;
    private Sprite cellSprite;
    /**
     * volatile so the loop running on another thread sees changes made by the callback thread.
     */
    private volatile boolean running;
    private int stepCount;
    private boolean stepDone;
    private boolean flashOff;
    private boolean attackEffectOff;
    private boolean gaugeOff;
    private boolean updated;
    private boolean uiVisible;
    private int cellCount;
    private int boxX;
    private int boxY;
    private boolean isCritical;
    private int buttonCount;
    private boolean detailShown;
    private Painter renderer;
    public int flags4;
    private int boxWidth;
    final int[][] skillTable = new int[0][];
    private boolean[] optionFlags = {false, false, false, true, true};
    private Sprite[] sprites2 = new Sprite[2];
    private int[][] mapCells;
    private int[][][] mapLayerData;
    private Sprite[] sprites;
    private int[] partyOrder;
    private int[] flags2;
    private int[] counters;
    private int[][] unitStats;
    private int[][] unitSlots;
    private int[] itemFlags;
    private int[] itemIds;
    private long[] timers;
    private final String[] itemNameList;
    private final String[] skillNames;
    private int[] itemStock;
    final String[] colorNames;
    private int menuCursor;
    private String inputText;
    private long[] timestamps;
    private int eventId;
    private boolean[] slotActive;
    private boolean[] dirtyRows;
    private int[] attackValues;
    private int[] magicValues;
    private int[] agility;
    private int[] cellW;
    private int[] counts;
    private int[] colorTable;
    private int[] cellKind;
    private boolean[] dead;
    private boolean[] effectLoop;
    private StringBuffer[] textBuffers;
    private int[] dropTable;
    private int[] rewardTable;
    private int[] nameIndices;
    private int[] questOrder;
    private int[][] itemTable2;
    private int[][] enemyTable;
    int[] bonusTable;

    private void showMenuHelp(int index) {
        // メニュー設定
        setHelpMessage(new String[]{
                "メニューカラー " + colorNames[menuColor],
                "フラッシュ        " + (flashOff ? "切" : "入"),
                "攻撃エフェクト    " + (attackEffectOff ? "切" : "入"),
                "HP/MPバー         " + (gaugeOff ? "切" : "入"),
                "公開する名前" + padText()
                },
                80, 4, index);

        String help;
        // Indexes 0..4 match the five option rows; any other index draws the menu with no help
        // text.
        switch (index) {
            case 0:
                help = "メニューの色タイプです。\n好みに応じて、変更してください。";
                break;
            case 1:
                help = "切にすると、魔法使用時と敵エンカウント時に画面がフラッシュしません。";
                break;
            case 2:
                help = "切にすると、攻撃時（魔法時含む）にエフェクトが出ません。";
                break;
            case 3:
                help = "戦闘中の動作が重い場合は、「切」を試してください。";
                break;
            case 4:
                help = "不適切なものは避け、他人に知られても良い名前にしてください。";
                break;
            default:
                return;
        }
        drawTitle(help);
    }

    private void setHotspotHighlight(int type, boolean flash) {
        int index = findSlotIndex(type);
        if (index < 0) {
            return;
        }
        // A set slot draws its label and remembers the flash state, so refreshHotspot can redraw
        // it the same way.
        if (dead[index]) {
            drawLabelText(type, new String(textBuffers[index]), magicValues[index] - offsetX, agility[index] - offsetY2, cellW[index], counts[index], flash);
            effectLoop[index] = flash;
            return;
        }
        if (hasAlert) {
            return;
        }
        // The checks below leave a hidden type undrawn while its feature (skill, flee, item/quest
        // menu, flash) is unavailable.
        if (type == 4 && !canUseSkill) {
            return;
        }
        if (21 <= type && type <= 30 && !fleeing) {
            return;
        }
        if (11 <= type && type <= 12 && !hasItemMenu && !hasQuestMenu) {
            return;
        }
        if (type == 12 && !hasQuestMenu && !hasItemMenu) {
            return;
        }
        if (7 <= type && type <= 10 && !flashing) {
            return;
        }
        // The frame is normally grown by 1 px on each side; for example, a 30x16 cell at (10,20)
        // draws as 32x18 at (9,19). The 0 offset applies only when clamping is on with no fade,
        // flag 0x400 clear, and type outside 14..20.
        int offset = 1;
        if (clampEnabled && !fadeOut && !fadeIn && (flags4 & 0x400) == 0 && (14 > type || type > 20)) {
            offset = 0;
        }
        drawMapSprite(magicValues[index] - offset, agility[index] - offset, cellW[index] + offset * 2, counts[index] + offset * 2);
        effectLoop[index] = false;
    }

    private void drawSlot(int anchor, int base, int slotIndex) {
        // Slots are 50 px apart and clipped to 48 wide; for example, slot 2 starts at anchor +
        // 114.
        renderer.setClip(anchor + 14 + (slotIndex * 50), base + 8, 48, 50);
        drawCursorAt(anchor, base, false);
        renderer.clearClip();
    }

    /**
     * Drawing is clipped to the band y 60..160, 240 wide. top is clamped to 60; for example, baseY
     * 100 with a 48-high sprite gives 52, which becomes 60.
     */
    private void drawPreview(Sprite sz, int offset, int baseY, int height, boolean wide, boolean center, int xOffset) {
        int top = baseY - sz.getHeight();
        int left = offset - xOffset;
        if (center) {
            top += 2;
        }
        if (top < 60) {
            top = 60;
        }
        renderer.setClip(0, 60, 240, 100);
        if (wide) {
            renderer.drawImage(sz, left, top);
        } else {
            drawBitmapAt(left, top, sz.getWidth(), sz.getHeight() + 4);
        }
        renderer.clearClip();

        // A preview reaching into y 60..69 overlaps the slot row, so that row is drawn again.
        if (top < 70) {
            int actor = currentActor2;

            drawSlotRow(4, 4, false, actor);
        }
    }

    private String getRunStateText() {
        String description;
        // Any state outside 0..2 gives an empty label.
        switch (frameIndex) {
            case 0:
                description = "実行";
                break;
            case 1:
                description = "実行中…";
                break;
            case 2:
                description = "完了";
                break;
            default:
                description = "";
                break;
        }
        return description;
    }

    private int findHitAt(int x, int y, int id) {
        // An inactive id gets -1 without any hit test.
        if (!slotActive[id]) {
            return -1;
        }
        return findHotspot(x, y, id);
    }

    private int[] getSkillGroup(int index) {
        // Index -1 gives the default group and 0..5 select a table row; any other index throws.
        // New arrays are built on every call, so a caller's edits do not carry over to later
        // calls.
        int[] defaultGroup = {1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 67};
        if (index == -1) {
            return defaultGroup;
        }
        int[][] data = {new int[]{50, 51, 52, 53, 56, 54, 55, 57, 59, 60, 61, 63, 64, 65, 66}, new int[]{68, 69, 73, 70, 71, 72, 75, 76, 74, 77, 78, 79, 80, 81, 83, 82, 84, 87, 85, 86}, new int[]{2, 3, 4, 13, 14, 5, 6, 7, 8, 15}, new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38}, new int[]{16, 17, 18, 19, 20, 21, 22}, new int[]{39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49}};
        return data[index];
    }

    private String getUnitName(int id) {
        return jobNames[unitStats[id][54]];
    }

    /**
     * Returns the pixel width of the widest line. The <G>, <Y> and </> markup tags are stripped
     * first so they add no width.
     */
    private int measureText(String text) {
        String rawText = replaceAll2(text, "<G>", "");
        int width = 0;
        int widthMax = 0;
        String rawText2 = replaceAll2(replaceAll2(rawText, "<Y>", ""), "</>", "");
        int offset = 0;
        while (true) {
            // Splits on '\n' (10); the text after the last newline is measured below. For example,
            // "ab\nabcd" yields the width of "abcd".
            int index = rawText2.indexOf(10, offset);
            if (index == -1) {
                break;
            }
            int width2 = renderer.stringWidth(rawText2.substring(offset, index));
            if (width2 >= widthMax) {
                width = width2;
                widthMax = width;
            }
            offset = index + 1;
        }
        int lastWidth = renderer.stringWidth(rawText2.substring(offset));
        if (lastWidth >= widthMax) {
            width = lastWidth;
        }
        return width;
    }

    private int getCritOffset(int memberIndex) {
        // Bits 12..15 of word 5 form a step of 0..15, which maps to -50..+100 in steps of 10; for
        // example, a step of 7 gives +20.
        return ((itemTable2[memberIndex][5] >> 12) & 15) * 10 - 50;
    }

    private boolean hasHighRank(int memberIndex) {
        return getRank(memberIndex) >= 7;
    }

    private boolean canUseSkillAt(int mode) {
        if (containsInList(mode)) {
            return false;
        }
        // The argument passed to rollHundred depends on mode: 30 for -11 and 29, 50 for 30, and
        // advance*2 otherwise. For example, advance 20 gives 40.
        if (mode == -11 || mode == 29) {
            return rollPercent(30);
        }
        if (mode != 30) {
            if (isCritical) {
                return false;
            }
            // An advance of 5 or less always fails outside the special modes.
            if (this.advance <= 5) {
                return false;
            }
            return rollPercent(this.advance * 2);
        }
        return rollPercent(50);
    }

    private boolean isAvailable2(int type) {
        return true;
    }

    private void handleKey2(int keyCode) {
        // A cursor scroll consumes the key before any other handling.
        if (scrollCursor(keyCode)) {
            return;
        }
        if (keyCode == 1 || keyCode == 7 || keyCode == 8) {
            showStatusMessage();
            return;
        }
        if (keyCode != 15) {
            if (keyCode == 6) {
                logText = "";
                return;
            }
            return;
        }
        // Key 15 resets only if canAfford(30) holds, except in phase -2.
        if (phase != -2 && !canAfford(30)) {
            return;
        }
        resetCounters();
    }

    /**
     * Returns true when the visible state changes. A null text or an unknown type returns false
     * and changes nothing.
     */
    private boolean setHotspotText(int type, String text) {
        if (text == null) {
            return false;
        }
        int index = findSlotIndex(type);
        if (index < 0) {
            return false;
        }
        boolean flash = false;
        if (!text.equals("")) {
            // A non-empty text counts as a change if the slot was not set or its buffered text
            // differs.
            if (!dead[index] || !text.equals(textBuffers[index].toString())) {
                flash = true;
            }
            setFlagFor(type, true);
            setItemLabel(type, text);
        } else {
            // An empty text clears the slot and reports a change only if it was set before.
            flash = dead[index];
            setFlagFor(type, false);
        }
        return flash;
    }

    private void drawUnitGrid(int mx, int xTop, int gx) {
        Painter g = new Painter(sprites2[gx]);
        int y = originY;
        // Walks a 13x13 grid of 20 px cells but draws only the cell at (mx, xTop). gx selects
        // sprites2, so it must be 0 or 1.
        for (int gy = 0; gy < 13; gy++) {
            int x = originX;
            for (int gx2 = 0; gx2 < 13; gx2++) {
                if (x == mx && y == xTop) {
                    drawSpriteWith(g, x, y, gx2 * 20, gy * 20, getAdjustedCell(x, y, gx), getTile(x, y), gx);
                }
                x++;
            }
            y++;
        }
    }

    private void reset2() {
        frameCounter2 = 0;
        cursor2 = -1;
        formatPlayTime = 0;
        selectedCounter = -1;
        baseDamage = -1;
        focusIndex = -1;
        isRunning = false;
    }

    private void clearTimestamp(int type, int index, int offset) {
        if (isPoisoned(offset)) {
            // Bits 20..27 of the slot word hold a 1-based timer index, and 0 means no timer. For
            // example, a field of 3 clears timers[2]. Type 4 reads itemFlags instead of unitSlots.
            int cnt = (((type == 4 ? itemFlags[index] : unitSlots[type][index]) & 0xff00000) >> 20) - 1;
            if (cnt >= 0) {
                timers[cnt] = 0;
            }
        }
    }

    private void drawQuestList() {

        if (getPageCount2() >= 2) {
            soundOn = true;
        }
        drawCardBox(4, 4, 232, 232);
        int qPage = buttonCount + 1;

        drawCenteredText2("\u30af\u30a8\u30b9\u30c8\u4e00\u89a7 " + qPage + "/" + getPageCount2(), 12);
        renderer.setColor(getStatusColor());

        renderer.drawLine(6, 31 - 1, 229 + 5, 31 - 1);
        String rest = "\u30af\u30a8\u30b9\u30c8\u72b6\u6cc1 " + countMarked() + "/" + countOwned();

        drawCenteredText4(rest, 40 - 1, Color.rgb(170, 255, 170), Color.rgb(0, 0, 0));

        // Five quests per page. The offset starts one below buttonCount*5 because it is
        // incremented before each lookup.
        int offset = (buttonCount * 5) - 1;
        int index = 1;
        int drawY = 62;
        while (index < 6) {
            offset++;
            int questIndex = findUnlockedIndex(offset);
            // A short last page stops here, so fewer than five rows are drawn.
            if (questIndex == -1) {
                return;
            }
            // The name is hidden unless bit 1 (accepted) or bit 2 (done) is set. A transitionTable
            // value of 0 shows it in yellow.
            String line = (flags2[questIndex] & 1) == 0 && (flags2[questIndex] & 2) == 0 ? "●？？？？？" : transitionTable[questIndex][0] == 0 ? "●<Y>" + dialogueTable[questIndex][0] + "</>" : "●" + dialogueTable[questIndex][0];

            drawTextLine(line, 16, drawY);
            drawTextLine("場所：" + dialogueTable[questIndex][1], 28, drawY + 16);

            int res1 = flags2[questIndex];
            String progress = (res1 & 2) != 0 ? "[完了]" : (res1 & 1) != 0 ? "<Y>[受注]</>" : "[未受注]";
            drawCenteredText3(progress, 222 + 2, (drawY + 34) - 34);
            drawY += 34;
            index++;
        }
    }

    private void refreshHotspot(int type) {
        int index = findSlotIndex(type);
        if (index >= 0) {
            setHotspotHighlight(type, effectLoop[index]);
        }
    }

    private void drawEquipment(int unitIdx) {
        soundOn = true;
        drawCardBox(4, 4, 210, 232);
        int left = 12;
        fillRect(left, 30 - 1, 198 - 4, 1, getStatusColor());

        String title = String.valueOf(getSlotName(unitIdx)) + "\u306e\u88c5\u5099\u72b6\u614b";
        int res1 = measureText(title);
        drawTextLine(title, ((210 - res1) / 2) + 4, 12);
        drawHighlightText("\u6b66\u5668\u30fb\u9632\u5177", 36);

        drawTwoLines("" + getDisplayName(unitStats[unitIdx][35]), "+" + getUnitStat(unitIdx), 54);
        int y2 = 70;
        // A rank-3 item in column 37 is listed second; any other is listed fourth, and the rows
        // below shift to match.
        if (getRank(unitStats[unitIdx][37]) == 3) {
            drawTwoLines("" + getDisplayName(unitStats[unitIdx][37]), "+" + getBottomScroll(unitIdx), 70);
            y2 = 86;
        }
        drawTwoLines("" + getDisplayName(unitStats[unitIdx][36]), "+" + getMemberY(unitIdx), y2);
        int nextY = y2 + 16;
        if (getRank(unitStats[unitIdx][37]) != 3) {
            drawTwoLines("" + getDisplayName(unitStats[unitIdx][37]), "+" + getAttackBonus(unitIdx), nextY);
            nextY = y2 + 32;
        }
        drawTwoLines("" + getDisplayName(unitStats[unitIdx][38]), "+" + weightOf(unitIdx), nextY);
        drawHighlightText("\u30a2\u30af\u30bb\u30b5\u30ea\u30fc", nextY + 22);

        int y3 = nextY + 40;
        drawTwoLines("" + getDisplayName(unitStats[unitIdx][39]), "", y3);
        drawTwoLines("" + getDisplayName(unitStats[unitIdx][40]), "", y3 + 16);

        drawTwoLines("" + getDisplayName(unitStats[unitIdx][41]), "", y3 + 32);
        drawHighlightText("持ち替え可能武器", y3 + 54);
        int y4 = nextY + 112;
        String swapText;
        if (getPowerRank(unitIdx) == 1) {
            swapText = getSwapWeaponName(unitIdx);
        } else {
            swapText = getPowerRank(unitIdx) == -2 ? "左右武器入れ替え" : "なし";
        }
        drawTwoLines(swapText, "", y4);
    }

    /**
     * Every byte is written as %XX, letters and digits included, using the bytes of
     * String.getBytes() in the platform default charset. Hex digits come out lower case; an empty
     * string gives "".
     */
    private String urlEncode(String str) {
        byte[] data = str.getBytes();
        String result = "";
        for (int i = 0; i < data.length; i++) {
            String tmp = result + "%";
            // Java bytes are signed, so 256 is added to bring them into 0..255; for example, byte
            // -29 becomes 227 and is written "%e3".
            int value = data[i];
            if (value < 0) {
                value += 256;
            }
            // Values under 16 get a leading zero so each byte is always two digits; for example,
            // 10 becomes "%0a", not "%a".
            result = (value >= 16 ? tmp : tmp + "0") + Integer.toHexString(value);
        }
        return result;
    }

    private String getOrientationLabel() {
        return (this.actionCount != 0 ? "しない" : "端末設定");
    }

    /**
     * Checks run in a fixed priority order and the first match wins: the collision box (7), then
     * the battle panels, then cell bounds, then widened edge zones, then cursor zones. Returns -1
     * when nothing matches.
     */
    private int findHotspot(int x, int y, int id) {
        if (collisionEnabled && inRect(boxX, boxWidth + boxX, boxY, boxHeight + boxY, x, y)) {
            return 7;
        }
        // Cell bounds are in map coordinates, so the touch point is shifted by the scroll offsets
        // before testing.
        int px = x + offsetX;
        int py = y + offsetY2;
        if (battleOver) {
            if (inRect(baseX2, baseX2 + scalePercent(47), attackPower4 - scalePercent(20), attackPower4 - scalePercent(20) + scalePercent(134), px, py) && dead[2]) {
                return 2;
            }
            if (inRect(baseX2 + scalePercent(47), baseX2 + scalePercent(96), attackPower4 - scalePercent(20), attackPower4 - scalePercent(20) + scalePercent(134), px, py) && dead[3]) {
                return 3;
            }
        }
        if (!autoMode) {
            for (int i = 0; i < cellCount; i++) {
                int type = cellKind[i];
                int bottom = type == 0 ? -2 : 8;
                int top = type == 1 ? -2 : 0;
                if (!clampEnabled && 21 <= type && type <= 30) {
                    bottom = 2;
                }
                int right;
                if (!clampEnabled) {
                    if (type == 11) {
                        right = 8;
                    } else {
                        right = 0;
                    }
                    if (200 < px) {
                        right = compactLayout && (type == 5 || type == 6) ? 6 : 24;
                    }
                } else {
                    right = 0;
                }
                if (inRect(magicValues[i], magicValues[i] + cellW[i] + scalePercent(right), agility[i] + scalePercent(top), agility[i] + counts[i] + scalePercent(bottom), px, py) && dead[i]) {
                    return cellKind[i];
                }
            }
        }
        // Second pass with enlarged hit areas. A match here sets autoMode, so later calls skip the
        // exact-bounds pass above.
        for (int i2 = 0; i2 < cellCount; i2++) {
            int type2 = cellKind[i2];
            boolean hit;
            switch (type2) {
                case 4:
                    hit = !clampEnabled;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (!clampEnabled && agility[i2] >= getFrameValue(type2) + 88) {
                        hit = true;
                        break;
                    }
                    hit = false;
                    break;
                case 11:
                case 12:
                    hit = true;
                    break;
                default:
                    hit = false;
                    break;
            }
            // Only cells that pass the type filter are tested. When dirtyRows[id] is set, only the
            // cell whose kind equals attackValues[id] is allowed, and only while slotActive[id] is
            // set.
            if (hit && ((!dirtyRows[id]) || (slotActive[id] && type2 == attackValues[id]))) {
                int left = magicValues[i2];
                int right = cellW[i2] + left;
                int top = agility[i2];
                int bottom = counts[i2] + top;
                if (clampEnabled) {
                    left -= 32;
                    right += 32;
                    top -= 32;
                    bottom += 32;
                } else if (left < 200) {
                    left = -scalePercent(32);
                    right = offsetX;
                    top -= scalePercent(16);
                    bottom += scalePercent(32);
                } else {
                    top -= scalePercent(16);
                    bottom += scalePercent(32);
                    left = offsetX + 240;
                    right = rightEdge + scalePercent(32);
                }
                if (inRect(left, right, top, bottom, px, py) && dead[i2]) {
                    autoMode = true;
                    return cellKind[i2];
                }
            }
        }
        if (hasCursor) {
            scalePercent(32);
            int reach = scalePercent(26);
            if (!clampEnabled && !YushaT1.isTablet) {
                if (inRect(-8, magicValues[2] + 20, agility[2] - 8, agility[2] + counts[2] + 8, px, py) && dead[2]) {
                    return 2;
                }
                if (inRect((magicValues[3] + cellW[3]) - 20, screenRight, agility[3] - 8, agility[3] + counts[3] + 8, px, py) && dead[3]) {
                    return 3;
                }
            } else {
                if (inRect(magicValues[2] - 4, magicValues[2] + 20, agility[2] - 8, agility[2] + counts[2] + 8, px, py) && dead[2]) {
                    return 2;
                }
                if (inRect((magicValues[3] + cellW[3]) - 20, magicValues[3] + cellW[3] + 4, agility[3] - 8, agility[3] + counts[3] + 8, px, py) && dead[3]) {
                    return 3;
                }
            }
            if (inRect(magicValues[0] - 8, magicValues[0] + cellW[0] + 8, agility[0], agility[0] + 20, px, py) && dead[0]) {
                return 0;
            }
            if (inRect(magicValues[1] - 8, magicValues[1] + cellW[1] + 8, (agility[1] + counts[1]) - 20, agility[1] + counts[1], px, py) && dead[1]) {
                return 1;
            }
            int upper = clampEnabled ? 240 : agility[0] - scalePercent(26);
            if (inRect(magicValues[0] - 24, magicValues[0] + cellW[0] + 24, upper, agility[0] + reach, px, py) && dead[0]) {
                return 0;
            }
            if (inRect(magicValues[1] - 24, magicValues[1] + cellW[1] + 24, (agility[1] + counts[1]) - reach, agility[1] + counts[1] + 32, px, py) && dead[1]) {
                return 1;
            }
            if (inRect(baseX2 + scalePercent(40), baseX2 + scalePercent(96), attackPower4 - scalePercent(20), attackPower4 - scalePercent(20) + scalePercent(134), px, py) && dead[3]) {
                return 3;
            }
        }
        return -1;
    }

    private int findMappedId(int id) {
        // Linear search over (id, mapped) pairs; the first match wins, and -1 means no pair.
        for (int i = 0; i < skillTable.length; i++) {
            if (id == skillTable[i][0]) {
                return skillTable[i][1];
            }
        }
        return -1;
    }

    private int averageRowMax() {
        int total = 0;
        // Takes the largest low byte in columns 18..31 of each row, then the truncated mean over
        // counters[5] rows. counters[5] must be at least 1, or the division throws
        // ArithmeticException.
        for (int row = 0; row < counters[5]; row++) {
            int max = 0;
            for (int col = 1; col < 15; col++) {
                int v = unitStats[row][col + 17] & 255;
                if (v > max) {
                    max = v;
                }
            }
            total += max;
        }
        return total / counters[5];
    }

    private int updateAndCount(int kind, int i) {
        // The slot is reset before scoring and cleared after, so the score reflects the reset
        // state.
        resetSlot(kind, i);
        int res = computeTotalScore(kind);
        clearSlot2(kind);
        return res;
    }

    private int getDefenseOffset(int mi) {
        // Same encoding as getCritOffset, but read from bits 16..19: a step of 0..15 gives
        // -50..+100.
        return ((itemTable2[mi][5] >> 16) & 15) * 10 - 50;
    }

}
