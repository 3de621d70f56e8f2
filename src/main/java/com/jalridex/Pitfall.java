package com.jalridex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A pit that opens under ground the player keeps walking over. Enough passes
 *  over the same cell lay a trap there; once the player has walked away and
 *  comes back onto it, the ground drops them into a room with the learner,
 *  and a game decides how they get out. */
public final class Pitfall {

    /** Size, in blocks, of the footfall grid cells. */
    private static final int CELL = 3;

    /**
     * Per player, footfall counts keyed by packed grid cell; each value is {passes, tick of the
     * last counted pass}.
     */
    private static final Map<UUID, Map<Long, long[]>> CELLS = new HashMap<>();
    /**
     * The cell each player last stood in, so standing still or shuffling inside one cell counts
     * only once.
     */
    private static final Map<UUID, Long> CURRENT = new HashMap<>();
    /**
     * At most one trap per player; a new one replaces the old.
     */
    private static final Map<UUID, Trap> TRAPS = new HashMap<>();

    private static final class Trap {
        final ResourceKey<Level> dimension;
        final BlockPos ground;
        final long expires;
        /** Set by the command: springs even when the player is not eligible. */
        final boolean forced;
        /**
         * Starts false for a natural trap so it cannot spring under the player who just laid it.
         */
        boolean armed;

        Trap(ResourceKey<Level> dimension, BlockPos ground, long expires, boolean forced) {
            this.dimension = dimension;
            this.ground = ground.immutable();
            this.expires = expires;
            this.forced = forced;
        }
    }

    /** Lays a forced trap on standable ground about five blocks ahead of
     *  {@code player}. Returns false when no such ground is found. */
    public static boolean armAhead(ServerPlayer player) {
        Vec3 spot = Spots.around(player, 0, 5);
        BlockPos feet = Spots.stand(player.level(),
                BlockPos.containing(spot.x, player.getY() + 0.5, spot.z), 4, 2);
        if (feet == null) return false;
        // The trap is the block under the feet; it lasts 24000 ticks from now.
        Trap trap = new Trap(player.level().dimension(), feet.below(),
                Encounters.now(player) + 24000L, true);
        // Already ahead of them: it is live from the first second.
        trap.armed = true;
        TRAPS.put(player.getUUID(), trap);
        return true;
    }

    /** Readable state of the player's trap. */
    static String describe(ServerPlayer player) {
        Trap trap = TRAPS.get(player.getUUID());
        if (trap == null) return "none";
        BlockPos g = trap.ground;
        // The shown Y is the feet level above the trap block, matching where the player stands.
        return (trap.armed ? "set" : "waiting for you to walk away")
                + " at " + g.getX() + " " + (g.getY() + 1) + " " + g.getZ();
    }

    /** Drops all footfall counts and traps. */
    static void clear() {
        CELLS.clear();
        CURRENT.clear();
        TRAPS.clear();
    }

    static void tick(ServerPlayer player, long now) {
        if (player.isSpectator()) return;
        UUID id = player.getUUID();

        Trap trap = TRAPS.get(id);
        // While a trap is live it is checked first; if it springs this tick, footfall counting is
        // skipped.
        if (trap != null && checkTrap(player, trap, now)) return;

        if (!Encounters.eligible(player) || !player.onGround() || player.isPassenger()
                || Encounters.busy(player)) return;

        // Packs cell X into the high 32 bits and cell Z into the low 32; masking Z stops a
        // negative Z from sign-extending over X. With CELL 3, block (7, -1) is cell (2, -1).
        long key = (long) Math.floorDiv(player.getBlockX(), CELL) << 32
                ^ (Math.floorDiv(player.getBlockZ(), CELL) & 0xFFFFFFFFL);
        // Map.put returns the previous cell, so only a move into a new cell goes on.
        if (Objects.equals(CURRENT.put(id, key), key)) return;

        Map<Long, long[]> cells = CELLS.computeIfAbsent(id, u -> new HashMap<>());
        long[] cell = cells.computeIfAbsent(key, k -> new long[2]);
        // A pass into a cell counts at most once per 600 ticks, so pacing back and forth does not
        // pile up counts.
        if (cell[0] > 0 && now - cell[1] < 600) return;

        cell[0]++;
        cell[1] = now;
        if (cell[0] >= Config.PATH_PASSES.getAsInt() && !TRAPS.containsKey(id)
                && Encounters.canAdapt(player)) {
            // The count resets so the same cell needs a full set of passes again before it can lay
            // another trap.
            cell[0] = 0;
            trap = new Trap(player.level().dimension(),
                    player.blockPosition().below(), now + 24000L, false);
            TRAPS.put(id, trap);
        }

        // Bounds memory: past 4000 cells, forgets those not counted for 72000 ticks.
        if (cells.size() > 4000) cells.values().removeIf(c -> now - c[1] > 72_000L);
    }

