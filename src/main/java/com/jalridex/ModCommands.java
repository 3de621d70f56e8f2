/*
 * Registers two command trees: an open one that prints an odds sheet built from Config, and an
 * operator-only "jalridex" tree whose "trigger" subcommands each call one encounter's arm or start
 * method for the calling player, plus a "status" report. Every trigger goes through run, which
 * resolves the executing player, clears that player's encounter cooldowns, runs the action and
 * echoes the string it returns. Arm calls return nothing, so their replies are fixed text; start
 * calls return a boolean that picks between a success and a failure reply.
 */
package com.jalridex;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** A spoiler sheet for everyone, and operator commands that force each encounter. */
public final class ModCommands {

    /**
     * Adds both trees to the dispatcher carried by the event; it has to be called with that event
     * for any of these commands to exist.
     */
    static void register(RegisterCommandsEvent event) {
        // Open to everyone: lists how each encounter is triggered.
        event.getDispatcher().register(Commands.literal("spoileritlearns")
                .executes(c -> {
                    // The method reference is a supplier, so the sheet is rebuilt from current
                    // Config values on each use; false keeps the reply from being broadcast to
                    // other operators.
                    c.getSource().sendSuccess(ModCommands::spoilers, false);
                    // Brigadier treats the returned count as the result; 1 marks success.
                    return 1;
                }));

        // Permission level 2 is the default operator level; brigadier hides this whole tree from
        // sources below it.
        event.getDispatcher().register(Commands.literal("jalridex")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("trigger")
                        .then(Commands.literal("bed")
                                .executes(c -> run(c, player -> {
                                    // Bedside.arm returns nothing, so the reply is always the same
                                    // text and does not report whether arming took effect.
                                    Bedside.arm(player);
                                    return "Armed: it will be there the next time you lie down in a bed."; })))
                        .then(Commands.literal("pitfall")
                                .executes(c -> run(c, player -> Pitfall.armAhead(player)
                                        ? "A trap is set 5 blocks in front of you. Walk forward."
                                        : "Couldn't find solid ground 5 blocks in front of you.")))
                        .then(Commands.literal("hunt")
                                .executes(c -> run(c, player -> NightHunt.start(player, true)
                                        ? "It is coming. Get into the light."
                                        : "Couldn't start (something else is happening, or nowhere for it to stand).")))
                        .then(Commands.literal("cave")
                                .executes(c -> run(c, player -> CaveChase.start(player)
                                        ? "Run."
                                        : "Couldn't start (something else is happening, or nowhere for it to stand).")))
                        .then(Commands.literal("turn")
                                .executes(c -> run(c, player -> {
                                    // Like bed, a fixed reply follows a void arm call.
                                    TurnAround.arm(player);
                                    return "Armed: open any container (chest, furnace, crafting table...)."; })))
                        .then(Commands.literal("door")
                                .executes(c -> run(c, player -> {
                                    // Door, tunnel and fish all go through Habits but through
                                    // separate entry points, so each subcommand calls only its
                                    // own.
                                    Habits.armDoor(player);
                                    return "Armed: open any wooden door."; })))
                        .then(Commands.literal("tunnel")
                                .executes(c -> run(c, player -> {
                                    Habits.armTunnel(player);
                                    return "Armed: break any block."; })))
                        .then(Commands.literal("fish")
                                .executes(c -> run(c, player -> {
                                    Habits.armFish(player);
                                    return "Armed: catch a fish."; })))
                        .then(Commands.literal("still")
                                .executes(c -> run(c, player -> Habits.startStill(player)
                                        ? "Don't turn around."
                                        : "Couldn't start (something else is happening, or no room behind you).")))
                        .then(Commands.literal("blood")
                                .executes(c -> run(c, player -> Killers.blood(player)
                                        ? "It smells it. Run, or fight."
                                        : "Couldn't start (something else is happening, or nowhere for it to stand).")))
                        .then(Commands.literal("storm")
                                .executes(c -> run(c, player -> Killers.storm(player)
                                        ? "Watch the lightning."
                                        : "Couldn't start (something else is happening, or nowhere for it to stand).")))
                        .then(Commands.literal("home")
                                .executes(c -> run(c, player -> Killers.home(player)
                                        ? "It's waiting by your bed. (Or in front of you, if you have none.)"
                                        : "Couldn't start (something else is happening, or nowhere for it to stand).")))
                        .then(Commands.literal("stalker")
                                .executes(c -> run(c, player -> Stalker.start(player)
                                        ? "Something is watching you. Look around."
                                        : "Couldn't start (something else is happening)."))))
                .then(Commands.literal("status")
                        .executes(c -> {
                            // getPlayerOrException throws for console or command-block sources,
                            // which brigadier reports as a failed command.
                            String message = status(c.getSource().getPlayerOrException());
                            // The text is built before the supplier, so any exception from status
                            // is raised here during execution rather than later.
                            c.getSource().sendSuccess(() -> Component.literal(message), false);
                            return 1;
                        })));
    }

    private static int run(CommandContext<CommandSourceStack> context, Function<ServerPlayer, String> action)
            throws CommandSyntaxException {
        // Resolving the player first means a non-player source fails before any cooldown is
        // cleared or any action runs.
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Clearing comes before the action so the start methods see no cooldown; an encounter
        // already running can still make a start fail, as the failure replies say.
        Encounters.clearCooldowns(player); // an explicit command overrides pacing
        // The action's return value becomes the reply verbatim.
        String message = action.apply(player);
        context.getSource().sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    private static String status(ServerPlayer p) {
        // A null encounter means nothing is running and is shown as "nothing".
        Encounter e = Encounters.get(p);
        // Quick sleeps print as count over target, e.g. "2 / 3"; the last line joins three
        // describe strings with no separator, so any spacing has to come from them.
        return "It Learns:"
                + "\n  happening now: " + (e == null ? "nothing" : e.name())
                + "\n  cooling down: " + Encounters.describeCooldowns(p)
                + "\n  quick sleeps: " + p.getData(ModAttachments.QUICK_SLEEPS)
                + " / " + Config.QUICK_SLEEPS_NEEDED.getAsInt()
                + "\n  trap: " + Pitfall.describe(p)
                + "\n  container habits: " + TurnAround.describe(p) + Habits.describe(p) + Killers.describe(p);
    }

    private static String pct(double chance) {
        // Math.round rounds halves up, so 0.125 shows as "13%" and 0.005 as "1%".
        return Math.round(chance * 100) + "%";
    }

    /** The cheat sheet: current chances and thresholds from Config. */
    private static Component spoilers() {
        // An empty root component; each call to line appends one styled sibling to it.
        var t = Component.empty();
        line(t, "=== It Learns: the odds (spoilers!) ===", ChatFormatting.DARK_RED);
        line(t, "Nothing happens in creative/spectator. One event at a time. "
                + "The same event can't happen again for "
                + Config.EVENT_COOLDOWN_SECONDS.getAsInt() + "s after it ends.",
                ChatFormatting.GRAY);

        line(t, "-- By chance --", ChatFormatting.GOLD);
        line(t, "Stalker: " + pct(Config.STALKER_CHANCE.getAsDouble())
                + " every " + Config.STALKER_INTERVAL_SECONDS.getAsInt() + "s (overworld)",
                ChatFormatting.WHITE);
        line(t, "Cave chase: " + pct(Config.CAVE_CHANCE.getAsDouble())
                + " every " + Config.CAVE_INTERVAL_SECONDS.getAsInt() + "s underground",
                ChatFormatting.WHITE);
        // The 30-second storm interval is fixed text, unlike the other intervals, which come from
        // Config.
        line(t, "Storm: " + pct(Config.STORM_CHANCE.getAsDouble())
                + " every 30s outside in a thunderstorm",
                ChatFormatting.WHITE);
        // The three-heart threshold is also fixed text here.
        line(t, "Blood: " + pct(Config.BLOOD_CHANCE.getAsDouble())
                + " when your health drops to 3 hearts or less",
                ChatFormatting.WHITE);
        line(t, "Turn around: " + pct(Config.GUI_CHANCE.getAsDouble())
                + " each time you open a container",
                ChatFormatting.WHITE);

        line(t, "-- Habits (certain, once you do it enough) --", ChatFormatting.GOLD);
        line(t, "Bed: going to bed within " + Config.QUICK_SLEEP_SECONDS.getAsInt()
                + "s of nightfall, " + Config.QUICK_SLEEPS_NEEDED.getAsInt() + " times",
                ChatFormatting.WHITE);
        line(t, "Pitfall: crossing the same spot " + Config.PATH_PASSES.getAsInt()
                + " times sets a hidden trap there",
                ChatFormatting.WHITE);
        line(t, "Turn around: the same two containers one after the other, "
                + Config.GUI_PATTERN_REPEATS.getAsInt() + " times",
                ChatFormatting.WHITE);
        line(t, "Door: the same wooden door, "
                + Config.DOOR_REPEATS.getAsInt() + " times",
                ChatFormatting.WHITE);
        line(t, "Digging: after " + Config.TUNNEL_MIN_BLOCKS.getAsInt() + "-"
                + Config.TUNNEL_MAX_BLOCKS.getAsInt() + " blocks broken (random each time)",
                ChatFormatting.WHITE);
        line(t, "Fishing: catch number " + Config.FISH_CATCHES.getAsInt(),
                ChatFormatting.WHITE);
        line(t, "Standing still: " + Config.STILL_SECONDS.getAsInt() + "s without moving",
                ChatFormatting.WHITE);
        line(t, "Fog: " + Config.DARK_SECONDS.getAsInt() + "s in the dark at night "
                + "(it chases only if your noise meter fills)",
                ChatFormatting.WHITE);
        line(t, "Homecoming: coming back to your bed after "
                + Config.HOME_AWAY_MINUTES.getAsInt() + " min away",
                ChatFormatting.WHITE);

        // The flag only changes the header text; the interval and the percentages below are fixed
        // and not read from Config.
        boolean ambient = Config.AMBIENT_SOUNDS.getAsBoolean();
        line(t, "-- Background sounds: one every 1.5-4.5 min"
                + (ambient ? "" : " (turned OFF)") + " --", ChatFormatting.GOLD);
        // The listed shares add up to exactly 100%.
        line(t, "footsteps 40%, breathing 12%, knocking 12%, distant cry 9%,"
                + " its throat rattle 7%, whispers 6%, its voice 6%,"
                + " scratching 5%, joints cracking 3%", ChatFormatting.GRAY);
        return t;
    }

    private static void line(MutableComponent t, String s,
                             ChatFormatting color) {
        // A newline goes before every line except the first, so the sheet has no leading or
        // trailing blank line; the second call sees one sibling and adds "\n" first.
        if (!t.getSiblings().isEmpty()) {
            t.append("\n");
        }
        t.append(Component.literal(s).withStyle(color));
    }

    /**
     * Only static members, so no instances are made.
     */
    private ModCommands() {}
}
