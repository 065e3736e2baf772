package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private byte cursorRow;
    private boolean autoPlay;
    private int quantity;
    public int screenWidth;
    private boolean cursorHidden;
    private int playerDirection;
    private String messageText;
    private boolean paused;
    private int messageScrollTop;
    private int messageLine;
    private int messageLineCount;
    private boolean dialogOpen;
    private int frameCounter;
    private boolean compactControls;
    private int listScreen;
    private int animFrame;
    private int fadeLevel;
    private int listRowCount;
    private int listX;
    private boolean showDirectionPad;
    private boolean blinking;
    private int listY;
    private int listWidth;
    private int savedWindowState;
    private int listRowHeight;
    private int gameMode;
    private int facilityIndex;
    private int scrollOffset;
    private int pendingItem;
    private byte cursorCol;
    private int pendingItemCount;
    private byte dirStep;
    private long lastTick;
    private byte dirY;
    private boolean wideLayout;
    private int windowState;
    private int currentArea;
    private int eventIndex;
    private Sprite currentSprite;
    int touchX;
    private Sprite backgroundSprite;
    private boolean flashing;
    private int cursorX;
    private int cursorY;
    private int menuIndex;
    private boolean animating;
    private Sprite centerSprite;
    private boolean battleEnded;
    private int bossPhase;
    int touchY;
    private Sprite windowSprite;
    private boolean showArrows;
    private int anchorX;
    private int anchorY;
    private String statusText;
    private boolean fadeOut;
    private Sprite iconSprite;
    private boolean battleWon;
    private int currentStage;
    private boolean isCritical;
    private String logText;
    private boolean isLoaded;
    private int logLineCount;
    private int eventTimer;
    private int selectedMember;
    private int phase;
    private boolean dirty;
    private int pageIndex;
    private boolean medalShop;
    private boolean buyMode;
    private boolean isMoving;
    private int actorCount;
    private boolean transitionPending;
    private boolean clampEnabled;
    public int screenHeight;
    private boolean isRunning;
    private Painter renderer;
    public int flags4;
    final int[] keyCodes = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
    private boolean[] challengeByRound = {false, false, false, true, true};
    final int[] levelThresholds = {-1, 12, 25, 50, 95, 180, 300};
    SoundClip firstOverlay = null;
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] enemyPower;
    private int[][] itemCounts2;
    private int[] enemyBonus;
    private int[][][] cellFlags;
    private int[] enemyCounts;
    private Sprite[] sprites;
    private int[][] tileMap;
    private int[] cellX;
    private int[] cellY;
    private int[] cellW;
    private int[] cellHeights;
    private boolean[] seenItems;
    private int[] counters;
    private int[][] unitStats;
    private long[][] unitTimers;
    private long[] slotStamps;
    private int[] facilityTypes;
    private final String[] menuLabels;
    private int[] actionKinds;
    private int[] actionIds;
    private int[] actionTargets;
    private int[] commandOrder;
    private int[] commandSpeeds;
    private int[] targetFlags;
    private int[] turnQueue;
    private int[][] statusTimers;
    final String[] textLineList;
    private String[] textLines;
    private Thread gameThread;
    private boolean[] keyPressedFlags;
    private long[] keyTimes;
    private boolean[] touchFlags;
    private int[] paletteColors;
    private boolean[] listRowEnabled;
    private int[] spriteIds;
    private int currentScreen;
    private int[][] companions;

    private void drawShopList(int budget, int cursor) {
        int[] items = shopItems();
        int count = shopItemCount();
        // The window height grows 16 px per row plus 12 px of padding. Later pages use a fixed
        // height of 124.
        int bottom = count * 16 + 12;
        // Medal shops price items in medals, counted as item 29, instead of party gold.
        String unit = medalShop ? "\u500b" : "G";
        if (!cursorHidden) {
            drawScrollBar(96, 12, 132, 16, count, null);
        }
        if (shopPageCount() > 0 && (!buyMode || isUniqueItem(items[cursor]))) {
            showArrows = true;
        }
        if (pageIndex > 0) {
            bottom = 124;
        }
        clearRect(0, 100, 240, 140);
        clearRect(120, 4, 120, 96);
        drawCardBox(76, 4, 160, bottom);
        int y = 4;
        for (int row = 0; row < count; row++) {
            boolean[] seen = seenItems;
            int item = items[row];
            // Listing an item in a shop marks it as seen for the collection rate.
            seen[item] = true;
            int category = itemCategory(item);
            int money = medalShop ? itemCount(29) : counters[0];
            int price = itemPrice(items[row], category);
            int color = money >= price ? getStatusColor() : Color.rgb(170, 170, 170);
            // Only the cursor row of a stackable item with a nonzero quantity shows a total.
            // Quantity 3 at price 50 shows "150G". All other rows show the unit price.
            String priceText = quantity * price + unit;
            if (quantity == 0 || row != cursor || isUniqueItem(items[row])) {
                priceText = price + unit;
            }
            if (cannotEquip(selectedMember, items[row])) {
                color = Color.rgb(170, 170, 170);
            }
            String name = getDisplayName(items[row]);
            int textY = y + 8;
            drawTextPair(name, 96, textY, color, Color.rgb(0, 0, 0));
            drawTextRight(priceText, 226, textY, color, Color.rgb(0, 0, 0));
            if (row == cursor) {
                drawCursor(86, textY);
            }
            if (cursorIndex() == row && !cursorHidden) {
                fillRect(94, y + 7, 136, renderer.fontHeight() + 2, Color.rgb(255, 255, 0));
                drawTextPlain(getDisplayName(items[row]), 96, textY, Color.rgb(0, 0, 0));
                drawTextRightPlain(priceText, 226, textY, Color.rgb(0, 0, 0));
            }
            y += 16;
        }
        StringBuilder builder;
        if (buyMode && !isUniqueItem(items[cursor])) {
            // Purchases are limited so the held count does not exceed 99.
            int room = 99 - itemCount(items[cursor]);
            if (maxBuyable(items[cursor] & 0xfff, budget, room) > 1) {
                showArrows = true;
            }
            builder = new StringBuilder();
            builder.append("\u8cfc\u5165\u6570\u306f\uff1f ");
            int amount = quantity;
            builder.append(amount == 0 ? " -" : padLeft(amount, 2));
        } else {
            // With a single page there is no page indicator, so nothing more is drawn.
            if (shopPageCount() < 1) {
                return;
            }
            builder = new StringBuilder();
            // Shown 1-based. shopPageCount() acts as the last page index, so it also gets +1.
            builder.append(pageIndex + 1);
            builder.append("/");
            builder.append(shopPageCount() + 1);
        }
        drawTextSmall(builder.toString(), 236, bottom);
    }

    private void drawEntry(String label, String value, int y) {
        drawEntryRow(label, value, y, false);
    }

    private void appendLog(String line, int color) {
        // Every logged line ends with a newline, and logLineCount stays in step with it.
        logText = logText + line + "\n";
        logLineCount++;
        showLine(line, color, true);
    }

    private void gainExperience(int exp, boolean quiet) {
        // Indexed by member slot, so this assumes partyData[5] (the party size) is at most 4.
        int[] gained = new int[4];
        int leveled = 0;
        for (int m = 0; m < counters[5]; m++) {
            int[] member = unitStats[m];
            int job = member[54];
            // Members whose [47] is 2 gain no experience and cannot level here.
            if (member[47] != 2) {
                int level = member[14];
                gained[m] = 0;
                // Total experience is stored and then capped at 99999999. The first write is
                // overwritten by the capped value.
                int total = member[45] + exp;
                member[45] = total;
                if (total >= 99999999) {
                    total = 99999999;
                }
                member[45] = total;
                // [46] holds the experience still needed for the next level. It only counts down
                // while the member is below maxLevel.
                if (level < maxLevel(m)) {
                    unitStats[m][46] -= exp;
                }
                if (unitStats[m][14] < maxLevel(m) && unitStats[m][46] <= 0) {
                    // leveled counts members with at least one level to show. It is decremented in
                    // the display loop to know when the last member is reached.
                    leveled++;
                    // Count how many levels this member gains at once
                    while (true) {
                        int[] current = unitStats[m];
                        int remaining = current[46];
                        int nextLevel = level + 1;
                        current[46] = remaining + expForLevel(job, level);
                        int steps = ++gained[m];
                        if (unitStats[m][14] + steps >= maxLevel(m) || unitStats[m][46] > 0) {
                            break;
                        }
                        level = nextLevel;
                    }
                }
            }
        }
        if (leveled == 0) {
            return;
        }
        waitForKey();
        refreshMessage();
        selectWindow(0);
        for (int m = 0; m < counters[5]; m++) {
            if (gained[m] != 0) {
                int job = unitStats[m][54];
                // The window state is saved per member and restored after all that member's
                // level-up messages.
                savedWindowState = windowState;
                leveled--;
                boolean shown = false;
                for (int step = 0; step < gained[m]; step++) {
                    int[] member = unitStats[m];
                    // Levels are applied one at a time so each step's stat gain is the difference
                    // between adjacent rows of the base-stat table.
                    member[14]++;
                    if (member[54] != 0) {
                        int slot = expSlot(m);
                        int[] current = unitStats[m];
                        // Packs the remaining experience above the level in the low 8 bits, so the
                        // level must stay below 256. The value is taken after all levels are
                        // counted, so every step writes the same remainder.
                        member[slot] = current[46] << 8 | current[14];
                    }
                    startDraw();
                    animateWindow(4, 4, true);
                    consumeRedraw();
                    // The level-up jingle plays only on the first message shown for this member.
                    if (!shown) {
                        stopMusic();
                        startAction(11);
                    }
                    showText(getSlotName(m) + "\u306f\u30ec\u30d9\u30eb\u304c\u4e0a\u304c\u3063\u305f\uff01\n\u30ec\u30d9\u30eb"
                            + unitStats[m][14] + " \u306b\u306a\u3063\u305f\uff01");
                    waitForKey();
                    boolean advanced = advanceMessage(shown);
                    postNotice(getSlotName(m) + "\u306f\u30ec\u30d9\u30eb\u304c\u4e0a\u304c\u3063\u305f\uff01");
                    int newLevel = unitStats[m][14];
                    // Base-stat rows are 0-based. Level 5 reads row 4 and compares it with row 3.
                    // If strength there is 20 and 17, the gain is 3.
                    int levelIndex = newLevel - 1;
                    int firstSkill = learnedSkillAt(m, levelIndex, 0);
                    int secondSkill = learnedSkillAt(m, levelIndex, 1);
                    int statNow = calcStat(job, levelIndex, 0);
                    int previousIndex = newLevel - 2;
                    int strengthUp = statNow - calcStat(job, previousIndex, 0);
                    unitStats[m][0] += strengthUp;
                    int defenseUp = calcStat(job, levelIndex, 1) - calcStat(job, previousIndex, 1);
                    unitStats[m][1] += defenseUp;
                    int wisdomUp = calcStat(job, levelIndex, 2) - calcStat(job, previousIndex, 2);
                    unitStats[m][2] += wisdomUp;
                    int speedUp = calcStat(job, levelIndex, 3) - calcStat(job, previousIndex, 3);
                    unitStats[m][3] += speedUp;
                    StringBuilder builder = new StringBuilder();
                    String strengthText;
                    if (strengthUp > 0) {
                        strengthText = "\u529b\u304c " + strengthUp + " \u4e0a\u304c\u3063\u305f\uff01\n";
                    } else {
                        strengthText = "";
                    }
                    showText(builder.append(strengthText)
                            .append(defenseUp > 0
                            ? "\u8eab\u306e\u5b88\u308a\u304c " + defenseUp + " \u4e0a\u304c\u3063\u305f\uff01\n" : "")
                            .append(wisdomUp > 0 ? "\u8ce2\u3055\u304c " + wisdomUp + " \u4e0a\u304c\u3063\u305f\uff01\n" : "")
                            .append(speedUp > 0 ? "\u7d20\u65e9\u3055\u304c " + speedUp + " \u4e0a\u304c\u3063\u305f\uff01\n"
                            : "").toString());
                    waitForKey();
                    shown = advanceMessage(advanced);
                    int hpUp = calcStat(job, levelIndex, 4) - calcStat(job, previousIndex, 4);
                    unitStats[m][4] += hpUp;
                    int mpUp = calcStat(job, levelIndex, 5) - calcStat(job, previousIndex, 5);
                    unitStats[m][5] += mpUp;
                    String kind = "\u9b54\u6cd5";
                    String learnedText;
                    if (firstSkill != -1 && !hasSkill(firstSkill, m)) {
                        learnSkill(firstSkill, m);
                        learnedText = new StringBuilder().append("").append(getItemName2(firstSkill)).append(" \u306e")
                                .append(isTechnique(firstSkill) ? "\u7279\u6280" : "\u9b54\u6cd5")
                                .append("\u3092\u899a\u3048\u305f\uff01\n").toString();
                        postNotice(new StringBuilder().append(getItemName2(firstSkill)).append(" \u306e")
                                .append(isTechnique(firstSkill) ? "\u7279\u6280" : "\u9b54\u6cd5")
                                .append("\u3092\u899a\u3048\u305f\uff01").toString());
                    } else {
                        learnedText = "";
                    }
                    if (secondSkill != -1 && !hasSkill(secondSkill, m)) {
                        learnSkill(secondSkill, m);
                        learnedText = new StringBuilder().append(learnedText).append(getItemName2(secondSkill)).append(" \u306e")
                                .append(isTechnique(secondSkill) ? "\u7279\u6280" : "\u9b54\u6cd5")
                                .append("\u3092\u899a\u3048\u305f\uff01\n").toString();
                        StringBuilder noticeBuilder = new StringBuilder().append(getItemName2(secondSkill)).append(" \u306e");
                        if (isTechnique(secondSkill)) {
                            kind = "\u7279\u6280";
                        }
                        postNotice(noticeBuilder.append(kind).append("\u3092\u899a\u3048\u305f\uff01").toString());
                    }
                    showText(new StringBuilder()
                            .append(hpUp > 0 ? "\u6700\u5927HP\u304c " + hpUp + " \u4e0a\u304c\u3063\u305f\uff01\n" : "")
                            .append(mpUp > 0 ? "\u6700\u5927MP\u304c " + mpUp + " \u4e0a\u304c\u3063\u305f\uff01\n" : "")
                            .append(learnedText).toString());
                    onLevelUp(m, newLevel, shown);
                    // Waits after every step except the last step of the last member who levels
                    // up. That final message stays on screen until the caller continues.
                    if (leveled > 0 || step < gained[m] - 1) {
                        waitForKey();
                        shown = advanceMessage(shown);
                    }
                }
                windowState = savedWindowState;
            }
        }
        setCaption("", "");
        int[] data = counters;
        int gold = data[0];
        // Gold is capped at 99999 before returning.
        data[0] = gold >= 99999 ? 99999 : gold;
    }

    private String collectionRate() {
        int seen = 0;
        for (int item = 1; item < 243; item++) {
            if (seenItems[item]) {
                seen++;
            }
        }
        // Per mille, shown with one decimal place
        int rate = seen * 1000 / totalItemCount();
        return padLeft(rate / 10, 3) + "." + rate % 10 + "%";
    }

    private int hitListRow(int x, int y) {
        if (currentScreen == listScreen && touchFlags[0]) {
            int left = listX;
            if (left <= x && x <= left + listWidth) {
                int top = listY;
                if (top <= y) {
                    int rows = listRowCount;
                    int rowHeight = listRowHeight;
                    // Rows are listRowHeight tall from listY. With a top of 40 and a height of 16,
                    // y = 75 is row 2. listRowEnabled must cover listRowCount entries.
                    if (y < rows * rowHeight + top) {
                        int row = (y - top) / rowHeight;
                        if (listRowEnabled[row]) {
                            return row;
                        }
                    }
                }
            }
        }
        // -1 means the touch is off the list, on a disabled row, or a different screen is showing.
        return -1;
    }

    private int getCompanionStat(int index) {
        // Index -1 reads the value kept in partyData[9] instead of a companion entry.
        if (index == -1) {
            return counters[9];
        }
        return companions[index][4];
    }

    private String tacticLabel(int i) {
        StringBuilder builder = new StringBuilder().append("");
        int first = statusTimers[i][0];
        String none = "--";
        // Three two-character columns, with "--" for unset flags. Flag 12 takes precedence over
        // flag 13 in the middle column.
        String head = builder.append(first > 0 ? "\u30db" : "--").toString();
        StringBuilder builder1;
        String middle;
        if (statusTimers[i][12] > 0) {
            builder1 = new StringBuilder();
            builder1.append(head);
            middle = "\u5805";
        } else {
            builder1 = new StringBuilder();
            builder1.append(head);
            middle = statusTimers[i][13] > 0 ? "\u6368" : "--";
        }
        String body = builder1.append(middle).toString();
        return new StringBuilder().append(body).append(statusTimers[i][14] > 0 ? "\u5f85" : none).toString();
    }

    private int enemyDamage(int group, int index) {
        int damage = calcBaseDamage(enemyPower[group], enemyBonus[group]);
        int[] status = cellFlags[group][index];
        // Status 1 blocks all damage. Otherwise status 16 gives 1.5 times damage and status 17
        // gives double, and 16 takes precedence. Base 10 becomes 0, 15 or 20.
        if (status[1] > 0) {
            damage = 0;
        } else if (status[16] > 0) {
            damage += damage / 2;
        } else if (status[17] > 0) {
            damage += damage;
        }
        return damage;
    }

    /**
     * Maps the n-th living enemy (0-based) of a group to its slot index, skipping defeated ones.
     * Returns -1 if fewer than n+1 are alive.
     */
    private int aliveEnemyIndex(int n, int group) {
        int alive = 0;
        for (int index = 0; index < enemyCounts[group]; index++) {
            if (itemCounts2[group][index] > 0) {
                if (n == alive) {
                    return index;
                }
                alive++;
            }
        }
        return -1;
    }

    private boolean isSellable(int item) {
        // The item id is in the low 12 bits and the upper bits are flags. Items with bit
        // 0x20000000 set, attribute 11 set, or no category or value cannot be sold.
        if (itemCategory(item) != -1 && itemValue(item) != -1 && itemAttr(item, 11) < 1 && (0x20000000 & item) == 0) {
            return !isKeyItem(item & 0xfff);
        }
        return false;
    }

    private boolean setSkillCommand(int member, int target, int skill, int mask) {
        // The skill must be known and the member's [13] must cover its cost.
        if (hasSkill(skill, member) && unitStats[member][13] >= skillCost(skill, member)) {
            actionKinds[member] = 2;
            actionIds[member] = skill;
            // A target of -1 keeps the previously chosen target. Otherwise the mask bits are
            // cleared from that target's flags.
            if (target != -1) {
                actionTargets[member] = target;
                targetFlags[target] &= ~mask;
            }
            return true;
        }
        return false;
    }

    private String formatScore(String s, int i) {
        // The placeholder string is returned unchanged so it is not parsed as a number.
        if (s.equals("\u672a\u767b\u9332")) {
            return s;
        }
        // Scores 0 to 2 are stored in hundredths, so 1234 is shown as 12.34.
        if (i <= 2) {
            int value = parseNumber(s);
            s = value / 100 + "." + padZeros(value % 100, 2);
        }
        return s;
    }

    // Reads a little-endian 16-bit value; 0 on read failure
    private int readShort(DataInputStream stream) {
        int low;
        int high;
        try {
            low = toUnsigned(stream.readByte());
            // If only the first byte was read, that byte is still consumed and 0 is returned. The
            // bytes 0x34 then 0x12 give 0x1234.
            high = toUnsigned(stream.readByte());
        } catch (Exception e) {
            return 0;
        }
        return high << 8 | low;
    }

    private void updateMessageScroll() {
        int lines = countChar(messageText, '\n');
        messageLineCount = lines;
        // Fifteen lines fit on screen. With 20 newlines, the scroll top is 5.
        if (lines - 15 > 0) {
            lines -= 15;
        } else {
            lines = 0;
        }
        messageScrollTop = lines;
    }

    private boolean drawButtons() {
        if (!compactControls) {
            boolean wideLayout = this.wideLayout;
            int x = 348;
            // The wide layout puts buttons 6 and 5 side by side and shifts button 4 right to x 372
            // to sit under them.
            if (wideLayout) {
                addMessageBox(6, 348, 104, 44, 40, false, "");
                addMessageBox(5, 398, 104, 44, 40, false, "");
                x = 372;
            } else {
                addMessageBox(6, 348, 54, 44, 40, false, "");
                addMessageBox(5, 348, 104, 44, 40, false, "");
            }
            addMessageBox(4, x, 164, 44, 54, true, "");
        }
        // && binds before ||. The pad shows in compact wide mode with flag bit 4 clear, or
        // whenever showDirectionPad is set.
        if (compactControls && this.wideLayout && (flags4 & 4) == 0 || showDirectionPad) {
            addMessageBox(7, 4, 6, 46, 34, false, "");
            addMessageBox(8, 4, 44, 46, 34, false, "");
            addMessageBox(9, 54, 44, 46, 34, false, "");
            addMessageBox(10, 104, 44, 46, 34, false, "");
        }
        // Always returns true.
        return true;
    }

    private void giveItems(int item, int count) {
        for (int n = 0; n < count; n++) {
            giveItem(item);
        }
    }

    private void recalcParty() {
        resetStats();
        resetLearned();
        for (int m = 0; m < 4; m++) {
            int[] member = unitStats[m];
            int levelIndex = member[14] - 1;
            int job = member[54];
            // Stats are rebuilt from the base table for the current level plus the per-member
            // bonuses held in [6] to [11].
            member[0] = calcStat(job, levelIndex, 0) + member[6];
            member[1] = calcStat(job, levelIndex, 1) + member[7];
            member[2] = calcStat(job, levelIndex, 2) + member[8];
            member[3] = calcStat(job, levelIndex, 3) + member[9];
            member[4] = calcStat(job, levelIndex, 4) + member[10];
            member[5] = calcStat(job, levelIndex, 5) + unitStats[m][11];
            long[] bits = unitTimers[m];
            // Skill bits are cleared and then every skill from level 1 up to the current level is
            // relearned. This order drops any skill not in the level table.
            bits[0] = 0L;
            bits[1] = 0L;
            for (int level = 0; level <= levelIndex; level++) {
                learnSkill(learnedSkillAt(m, level, 0), m);
                learnSkill(learnedSkillAt(m, level, 1), m);
            }
            recalcMember(m);
        }
        placeParty(partyX[0], partyY[0], playerDirection);
        resetCamera();
        refreshStatus();
        applyEquipment();
        transitionPending = false;
        resetFieldState();
        // A pending gift stored in partyData[3] and [4] is moved into the pending fields and
        // cleared, so it is delivered only once.
        if (counters[3] != 0) {
            startEvent(11);
            int[] data = counters;
            pendingItem = data[3];
            pendingItemCount = data[4];
            data[3] = 0;
            data[4] = 0;
        }
    }

    private void drawTextAt(String s, int x, int y) {
        drawString(s, x, y);
    }

    private void drawEntryRow(String label, String value, int y, boolean disabled) {
        int color = disabled ? Color.rgb(170, 170, 170) : getStatusColor();
        drawTextPair(label, 92, y, color, Color.rgb(0, 0, 0));
        drawTextRight(value, 224, y, color, Color.rgb(0, 0, 0));
    }

    private void drawFacilityMenu() {
        drawBackground();
        int type = facilityTypes[facilityIndex];
        int defaultRow = 39;
        // Only facility types 43, 47 and 49 draw a menu, with initial cursor 0, 1 and 3. Other
        // types draw only the background.
        if (type != 43) {
            if (type != 47) {
                if (type == 49) {
                    int[][] positions = AppHolder.windowPositions;
                    int[] origin = positions[40];
                    drawCardBox(origin[0], origin[1], 70, 76);
                    String[] entries = captions[isSpecialArea(currentArea) ? 40 : defaultRow];
                    int[] anchor = positions[40];
                    drawListMenu(entries, anchor[0], anchor[1], 3);
                }
            } else {
                int[][] positions = AppHolder.windowPositions;
                int[] origin = positions[40];
                drawCardBox(origin[0], origin[1], 70, 76);
                String[] entries = captions[isSpecialArea(currentArea) ? 40 : defaultRow];
                int[] anchor = positions[40];
                drawListMenu(entries, anchor[0], anchor[1], 1);
            }
        } else {
            int[][] positions = AppHolder.windowPositions;
            int[] origin = positions[40];
            drawCardBox(origin[0], origin[1], 70, 76);
            String[] entries = captions[isSpecialArea(currentArea) ? 40 : defaultRow];
            int[] anchor = positions[40];
            drawListMenu(entries, anchor[0], anchor[1], 0);
        }
    }

    private void checkMasterLevel() {
        int current = counters[28];
        int masterLevel = partyMasterLevel();
        // A notice appears only when the master level rises. The new level is stored after the
        // message, so it is announced once.
        if (masterLevel > current) {
            waitForKey();
            refreshMessage();
            selectWindow(0);
            String s = "\u30d1\u30fc\u30c6\u30a3\u306e<Y>\u30de\u30b9\u30bf\u30fc\u30ec\u30d9\u30eb</>\u304c\u3001\n<Y>"
                    + masterLevel + "</> \u306b\u4e0a\u304c\u3063\u305f\uff01";
            postNotice(s);
            stopMusic();
            startAction(11);
            showText(s);
            counters[28] = masterLevel;
        }
    }

    // Returns the 1-based number of the first empty slot, or 0 if none
    private int findFreeSlot() {
        int i = 0;
        while (i < 100) {
            long stamp = slotStamps[i];
            i++;
            if (stamp == 0L) {
                return i;
            }
        }
        return 0;
    }

    private void receivePendingItem() {
        startDraw();
        clearMessage();
        int count = pendingItemCount;
        int n = 0;
        if (count == 1) {
            showPopupMessage("\uff0a" + itemDisplayName(pendingItem) + "\u3092\u624b\u306b\u5165\u308c\u305f\uff01", false);
            waitForKey();
            addToInventory(4, pendingItem);
        } else {
            showPopupMessage("\uff0a" + itemDisplayName(pendingItem) + "\u3092" + pendingItemCount + "\u500b\u624b\u306b\u5165\u308c\u305f\uff01", false);
            waitForKey();
            // Items are added one at a time, so any per-item handling in addToInventory applies to
            // each copy.
            for (; n < pendingItemCount; n++) {
                addToInventory(4, pendingItem);
            }
        }
        consumeRedraw();
        refreshMessage();
        if (isEquipment(pendingItem)) {
            int mode = gameMode;
            // Equipment queues event 19, except in game modes 12 and 13.
            if (mode != 12 && mode != 13) {
                queueEvent(19);
            }
        }
        postNotice(getDisplayName(pendingItem) + "\u3092\u624b\u306b\u5165\u308c\u305f\uff01");
        showPopupMessage(playerName() + "\u306f\u3001" + itemShortName(pendingItem) + "\u3092\u3075\u304f\u308d\u306b\u5165\u308c\u305f\uff01", true);
        refreshMessage();
    }

    private int getCompanionId(int index) {
        return companions[index][1];
    }

    private String defaultName(int i) {
        return (new String[]{"\u30b8\u30a7\u30d5", "\u30e9\u30f3\u30c8", "\u30de\u30ea\u30fc", "\u30ae\u30d0"})[i];
    }
}