    private static boolean checkTrap(ServerPlayer player, Trap trap, long now) {
        // Dimension keys are compared by reference, as the code does for ResourceKey identity.
        if (now > trap.expires || trap.dimension != player.level().dimension()) {
            // Expired, or the player left the dimension.
            TRAPS.remove(player.getUUID());
            return false;
        }
        double dx = player.getX() - (trap.ground.getX() + 0.5);
        double dz = player.getZ() - (trap.ground.getZ() + 0.5);
        double horiz = dx * dx + dz * dz;
        // An unarmed trap arms only once the player has moved more than six
        // blocks away from it.
        if (!trap.armed) {
            // 36 is six blocks squared, since horiz is a squared distance.
            if (horiz > 36.0) trap.armed = true;
            return false;
        }
        // Now and then, a scratching from below while the player is nearby.
        if (horiz < 100.0 && player.getRandom().nextInt(300) == 0) {
            ModSounds.near(player, trap.ground.getX() + 0.5, trap.ground.getY() - 3,
                    trap.ground.getZ() + 0.5, ModSounds.SCRATCH, 0.6f, 0.8f);
        }
        // Springs only within 1.5 blocks horizontally (2.25 squared), with feet within one block
        // of the trap's top, and on the ground.
        if (horiz > 2.25
                || Math.abs(player.getBlockY() - 1 - trap.ground.getY()) > 1 || !player.onGround()) return false;
        if (Encounters.busy(player)) return false;
        // A natural trap waits until the player is eligible; a forced one
        // does not.
        if (!trap.forced && !Encounters.eligible(player)) return false;
        // Removed before the site checks, so a trap on unusable ground is dropped, not retried.
        TRAPS.remove(player.getUUID());

        ServerLevel level = player.serverLevel();
        // Prefer the block under the player, falling back to the trap's own ground.
        BlockPos site = player.blockPosition().below();
        if (!Run.siteOk(level, site)) {
            site = trap.ground;
            if (!Run.siteOk(level, site)) return false;
        }
        // A Run starts at the block under the player when that site fits; otherwise at the trap's
        // ground.
        return Encounters.start(new Run(player, site));
    }

    /** The encounter: opens the shaft, drops the player to the learner, plays
     *  a game, then puts the ground back. */
    static final class Run extends Encounter {

        /**
         * Depth of the room floor below the top block; the room spans depths 9 to 12.
         */
        private static final int ROOM_BOTTOM = 12;

        private final BlockPos top;
        /** What the pit swallowed: put it back on the way out. */
        private final Map<BlockPos, BlockState> saved = new LinkedHashMap<>();
        /**
         * The learner spawned below; a null or removed one ends the encounter.
         */
        private Learner it;
        private int landedAt = -1;
        private int wonAt = -1;
        private boolean restored;

        Run(ServerPlayer player, BlockPos top) {
            super(player);
            this.top = top.immutable();
        }

        @Override
        String name() {
            return "pitfall";
        }

        /** A one-wide shaft nine blocks deep, then a 3x3 room down to
         *  {@link #ROOM_BOTTOM}. */
        private static List<BlockPos> carve(BlockPos top) {
            List<BlockPos> list = new ArrayList<>();
            // Depths 0 to 8: the one-wide shaft.
            for (int i = 0; i < 9; i++) list.add(top.below(i));
            for (int dy = 9; dy <= ROOM_BOTTOM; dy++)
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++)
                        list.add(top.offset(dx, -dy, dz));
            return list;
        }

