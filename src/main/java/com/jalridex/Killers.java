/*
 * Checks three direct triggers on each player tick, in order: health dropping to 6 or below,
 * standing under open sky in a thunderstorm, and returning near the bed after a long absence. The
 * first trigger that starts a Rampage ends the tick's checks. Per-player last health, storm
 * exposure ticks and away ticks are kept in static maps. The blood, storm and home methods can
 * also be called directly and refuse when the player is busy.
 */
package com.jalridex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The things that come for you directly: low health, thunderstorms, and
 * returning home after a long time away.
 */
public final class Killers {

    private static final Map<UUID, Float> LAST_HEALTH = new HashMap<>();
    private static final Map<UUID, Integer> STORM = new HashMap<>();
    private static final Map<UUID, Integer> AWAY = new HashMap<>();

    static void clear() {
        LAST_HEALTH.clear();
        STORM.clear();
        AWAY.clear();
    }

    static String describe(ServerPlayer player) {
        int away = AWAY.getOrDefault(player.getUUID(), 0) / 1200;
        return "\n  away from your bed: " + away + " / " + Config.HOME_AWAY_MINUTES.getAsInt() + " min";
    }

    static void tick(ServerPlayer player, long now) {
        UUID id = player.getUUID();
        float health = player.getHealth();
        // On a player's first tick, last equals health, so no drop is seen.
        float last = LAST_HEALTH.getOrDefault(id, health);
        // Health is recorded before the eligibility check, so a drop is measured from the previous
        // tick even across ineligible ticks.
        LAST_HEALTH.put(id, health);

        if (!Encounters.eligible(player)) return;
        // Counters below still advance while busy; only starting an encounter is gated.
        boolean ready = !Encounters.busy(player);

        // 1) health just dropped low
        if (ready && last > 6f && health <= 6f && player.getRandom().nextDouble() < Config.BLOOD_CHANCE.getAsDouble()
                && blood(player)) {
            return;
        }

        // 2) outside under the sky in a thunderstorm
        if (player.level().isThundering() && player.level().canSeeSky(player.blockPosition().above())) {
            // One roll every 600 ticks (30 seconds) of unbroken exposure; leaving the sky or the
            // storm ending resets the count.
            int t = STORM.merge(id, 1, Integer::sum);
            if (ready && t % 600 == 0 && player.getRandom().nextDouble() < Config.STORM_CHANCE.getAsDouble()
                    && storm(player)) {
                return;
            }
        } else {
            STORM.remove(id);
        }

        // 3) away from your bed for long enough
        BlockPos bed = player.getRespawnPosition();
        if (bed == null || player.getRespawnDimension() != player.level().dimension()) return;
        double distSq = player.blockPosition().distSqr(bed);
        int away = AWAY.getOrDefault(id, 0);
        // Beyond 48 blocks, away ticks accumulate; between 16 and 48 they neither grow nor reset;
        // within 16 they reset. With HOME_AWAY_MINUTES 20 the bar is 24000 ticks, and arriving
        // while busy still resets it without an encounter.
        if (distSq > 48 * 48) {
            AWAY.put(id, away + 1);
        } else if (distSq < 16 * 16 && away >= Config.HOME_AWAY_MINUTES.getAsInt() * 1200) {
            AWAY.put(id, 0);
            if (ready) home(player);
        } else if (distSq < 16 * 16) {
            AWAY.put(id, 0);
        }
    }

    // ---- the three things ---------------------------------------------------------------------

    /** blood: charges in from behind the player. */
    public static boolean blood(ServerPlayer player) {
        if (Encounters.busy(player)) return false;
        // If this search returns null, a second Spots.ring search with different bounds is tried.
        BlockPos spawn = Spots.ring(player, 20, 28, 120, 240, 2, 10, 50, p -> true);
        if (spawn == null) spawn = Spots.ring(player, 12, 28, 0, 360, 2, 12, 60, p -> true);
        return spawn != null && Encounters.start(
                new Rampage(player, "blood", Vec3.atBottomCenterOf(spawn), Rampage.Start.CHARGE));
    }

    /** storm: appears ahead of the player during a thunderstorm. */
    public static boolean storm(ServerPlayer player) {
        if (Encounters.busy(player)) return false;
        BlockPos spawn = Spots.ring(player, 28, 34, -60, 60, 2, 12, 50, p -> true);
        if (spawn == null) spawn = Spots.ring(player, 20, 34, 0, 360, 2, 14, 60, p -> true);
        return spawn != null && Encounters.start(
                new Rampage(player, "storm", Vec3.atBottomCenterOf(spawn), Rampage.Start.STORM));
    }

    /** home: it waits beside your bed. */
    public static boolean home(ServerPlayer player) {
        if (Encounters.busy(player)) return false;
        BlockPos bed = player.getRespawnPosition();
        ServerLevel level = player.serverLevel();
        BlockPos spot = null;
        if (bed != null && player.getRespawnDimension() == level.dimension()) {
            // nearest standable spot around the bed, widening up to 3 blocks
            for (int r = 1; r <= 3 && spot == null; r++) {
                for (BlockPos p : BlockPos.betweenClosed(bed.offset(-r, -1, -r), bed.offset(r, 1, r))) {
                    // betweenClosed yields a reused mutable position, so it is copied before being
                    // kept.
                    if (Spots.canStand(level, p, 2)) { spot = p.immutable(); break; }
                }
            }
        }
        if (spot == null) spot = Spots.ring(player, 8, 14, -50, 50, 2, 6, 40, p -> true);
        return spot != null && Encounters.start(
                new Rampage(player, "homecoming", Vec3.atBottomCenterOf(spot), Rampage.Start.WAITING));
    }

    private Killers() {}
}
