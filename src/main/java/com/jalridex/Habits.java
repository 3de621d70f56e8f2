/*
 * Counts repeated player routines: opening the same hand-openable door, breaking blocks, catching
 * fish and standing within one block of a spot. When a count reaches its Config threshold and
 * Encounters.canAdapt allows it, an Ambush starts and that count resets. An arm flag makes the
 * next matching action start the ambush regardless of counters, unless the player is busy. All
 * state lives in static maps keyed by player UUID, emptied by clear.
 */
package com.jalridex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Routines, counted. Repeat one often enough and it turns into an ambush.
 */
public final class Habits {

    /**
     * Per player, the lower-half door position mapped to how many times it was opened from closed.
     */
    private static final Map<UUID, Map<BlockPos, Integer>> DOORS = new HashMap<>();
    /**
     * Running count of broken blocks, compared against the rolled value in BROKEN_GOAL.
     */
    private static final Map<UUID, Integer> BROKEN = new HashMap<>();
    /** blocks needed before something gets in */
    private static final Map<UUID, Integer> BROKEN_GOAL = new HashMap<>();
    private static final Map<UUID, Integer> FISH = new HashMap<>();

    /** position anchor + how long it has not moved */
    private static final class Still {
        Vec3 anchor;
        int ticks;
        Still(Vec3 anchor) { this.anchor = anchor; }
    }

    private static final Map<UUID, Still> STILL = new HashMap<>();

    // armed: the next matching action triggers regardless of the counters
    private static final Set<UUID> ARM_DOOR = new HashSet<>();
    private static final Set<UUID> ARM_TUNNEL = new HashSet<>();
    private static final Set<UUID> ARM_FISH = new HashSet<>();

    /**
     * Arm flags are one-shot; the next matching action removes them even if it cannot start an
     * encounter.
     */
    public static void armDoor(ServerPlayer player) { ARM_DOOR.add(player.getUUID()); }
    public static void armTunnel(ServerPlayer player) { ARM_TUNNEL.add(player.getUUID()); }
    public static void armFish(ServerPlayer player) { ARM_FISH.add(player.getUUID()); }

    /**
     * Stand too still, too long, and something appears behind you.
     */
    public static boolean startStill(ServerPlayer player) {
        // Returns false when the player is busy or Ambush.behind finds no spot.
        if (Encounters.busy(player)) return false;
        Vec3 spot = Ambush.behind(player);
        return spot != null && Encounters.start(
                new Ambush(player, "standing still", spot)
                        .waitForLook().game(ResultPayload.BREATH, 300));
    }

    static String describe(ServerPlayer player) {
        UUID id = player.getUUID();
        // Only the most-opened door is shown, as the highest count across all tracked doors.
        int door = DOORS.getOrDefault(id, Map.of()).values().stream().mapToInt(Integer::intValue).max().orElse(0);
        Still still = STILL.get(id);
        return "\n  same door: " + door + " / " + Config.DOOR_REPEATS.getAsInt()
                + "\n  blocks broken: " + BROKEN.getOrDefault(id, 0)
                + " (it comes somewhere between " + Config.TUNNEL_MIN_BLOCKS.getAsInt()
                + " and " + Config.TUNNEL_MAX_BLOCKS.getAsInt() + ")"
                + "\n  fish caught: " + FISH.getOrDefault(id, 0) + " / " + Config.FISH_CATCHES.getAsInt()
                + "\n  standing still: " + (still == null ? 0 : still.ticks / 20) + " / "
                + Config.STILL_SECONDS.getAsInt() + "s";
    }

    static void clear() {
        DOORS.clear();
        BROKEN.clear();
        BROKEN_GOAL.clear();
        FISH.clear();
        STILL.clear();
        ARM_DOOR.clear();
        ARM_TUNNEL.clear();
        ARM_FISH.clear();
    }

