/*
 * Runs an underground chase for each player. tick counts the calls a player spends in a cave in
 * UNDERGROUND, drops the count when they leave or stop being eligible, and on every
 * CAVE_INTERVAL_SECONDS × 20th call rolls CAVE_CHANCE to call start. start picks a spawn spot and
 * registers a Run with Encounters, which then ticks it. On its first tick Run spawns the crawler,
 * which chases the player and bites on contact, then backs off for RECOVER ticks and comes again.
 * Meanwhile stalactites found above the player are knocked loose, until the lifetime runs out or
 * the crawler is left more than 64 blocks behind.
 */
package com.jalridex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A cave chase. Underground, each interval there is a small chance a crawler
 * comes for you; it chases, bites once, backs off, then chases again while
 * stalactites fall around you, until it runs out of time or you get away.
 */
public final class CaveChase {

    /**
     * Player UUID to the number of consecutive tick calls spent in a cave; removing the entry on
     * leaving makes the count restart at 1.
     */
    private static final Map<UUID, Integer> UNDERGROUND = new HashMap<>();

    static void clear() { UNDERGROUND.clear(); }

    /**
     * All four tests must pass: Overworld, feet below y 56, no sky above the head block, and sky
     * light under 5. At y 40 under an open ravine, canSeeSky is true, so this is not a cave.
     */
    static boolean inCave(ServerPlayer player) {
        Level level = player.level();
        BlockPos at = player.blockPosition();
        return level.dimension() == Level.OVERWORLD
                && player.getY() < 56.0
                && !level.canSeeSky(at.above())
                && level.getBrightness(LightLayer.SKY, at) < 5;
    }

    static void tick(ServerPlayer player, long now) {
        UUID id = player.getUUID();
        if (!Encounters.eligible(player) || !inCave(player)) {
            UNDERGROUND.remove(id);
            return;
        }
        // merge stores 1 for a new player and otherwise adds 1. The count is never reset after a
        // roll, so rolls keep coming at each later multiple.
        int t = UNDERGROUND.merge(id, 1, Integer::sum);
        // With the default 40 seconds the divisor is 800, so rolls happen at counts 800, 1600 and
        // so on.
        if (t % (Config.CAVE_INTERVAL_SECONDS.getAsInt() * 20) != 0) return;

        if (Encounters.busy(player)) return;
        // nextDouble is in [0, 1), so a chance of 0.0 never starts a chase and 1.0 always does.
        if (player.getRandom().nextDouble() < Config.CAVE_CHANCE.getAsDouble()) start(player);
    }

    /** Start a cave chase. */
    public static boolean start(ServerPlayer player) {
        if (Encounters.busy(player)) return false;
        // Prefer a dark spot behind the player; otherwise anywhere around at the wanted distance.
        BlockPos spawn = Spots.ring(player, 16, 26, 110, 250, 1, 8, 60,
                p -> player.level().getBrightness(LightLayer.BLOCK, p) < 8);
        // The second search drops the light test, so any spot it returns is accepted.
        if (spawn == null) spawn = Spots.ring(player, 10, 26, 0, 360, 1, 8, 60, p -> true);
        // False when no spot was found, or when Encounters.start refuses because the player is
        // busy or "cave chase" is still cooling down.
        return spawn != null && Encounters.start(new Run(player, spawn));
    }

    final static class Run extends Encounter {

        private static final int LIFETIME = 20 * 20;
        private static final int RECOVER = 40;
        private static final float BITE = 8.0f;

        private final BlockPos spawn;
        private Crawler it;
        /**
         * Age of the last bite, or -1 before the first bite.
         */
        private int caughtAt = -1;
        private List<BlockPos> dripstone = new ArrayList<>();

        Run(ServerPlayer player, BlockPos spawn) {
            super(player);
            this.spawn = spawn;
        }

        @Override String name() { return "cave chase"; }

