package jp.ralrerel.yushat1;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// A SurfaceView that draws the game's screens.
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    static Context appContext;
    private YushaT1 game;
    private int lastMode;
    private int phase;
    private boolean commFailed;
    private int enemyIndex;
    private boolean paused3;
    private boolean clampEnabled;
    private int frameCounter2;
    private boolean alive;
    private boolean alwaysShow;
    private boolean fadeOut;
    private boolean allClosed;
    private boolean blocked;
    private boolean isBattleOver;
    private Sprite activeImage;
    private int menuIndex4;
    private int cursorY2;
    private int avgCount;
    private byte difficultyByte;
    private boolean hovering;
    private int textWidth;
    private boolean hasTitle;
    private boolean hasSubtitle;
    private boolean hasCursor;
    private int enemyCount;
    private int currentActor2;
    private int attribute;
    private int cameraX;
    private int frameH;
    private boolean isLoaded;
    private int rowCount;
    private int fadeLevel;
    private int fadeLevel2;
    private boolean flashing;
    private Sprite currentSprite;
    private boolean isRunning;
    private boolean soundOn;
    private boolean isLocked2;
    private int actionResult2;
    private int blockSize;
    private boolean isMessageShown;
    private Sprite andYDown;
    private Sprite bgImage3;
    private int enemyCount2;
    private int actionIndex;
    private Sprite bitmapSource;
    private Sprite iconImage;
    private int lives;
    private boolean autoPlay;
    private int scrollOffset;
    private boolean dirty8;
    private boolean hasDrop;
    private boolean skipFlash;
    private int enemyIndex2;
    private boolean battleWon;
    private boolean statusShown;
    private float fadeAlpha;
    private Sprite andType21;
    private int tickCount;
    private boolean cancelled;
    private int itemCount5;
    private boolean hasSingle;
    private boolean iconShown;
    private boolean animating3;
    private boolean effectActive;
    private boolean hasMusic;
    private boolean isFinished;
    private boolean scrollLocked;
    private boolean hasKey;
    private boolean dragging;
    private boolean isConfirmed;
    private int columnCount4;
    private int buttonCount;
    private Painter renderer;
    public int flags4;
    private boolean inputLocked;
    SoundClip gameData = null;
    private int[] unitIds;
    private int[][] itemCounts2;
    private int[] levels;
    private int[][][] cellFlags;
    private int[] itemCounts4;
    private int[] activeFlags;
    private Sprite[] sprites;
    private int[][] animFrames;
    private int[] positionList;
    private int[] slotValues;
    private String[] textLines;
    private boolean[] flags;
    private boolean[] collectedFlags;
    private int[] counters;
    private int[][] unitStats;
    private int[] indexTable;
    final String[] labels;
    private String currentText;
    private boolean[] shownFlags;
    private int[] valueTable;
    private int[] orderTable;
    final int[][] calibrationPoints;
    private int statusCode;
    int[] rollStreaks;
    private int[][] itemParams;

    // Draws the touch-calibration screen: nine targets tapped in order.
    private void drawCalibrationScreen() {
        renderer.setFontSize(12);
        // tickCount is the number of targets tapped so far (0..9). Button 1 shows one text at 9
        // taps, another at 0 taps, and is blank in between.
        int taps = this.tickCount;
        setBufferText(1, taps >= 9 ? "\u8a2d\u5b9a" : taps == 0 ? "\u521d\u671f\u5316" : "");
        setBufferText(2, "\u623b\u308b");
        flushPendingEffects();
        fillRect(0, 0, 240, 240, Color.rgb(64, 64, 64));
        showCenteredText("9\u3064\u306e\u25a1\u306e\u4e2d\u5fc3\u3092\u5de6\u4e0a\u304b\u3089\u9806\u306b\u30bf\u30c3\u30d7\u3002",
                12, Color.rgb(255, 255, 255));
        int y;
        int rgb;
        String text;
        // The hasDrop banner takes the place of the completion banner when both would apply.
        if (hasDrop) {
            fillRect(40, 152, 160, 28, Color.rgb(0, 0, 0));
            y = 160;
            rgb = Color.rgb(255, 255, 255);
            text = "\u521d\u671f\u5316\u3057\u307e\u3057\u305f\u3002";
            showCenteredText(text, y, rgb);
        } else if (this.tickCount >= 9) {
            fillRect(10, 144, 220, 44, Color.rgb(0, 0, 0));
            y = 152;
            rgb = Color.rgb(255, 255, 255);
            text = "\u5b8c\u5168\u306a\u8abf\u6574\u3092\u3057\u305f\u3044\u5834\u5408\u3001\u753b\u9762\u306e\u5411\u304d\n\u3092\u5909\u3048\u305f\u969b\u306b\u306f\u518d\u5b9f\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
            showCenteredText(text, y, rgb);
        }
        int index = 0;
        while (index < 9) {
            int[] point = calibrationPoints[index];
            int x = point[0];
            int pointY = point[1];
            int tapped = this.tickCount;
            int left = x - 5;
            int top = pointY - 5;
            // Targets already tapped are filled yellow; the rest are drawn as outlines.
            if (index >= tapped) {
                drawMapTile(left, top, 10, 10, Color.rgb(255, 255, 255));
            } else {
                fillRect(left, top, 10, 10, Color.rgb(255, 255, 0));
            }
            // The counter is incremented before the label is made, so the labels run 1..9. Each
            // label sits 3 px left of and 8 px below its target's centre.
            index++;
            String label = "" + index;
            x -= 3;
            pointY += 8;
            showMessage2(label, x, pointY, Color.rgb(255, 255, 255));
        }
    }

    private void drawStats(int attack, int defence, int magic, int speed, int hp, int mp, int physicalRes, int breathRes,
            int magicRes, int specialRes, int style, boolean hero) {
        drawStatsAt(attack, defence, magic, speed, hp, mp, physicalRes, breathRes, magicRes, specialRes, style, hero, 184);
    }

    // Flashes the screen three times in a colour chosen by the effect.
    private void flashScreen(boolean redrawBattle, int effect) {
        // The action starts even when flashing is skipped; the 100 ms wait keeps the timing close
        // to that of the three flashes.
        startAction(2);
        if (skipFlash) {
            sleepFor(100);
            return;
        }
        if (redrawBattle) {
            startDraw();
            drawBattleField(4, 4, false);
            consumeRedraw();
        }
        int rgb = Color.rgb(255, 255, 255);
        int count = 3;
        // Effect codes not listed flash white.
        switch (effect) {
            case 23:
            case 24:
            case 25:
                rgb = Color.rgb(255, 0, 0);
                break;
            case 26:
            case 27:
            case 28:
                rgb = Color.rgb(0, 192, 255);
                break;
            case 32:
            case 33:
            case 34:
                rgb = Color.rgb(255, 255, 87);
                break;
            case 35:
            case 36:
            case 37:
            case 38:
                rgb = Color.rgb(255, 192, 0);
                break;
            default:
                break;
        }
        // Three cycles of 30 ms of colour and 30 ms of the restored screen each. Battle views are
        // restored with resetScroll and other views with updateDialog.
        while (true) {
            int remaining = count - 1;
            if (count <= 0) {
                return;
            }
            startDraw();
            fillRect(0, 0, 240, 240, rgb);
            consumeRedraw();
            sleepFor(30);
            startDraw();
            if (redrawBattle) {
                resetScroll();
            } else {
                updateDialog();
            }
            consumeRedraw();
            sleepFor(30);
            count = remaining;
        }
    }

    // Draws the target marker and the target's name and level for a command.
    private void drawTargetInfo(int command) {
        // Clearing the marker strip first removes markers left by the previous target before new
        // ones are drawn.
        renderer.setClip(0, 144, 240, 14);
        resetScroll();
        renderer.clearClip();
        String suffix = "";
        String levelText;
        int single;
        int named;
        int group;
        // Resolves three things: single (mark one unit found through actionResult2), named (show a
        // group name instead of the fixed all-enemies label) and group (whose name is shown).
        // Commands other than 43, 47 and 49 show group 0's name with no marker.
        resolve: {
            int scope;
            if (command != 43) {
                if (command != 47 && command != 49) {
                    levelText = "";
                    single = 0;
                    named = 1;
                    group = 0;
                    break resolve;
                }
                scope = -1;
            } else {
                // Command 43 targets one unit unless the current actor's entry 35 is in state
                // five, in which case it covers a whole group.
                if (!isStateFive(unitStats[currentActor2][35])) {
                    levelText = "";
                    single = 1;
                    named = 1;
                    group = 0;
                    break resolve;
                }
                scope = 4;
            }
            if (command != 47) {
                if (command == 49) {
                    scope = getTargetScope(attribute);
                }
            } else {
                scope = getCellLevel(actionIndex);
            }
            // Scope 3 is a single unit. Scope 4 marks every living member of the group picked by
            // actionResult2. Scope 5 marks every living enemy and uses the fixed label. Any other
            // scope names group 0 with no marker.
            if (scope == 3) {
                levelText = "";
                single = 1;
                named = 1;
                group = 0;
            } else if (scope == 4) {
                suffix = new StringBuilder().append("").append("\u5168\u4f53").toString();
                levelText = "";
                group = 0;
                for (int g = 0; g < enemyCount; g++) {
                    for (int m = 0; m < itemCounts4[g]; m++) {
                        if (nthActiveCard(actionResult2) == g) {
                            if (itemCounts2[g][m] > 0) {
                                // A member counts as living while its itemCounts2 entry is above
                                // 0. The marker sits 12 px in from the right edge of the unit's
                                // sprite.
                                int x = animFrames[g][m] + sprites[g].getWidth() - 12;
                                renderer.drawImage(bgImage3, x, 144);
                                drawUnitGauge(g, m);
                            }
                            if (levels[g] != 0) {
                                levelText = "LV" + levels[g];
                                // A group name 96 px or wider drops the whole-group suffix so it
                                // still fits beside the level text.
                                if (measureText(getItemName(unitIds[g])) >= 96) {
                                    suffix = "";
                                }
                            }
                            group = g;
                        }
                    }
                }
                single = 0;
                named = 1;
            } else {
                if (scope == 5) {
                    for (int g = 0; g < enemyCount; g++) {
                        for (int m = 0; m < itemCounts4[g]; m++) {
                            if (itemCounts2[g][m] > 0) {
                                int x = animFrames[g][m] + sprites[g].getWidth() - 12;
                                renderer.drawImage(bgImage3, x, 144);
                                drawUnitGauge(g, m);
                            }
                        }
                    }
                    levelText = "";
                    single = 0;
                    named = 0;
                } else {
                    levelText = "";
                    single = 0;
                    named = 1;
                }
                group = 0;
            }
        }
        int[] found = new int[2];
        if (single != 0) {
            locateCard(actionResult2, found);
            group = found[0];
            int x = animFrames[group][found[1]] + sprites[group].getWidth() - 12;
            renderer.drawImage(bgImage3, x, 144);
            drawUnitGauge(group, found[1]);
            if (levels[group] != 0) {
                levelText = "LV" + levels[group];
            }
        }
        drawCardBox(74, 160, 160, 28);
        if (named != 0) {
            drawTextLine(getItemName(unitIds[group]) + suffix, 86, 168);
            drawCenteredText3(levelText, 226, 168);
        } else {
            drawTextLine("\u6575\u5168\u4f53", 86, 168);
        }
    }

    private void drawBackgroundRegion(int x, int y, int width, int height) {
        renderer.drawRegion(bitmapSource, x, y, x, y, width, height);
    }

    // Reads the two-digit power value packed into the item's parameters.
    private int getItemPower(int code) {
        // Only the low 12 bits pick the item. Ranks 4-5 read entry 1, ranks 7-9 read entry 3, and
        // other ranks have no power. Example: 123456 / 100 % 100 = 34.
        int id = code & 0xfff;
        int rank = getRank(id);
        int value;
        if (rank != 4 && rank != 5) {
            if (rank != 7 && rank != 8 && rank != 9) {
                return 0;
            }
            value = itemParams[id][3];
        } else {
            value = itemParams[id][1];
        }
        return value / 100 % 100;
    }

    private int totalStatAfterReset(int unit, int slot) {
        // The total is taken while slot is reset, and clearSlot2 runs before it is returned.
        resetSlot(unit, slot);
        int total = calcStatTotal(unit);
        clearSlot2(unit);
        return total;
    }

    private int getMusicFor(int mode) {
        // Flag 724 overrides every mode. Flag 723 switches only groups 1 and 2 to the same music.
        // Unknown groups return -1.
        boolean finale = flags[724];
        int finaleMusic = 9;
        if (finale) {
            return 9;
        }
        switch (getGroupId(mode)) {
            case 1:
                return !flags[723] ? 0 : finaleMusic;
            case 2:
                return !flags[723] ? 3 : finaleMusic;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                return -1;
        }
    }

    // Percentage roll that gets harder after a run of hits and easier after a run of misses.
    private boolean rollWithStreak(int chance, int slot) {
        int below = 50 - chance;
        int hitPenalty;
        int missBonus;
        if (chance <= 50) {
            // Example at chance 30: hitPenalty = 200 and missBonus = 200 - 20*200/50 = 120, which
            // is under 280 and so becomes 24. Two hits give 300 - 400 < 0, so a third hit is
            // impossible. Three misses give 300 + 72 = 372.
            hitPenalty = chance * 5 + 50;
            missBonus = hitPenalty - below * hitPenalty / 50;
            if (missBonus < 280) {
                missBonus /= 5;
            }
        } else {
            // Example at chance 80: missBonus = 150 and hitPenalty = 150 - 90 = 60, which becomes
            // 12. After one hit the threshold is 788; after one miss it is 950. At exactly 50 both
            // values are 300 and neither is divided.
            missBonus = (100 - chance) * 5 + 50;
            hitPenalty = missBonus - (chance - 50) * missBonus / 50;
            if (hitPenalty < 280) {
                hitPenalty /= 5;
            }
        }
        int streak = rollStreaks[slot];
        int kept = 0;
        boolean hit;
        if (streak == 0) {
            hit = rollPercent(chance);
        } else if (streak > 0 ? randomBelow2(1000) < chance * 10 - rollStreaks[slot] * hitPenalty
                : randomBelow2(1000) < chance * 10 - rollStreaks[slot] * missBonus) {
            hit = true;
        } else {
            hit = false;
        }
        int[] streaks = rollStreaks;
        // A hit drops any negative streak to 0 before counting up, and a miss drops any positive
        // streak to 0 before counting down. The sign always matches the last outcome.
        if (hit) {
            int current = streaks[slot];
            if (current > 0) {
                kept = current;
            }
            streaks[slot] = kept;
            streaks[slot] = kept + 1;
        } else {
            int current = streaks[slot];
            if (current < 0) {
                kept = current;
            }
            streaks[slot] = kept;
            streaks[slot] = kept - 1;
        }
        return hit;
    }

    private int rollSkillEffect(int skill, int slot, int extra) {
        int bonus = getSkillBonus(skill, true);
        if (bonus != 0) {
            return bonus;
        }
        // The packed value holds the chance in its last two digits and the result above them. For
        // example, 1530 gives a 30% roll that returns 15.
        int packed = getPackedValue(skill, 4);
        // The streak index is shifted by 16, so skill rolls use a different rollStreaks entry from
        // a direct call with the same slot. rollStreaks must therefore have at least slot + 17
        // entries.
        if (rollWithStreak(packed % 100, slot + 16)) {
            return packed / 100;
        }
        return 0;
    }

    private String getCompletionRate() {
        int count = 0;
        for (int n = 0; n < 144; n++) {
            if (collectedFlags[findNthEnabledSlot(n)]) {
                count++;
            }
        }
        // Example: 100 collected out of 144 unlocked gives 694 permille, shown as 69 + ".4%".
        // countUnlocked() must not return 0. Only the first 144 enabled slots are checked.
        int permille = count * 1000 / countUnlocked();
        return padLeft(permille / 10, 3) + "." + permille % 10 + "%";
    }

    private boolean isLateRank(int rank) {
        return rank >= 6;
    }

    private void checkLevelUp(int unit, int command) {
        if (command != 13 && command != 14) {
            if (!alive) {
                int[] stats = unitStats[unit];
                stats[46] = statForLevel(unit, stats[14] - 1);
            }
        } else {
            int[] stats = unitStats[unit];
            int level = stats[14];
            int maxLevel = counters[28];
            // The level is only ever raised to counters[28], never lowered. When the level already
            // meets it, nothing is shown.
            if (level < maxLevel) {
                stats[14] = maxLevel;
                // The packed entry holds the stat for the new level in bits 8 and up and the level
                // in the low byte. For example, stat 37 at level 12 gives 37 << 8 | 12 = 9484.
                stats[getLevelHeight(unit)] = statForLevel(command, unitStats[unit][14] - 1) << 8 | unitStats[unit][14];
                stopMusic();
                playMusicFor(11);
                showMessage3(getSlotName(unit) + "\u306f\u30ec\u30d9\u30eb\u304c\u4e0a\u304c\u3063\u305f\uff01\n\u30ec\u30d9\u30eb"
                        + unitStats[unit][14] + " \u306b\u306a\u3063\u305f\uff01", true);
                flushPending();
                recalcUnitStats(unit, unitStats[unit][14], true);
                // The level-up music plays during the pause, and afterwards the current phase's
                // music is restored.
                sleepFor(1200);
                stopMusic();
                playMusicFor(getMusicFor(phase));
            }
        }
    }

    // Opens a link in the browser, mapping old hosts to their current addresses.
    private void openUrl(String url) {
        if (url.length() <= 0) {
            return;
        }
        // Links on the old host prefix are rewritten to the new path, and the bare new root is
        // then sent to a separate address. An empty url does nothing.
        String rewritten = replaceAll(url, "//pt.vendor.example/", "//android.vendor.example/app/");
        Uri uri = Uri.parse(rewritten.equals("http://android.vendor.example/") || rewritten.equals("https://android.vendor.example/")
                ? "https://vendor.example/" : rewritten);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        game.startActivity(intent);
    }

    /**
     * Replaces every non-overlapping match from left to right by recursing on the text after each
     * match. Text without a match comes back unchanged. target must not be empty.
     */
    private String replaceAll(String text, String target, String replacement) {
        int indexOf = text.indexOf(target);
        if (indexOf == -1) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(text.substring(0, indexOf) + replacement);
        if (target.length() + indexOf < text.length()) {
            buffer.append(replaceAll(text.substring(indexOf + target.length(), text.length()), target, replacement));
        }
        return buffer.toString();
    }

    private void updateFlags(String name, String flag, String hp, String mp) {
        if (isLocked2 && (fadeOut || blocked)) {
            return;
        }
        int status = statusCode;
        if (status == -4) {
            return;
        }
        // While clamping is on and bit 2 of flags4 is set, only statuses -10399 to -10397 or 0 may
        // change the hotspot texts.
        if (!fadeOut && clampEnabled && (flags4 & 2) != 0 && status != 0) {
            switch (status) {
                case -10399:
                case -10398:
                case -10397:
                    break;
                default:
                    return;
            }
        }
        hovering = setHotspotText(7, name);
        hasTitle = setHotspotText(8, flag);
        hasSubtitle = setHotspotText(9, hp);
        hasCursor = setHotspotText(10, mp);
        refreshMessage();
    }

    private int countNonEmpty(String[] rows) {
        int i = 0;
        // Counts entries up to the first empty string, not all non-empty ones. Entries must not be
        // null.
        while (i < rows.length && !rows[i].equals("")) {
            i++;
        }
        return i;
    }

    private void applyItemEffect(String title, int user, int userSlot, int targetGroup, int targetSlot,
                                  int effectId, boolean showUser) {
        int effect = computeCell(effectId, getSlotBonus(unitIds[user], levels[user]), levels[user]);
        String targetLabel = getItemName(unitIds[targetGroup]);
        // Groups with several members get a 1-based number after the name, so the second member
        // shows as name + "2".
        if (itemCounts4[targetGroup] > 1) {
            targetLabel = targetLabel + (targetSlot + 1);
        }
        if (showUser) {
            drawButtonPair(user, userSlot);
        }
        if (effectId != 2 && effectId != 3 && effectId != 4) {
            String message;
            if (effectId != 17) {
                if (effectId != 19) {
                    return;
                }
                int gain = rollCardValue(unitIds[targetGroup], levels[targetGroup]);
                startAction(17);
                int[] status = cellFlags[targetGroup][targetSlot];
                String result;
                // Guard state uses entries 1, 16 and 17. A set entry 1 is cleared. An active 17 is
                // refreshed to 5. A 16 above 1 moves over to 17. Otherwise 16 is set to 5. gain
                // only feeds the message.
                if (status[1] > 0) {
                    String head = targetLabel + "\u306e\u8eab\u306e\u5b88\u308a\u304c\u5143\u306b\u623b\u3063\u305f\uff01\n";
                    result = head + "\u7269\u7406\u8010\u6027\u304c\u5143\u306b\u623b\u3063\u305f\uff01";
                    cellFlags[targetGroup][targetSlot][1] = 0;
                } else if (status[17] > 0) {
                    result = targetLabel + "\u306e\u8eab\u306e\u5b88\u308a\u3068\n\u7269\u7406\u8010\u6027\u5897\u52a0\u671f\u9593\u304c\u5897\u3048\u305f\uff01";
                    cellFlags[targetGroup][targetSlot][17] = 5;
                } else if (status[16] > 1) {
                    String head = targetLabel + "\u306e\u8eab\u306e\u5b88\u308a\u304c\n" + gain + " \u5897\u3048\u305f\uff01 ";
                    result = head + "\u7269\u7406\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                    int[] slotFlags = cellFlags[targetGroup][targetSlot];
                    slotFlags[16] = 0;
                    slotFlags[17] = 5;
                } else {
                    String head = targetLabel + "\u306e\u8eab\u306e\u5b88\u308a\u304c\n" + gain + " \u5897\u3048\u305f\uff01 ";
                    result = head + "\u7269\u7406\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                    cellFlags[targetGroup][targetSlot][16] = 5;
                }
                message = title + "\n" + result;
            } else {
                rollCardValue(unitIds[targetGroup], levels[targetGroup]);
                startAction(17);
                String result;
                // Both branches set the same five-turn value; only the message differs.
                if (cellFlags[targetGroup][targetSlot][12] > 0) {
                    result = targetLabel + "\u306e\u7279\u6b8a\u8010\u6027\n\u5897\u52a0\u671f\u9593\u304c\u5897\u3048\u305f\uff01";
                    cellFlags[targetGroup][targetSlot][12] = 5;
                } else {
                    result = targetLabel + "\u306e\u7279\u6b8a\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                    cellFlags[targetGroup][targetSlot][12] = 5;
                }
                message = title + "\n" + result;
            }
            showMessage(message, true);
            delayFrames(20);
        } else {
            // Heal the living unit that is missing the most HP.
            int maxMissing = -1;
            int healGroup = 0;
            int healSlot = 0;
            for (int g = 0; g < enemyCount; g++) {
                if (activeFlags[g] != 0) {
                    for (int m = 0; m < itemCounts4[g]; m++) {
                        if (itemCounts2[g][m] > 0 && getUnitAttack(unitIds[g], levels[g]) - itemCounts2[g][m] > maxMissing) {
                            maxMissing = getUnitAttack(unitIds[g], levels[g]) - itemCounts2[g][m];
                            healGroup = g;
                            healSlot = m;
                        }
                    }
                }
            }
            String healLabel = getItemName(unitIds[healGroup]);
            if (itemCounts4[healGroup] > 1) {
                healLabel = healLabel + (healSlot + 1);
            }
            int heal = 1999;
            // Effect 4 is a full heal: effect is forced to 1999, and the result is then capped by
            // the HP missing.
            if (effectId == 4) {
                effect = 1999;
            }
            // Example: effect 500 plus a roll of 30 gives 530. On a unit missing 200 HP the heal
            // becomes 200, so HP never passes the unit's maximum.
            int rolled = effect + randomBelow3(effect / 10);
            if (rolled < 1999) {
                heal = rolled;
            }
            if (getUnitAttack(unitIds[healGroup], levels[healGroup]) - itemCounts2[healGroup][healSlot] < heal) {
                heal = getUnitAttack(unitIds[healGroup], levels[healGroup]) - itemCounts2[healGroup][healSlot];
            }
            itemCounts2[healGroup][healSlot] += heal;
            startAction(17);
            String result = healLabel + "\u306e HP \u304c " + heal + " \u56de\u5fa9\u3057\u305f\uff01";
            showMessage(title + "\n" + result, true);
            delayFrames(20);
        }
    }

    private void setSkillRange(int loBound, int hiBound) {
        showTitleBanner();
    }

    private void drawStatsAt(int attack, int defence, int magic, int speed, int hp, int mp, int physicalRes, int breathRes,
            int magicRes, int specialRes, int style, boolean hero, int y) {
        if (hero) {
            drawStatText("\u529b:", attack, false, 18, y, style);
            drawStatText("\u5b88:", defence, false, 72, y, style);
            drawStatText("\u8ce2:", magic, false, 126, y, style);
            drawStatText("\u65e9:", speed, false, 180, y, style);
        } else {
            drawStatText("\u653b:", attack, false, 18, y, style);
            // For non-hero stats, style bit 4 adds bit 2 from defence onward, so the attack value
            // keeps the unmodified style.
            if ((style & 4) != 0) {
                style |= 2;
            }
            drawStatText("\u5b88:", defence, false, 72, y, style);
            drawStatText("\u9b54:", magic, false, 126, y, style);
            drawStatText("\u65e9:", speed, false, 180, y, style);
        }
        int hpY;
        // The rows sit 16 px apart: four stats, then HP, MP and physical resistance, then the
        // other three resistances.
        int mpY = hpY = y + 16;
        drawStatText("HP:", hp, false, 18, hpY, style);
        drawStatText("MP:", mp, false, 72, mpY, style);
        drawStatText("\u7269\u8010: ", physicalRes, true, 166, mpY, style);
        int resY = y + 32;
        drawStatText("\u30d6\u8010: ", breathRes, true, 18, resY, style);
        drawStatText("\u9b54\u8010: ", magicRes, true, 92, resY, style);
        drawStatText("\u7279\u8010: ", specialRes, true, 166, resY, style);
    }

    // Draws a tile with the given painter; the high byte of overlay names a second tile drawn first.
    private void drawTileWith(Painter painter, int srcX, int srcY, int x, int y, int tile, int overlay, int extra) {
        if (overlay != -1 && overlay != -2) {
            drawTileWith(painter, srcX, srcY, x, y, (0xff00 & overlay) >> 8, -2, extra);
        }
        // The helpers below draw through this.renderer, so it is pointed at the given painter for
        // the call and put back afterwards.
        Painter previous = this.renderer;
        this.renderer = painter;
        if (overlay != -2) {
            int low = tile & 0xff;
            // Low bytes 4 and 5 are border tiles, and the listed tiles are equipment icons. Phase
            // 2 also sends tile 130 to the equipment icons with the full tile value. Otherwise a
            // low byte in 176..253 is drawn alone and any other tile is drawn whole.
            if (low != 4 && low != 5) {
                if (tile != 9 && low != 3 && low != 13 && tile != 2 && tile != 7 && tile != 113 && tile != 6 && tile != 12 && tile != 11
                        && tile != 13) {
                    if (phase != 2 || tile != 130) {
                        if (176 <= low && low <= 253 || low == 4 || low == 5 || low == 3 || low == 13) {
                            drawTile(x, y, low);
                        } else {
                            drawTile(x, y, tile);
                        }
                    } else {
                        low = tile;
                        drawEquipIcons(srcX, srcY, x, y, low);
                    }
                } else {
                    drawEquipIcons(srcX, srcY, x, y, low);
                }
            } else {
                drawBorderCorners(srcX, srcY, x, y, low);
            }
        } else {
            drawTile(x, y, tile);
        }
        this.renderer = previous;
    }

    private void drawFreeVersionEnd() {
        fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
        showMessage("\u7121\u6599\u7248\u306f\u3053\u3053\u307e\u3067\u30d7\u30ec\u30fc\u53ef\u80fd\u3067\u3059\u3002\n\n\u3053\u306e\u5f8c\u306e\u30b9\u30c8\u30fc\u30ea\u30fc\u306f\u3001\u30b9\u30c8\u30fc\u30ea\u30fc\n\u89e3\u653e\u3092\u884c\u3048\u3070\u6700\u5f8c\u307e\u3067\u30d7\u30ec\u30fc\u53ef\u80fd\u3067\u3059\u3002\n\uff08\u73fe\u5728\u306e\u7d9a\u304d\u304b\u3089\u53ef\u80fd\u3067\u3059\uff09\n\n\u65e2\u306b\u8cfc\u5165\u6e08\u307f\u306e\u5834\u5408\u3001\u30bf\u30a4\u30c8\u30eb\u2192\u7aef\u672b\n\u8a2d\u5b9a\u3067\u30ea\u30b9\u30c8\u30a2\u3092\u884c\u3063\u3066\u304f\u3060\u3055\u3044\u3002\n\n\u30b9\u30c8\u30fc\u30ea\u30fc\u89e3\u653e\u306f\u3001\u5192\u967a\u30b5\u30dd\u30fc\u30c8\u3088\u308a\n\u53ef\u80fd\u3067\u3059\u3002\n",
                20, 28, Color.rgb(255, 255, 255));
    }

    private void fillRect(int x, int y, int width, int height, int color) {
        renderer.setColor(color);
        renderer.fillRect(x, y, width, height);
    }
}
