package com.jalridex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;

/**
 * The bedside encounter: the player is woken, the learner appears next to
 * the bed and a game opens. Either way the bed is broken afterwards.
 *
 * It starts when the player's next sleep was armed, or when the player has
 * gone to bed early in the night often enough.
 */
public final class Bedside {

    /** Players whose next sleep triggers the encounter. */
    private static final Set<UUID> ARMED = new HashSet<>();
    /** Players whose current sleep started early in the night. */
    private static final Set<UUID> QUICK = new HashSet<>();

    /** Makes the player's next sleep in a bed trigger the encounter. */
    public static void arm(ServerPlayer player) {
        ARMED.add(player.getUUID());
    }

    static void clear() {
        ARMED.clear();
        QUICK.clear();
    }

    /** Per-player-tick: count early sleeps, and start the encounter when due. */
    static void tick(ServerPlayer player) {
        if (!player.isSleeping()) return;
        UUID id = player.getUUID();
        // The sleep timer is 1 only on the first sleeping tick, so early sleeps are counted once
        // per sleep.
        int t = player.getSleepTimer();
        if (t == 1) {
            // Drop the previous sleep's flag before deciding this one.
            QUICK.remove(id);
            long time = player.level().getDayTime() % 24000L;
            // The window starts at 12000; for example 30 seconds gives a latest time of 13142.
            long latest = 12542L + Config.QUICK_SLEEP_SECONDS.getAsInt() * 20L;
            if (player.level().dimension() == Level.OVERWORLD
                    && time >= 12000L && time <= latest
                    && Encounters.eligible(player)) {
                QUICK.add(id);
                // The count is kept on the player and grows by one per early sleep.
                int next = player.getData(ModAttachments.QUICK_SLEEPS) + 1;
                player.setData(ModAttachments.QUICK_SLEEPS, next);
            }
        } else if (t == 30) {
            // The arming is removed first, so it is spent even when the player is busy or no spot
            // is found.
            boolean forced = ARMED.remove(id) && !Encounters.busy(player);
            boolean learned = QUICK.contains(id)
                    && player.getData(ModAttachments.QUICK_SLEEPS) >= Config.QUICK_SLEEPS_NEEDED.getAsInt()
                    && Encounters.canAdapt(player);
            if (forced || learned) {
                Run run = Run.create(player);
                // The count resets only when an encounter actually started, forced ones included.
                if (run != null && Encounters.start(run))
                    player.setData(ModAttachments.QUICK_SLEEPS, 0);
            }
        }
    }

    static final class Run extends Encounter {

        private final BlockPos head;
        private final BlockPos foot;
        private final BlockPos spot;
        private final boolean crouch;
        private Learner it;
        private int wonAt = -1;

        private Run(ServerPlayer player, BlockPos head, BlockPos foot, BlockPos spot, boolean crouch) {
            super(player);
            this.head = head;
            this.foot = foot;
            this.spot = spot;
            this.crouch = crouch;
        }

        static Run create(ServerPlayer player) {
            BlockPos head = player.getSleepingPos().orElse(null);
            if (head == null) return null;
            ServerLevel level = player.serverLevel();
            BlockState bed = level.getBlockState(head);
            if (!(bed.getBlock() instanceof BedBlock)) return null;
            Direction facing = bed.getValue(BedBlock.FACING);
            // Normalise to the head block; stepping along FACING leads from foot to head.
            if (bed.getValue(BedBlock.PART) == BedPart.FOOT) head = head.relative(facing);
            Direction away = facing.getOpposite(); // from head toward the foot
            BlockPos foot = head.relative(away);
            // Candidate spots: past the foot, then beside the foot and the head.
            List<BlockPos> spots = List.of(
                    foot.relative(away), foot.relative(away.getClockWise()),
                    foot.relative(away.getCounterClockWise()),
                    head.relative(away.getClockWise()), head.relative(away.getCounterClockWise()));
            // List order is the preference; the first standable spot wins.
            for (BlockPos spot : spots) {
                if (!Spots.canStand(level, spot, 2)) continue;
                // Less than 3 blocks of headroom makes it crouch.
                boolean cramped = Spots.headroom(level, spot, 3) < 3;
                return new Run(player, head, foot, spot, cramped);
            }
            return null;
        }

        @Override
        String name() {
            return "bedside";
        }

        @Override
        protected void tick() {
            if (age == 1) {
                // Wake the player first so the hold and view lock act on a standing player.
                player.stopSleepInBed(true, true);
                it = spawnLearner(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, Learner.PALE, crouch ? Learner.CROUCH : Learner.IDLE);
                if (it == null) {
                    end();
                    return;
                }
                // Keep the player on the foot of the bed, looking at it.
                hold(new Vec3(foot.getX() + 0.5, foot.getY() + 0.5625, foot.getZ() + 0.5));
                lockView(it, 2000);
                ModSounds.near(player, it.getX(), it.getY() + it.faceHeight(), it.getZ(), ModSounds.BREATH, 0.8f, 0.75f);
                return;
            }
            if (it.isRemoved()) {
                end();
                return;
            }
            if (age == 13) ModSounds.to(player, ModSounds.SWELL, 0.9f, 1.0f);
            if (age == 45) {
                it.setAct(Learner.HOLD);
                ModSounds.to(player, ModSounds.STING, 1.0f, 1.0f);
                // Lift the player above the foot of the bed, as far as the headroom allows.
                int air = Spots.headroom(level, foot.above(), 4);
                // Keeps a 1.85-block body inside the air above the bed: feet at 0.5625 + lift puts
                // the top at exactly air + 1. With 2 air the lift is 0.5875; with 3 it caps at
                // 0.9; with 1 it is 0.
                double lift = Mth.clamp(air + 0.4375 - 1.85, 0, 0.9);
                hold(new Vec3(foot.getX() + 0.5, foot.getY() + 0.5625 + lift, foot.getZ() + 0.5));
            }
            // The game opens 20 ticks after the lift and lasts 400 ticks.
            if (age == 65) openGame(ResultPayload.SLASH, 400);
            if (wonAt > 0 && age == wonAt + 25) {
                it.vanish();
                end();
            }
        }

        @Override
        protected void gameResult(boolean success) {
            release();
            // The bed breaks on both outcomes, dropping as an item.
            breakBed();
            sayLater(30, it, ModSounds.VOICE_HABIT);
            if (success) {
                it.setAct(Learner.SCREAM);
                ModSounds.near(player, it.getX(), it.getY() + 2.5, it.getZ(), ModSounds.SCREAM, 1.2f, 0.8f);
                wonAt = age;
            } else {
                ModDamage.lose(player, ModDamage.TORN);
                ModSounds.near(player, it.getX(), it.getY() + 2.5, it.getZ(), ModSounds.CRUNCH, 1.2f, 1.0f);
                it.vanish();
                end();
            }
        }

        private void breakBed() {
            // Checked again, since the bed may already be gone.
            if (level.getBlockState(head).getBlock() instanceof BedBlock)
                level.destroyBlock(head, true);
        }
    }

    private Bedside() {
    }
}
