/*
 * Builds the mod's configuration spec. Every setting is defined in turn on one shared builder with
 * a comment, key, default and inclusive range. SPEC is built last from that builder, so it holds
 * all of the values above it. Other code reads the current values through getAsInt, getAsDouble or
 * the boolean getter. For example, CaveChase multiplies CAVE_INTERVAL_SECONDS by 20 to get a call
 * count, and Encounters multiplies EVENT_COOLDOWN_SECONDS by 20 to get ticks of Overworld game
 * time.
 */
package com.jalridex;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

    /**
     * Field order matters: each define adds to this builder, and only values defined before SPEC
     * is built belong to the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The cooldown is tracked per player and per event name. Encounters compares the Overworld
     * game time since the end with seconds × 20; the default 60 gives 1200 ticks, and 0 turns the
     * cooldown off.
     */
    public static final ModConfigSpec.IntValue EVENT_COOLDOWN_SECONDS = BUILDER
            .comment("After an event ends, how many seconds before that same event can happen again.")
            .defineInRange("eventCooldownSeconds", 60, 0, 3600);
    public static final ModConfigSpec.IntValue QUICK_SLEEP_SECONDS = BUILDER
            .comment("Getting into bed within this many seconds of nightfall counts as going to sleep straight away.")
            .defineInRange("quickSleepSeconds", 60, 5, 600);
    public static final ModConfigSpec.IntValue QUICK_SLEEPS_NEEDED = BUILDER
            .comment("How many times you can go to sleep straight away before it is waiting at the end of the bed.")
            .defineInRange("quickSleepsNeeded", 2, 1, 20);
    public static final ModConfigSpec.IntValue PATH_PASSES = BUILDER
            .comment("How many separate times you can walk over the same spot before it digs a trap there.")
            .defineInRange("pathPasses", 8, 2, 100);
    public static final ModConfigSpec.IntValue GUI_PATTERN_REPEATS = BUILDER
            .comment("How many times you can open the same two containers one after the other (e.g. crafting table, then furnace) before it notices.")
            .defineInRange("guiPatternRepeats", 3, 1, 50);
    public static final ModConfigSpec.DoubleValue GUI_CHANCE = BUILDER
            .comment("Chance, each time you open a container, that it is standing behind you anyway.")
            .defineInRange("guiChance", 0.05, 0.0, 1.0);
    public static final ModConfigSpec.IntValue DARK_SECONDS = BUILDER
            .comment("Seconds you can stand in the dark at night before it starts hunting you.")
            .defineInRange("darkSeconds", 10, 1, 300);
    /**
     * Compared with nextDouble at each cave roll; 0.0 never starts a chase and 1.0 starts one at
     * every roll that finds the player free.
     */
    public static final ModConfigSpec.DoubleValue CAVE_CHANCE = BUILDER
            .comment("Chance, every cave check, that something in the cave comes for you.")
            .defineInRange("caveChance", 0.05, 0.0, 1.0);
    /**
     * CaveChase counts tick calls and rolls when the count is a multiple of seconds × 20. The
     * default 40 gives 800, and the minimum 5 gives 100.
     */
    public static final ModConfigSpec.IntValue CAVE_INTERVAL_SECONDS = BUILDER
            .comment("Seconds between cave checks while you are underground.")
            .defineInRange("caveIntervalSeconds", 40, 5, 600);
    public static final ModConfigSpec.IntValue DOOR_REPEATS = BUILDER
            .comment("How many times you can open the same door before it is standing in the doorway.")
            .defineInRange("doorRepeats", 6, 1, 100);
    /**
     * Each of the two block counts is limited only to its own range of 1 to 1000.
     */
    public static final ModConfigSpec.IntValue TUNNEL_MIN_BLOCKS = BUILDER
            .comment("It comes after a random number of blocks broken: at least this many...")
            .defineInRange("tunnelMinBlocks", 64, 1, 1000);
    public static final ModConfigSpec.IntValue TUNNEL_MAX_BLOCKS = BUILDER
            .comment("...and at most this many. Re-rolled every time it comes.")
            .defineInRange("tunnelMaxBlocks", 98, 1, 1000);
    public static final ModConfigSpec.IntValue FISH_CATCHES = BUILDER
            .comment("How many fish you can catch before something else takes the hook.")
            .defineInRange("fishCatches", 5, 1, 100);
    public static final ModConfigSpec.IntValue STILL_SECONDS = BUILDER
            .comment("Seconds you can stand in one spot before it is right behind you.")
            .defineInRange("stillSeconds", 90, 10, 1800);
    /**
     * A probability from 0.0 to 1.0; the default 0.4 means four in ten.
     */
    public static final ModConfigSpec.DoubleValue BLOOD_CHANCE = BUILDER
            .comment("Chance it comes to finish you off when your health drops to 3 hearts or less.")
            .defineInRange("bloodChance", 0.4, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue STORM_CHANCE = BUILDER
            .comment("Chance, every 30 seconds outside in a thunderstorm, that it comes for you through the lightning.")
            .defineInRange("stormChance", 0.25, 0.0, 1.0);
    public static final ModConfigSpec.IntValue HOME_AWAY_MINUTES = BUILDER
            .comment("Minutes away from your bed before it's waiting there for you when you come back.")
            .defineInRange("homeAwayMinutes", 8, 1, 240);
    public static final ModConfigSpec.DoubleValue STALKER_CHANCE = BUILDER
            .comment("Chance, every stalker check, that it starts watching you from a distance.")
            .defineInRange("stalkerChance", 0.5, 0.0, 1.0);
    /**
     * Allowed from 10 to 3600 seconds, with a default of 300.
     */
    public static final ModConfigSpec.IntValue STALKER_INTERVAL_SECONDS = BUILDER
            .comment("Seconds between stalker checks.")
            .defineInRange("stalkerIntervalSeconds", 300, 10, 3600);
    /**
     * A plain on/off value, on by default.
     */
    public static final ModConfigSpec.BooleanValue AMBIENT_SOUNDS = BUILDER
            .comment("Faint footsteps and other sounds now and then.")
            .define("ambientSounds", true);

    /**
     * Built after every define above, so SPEC contains each of these settings.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}
}