    static void onRightClick(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        // only doors you have to open, on purpose
        if (!(state.getBlock() instanceof DoorBlock door) || !door.type().canOpenByHand()) return;
        // only count opening it, not closing it
        if (state.getValue(DoorBlock.OPEN)) return;

        // Both halves are mapped to the lower block, so clicks on either half count toward one
        // door.
        if (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            pos = pos.below();
        }
        // The position becomes a map key, so it must not change later.
        pos = pos.immutable();

        UUID id = player.getUUID();
        // The remove runs first, so the arm flag is consumed even when the player is busy.
        boolean forced = ARM_DOOR.remove(id) && !Encounters.busy(player);
        Map<BlockPos, Integer> doors = DOORS.computeIfAbsent(id, k -> new HashMap<>());
        // While the player is not eligible, nothing is counted and times is 0, so only a forced
        // trigger can pass.
        int times = Encounters.eligible(player) ? doors.merge(pos, 1, Integer::sum) : 0;

        // With DOOR_REPEATS 5, the fifth opening reaches 5 and triggers if canAdapt holds;
        // otherwise the count keeps rising and the next opening with canAdapt true triggers.
        if (!forced && (times < Config.DOOR_REPEATS.getAsInt() || !Encounters.canAdapt(player))) {
            return;
        }
        // Only this door's count resets; other doors keep their counts.
        doors.remove(pos);

        // webs on both sides of the door, lower and upper block
        Direction facing = state.getValue(DoorBlock.FACING);
        BlockPos front = pos.relative(facing);
        BlockPos back = pos.relative(facing.getOpposite());

        Encounters.start(new Ambush(player, "the door", Vec3.atBottomCenterOf(pos))
                .game(ResultPayload.DOOR, 200)
                .webs(List.of(front, front.above(), back, back.above())));
    }

    /** The goal is rolled once and kept until the tunnel encounter starts. */
    private static int rollGoal(ServerPlayer player) {
        int min = Config.TUNNEL_MIN_BLOCKS.getAsInt();
        // The max is clamped so the nextInt bound is at least 1. For example, min 10 and max 15
        // gives 10 + nextInt(6), which is 10 to 15; min 30 and max 20 gives exactly 30.
        int max = Math.max(min, Config.TUNNEL_MAX_BLOCKS.getAsInt());
        return min + player.getRandom().nextInt(max - min + 1);
    }

    static void onBreak(ServerPlayer player, BlockPos pos) {
        UUID id = player.getUUID();
        // A forced trigger skips the eligibility check and counting altogether.
        boolean forced = ARM_TUNNEL.remove(id) && !Encounters.busy(player);
        if (!forced) {
            if (!Encounters.eligible(player)) return;
            // The goal is rolled lazily on the first counted break.
            int goal = BROKEN_GOAL.computeIfAbsent(id, k -> rollGoal(player));
            int broken = BROKEN.merge(id, 1, Integer::sum);
            if (broken < goal || !Encounters.canAdapt(player)) return;
        }
        BROKEN.remove(id);
        // A fresh goal is rolled here whether or not the encounter below starts.
        BROKEN_GOAL.put(id, rollGoal(player));

        // The ambush stands at the broken block's column centre, at the player's foot height, with
        // webs in that block and the ones above and below.
        Encounters.start(new Ambush(player, "the tunnel",
                        new Vec3(pos.getX() + 0.5, player.getY(), pos.getZ() + 0.5))
                .game(ResultPayload.WALL, 240)
                .webs(List.of(pos, pos.above(), pos.below())));
    }

    /** Fish too often and something comes up after you. */
    static boolean onFished(ServerPlayer player, FishingHook hook) {
        UUID id = player.getUUID();
        boolean forced = ARM_FISH.remove(id) && !Encounters.busy(player);
        // Catches are counted only while the player is eligible.
        int caught = Encounters.eligible(player) ? FISH.merge(id, 1, Integer::sum) : 0;
        if (!forced && (caught < Config.FISH_CATCHES.getAsInt() || !Encounters.canAdapt(player))) {
            return false;
        }
        FISH.remove(id);
        // surfaces under the hook
        Vec3 at = new Vec3(hook.getX(), hook.getY() - 2.2, hook.getZ());
        // The result tells Events whether to cancel the catch.
        return Encounters.start(new Ambush(player, "the line", at).delay(28, 0.08).game(ResultPayload.LINE, 240));
    }

    static void tickStill(ServerPlayer player) {
        UUID id = player.getUUID();
        // Becoming ineligible, sleeping or riding drops the anchor entirely.
        if (!Encounters.eligible(player) || player.isSleeping() || player.isPassenger()) {
            STILL.remove(id);
            return;
        }
        Still s = STILL.computeIfAbsent(id, k -> new Still(player.position()));
        // moving more than a block away from the anchor restarts the count
        if (player.position().distanceToSqr(s.anchor) > 1.0) {
            s.anchor = player.position();
            s.ticks = 0;
            return;
        }
        s.ticks += 1;
        // With STILL_SECONDS 30 the threshold is 600 ticks. The count resets even if startStill
        // fails, so the next attempt comes after another full period.
        if (s.ticks >= Config.STILL_SECONDS.getAsInt() * 20 && Encounters.canAdapt(player)) {
            s.ticks = 0; // start counting again from zero
            startStill(player);
        }
    }

    private Habits() {}
}
