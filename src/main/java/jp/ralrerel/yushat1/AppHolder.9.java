package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static Painter engine;
    private int animIndex;
    private int frame2;
    private int cursorX2;
    private int offsetY;
    public int screenHeight;
    private int casterIndex;
    private int encounterCount;
    private int rowCount;
    private int statusValue;
    private boolean alwaysShow;
    private int cursorSlot;
    private boolean flashing;
    private int phase;
    private int originX;
    private int offsetX;
    private int originY;
    private int offsetY2;
    private int bonusRange;
    private float scale;
    private int moveDirection;
    private float scale2;
    private int bonusType;
    private float scale3;
    private Sprite overlaySprite;
    private int actionResult;
    private int mapWidth;
    private int mapHeight;
    private boolean drawingOverlay;
    private boolean suspended;
    private boolean cursorLocked;
    private boolean isBattleOver;
    private boolean alive;
    private int dialogHeight;
    private int battleRound;
    private int menuIndex4;
    private long startTime;
    private int comboCount;
    private boolean actionPending;
    private int cancelState;
    private boolean cancelRequested;
    private boolean inMenu;
    private int battleSpeed;
    private Sprite currentSprite;
    int fadeLevel;
    private int fadeLevel2;
    private int casterSlot;
    private int hoverIndex;
    private boolean isCritical;
    private Sprite labelSprite;
    private boolean dailyReset;
    private boolean altMode;
    private int actionIndex;
    private int backTimer;
    private int blinkPhase;
    public int coins;
    private boolean blocked;
    private Painter renderer;
    private Sprite[] sprites2 = new Sprite[2];
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int[] partyDir = new int[5];
    private int[][] tileMap;
    private int adCounter;
    private int[] eventKinds;
    private boolean[] flags;
    private int[] playerValues;
    private int[] counters;
    private int[][] unitStats;
    private long[][] unitTimers;
    private int[][] unitSlots;
    private int[] itemFlags;
    private int[] commandArgs;
    private int[] cellCosts;
    private int menuState;
    private boolean[] cardHidden;
    private int deadCharIndex;
    private int[] eventParams;
    private int phase2;

    /**
     * Returns eight flags in the order of the offsets table: left, right, up, down, then the
     * diagonals. X is bounded by mapHeight and y by mapWidth, and tileMap is indexed [y][x].
     */
    private boolean[] getNeighbourFlags(int originX, int originY, int tileType, boolean countAll) {
        boolean[] topoNeighbours = new boolean[8];
        // left, right, up, down, then the four diagonals
        int[][] offsets = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int neighbourIdx = 0; neighbourIdx < 8; neighbourIdx++) {
            int[] offset = offsets[neighbourIdx];
            int neighbourX = originX + offset[0];
            int neighbourY = originY + offset[1];
            topoNeighbours[neighbourIdx] = false;
            // Outside phases 1 and 2 the map has hard edges, so a cell past the border counts as
            // matching and edge tiles join up with the void.
            if (phase != 1 && phase != 2) {
                // outside the map counts as a matching neighbour
                if (neighbourX < 0 || mapHeight - 1 < neighbourX || neighbourY < 0 || mapWidth - 1 < neighbourY) {
                    topoNeighbours[neighbourIdx] = true;
                    continue;
                }
            } else {
                // the map wraps around in these phases
                if (neighbourX < 0) { neighbourX += mapHeight; }
                if (neighbourY < 0) { neighbourY += mapWidth; }
                if (mapHeight <= neighbourX) { neighbourX -= mapHeight; }
                if (mapWidth <= neighbourY) { neighbourY -= mapWidth; }
            }
            int tile = tileMap[neighbourY][neighbourX];
            // tiles 3, 4, 5, 13 and 176..253 carry another tile in their upper byte
            int baseTile = 176 <= (tile & 0xFF) && (tile & 0xFF) <= 253 || (tile & 0xFF) == 4 || (tile & 0xFF) == 5
                    || (tile & 0xFF) == 3 || (tile & 0xFF) == 13 ? (tile & 0xFF00) >> 8 : tile;
            // With countAll, the flag is also set for a fixed set of tiles, whatever the requested
            // type.
            if (countAll) {
                int typeLow = tileType & 0xFF;
                topoNeighbours[neighbourIdx] = (tile & 0xFF) == typeLow || baseTile == typeLow
                        || baseTile == 144 || baseTile == 145 || baseTile == 146 || baseTile == 147
                        || baseTile == 160 || baseTile == 161 || baseTile == 162 || baseTile == 163
                        || tile == 132 || tile == 133 || tile == 134 || tile == 136 || tile == 135 || tile == 68
                        || tile == 69 || tile == 83 || tile == 84 || tile == 67 || tile == 132 || tile == 133
                        || tile == 134 || tile == 136 || tile == 135 || tile == 156 || tile == 172 || tile == 79
                        || tile == 95 || tile == 94 || tile == 46 || tile == 62 || tile == 47 || tile == 63
                        || tile == 103 || tile == 106 || tile == 153 || tile == 169 || tile == 154 || tile == 170
                        || tile == 149 || tile == 165 || tile == 88 || tile == 89 || tile == 78;
            } else {
                topoNeighbours[neighbourIdx] = (tile & 0xFF) == (tileType & 0xFF);
            }
            // The switch tests the whole tileType, not its low byte, so a type with upper bits set
            // gets no extra matches here.
            switch (tileType) {
                case 2:
                    topoNeighbours[neighbourIdx] = topoNeighbours[neighbourIdx] | (tile == 155 || tile == 171);
                    break;
                case 7:
                    topoNeighbours[neighbourIdx] = topoNeighbours[neighbourIdx] | (tile == 64
                            || baseTile == 141 || baseTile == 142 || baseTile == 143 || baseTile == 157
                            || baseTile == 158 || baseTile == 159 || baseTile == 173 || baseTile == 174
                            || baseTile == 175 || 112 <= (tile & 0xFF) && (tile & 0xFF) <= 123 || tile == 80
                            || tile == 81 || tile == 82 || (tile & 0xFF) == 13 || tile == 128 || tile == 127
                            || tile == 255 || tile == 128 || tile == 129 || tile == 108 || tile == 109
                            || tile == 110 || tile == 65 || tile == 66);
                    break;
                case 9:
                    topoNeighbours[neighbourIdx] = topoNeighbours[neighbourIdx] | (baseTile == 9 || tile == 85
                            || tile == 101 || tile == 86 || tile == 87 || tile == 102 || tile == 46 || tile == 62
                            || tile == 47 || tile == 63 || tile == 107 || tile == 130 || tile == 68 || tile == 69
                            || tile == 83 || tile == 84 || tile == 67);
                    break;
                case 113:
                    // The last step wins: a base tile of 144..147 or 160..163 clears the flag even
                    // when countAll or the range test set it.
                    topoNeighbours[neighbourIdx] = (112 <= (tile & 0xFF) && (tile & 0xFF) <= 123) | topoNeighbours[neighbourIdx];
                    if (baseTile == 144 || baseTile == 145 || baseTile == 146 || baseTile == 147
                            || baseTile == 160 || baseTile == 161 || baseTile == 162 || baseTile == 163) {
                        topoNeighbours[neighbourIdx] = false;
                    }
                    break;
                case 11:
                    topoNeighbours[neighbourIdx] = topoNeighbours[neighbourIdx] | (tile == 11 || tile == 85
                            || tile == 101 || tile == 86 || tile == 87 || tile == 102 || tile == 46 || tile == 62
                            || tile == 47 || tile == 63);
                    break;
                case 12:
                    topoNeighbours[neighbourIdx] = topoNeighbours[neighbourIdx] | (112 <= (tile & 0xFF) && (tile & 0xFF) <= 123);
                    break;
                default:
                    break;
            }
        }
        return topoNeighbours;
    }

    /**
     * This is an in-place bubble sort. Slot 4 sorts the first 600 entries of itemFlags and any
     * other slot sorts the first 10 of unitSlots[i], so each array must hold at least that many.
     * For 600 entries that is 179,700 comparisons.
     */
    private void sortByWeight(int i) {
        int[] src; int cnt; if (i == 4) { src = itemFlags; cnt = 600; } else { src = unitSlots[i];
            cnt = 10; } for (int j = 0; j < cnt - 1; j++) { for (int k = cnt - 1; k > j; k--) { int m = k - 1;
             // Whenever isFasterThan holds for the earlier entry against the later one, the later
             // entry moves in front of it.
             if (isFasterThan(src[m], src[k],
              i)) { int t = src[k]; src[k] = src[m]; src[m] = t; } } } }

    /**
     * Returns true when the event is consumed. A release never consumes it; it only clears
     * backTimer while a combo is running.
     */
    private boolean handleKey(int keyCode, int eventCode, boolean eventType) {
        if (eventType) {
            if (isMessageShowing()) {
                // While a message is on screen every press is consumed, even when cancelState is
                // -1 and nothing is repeated.
                if (cancelState != -1) { repeatKey(1); } return true;
            } else {
                switch (this.phase2) {
                    case 12:
                        // Both codes must lie in 105..135 to repeat. The combo and backTimer are
                        // reset and the press is consumed either way.
                        if (105 <= keyCode && keyCode <= 135 && 105 <= eventCode && eventCode <= 135) {
                            byte b; if (altMode) { b = 6; } else { b = 7; } repeatKey(b);
                        } comboCount = 0; backTimer = 0; return true;
                    case 16:
                        // Here only codes above 216 are consumed; everything else passes through.
                        if (216 < eventCode) {
                            byte b; if (altMode) { b = 6; } else { b = 7; } repeatKey(b); return true;
                        } else return false;
                    default:
                        break;
                } return false;
            }
        } else {
            if (comboCount != 0) { backTimer = 0; } return false;
        }
    }

    private void processTurn() {
        // Both pending flags are cleared before the action runs, so their values afterwards
        // reflect only this action. menuState stays set until it is reset to -1 at the end.
        this.menuState = getActiveMode(); drawLabel("", ""); this.actionPending = false; this.cancelRequested = false;
        int[] flags_byte = new int[4];
        String[] result = resolveAction(casterIndex, commandArgs[menuIndex4], actionIndex, flags_byte, false, false);
        // drawPlayer runs between messages but not after the last one. Each message is refreshed
        // as it is shown.
        for (int i = 0; i < result.length; i++) { if (cardHidden[i]) { startAction(17); } if (this.inMenu) { showMessage2(result[i], true); } else { showMessage3(result[i], true); } if (i < result.length - 1) { drawPlayer(); } refreshMessage(); }
        if (getPageValue(actionIndex) == 1) { startDraw(); if (getCellLevel(actionIndex) == 1) { drawFrame(windowPositions[13][0], 80, commandArgs[menuIndex4], true); } drawPointer(26, 160, true); consumeRedraw(); refreshMessage(); }
        if (this.actionPending) {
            // The old phase is kept so onPhaseChanged receives both the new and the previous
            // phase.
            int i2 = this.phase; this.actionPending = false; int[] flags_byte2 = new int[3]; int i3 = battleSpeed; char c = 2;
            // A battleSpeed of -1 means the stage and phase come from counters 14..16 instead of
            // the unit's data. Index 2 holds the new phase.
            if (i3 != -1) { canUseItem(i3, flags_byte2); this.phase = flags_byte2[2]; storeCoords(getSlotValue(battleSpeed), getUnitSpeed(battleSpeed), c); if (flags_byte2[c] == 1) { updateFaceSprite(battleSpeed); } } else {
                flags_byte2[0] = this.counters[14]; flags_byte2[1] = this.counters[15]; flags_byte2[c] = this.counters[16];
            } this.partyDir[0] = 3; stopMusic(); fadeIn(); this.flags[724] = false; loadStage(flags_byte2[0], flags_byte2[1], flags_byte2[c]); fadeOutScreen(); showStatusMessage(); onPhaseChanged(this.phase, i2);
        } else { if (this.cancelRequested) { showStatusMessage(); } else { drawLabel("全閉", "戻る"); } } this.menuState = -1;
    }

    private void drawMessage(String[] lines, int scrollPos, int cursorPos, int style, int extra) { drawTextLines(lines, scrollPos, cursorPos, style, extra, null); }

    private void drawButton(int x, int btnType) {
        // Only the low 12 bits choose the icon. Types 2, 3, 16 and 22 share icon 1.
        switch (btnType & 0xFFF) { case 2: case 3: case 22: drawButtonIcon(164, 130, x, 1); break; case 16: drawButtonIcon(164, 130, x, 1); break; case 17: drawButtonIcon(164, 130, x, 2); break; case 18: drawButtonIcon(164, 130, x, 4); break; case 19: drawButtonIcon(164, 130, x, 3); break; case 20: drawButtonIcon(164, 130, x, 5); break; default: drawButtonIcon(164, 130, x,
        0); break; }
    }

    private void drawBoard(int boardSize) {
        // The base offset is 10 on both axes, and bonusRange shifts it while the party is moving.
        int i2; int xoffset; int yoffset; if (this.cursorLocked) {
            switch (this.moveDirection) { case 1: xoffset = 10; yoffset = 30 - this.bonusRange; break; case 2: xoffset = -10 + this.bonusRange; yoffset = 10; break; case 3: yoffset = -10 + this.bonusRange; xoffset = 10; break; case 4: yoffset = 10; xoffset = 30 - this.bonusRange; break; default: yoffset = 10; xoffset = 10; break; }
        } else if (this.bonusType == 0 && this.actionResult <= 1) {
            switch (this.moveDirection) { case 1: yoffset = 10 - this.bonusRange; xoffset = 10; break; case 2: xoffset = this.bonusRange + 10; yoffset = 10; break; case 3: yoffset = this.bonusRange + 10; xoffset = 10; break; case 4: xoffset = 10 - this.bonusRange; yoffset = 10; break; default: xoffset = 10; yoffset = 10; break; }
        } else { yoffset = 10; xoffset = 10; }
        // The board is 13 by 13 cells, starting at originX and originY.
        this.renderer.drawRegion(this.sprites2[this.blinkPhase], boardSize, boardSize, xoffset, yoffset, 240, 240); int i3 = this.originY; for (int y = 0; y < 13; y++) {
            int i4 = this.originX; for (int x = 0; x < 13; x++) { int x2; int y2; if (this.phase == 1 || this.phase == 2) {
                // The party is drawn from slot 3 down to 0, so the leader in slot 0 ends up on
                // top.
                if (i4 < 0) { x2 = this.mapHeight + i4; } else { x2 = i4; } if (i3 < 0) { y2 = this.mapWidth + i3; } else { y2 = i3; } if (this.mapHeight <= x2) { x2 -= this.mapHeight; } if (this.mapWidth <= y2) { y2 -= this.mapWidth; } } else { y2 = i3; x2 = i4; } int i5 = findCell(x2, i3); if (i5 != -1) { drawUnitIcon(x2, i3, i5); } else if (isSelectedTarget(x2, y2)) { if (!this.flags[723]) { copyPlayerState(); } drawSlot(4); } else if (!this.flags[723] && !this.flags[724]) { for (int k = 3; k >= 0; k--) { if (y2 == this.partyY[k] && x2 == this.partyX[k]) { drawSlot(k); } } } i4++;
        } i3++;
        } for (int i6 = 3; i6 >= 0; i6--) { applyUnitSkill(this.partyX[i6], this.partyY[i6]); } if (this.bonusRange > 0) {
            // the cell the party is moving into
            switch (this.moveDirection) { case 1: if (this.partyY[0] > 0) {
                // The cell being moved into is only touched when it lies inside the map.
                applyUnitSkill(this.partyX[0], this.partyY[0] - 1);
            } break; case 2: if (this.partyX[0] < this.mapHeight - 1) {
                applyUnitSkill(this.partyX[0] + 1, this.partyY[0]);
            } break; case 3: if (this.partyY[0] < this.mapWidth - 1) {
                applyUnitSkill(this.partyX[0], this.partyY[0] + 1);
            } break; case 4: if (this.partyX[0] > 0) {
                applyUnitSkill(this.partyX[0] - 1, this.partyY[0]);
            } break; default: break; }
        } if (this.flags[724]) {
            // While flag 724 is set, slot 5 is drawn over the leader's cell.
            int i13 = this.originY; for (int y3 = 0; y3 < 13; y3++) {
                int i14 = this.originX; for (int x3 = 0; x3 < 13; x3++) { int x4; int y4; if (this.phase == 1) {
                    if (i14 < 0) { x4 = this.mapHeight + i14; } else { x4 = i14; } if (i13 < 0) { y4 = this.mapWidth + i13; } else { y4 = i13; } if (this.mapHeight <= x4) { x4 -= this.mapHeight; } if (this.mapWidth <= y4) { y4 -= this.mapWidth; i2 = y4; } else { i2 = y4; } } else { i2 = i13; x4 = i14; } if (i2 == this.partyY[0] && x4 == this.partyX[0]) { drawSlot(5); } i14++;
                } i13++;
                }
        }
    }

    private void drawSplash() {
        // This centres the 200 by 33 splash in scaled space. For example, with scale 480 and
        // scale3 1.5 the width is 320, so x is (320 - 200) / 2 = 60, less the scaled cursorX2 and
        // offsetX.
        ImageResult image = ImageLoader.loadImage("AndSplash.png"); image.decode(); this.overlaySprite = image.toSprite(); engine.beginDraw(); engine.drawImage(this.overlaySprite,
        (((int) (this.scale / this.scale3)) - 200) / 2 -
         ((int) (this.cursorX2 / this.scale3)) - this.offsetX, (((int) (this.scale2 / this.scale3)) -
          33) / 2 - ((int) (this.offsetY / this.scale3)) - this.offsetY2); engine.endDraw();
           // The sprite is released right after drawing and the splash stays up for 250 ms.
           this.overlaySprite.release(); this.overlaySprite = null; sleepMillis(250L);
    }

    /**
     * Adds the level and the bonus, both taken from stat slot 35.
     */
    private int getUnitStat(int i) {
        return getEquipLevel(this.unitStats[i][35]) +
         countBonus(this.unitStats[i][35], 1);
    }

    private int getRange(int i) {
        // Every cell except 14 is halved, and integer division rounds down, so 5 becomes 2.
        if (i == 14) { return getCellFlag(i); } return getCellFlag(i) /
         2;
    }
}
