package jp.ralrerel.yushat1;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {

    private int innPrice;
    private int revivePrice;
    /**
     * 0 means a single item, 1 or more is a chosen count. Shop code keeps it within the room left
     * under 99.
     */
    private int quantity;
    private int layoutColumn;
    private int actorIndex;        // 4 はふくろ
    public int coins;
    private int equipTarget;
    private int animStep;
    private int casterIndex;
    private int rowCount;
    private int buyerIndex;
    private int reviveTarget;
    private boolean isRunning;
    private int partyFacing;
    private int jobMemberIndex;
    private boolean autoRun;
    /**
     * Current 5-per-page page on the job list (screen 36).
     */
    private int jobPage;
    private int newJob;
    private boolean paused;
    private int menuIndex;
    private int colorMode;
    private String newJobName;
    private boolean soundLoaded;
    private int exitState;
    private int requiredItem;
    private int frameCount;
    private int jobFee;
    private boolean touchActive;
    private int touchX;
    private boolean jobChanging;
    private boolean jobUnlocked;
    private boolean messageVisible;
    /**
     * Number of members picked so far for newOrder.
     */
    private int orderCount;
    /**
     * True when screens 9 and 10 should unequip the item, false when they should equip it. It is
     * set by case 5.
     */
    private boolean alwaysShow;
    private int messageLine;
    private boolean allClosed;
    private boolean scrolling;
    /**
     * Index of the last 9-per-page page on screen 14.
     */
    private int dialogHeight;
    private int subCursor;
    /**
     * Current page on screen 14, within 0..dialogHeight.
     */
    private int battleRound;
    /**
     * Current depth of the actionCodes/commandArgs menu stack. Index 0 is the root screen.
     */
    private int menuIndex4;
    private boolean waitingKey;
    private byte keyState;
    /**
     * Largest menuIndex4 seen. It is set at the end of handleCommand.
     */
    private int deepestMenu;
    private long lastFrameTime;
    private int bgmIndex;
    private boolean fastMode;
    private int cellHeight;
    private int itemCount2;
    private boolean dirty6;
    private int zoomPercent;
    private int cursorY3;
    private int currentActor2;
    private int defaultValue;
    private int attribute;
    private int cameraX;
    private boolean castFromItem;
    private int bossBattleSpeed;
    private Sprite windowSprite;
    /**
     * Current page of a 10-per-page item list, within 0..enemyTurns.
     */
    private int pageOffset;
    /**
     * Index of the last 10-per-page page: (itemCount2 - 1) / 10.
     */
    private int enemyTurns;
    private int baseDamage2;
    private int hotIndex;
    private int frameH;
    private Sprite fontSprite;
    /**
     * Total for the current buy, or the unit price for the current sale.
     */
    private int tradePrice;
    private int walkStep;
    private boolean mapLoaded;
    private Sprite mapSprite;
    private boolean eventRunning;
    private Sprite charSprite;
    private int fadeTimer;
    private String eventName;
    private int menuIndex2;
    private Sprite enemySprite;
    private int scrollY;
    private boolean showDetail;
    private String mapName;
    private long playTime;
    private boolean surfaceReady;
    private Sprite effectImage;
    private int countM3;
    private boolean flagMa;
    private Sprite iconSprite;
    private int spellIndex;
    private boolean flagNa;
    private int spellId;
    private boolean flagOa;
    private Sprite cursorSprite;
    private int bonusPoints2;
    private String saveName;
    private byte mode2;
    private int currentStage;
    /**
     * Equipment slot chosen in the shop, 0..11. Value 1 is the left hand.
     */
    private int enemyCount3;
    private boolean flagRa;
    private int encounterSteps;
    private int encounterRate;
    private boolean inBattle;
    private int shopPage;
    private boolean inDungeon;
    private int floor;
    private boolean flagSa;
    private long startTime;
    /**
     * When true, the shop prices and pays with item 29 instead of gold in counters[0].
     */
    private boolean battleWon;
    private boolean cancelled;
    /**
     * True while the shop is choosing a count. It is set by the first confirm on a non-equipment
     * item.
     */
    private boolean quantityMode;
    private boolean flagUa;
    private boolean isFinished;
    private boolean flagVa;
    /**
     * True once the hand was picked with key 6, so cursor moves keep it.
     */
    private boolean handChosen;
    private int statusPage;
    public int gameMode;
    /**
     * -1 means no job preview. Otherwise it holds a job in 0..14.
     */
    private int previewJob;
    private boolean unsaved;
    private int listIndex;
    private boolean flagZ4;
    private boolean flagZa;

    /*==========================================================
        配列・キャッシュ領域
    =========================================================*/
    private Sprite[] sprites2 = new Sprite[2];
    private int currentBgm = -1;
    private int lastIndex = -1;
    // X,Y座標のキャッシュ
    private int[] partyX = new int[5];
    private int[] partyY = new int[5];
    private int messageSpeed;
    private int[] tileList;
    private int[] counters;        // [0] は所持金
    private int[][] unitStats;
    private long[][] saveSlots;
    private int[] orderMembers;
    private int[] newOrder;
    private int[][] unitSlots;
    private int[] itemFlags;
    private int[] actionCodes;
    private int[] commandArgs;
    private int[] flagValues;
    final String[] labels3;
    final int[][] itemSlots;
    private String[] logLines;
    private Thread gameThread;
    private boolean[] eventFlags;
    private long[] timers;
    private StringBuffer messageBuffer;
    private boolean[] treasureFlags;
    private int[] enemyIds;
    private int[] enemyHp;
    private long[] recordValueTimes;
    private int phase2;

    /*---------------------------------------------------------
        メニューのキー処理
        ---------------------------------------------------------*/
    private void handleCommand(int ch) {
        // actionCodes and commandArgs are parallel stacks indexed by menuIndex4. They hold each
        // level's screen number and cursor.
        int screen = actionCodes[menuIndex4];
        int maxIndex;

        /* 画面ごとの選択肢の上限と、左右キー等の処理 */
        switch (screen) {
            case 3: {
                maxIndex = windowLabels[screen].length - 1;
                int member = commandArgs[menuIndex4];
                // The bag (4) has no status pages, so only the generic keys apply to it.
                if (member == 4) break;
                switch (ch) {
                    case 1:
                        previewJob = -1;
                        // On the status screen, confirm and right step the page 0..9 and wrap.
                        // Left wraps 0 to 9 and is not treated as cancel.
                        statusPage = (statusPage < 9) ? statusPage + 1 : 0;
                        return;
                    case 15:
                        if (statusPage == 3 || statusPage == 4) {
                            int job = unitStats[member][54];
                            // The first press shows the member's own job when it is visible and
                            // nonzero. Otherwise stepping starts from 0, so job 1 is tried first.
                            if (previewJob == -1) {
                                if (!isHiddenJob(job) && job != 0) {
                                    previewJob = job;
                                    return;
                                }
                                if (isHiddenJob(job) || job == 0) {
                                    previewJob = 0;
                                }
                            }
                            // This steps to the next job in 0..14, wrapping 14 to 0, and skips
                            // unavailable or hidden ones. At least one job must pass, or the loop
                            // never ends.
                            do {
                                if (++previewJob >= 15) previewJob = 0;
                            } while (!isJobAvailable(previewJob, -1) || isHiddenJob(previewJob));
                        }
                        return;
                    case 4:
                        previewJob = -1;
                        statusPage = (statusPage <= 0) ? 9 : statusPage - 1;
                        return;
                    case 5:
                        previewJob = -1;
                        statusPage = (statusPage < 9) ? statusPage + 1 : 0;
                        return;
                }
                break;
            }

            case 4:
                // Cancel first clears subCursor and stays on the screen. Only a cancel with
                // subCursor 0 reaches the general cancel below.
                if (ch == 7 && subCursor != 0) {
                    subCursor = 0;
                    return;
                }
                // 以下は 26 と同じページ処理
            case 26:
                maxIndex = itemCount2 - 1;
                hotIndex = maxIndex;
                if (actorIndex == 4) {
                    if (maxIndex >= 9) maxIndex = 9;
                    hotIndex = maxIndex;
                    if (pageOffset == enemyTurns) {
                        // The bag shows 10 per page. For example, 23 items give enemyTurns 2.
                        // Pages 0 and 1 allow cursor 0..9, and page 2 allows 0..2.
                        maxIndex = (itemCount2 - 1) % 10;
                        hotIndex = maxIndex;
                    }
                    if (enemyTurns > 0) {
                        switch (ch) {
                            case 4:
                                // Page changes wrap over 0..enemyTurns and reset the cursor to 0.
                                pageOffset = (pageOffset > 0) ? pageOffset - 1 : enemyTurns;
                                commandArgs[menuIndex4] = 0;
                                return;
                            case 5:
                                pageOffset = (pageOffset >= enemyTurns) ? 0 : pageOffset + 1;
                                commandArgs[menuIndex4] = 0;
                                return;
                            case 9:
                                // Keys 9 and 11 jump to the first or last page and keep the
                                // cursor.
                                pageOffset = 0;
                                return;
                            case 11:
                                pageOffset = enemyTurns;
                                return;
                        }
                    }
                }
                break;

            case 5:
                // Without the extra option and the left-hand entry, only three choices are listed;
                // see the option shift in case 5 of confirm.
                if (!hasExtraOption(attribute) && !canEquipLeft(actorIndex, attribute)) {
                    maxIndex = 2;
                } else {
                    maxIndex = 3;
                }
                break;

            case 7:
            case 21:
                maxIndex = 4;
                break;

            /* 個数の指定 */
            case 11:
            case 30:
                maxIndex = windowLabels[screen].length - 1;
                // The count picker is active only while quantity >= 1. Zero means a single item.
                if (quantity >= 1) {
                    switch (ch) {
                        case 4:
                            quantity = (quantity <= 1)
                                    ? (itemFlags[pageOffset * 10 + cursorY3] & 0xff000) >> 12
                                    : quantity - 1;
                            return;
                        case 5:
                            // Right at the full stack count wraps back to 1, so the chosen count
                            // always stays in 1..stack size.
                            quantity = (quantity < (itemFlags[pageOffset * 10 + cursorY3] & 0xff000) >> 12)
                                    ? quantity + 1 : 1;
                            return;
                    }
                }
                break;

            case 36:
                maxIndex = countJobsOnPage(jobPage, jobMemberIndex) - 1;
                switch (ch) {
                    case 4:
                        // Left from page 0 wraps to the last page. For example, 12 flagged jobs
                        // give (12 - 1) / 5 = 2, i.e. three pages. Page changes reset the cursor.
                        jobPage = (jobPage <= 0) ? (countFlaggedItems(jobMemberIndex) - 1) / 5 : jobPage - 1;
                        commandArgs[menuIndex4] = 0;
                        return;
                    case 5:
                        jobPage = (jobPage >= (countFlaggedItems(jobMemberIndex) - 1) / 5) ? 0 : jobPage + 1;
                        commandArgs[menuIndex4] = 0;
                        return;
                    case 6:
                        colorMode = (colorMode < 1) ? colorMode + 1 : 0;
                        return;
                }
                break;

            case 38:
                maxIndex = windowLabels[screen].length - 1;
                switch (ch) {
                    case 2:
                    case 3:
                        if (commandArgs[menuIndex4] == 1) phase2 = 17;
                        break;
                    case 4:
                        if (commandArgs[menuIndex4] == 1) mode2 = (byte) ((mode2 <= 0) ? 2 : mode2 - 1);
                        break;
                    case 5:
                        if (commandArgs[menuIndex4] == 1) mode2 = (byte) ((mode2 >= 2) ? 0 : mode2 + 1);
                        break;
                    case 8:
                        updateLogScroll();
                        phase2 = 21;
                        break;
                    case 18:
                        flagZ4 = !flagZ4;
                        break;
                }
                break;

            case 43:
            case 47:
            case 49:
                runCommandStack(ch);
                return;

            case 12:
                maxIndex = countM3 - 1;
                break;

            /* 店（買う） */
            case 25: {
                maxIndex = getShopItemCount() - 1;
                int item = getEnabledIds()[commandArgs[menuIndex4]];
                attribute = item;
                if (quantityMode) {
                    int room = 99 - totalWidth(item);
                    int limit = mapBlockType(attribute & 0xfff, currentStage, room);
                    if (battleWon) {
                        // In gem mode, payment is taken from item 29 (see consumeItem(29, ...)),
                        // so the limit is gems divided by unit price. For example, 25 gems at
                        // price 4 gives 6. The price must not be 0, because integer division by
                        // zero throws.
                        if (limit >= totalWidth(29) / tileKind(attribute, -1)) {
                            limit = totalWidth(29) / tileKind(attribute, -1);
                        }
                    } else if (limit >= counters[0] / getCellFlag(attribute)) {
                        limit = counters[0] / getCellFlag(attribute);
                    }
                    // The limit is kept at least 1 so the quantity cycle always has a value.
                    // Affordability is checked again on confirm, which refuses when tradePrice
                    // exceeds the funds.
                    if (limit <= 1) limit = 1;
                    switch (ch) {
                        case 2:
                        case 3:
                            // Up and down are ignored while the count is being chosen, so the
                            // highlighted item cannot change under the picker.
                            return;
                        case 4:
                            // At 99 held, the count is not changed.
                            if (99 <= totalWidth(attribute)) return;
                            quantity = (quantity > 1) ? quantity - 1 : limit;
                            return;
                        case 5:
                            if (99 <= totalWidth(attribute)) return;
                            quantity = (quantity < limit) ? quantity + 1 : 1;
                            return;
                        case 7:
                            // Cancel leaves the count picker but stays on the shop screen.
                            quantity = 1;
                            quantityMode = false;
                            return;
                    }
                    break;
                }
                switch (ch) {
                    case 4:
                        shopPage = (shopPage <= 0) ? getShopPageMax() : shopPage - 1;
                        commandArgs[menuIndex4] = 0;
                        attribute = getEnabledIds()[commandArgs[menuIndex4]];
                        // After a page change, the slot follows the first item on the new page,
                        // and allClosed reflects the highlighted one.
                        enemyCount3 = getSlotType(getEnabledIds()[0]);
                        allClosed = isTargetKind(attribute);
                        return;
                    case 5:
                        shopPage = (shopPage >= getShopPageMax()) ? 0 : shopPage + 1;
                        commandArgs[menuIndex4] = 0;
                        attribute = getEnabledIds()[commandArgs[menuIndex4]];
                        enemyCount3 = getSlotType(getEnabledIds()[0]);
                        allClosed = isTargetKind(attribute);
                        return;
                    case 6:
                        if (!isTargetKind(item)) break;
                        do {
                            // Slot values cycle 0..11 and skip blocked ones. Value 1 is treated
                            // later as the left hand (see cases 27 and 29).
                            enemyCount3 = (enemyCount3 >= 11) ? 0 : enemyCount3 + 1;
                        } while (isSlotBlocked(attribute));
                        handChosen = true;
                        return;
                    case 7:
                        handChosen = false;
                        // If the hand was changed, the first cancel only restores the item's own
                        // slot. A second cancel leaves the screen.
                        if (enemyCount3 != getSlotType(item)) {
                            enemyCount3 = getSlotType(attribute);
                            return;
                        }
                        break;
                }
                break;
            }

            case 50:
                if (ch == 4) {
                    // cameraX wraps over 0..counters[5] inclusive, which is counters[5] + 1
                    // values.
                    cameraX = (cameraX <= 0) ? counters[5] : cameraX - 1;
                    return;
                }
                if (ch == 5) {
                    cameraX = (cameraX < counters[5]) ? cameraX + 1 : 0;
                    return;
                }
                maxIndex = 0;
                break;

            case 14:
                // Entries are shown 9 per page. The last page holds (count - 1) % 9 + 1 entries.
                // For example, 20 members give dialogHeight 2 and a last-page maxIndex of 1.
                maxIndex = ((countPartyMembers() < 9) ? countPartyMembers() : 9) - 1;
                if (battleRound == dialogHeight) maxIndex = (countPartyMembers() - 1) % 9;
                if (dialogHeight > 0) {
                    switch (ch) {
                        case 4:
                            battleRound = (battleRound > 0) ? battleRound - 1 : dialogHeight;
                            commandArgs[menuIndex4] = 0;
                            return;
                        case 5:
                            battleRound = (battleRound >= dialogHeight) ? 0 : battleRound + 1;
                            commandArgs[menuIndex4] = 0;
                            return;
                    }
                }
                break;

            case 15:
                maxIndex = 8;
                break;

            case 16:
                if (ch == 4) {
                    fadeTimer = ((fadeTimer <= 0) ? getMaxPage() : fadeTimer) - 1;
                    return;
                }
                if (ch == 5) {
                    fadeTimer = (fadeTimer < getMaxPage() - 1) ? fadeTimer + 1 : 0;
                    return;
                }
                maxIndex = 0;
                break;

            case 17:
                if (ch == 4) {
                    menuIndex2 = ((menuIndex2 <= 0) ? getPageCount2() : menuIndex2) - 1;
                    return;
                }
                if (ch == 5) {
                    menuIndex2 = (menuIndex2 < getPageCount2() - 1) ? menuIndex2 + 1 : 0;
                    return;
                }
                if (ch == 6) {
                    showDetail = !showDetail;
                    return;
                }
                maxIndex = 0;
                break;

            case 18:
                if (ch == 4) {
                    listIndex = ((listIndex <= 0) ? getListSize() : listIndex) - 1;
                    return;
                }
                if (ch == 5) {
                    listIndex = (listIndex < getListSize() - 1) ? listIndex + 1 : 0;
                    return;
                }
                maxIndex = 0;
                break;

            case 19:
                if (ch == 7 && orderCount != 0) {
                    orderCount--;
                    return;
                }
                maxIndex = 3;
                break;

            case 20:
                maxIndex = 10;
                break;

            case 44:
                maxIndex = (countM3 = countMatches(currentActor2, bonusPoints2)) - 1;
                if (hasMultipleHits(casterIndex) && (ch == 4 || ch == 5)) {
                    if (ch == 4) {
                        do {
                            // Categories cycle 0..5 and skip empty ones. At least one category
                            // must be non-empty, or the loop never ends.
                            bonusPoints2 = (bonusPoints2 <= 0) ? 5 : bonusPoints2 - 1;
                        } while (countMatches(currentActor2, bonusPoints2) == 0);
                    } else {
                        do {
                            bonusPoints2 = (bonusPoints2 >= 5) ? 0 : bonusPoints2 + 1;
                        } while (countMatches(currentActor2, bonusPoints2) == 0);
                    }
                    commandArgs[menuIndex4] = 0;
                    // The chosen category is stored in column 49 and column 50 is reset to 0.
                    unitStats[currentActor2][49] = bonusPoints2;
                    unitStats[currentActor2][50] = 0;
                    return;
                }
                break;

            case 45:
                maxIndex = itemCount2 - 1;
                hotIndex = maxIndex;
                if (maxIndex >= 9) maxIndex = 9;
                hotIndex = maxIndex;
                if (pageOffset == enemyTurns) {
                    // This uses the same 10-per-page rule as the bag on screens 4 and 26. It
                    // applies whoever the holder is, and has no first/last keys.
                    maxIndex = (itemCount2 - 1) % 10;
                    hotIndex = maxIndex;
                }
                if (enemyTurns > 0) {
                    switch (ch) {
                        case 4:
                            pageOffset = (pageOffset > 0) ? pageOffset - 1 : enemyTurns;
                            commandArgs[menuIndex4] = 0;
                            return;
                        case 5:
                            pageOffset = (pageOffset >= enemyTurns) ? 0 : pageOffset + 1;
                            commandArgs[menuIndex4] = 0;
                            return;
                    }
                }
                break;

            default:
                maxIndex = windowLabels[screen].length - 1;
                break;
        }

        /* キーごとの処理 */
        keys:
        switch (ch) {
            /* 上下移動（使えない選択肢は飛ばす） */
            case 2:
            case 3: {
                boolean skip;
                do {
                    if (ch == 2) {
                        commandArgs[menuIndex4] = (commandArgs[menuIndex4] <= 0) ? maxIndex : commandArgs[menuIndex4] - 1;
                    } else {
                        commandArgs[menuIndex4] = (commandArgs[menuIndex4] >= maxIndex) ? 0 : commandArgs[menuIndex4] + 1;
                    }
                    String[] labels = windowLabels[screen];
                    if (labels.length >= 4) {
                        String label = labels[commandArgs[menuIndex4]];
                        // In lists of four or more labels, entries "P2".."P4" are skipped while
                        // counters[5] is below that number. The loop ends only if some entry is
                        // not skipped. Such a label array must have at least maxIndex + 1 entries,
                        // since the cursor indexes it.
                        skip = label.equals("P2") && counters[5] < 2
                                || label.equals("P3") && counters[5] < 3
                                || label.equals("P4") && counters[5] < 4;
                    } else {
                        // In shorter lists, only screen 19 skips rows at or past counters[5], so
                        // the reorder list never offers more rows than counters[5].
                        skip = screen == 19 && commandArgs[menuIndex4] >= counters[5];
                    }
                } while (skip);

                if (actionCodes[menuIndex4] == 25) {
                    attribute = getEnabledIds()[commandArgs[menuIndex4]];
                    quantity = (quantity <= 1) ? 1 : quantity;
                    // Quantity is kept to the room left under 99 held. For example, with 97 held,
                    // 5 becomes 2. With 99 held it becomes 0, and the next line also turns any
                    // negative value into 0.
                    quantity = (quantity < 99 - totalWidth(attribute)) ? quantity : 99 - totalWidth(attribute);
                    quantity = (quantity <= 0) ? 0 : quantity;
                    if (isTargetKind(attribute)) {
                        allClosed = true;
                        quantity = 1;
                        // A hand picked with key 6 survives cursor moves. Otherwise the slot
                        // follows the newly highlighted item.
                        if (!handChosen) enemyCount3 = getSlotType(attribute);
                    } else {
                        allClosed = false;
                    }
                }
                break;
            }

            case 6: {
                if (dirty6) {
                    runCommandStack(ch);
                    break;
                }
                int current = actionCodes[menuIndex4];
                // Sorting is offered only on item lists 4 and 26.
                if (current != 4 && current != 26) {
                    showStatusMessage();
                    break;
                }
                sortByWeight(actorIndex);
                break;
            }

            case 15:
                switch (screen) {
                    case 4:
                        showItemInfo(commandArgs[menuIndex4], true, actorIndex);
                        break;
                    case 5:
                        showItemInfo(cursorY3, true, actorIndex);
                        break;
                    case 7:
                        // On screen 7 the cursor is the receiving member, and cursorY3 is still
                        // the item's slot.
                        showItemInfo(cursorY3, true, commandArgs[menuIndex4]);
                        break;
                }
                break;

            /* 取消 */
            case 4:
            case 7:
                // While isSpecialTile() holds, both left and cancel are ignored. On screens that
                // do not take key 4 above, left acts as cancel.
                if (!isSpecialTile()) {
                    if (!dirty6 || menuIndex4 != 0) {
                        int depth = menuIndex4;
                        if (depth > 0) {
                            // Screens 39..42 are not popped here. stepAnimation(false) handles
                            // them and menuIndex4 is left unchanged.
                            switch (actionCodes[depth]) {
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                    stepAnimation(false);
                                    break;
                                default:
                                    menuIndex4 = depth - 1;
                                    break;
                            }
                            // After a pop, phase2 becomes 17 with dirty6 and 15 otherwise.
                            phase2 = dirty6 ? 17 : 15;
                        } else {
                            // Cancelling at the root closes the menu instead of popping.
                            isFinished = true;
                            showStatusMessage();
                        }
                    } else {
                        runCommandStack(ch);
                    }
                }
                break;

            /* 決定 */
            case 1: {
                // At the root without dirty6, phase2 is set to 15 before the branch runs.
                if (menuIndex4 == 0 && !dirty6) phase2 = 15;
                startAction(0);
                int depth = menuIndex4;

                switch (actionCodes[depth]) {
                    case 0:
                        switch (commandArgs[depth]) {
                            case 0:
                                actionCodes[++menuIndex4] = 1;
                                commandArgs[menuIndex4] = 0;
                                break;
                            case 1:
                                actionCodes[++menuIndex4] = 2;
                                commandArgs[menuIndex4] = 0;
                                break;
                            case 2:
                                actionCodes[++menuIndex4] = 3;
                                commandArgs[menuIndex4] = 0;
                                break;
                            case 3:
                                actionCodes[++menuIndex4] = 15;
                                commandArgs[menuIndex4] = 0;
                                break;
                        }
                        break;

                    /* 道具を見るメンバーの選択 */
                    case 1:
                        itemCount2 = countNonEmpty(commandArgs[depth]);
                        // A member with no items opens nothing.
                        if (itemCount2 == 0) break;
                        enemyTurns = (itemCount2 - 1) / 10;
                        // pageOffset is kept from earlier visits and only clamped to this holder's
                        // last page. For example, a page of 2 with 12 items becomes 1.
                        pageOffset = (pageOffset < enemyTurns) ? pageOffset : enemyTurns;
                        actorIndex = commandArgs[menuIndex4];
                        actionCodes[++menuIndex4] = 4;
                        subCursor = 0;
                        commandArgs[menuIndex4] = 0;
                        break;

                    /* 魔法を使うメンバーの選択 */
                    case 2:
                        countM3 = countSpells(commandArgs[depth]);
                        if (countM3 == 0) break;
                        casterIndex = commandArgs[menuIndex4];
                        if (isIncapacitated(casterIndex)) {
                            showMessage(getSlotName(casterIndex)
                                    + "\u306f\u6b7b\u4ea1\u307e\u305f\u306f\u30de\u30d2\u72b6\u614b\u306a\u306e\u3067\u3001\u9b54\u6cd5\u306f\u4f7f\u3048\u306a\u3044\u3002",
                                    true);
                            refreshMessage();
                            phase2 = 15;
                            break;
                        }
                        commandArgs[++menuIndex4] = 0;
                        actionCodes[menuIndex4] = 12;
                        break;

                    case 3:
                        break;

                    case 4:
                        cursorY3 = commandArgs[depth];
                        attribute = getItemAt(actorIndex, cursorY3);
                        actionCodes[++menuIndex4] = 5;
                        commandArgs[menuIndex4] = 0;
                        break;

                    /* 道具の使い道 */
                    case 5: {
                        int option = commandArgs[depth];
                        // When the left-hand entry is not listed, cursor values 1..3 are shifted
                        // up by one so they still mean hand over, discard and protect. For
                        // example, cursor 1 becomes option 2.
                        if (!canEquipLeft(actorIndex, attribute) && (option == 1 || option == 2 || option == 3)) {
                            option++;
                        }
                        // Incapacitated party members may only hand items over (option 2). The
                        // bag, index 4, is exempt.
                        if (actorIndex != 4 && isIncapacitated(actorIndex) && option != 2) break;

                        switch (option) {
                            case 0:
                                if (!isTargetKind(attribute)) {
                                    if (useSpecialItem(attribute)) break;
                                    if (needsTarget(attribute)) {
                                        actionCodes[++menuIndex4] = 6;
                                        commandArgs[menuIndex4] = 0;
                                        break;
                                    }
                                    switch (attribute) {
                                        case 30:
                                            useWarpItem();
                                            break;
                                        case 31:
                                            useReturnItem();
                                            break;
                                        case 8:
                                            // Item 8 follows the same path as spell 9: a list
                                            // paged by 9 and opened only when there is at least
                                            // one entry.
                                            if (countPartyMembers() > 0) {
                                                dialogHeight = (countPartyMembers() - 1) / 9;
                                                commandArgs[++menuIndex4] = 0;
                                                actionCodes[menuIndex4] = 14;
                                                spellId = 9;
                                                castFromItem = true;
                                            }
                                            break;
                                        case 9:
                                            spellId = 10;
                                            castFromItem = true;
                                            phase2 = 15;
                                            close();
                                            if (phase2 != 12) updatePage(1);
                                            break;
                                        case 10:
                                        case 12:
                                            layoutLines(-1, false, false);
                                            showStatusMessage();
                                            break;
                                        case 11:
                                            spellId = 11;
                                            castFromItem = true;
                                            phase2 = 15;
                                            close();
                                            updatePage(1);
                                            break;
                                        default:
                                            showMessage2(formatTagged(attribute)
                                                    + "\u3092\u4f7f\u3063\u305f\uff01\n\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01",
                                                    true);
                                            refreshMessage();
                                            phase2 = 15;
                                            break;
                                    }
                                    break;
                                }

                                // 装備品
                                if (actorIndex == 4) {
                                    showMessage2("\u3075\u304f\u308d\u304b\u3089\u51fa\u3055\u306a\u3044\u3068\u3001\u88c5\u5099\u51fa\u6765\u306a\u3044\uff01",
                                            true);
                                    refreshMessage();
                                    phase2 = 15;
                                    break;
                                }
                                // Bit 0x10000000 in unitSlots marks an equipped slot, and
                                // 0xefffffff clears that bit so it can be compared with column 37,
                                // the left-hand item. A rank 3 item held only in the left hand is
                                // not offered for removal here, so it can also be equipped in the
                                // right hand.
                                if ((unitSlots[actorIndex][cursorY3] & 0x10000000) != 0
                                        && (getRank(attribute) != 3
                                        || unitStats[actorIndex][37] != (attribute & 0xefffffff))) {
                                    alwaysShow = true;
                                    startDraw();
                                    showMessage2(formatTagged(attribute)
                                            + "\u3092\u306f\u305a\u3057\u307e\u3059\u304b\uff1f", false);
                                    drawStatChange(attribute, actorIndex, 224, 216, true, true, false);
                                    consumeRedraw();
                                    actionCodes[++menuIndex4] = 9;
                                    commandArgs[menuIndex4] = 0;
                                    break;
                                }
                                if (hasCardFlag(attribute, actorIndex)) {
                                    alwaysShow = false;
                                    startDraw();
                                    showMessage2(formatTagged(attribute) + "\u3092"
                                            + (canDualWield(unitStats[actorIndex][54]) && getRank(attribute) == 3
                                            ? "\u53f3\u624b\u306b" : "")
                                            + "\u88c5\u5099\u3057\u307e\u3059\u304b\uff1f", false);
                                    drawEquipPreview(attribute, actorIndex, false);
                                    consumeRedraw();
                                    actionCodes[++menuIndex4] = 9;
                                    commandArgs[menuIndex4] = 0;
                                    break;
                                }
                                showMessage2(formatTagged(attribute) + "\u306f\u88c5\u5099\u51fa\u6765\u306a\u3044\uff01", true);
                                refreshMessage();
                                phase2 = 15;
                                break;

                            // 左手
                            case 1:
                                if ((unitSlots[actorIndex][cursorY3] & 0x10000000) != 0
                                        && unitStats[actorIndex][37] == (attribute & 0xefffffff)) {
                                    alwaysShow = true;
                                    startDraw();
                                    showMessage2(formatTagged(attribute)
                                            + "\u3092\u306f\u305a\u3057\u307e\u3059\u304b\uff1f", false);
                                    drawStatChange(attribute, actorIndex, 224, 216, true, true, true);
                                    consumeRedraw();
                                    actionCodes[++menuIndex4] = 10;
                                    commandArgs[menuIndex4] = 0;
                                    break;
                                }
                                if (hasCardFlag(attribute, actorIndex)) {
                                    alwaysShow = false;
                                    startDraw();
                                    showMessage2(formatTagged(attribute)
                                            + "\u3092\u5de6\u624b\u306b\u88c5\u5099\u3057\u307e\u3059\u304b\uff1f", false);
                                    drawEquipPreview(attribute, actorIndex, true);
                                    consumeRedraw();
                                    actionCodes[++menuIndex4] = 10;
                                    commandArgs[menuIndex4] = 0;
                                    break;
                                }
                                showMessage2(formatTagged(attribute) + "\u306f\u88c5\u5099\u51fa\u6765\u306a\u3044\uff01", true);
                                refreshMessage();
                                phase2 = 15;
                                break;

                            // 渡す
                            case 2:
                                if (!canHandOver(attribute)) {
                                    showMessage2("\u305d\u306e\u30a2\u30a4\u30c6\u30e0\u306f\u3075\u304f\u308d\u304b\u3089\u76f4\u63a5\u4f7f\u7528\u3057\u307e\u3059\uff01",
                                            true);
                                    refreshMessage();
                                    phase2 = 15;
                                    break;
                                }
                                if (!confirmHandOver(attribute, actorIndex)) {
                                    refreshMessage();
                                    phase2 = 15;
                                    break;
                                }
                                actionCodes[++menuIndex4] = 7;
                                commandArgs[menuIndex4] = 0;
                                break;

                            // 捨てる
                            case 3:
                                if (isDiscardable(attribute)) {
                                    // The rule is the same as in selling: a bag stack of 2 or more
                                    // gets a count picker starting at 1, anything else is removed
                                    // once.
                                    if (actorIndex == 4 && (itemFlags[pageOffset * 10 + cursorY3] & 0xff000) >> 12 >= 2) {
                                        quantity = 1;
                                    } else {
                                        quantity = 0;
                                    }
                                    showMessage2("\u672c\u5f53\u306b\u3001" + formatTagged(attribute)
                                            + "\u3092\u6368\u3066\u307e\u3059\u304b\uff1f", true);
                                    actionCodes[++menuIndex4] = 11;
                                    // The new screen opens with the cursor on entry 1, which
                                    // screen 11 treats as "no". A stray confirm therefore discards
                                    // nothing.
                                    commandArgs[menuIndex4] = 1;
                                    break;
                                }
                                showMessage2("\u305d\u308c\u3092\u6368\u3066\u308b\u3053\u3068\u306f\u51fa\u6765\u306a\u3044\uff01", true);
                                refreshMessage();
                                phase2 = 15;
                                break;

                            // 保護
                            case 4:
                                if ((attribute & 0x20000000) != 0) {
                                    setItemProtected(actorIndex, cursorY3, false);
                                    // The local copy is kept in step with the stored protection
                                    // bit (0x20000000) before the name is formatted.
                                    attribute &= 0xdfffffff;
                                    showMessage2(formatTagged(attribute)
                                            + "\u306e\u4fdd\u8b77\u3092\u89e3\u9664\u3057\u307e\u3057\u305f\u3002\n\u73fe\u5728\u3001"
                                            + countProtectedItems()
                                            + "\u500b\u306e\u30a2\u30a4\u30c6\u30e0\u3092\u4fdd\u8b77\u4e2d\u3067\u3059\u3002", true);
                                    refreshMessage();
                                    // This pops only the usage menu, returning to the item list.
                                    menuIndex4 -= 1;
                                    phase2 = 15;
                                    break;
                                }
                                // Protecting is refused once countProtectedItems reaches
                                // getProtectLimit.
                                if (countProtectedItems() < getProtectLimit()) {
                                    setItemProtected(actorIndex, cursorY3, true);
                                    attribute |= 0x20000000;
                                    showMessage2(formatTagged(attribute)
                                            + "\u3092\u4fdd\u8b77\u3057\u307e\u3057\u305f\u3002\n\u73fe\u5728\u3001"
                                            + countProtectedItems()
                                            + "\u500b\u306e\u30a2\u30a4\u30c6\u30e0\u3092\u4fdd\u8b77\u4e2d\u3067\u3059\u3002", true);
                                    refreshMessage();
                                    menuIndex4 -= 1;
                                    phase2 = 15;
                                    break;
                                }
                                showMessage2("\u3053\u308c\u4ee5\u4e0a\u4fdd\u8b77\u51fa\u6765\u306a\u3044\uff01", true);
                                refreshMessage();
                                phase2 = 15;
                                break;
                        }
                        break;
                    }

                    case 6:
                        if (layoutLines(commandArgs[depth], true, true)) updatePage(2);
                        if (phase2 == 12) break;
                        phase2 = 15;
                        break;

                    /* 道具を渡す相手 */
                    case 7: {
                        int target = commandArgs[depth];
                        // Handing an item to its own holder does nothing.
                        if (actorIndex == target) break;
                        // Party members hold at most 10 items. The bag has no limit here.
                        if (target != 4 && countNonEmpty(target) == 10) {
                            showMessage2(getSlotName(target) + "\u306f\u3053\u308c\u4ee5\u4e0a\u6301\u3066\u306a\u3044\u3002", true);
                            refreshMessage();
                            break;
                        }
                        if (target == 4) {
                            showMessage2(getSlotName(actorIndex) + "\u306f\u3001" + getSlotName(target) + "\u306b"
                                    + formatTagged(attribute) + "\u3092\u5165\u308c\u305f\u3002", true);
                        } else if (actorIndex == 4) {
                            showMessage2(getSlotName(target) + "\u306f\u3001\u3075\u304f\u308d\u304b\u3089"
                                    + formatTagged(attribute) + "\u3092\u53d6\u308a\u51fa\u3057\u305f\u3002", true);
                        } else {
                            showMessage2(getSlotName(actorIndex) + "\u306f\u3001" + getSlotName(target) + "\u306b"
                                    + formatTagged(attribute) + "\u3092\u6e21\u3057\u305f\u3002", true);
                        }
                        refreshMessage();
                        // attribute was read before removal, so the queued copy and the messages
                        // still name the item. applyUnitEffects runs after removal so it sees the
                        // new inventory.
                        queueCommand(target, attribute);
                        removeUnit(actorIndex, cursorY3);
                        if (applyUnitEffects(actorIndex)) {
                            showMessage2("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                    true);
                            refreshMessage();
                        }
                        // Only party members (0..3) are offered equipping. The bag never is.
                        if (target < 4 && hasCardFlag(attribute, target)) {
                            equipTarget = target;
                            showMessage2("\uff0a\u88c5\u5099\u3057\u3066\u304a\u304d\u307e\u3059\u304b\uff1f", true);
                            commandArgs[++menuIndex4] = 0;
                            actionCodes[menuIndex4] = 8;
                            // This return skips both the money cap and the deepestMenu update at
                            // the end of the method. The same is true of every early return in
                            // this method.
                            return;
                        }
                        updatePage(2);
                        phase2 = 15;
                        break;
                    }

                    /* 渡した後、装備するか選択 */
                    case 8:
                        if (commandArgs[depth] == 0) {
                            // The item just received is assumed to be in the target's last
                            // non-empty slot (count minus one). So queueCommand in case 7 must
                            // append at the end, or a different item would be equipped.
                            equipItem(equipTarget, countNonEmpty(equipTarget) - 1, false);
                            showMessage2("\uff0a\u88c5\u5099\u3057\u3066\u304a\u304d\u307e\u3057\u305f\u3002", true);
                            refreshMessage();
                            if (applyUnitEffects(equipTarget)) {
                                showMessage2("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                        true);
                                refreshMessage();
                            }
                        }
                        updatePage(3);
                        phase2 = 15;
                        break;

                    /* 装備する・はずす */
                    case 9:
                        switch (commandArgs[depth]) {
                            case 0:
                                if (alwaysShow) {
                                    showMessage2(formatTagged(attribute) + "\u3092\u306f\u305a\u3057\u307e\u3057\u305f\u3002", true);
                                    refreshMessage();
                                    clearStatusFlag(actorIndex, getRank(attribute));
                                    if (applyUnitEffects(actorIndex)) {
                                        showMessage2("\uff0a\u4ed6\u306e\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u3082\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                                true);
                                        refreshMessage();
                                    }
                                } else {
                                    showMessage2(formatTagged(attribute) + "\u3092\u88c5\u5099\u3057\u307e\u3057\u305f\u3002", true);
                                    refreshMessage();
                                    equipItem(actorIndex, cursorY3, false);
                                    if (applyUnitEffects(actorIndex)) {
                                        showMessage2("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                                true);
                                        refreshMessage();
                                    }
                                }
                                // Popping two levels skips the usage menu (5) and returns to the
                                // item list (4).
                                menuIndex4 -= 2;
                                phase2 = 15;
                                break;
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    /* 左手に装備する・はずす */
                    case 10:
                        switch (commandArgs[depth]) {
                            case 0:
                                if (alwaysShow) {
                                    showMessage2(formatTagged(attribute) + "\u3092\u306f\u305a\u3057\u307e\u3057\u305f\u3002", true);
                                    refreshMessage();
                                    clearStatusFlag(actorIndex, 5);
                                } else {
                                    showMessage2(formatTagged(attribute) + "\u3092\u88c5\u5099\u3057\u307e\u3057\u305f\u3002", true);
                                    refreshMessage();
                                    equipItem(actorIndex, cursorY3, true);
                                }
                                // Popping two levels returns to the item list, as in case 9.
                                menuIndex4 -= 2;
                                phase2 = 15;
                                break;
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    /* 捨てる */
                    case 11:
                        switch (commandArgs[depth]) {
                            case 0:
                                showMessage2(formatTagged(attribute) + "\u3092\u6368\u3066\u307e\u3057\u305f\u3002", true);
                                refreshMessage();
                                // fastMode is raised only for the removals and is lowered before
                                // the page refresh.
                                fastMode = true;
                                if (quantity >= 1) {
                                    // Every removal targets the same slot cursorY3, so removeUnit
                                    // must reduce the stack in place. A quantity of 0 means a
                                    // single item and removes once.
                                    for (int i = 0; i < quantity; i++)
                                        removeUnit(actorIndex, cursorY3);
                                } else {
                                    removeUnit(actorIndex, cursorY3);
                                }
                                if (applyUnitEffects(actorIndex)) {
                                    showMessage2("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                            true);
                                    refreshMessage();
                                }
                                fastMode = false;
                                updatePage(2);
                                phase2 = 15;
                                break;
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    /* 魔法の選択 */
                    case 12:
                        spellIndex = commandArgs[depth];
                        spellId = getSpellId(casterIndex, spellIndex, true);
                        castFromItem = false;
                        // Spells of target type 1 open the target list (screen 13). Spell 9 opens
                        // the paged list (screen 14) and does nothing when countPartyMembers() is
                        // 0. Any other spell is cast at once.
                        if (getSpellTargetType(spellId) != 1) {
                            if (spellId == 9) {
                                if (countPartyMembers() > 0) {
                                    dialogHeight = (countPartyMembers() - 1) / 9;
                                    commandArgs[++menuIndex4] = 0;
                                    actionCodes[menuIndex4] = 14;
                                }
                                break;
                            }
                            phase2 = 15;
                            close();
                            break;
                        }
                        commandArgs[++menuIndex4] = 0;
                        actionCodes[menuIndex4] = 13;
                        break;

                    case 13:
                        close();
                        menuIndex4 -= 1;
                        phase2 = 15;
                        break;

                    case 14:
                        phase2 = 15;
                        close();
                        // Only item-driven casts refresh the item page, and not when close() left
                        // phase2 at 12.
                        if (castFromItem && phase2 != 12) updatePage(2);
                        break;

                    /* 保存・設定 */
                    case 15:
                        switch (commandArgs[depth]) {
                            case 0:
                                if (isSaveBlocked()) break;
                                showMessage("\u4fdd\u5b58\u4e2d\u2026", true);
                                prepareSave();
                                unsaved = false;
                                // unsaved is cleared before the snapshot is created.
                                createSnapshot();
                                break;
                            case 1:
                                if (isSaveBlocked()) break;
                                showMessage("\u4fdd\u5b58\u4e2d\u2026", true);
                                prepareSave();
                                stopMusic();
                                stopSounds();
                                unsaved = false;
                                // Save and quit: exitState 1 and phase2 0 end the menu after
                                // saving and stopping audio.
                                exitState = 1;
                                phase2 = 0;
                                break;
                            case 2:
                                // Pushes without a commandArgs reset keep whatever cursor was last
                                // left at that depth.
                                actionCodes[++menuIndex4] = 18;
                                break;
                            case 3:
                                actionCodes[++menuIndex4] = 16;
                                break;
                            case 4:
                                actionCodes[++menuIndex4] = 17;
                                break;
                            case 5:
                                commandArgs[++menuIndex4] = 0;
                                actionCodes[menuIndex4] = 19;
                                // Starting a new reorder clears earlier picks.
                                orderCount = 0;
                                break;
                            case 6:
                                updateLogScroll();
                                phase2 = 20;
                                break;
                            case 7:
                                commandArgs[++menuIndex4] = 0;
                                actionCodes[menuIndex4] = 20;
                                break;
                            case 8:
                                commandArgs[++menuIndex4] = 0;
                                actionCodes[menuIndex4] = 21;
                                break;
                        }
                        break;

                    /* 並び替え */
                    case 19:
                        // The order is applied only on the confirm after every member is picked.
                        // For example, with counters[5] = 3, three picks fill newOrder[0..2] and
                        // the fourth confirm applies them.
                        if (orderCount == counters[5]) {
                            applyOrder(newOrder);
                            showStatusMessage();
                            break;
                        }
                        for (int k = 0; k < orderCount; k++) {
                            // 選択済みのメンバーは受け付けない
                            if (newOrder[k] == orderMembers[commandArgs[menuIndex4]]) break keys;
                        }
                        newOrder[orderCount] = orderMembers[commandArgs[menuIndex4]];
                        orderCount++;
                        break;

                    case 20:
                        switch (commandArgs[depth]) {
                            case 0:
                                // The track index cycles 0..5 and currentBgm is restarted right
                                // away.
                                bgmIndex = (bgmIndex >= 5) ? 0 : bgmIndex + 1;
                                stopMusic();
                                playMusicFor(currentBgm);
                                break;
                            case 1:
                                cellHeight = (cellHeight >= 5) ? 0 : cellHeight + 1;
                                lastIndex = -1;
                                startAction(0);
                                break;
                            case 2:
                                // These settings cycle 1..5. A starting value of 0 moves to 1.
                                zoomPercent = (zoomPercent < 5) ? zoomPercent + 1 : 1;
                                break;
                            case 3:
                                defaultValue = (defaultValue < 5) ? defaultValue + 1 : 1;
                                break;
                            case 4:
                                bossBattleSpeed = (bossBattleSpeed < 5) ? bossBattleSpeed + 1 : 1;
                                break;
                            case 5:
                                flagRa = !flagRa;
                                break;
                            case 6:
                                flagMa = !flagMa;
                                break;
                            case 7:
                                flagNa = !flagNa;
                                break;
                            case 8:
                                frameH = (frameH >= 3) ? 0 : frameH + 1;
                                break;
                            case 9:
                                flagVa = !flagVa;
                                break;
                            case 10:
                                flagOa = !flagOa;
                                break;
                        }
                        break;

                    case 21:
                        switch (commandArgs[depth]) {
                            case 0:
                                // baseDamage2 cycles over the indexes of labels3, and this entry
                                // also sets phase2 15.
                                baseDamage2 = (baseDamage2 >= labels3.length - 1) ? 0 : baseDamage2 + 1;
                                phase2 = 15;
                                break;
                            case 1:
                                flagSa = !flagSa;
                                break;
                            case 2:
                                cancelled = !cancelled;
                                break;
                            case 3:
                                flagUa = !flagUa;
                                break;
                            case 4:
                                flagZa = true;
                                break;
                        }
                        break;

                    /* 店 */
                    case 22:
                        switch (commandArgs[depth]) {
                            case 0:
                                quantity = 1;
                                showMessage(battleWon
                                        ? "\u5b9d\u77f3\u3092\u4f55\u3068\u4ea4\u63db\u3044\u305f\u3057\u307e\u3059\u304b\uff1f"
                                        : "\u4f55\u3092\u304a\u8cb7\u3044\u4e0a\u3052\u306b\u306a\u308a\u307e\u3059\u304b\uff1f",
                                        true);
                                refreshMessage();
                                commandArgs[++menuIndex4] = 0;
                                actionCodes[menuIndex4] = 25;
                                // For shop type 2, quantity is capped at once by the room left for
                                // the first item. It drops to 0 when that stack is full.
                                if (getShopType(currentStage) == 2) {
                                    int first = getEnabledIds()[0];
                                    quantity = (quantity < 99 - totalWidth(first)) ? quantity : 99 - totalWidth(first);
                                    quantity = (quantity <= 0) ? 0 : quantity;
                                }
                                break;
                            case 1:
                                commandArgs[++menuIndex4] = 0;
                                actionCodes[menuIndex4] = 24;
                                break;
                            case 2:
                                showMessage("\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\n\u307e\u305f\u3001\u304a\u8d8a\u3057\u304f\u3060\u3055\u3044\u3002",
                                        true);
                                refreshMessage();
                                showStatusMessage();
                                break;
                        }
                        break;

                    /* 売るメンバーの選択 */
                    case 24:
                        itemCount2 = countNonEmpty(commandArgs[depth]);
                        if (itemCount2 == 0) break;
                        enemyTurns = (itemCount2 - 1) / 10;
                        actorIndex = commandArgs[menuIndex4];
                        commandArgs[++menuIndex4] = 0;
                        actionCodes[menuIndex4] = 26;
                        phase2 = 15;
                        break;

                    /* 買う商品の選択 */
                    case 25:
                        attribute = getEnabledIds()[commandArgs[menuIndex4]];
                        // The total price is tileKind(attribute, unit price) * quantity. For
                        // example, a unit price of 12 at quantity 3 gives 36 if tileKind returns
                        // the unit price unchanged.
                        tradePrice = getCellFlag(attribute);
                        tradePrice = tileKind(attribute, tradePrice) * quantity;
                        if (isSoldOut(currentStage, attribute)) break;
                        // For non-equipment, the first confirm only switches on quantityMode and
                        // buys nothing. The purchase happens on the next confirm, with tradePrice
                        // recomputed from the chosen quantity.
                        if (!quantityMode && !isTargetKind(attribute)) {
                            quantityMode = true;
                            break;
                        }
                        if (battleWon) {
                            // In gem mode, item 29 is the currency, and the quantity 0 check below
                            // is not applied.
                            if (tradePrice > totalWidth(29)) {
                                showMessage("\u305d\u3061\u3089\u306e\u5546\u54c1\u3068\u4ea4\u63db\u3059\u308b\u306b\u306f\u3001\n\u5b9d\u77f3\u304c\u8db3\u308a\u306a\u3044\u3088\u3046\u3067\u3059\u2026",
                                        true);
                                refreshMessage();
                                phase2 = 15;
                                break;
                            }
                        } else {
                            // quantity 0 means no room is left under 99, so nothing is bought.
                            if (quantity == 0) {
                                showMessage("\u304a\u3084\uff1f\u3000\u305d\u306e\u5546\u54c1\u306f\u3001\u305d\u308c\u4ee5\u4e0a\n\u6301\u3066\u306a\u3044\u3088\u3046\u3067\u3059\u3002",
                                        true);
                                refreshMessage();
                                phase2 = 15;
                                break;
                            }
                            if (tradePrice > counters[0]) {
                                showMessage("\u305d\u3061\u3089\u306e\u5546\u54c1\u3092\u8cb7\u3046\u306b\u306f\u3001\n\u304a\u91d1\u304c\u8db3\u308a\u306a\u3044\u3088\u3046\u3067\u3059\u2026",
                                        true);
                                refreshMessage();
                                phase2 = 15;
                                break;
                            }
                        }
                        commandArgs[++menuIndex4] = 0;
                        // Equipment goes to member choice (27). Everything else goes to the bag
                        // through confirmation (28).
                        actionCodes[menuIndex4] = !isTargetKind(attribute) ? 28 : 27;
                        phase2 = 15;
                        break;

                    /* 売る品物の選択 */
                    case 26:
                        cursorY3 = commandArgs[depth];
                        attribute = getItemAt(actorIndex, cursorY3);
                        tradePrice = getSellPrice(attribute);
                        if (!isDiscardable(attribute)) {
                            showMessage("\u7533\u3057\u8a33\u3042\u308a\u307e\u305b\u3093\u3002\u305d\u308c\u3092\u304a\u5f15\u304d\u53d6\u308a\u3059\u308b\u3053\u3068\u306f\u3001\u3067\u304d\u307e\u305b\u3093\u3002",
                                    true);
                            refreshMessage();
                            phase2 = 15;
                            break;
                        }
                        // Bag stacks of 2 or more start the count picker at 1. Anything else uses
                        // 0, which means a single item.
                        if (actorIndex == 4 && (itemFlags[pageOffset * 10 + cursorY3] & 0xff000) >> 12 >= 2) {
                            quantity = 1;
                        } else {
                            quantity = 0;
                        }
                        commandArgs[++menuIndex4] = 0;
                        actionCodes[menuIndex4] = 30;
                        phase2 = 15;
                        break;

                    /* 装備品を渡すメンバーの選択 */
                    case 27:
                        buyerIndex = commandArgs[depth];
                        clearInfo("", "");
                        // A member must have room for every copy. Up to 10 items are allowed, so
                        // the purchase is refused when held >= 10 - (quantity - 1). For example,
                        // quantity 1 refuses at 10 held and quantity 3 refuses at 8 held. The bag
                        // (index 4) is not limited here.
                        if (buyerIndex < 4 && countNonEmpty(buyerIndex) >= 10 - (quantity - 1)) {
                            showMessage("\u304a\u3084\uff1f\u3000" + getSlotName(buyerIndex)
                                    + "\u3055\u3093\u306f\u305d\u3093\u306a\u306b\n\u6301\u3066\u306a\u3044\u3088\u3046\u3067\u3059\u3002", true);
                            refreshMessage();
                            phase2 = 15;
                            break;
                        }
                        if (countFreeSlots() <= 0) {
                            showMessage("\u304a\u3084\uff1f\u3000\u88c5\u5099\u3092\u3044\u3063\u3071\u3044\u6301\u3061\u3059\u304e\u3066\u3044\u308b\u3088\u3046\u3067\u3059\u3002",
                                    true);
                            refreshMessage();
                            phase2 = 15;
                            break;
                        }
                        for (int k = 0; k < quantity; k++) {
                            queueCommand(buyerIndex, attribute);
                        }
                        if (battleWon) {
                            consumeItem(29, tradePrice);
                        } else {
                            counters[0] -= tradePrice;
                        }
                        startAction(10);
                        showMessage("\u304a\u8cb7\u3044\u4e0a\u3052\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002", true);
                        refreshMessage();
                        addLog(getDisplayName(attribute) + "\u3092\u8cb7\u3063\u305f\uff01");
                        if (buyerIndex < 4 && hasCardFlag(attribute, buyerIndex)) {
                            showMessage(enemyCount3 == 1
                                    ? "\uff0a\u5de6\u624b\u306b\u88c5\u5099\u3057\u3066\u304a\u304d\u307e\u3059\u304b\uff1f"
                                    : "\uff0a\u88c5\u5099\u3057\u3066\u304a\u304d\u307e\u3059\u304b\uff1f",
                                    true);
                            commandArgs[++menuIndex4] = 0;
                            actionCodes[menuIndex4] = 29;
                            // This returns early for the equip prompt, so the money cap and
                            // deepestMenu update are skipped, the same as in case 7.
                            return;
                        }
                        // This pops only the member list and returns to the shop item list (25).
                        menuIndex4 -= 1;
                        phase2 = 15;
                        break;

                    /* 装備品以外の購入確認 */
                    case 28:
                        if (commandArgs[depth] == 1) {
                            menuIndex4 = depth - 1;
                            phase2 = 15;
                            break;
                        }
                        buyerIndex = 4;
                        clearInfo("", "");
                        for (int k = 0; k < quantity; k++) {
                            queueCommand(buyerIndex, attribute);
                        }
                        if (battleWon) {
                            consumeItem(29, tradePrice);
                        } else {
                            counters[0] -= tradePrice;
                        }
                        quantityMode = false;
                        quantity = 1;
                        startAction(10);
                        showMessage("\u304a\u8cb7\u3044\u4e0a\u3052\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002", true);
                        refreshMessage();
                        addLog(getDisplayName(attribute) + "\u3092\u8cb7\u3063\u305f\uff01");
                        // After a purchase the quantity resets to 1, then drops to the room left.
                        // When the stack is full it reaches 0, and the next confirm refuses.
                        quantity = (99 - totalWidth(attribute) < quantity) ? 99 - totalWidth(attribute) : quantity;
                        menuIndex4 -= 1;
                        phase2 = 15;
                        break;

                    /* 買った装備品をすぐ装備するか */
                    case 29:
                        if (commandArgs[depth] == 0) {
                            // As in case 8, the bought item is taken to be the buyer's last
                            // non-empty slot. enemyCount3 == 1 equips it in the left hand,
                            // matching the prompt chosen in case 27.
                            equipItem(buyerIndex, countNonEmpty(buyerIndex) - 1, enemyCount3 == 1);
                            showMessage("\uff0a\u88c5\u5099\u3057\u3066\u304a\u304d\u307e\u3057\u305f\u3002", true);
                            refreshMessage();
                            if (applyUnitEffects(buyerIndex)) {
                                showMessage("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u304f\u306a\u3063\u305f\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                        true);
                                refreshMessage();
                            }
                        }
                        // Popping two levels returns from the equip prompt and member list to the
                        // shop item list.
                        menuIndex4 -= 2;
                        phase2 = 15;
                        break;

                    /* 売却の確認 */
                    case 30:
                        switch (commandArgs[depth]) {
                            case 0:
                                clearInfo("", "");
                                menuIndex4--;
                                // quantity 0 (a single item) and 1 both pay one unit. For example,
                                // tradePrice 30 with quantity 4 adds 120 before the 99999 cap
                                // below.
                                counters[0] = counters[0] + tradePrice * (quantity <= 1 ? 1 : quantity);
                                startAction(10);
                                showMessage("\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\n\u78ba\u304b\u306b\u304a\u5f15\u53d6\u308a\u3044\u305f\u3057\u307e\u3057\u305f\u3002",
                                        true);
                                refreshMessage();
                                addLog(getDisplayName(attribute) + "\u3092\u58f2\u3063\u305f\uff01");
                                fastMode = true;
                                if (quantity >= 1) {
                                    for (int k = 0; k < quantity; k++) {
                                        removeUnit(actorIndex, cursorY3);
                                    }
                                } else {
                                    removeUnit(actorIndex, cursorY3);
                                }
                                fastMode = false;
                                updatePage(0);
                                phase2 = 15;
                                break;
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    /* 宿屋 */
                    case 31:
                        switch (commandArgs[depth]) {
                            case 0:
                                // With gold below the price, nothing is charged and the menu
                                // closes.
                                if (counters[0] < innPrice) {
                                    showMessage("\u7533\u3057\u8a33\u3042\u308a\u307e\u305b\u3093\u304c\u3001\n\u304a\u91d1\u304c\u8db3\u308a\u306a\u3044\u3088\u3046\u3067\u3059\u2026",
                                            true);
                                    refreshMessage();
                                    showStatusMessage();
                                    break;
                                }
                                clearInfo("", "");
                                counters[0] -= innPrice;
                                stopSounds();
                                fadeOut(500);
                                loadStage(partyX[0], partyY[0], partyFacing);
                                resetParty();
                                for (int k = 0; k < 4; k++) {
                                    // Members with status 2 in column 47, which the church
                                    // requires for revival, are not healed and keep that status.
                                    if (unitStats[k][47] != 2) {
                                        unitStats[k][12] = getMaxHp(k);
                                        unitStats[k][13] = getMaxMp(k);
                                        unitStats[k][47] = 0;
                                    }
                                }
                                addLog("\u5bbf\u5c4b\u306b\u6cca\u307e\u3063\u305f\uff01");
                                startAction(17);
                                showMessage(getLeaderName() + "\u305f\u3061\u306f\u5168\u5feb\u3057\u305f\u3002", true);
                                waitForMessage();
                                startDraw();
                                drawPartyStatus(236, 82);
                                drawStatusWindow(4, 4, true);
                                consumeRedraw();
                                refreshMessage();
                                showMessage("\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\n\u307e\u305f\u3001\u304a\u8d8a\u3057\u304f\u3060\u3055\u3044\u3002",
                                        true);
                                refreshMessage();
                                showStatusMessage();
                                break;
                            case 1:
                                showMessage("\u308f\u304b\u308a\u307e\u3057\u305f\u2026\n\u304a\u6c17\u3092\u3064\u3051\u3066\u3001\u65c5\u3092\u7d9a\u3051\u3066\u304f\u3060\u3055\u3044\u3002",
                                        true);
                                refreshMessage();
                                showStatusMessage();
                                break;
                            default:
                                showStatusMessage();
                                break;
                        }
                        break;

                    /* 教会 */
                    case 32:
                        switch (commandArgs[depth]) {
                            case 0:
                                commandArgs[++menuIndex4] = 0;
                                phase2 = 15;
                                actionCodes[menuIndex4] = 33;
                                break;
                            case 1:
                                commandArgs[++menuIndex4] = 0;
                                phase2 = 15;
                                actionCodes[menuIndex4] = 35;
                                jobPage = 0;
                                colorMode = 0;
                                break;
                            case 2:
                                showMessage("\u305d\u3046\u3067\u3059\u304b\u2026\n\u304a\u6c17\u3092\u3064\u3051\u3066\u3001\u65c5\u3092\u7d9a\u3051\u3066\u304f\u3060\u3055\u3044\u3002",
                                        true);
                                refreshMessage();
                                showStatusMessage();
                                break;
                        }
                        break;

                    /* 生き返らせるメンバーの選択 */
                    case 33:
                        reviveTarget = commandArgs[depth];
                        // Only members with status 2 in column 47 can be revived. Others get a
                        // message and the menu stays.
                        if (unitStats[reviveTarget][47] != 2) {
                            showMessage("\u304a\u3084\uff1f\u3000" + getSlotName(reviveTarget)
                                    + "\u3055\u3093\u306f\u3001\u751f\u304d\u3066\u304a\u3089\u308c\u308b\u3088\u3046\u3067\u3059\u3002",
                                    true);
                            refreshMessage();
                            phase2 = 15;
                            deepestMenu = 1;
                            break;
                        }
                        // The price is column 14 multiplied by getReviveCost of the same value.
                        // For example, 10 with a cost of 20 gives 200. It is checked against gold
                        // in case 34.
                        revivePrice = unitStats[reviveTarget][14] * getReviveCost(unitStats[reviveTarget][14]);
                        commandArgs[++menuIndex4] = 0;
                        phase2 = 15;
                        actionCodes[menuIndex4] = 34;
                        break;

                    /* 生き返らせるかの確認 */
                    case 34:
                        switch (commandArgs[depth]) {
                            case 0:
                                if (counters[0] < revivePrice) {
                                    showMessage("\u7533\u3057\u8a33\u3042\u308a\u307e\u305b\u3093\u304c\u3001\n\u304a\u91d1\u304c\u8db3\u308a\u306a\u3044\u3088\u3046\u3067\u3059\u2026",
                                            true);
                                    refreshMessage();
                                    menuIndex4 -= 1;
                                    phase2 = 15;
                                    break;
                                }
                                counters[0] -= revivePrice;
                                showMessage("\u308f\u304b\u308a\u307e\u3057\u305f\u3002"
                                        + getSlotName(reviveTarget)
                                        + "\u3092\u3053\u306e\u4e16\u306b\u518d\u3073\u547c\u3073\u623b\u3057\u307e\u3057\u3087\u3046\uff01",
                                        true);
                                waitForMessage();
                                refreshMessage();
                                showMessage("\u304a\u304a\u795e\u3088\uff01\u3000"
                                        + getSlotName(reviveTarget)
                                        + "\u306b\u3082\u3046\u4e00\u5ea6\u3001\u547d\u3092\u4e0e\u3048\u305f\u307e\u3048\u2026 \u30a2\u30fc\u30e1\u30f3\u2026\u2026",
                                        true);
                                waitForMessage();
                                refreshMessage();
                                showMessage("\uff0a" + getSlotName(reviveTarget)
                                        + "\u306f\u751f\u304d\u8fd4\u308a\u307e\u3057\u305f\u3002", true);
                                refreshMessage();
                                unitStats[reviveTarget][47] = 0;
                                unitStats[reviveTarget][12] = getMaxHp(reviveTarget);
                                unitStats[reviveTarget][13] = getMaxMp(reviveTarget);
                                menuIndex4 -= 1;
                                phase2 = 15;
                                break;
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    /* 転職するメンバーの選択 */
                    case 35:
                        jobMemberIndex = commandArgs[depth];
                        commandArgs[++menuIndex4] = 0;
                        phase2 = 15;
                        actionCodes[menuIndex4] = 36;
                        break;

                    /* 転職先の選択 */
                    case 36:
                        // Jobs are listed 5 per page, so the absolute index is page * 5 + cursor.
                        newJob = getJobId(jobPage * 5 + commandArgs[depth], jobMemberIndex);
                        // Nothing has been pushed yet in this branch, so depth still equals
                        // menuIndex4 and both lines index the same cursor.
                        newJobName = getJobName(jobPage * 5 + commandArgs[menuIndex4], jobMemberIndex);
                        jobChanging = false;
                        jobUnlocked = false;
                        if (unitStats[jobMemberIndex][54] != newJob) {
                            jobChanging = true;
                            requiredItem = 23;
                            jobFee = 0;
                            if (!canTakeJob(jobMemberIndex, newJob)) break;
                            if (confirmJobChange(jobMemberIndex, newJob)) {
                                int[] stats = unitStats[jobMemberIndex];
                                // Column 56 is a bitmask of jobs that need no item. For example,
                                // newJob 3 tests mask 8. A member whose current job is 0 also
                                // counts as unlocked, so no item 23 is taken and no item line is
                                // shown.
                                if ((stats[56] & (1 << newJob)) != 0 || stats[54] == 0) {
                                    jobUnlocked = true;
                                } else if (!hasItem(requiredItem)) {
                                    showMessage("\u304a\u3084\uff1f\u3000\u305d\u306e\u8ee2\u8077\u306b\u306f\u3001"
                                            + formatTagged(requiredItem)
                                            + "\u304c\u5fc5\u8981\u3067\u3059\u304c\u3001\u3042\u306a\u305f\u305f\u3061\u306f",
                                            true);
                                    waitForMessage();
                                    refreshMessage();
                                    showMessage(getDisplayName(requiredItem)
                                            + "\u3092\u304a\u6301\u3061\u3067\u306a\u3044\u3088\u3046\u3067\u3059\u3002", true);
                                    refreshMessage();
                                    deepestMenu = 1;
                                    phase2 = 15;
                                    break;
                                }
                                commandArgs[++menuIndex4] = 0;
                                phase2 = 15;
                                actionCodes[menuIndex4] = 37;
                                if (jobChanging) {
                                    String text = getSlotName(jobMemberIndex) + "\u3055\u3093\u3092" + newJobName
                                            + "\u306b\u8ee2\u8077\u3055\u305b\u307e\u3059\u3002";
                                    if (jobFee > 0) {
                                        text = text + "\n\u5bc4\u4ed8\u91d1 " + jobFee
                                                + "G \u304c\u5fc5\u8981\u3068\u306a\u308a\u307e\u3059\u3002";
                                    } else if (!jobUnlocked) {
                                        text = text + "\n" + getDisplayName(requiredItem)
                                                + "\u3092\u4e00\u3064\u9802\u304d\u307e\u3059\u3002";
                                    }
                                    clearInfo("", "");
                                    showMessage(text, true);
                                    waitForMessage();
                                    refreshMessage();
                                }
                                break;
                            }
                        } else {
                            showMessage(getSlotName(jobMemberIndex)
                                    + "\u3055\u3093\u306f\u3001\u65e2\u306b\u305d\u306e\u8077\u696d\u306b\u5c31\u304b\u308c\u3066\u304a\u3089\u308c\u307e\u3059\u3002",
                                    true);
                        }
                        // This shared tail runs for "already in this job" and for a failed
                        // confirmJobChange. canChangeJob failing skips it.
                        refreshMessage();
                        deepestMenu = 1;
                        phase2 = 15;
                        break;

                    /* 転職の確認 */
                    case 37:
                        switch (commandArgs[depth]) {
                            case 0: {
                                String text;
                                if (jobChanging) {
                                    clearInfo("", "");
                                    // Item 23 is taken only when the job was not unlocked,
                                    // matching the text shown in case 36.
                                    if (!jobUnlocked) {
                                        removeItem(requiredItem);
                                    }
                                    showMessage("\u308f\u304b\u308a\u307e\u3057\u305f\u3002"
                                            + getSlotName(jobMemberIndex) + "\u3092" + newJobName
                                            + "\u306e\u8077\u696d\u306b\u8ee2\u8077\u3055\u305b\u307e\u3057\u3087\u3046\uff01",
                                            true);
                                    waitForMessage();
                                    refreshMessage();
                                    showMessage("\u304a\u304a\u795e\u3088\uff01\u3000"
                                            + getSlotName(jobMemberIndex) + "\u304c" + newJobName
                                            + "\u3068\u3057\u3066\u751f\u304d\u308b\u3053\u3068\u3092\u8a31\u3057\u305f\u307e\u3048\u2026\u2026",
                                            true);
                                    waitForMessage();
                                    refreshMessage();
                                    text = "\uff0a" + getSlotName(jobMemberIndex) + "\u306f" + newJobName
                                            + "\u306e\u8077\u696d\u306b\u8ee2\u8077\u3057\u307e\u3057\u305f\u3002";
                                } else {
                                    showMessage("\u308f\u304b\u308a\u307e\u3057\u305f\u3002"
                                            + getSlotName(jobMemberIndex) + "\u3092" + newJobName
                                            + "\u306e\u8077\u696d\u306b\u5c31\u304b\u305b\u307e\u3057\u3087\u3046\uff01",
                                            true);
                                    waitForMessage();
                                    refreshMessage();
                                    showMessage("\u304a\u304a\u795e\u3088\uff01\u3000"
                                            + getSlotName(jobMemberIndex) + "\u3092" + newJobName
                                            + "\u3068\u3057\u3066\u751f\u304d\u308b\u3053\u3068\u3092\u8a31\u3057\u305f\u307e\u3048\u2026\u2026",
                                            true);
                                    waitForMessage();
                                    refreshMessage();
                                    text = "\uff0a" + getSlotName(jobMemberIndex) + "\u306f" + newJobName
                                            + "\u306e\u8077\u696d\u306b\u5c31\u304d\u307e\u3057\u305f\u3002";
                                }
                                showMessage(text, true);
                                refreshMessage();
                                changeJob(jobMemberIndex, newJob);
                                // Status column 47 is reset to 0 on every job change.
                                unitStats[jobMemberIndex][47] = 0;
                                if (applyUnitEffects(jobMemberIndex)) {
                                    showMessage("\uff0a\u88c5\u5099\u51fa\u6765\u306a\u3044\u6b66\u5177\u306f\u3001\u306f\u305a\u3055\u308c\u307e\u3057\u305f\u3002",
                                            true);
                                    refreshMessage();
                                }
                                onJobChanged(jobMemberIndex, newJob);
                                // Popping two levels returns from confirmation and job list to the
                                // member list (35).
                                menuIndex4 -= 2;
                                phase2 = 15;
                                break;
                            }
                            case 1:
                                menuIndex4 = depth - 1;
                                phase2 = 15;
                                break;
                        }
                        break;

                    default:
                        if (dirty6) runCommandStack(ch);
                        break;
                }

                // 所持金の上限
                counters[0] = (counters[0] >= 99999) ? 99999 : counters[0];
                break;
            }

            default:
                if (dirty6) runCommandStack(ch);
                break;
        }

        // deepestMenu only grows here. It records the deepest stack level reached.
        deepestMenu = (menuIndex4 <= deepestMenu) ? deepestMenu : menuIndex4;
    }
}
