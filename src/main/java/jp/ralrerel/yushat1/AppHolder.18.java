package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int cursorAnchorX;
    private String playerName;
    private boolean bossFight;
    private int cursorAnchorY;
    private int quantity;
    private int menuIndex;
    private SoundPool soundPool;
    private int actorIndex;
    private boolean isGameOver;
    private int cursorRow;
    private int cursorIndex3;
    private String customerName;
    private boolean isInBattleMenu;
    private int scrollOffset;
    private int cellCount;
    private int frameCount;
    private boolean isInItemMenu;
    private int prevKey;
    private boolean blocked;
    private boolean sliding;
    private boolean battleEnded;
    private int tileValue;
    private int menuIndex3;
    private boolean hasMoved;
    private boolean isMoving;
    private boolean dirty6;
    private int wordCount;
    private boolean highlightYes;
    private boolean highlightNo;
    private boolean playVoice;
    private int ownerLine;
    private String currentTitle;
    private int actionMode;
    private boolean checkedFlag;
    private int menuIndex4;
    private int boardSize;
    private byte storyState;
    private int anchorY;
    private boolean scrollMode;
    private int entryCount;
    private int attribute;
    private int scrollCount;
    private boolean bonusSet;
    int gameMode;
    private int lastDamage;
    int inputKey;
    private boolean isFlipped;
    private int rowCount;
    private boolean isBossLoaded;
    private boolean pending;
    private boolean drawingText;
    private int mode3;
    private long startTime4;
    private boolean repaintNeeded;
    private int baseScore;
    private boolean paused;
    private Sprite sprite3;
    private byte mode2;
    private int currentStage;
    private int enemyCount3;
    private int selectItems;
    private boolean textShown;
    private int scrollOffset3;
    private boolean battleWon;
    private boolean animating3;
    private boolean effectActive;
    private boolean[] purchasedFlags = new boolean[15];
    private final String[][] stageNames = new String[][]{{"ストーリー解放   ", "", "yushat1.story1"}, {"鍛錬の宝珠入手   ", "", "yushat1.shuren"}};
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[] costTable;
    private int[] cellW;
    private int[] weightTable;
    private Sprite[] sprites;
    private int[] itemIds;
    private int[] equipType2;
    private int[] requiredStats;
    private int[] maxValues;
    private int[] itemSubIds;
    private int[] itemLevels;
    private int[] itemTypes;
    private int[] cellTypes;
    private int[] cellIds;
    private boolean[] eventFlags;
    private int[] pendingCounts;
    private int[][] unitStats;
    private boolean[] equipFlags;
    private int[] actionCodes;
    private final String[] captionList;
    private int[] itemAttrs;
    final String[] titles;
    final String[] subtitles;
    private int[] requiredLevels;
    private int menuState;
    private boolean[] isShow2;
    private long[] timestamps;
    private StringBuffer shopItemText;
    private int[] actionsPerformed2;
    private boolean[] cardHidden;
    private int[] spellPowers;
    private int[] itemOffsets;
    private int[] soundIds;
    private long[] keyTimes;
    private int[][] attrTable;
    private String[][] choiceHelp;
    private int[][] stageTable;
    private int[][] playerAttr;

    private void drawYesNoPanel(int x, int y, int w, int h, boolean highlightYes) {
        drawCardBox(x, y, w, h);
        int btnY = y + h - 20;
        // The highlighted answer is drawn black on yellow, the other in plain white.
        if (highlightYes) {
            this.drawTextWithIcon("はい", 80, btnY, Color.rgb(0, 0, 0), Color.rgb(255, 255, 0));
            this.showMessage("いいえ", 132, btnY, Color.rgb(255, 255, 255));
        } else {
            this.showMessage("はい", 80, btnY, Color.rgb(255, 255, 255));
            this.drawTextWithIcon("いいえ", 132, btnY, Color.rgb(0, 0, 0), Color.rgb(255, 255, 0));
        }
        this.redraw();
        // Icons are added after redraw, at the same x positions as the two answers.
        this.addIcon(80, btnY, 0);
        this.addIcon(132, btnY, 1);
    }

    private void drawGauge(int x, int y, int currentVal, int maxVal, int barWidth, boolean greenBar) {
        this.getStatusColor();
        // Fill width is proportional and truncated: 30 of 120 over a 40 px bar gives 10 px. maxVal
        // must not be 0, or the integer division throws ArithmeticException.
        int barFilled = currentVal * barWidth / maxVal;
        this.fillRect(x, y, barWidth, 3, Color.rgb(0, 0, 0));
        // A zero or negative fill draws only the black 3 px background.
        if (barFilled > 0) {
            if (greenBar) {
                // Three 1 px rows, light, mid and dark, give the bar a shaded look.
                this.fillRect(x, y, barFilled, 1, Color.rgb(153, 255, 153));
                this.fillRect(x, y + 1, barFilled, 1, Color.rgb(0, 255, 0));
                this.fillRect(x, y + 2, barFilled, 1, Color.rgb(0, 170, 0));
            } else {
                this.fillRect(x, y, barFilled, 1, Color.rgb(255, 255, 153));
                this.fillRect(x, y + 1, barFilled, 1, Color.rgb(255, 255, 0));
                this.fillRect(x, y + 2, barFilled, 1, Color.rgb(170, 170, 0));
            }
        }
    }

    private void showMessage3(String text, boolean refreshBg) {
        // With refreshBg false, the caller must already be inside a startDraw/consumeRedraw pass.
        if (refreshBg) {
            this.startDraw();
        }
        this.drawingText = true;
        // Fixed message panel along the bottom of the 240-wide screen, 232 wide and 44 high. Text
        // is wrapped at 204 px.
        this.drawCardBox(4, 192, 240 - 8, 44);
        this.drawRichText(this.wrapText(text, 204), 18, 200);
        this.drawingText = false;
        if (refreshBg) {
            this.consumeRedraw();
        }
    }

    private void drawTwoLines(String label, String value, int y) {
        this.drawTextLine(label, 8 + 8, y);
        // The value column starts at x = 206 (120 + 86).
        this.drawCenteredText3(value, 240 / 2 + 86, y);
    }

    private int countChar(String str, char ch) {
        int count = 0;
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) != ch) continue;
            ++count;
        }
        return count;
    }

    private int findItem(int type, int subId, int level) {
        for (int i = 0; i < this.cursorRow; ++i) {
            if (type != this.equipType2[i]) continue;
            if (subId != this.requiredStats[i]) continue;
            // A level of -1 matches any maxValues entry. Only the first cursorRow entries are
            // searched, and the first match wins.
            if (level != -1 && this.maxValues[i] != level) continue;
            return i;
        }
        return -1;
    }

    private String getItemName2(int itemId) {
        return this.choiceHelp[itemId][0];
    }

    private String getStatusText() {
        String state = "----";
        // Any mode2 outside 0..2 shows "----".
        switch (this.mode2) {
            case 0: {
                state = "無し";
                break;
            }
            case 1: {
                state = "節約";
                break;
            }
            case 2: {
                state = "有り";
            }
        }
        return state;
    }

    private int getItemRank(int index) {
        return this.playerAttr[index][0];
    }

    private int calcLevelScore(int level, int base, int stageIndex) {
        // Level 0 skips the score scaling entirely.
        if (level == 0) {
            return base;
        }
        // Levels 2 to 20 add level - 1 to base before scaling; level 1 and levels above 20 use
        // base as is. The result is a percentage of computeScore: level 5, base 10 and a score of
        // 150 give (10 + 4) * 150 / 100 = 21.
        return (2 <= level && level <= 20 ? base + (level - 1) : base) * this.computeScore(stageIndex, level) / 100;
    }

    private void clearFlags() {
        // Only the first 6 flags are cleared, so isShow2 needs at least 6 entries.
        for (int i = 0; i < 6; ++i) {
            this.isShow2[i] = false;
        }
    }

    private boolean canUse(int index) {
        // Ranks 6, 4/5 and 3 each allow their own set of enemyCount3 values. Every other rank
        // allows only 1.
        switch (this.getRank(index)) {
            case 6: {
                if (this.enemyCount3 == 0 || this.enemyCount3 == 1 || this.enemyCount3 == 4 || this.enemyCount3 == 7 || this.enemyCount3 == 8 || this.enemyCount3 == 9 || this.enemyCount3 == 10) {
                    return true;
                }
                return false;
            }
            case 4: 
            case 5: {
                if (this.enemyCount3 == 0 || this.enemyCount3 == 1 || this.enemyCount3 == 3 || this.enemyCount3 == 4 || this.enemyCount3 == 5 || this.enemyCount3 == 6) {
                    return true;
                }
                return false;
            }
            case 3: {
                if (this.enemyCount3 == 2 || this.enemyCount3 == 4 || this.enemyCount3 == 7 || this.enemyCount3 == 8 || this.enemyCount3 == 9 || this.enemyCount3 == 10) {
                    return true;
                }
                return false;
            }
        }
        if (this.enemyCount3 == 1) {
            return true;
        }
        return false;
    }

    private int identity(int value) {
        return value;
    }

    private void playSound(int soundId, int defaultValue) {
        // A zero setting plays nothing and leaves keyTimes unchanged.
        if (defaultValue == 0) return;
        int volume = defaultValue * defaultValue / 100;
        long now = System.currentTimeMillis();
        // ignore repeats of the same sound within 50 ms
        if (now - this.keyTimes[soundId] < 50) return;
        // Volume is the square of defaultValue over 100, then scaled to 0..1: 50 gives 25 and a
        // rate of 0.25f. Integer division makes any defaultValue from 1 to 9 play at volume 0.
        this.soundPool.play(this.soundIds[soundId], (float) volume / 100.0f, (float) volume / 100.0f, 0, 0, 1.0f);
        // The time is recorded only when the sound actually plays, so a steady stream of repeats
        // still plays about once every 50 ms.
        this.keyTimes[soundId] = now;
    }

    private void cycleSelection(int level, boolean direction, int dialogId) {
        if (!this.dirty6) return;
        String target = this.getDisplayName(this.getTileValue(this.actorIndex, level));
        // actionMode wraps within 0..4 in either direction. Modes 0 and 3 always stop the loop, so
        // it ends even when no other mode is accepted.
        do {
            if (direction) {
                this.actionMode = this.actionMode >= 4 ? 0 : this.actionMode + 1;
            } else {
                this.actionMode = this.actionMode <= 0 ? 4 : this.actionMode - 1;
            }
            // skip modes that are not available for this entry
            if (this.actionMode != 1 && this.actionMode != 2) {
                // Mode 4 is accepted only if the target's display name contains "＋".
                if (this.actionMode != 4 || target.indexOf("＋") >= 0) return;
                continue;
            }
            // Modes 1 and 2 are skipped only in dialog 4.
            if (dialogId != 4) return;
        } while (true);
    }

    private String replaceAll2(String str, String regex, String replacement) {
        // The pattern is matched literally with indexOf, not as a regular expression. Each
        // occurrence adds one level of recursion.
        int pos = str.indexOf(regex);
        if (pos == -1) {
            return str;
        }
        StringBuffer buf = new StringBuffer();
        buf.append(str.substring(0, pos) + replacement);
        // When the match ends the string, there is no tail left to process.
        if (pos + regex.length() < str.length()) {
            buf.append(this.replaceAll2(str.substring(pos + regex.length(), str.length()), regex, replacement));
        }
        return buf.toString();
    }

    private boolean isAvailable(int itemId) {
        return true;
    }

    private void recalcTotal() {
        this.baseScore = this.calcAverageWorth(this.costTable, this.weightTable, this.cellW, this.entryCount);
    }

    private void drawTextBox(String text, int x, int y) {
        // The box is the text width plus 24, and 16 px per newline plus 28 high. Two newlines give
        // a height of 60.
        int w = this.measureText(text) + 8 * 3;
        int h = this.countChar(text, '\n') * 16 + 28;
        this.drawCardBox(x, y, w, h);
        this.drawTextLine(text, x + 8 + 4, y + 8);
    }

    private void drawItemRow(int startX, int startY, int row, boolean detailed1) {
        this.fillRect(startX + 32, startY + 23, 30, 1, this.getStatusColor());
        // Rows from 4 up show only "--" and never read partyStats.
        if (row >= 4) {
            this.drawTextLine("--", startX + 12, startY + 16);
            return;
        }
        this.drawTextLine(this.statusLabel(row, detailed1), startX + 12, startY + 16);
        // detailed1 selects partyStats column 12, otherwise column 13.
        String curVal = this.padLeft(this.unitStats[row][detailed1 ? 12 : 13], 4);
        this.drawTextLine(curVal, startX + 34, startY + 8);
        String rateText = this.padLeft(detailed1 ? this.getLogValue(row) : this.getDeadValue(row), 4);
        this.drawTextLine(rateText, startX + 34, startY + 28);
    }

    private void updateDialog() {
        boolean keeppaint = true;
        if (this.scrollMode) {
            this.resetScroll();
        } else {
            this.resetSelection();
        }
        // For these codes, with boardSize 0, menu entries are drawn after the message instead of
        // before it.
        if (this.actionCodes[this.menuIndex4] == 22 || this.actionCodes[this.menuIndex4] == 31 || this.actionCodes[this.menuIndex4] == 33 || this.actionCodes[this.menuIndex4] == 35) {
            if (this.boardSize == 0) {
                keeppaint = false;
            }
        }
        if (keeppaint) {
            for (int i = 0; i <= this.menuIndex4; ++i) {
                this.drawMenuEntry(i);
            }
        }
        switch (this.actionCodes[this.menuIndex4]) {
            default: {
                break;
            }
            case 0: {
                this.drawGold(236, 4);
                this.openWindow(26, 160, true);
                break;
            }
            case 22: {
                String msg = null;
                this.animating3 = false;
                switch (this.getItemRank(this.currentStage)) {
                    case 1: {
                        this.drawGold(236, 4);
                        msg = "武具屋へようこそ！\n本日は何かご用でしょうか？";
                        break;
                    }
                    case 2: {
                        this.drawGold(236, 4);
                        msg = "道具屋へようこそ！\n本日は何かご用でしょうか？";
                        break;
                    }
                    case 3: {
                        this.drawGold(236, 4);
                        msg = "装飾屋へようこそ！\n本日は何かご用でしょうか？";
                        break;
                    }
                    case 6: {
                        // battleWon makes the jewel welcome show only once. It also switches the
                        // prices in codes 27 and 28 to jewels.
                        if (!this.battleWon) {
                            this.drawLabel("", "");
                            this.drawJewelLabel(236, 4);
                            this.battleWon = true;
                            this.showMessage3("宝石特別交換所へようこそ！", false);
                            this.consumeRedraw();
                            this.refreshMessage();
                            this.startDraw();
                        }
                        this.drawJewelLabel(236, 4);
                        msg = "お支払いは宝石となりますが、\n本日は何かご用でしょうか？";
                    }
                }
                // A shop rank other than 1, 2, 3 or 6 leaves msg null, and no message is shown.
                if (msg != null) {
                    this.showMessage3(msg, false);
                }
                break;
            }
            case 24: {
                String msg = "誰の持ち物をお売りになりますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 30: {
                String msg = this.formatTagged(this.attribute) + "なら、" + this.rowCount + "G で引き取りますが、よろしいでしょうか？";
                this.showMessage3(msg, false);
                break;
            }
            case 31: {
                this.drawGold(236, 4);
                String msg = "旅人の宿屋へようこそ！\n" + this.cursorAnchorX + "G になりますが、泊まりますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 32: {
                this.drawGold(236, 4);
                String msg = "本日はどんなご用でしょうか？";
                this.showMessage3(msg, false);
                break;
            }
            case 33: {
                this.resetSelection();
                this.drawMenuEntry(this.menuIndex4);
                this.drawGold(236, 4);
                String msg = "誰を生き返らせますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 34: {
                this.drawGold(236, 4);
                String msg = "では、" + this.cursorAnchorY + "G のご寄付をいただきますが、良いでしょうか？";
                this.showMessage3(msg, false);
                break;
            }
            case 35: {
                this.resetSelection();
                this.drawMenuEntry(this.menuIndex4);
                String msg = "誰を転職させますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 36: {
                String msg = "どの職業に転職させますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 37: {
                String msg = this.getSlotName(this.cursorIndex3) + "さんを" + this.customerName + "の職業に転職させますが、本当に良いですか？";
                this.showMessage3(msg, false);
                break;
            }
            case 26: {
                String msg = "どの持ち物をお売りになりますか？";
                this.showMessage3(msg, false);
                break;
            }
            case 27: {
                String msg;
                if (this.battleWon) {
                    msg = this.formatTagged(this.attribute) + "なら、宝石" + this.rowCount + "個になります。";
                } else {
                    msg = this.formatTagged(this.attribute) + "なら、" + this.rowCount + "G になります。";
                }
                // A short line gets a newline so the question starts on its own line. The 200
                // limit stays under the 204 wrap width used by showMessage3.
                if (this.measureText(msg) < 200) {
                    msg = msg + "\n";
                }
                this.showMessage3(msg + "誰がお持ちになりますか？", false);
                break;
            }
            case 28: {
                String msg;
                if (this.battleWon) {
                    msg = this.formatTagged(this.attribute) + this.quantity + "個なら、宝石" + this.rowCount + "個 になります。";
                } else {
                    msg = this.formatTagged(this.attribute) + this.quantity + "個なら、" + this.rowCount + "G になります。";
                }
                if (this.measureText(msg) < 200) {
                    msg = msg + "\n";
                }
                this.showMessage3(msg + "よろしいでしょうか？", false);
                break;
            }
        }
        // entries not drawn before the message are drawn over it
        if (!keeppaint) {
            for (int i = 0; i <= this.menuIndex4; ++i) {
                this.drawMenuEntry(i);
            }
        }
    }

    private void drawCommandMenu() {
        // menuState is 0 while the menu is drawn and returns to -1 afterwards.
        this.menuState = 0;
        String[] commands = new String[2];
        for (int i = 0; i < 2; ++i) {
            if (this.isPurchaseEnabled(i)) {
                commands[i] = this.stageNames[i][0];
                if (i == 0) {
                    if (this.storyState >= 1) {
                        commands[i] = commands[i] + "  解放済み";
                    }
                } else if (i == 1 && this.purchasedFlags[1]) {
                    commands[i] = commands[i] + "  購入済み";
                }
            } else {
                commands[i] = this.stageNames[i][0];
                // eventFlags needs more than 300 entries.
                if (i == 1 && this.eventFlags[300]) {
                    commands[i] = commands[i] + "クリア済み";
                }
            }
        }
        this.fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
        this.drawCenteredLabel("冒険サポート", 10, Color.rgb(170, 255, 170));
        this.drawText(commands, 12, 26, this.menuIndex);
        String help;
        switch (this.menuIndex) {
            case 0: {
                help = "ストーリー解放を行うと、最後まで\n遊べます。鍛錬の宝珠入手はストーリー\n解放を行ってから可能です。\n\nダウンロード後すぐにストーリー\n解放を行っても問題ありません。";
                this.showMessage(help, 12, 128, Color.rgb(255, 255, 255));
                break;
            }
            case 1: {
                help = "鍛錬の宝珠入手の購入を行うと、\n鍛錬の宝珠がすぐに入手できます。\n\nその場合、クリア後には鍛錬の宝珠\nは受け取れません。";
                this.showMessage(help, 12, 128, Color.rgb(255, 255, 255));
                break;
            }
        }
        // The notice shows whenever pendingCounts[3] is non-zero.
        if (this.pendingCounts[3] != 0) {
            this.drawCenteredLabel("現在受け取れるアイテムがあります！", 218, Color.rgb(255, 255, 0));
        }
        this.menuState = -1;
    }

    private int findCell(int type, int id) {
        for (int i = 0; i < this.cellCount; ++i) {
            // Slots whose type is -99 are skipped as unused.
            if (this.cellTypes[i] == -99) continue;
            if (type != this.cellTypes[i]) continue;
            if (id == this.cellIds[i]) return i;
        }
        return -1;
    }

    private int getNextIndex() {
        int x = this.partyX[0];
        int y = this.partyY[0];
        // Looks one cell ahead of party member 0: 1 is up (y - 1), 2 right, 3 down, 4 left. Any
        // other direction returns the member's own cell.
        switch (this.partyDir[0]) {
            case 1: {
                --y;
                break;
            }
            case 2: {
                ++x;
                break;
            }
            case 3: {
                ++y;
                break;
            }
            case 4: {
                --x;
            }
        }
        return this.getCellCode(x, y);
    }

    private int getCellLevel(int level) {
        if (this.bonusSet) {
            int tmp = this.findValue(level);
            // With bonusSet, a lookup result other than -1 overrides the attrTable value.
            if (tmp != -1) {
                return tmp;
            }
        }
        return this.attrTable[level][3];
    }

    private String padText() {
        int len = this.measureText(this.playerName);
        String result = this.playerName;
        // Adds two spaces per 12 width units until the estimate reaches 48. A name 24 wide gets
        // four spaces. The width is estimated, not measured again.
        while (len < 48) {
            len += 12;
            result = "  " + result;
        }
        return result;
    }

    private boolean isReady(boolean armed) {
        return true;
    }
}