        /** Room above the world bottom, a sturdy floor under the room, and
         *  nothing unbreakable, no block entity and no fluid in or beside the
         *  carved blocks. */
        static boolean siteOk(ServerLevel level, BlockPos top) {
            // Keeps the carved room and its floor block above the world's bottom, with one block
            // spare.
            if (top.getY() - ROOM_BOTTOM - 2 <= level.getMinY()) return false;
            BlockPos floor = top.below(ROOM_BOTTOM + 1);
            if (!level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP))
                return false;
            for (BlockPos p : carve(top)) {
                BlockState s = level.getBlockState(p);
                // Negative destroy speed marks unbreakable blocks; block entities and fluids would
                // not survive being saved and put back as plain states.
                if (s.getDestroySpeed(level, p) < 0 || level.getBlockEntity(p) != null
                        || !s.getFluidState().isEmpty()) return false;
                for (Direction d : Direction.values()) {
                    // Fluid beside any carved block would flow into the opened pit.
                    if (!level.getFluidState(p.relative(d)).isEmpty()) return false;
                }
            }
            return true;
        }

        private Vec3 floorCentre() {
            return new Vec3(top.getX() + 0.5, top.getY() - ROOM_BOTTOM, top.getZ() + 0.5);
        }

        @Override
        protected void tick() {
            // Opening happens on the first tick; later ticks wait for the fall.
            if (age == 1) {
                open();
                return;
            }
            if (it == null || it.isRemoved()) {
                end();
                return;
            }
            if (landedAt < 0) {
                // Landed well below the top, or four seconds have passed.
                boolean landed = player.onGround() && player.getY() < top.getY() - 7;
                // After 80 ticks the player is placed anyway, in case the fall stalls.
                if (landed || age > 80) land();
                return;
            }
            // One second after landing the game opens.
            if (age == landedAt + 20) openGame(ResultPayload.PULL, 200);
            // After a win, climb out a little later.
            if (wonAt > 0 && age == wonAt + 15) {
                climbOut();
                end();
            }
        }

        /** The ground opens — instantly, not a slide. */
        private void open() {
            // Every state is saved before any is cleared, so restore puts back exactly what was
            // there.
            for (BlockPos p : carve(top)) saved.put(p, level.getBlockState(p));
            for (BlockPos p : saved.keySet())
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            // Centre the player over the shaft and push them down.
            teleportPlayer(top.getX() + 0.5, player.getY(), top.getZ() + 0.5);
            player.setDeltaMovement(0, -0.4, 0);
            player.hurtMarked = true;
            level.playSound(null, top, SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.0f, 0.6f);
            ModSounds.to(player, ModSounds.RUMBLE, 0.8f, 1.0f);
            ModSounds.to(player, ModSounds.SWELL, 0.9f, 1.0f);
            // The learner waits in the room below.
            it = spawnLearner(top.getX() + 1.5, top.getY() - ROOM_BOTTOM, top.getZ() + 1.5, Learner.PALE, Learner.REACH);
        }

        /** Holds the player at the room's centre with the learner right beside them. */
        private void land() {
            landedAt = age;
            Vec3 c = floorCentre();
            hold(c);
            // Places the learner 0.75 blocks off the room centre, beside the held player.
            it.moveTo(c.x + 0.75, c.y, c.z + 0.75, it.getYRot(), 0);
            lockView(it, 1000);
            ModSounds.to(player, ModSounds.STING, 1.0f, 0.9f);
            ModSounds.near(player, it.getX(), it.getY() + 1.4, it.getZ(), ModSounds.BREATH, 0.9f, 0.7f);
        }

        @Override
        protected void gameResult(boolean success) {
            sayLater(12, it, ModSounds.VOICE_HABIT);
            if (success) {
                it.setAct(Learner.SCREAM);
                ModSounds.near(player, it.getX(), it.getY() + 1.4, it.getZ(), ModSounds.SCREAM, 1.2f, 0.7f);
                release();
                // Set after release; tick climbs out 15 ticks later.
                wonAt = age;
            } else {
                ModDamage.lose(player, ModDamage.TORN);
                ModSounds.near(player, it.getX(), it.getY() + 1.4, it.getZ(), ModSounds.CRUNCH, 1.2f, 1.0f);
                // A player killed by the loss is not moved; cleanup still restores the pit.
                if (player.isAlive()) {
                    climbOut();
                    end();
                }
            }
        }

        /** Climb out the way you came, then let the pit close. */
        private void climbOut() {
            // A dead player is neither released nor teleported; the ground is still put back.
            if (player.isAlive()) {
                release();
                teleportPlayer(top.getX() + 0.5, top.getY() + 1, top.getZ() + 0.5);
            }
            restore();
        }

        /** Close the pit. Items and experience caught in it are moved up to the surface. */
        private void restore() {
            // climbOut can run from tick, gameResult and cleanup; this flag makes the restore
            // happen once.
            if (restored) {
                return;
            }
            restored = true;
            // Covers the whole carved volume plus a block around it and above the top.
            AABB pit = new AABB(top.getX() - 1, top.getY() - ROOM_BOTTOM - 1, top.getZ() - 1,
                    top.getX() + 2, top.getY() + 1, top.getZ() + 2);
            for (Entity e : level.getEntitiesOfClass(
                    Entity.class, pit,
                    e -> e instanceof ItemEntity
                         || e instanceof ExperienceOrb)) {
                // Dropped items and orbs are lifted above the top first, so they are not entombed
                // when the blocks return.
                e.teleportTo(top.getX() + 0.5, top.getY() + 1.2, top.getZ() + 0.5);
            }
            saved.forEach((p, s) -> level.setBlock(p, s, Block.UPDATE_CLIENTS));
        }

        @Override
        protected void cleanup() {
            climbOut();
        }
    }

    private Pitfall() {
    }
}
