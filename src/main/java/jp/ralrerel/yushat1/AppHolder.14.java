package jp.ralrerel.yushat1;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * cursorRow3 indexes these 21 codes in drawBoard, so its bound of 21 must match this length.
     */
    final int[] keyCodes = new int[] {3, 23, 5, 6, 25, 7, 8, 9, 11, 13,
                                      12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
    private boolean active3;
    private Painter renderer;
    private int phase;
    private StringBuffer[] textBuffers;
    private String currentMessage;
    private boolean useBonus;
    private int[] enemyIds;
    private boolean[] dirtyRows;
    private boolean[] doneFlags;
    private int[] partyStats = new int[7];
    private boolean battleOver2;
    private int[] levels;
    private int[][] choiceStates;
    private float scaleX;
    private float scaleY;
    private boolean visible;
    private boolean waiting;
    private int offsetY;
    private int menuIndex;
    private int frameCount;
    private int holdCount;
    private int phase2;
    private boolean battleAuto;

    private void drawBoard() {
        drawLabel("切替", "戻る");
        fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
        renderer.drawImage(this.boardSprite, 0, 0);
        // With bottomY 2, only the black background and board sprite are drawn.
        if (this.bottomY == 2) {
            return;
        }

        boolean hasSelection = false;
        for (int i = 0; i < 75; i++) {
            int[] entry = this.choiceStates[i];
            int state = entry[0];
            if (state != 1) {
                int visibility = entry[3];
                if (visibility != 2
                        && this.containsRecruit(state) && this.blinkToggle) {
                    // Draw a 2x2 marker at the entry's coordinates scaled from 286 to 240
                    int[] pos = this.choiceStates[i];
                    this.fillRect(pos[1] * 240 / 286, pos[2] * 240 / 286, 2, 2, Color.rgb(236, 236, 0));
                }
            }

            // This check runs for every entry, including state-1 ones skipped above. The bound of
            // 21 keeps the keyCodes index in range.
            if (this.cursorRow3 < 21 && entry[0] == this.keyCodes[this.cursorRow3]) {
                // If the found entry is visible, draw chiten image centered
                if (entry[3] == 1) {
                    int[] pos = this.choiceStates[i];
                    this.renderer.drawImage(this.chitenImage, pos[1] * 240 / 286 - 5, pos[2] * 240 / 286 - 5);
                }

                // Show label/text for the selected key code
                this.drawCenteredText2(this.getLabel(this.keyCodes[this.cursorRow3]), 224, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
                hasSelection = true;
            }
        }

        if (this.flags[720] && this.blinkToggle) {
            this.fillRect(this.counters[8] * 240 / 286 - 1, this.counters[9] * 240 / 286 - 1, 3, 3, Color.rgb(255, 0, 204));
        }

        int targetX = this.partyX[0];
        int targetY = this.partyY[0];

        // Outside phase 1 the current location comes from the card slot's entry
        boolean showMarker;
        if (this.phase != 1) {
            int[] pos = new int[3];
            // findEnemyEntry fills pos with x, then y, then a flag where 1 shows the marker.
            this.findEnemyEntry(this.cardSlots[this.phase][5], pos);
            targetX = pos[0];
            targetY = pos[1];
            showMarker = pos[2] == 1;
        } else {
            showMarker = true;
        }

        // Map coordinates are scaled to the 240-wide screen, e.g. 143 * 240 / 286 = 120.
        // Multiplying before dividing keeps integer precision.
        int scaledX = targetX * 240 / 286;
        int scaledY = targetY * 240 / 286;

        // The current-location prompt appears only when no entry matched the selected key code.
        if (!hasSelection) {
            this.drawCenteredText2("現在地(上下キーで変更)", 224, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            if (showMarker) {
                this.renderer.drawImage(this.chitenImage, scaledX - 5, scaledY - 5);
            }
        }
    }

    private boolean[] slotActive;
    private boolean[] checkedFlags;

    private int[][] itemTable;

    private void drawCenteredText(String text, int y, int color, int width) {
        int x = (240 - width) / 2;
        this.drawCommand(text, x, y, color, width);
    }

    private int consumeCell(int row, int col) {
        // computeScore runs after resetSlot and before clearSlot2, so reordering these calls
        // changes what it reads.
        this.resetSlot(row, col);
        int score = this.computeScore(row);
        this.clearSlot2(row);
        return score;
    }

    private int[][] cardSlots;

    private int getRank(int index) {
        // Only the low 12 bits pick the row, e.g. 0x1005 reads row 5. The rank is the last decimal
        // digit of column 2.
        int id = index & 0x0fff;
        return this.itemTable[id][2] % 10;
    }

    private String[] choiceLabels;
    private String[][] choiceHelp;

    private String describeCost(int col, int row) {
        String type = this.choiceHelp[col][1];
        int cost = this.estimatePower(col, row);
        return type + "消費MP " + cost;
    }

    /**
     * When c holds, this returns b + 2, unless counters[0] is below alertLevel and an "NN" follows
     * b; then it returns the index after that "NN". Otherwise it returns the index after the first
     * "NO" from b, or -1 if there is none or it is last.
     */
    private int findMarker(int a, int b, boolean c) {
        String[] opts = this.copyOptions(a);
        int idx = 0;
        int n = opts.length;
        this.battleAuto = false;

        if (c) {
            int lvl = this.alertLevel;
            if (lvl > 0) {
                if (this.counters[0] < lvl) {
                    this.bonusCount = 1;
                    this.activeItem = 0;
                    idx = b;
                    for (; idx < n; ++idx) {
                        if (opts[idx].equals("NN")) {
                            return idx + 1;
                        }
                    }
                }
                // This also runs when the "NN" scan finds nothing, so counters[0] drops in that
                // case too.
                this.counters[0] -= this.alertLevel;
            }

            idx = b + 2;
            return idx;
        }

        idx = b;
        while (idx < n) {
            if (!opts[idx].equals("NO")) {
                idx++;
                continue;
            }
            if (idx + 1 < n) {
                return idx + 1;
            }
            return -1;
        }

        return -1;
    }

    private int[][] attrTable2;

    private boolean[] flags;
    private int[] counters;
    private int[] itemPrices;
    private int mapHeight;

    private int[] getRow(int index) {
        return this.attrTable2[index];
    }

    private int computeDamage(int weapon, int effect) {
        int base = this.itemTable2[this.enemyIds[weapon]][6];
        // Bits 4 to 7 of column 6 give the multiplier, e.g. 0x35 yields 3 and mult 30.
        int multiplier = base >> 4;
        int value = multiplier & 0x0f;
        int mult = value * 10;
        int extra = this.useBonus ? this.levels[weapon] + 35 : 0;
        int down = -10;
        int damage = this.computeDamageValue(weapon, effect, mult, extra, down);
        return damage;
    }

    /**
     * Flushes once per setting of active3, then clears it.
     */
    private boolean consumeRedraw() {
        if (this.active3) {
            this.active3 = false;
            this.renderer.endDraw();
            return true;
        }
        return false;
    }

    private int[] curX;
    private int[] curY;
    private boolean blinkToggle;
    private int[] keyTable;
    private int[] keyRepeat;
    private boolean[] effectLoop;
    private int[] flags2;

    private boolean isActive(int index) {
        int flag = this.flags2[index];
        return (flag & 1) != 0;
    }

    private void reset() {
    }

    private boolean isLocked;
    private int downY;
    private boolean dirty;
    private Sprite boardSprite;
    private int bottomY;

    private void onPointerDown(int pointerCount, int actionIndex, int eventId) {
        int x = this.clampX(pointerCount);
        int y = this.clampY(actionIndex);

        // x is clamped to 0..239; y passes through unclamped.
        if (this.clampEnabled) {
            if (x >= 0xef) {
                x = 0xef;
            }
            if (x <= 0) {
                x = 0;
            }
        }

        this.curX[eventId] = x;
        this.curY[eventId] = y;

        // y is range-checked only when clampEnabled.
        boolean valid = x >= 0 && x <= 240 && (!this.clampEnabled || y >= 0 && y <= 240);

        // While doneFlags is set for this id, later downs return here without recording a new
        // start.
        if (this.doneFlags[eventId]) {
            return;
        }

        this.doneFlags[eventId] = true;
        this.keyTable[eventId] = this.curX[eventId];
        this.keyRepeat[eventId] = this.curY[eventId];
        this.checkedFlags[eventId] = false;

        this.dirty = false;
        this.isLocked = false;

        // Only the primary pointer records the drag origin and start time, and only it can set
        // dirty.
        if (eventId == 0) {
            this.baseY = this.curX[eventId];
            this.downY = this.curY[eventId];
            this.downTime = System.currentTimeMillis();
            this.elapsedTicks = 0;
            this.holdCount = 0;
            this.dirty = valid;
        }

        // handleTouch gets first claim on the touch. tryAction runs only for pointer 0, and only
        // when busy, hasMessage and attackPower3 are all false.
        if (this.handleTouch(this.curX[eventId], this.curY[eventId], valid)) {
            return;
        }

        if (!this.busy) {
            if (!this.hasMessage) {
                if (!this.attackPower3) {
                    if (eventId == 0) {
                        if (this.tryAction(this.curX[eventId], this.curY[eventId], valid)) {
                            return;
                        }
                    }
                }
            }
        }

        if (this.canMoveTo(x, y) && valid) {
            this.repeatKey(1);
            this.isLocked = true;
        } else if (this.phase2 != -4 || this.clampEnabled || x >= 0 && 240 > x) {
            this.dirtyRows[eventId] = false;
            this.slotActive[eventId] = true;
            this.selectSkillAt(this.curX[eventId], this.curY[eventId], eventId);
        }
    }

    private int baseY;
    private boolean attackPower3;
    private boolean hasMessage;

    private int activeItem;
    private int[] itemPrices2;

    private boolean isLoaded;
    private boolean busy;
    private boolean autoMode;

    private void release() {
    }

    private int[][] itemTable2;

    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int bonusCount;
    private long lastTick;
    private int cursorRow3;
    private Sprite chitenImage;
    private int elapsedTicks;
    private int alertLevel;
    private long downTime;

    private Sprite andType23;
    private Sprite andType22;
    private boolean clampEnabled;
}
