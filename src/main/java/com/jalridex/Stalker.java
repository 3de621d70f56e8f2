/*
 * Runs a per-player overworld encounter: tick counts ticks for each eligible player, and at every
 * interval rolls a chance and calls start, which hands a new Run to Encounters. The Run spawns a
 * Learner at the next distance in DISTANCES each stage, where it must stay in clear sight of the
 * player. After the last stage it spawns behind the player for a scream finale and then ends.
 * visibleFrom is the placement filter for every spot.
 */
package com.jalridex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The stalker: it shows up in plain sight at shrinking distances, first off
 *  to the side, then behind you, and finally right behind you with a scream.
 *  Overworld only. */
public final class Stalker {
    private Stalker() {}

    /**
     * Ticks counted per player; removing the entry on ineligibility restarts the count from 1.
     */
    private static final Map<UUID, Integer> TICKS = new HashMap<>();

    static void clear() {
        TICKS.clear();
    }

    static void tick(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!Encounters.eligible(player)
                || player.level().dimension() != Level.OVERWORLD) {
            TICKS.remove(id);
            return;
        }
        // With a 30-second interval (600 ticks), rolls happen on counts 600, 1200 and so on,
        // skipped while another encounter is busy.
        int ticks = TICKS.merge(id, 1, Integer::sum);
        int interval = Config.STALKER_INTERVAL_SECONDS.getAsInt() * 20;
        if (ticks % interval != 0 || Encounters.busy(player)) return;
        if (player.getRandom().nextDouble() >= Config.STALKER_CHANCE.getAsDouble()) return;
        start(player);
    }

    public static boolean start(ServerPlayer player) {
        // The && means a Run is only constructed when the player is not busy; the result is
        // whatever Encounters.start reports.
        return !Encounters.busy(player) && Encounters.start(new Run(player));
    }

    private static boolean visibleFrom(ServerPlayer player, BlockPos feet) {
        Vec3 eye = player.getEyePosition();
        // A spot qualifies when a visual-shape ray from the eyes to 2.4 blocks above the feet hits
        // nothing, fluids ignored.
        Vec3 top = Vec3.atBottomCenterOf(feet).add(0, 2.4, 0);
        return player.level().clip(new ClipContext(eye, top,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE,
                player)).getType() == HitResult.Type.MISS;
    }

    /** One chase: each stage it appears closer; once it has been watched and
     *  then looked away from, it disappears and the next stage follows. */
    static final class Run extends Encounter {
        // distance it shows up at, one per stage
        private static final double[] DISTANCES = {40, 30, 21, 13};
        /**
         * stage indexes DISTANCES, nextAt is the age at which appear is next tried, shownAt is
         * when the current Learner spawned, and tries counts failed placements across the whole
         * run.
         */
        private Learner it;
        private int stage;
        private int nextAt = 1;
        private int shownAt;
        private int seenTicks;
        private boolean seen;
        private int tries;
        private boolean finale;
        private int screamAt = -1;

        Run(ServerPlayer player) {
            super(player);
        }

        @Override
        String name() {
            return "stalker";
        }

        @Override
        protected void tick() {
            // A Learner removed elsewhere leaves stage unchanged, so the same stage appears again
            // once age reaches nextAt.
            if (it == null || it.isRemoved()) {
                if (age >= nextAt) appear();
                return;
            }
            if (finale) {
                finale();
                return;
            }
            float dist = it.distanceTo(player);
            if (dist < 12) {
                // too close: croak and vanish, then the next stage
                ModSounds.near(player, it.getX(), it.getY() + 2.6,
                        it.getZ(), ModSounds.CROAK, 1.2f, 0.8f);
                it.vanish();
                gone();
                return;
            }
            // counts as watched when looked at; the test is looser up close
            if (Spots.looking(player, it, dist > 20 ? 0.97 : 0.93)) {
                // seenTicks is not reset when the player glances away before being seen, so 30
                // watched ticks in total set seen, and the voice roll happens at most once per
                // stage.
                if (++seenTicks == 30) {
                    seen = true;
                    if (player.getRandom().nextBoolean())
                        ModSounds.speak(player, it, ModSounds.VOICE_WATCH);
                }
            } else if (seen) {
                // seen, then looked away from: next stage
                it.discard();
                gone();
                return;
            }
            // Ends the stage 500 ticks after spawning, whether or not it was ever watched.
            if (age - shownAt > 500) { // shown too long: next stage
                it.discard();
                gone();
            }
        }

        private void gone() {
            it = null;
            stage++;
            seen = false;
            seenTicks = 0;
            // nextInt(120) yields 0 to 119, so the next appearance comes 100 to 219 ticks later.
            nextAt = age + 100 + player.getRandom().nextInt(120);
        }

        private void appear() {
            // Four calls to gone bring stage to 4, switching to the finale; no free spot behind
            // the player ends the run.
            if (stage >= DISTANCES.length) {
                Vec3 spot = Ambush.behind(player);
                if (spot == null) {
                    end();
                    return;
                }
                it = spawnLearner(spot.x, spot.y, spot.z, Learner.PALE, Learner.LOOK);
                it.setNoGravity(false);
                finale = true;
                shownAt = age;
                ModSounds.near(player, it.getX(), it.getY() + 2.6,
                        it.getZ(), ModSounds.BREATH, 0.5f, 0.8f);
                return;
            }
            double d = DISTANCES[stage];
            BlockPos feet;
            // At stage 0, d is 40, so the ring spans 36 to 44 blocks with the angle range mirrored
            // by the random side.
            if (stage == 0) {
                // the first time it stands off to one side
                float side = player.getRandom().nextBoolean() ? 1 : -1;
                feet = Spots.ring(player, d - 4, d + 4, side * 25f,
                        side * 65f, 2, 14, 60,
                        p -> visibleFrom(player, p));
            } else {
                feet = Spots.ring(player, d - 3, d + 3, 100, 260, 2, 14,
                        60, p -> visibleFrom(player, p));
            }
            // Fallback widens to d±4 over the full 0 to 360 range before giving up.
            if (feet == null) feet = Spots.ring(player, d - 4, d + 4, 0,
                    360, 2, 14, 60, p -> visibleFrom(player, p));
            if (feet == null) {
                // Retries every 40 ticks; the eleventh failed placement in the run ends it.
                nextAt = age + 40;
                if (++tries > 10) end();
                return;
            }
            it = spawnLearner(feet.getX() + 0.5, feet.getY(),
                    feet.getZ() + 0.5, Learner.PALE, Learner.LOOK);
            it.setNoGravity(false);
            shownAt = age;
        }

        private void finale() {
            if (screamAt < 0) {
                // Screams when the player looks even loosely (0.6) or after 200 ticks, then ends 9
                // ticks later.
                if (Spots.looking(player, it, 0.6) || age - shownAt > 200) {
                    screamAt = age;
                    it.setAct(Learner.SCREAM);
                    lockView(it, 12);
                    ModSounds.near(player, it.getX(),
                            it.getY() + it.faceHeight(), it.getZ(),
                            ModSounds.SCREAM, 1.4f, 1.0f);
                    ModSounds.to(player, ModSounds.STING, 1.0f, 1.0f);
                    Net.fx(player, FxPayload.FLASH, "2");
                }
            } else if (age - screamAt >= 9) {
                end();
            }
        }
    }
}
