package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    final String[] labels3;
    private int attribute;
    private int phase2;
    private int formatPlayTime;
    private int setNameState;
    private volatile boolean running2;
    private Thread gameThread;
    private boolean isRunning;
    private NoEmojiEditText inputField;
    private int defenseState;
    private boolean hasDrop;
    private boolean bonusSet;
    int frame2;
    private Painter renderer;
    private boolean confirmed2;
    private int focusIndex;
    private Sprite andLeft;
    private boolean dirty2;
    private boolean hasMusic;
    private int cancelState;
    private Sprite andDown;
    private int savedPhase;
    private int columnIndex;
    private boolean endingReached;
    private boolean paused3;
    private boolean andLoaded;
    private int frameCounter2;
    private int zoomPercent;
    private boolean isLoaded;
    private Sprite andBase;
    private int actionCount2;
    private int columnCount;
    private long cachedValue;
    private boolean isPaused;
    private int choiceCount;
    private int cursor2;
    private int rowCount;
    private int chapter;
    private byte dirStep;
    private int fadeLevel;

    private int pageIndex;
    private String message;

    private int[] itemCounts5;
    private int[] itemLevel;
    private int[] magicValues;
    private int[] agility;
    private int[] levels;
    private int[] counters;
    private int[] cooldownTimers;
    private int[] defenseCounters;
    private int[][] statusTimers;
    private long[] timers;
    private boolean[] flags;
    private Sprite[] sprites;
    private int[] itemCounts1;
    private int formatPlayTime2;
    private int[][][] cellFlags;
    private int[] slotIds;
    private int[] enemyIds;
    private boolean pendingRedraw;
    private boolean bonusFlag;

    public int flags4;

    private boolean[] flags5 = new boolean[] {
        false, false, false, true, true, 
    };

    private int selectedIndex = -1;

    private boolean drawingOverlay;

    private boolean hasCursor;
    private boolean hasSubtitle;
    private boolean dirty6;

    private int[][] attrTable;

    private int[][] unitStats;

    /**
     * Pending redraws are drawn under LockHolder.lock. Both flags are cleared only after a draw.
     * The early return leaves them set so they can be drawn later.
     */
    private void flushPending() {
        if (pendingRedraw || bonusFlag) {
            synchronized (LockHolder.lock) {
                // A draw is already open, so the hotspots are drawn into it without opening
                // another.
                if (engine.isDrawing()) {
                    if (bonusFlag) {
                        refreshHotspot(6);
                    }
                    if (pendingRedraw) {
                        refreshHotspot(5);
                    }
                } else if (engine.isLooping()) {
                    // Only the game thread may draw here; otherwise leave it for that thread.
                    if (Thread.currentThread().getId() != gameThread.getId()) {
                        isPaused = true;
                        return;
                    } else {
                        if (!engine.isLocked()) {
                            engine.lock();
                        }

                        if (bonusFlag) {
                            refreshHotspot(6);
                        }
                        if (pendingRedraw) {
                            refreshHotspot(5);
                        }
                        if (!engine.isLocked()) {
                            engine.unlock();
                        }
                    }
                } else {
                    // No draw is open or looping, so this one is wrapped in beginDraw and endDraw.
                    engine.beginDraw();
                    if (bonusFlag) {
                        refreshHotspot(6);
                    }
                    if (pendingRedraw) {
                        refreshHotspot(5);
                    }
                    engine.endDraw();
                }
                pendingRedraw = false;
                bonusFlag = false;
            }
        }
    }
    private void reset(boolean paramBoolean) {
        this.formatPlayTime2 = 0;
        this.setNameState = -1;
        this.formatPlayTime = 0;
        this.savedPhase = this.phase2;
        this.confirmed2 = paramBoolean;
        this.focusIndex = -1;
        this.isRunning = false;
    }

    /**
     * The row sizes must be at least 22 for statusTimers, 53 for unitStats and 8 by 18 for
     * cellFlags, or these loops throw.
     */
    private void clearTables() {
        for (byte b = 0; b < 2; b++) {
            this.cooldownTimers[b] = 0;
        }

        for (byte b1 = 0; b1 < 4; b1++) {
            for (byte b2 = 0; b2 < 22; b2++) {
                (this.statusTimers[b1])[b2] = 0;
            }
            this.defenseCounters[b1] = 0;
            ((this.unitStats[b1])[51]) = 0;
            (this.unitStats[b1])[52] = 0;
        }

        for (byte b3 = 0; b3 < 4; b3++) {
            for (byte b = 0; b < 8; b++) {
                for (byte b2 = 0; b2 < 18; b2++) {
                    (this.cellFlags[b3][b])[b2] = 0;
                }
            }
        }
    }

    /**
     * paramInt1 is the cursor row. -1 means no cursor, no window rect and no highlight.
     * messageLines() must return at least 10 entries because all 10 rows are read.
     */
    private void drawMenu(int x, int y, int paramInt1) {
        String[] arrayOfString = messageLines();
        if (!drawingOverlay && paramInt1 != -1) {
            // This runs before the loop moves y, so the rect starts at the first row.
            setWindowRect(x + 20, y + 8, 96, 16, countNonEmpty(arrayOfString), null);
        }

        drawCardBox(x, y, 142, 172);

        for (byte b = 0; b < 10; b++) {
            String text = arrayOfString[b];
            int textX = x + 20;
            int textY = y + 8;
            drawLabel(text, textX, textY,
                    getPartyValue(b));
            if (b == paramInt1) {
                drawCursor(x + 10, textY);
            }

            if (getSelectedItem() == b && !drawingOverlay && paramInt1 != -1) {
                fillRect(x + 16, y + 7, 102, renderer.getTextSize() + 2,
                        Color.rgb(255, 255, 0));
                showMessage(arrayOfString[b], textX, textY, Color.rgb(0, 0, 0));
            }

            // Each row is 16 pixels down. Row b draws at y + 8 + 16*b, so row 3 is at y + 56.
            y += 16;
        }
    }

    private void drawDialog(String text, String subText, int x, int y, int width, int height, int textHeight,boolean plainText) {
        // The font size is saved here and restored at the end. Callers keep their own size.
        int savedValue = engine.getTextSize();
        engine.setFontSize(textHeight);
        // This is measured after setFontSize, so the width matches textHeight.
        int measured = measureTextLines(text);
        drawGradientBar(x, y, width, height, plainText);
        if (subText == null) {
            // The text is centred in the box. For width 200 and measured 80, textX is x + 60.
            int textX = x + (width - measured) / 2;
            int textY = y + (height - textHeight) / 2;
            if (plainText) {
                showMessage(text, textX, textY, Color.rgb(0, 0, 0));
            } else {
                drawOutlinedText(text, textX, textY, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
        } else {
            // With subText, text sits 8 pixels in from the left and subText ends 8 pixels in from
            // the right.
            int subMeasured = measureTextLines(subText);
            if (plainText) {
                int textY = y + (height - textHeight) / 2;
                showMessage(text, x + 8, textY, Color.rgb(0, 0, 0));
                showMessage(subText, x + width - subMeasured - 8, textY,
                        Color.rgb(0, 0, 0));
            } else {
                int textY = y + (height - textHeight) / 2;
                drawOutlinedText(text, x + 8, textY, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
                drawOutlinedText(subText, x + width - subMeasured - 8, textY, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
        }

        engine.setFontSize(savedValue);
    }


    private void showIntro(boolean fill) {
        setCaptions("", "");
        String message;
        fillRect(0, 0, 240, 240,
                Color.rgb(0, 0, 0));
        // Only chapter 0 has intro text. Any other chapter shows an empty message on a black
        // screen.
        if (chapter == 0) {
            message = "とある小さな村で、父親とその息子娘\nの三人が旅に出ようとしていた。\n\n三人の住む村には資源がなにもないため\nその資源を探すのが目的だ。\n\n南のガラドーラは資源が豊富なため、\nまずはそこを目指すことになる。";
        } else {
            message = "";
        }
        showCentered(message, fill);
    }

    
    private String flagText() {
        // Only bit 0 of flags4 is tested.
        return (flags4 & 0x1) != 0 ? "有り" : "無し";
    }


    private int getFrameValue(int id) {
        int i = findSlotIndex(id);
        int[] offsets = createOffsets(id, magicValues[i],
                agility[i]);
        return offsets[1];
    }

    private int lookupValue(int id, int multiplier) {
        if (bonusSet) {
            // A mapped id other than -1 replaces the calcDefense result.
            int mapped = findMappedId(id);
            if (mapped != -1) {
                return mapped;
            }
        }
        return calcDefense(attrTable[id][2], getEffectiveStat(multiplier));
    }


    private int computeOffset() {
        // For counters[5] = 1 and countFlagged() = 2, this returns 4 - 1 + 2 = 5.
        return 4 - counters[5] + countFlagged();
    }

    
    private int getBoxHeight() {
        return isTabletAts() ? 83 : 100;
    }

    private int getCellHeight(int sideIndex, int cellIndex) {
        int h = computeHitRate(enemyIds[sideIndex],
                levels[sideIndex]);
        // Cell flag 12 above zero adds 55 to the height.
        if (cellFlags[sideIndex][cellIndex][12] > 0) {
            h += 55;
        }
        return h;
    }


    private boolean canMove(int rankSum, int apCost) {
        // This returns before unitStats[4] is read. clearTables only resets rows 0 to 3.
        if (rankSum == 4) {
            return false;
        }
        if (isSpecialType(unitStats[rankSum][54])) {
            return getRank(apCost) == 3;
        }
        return false;
    }

    private boolean checkSpecial() {
        if (counters[21] > 0) {
            return rollPercent(counters[26]);
        }
        // When counters[21] is 0, counters[26] values under 30 never pass.
        if (counters[26] < 30) {
            return false;
        }
        return rollTenThousand(counters[26]);
    }

    private boolean startEnding(int key, int event) {
        // Both story flags must be set and dirStep must be below 1. Otherwise nothing changes and
        // false is returned.
        if (dirStep < 1 && flags[720] && flags[731]) {
            setCaptions("", "");
            stopMusic();
            // These are set before saveGame() runs.
            endingReached = true;
            pageIndex = 1;
            selectedIndex = -1;
            saveGame();
            drawOutlinedMessage("ジェフたちは遂に四人での船の旅が\n自由に可能となった。\n\n今後、より多くの場所を旅することが\n可能となるだろう。\n\n果たして南側周囲に広がる広大な\n大陸はどうなっているのか？\n大魔王はどこにいるのか？\n\nジェフたちの今後の活躍に期待する\nとしよう。");

            phase2 = 0;
            dirty2 = true;
            return true;
        }
        return false;
    }
}
