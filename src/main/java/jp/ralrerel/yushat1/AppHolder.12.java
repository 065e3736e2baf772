package jp.ralrerel.yushat1;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface-backed game view. It receives surface lifecycle callbacks, and as a Runnable it can be
 * run by gameThread.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int phase;
    private int menuState;
    private int subState;
    private boolean isRunning;
    private int phase2;
    private boolean redrawRequested;
    private boolean battleModeFlag;
    private int warpRow;
    private int townIndex;
    private long lastFrameTime;
    private boolean warpPending;
    private Sprite backgroundSprite;
    private boolean specialSpellUsed;
    private boolean fieldItemMode;
    private boolean usingItem;
    private int warpDestination;
    private Sprite windowSprite;
    private Sprite cursorSprite;
    private int eventState;
    private int deathCount;
    private boolean shakeMode;
    private Sprite characterSprite;
    private boolean escapeFlag;
    private int lastTick;
    private Sprite enemySprite;
    private int rainCaster;
    private int turnCount;
    private boolean damageFlag;
    private boolean[] flags;
    private int[] counters;
    private int[][] unitStats;
    private int[] townSlots;
    private int[] fieldEffects;
    private int[][] statusTimers;
    private int[] defenseLevels;
    private Thread gameThread;
    private long[] timestamps;
    private StringBuffer logBuffer;
    private int[] formation;
    private int[] enemyIds;

    /**
     * Applies a spell, skill or item effect from the caster to the target and
     * returns the messages it produces. The indices of affected members are
     * written into targets (unused slots stay -1).
     */
    private String[] useSpell(int caster, int target, int spellId, int[] targets, boolean withEffect, boolean isItem) {
        // At most five message lines fit here. The array is trimmed to lineCount on return, so
        // only the filled prefix is returned. lineCount starts at 1, so the MP-shortage path
        // returns just the opening line.
        String[] lines = new String[5];
        int lineCount = 1;
        int durationBonus;
        int boost;
        // Buff slot 16 on the caster lengthens spell buffs by one turn and doubles healing. Items
        // ignore slot 16 and use slot 17 instead. With slot 17 active, an item gets 4 extra turns
        // plus doubled healing; without it, 3 extra turns and no doubling. Example: a base-5 buff
        // lasts 6 turns from a boosted spell, 8 from a plain item and 9 from a boosted item.
        if (!isItem && statusTimers[caster][16] > 0) {
            durationBonus = 1;
            boost = 1;
        } else {
            durationBonus = 0;
            boost = 0;
        }
        if (isItem) {
            if (statusTimers[caster][17] > 0) {
                durationBonus = 4;
                boost = 1;
            } else {
                durationBonus = 3;
            }
        }
        // Only the first four slots are reset, so targets must hold at least four entries. Slots
        // left at -1 mark members the effect did not reach.
        for (int k = 0; k < 4; k++) {
            targets[k] = -1;
        }
        clearActionState();
        this.usingItem = isItem;
        // Not enough MP to cast
        if (!fieldItemMode && !isItem && unitStats[caster][13] < mpCost(spellId, caster)) {
            if (isSkill(spellId)) {
                lines[0] = getSlotName(caster) + "\u306f" + getItemName2(spellId)
                        + "\u3092\u8a66\u307f\u305f\u304c MP \u304c\u8db3\u308a\u306a\u304b\u3063\u305f\uff01";
            } else {
                lines[0] = getSlotName(caster) + "\u306f" + getItemName2(spellId)
                        + "\u3092\u5531\u3048\u3088\u3046\u3068\u3057\u305f\u304c MP \u304c\u8db3\u308a\u306a\u304b\u3063\u305f\uff01";
            }
        } else {
            int line;
            if (isItem) {
                lines[0] = getSlotName(caster) + "\u306f" + getDisplayName(spellId) + "\u3092\u4f7f\u3063\u305f\uff01";
                // The item name is taken before the id is remapped. From here on, spellId is the
                // effect id the item triggers, so every check below dispatches on the effect, not
                // the item.
                spellId = itemSpell(spellId);
                line = 1;
            } else if (fieldItemMode) {
                // In field item mode, effect ids 9, 10 and 11 consume items 8, 9 and 11; the
                // mapping is not one-to-one by number. Any other id writes no opening line, so its
                // messages start at index 0.
                switch (spellId) {
                    case 9:
                        lines[0] = "\u65c5\u4eba\u306e\u7ffc\u3092\u4f7f\u3063\u305f\uff01";
                        consumeItem(8);
                        line = 1;
                        break;
                    case 10:
                        lines[0] = "\u30af\u30e2\u306e\u7cf8\u3092\u4f7f\u3063\u305f\uff01";
                        consumeItem(9);
                        line = 1;
                        break;
                    case 11:
                        lines[0] = "\u9b54\u3088\u3051\u306e\u9999\u6c34\u3092\u4f7f\u3063\u305f\uff01";
                        consumeItem(11);
                        line = 1;
                        break;
                    default:
                        line = 0;
                        break;
                }
            } else {
                if (isSkill(spellId)) {
                    lines[0] = getSlotName(caster) + "\u306f" + getItemName2(spellId) + "\u3092\u4f7f\u3063\u305f\uff01";
                    // MP is spent before the target check below. If that check then cancels the
                    // effect, the MP stays spent, just as a consumed item does.
                    unitStats[caster][13] -= mpCost(spellId, caster);
                } else {
                    lines[0] = getSlotName(caster) + "\u306f" + getItemName2(spellId) + "\u3092\u5531\u3048\u305f\uff01";
                    unitStats[caster][13] -= mpCost(spellId, caster);
                    // Only spells, not skills, trigger the cast effect.
                    playCastEffect(withEffect);
                }
                line = 1;
            }
            // For single-ally spells, cancel the effect when the target is in the wrong state
            checkTarget: {
                if (targetType(spellId) == 1) {
                    int nextLine;
                    // Effect 5 is refused when the target is neither dead (status 2) nor ailing.
                    // Effects 7 and 8 are refused unless the target is dead. A refused effect sets
                    // spellId to -1, which reaches the switch default: no effect, and only the
                    // lines written so far are returned.
                    if (spellId != 5) {
                        if (spellId == 7 || spellId == 8) {
                            if (unitStats[target][47] != 2) {
                                nextLine = line + 1;
                                lines[line] = "\u3057\u304b\u3057\u3001" + getSlotName(target)
                                        + "\u306f\u751f\u304d\u3066\u3044\u308b\uff01";
                                line = nextLine;
                                spellId = -1;
                            }
                            // The revive effects leave here so the dead-target refusal below does
                            // not apply to them.
                            break checkTarget;
                        }
                    } else if (unitStats[target][47] != 2 && !hasAilment(target)) {
                        nextLine = line + 1;
                        lines[line] = getSlotName(target) + "\u306f\u7570\u5e38\u72b6\u614b\u3067\u306f\u306a\u304b\u3063\u305f\uff01";
                        line = nextLine;
                        spellId = -1;
                        break checkTarget;
                    }
                    // Every other single-ally effect, including 5 on a dead target, is refused
                    // when the target is dead.
                    if (unitStats[target][47] == 2) {
                        nextLine = line + 1;
                        lines[line] = "\u3057\u304b\u3057\u3001" + getSlotName(target) + "\u306f\u6b7b\u3093\u3067\u3044\u308b\uff01";
                        line = nextLine;
                        spellId = -1;
                    }
                }
            }
            // Effects 47, 49 and 67 are handled outside the switch, in the else branches at the
            // end.
            if (spellId != 47) {
                if (spellId != 49) {
                    if (spellId != 67) {
                        switch (spellId) {
                            case 1:
                                {
                                    int count = 0;
                                    // variables[5] is used as the party size in every party-wide
                                    // loop.
                                    for (int member = 0; member < counters[5]; member++) {
                                        // Revival depends on the caster having learned effect 7 or
                                        // 8, and curing other statuses on having learned 5. Both
                                        // are evaluated per member but depend only on the caster.
                                        int canRevive = !hasLearned(7, caster) && !hasLearned(8, caster) ? 0 : 1;
                                        boolean canCure = hasLearned(5, caster);
                                        int[] stats = unitStats[member];
                                        // A member with status 0 and full HP is skipped entirely:
                                        // no target entry and no line.
                                        if (stats[47] != 0 || stats[12] != maxHp(member)) {
                                            int[] memberStats = unitStats[member];
                                            int status = memberStats[47];
                                            int skip;
                                            int full;
                                            if (status == 2) {
                                                // A dead member the caster cannot revive still takes
                                                // a target slot but gets no message line.
                                                if (canRevive != 0) {
                                                    memberStats[47] = 0;
                                                    skip = 0;
                                                    full = 1;
                                                } else {
                                                    skip = 1;
                                                    full = 0;
                                                }
                                            } else if (status == 0) {
                                                skip = 0;
                                                full = 1;
                                            } else if (canCure) {
                                                memberStats[47] = 0;
                                                skip = 0;
                                                full = 1;
                                            } else {
                                                skip = 0;
                                                full = 0;
                                            }
                                            // HP is filled only for members who are not still
                                            // dead. An uncured ailment keeps its status but still
                                            // gets full HP, reported by the HP-only message.
                                            if (memberStats[47] != 2) {
                                                memberStats[12] = maxHp(member);
                                            }
                                            int nextCount = count + 1;
                                            targets[count] = member;
                                            if (skip == 0) {
                                                markEffectLine(line);
                                                int nextLine = line + 1;
                                                if (full != 0) {
                                                    lines[line] = new StringBuilder().append(getSlotName(member))
                                                            .append("\u306f\u5168\u5feb\u3057\u305f\uff01").toString();
                                                } else {
                                                    lines[line] = new StringBuilder().append(getSlotName(member))
                                                            .append("\u306fHP\u5168\u5feb\u3057\u305f\uff01").toString();
                                                }
                                                line = nextLine;
                                            }
                                            count = nextCount;
                                        }
                                    }
                                    lineCount = line;
                                    break;
                                }
                            case 2:
                            case 3:
                            case 4:
                                {
                                    // Effects 2 to 4 share one formula. The boost doubles the base
                                    // before the variance is added. Example: base 100 gives 100 +
                                    // random(10), and boosted gives 200 + random(20).
                                    int amount = healAmount(spellId, caster);
                                    if (boost != 0) {
                                        amount *= 2;
                                    }
                                    int healed = amount + random(amount / 10);
                                    // The heal is clamped to the missing HP, so HP never exceeds
                                    // maxHp and the reported amount is what was actually gained. A
                                    // target at full HP reports 0.
                                    if (maxHp(target) - unitStats[target][12] < healed) {
                                        healed = maxHp(target) - unitStats[target][12];
                                    }
                                    markEffectLine(line);
                                    unitStats[target][12] += healed;
                                    targets[0] = target;
                                    lineCount = line + 1;
                                    lines[line] = getSlotName(target) + "\u306e HP \u304c " + healed + " \u56de\u5fa9\u3057\u305f\uff01";
                                    break;
                                }
                            case 5:
                                markEffectLine(line);
                                targets[0] = target;
                                lineCount = line + 1;
                                lines[line] = getSlotName(target) + "\u306e\u7570\u5e38\u72b6\u614b\u304c\u6cbb\u3063\u305f\uff01";
                                // The message line is written before the cure, so the text does
                                // not depend on cureAilment's result.
                                cureAilment(target);
                                break;
                            case 6:
                                {
                                    lineCount = line;
                                    int count = 0;
                                    // Dead members are skipped silently. Living members without an
                                    // ailment get a line but are not marked as effect lines or
                                    // listed as targets.
                                    for (int member = 0; member < counters[5]; member++) {
                                        if (unitStats[member][47] != 2) {
                                            if (!hasAilment(member)) {
                                                lines[lineCount] = getSlotName(member)
                                                        + "\u306f\u7570\u5e38\u72b6\u614b\u3067\u306f\u306a\u3044\uff01";
                                                lineCount++;
                                            } else {
                                                cureAilment(member);
                                                markEffectLine(lineCount);
                                                targets[count] = member;
                                                lines[lineCount] = getSlotName(member)
                                                        + "\u306e\u7570\u5e38\u72b6\u614b\u304c\u6cbb\u3063\u305f\uff01";
                                                lineCount++;
                                                count++;
                                            }
                                        }
                                    }
                                    break;
                                }
                            case 7:
                                markEffectLine(line);
                                targets[0] = target;
                                lineCount = line + 1;
                                lines[line] = getSlotName(target) + "\u306f\u751f\u304d\u8fd4\u3063\u305f\uff01";
                                revive(target, caster, 0);
                                break;
                            case 8:
                                markEffectLine(line);
                                targets[0] = target;
                                lineCount = line + 1;
                                lines[line] = getSlotName(target) + "\u306f\u751f\u304d\u8fd4\u3063\u305f\uff01";
                                revive(target, caster, 2);
                                break;
                            case 9:
                                {
                                    targets[0] = target;
                                    // flags[259] blocks both warp effects (9 and 10) regardless of
                                    // map type.
                                    if (flags[259]) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    int type = mapType(phase);
                                    // This warp works only on map types 1 to 5.
                                    if (type != 1 && type != 2 && type != 3 && type != 4 && type != 5) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    // The warp table is read as rows of 9 entries, with the column
                                    // taken from townSlots at townIndex. Example: warpRow 2 with
                                    // slot 4 reads entry 22. On success no message line is added;
                                    // the warp happens through warpPending.
                                    warpDestination = warpTable()[warpRow * 9 + townSlots[townIndex]];
                                    flags[723] = false;
                                    warpPending = true;
                                    lineCount = line;
                                    break;
                                }
                            case 10:
                                {
                                    targets[0] = target;
                                    if (flags[259]) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    int type = mapType(phase);
                                    // This warp works only on map types 6 and 7. A destination of
                                    // -1 is used instead of a table entry.
                                    if (type != 6 && type != 7) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    warpPending = true;
                                    warpDestination = -1;
                                    lineCount = line;
                                    break;
                                }
                            case 11:
                                {
                                    targets[0] = target;
                                    // Unlike the warps, effects 11 and 12 ignore flags[259].
                                    int type = mapType(phase);
                                    if (type != 1 && type != 2) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    lineCount = line + 1;
                                    lines[line] = partyLeaderName()
                                            + "\u305f\u3061\u306f\u9b54\u7269\u306e\u5acc\u3046\u5302\u3044\u3067\u56f2\u307e\u308c\u305f\uff01";
                                    // Effect 11 sets variables[19] to 120 on map types 1 and 2.
                                    // Effect 12 instead sets variables[20] to 200 and also works
                                    // on types 6 and 7.
                                    counters[19] = 120;
                                    break;
                                }
                            case 12:
                                {
                                    targets[0] = target;
                                    int type = mapType(phase);
                                    if (type != 1 && type != 2 && type != 6 && type != 7) {
                                        lineCount = line + 1;
                                        lines[line] = "\u3057\u304b\u3057\u3001\u4f55\u3082\u8d77\u3053\u3089\u306a\u304b\u3063\u305f\uff01";
                                        break;
                                    }
                                    lineCount = line + 1;
                                    lines[line] = partyLeaderName()
                                            + "\u305f\u3061\u306f\u9b54\u7269\u306e\u5acc\u3046\u5302\u3044\u3067\u56f2\u307e\u308c\u305f\uff01";
                                    counters[20] = 200;
                                    break;
                                }
                            case 13:
                                {
                                    lineCount = line;
                                    int count = 0;
                                    for (int member = 0; member < counters[5]; member++) {
                                        if (unitStats[member][47] != 2) {
                                            // Same clamped formula as effects 2 to 4, applied to
                                            // each living member. Dead members are skipped and
                                            // take no target slot.
                                            int amount = healAmount(13, caster);
                                            if (boost != 0) {
                                                amount *= 2;
                                            }
                                            int healed = amount + random(amount / 10);
                                            if (maxHp(member) - unitStats[member][12] < healed) {
                                                healed = maxHp(member) - unitStats[member][12];
                                            }
                                            markEffectLine(lineCount);
                                            unitStats[member][12] += healed;
                                            targets[count] = member;
                                            lines[lineCount] = getSlotName(member) + "\u306e HP \u304c " + healed
                                                    + " \u56de\u5fa9\u3057\u305f\uff01";
                                            lineCount++;
                                            count++;
                                        }
                                    }
                                    break;
                                }
                            case 14:
                                lines[line] = "\u7652\u3057\u306e\u96e8\u304c\u30d1\u30fc\u30c6\u30a3\u30fc\u306b\u964d\u308a\u6ce8\u3050\uff01";
                                // Effect 14 only arms a party-wide effect in fieldEffects[1],
                                // recording the caster in rainCaster. It changes no HP now and
                                // fills no targets.
                                fieldEffects[1] = 4;
                                this.rainCaster = caster;
                                lineCount = line + 1;
                                break;
                            case 15:
                                lineCount = line;
                                // Every member gets exactly one line: the dead are revived, the
                                // ailing are cured without healing, and the rest are healed with
                                // the clamped formula. targets is not filled here.
                                for (int member = 0; member < counters[5]; member++) {
                                    markEffectLine(lineCount);
                                    int nextLine;
                                    if (unitStats[member][47] == 2) {
                                        nextLine = lineCount + 1;
                                        lines[lineCount] = getSlotName(member) + "\u306f\u751f\u304d\u8fd4\u3063\u305f\uff01";
                                        revive(member, caster, 0);
                                    } else {
                                        if (!hasAilment(member)) {
                                            int amount = healAmount(15, caster);
                                            if (boost != 0) {
                                                amount *= 2;
                                            }
                                            int healed = amount + random(amount / 10);
                                            if (maxHp(member) - unitStats[member][12] < healed) {
                                                healed = maxHp(member) - unitStats[member][12];
                                            }
                                            int afterLine = lineCount + 1;
                                            lines[lineCount] = getSlotName(member) + "\u306e HP \u304c " + healed
                                                    + " \u56de\u5fa9\u3057\u305f\uff01";
                                            unitStats[member][12] += healed;
                                            lineCount = afterLine;
                                            // Skips the shared lineCount update below, since
                                            // afterLine has already been applied.
                                            continue;
                                        }
                                        nextLine = lineCount + 1;
                                        lines[lineCount] = getSlotName(member) + "\u306e\u7570\u5e38\u72b6\u614b\u304c\u6cbb\u3063\u305f\uff01";
                                        cureAilment(member);
                                    }
                                    lineCount = nextLine;
                                }
                                break;
                            case 16:
                                markEffectLine(line);
                                targets[0] = target;
                                if (statusTimers[target][0] > 0) {
                                    lineCount = line + 1;
                                    lines[line] = getSlotName(target)
                                            + "\u306e\u7279\u6b8a\u8010\u6027\u5897\u52a0\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                } else {
                                    lineCount = line + 1;
                                    lines[line] = getSlotName(target) + "\u306e\u7279\u6b8a\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                }
                                // The duration is overwritten, not added to. Example: 2 turns left
                                // becomes 7, or 8 with a one-turn bonus.
                                statusTimers[target][0] = durationBonus + 7;
                                break;
                            case 17:
                            case 19:
                            case 20:
                            case 21:
                                {
                                    int count = 0;
                                    for (int member = 0; member < counters[5]; member++) {
                                        // Dead members get a message line and no buff, and are not
                                        // listed in targets.
                                        if (unitStats[member][47] == 2) {
                                            lines[line] = "\u3057\u304b\u3057\u3001" + getSlotName(member)
                                                    + "\u306f\u6b7b\u3093\u3067\u3044\u308b\uff01";
                                            line++;
                                        } else {
                                            markEffectLine(line);
                                            int nextCount;
                                            int nextLine;
                                            switch (spellId) {
                                                case 17:
                                                    {
                                                        int newCount = count + 1;
                                                        targets[count] = member;
                                                        int newLine;
                                                        if (statusTimers[member][0] > 0) {
                                                            newLine = line + 1;
                                                            lines[line] = getSlotName(member)
                                                                    + "\u306e\u7279\u6b8a\u8010\u6027\u5897\u52a0\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                                        } else {
                                                            newLine = line + 1;
                                                            lines[line] = getSlotName(member)
                                                                    + "\u306e\u7279\u6b8a\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                                        }
                                                        statusTimers[member][0] = durationBonus + 5;
                                                        line = newLine;
                                                        count = newCount;
                                                        // Effect 17 finishes its own bookkeeping and skips
                                                        // the shared update after the inner switch.
                                                        continue;
                                                    }
                                                case 19:
                                                    {
                                                        nextCount = count + 1;
                                                        targets[count] = member;
                                                        int[] levels = this.defenseLevels;
                                                        int level = levels[member];
                                                        // Defense levels run from 0 to 2. At 2 or above,
                                                        // only the duration is refreshed. An item used at
                                                        // level 0 jumps straight to 2, and the message shows
                                                        // twice the per-level bonus. Otherwise the level
                                                        // rises by one.
                                                        if (level >= 2) {
                                                            nextLine = line + 1;
                                                            lines[line] = getSlotName(member)
                                                                    + "\u306e\u8eab\u306e\u5b88\u308a\u5897\u52a0\u671f\u9593\u304c\u5897\u3048\u305f\uff01\n\u7269\u7406\u8010\u6027\u5897\u52a0\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                                        } else if (level == 0 && isItem) {
                                                            levels[member] = 2;
                                                            nextLine = line + 1;
                                                            lines[line] = getSlotName(member) + "\u306e\u8eab\u306e\u5b88\u308a\u304c "
                                                                    + defenseBonus(member) * 2
                                                                    + " \u5897\u3048\u305f\uff01\n\u7269\u7406\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                                        } else {
                                                            level++;
                                                            levels[member] = level;
                                                            nextLine = line + 1;
                                                            lines[line] = getSlotName(member) + "\u306e\u8eab\u306e\u5b88\u308a\u304c "
                                                                    + defenseBonus(member)
                                                                    + " \u5897\u3048\u305f\uff01\n\u7269\u7406\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                                        }
                                                        // All four party buffs in this block reset their
                                                        // slot to durationBonus + 5.
                                                        statusTimers[member][1] = durationBonus + 5;
                                                        break;
                                                    }
                                                case 20:
                                                    nextCount = count + 1;
                                                    targets[count] = member;
                                                    if (statusTimers[member][8] > 0) {
                                                        nextLine = line + 1;
                                                        lines[line] = getSlotName(member)
                                                                + "\u306e\u30d6\u30ec\u30b9\u30d0\u30ea\u30a2\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                                    } else {
                                                        nextLine = line + 1;
                                                        lines[line] = getSlotName(member)
                                                                + "\u306b\u30d6\u30ec\u30b9\u30d0\u30ea\u30a2\u304c\u5f35\u3089\u308c\u305f\uff01";
                                                    }
                                                    statusTimers[member][8] = durationBonus + 5;
                                                    break;
                                                case 21:
                                                    nextCount = count + 1;
                                                    targets[count] = member;
                                                    if (statusTimers[member][9] > 0) {
                                                        nextLine = line + 1;
                                                        lines[line] = getSlotName(member)
                                                                + "\u306e\u9b54\u6cd5\u30d0\u30ea\u30a2\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                                    } else {
                                                        nextLine = line + 1;
                                                        lines[line] = getSlotName(member)
                                                                + "\u306b\u9b54\u6cd5\u30d0\u30ea\u30a2\u304c\u5f35\u3089\u308c\u305f\uff01";
                                                    }
                                                    statusTimers[member][9] = durationBonus + 5;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            line = nextLine;
                                            count = nextCount;
                                        }
                                    }
                                    lineCount = line;
                                    break;
                                }
                            case 18:
                                {
                                    markEffectLine(line);
                                    targets[0] = target;
                                    int[] levels = this.defenseLevels;
                                    int level = levels[target];
                                    // At level 2 or more, two lines are written: the extension
                                    // message and a second line. Only the duration is refreshed.
                                    if (level >= 2) {
                                        int secondLine = line + 1;
                                        lines[line] = getSlotName(target)
                                                + "\u306e\u8eab\u306e\u5b88\u308a\u5897\u52a0\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                        line += 2;
                                        lines[secondLine] = "\u7269\u7406\u8010\u6027\u5897\u52a0\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                        statusTimers[target][1] = durationBonus + 5;
                                        lineCount = line;
                                        break;
                                    }
                                    // Defense level is capped at 2
                                    int gain;
                                    // The gain is 2 - level, capped at 2: level 0 gains 2 and
                                    // level 1 gains 1. The message multiplies the per-level bonus
                                    // by this gain.
                                    if (2 - level < 2) {
                                        gain = 2 - level;
                                    } else {
                                        gain = 2;
                                    }
                                    levels[target] = level + gain;
                                    statusTimers[target][1] = durationBonus + 5;
                                    lines[line] = getSlotName(target) + "\u306e\u8eab\u306e\u5b88\u308a\u304c " + defenseBonus(target) * gain
                                            + " \u5897\u3048\u305f\uff01";
                                    // This effect always produces two message lines.
                                    lineCount = line + 2;
                                    lines[line + 1] = "\u7269\u7406\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                    break;
                                }
                            case 22:
                                {
                                    markEffectLine(line);
                                    targets[0] = target;
                                    int[] turns = statusTimers[target];
                                    // The "extended" message appears only when all four buffs are
                                    // already active. Either way, all four are reset to the same
                                    // duration and the defense level goes straight to the cap of
                                    // 2.
                                    if (turns[1] > 0 && turns[8] > 0 && turns[9] > 0 && turns[0] > 0) {
                                        lineCount = line + 1;
                                        lines[line] = getSlotName(target)
                                                + "\u306e\u8eab\u306e\u5b88\u308a\u3068\u5168\u8010\u6027\u5897\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                                    } else {
                                        lineCount = line + 1;
                                        lines[line] = getSlotName(target)
                                                + "\u306e\u8eab\u306e\u5b88\u308a\u3068\u5168\u8010\u6027\u304c\u5897\u3048\u305f\uff01";
                                    }
                                    int[] targetTurns = statusTimers[target];
                                    int duration = durationBonus + 5;
                                    targetTurns[1] = duration;
                                    targetTurns[8] = duration;
                                    targetTurns[9] = duration;
                                    targetTurns[0] = duration;
                                    this.defenseLevels[target] = 2;
                                    break;
                                }
                            default:
                                lineCount = line;
                                break;
                        }
                    } else {
                        // applySpecialEffect's result carries a 0x10 bit that is stripped here.
                        // The remaining bits are used as the new line count.
                        lineCount = applySpecialEffect(lines, line) & ~0x10;
                        specialSpellUsed = true;
                    }
                } else {
                    markEffectLine(line);
                    targets[0] = target;
                    if (statusTimers[target][13] > 0) {
                        lineCount = line + 1;
                        lines[line] = getSlotName(target) + "\u306e\u30c8\u30e9\u30f3\u30b9\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                    } else {
                        lineCount = line + 1;
                        lines[line] = getSlotName(target) + "\u306f\u30c8\u30e9\u30f3\u30b9\u72b6\u614b\u3068\u306a\u3063\u305f\uff01";
                    }
                    // Effect 49 sets slot 13 to durationBonus + 7 and clears slot 12 in the same
                    // step.
                    int[] turns = statusTimers[target];
                    turns[13] = durationBonus + 7;
                    turns[12] = 0;
                }
            } else {
                markEffectLine(line);
                targets[0] = target;
                if (statusTimers[target][2] > 0) {
                    lineCount = line + 1;
                    lines[line] = getSlotName(target) + "\u306e\u529b\u500d\u5897\u671f\u9593\u304c\u5ef6\u3073\u305f\uff01";
                } else {
                    lineCount = line + 1;
                    lines[line] = getSlotName(target) + "\u306e\u529b\u304c\u500d\u306b\u306a\u3063\u305f\uff01";
                }
                // Effect 47 uses base 4, so it lasts 4 turns from a plain spell and 8 from a
                // boosted item.
                statusTimers[target][2] = durationBonus + 4;
            }
        }
        // lineCount can be 0, for example when an unknown id reaches the default in field item
        // mode. In that case an empty array is returned.
        String[] result = new String[lineCount];
        for (int k = 0; k < lineCount; k++) {
            result[k] = lines[k];
        }
        return result;
    }
}