        @Override protected void tick() {
            // baseTick increments age before calling tick, so the first tick sees age 1.
            if (age == 1) {
                it = spawn(ModEntities.CRAWLER.get(), spawn.getX() + 0.5, spawn.getY(),
                        spawn.getZ() + 0.5, c -> {});
                // spawn returns null when the entity cannot be created, and the run ends at once.
                if (it == null) { end(); return; }
                ModSounds.near(player, it.getX(), it.getY() + 0.5, it.getZ(), ModSounds.SCREECH, 2.0f, 1.0f);
                return;
            }
            if (it.isRemoved()) { end(); return; }

            float dist = it.distanceTo(player);
            if (age > LIFETIME || dist > 64) { flee(); return; }

            // For a bite at age 100, ages 100 to 139 are recovering. The lunge is switched off at
            // 112, and biting is allowed again from 140.
            boolean recovering = caughtAt >= 0 && age < caughtAt + RECOVER;

            // The lunge lasts a beat, then it backs off before coming again.
            if (caughtAt >= 0 && age == caughtAt + 12) it.setLunging(false);

            // The return after the bite skips pathing, sounds and dripstone for that tick.
            if (!recovering && dist < 1.4f) { caught(); return; }

            if (age % 5 == 0) {
                if (recovering) {
                    Vec3 away = it.position().subtract(player.position()).multiply(1, 0, 1);
                    // The target is 4 blocks further from the player on the horizontal plane. When
                    // the crawler is almost straight above or below the player, the flat vector is
                    // near zero and cannot be normalized, so +x is used instead.
                    Vec3 to = it.position().add(away.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : away.normalize().scale(4.0));
                    it.getNavigation().moveTo(to.x, to.y, to.z, 1.12);
                } else {
                    it.getNavigation().moveTo(player, 1.12);
                }
            }

            if (age % 45 == 2) {
                ModSounds.near(player, it.getX(), it.getY() + 0.5, it.getZ(), ModSounds.SCREECH, 1.8f,
                        0.9f + player.getRandom().nextFloat() * 0.25f);
            }
            // At ages 2, 42, 82 and so on, the rescan replaces the list, dropping any tips not yet
            // used.
            if (age % 40 == 2) {
                // A rumble, then stalactites above may start dropping at random.
                ModSounds.to(player, ModSounds.RUMBLE, 0.5f, 1.0f);
                dripstone = stalactitesAbove(level, player.blockPosition());
            }
            if (age % 10 == 5) {
                if (!dripstone.isEmpty() && player.getRandom().nextFloat() < 0.45f) {
                    BlockPos tip = dripstone.remove(player.getRandom().nextInt(dripstone.size()));
                    // The tip is checked again because the block may have changed since the scan.
                    if (isStalactite(level.getBlockState(tip))) drop(level, tip);
                }
                dust();
            }
            if (player.getRandom().nextInt(25) == 0) {
                ModSounds.near(player, it.getX(), it.getY() + 0.5, it.getZ(), ModSounds.CLICKS, 1.0f,
                        0.8f + player.getRandom().nextFloat() * 0.4f);
            }
        }

        /** Falling dust from the ceiling above the player. */
        private void dust() {
            // Looks from 2 up to 10 blocks above the player for the first non-air block. When all
            // of them are air it falls back to stone, and the particles appear just under that
            // height.
            int up = 2;
            while (up < 10 && level.getBlockState(player.blockPosition().above(up)).isAir()) up++;
            BlockState ceiling = level.getBlockState(player.blockPosition().above(up));
            if (ceiling.isAir()) ceiling = Blocks.STONE.defaultBlockState();
            level.sendParticles(player, new BlockParticleOption(ParticleTypes.FALLING_DUST, ceiling),
                    false, player.getX(), player.getY() + up - 0.1, player.getZ(), 14, 3.0, 0.1, 3.0, 0.0);
        }

        private void caught() {
            caughtAt = age;
            it.setLunging(true);
            it.getNavigation().stop();
            lockView(it, 25);
            Net.fx(player, FxPayload.FLASH, "4");
            ModSounds.near(player, it.getX(), it.getY() + 0.5, it.getZ(), ModSounds.SCREAM, 1.5f, 1.2f);
            // Clearing invulnerableTime makes the bite land even if the player was hurt moments
            // ago.
            player.invulnerableTime = 0;
            player.hurt(ModDamage.source(level, ModDamage.TORN), BITE);
        }

        private void flee() {
            ModSounds.near(player, it.getX(), it.getY() + 0.5, it.getZ(), ModSounds.SCREECH, 1.0f, 0.7f);
            it.vanish();
            end();
        }
    }

    /**
     * Only downward-pointing dripstone counts, so stalagmites are never picked or dropped.
     */
    private static boolean isStalactite(BlockState state) {
        return state.is(Blocks.POINTED_DRIPSTONE)
                && state.getValue(PointedDripstoneBlock.TIP_DIRECTION) == Direction.DOWN;
    }

    /** Tips of the stalactites hanging within range above the given position. */
    private static List<BlockPos> stalactitesAbove(ServerLevel level, BlockPos around) {
        List<BlockPos> tips = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans a 15 × 15 area from 1 to 14 blocks above the player, which is 3150 positions.
        for (int dx = -7; dx <= 7; dx++) for (int dz = -7; dz <= 7; dz++) for (int dy = 1; dy <= 14; dy++) {
            m.set(around.getX() + dx, around.getY() + dy, around.getZ() + dz);
            // Only the tip of each stalactite, so each column is listed once.
            if (isStalactite(level.getBlockState(m)) && !isStalactite(level.getBlockState(m.below()))) {
                tips.add(m.immutable());
            }
        }
        return tips;
    }

    /** Knock a stalactite loose: the whole column falls and hurts what it lands on. */
    private static void drop(ServerLevel level, BlockPos tip) {
        int length = 0;
        // Measures the column upward from the tip; a 3-block stalactite gives length 3.
        for (BlockPos p = tip; isStalactite(level.getBlockState(p)); p = p.above()) length++;
        BlockPos p = tip;
        for (int i = 0; i < length; i++, p = p.above()) {
            BlockState state = level.getBlockState(p);
            // Stops at the first block that is no longer a stalactite.
            if (!isStalactite(state)) break;
            FallingBlockEntity falling = FallingBlockEntity.fall(level, p, state);
            // The first argument grows with column length, so a 3-block column passes 5.0; the cap
            // passed is 40.
            falling.setHurtsEntities(2.0f + length, 40);
        }
    }

    private CaveChase() {}
}
