package jp.ralrerel.yushat1;

import android.content.res.Configuration;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int menuLevel;
    private YushaT1 game;
    private int battleTurn;
    private int cursorX;
    private int quantity;
    private int purchaseKind;
    private int cursorY;
    private int currentMember;
    private int scrollY;
    private String heroName;
    private int eventId;
    private boolean confirmChoice;
    private boolean layoutChanged;
    private int frameCount;
    private int mapX;
    private int targetMember;
    private int mapY;
    private int mapId;
    private int encounterSteps;
    private boolean drawingInactive;
    private boolean soundEnabled;
    private int jobChangeMember;
    private boolean battleActive;
    private int jobPage;
    private boolean orientationPending;
    private int jobInfoPage;
    private float lastX;
    private float lastY;
    private boolean flagVa;
    private int enemyCount;
    private int money;
    private int messageSpeed;
    private boolean autoBattle;
    private boolean menuOpen;
    private int stepCount;
    private int gridWidth;
    private boolean paused;
    private boolean selectedIsEquip;
    private Sprite backImage;
    private boolean fading;
    private int fadeLevel;
    private int detailMode;
    private int waitFrames;
    private boolean scrolling;
    private boolean keyLocked;
    private boolean saveRequested;
    private int saveSlot;
    private String statusText;
    private boolean storyUnlocked;
    private int bgmId;
    private int seId;
    private int playTime;
    private String lastMessage;
    private byte chapter;
    private String pendingMessage;
    private int textLength;
    private String dialogText;
    private int dialogLine;
    private int selectedSlot;
    private int normalValue;
    private int selectedItem;
    private int alternateValue;
    private boolean dialogWaiting;
    private int pageIndex;
    int viewWidth;
    private boolean shopOpen;
    private int pageMax;
    private int townId;
    int viewHeight;
    private boolean innUsed;
    private int unitPrice;
    private int battleSpeed;
    private int animationFrame;
    private boolean extraTextShown;
    private long lastFrameTime;
    private int enemyGroup;
    private long startTime;
    private boolean escaped;
    private int floor;
    private int partnerIndex;
    private int messageId;
    private int shopIndex;
    private int inputCursor;
    private int displayMode;
    private boolean bonusEnabled;
    private int turnCount;
    private boolean showAlt;
    private boolean cursorVisible;
    private int inputLength;
    private int statusPage;
    public int screenWidth;
    private volatile boolean surfaceReady;
    private boolean useAlternate;
    private Painter renderer;
    final int[][] lookupTable = new int[0][];
    private int[] soundIds = new int[15];
    private int[] pointerXs = new int[5];
    private int[] pointerYs = new int[5];
    private Sprite[] images;
    private int[] partyOrder;
    private int[] itemStock;
    private int[] enemyHp;
    private int[] enemyIds;
    private boolean[] enemyAlive;
    private boolean[] flags;
    private int[] storage;
    private int[][] unitStats;
    private boolean[] registered;
    private int[][] mapData;
    private int[] windowTypes;
    private int[] windowCursors;
    private final String[] usableOptions;
    private final String[] equippedOptions;
    private final String[] unequipOptions;
    private int[] jobLevels;
    private int dialogState;
    private String[] messageLines;
    private Thread thread;
    private boolean[] treasureOpened;
    private StringBuffer textBuffer;
    private StringBuffer lineBuffer;
    private boolean[] eventDone;
    private boolean[] keyStates;
    private int[] touchTimers;
    private boolean[] touchPressed;
    private boolean[] touchReleased;
    private int phase2;
    private int[][] enemyStats;
    private String[][] scriptTexts;
    private int[][] memberSkills;
    private int[][] memberStats;

    private int calcBattlePower(int member, int mode) {
        // Base attack scaled to 110%, plus 80% of weapon attack capped at three times base attack,
        // plus 70% of calcBonus and all of bonusAttack. Each term is truncated separately. For
        // example, base 100 and weapon 200 give 110 + min(160, 300) = 270 before the other two
        // terms.
        int power = baseAttack(member, mode) * 11 / 10 + (weaponAttack(member, mode) * 8 / 10 < baseAttack(member, mode) * 3 ? weaponAttack(member, mode) * 8 / 10 : baseAttack(member, mode) * 3)
                + calcBonus(member, mode) * 7 / 10 + bonusAttack(member, mode) * 10 / 10;
        int zero = 0;
        int slot0 = equipAt(member, 0);
        int lowRank;
        int anyEquipped;
        // Equipment slots 0 to 3 are checked. Any filled slot whose code divided by 100 is below
        // 88 earns the 130% multiplier. If slots are filled but none qualifies, the multiplier is
        // 110%. The two never stack.
        if (slot0 > 0) {
            if (slot0 / 100 < 88) {
                lowRank = 1;
            } else {
                lowRank = 0;
            }
            anyEquipped = 1;
        } else {
            lowRank = 0;
            anyEquipped = 0;
        }
        int slot1 = equipAt(member, 1);
        if (slot1 > 0) {
            lowRank |= slot1 / 100 < 88 ? 1 : 0;
            anyEquipped = 1;
        }
        int slot2 = equipAt(member, 2);
        if (slot2 > 0) {
            lowRank |= slot2 / 100 < 88 ? 1 : 0;
            anyEquipped = 1;
        }
        int slot3 = equipAt(member, 3);
        if (slot3 > 0) {
            lowRank |= slot3 / 100 < 88 ? 1 : zero;
            anyEquipped = 1;
        }
        int scaled;
        if (lowRank != 0) {
            scaled = power * 130;
            power = scaled / 100;
        } else if (anyEquipped != 0) {
            scaled = power * 110;
            power = scaled / 100;
        }
        // Slots 4 and 5 give one 120% boost between them, not one each.
        if (equipAt(member, 4) > 0 || equipAt(member, 5) > 0) {
            power = power * 120 / 100;
        }
        if (hasAbility(member, 155)) {
            power = power * 75 / 100;
        }
        int adjusted;
        // State bit 8 takes precedence over bit 1, so a member with both gets only the 90%
        // reduction.
        if ((memberStateFlags(member) & 8) != 0) {
            adjusted = power * 90;
            power = adjusted / 100;
        } else if ((memberStateFlags(member) & 1) != 0) {
            adjusted = power * 120;
            power = adjusted / 100;
        }
        // A final 95% is always applied. Worked through, 270 with the 130% and 120% multipliers
        // becomes 351, then 421, then 399.
        return power * 95 / 100;
    }

    private boolean isActiveMember(int member, boolean strict) {
        return testMember(member, strict, false);
    }

    private boolean isModeAvailable(int mode) {
        boolean available = true;
        // Mode 0 is always available. Mode 1 needs chapter 1 or later and flag 300 unset. Any
        // other mode is never available.
        if (mode != 0) {
            if (mode != 1) {
                return false;
            }
            if (chapter < 1 || flags[300]) {
                available = false;
            }
        }
        return available;
    }

    private boolean isUsableItem(int code) {
        // Only the low 12 bits identify the item. Ids 229 to 238 are never usable, even when their
        // category is 2.
        int id = code & 0xfff;
        switch (id) {
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
                return false;
            default:
                if (itemCategory(id) == 2) {
                    return true;
                }
                return isSpecialUsable(id);
        }
    }

    // Handles a key event while the game is in state -10340 and redraws the screen.
    private boolean handleStateInput(int action, int key) {
        boolean handled = true;
        boolean processed = false;
        if (action != 0) {
            // Action 3 in this state only repaints. Any other non-zero action, or action 3 in
            // another state, reports not handled.
            if (action == 3 && phase2 == -10340) {
                renderer.beginDraw();
                render();
                renderer.endDraw();
                return true;
            }
            handled = false;
        } else {
            if (phase2 == -10340) {
                handleTouchInput(key);
                processed = true;
            }
            // If the key handler moved the game to another state, nothing is drawn. The result is
            // then true only when the key was processed, which is the case whenever the state was
            // -10340 on entry.
            if (phase2 == -10340) {
                renderer.beginDraw();
                render();
                renderer.endDraw();
            } else {
                handled = processed;
            }
        }
        return handled;
    }

    private void shutdown() {
        // The state is set before the activity exits, and the thread reference is dropped last.
        phase2 = -4;
        game.exitApp();
        thread = null;
    }

    private int countRegistered() {
        int count = 0;
        // Registration is counted over exactly 144 indexes.
        for (int index = 0; index < 144; index++) {
            if (isRegistered(index)) {
                count++;
            }
        }
        return count;
    }

    private void changeOrientation(int newOrientation) {
        // Logs the previous value of this.orientation, because it is overwritten on the next
        // lines.
        Log.i("MyTrace", "orient = " + newOrientation + " andConfigOrient = " + this.screenWidth);
        Configuration configuration = getResources().getConfiguration();
        this.screenWidth = newOrientation;
        // Cleared here so that the wait at the end of this method only ends after a fresh surface
        // callback.
        surfaceReady = false;
        if (!orientationPending) {
            sleepMillis(250L);
        }
        int tries = 0;
        // Polls up to 50 times, 50 ms apart (about 2.5 s), for busyCount() to reach zero, then
        // carries on anyway.
        while (busyCount() != 0) {
            int next = tries + 1;
            if (tries >= 50) {
                break;
            }
            sleepMillis(50L);
            tries = next;
        }
        sleepMillis(50L);
        int current = this.screenWidth;
        // Configuration.orientation 2 is landscape. Requested values 1 and -1 count as landscape
        // and any other value as portrait. This branch runs only when the device is already in the
        // requested orientation; otherwise the else branch asks the activity to rotate first.
        if ((current != 1 && current != -1 || configuration.orientation == 2)
                && (current == 1 || current == -1 || configuration.orientation != 2)) {
            setScreenSize(current, (int) lastX, (int) lastY);
            if (orientationPending) {
                YushaT1 owner = game;
                YushaT1.rotating = true;
                // The rotation is applied through activity.handler, and the loop below spins until
                // YushaT1.rotating is false again. Nothing here clears that flag, so this method
                // must not run on the thread that services that handler, or the posted task could
                // never run.
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppHolder.this.game.applyOrientation(AppHolder.this.screenWidth);
                    }
                });
                while (YushaT1.rotating) {
                    sleepMillis(50L);
                }
            }
            updateLayout(getWidth(), getHeight());
        } else {
            this.screenWidth = newOrientation;
            if (newOrientation != -1 && newOrientation != 1) {
                // Requested orientation 1 is portrait and 0 is landscape in Android's
                // screen-orientation constants.
                game.setRequestedOrientation(1);
            } else {
                game.setRequestedOrientation(0);
            }
            setScreenSize(this.screenWidth, (int) lastX, (int) lastY);
        }
        // Waits with no timeout until the surface callbacks set surfaceReady again. It was cleared
        // at the start of this method, so a surface that never comes back blocks this thread for
        // good.
        while (!surfaceReady) {
            sleepMillis(50L);
        }
        layoutChanged = true;
        textBuffer = null;
        lineBuffer = null;
        textBuffer = new StringBuffer("");
        lineBuffer = new StringBuffer("");
        inputLength = 0;
        inputCursor = 0;
        keyStates[0] = false;
        orientationPending = false;
        clearInputState();
        // The touch arrays must hold at least 31 entries.
        for (int slot = 0; slot < 31; slot++) {
            touchTimers[slot] = 0;
            touchPressed[slot] = false;
            touchReleased[slot] = false;
        }
        redrawAll();
    }

    private void drawTextRight(String text, int right, int y) {
        // The text ends 24 pixels short of right. Right 236 with width 40 starts at x 172.
        drawTextAt(text, right - measureText(text) - 24, y);
    }

    private void drawSmallPanel(int x, int y, int member, boolean detailed) {
        drawFrame(x, y, 72, 46);
        drawPanelContent(x, y, member, detailed);
    }

    /**
     * Cases that set message break out to showMessage at the end; every other case returns on its
     * own. Labels and positions are indexed by window type, so each handled type needs entries in
     * both tables.
     */
    private void drawWindow(int index) {
        int type = windowTypes[index];
        int baseOffset = 0;
        cursorVisible = false;
        int rowOffset = 16;
        String message;
        switch (type) {
            case 1:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    int member = windowCursors[index];
                    int[] listPos = positions[4];
                    drawItemList(member, listPos[0], listPos[1], -1, member == 4);
                    drawFooter();
                    return;
                }
            case 2:
                {
                    drawMemberInfo(windowCursors[index], -1);
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    drawSmallPanel(4, 146, windowCursors[index], false);
                    return;
                }
            case 3:
                {
                    drawBackground();
                    // The window behind the current one is drawn with drawingInactive set and
                    // reset right after, so the active menu draws normally.
                    drawingInactive = true;
                    String[][] labelTable = AppHolder.windowLabels;
                    String[] labels = labelTable[0];
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[0];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[0]);
                    drawingInactive = false;
                    String[] subLabels = labelTable[type];
                    int[] subPos = positions[type];
                    drawListMenu(subLabels, subPos[0], subPos[1], windowCursors[index]);
                    drawMemberStatus(windowCursors[index], statusPage);
                    return;
                }
            case 4:
                {
                    // The page counter appears only for member 4 with more than one page, shown
                    // one-based. pageIndex 0 of pageMax 2 reads as page 1 of 3.
                    if (currentMember == 4 && pageMax > 0) {
                        drawTextRight(padLeft(pageIndex + 1, 2) + "/" + padLeft(pageMax + 1, 2), 76, 4);
                        extraTextShown = true;
                    }
                    int member = currentMember;
                    int[] pos = AppHolder.windowPositions[type];
                    drawItemList(member, pos[0], pos[1], windowCursors[index], member == 4);
                    int item = itemAt(currentMember, windowCursors[index]);
                    int owner = currentMember;
                    // True only when the owner is not 4, the owner's slot 37 holds a category 3
                    // item, and this item equals that slot once bit 28 (0x10000000) is cleared.
                    // baseOffset is 0 here, so every other case yields false.
                    drawItemDetail(owner, item, owner != 4 && itemCategory(unitStats[owner][37]) == 3 && (0xefffffff & item) == unitStats[currentMember][37] ? true : baseOffset != 0);
                    return;
                }
            case 5:
                {
                    drawingInactive = true;
                    int member = currentMember;
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[4];
                    drawItemList(member, pos[0], pos[1], selectedSlot, member == 4);
                    drawingInactive = false;
                    if (isEquippedBy(currentMember, selectedItem)) {
                        drawItemDetail(currentMember, selectedItem, windowCursors[index] == 1);
                        String[] options = this.equippedOptions;
                        int[] menuPos = positions[type];
                        drawListMenu(options, menuPos[0] - 24, menuPos[1], windowCursors[index]);
                        return;
                    }
                    if (isEquipment(selectedItem)) {
                        drawItemDetail(currentMember, selectedItem, false);
                        String[] labels = isEquipped(selectedItem) ? unequipOptions : usableOptions;
                        int[] menuPos = positions[type];
                        drawListMenu(labels, menuPos[0], menuPos[1], windowCursors[index]);
                        return;
                    }
                    drawItemDetail(currentMember, selectedItem, false);
                    String[] labels = AppHolder.windowLabels[type];
                    int[] menuPos = positions[type];
                    drawListMenu(labels, menuPos[0], menuPos[1], windowCursors[index]);
                    return;
                }
            case 6:
                if (itemTargetType(selectedItem) == 1) {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1] - 10, windowCursors[index]);
                    drawTargetInfo(windowCursors[index], selectedItem);
                } else {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                }
                showHint("\u8ab0\u306b\u4f7f\u3044\u307e\u3059\u304b\uff1f");
                return;
            case 7:
                {
                    int item = itemAt(currentMember, selectedSlot);
                    drawingInactive = true;
                    int member = currentMember;
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[4];
                    drawItemList(member, pos[0], pos[1], selectedSlot, member == 4);
                    if (isEquippedBy(currentMember, selectedItem)) {
                        String[] options = this.equippedOptions;
                        int[] menuPos = positions[5];
                        // The preview submenu is drawn with a fixed cursor (2 for equipped items,
                        // 1 otherwise), not a live one.
                        drawListMenu(options, menuPos[0] - 24, menuPos[1], 2);
                    } else if (isEquipment(selectedItem)) {
                        String[] labels = isEquipped(selectedItem) ? unequipOptions : usableOptions;
                        int[] menuPos = positions[5];
                        drawListMenu(labels, menuPos[0], menuPos[1], 1);
                    } else {
                        String[] labels = AppHolder.windowLabels[5];
                        int[] menuPos = positions[5];
                        drawListMenu(labels, menuPos[0], menuPos[1], 1);
                    }
                    drawingInactive = false;
                    String[] labels = AppHolder.windowLabels[type];
                    int[] menuPos = positions[type];
                    // When the item is equipped by the current member, the menu moves down 16
                    // pixels, matching the extra row in the equipped options.
                    drawListMenu(labels, menuPos[0], menuPos[1] + (!isEquippedBy(currentMember, selectedItem) ? 0 : rowOffset), windowCursors[index]);
                    if (isEquipment(item)) {
                        selectedIsEquip = true;
                        int mode = detailMode;
                        // detailMode 0 shows the description and a comparison. Modes 1 to 4 show
                        // item detail for the highlighted member. Any other mode shows neither.
                        if (mode != 0) {
                            if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
                                drawItemDetail(windowCursors[index], selectedItem, false);
                            }
                        } else {
                            showHint("\n" + describeItem(windowCursors[index], item, true));
                            drawCompare(item, windowCursors[index], false);
                        }
                    } else {
                        selectedIsEquip = false;
                        showHint("\n" + describeItem(windowCursors[index], item, true));
                    }
                    drawItemSummary(item);
                    return;
                }
            case 9:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1] + (isEquippedBy(currentMember, selectedItem) ? 16 : baseOffset), windowCursors[index]);
                    return;
                }
            case 11:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1] + (isEquippedBy(currentMember, selectedItem) ? 16 : baseOffset), windowCursors[index]);
                    if (quantity >= 1) {
                        extraTextShown = true;
                        drawTextRight("\u6368\u3066\u6570 " + padLeft(quantity, 2), 236, 108);
                    }
                    return;
                }
            case 12:
                drawMemberInfo(targetMember, windowCursors[index]);
                message = messageFor(resolveMessage(targetMember, windowCursors[index], true), targetMember);
                break;
            case 13:
                {
                    drawingInactive = true;
                    drawMemberInfo(targetMember, partnerIndex);
                    drawingInactive = false;
                    drawMessage(messageFor(messageId, targetMember));
                    String[] labels = AppHolder.windowLabels[type];
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    drawSmallPanel(positions[13][0], 80, windowCursors[index], true);
                    return;
                }
            case 14:
                drawStatusScreen(windowCursors[index]);
                return;
            case 15:
                drawSkillScreen(windowCursors[index]);
                return;
            case 16:
                drawBestiary();
                return;
            case 17:
                drawRecords();
                return;
            case 18:
                drawSettings();
                return;
            case 19:
                drawSpellList(windowCursors[index]);
                return;
            case 20:
                drawEquipScreen(windowCursors[index]);
                return;
            case 21:
                drawItemScreen(windowCursors[index]);
                return;
            case 24:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[][] positions = AppHolder.windowPositions;
                    int[] pos = positions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    int member = windowCursors[index];
                    int[] listPos = positions[26];
                    drawItemList(member, listPos[0], listPos[1], -1, member == 4);
                    drawInfoPanel(4, 156);
                    return;
                }
            case 25:
                {
                    int[] items = shopItems();
                    int cursor = windowCursors[index];
                    // The cursor must lie within the array from shopItems().
                    int item = items[cursor];
                    drawShopHeader(shopIndex, cursor);
                    drawShopItem(item, displayMode, true);
                    if (showAlt) {
                        drawInfoPanelAlt(4, 64);
                    } else {
                        drawInfoPanel(4, 64);
                    }
                    message = itemDescription(item, true);
                    break;
                }
            case 26:
                {
                    if (currentMember == 4 && pageMax > 0) {
                        drawTextRight(padLeft(pageIndex + 1, 2) + "/" + padLeft(pageMax + 1, 2), 76, 4);
                        extraTextShown = true;
                    }
                    int member = currentMember;
                    int[] pos = AppHolder.windowPositions[type];
                    drawItemList(member, pos[0], pos[1], windowCursors[index], member == 4);
                    drawMessage("\u3069\u306e\u6301\u3061\u7269\u3092\u304a\u58f2\u308a\u306b\u306a\u308a\u307e\u3059\u304b\uff1f");
                    int item = itemAt(currentMember, windowCursors[index]);
                    if (isSellable(item)) {
                        drawLabel("\u58f2\u5024\uff1a" + sellPrice(item) + "G", 224, 216);
                    }
                    return;
                }
            case 29:
                {
                    if (showAlt) {
                        drawInfoPanelAlt(4, 64);
                    } else {
                        drawInfoPanel(4, 64);
                    }
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    return;
                }
            case 30:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    // With quantity 0, no count and no price prompt are shown. Otherwise the
                    // prompt quotes unitPrice times quantity, for example 50 × 3 = 150G.
                    if (quantity >= 1) {
                        extraTextShown = true;
                        drawTextRight("\u58f2\u5374\u6570 " + padLeft(quantity, 2), 236, 48);
                        message = getDisplayName(selectedItem) + "\u306a\u3089\u3001" + this.unitPrice * quantity
                                + "G \u3067\u5f15\u304d\u53d6\u308a\u307e\u3059\u304c\u3001\u3088\u308d\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff1f";
                        break;
                    }
                    return;
                }
            case 33:
                {
                    drawSmallPanel(4, 80, windowCursors[index], true);
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    return;
                }
            case 35:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    drawMoney(236, 4);
                    return;
                }
            case 36:
                {
                    clearRect(0, 0, 240, 240);
                    int parentType = windowTypes[1];
                    // Jobs are paged five at a time, so cursor 2 on page 1 picks job index 7.
                    int job = jobAt(jobPage * 5 + windowCursors[index], jobChangeMember);
                    drawJobMenu(4, 4, windowCursors[index]);
                    drawFrame(4, 116, 232, 76);
                    // Job info appears only when the change is allowed. jobInfoPage 0 shows the
                    // description, 1 shows stat changes, and any other value leaves the frame
                    // empty.
                    if (canChangeJob(job, jobChangeMember)) {
                        int page = jobInfoPage;
                        if (page != 0) {
                            if (page == 1) {
                                drawText("[\u57fa\u672c\u30b9\u30c6\u30fc\u30bf\u30b9\u306e\u5909\u5316]", 18, 124);
                                drawStatChanges(jobChangeMember, job, 18, 140);
                            }
                        } else {
                            drawText("[\u8077\u696d\u306e\u7279\u5fb4]", 18, 124);
                            drawText(wrapText(jobDescriptions[job], 204), 18, 140);
                        }
                    }
                    message = "\u3069\u306e\u8077\u696d\u306b\u8ee2\u8077\u3055\u305b\u307e\u3059\u304b\uff1f";
                    break;
                }
            default:
                {
                    String[] labels = AppHolder.windowLabels[type];
                    int[] pos = AppHolder.windowPositions[type];
                    drawListMenu(labels, pos[0], pos[1], windowCursors[index]);
                    return;
                }
        }
        drawMessage(message);
    }

    private void showPurchaseDialog() {
        dialogState = 0;
        // dialogState stays 0 while the confirm dialog is built and becomes -1 afterwards. This
        // happens even for a purchaseKind other than 0 or 1, which shows no dialog.
        setSoftKeyLabels("", "\u623b\u308b");
        int kind = purchaseKind;
        String message;
        if (kind == 0) {
            message = "\u30b9\u30c8\u30fc\u30ea\u30fc\u89e3\u653e\u3092\u8cfc\u5165\u3057\u307e\u3059\u304b\uff1f";
            showConfirm(message, confirmChoice);
        } else if (kind == 1) {
            message = "\u935b\u932c\u306e\u5b9d\u73e0\u5165\u624b\u3092\u8cfc\u5165\u3057\u307e\u3059\u304b\uff1f\n\n\u8cfc\u5165\u3059\u308b\u3068\u3001\u6700\u521d\u306e\u6751\u306e\u6559\u4f1a\u5730\u4e0b\u306b\u3044\u308b\n\u4eba\u7269\u304b\u3089\u300c\u935b\u932c\u306e\u5b9d\u73e0\u300d\u3092\u53d7\u3051\u53d6\u308c\u307e\u3059\u3002\n\u300c\u935b\u932c\u306e\u5b9d\u73e0\u300d\u306f\u53d6\u5f97\u7d4c\u9a13\u5024\u30fb\u91d1\u30fb\n\uff84\uff9e\uff9b\uff6f\uff8c\uff9f\u7387\u304c3\u500d\u306b\u306a\u308b\u52b9\u679c\u304c\u3042\u308a\u307e\u3059\u3002\n\n\u305f\u3060\u3057\u3001\u305d\u308c\u3092\u524d\u63d0\u306b\u3057\u305f\u30d0\u30e9\u30f3\u30b9\u8abf\u6574\n\u306f\u3057\u3066\u304a\u3089\u305a\u3001\u30af\u30ea\u30a2\u5f8c\u306b\u3082\u7121\u6599\u5165\u624b\u304c\n\u53ef\u80fd\u306a\u306e\u3067\u3001\u6642\u9593\u304c\u306a\u3044\u65b9\u3084\u5727\u5012\u7684\u5f37\u3055\n\u3067\u9b54\u7269\u306b\u512a\u8d8a\u611f\u3092\u611f\u3058\u306a\u304c\u3089\u30af\u30ea\u30a2\u3057\u305f\n\u3044\u65b9\u4ee5\u5916\u306f\u5fc5\u8981\u3042\u308a\u307e\u305b\u3093\u3002";
            showConfirm(message, confirmChoice);
        }
        dialogState = -1;
    }

    /**
     * The temporary change is undone only if calcValue returns normally. The apply, calculate and
     * restore order must be kept so the member's state is the same afterwards.
     */
    private int calcWithTemporary(int member, int item) {
        resetSlot(member, item);
        int value = calcValue(member);
        clearSlot2(member);
        return value;
    }

    // Grid cells are 22 pixels wide and high.
    private int pointerCellIndex() {
        int width = gridWidth;
        int columns = width / 22;
        int column = pointerXs[0] / 22;
        // A partial last column still counts when computing the row stride. Width 240 gives 10
        // full columns plus 1, so first-pointer (50, 30) maps to row 1, column 2, which is cell
        // 13. Only the first pointer is used.
        return pointerYs[0] / 22 * (width % 22 != 0 ? columns + 1 : columns) + column;
    }

    /**
     * Linear scan that returns column 2 of the first row whose column 0 matches. It returns -1
     * when no row matches, which cannot be told apart from a stored -1.
     */
    private int lookupValue(int key) {
        int row = 0;
        while (true) {
            int[][] table = this.lookupTable;
            if (row >= table.length) {
                return -1;
            }
            int[] entry = table[row];
            if (key == entry[0]) {
                return entry[2];
            }
            row++;
        }
    }

    private String orientationLabel(int mode) {
        // Modes 1, 2 and 6 have their own labels; every other mode falls back to the default
        // label.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 6) {
                    return "\u753b\u9762\n\u56de\u8ee2";
                }
                return " \u5411\u304d\n(\u81ea\u52d5)";
            }
            return "\u5411\u304d\n(\u7e26)";
        }
        return "\u5411\u304d\n(\u6a2a)";
    }

    private int selectedValue() {
        return useAlternate ? alternateValue : normalValue;
    }

    private int calcBonus(int member, int slot) {
        // The level comes from the upper 16 bits of stat entry 3 (arithmetic shift).
        return levelStat(slot, memberStats[member][3] >> 16, 3) + statBonus(slot);
    }
}
