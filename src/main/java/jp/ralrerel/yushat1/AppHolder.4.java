package jp.ralrerel.yushat1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Random;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
   static Context appContext;
   public static Painter engine;
   private boolean autoPlay;
   private int animationStep;
   private byte byteMode;
   private Sprite backBuffer;
   public int actionCount;
   private int animationDelay;
   private String playerName;
   private int bossPhase;
   private boolean battleEnded;
   private YushaT1 game;
   public int coins;
   private int boxHeight;
   private int internalFlag;
   private int capacity;
   private NoEmojiEditText inputField;
   Random random;
   private int columnCount;
   private int phase;
   private int battleState;
   private boolean charIndex;
   private int originX;
   private int originY;
   private int bonusRange;
   private int moveDirection;
   private boolean paused3;
   private int bonusType;
   private int actionResult;
   private boolean flashing;
   private int cursor2;
   private long lastTickTime;
   private int frameCounter2;
   private int cursorX4;
   private boolean battleOver;
   private int anchorY;
   private boolean cursorLocked;
   private boolean battleOver3;
   private int anchorWidth;
   private int anchorHeight;
   private int animDelay;
   private int cursorY2;
   private boolean isPoison;
   private int avgCount;
   private int virtualWidth;
   private long startTime;
   private long elapsedTime;
   private int virtualHeight;
   private boolean dialogOpen;
   private long cachedValue;
   private int zoomPercent;
   private int remaining;
   int count;
   private Sprite backgroundSprite;
   private boolean isWait;
   private int cursorX2;
   private int cursorY3;
   private int fadeLevel2;
   private boolean virtualActive;
   private Sprite currentSprite;
   private boolean paused;
   private Sprite centerActor;
   private String errorText;
   private Sprite bufferC;
   private Sprite andYBase2;
   private Sprite badgeImage;
   private boolean paused2;
   private int levelCount;
   private int cursorX3;
   private int baseLevel2;
   private byte mode2;
   private int lives;
   private int randomAction;
   private boolean blink;
   private int randomRange;
   private float zoomScale;
   private int blinkPhase;
   private boolean useVirtualSize;
   public int screenWidth;
   private boolean isCursor;
   public int screenHeight;
   private Painter renderer;
   public int flags4;
   private final String[] turnLabels = {"T", "T", "T", "\u56de", "\u56de"};
   private int[][] tileMap;
   private int[] enemyIds;
   private int[][] itemCounts2;
   private int[] activeFlags;
   private Sprite[] sprites;
   private int[] unitImageIds;
   private int[] spriteFrames;
   private boolean[] flags;
   private boolean[] flagBits2;
   private int[] counters;
   private int[][] unitStats;
   private long[][] unitTimers;
   private long[] timers;
   private int[] actionKinds;
   private int[] actionIds;
   private int[] rowCounts;
   private int[][] statusTimers;
   private final String[] labels2;
   private int[] listValues;
   private int menuState;
   private long[] timeStamps;
   private int[] avgU;
   private int[] avgV;
   private boolean[] selectable;
   private int[] attackValues;
   private int[] colorTable;
   private boolean[] visibleFlags;
   private boolean[] argFlags;
   private int[] equipLevels;
   private int[] scoreValues;
   private int[] configStatus;
   private long[] configLongs;
   private int phase2;
   private int[][] attrTable;
   private int[][] itemTable2;

   private void drawClock(boolean showTime) {
      if (!this.flashing) {
         Calendar now = Calendar.getInstance();
         int hour = now.get(11);
         int minute = now.get(12);
         String text = "";
         // The padding keeps the text five characters wide: 9:05 becomes " 9:05". Calendar fields
         // 11 and 12 are HOUR_OF_DAY and MINUTE.
         if (hour < 10) {
            text = text + " ";
         }

         text = text + hour + ":";
         if (minute < 10) {
            text = text + "0";
         }

         text = text + minute;
         synchronized(LockHolder.lock) {
            engine.beginDraw();
            engine.drawRegion(this.andYBase2, 240, 0, 0, 0, this.battleState, 14);
            if (showTime) {
               this.drawOutlinedText2(this.paused3 ? "*LMW*" : text, 240 + (this.battleState - 30) / 2, 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }

            engine.endDraw();
         }
      }
   }

   private void drawUnitIcon(int tileX, int tileY, int unit) {
      // Tiles are 20 px. The 20×28 sprite sits 10 px left of and 18 px above the tile corner.
      int baseX = (tileX - this.originX) * 20;
      int baseY = (tileY - this.originY) * 20;
      int image = this.unitImageIds[unit];
      int frame = this.blinkPhase;
      int x = baseX - 10;
      int y = baseY - 18;
      // Direction 1 moves the sprite -20 in y, 2 moves it +20 in x, 3 moves it +20 in y and 4
      // moves it -20 in x.
      if (this.cursorLocked) {
         if (this.moveDirection != 1) {
            if (this.moveDirection != 2) {
               if (this.moveDirection != 3) {
                  if (this.moveDirection == 4) {
                     x = baseX - 30;
                  }
               } else {
                  y = baseY + 2;
               }
            } else {
               x = baseX + 10;
            }
         } else {
            y = baseY - 38;
         }
      }

      // The bonus offset runs opposite to the direction shift, so bonusRange 20 exactly cancels a
      // locked one-tile shift.
      if (this.bonusRange > 0 && this.bonusType == 0 && this.actionResult <= 1) {
         if (this.moveDirection != 1) {
            if (this.moveDirection != 2) {
               if (this.moveDirection != 3) {
                  if (this.moveDirection == 4) {
                     x += this.bonusRange;
                  }
               } else {
                  y -= this.bonusRange;
               }
            } else {
               x -= this.bonusRange;
            }
         } else {
            y = y + this.bonusRange;
         }
      }

      if (image == 8 && this.phase == 28 && !this.isFlagged(7)) {
         frame = 0;
      }

      // Image 96 draws only the badge, 24 px lower, and never the normal sprite.
      if (image == 96) {
         if (!this.isFlagged(8)) {
            this.renderer.drawRegion(this.badgeImage, x - 6, 24 + y, 0, 64, 32, 32);
         }
         return;
      }

      if (image == 98) {
         this.renderer.drawRegion(this.bufferC, x - 2, y, frame * 24, 28, 20, 28);
      } else if (image == 100) {
         this.renderer.drawRegion(this.bufferC, x - 2, y, frame * 24, 84, 20, 28);
      } else if (image == 102) {
         this.renderer.drawRegion(this.centerActor, x, y, frame * 20 + 120, 56, 20, 28);
      } else {
         // The sheet holds 12 images per row in 20×28 cells, and each frame adds 20 px. For
         // example, image 14 at frame 1 reads x 60, y 28.
         this.renderer.drawRegion(this.backgroundSprite, x, y, image % 12 * 20 + frame * 20, image / 12 * 28, 20, 28);
      }
   }

   private void applyUnitSkill(int x, int y) {
      int tile = this.tileMap[y][x];
      if (this.isBitSet(tile)) {
         this.drawCursorAt(x, y, this.decodeTileCode(tile));
      }
   }

   private void drawTextCentered(String text, int right, int y, int color, int outlineColor) {
      // The text is placed so that its measured width ends at right.
      this.drawTextPair(text, right - this.measureText(text), y, color, outlineColor);
   }

   private int chooseAction(int[] actions, int target, int unit, boolean useItems) {
      int enemy = this.enemyIds[target];
      int bestScore = 0;
      int bestIndex = -1;

      // A usable weapon item is returned as soon as it passes its checks, so list order decides
      // between weapons. Other actions compete on calcDamage, with ties kept by the earlier index.
      // A damage of 0 or less is never chosen, and -1 means nothing qualified.
      for(int n = 0; n < actions.length; ++n) {
         // Action 62 is skipped unless the unit's stat 35 passes isLimitHeroTimesThreeStat. Under
         // that stat, 63 and 64 are skipped once animDelay reaches 4.
         if (this.isLimitHeroTimesThreeStat(this.unitStats[unit][35]) || actions[n] != 62) {
            if (this.isLimitHeroTimesThreeStat(this.unitStats[unit][35])) {
               int action = actions[n];
               if ((action == 63 || action == 64) && this.animDelay >= 4) {
                  continue;
               }
            }

            if (this.canUseSkill(actions[n], unit) && (this.isWeaponItem(actions[n]) || this.statusTimers[unit][10] <= 0) && this.matchesCardType(unit, actions[n]) && this.unitStats[unit][13] >= this.estimatePower(actions[n], unit)) {
               int price = this.getShopPrice(unit, enemy, actions[n]);
               if (useItems && this.isWeaponItem(actions[n])) {
                  byte mode = this.mode2;
                  if ((mode > 1 || actions[n] == 62) && (mode != 2 || actions[n] != 62 || this.animDelay > 2)) {
                     int action = actions[n];
                     if ((action != 60 || this.animDelay > 2) && (action != 61 || this.cursorY2 > 2)) {
                        return action;
                     }
                  }
               } else if (!useItems && !this.isWeaponItem(actions[n]) && this.mode2 != 0 && this.isAvailable2(unit) && (this.remaining >= 2 && this.getCellLevel(actions[n]) == 5 || price <= 60) && (this.getAttackTotal(unit) / 2 < this.calcDamage(unit, actions[n], target) && this.getAttackTotal(unit) <= this.avgCount || this.animDelay != 1 || this.remaining != 1)) {
                  int kind = this.unitStats[unit][54];
                  if ((kind != 8 || actions[n] != 34 || this.animDelay > 3) && (this.mode2 != 1 || (kind == 5 || kind == 12 || kind == 13) && (this.remaining >= 2 && this.getCellLevel(actions[n]) == 5 || price <= 40) && (this.getAttackTotal(unit) <= this.avgCount || this.animDelay != 1) && (this.lives < 3 || this.mode2 != 1))) {
                     int damage = this.calcDamage(unit, actions[n], target);
                     if (damage > bestScore) {
                        bestIndex = n;
                        bestScore = damage;
                     }
                  }
               }
            }
         }
      }

      if (bestIndex != -1) {
         return actions[bestIndex];
      } else {
         return -1;
      }
   }

   private int getPackedStat(int code, int slot) {
      long packed = this.cachedValue;
      if (packed == 0L) {
         // A zero cachedValue means "not cached": the value then comes from timers, indexed by
         // bits 20–27 of code minus one. For example, code 0x0300000 reads timers[2]. Code with
         // those bits all zero gives index -1 and throws.
         packed = this.timers[((code & 0xFF00000) >> 20) - 1];
      }

      // each slot holds an 8-bit value in a 12-bit field
      return (int)(packed >> slot * 12 & 255L);
   }

   private String getActionLabel(int unit) {
      // The status bits are tested in the order 1, 4, 8, 64. Value 2 matches only when it is the
      // whole field, so 2 combined with other unlisted bits falls through to the action name.
      if ((this.unitStats[unit][47] & 1) != 0) {
         return "\u30de\u30d2";
      } else if ((this.unitStats[unit][47] & 4) != 0) {
         return "\u7720\u308a";
      } else if ((this.unitStats[unit][47] & 8) != 0) {
         return "\u6df1\u3044\u7720\u308a";
      } else if ((this.unitStats[unit][47] & 64) != 0) {
         return "\u6c17\u7d76";
      } else if (this.unitStats[unit][47] == 2) {
         return "\u6b7b\u4ea1";
      } else {
         switch (this.actionKinds[unit]) {
            case 0:
               return "\u653b\u6483";
            case 1:
               return "\u9632\u5fa1";
            case 2:
               return this.getItemName2(this.actionIds[unit]);
            case 3:
               return this.getDisplayName(this.actionIds[unit]);
            default:
               return "";
         }
      }
   }

   // Scales the saturation around the midpoint by percent, then rotates the hue by hueShift.
   private int blendColor(int red, int green, int blue, int hueShift, int percent) {
      int max = (red > green ? red : green) > blue ? (red > green ? red : green) : blue;
      int min = (red < green ? red : green) < blue ? (red < green ? red : green) : blue;
      int range = max - min;
      if (percent != 100) {
         // mid is an integer average. Channels are pulled toward it by percent: percent 50, red
         // 200 and mid 100 give 150. percent 0 makes all three mid. Values above 100 push channels
         // apart, so they are clamped to 0..255 below.
         int mid = (max + min) / 2;
         red = (red - mid) * percent / 100 + mid;
         green = (green - mid) * percent / 100 + mid;
         blue = mid + (blue - mid) * percent / 100;
         if (red <= 0) {
            red = 0;
         }

         if (green <= 0) {
            green = 0;
         }

         if (blue <= 0) {
            blue = 0;
         }

         if (red >= 255) {
            red = 255;
         }

         if (green >= 255) {
            green = 255;
         }

         if (blue >= 255) {
            blue = 255;
         }

         max = (red > green ? red : green) > blue ? (red > green ? red : green) : blue;
         min = (red < green ? red : green) < blue ? (red < green ? red : green) : blue;
         // min, max and range are taken again after clamping so that the final scaling uses the
         // clamped span.
         range = max - min;
      }

      int rgb = this.hueToRgb(this.colorToHue(this.normalizeChannel(red, min, max), this.normalizeChannel(green, min, max), this.normalizeChannel(blue, min, max)) + hueShift);
      // Each hue channel is scaled back into the [min, max] span: channel * range / 255 + min. For
      // example, min 50, range 100 and a hue channel of 255 give 150, and a channel of 0 gives 50.
      // With range 0 all three channels equal min, a grey.
      return (((0xFF0000 & rgb) >> 16) * range / 255 + min & 0xFF) << 16
            | (((0xFF00 & rgb) >> 8) * range / 255 + min & 0xFF) << 8 | min + range * (rgb & 0xFF) / 255 & 0xFF;
   }

   private int getUnitSlotCount(int item) {
      // The count is the 12 bits from bit 20 upward. For example, 0x00500000 gives 5.
      int value = this.itemTable2[item][4] >> 20 & 4095;
      return value != 0 ? value : 0;
   }

   private int getUnitCategory(int unit) {
      return this.attrTable[unit][2];
   }

   private boolean canUseSkill(int skill, int unit) {
      boolean usable = false;
      // Negative skills are rejected before any shift.
      if (skill < 0) {
         return false;
      } else if (this.isLimitHeroTimesThreeStat(this.unitStats[unit][35]) && skill == 62) {
         return true;
      } else {
         if (this.isWeaponItem(skill)) {
            // Weapon items are looked up in mask [1] at bit skill - 50, and other skills in mask
            // [0] at bit skill. For example, skill 53 tests bit 3 of unitTimers[unit][1]. A long
            // shift uses only the low 6 bits, so the bit index must stay within 0..63 to hit the
            // intended bit.
            if ((1L << skill - 50 & this.unitTimers[unit][1]) != 0L) {
               usable = true;
            }
         } else if ((1L << skill & this.unitTimers[unit][0]) != 0L) {
            usable = true;
         }

         return usable;
      }
   }

   private int handleStageEvent(int event) {
      if (event == 74) {
         for (int n = 0; n < 4; ++n) {
            this.updateUnitStatus(n, -1, 3);
         }

         this.flags[291] = false;
         this.flags[300] = true;
         this.flags[280] = true;
      } else if (event == 75) {
         for (int n = 0; n < 4; ++n) {
            this.updateUnitStatus(n, -1, 3);
         }
      } else if (event == 79 || event == 80) {
         ++this.counters[29];
         // The message shows the count after the increment, plus one.
         this.drawMessage("\u898b\u4e8b\u3060\u2026\u2026\u2026\n\u3067\u306f\u6b21\u306f\u3001" + (this.counters[29] + 1)
               + "\u56de\u76ee\u3060\uff01");
         this.restartBattle();
         this.waitForInput();
         this.redrawScreen(true);
         this.drawMessage("\u30b8\u30a7\u30d5\u305f\u3061\u306f\u30d5\u30eb\u30d2\u30fc\u30eb\u3092\u5531\u3048\u305f\uff01");
         this.waitForInput();
         int caster = -1;
         int best = -1;
         int total = 0;
         // The strict comparison makes the first of several equal priorities the caster. If every
         // getPriority is -1 or lower, caster stays -1.
         for (int n = 0; n < 4; ++n) {
            if (best < this.getPriority(n)) {
               best = this.getPriority(n);
               caster = n;
            }

            total += this.getMaxMp(n);
         }

         // the spell's cost is shared out among the party in proportion to getMaxMp
         int cost = this.estimatePower(1, caster);
         for (int n = 0; n < 4; ++n) {
            // Integer division rounds each share down, so the total deducted can fall short of
            // cost. For example, cost 20, total 100 and maxMp 30 take 6. A total of 0 throws
            // ArithmeticException. MP is floored at 0.
            this.unitStats[n][13] -= this.getMaxMp(n) * cost / total;
            if (this.unitStats[n][13] <= 0) {
               this.unitStats[n][13] = 0;
            }

            this.updateUnitStatus(n, -1, 3);
         }

         this.markEventCleared(event, true);
         this.finishEvent();
         // -2 is returned only after this event is marked cleared. Every other path returns 0.
         return -2;
      }

      return 0;
   }

   private void buildMenuItems() {
      this.levelCount = 0;
      // Entry 0 appears only when not flashing, and entry 1 only when flashing, so they are never
      // both listed.
      if (!this.flashing) {
         int[] items = this.equipLevels;
         this.levelCount = 1;
         items[0] = 0;
      }

      if (this.flashing && this.dialogOpen && (this.flags4 & 1024) != 0) {
         this.equipLevels[this.levelCount++] = 1;
      }

      this.equipLevels[this.levelCount] = 2;
      this.equipLevels[this.levelCount + 1] = 3;
      this.equipLevels[this.levelCount + 2] = 4;
      this.equipLevels[this.levelCount + 3] = 5;
      // After adding 5, levelCount - 1 is the fifth appended slot. When not flashing the result is
      // [0,2,3,4,5,6] with levelCount 6. equipLevels must hold up to 7 entries.
      this.levelCount += 5;
      this.equipLevels[this.levelCount + -1] = 6;
   }

   private void saveConfig() {
      try {
         // The write order is the file layout: six ints, three (avgU, avgV) pairs, a UTF string,
         // 15 longs, 50 ints. A reader must use the same order. configLongs needs at least 15
         // entries and configStatus at least 50.
         DataOutputStream out = DataStore.beginWrite("config", 0);
         out.writeInt(this.screenHeight == this.screenWidth ? this.screenWidth : this.screenHeight);
         out.writeInt(this.flags4);
         out.writeInt(this.actionCount);
         out.writeInt(this.coins);
         out.writeInt(this.internalFlag);
         out.writeInt(this.capacity);

         for (int n = 0; n < 3; ++n) {
            out.writeInt(this.avgU[n]);
            out.writeInt(this.avgV[n]);
         }

         out.writeUTF(this.getDeviceName());

         for (int n = 0; n < 15; ++n) {
            out.writeLong(this.configLongs[n]);
         }

         for (int n = 0; n < 50; ++n) {
            out.writeInt(this.configStatus[n]);
         }

         out.close();
         DataStore.flushBuffer();
      } catch (Exception e) {
         // saving is best effort
      }
   }

   private void showInputDialog(String initialText) {
      // charIndex stops a second dialog from opening. Only the two buttons clear it, and
      // setCancelable(false) means the dialog cannot close without one of them.
      if (!this.charIndex) {
         this.charIndex = true;
         this.inputField = new NoEmojiEditText(appContext);
         this.inputField.setText(initialText);
         AlertDialog.Builder builder = new AlertDialog.Builder(this.game);
         builder.setTitle("\u5185\u5bb9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044");
         builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               AppHolder.this.charIndex = false;
               // 2 marks OK with the typed text in errorText. 1 marks Cancel with an empty
               // errorText.
               AppHolder.this.fadeLevel2 = 2;
               AppHolder.this.errorText = AppHolder.this.inputField.getText().toString();
            }
         });
         builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               AppHolder.this.charIndex = false;
               AppHolder.this.fadeLevel2 = 1;
               AppHolder.this.errorText = "";
            }
         });
         builder.setCancelable(false);
         builder.setView(this.inputField);
         builder.create();
         builder.show();
      }
   }

   private void setMessage(int x, int y, int width, int height, int itemCount, boolean enabled0, boolean enabled1, boolean enabled2, boolean enabled3, boolean enabled4) {
      this.cursor2 = this.phase2;
      this.cursorX4 = x;
      this.anchorY = y;
      this.anchorWidth = width;
      this.anchorHeight = height;
      this.frameCounter2 = itemCount;

      // Every entry up to itemCount starts enabled. Only the first five take the passed flags, and
      // any beyond index 4 stay true. argFlags must hold itemCount entries.
      for(int n = 0; n < itemCount; ++n) {
         this.argFlags[n] = true;
      }

      if (itemCount > 0) {
         this.argFlags[0] = enabled0;
      }

      if (1 < itemCount) {
         this.argFlags[1] = enabled1;
      }

      if (2 < itemCount) {
         this.argFlags[2] = enabled2;
      }

      if (3 < itemCount) {
         this.argFlags[3] = enabled3;
      }

      if (4 < itemCount) {
         this.argFlags[4] = enabled4;
      }

      this.release();
   }

   private void removeUnit(String message, int group, int slot) {
      // The -9999 marker is set before the redraw so that the status line draws the slot as
      // removed.
      this.itemCounts2[group][slot] = -9999;
      this.startDraw();
      this.drawStatusLine(group, slot, false, false);
      this.consumeRedraw();
      this.showMessage(message, true);
      this.delayFrames(20);
      // activeFlags counts the live slots in a group. remaining drops once, when a group's count
      // reaches 0.
      --this.activeFlags[group];
      if (this.activeFlags[group] == 0) {
         --this.remaining;
      }

   }

   private void drawRichText(String text, int left, int top) {
      this.clearSlot(1);
      int color = this.getStatusColor();
      int step;
      int delay;
      if (this.zoomPercent == 1) {
         step = 1;
         delay = 50;
      } else if (this.zoomPercent == 2) {
         step = 2;
         delay = 15;
      } else if (this.zoomPercent == 3) {
         step = 4;
         delay = 15;
      } else if (this.zoomPercent == 4) {
         step = 8;
         delay = 15;
      } else {
         step = 1;
         delay = 15;
      }

      int x = left;
      int y = top;
      // Once the skip bit is pressed after having been released, the rest is drawn without delay.
      int released = 0;
      int skipping = 0;
      int next;
      // "<G>", "<Y>" and "</>" are three-character tags. The character right after a tag is drawn
      // in its colour, and scanning resumes past it. A colour tag needs a following character,
      // while "</>" at the very end stops the loop.
      for (int pos = 0; pos < text.length(); pos = next + 1) {
         String ch = "" + text.charAt(pos);
         next = pos + 3;
         String tag = "" + text.substring(pos, next < text.length() ? next : text.length());
         released |= (this.adjustFlags() & 2) == 0 ? 1 : 0;
         skipping |= (this.adjustFlags() & 2) != 0 && released != 0 ? 1 : 0;
         if (tag.equals("<G>")) {
            color = Color.rgb(0, 255, 0);
            ch = "" + text.charAt(next);
         } else if (tag.equals("<Y>")) {
            color = Color.rgb(255, 255, 0);
            ch = "" + text.charAt(next);
         } else if (!tag.equals("</>")) {
            next = pos;
         } else {
            color = this.getStatusColor();
            if (text.length() < pos + 4) {
               break;
            }

            ch = "" + text.charAt(next);
         }

         if (ch.equals("\n")) {
            // A line break moves down 16 px and back to left.
            y += 16;
            x = left;
         } else {
            this.drawTextPair(ch, x, y, color, Color.rgb(0, 0, 0));
            // A pause comes after every step-th index. For example, zoomPercent 3 pauses 15 ms
            // when next is a multiple of 4. A zoomPercent of 5 or more, or skipping, draws
            // everything at once.
            if (this.zoomPercent < 5 && skipping == 0 && next % step == 0) {
               this.consumeRedraw();
               this.sleepFor(delay);
               this.startDraw();
            }

            x += this.measureText(ch);
         }
      }

      this.updateMinCount(2);
      this.clearSlot(1);
      this.markDone(1);
   }

   private void showStageIntro() {
      this.drawLabel("OK", "\u623b\u308b");
      this.menuState = 0;
      String message;
      if (this.flags[300]) {
         message = "2\u5468\u76ee\u30d7\u30ec\u30a4\u3092\u958b\u59cb\u3057\u307e\u3059\u304b\uff1f\n\u30bb\u30fc\u30d6\u30c7\u30fc\u30bf\u306f\u6d88\u3048\u307e\u3059\uff01";
      } else {
         message = "\u73fe\u5728\u306e\u30bb\u30fc\u30d6\u30c7\u30fc\u30bf\u304c\n\u6d88\u3048\u307e\u3059\u304c\u826f\u3044\u3067\u3059\u304b\uff1f";
      }

      // The box moves down 16 px for each labels2 entry.
      this.drawTextBox(message, 20, 68 + this.labels2.length * 16);
      this.drawCenteredLabel("(C)Sample Studio Ver.1.6", 220, Color.rgb(255, 255, 255));
      this.menuState = -1;
   }
}
