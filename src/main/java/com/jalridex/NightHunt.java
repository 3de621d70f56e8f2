/*
 * Counts each overworld player's consecutive dark night ticks and starts a hunt once the count
 * reaches the configured limit. A hunt is a Run encounter that first spawns a Learner, then prowls
 * while Noise counts the player's movement. When the noise reaches FULL, the Run switches to a
 * chase. Daybreak (unless forced), 40 ticks of light, or the prowl timeout make it give up.
 * Getting within 1.8 blocks starts a grab, and 30 ticks later a kill that also forces morning.
 * cleanup turns off the client fog and distance display and stops the broadcast.
 */
package com.jalridex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Night encounter: staying in the dark long enough at night in the overworld starts a hunt.
 * Staying in light drives it off.
 */
public final class NightHunt {
    /**
     * Maps a player's UUID to the number of consecutive qualifying ticks. Any tick that breaks a
     * condition removes the entry, so the count always restarts from 1.
     */
    private static final Map<UUID, Integer> DARK = new HashMap<>();

    static void clear() {
        DARK.clear();
    }

    static boolean isNight(Level level) {
        // Day time keeps growing across days, so the modulo takes the time within the current day.
        // For example, 37500 gives 13500, which is night; the window runs from 13000 to 22999.
        long t = level.getDayTime() % 24000L;
        return t >= 13000L && t < 23000L;
    }

    /** Holding a light-giving block or standing in block light. */
    static boolean inLight(ServerPlayer player) {
        if (givesLight(player.getMainHandItem()) || givesLight(player.getOffhandItem())) return true;
        BlockPos feet = player.blockPosition();
        Level level = player.level();
        // Only block light at the feet or the block above counts, so moonlight and daylight never
        // count as being in light.
        return Math.max(level.getBrightness(LightLayer.BLOCK, feet), level.getBrightness(LightLayer.BLOCK, feet.above())) >= 7;
    }

    private static boolean givesLight(ItemStack stack) {
        // A block item counts if its default state emits at least 10 light. Items that are not
        // blocks never count.
        return stack.getItem() instanceof BlockItem item && item.getBlock().defaultBlockState().getLightEmission() >= 10;
    }

    static void tick(ServerPlayer player, long now) {
        UUID id = player.getUUID();
        if (!Encounters.eligible(player) || player.level().dimension() != Level.OVERWORLD || !isNight(player.level()) || inLight(player)) {
            DARK.remove(id);
            return;
        }
        int dark = DARK.merge(id, 1, Integer::sum);
        // For example, with DARK_SECONDS set to 30 the threshold is 600 ticks. While the player is
        // busy the count is kept and keeps growing, so a hunt starts on the first tick afterwards
        // that is still dark.
        if (dark < Config.DARK_SECONDS.getAsInt() * 20 || Encounters.busy(player)) return;
        // The count is reset before start(), so if start fails for lack of a spawn spot, the next
        // try waits another full dark period.
        DARK.remove(id);
        start(player, false);
    }

    /**
     * Begins a hunt.
     *
     * @return whether it started (not if already busy, or no place to spawn).
     */
    public static boolean start(ServerPlayer player, boolean forced) {
        if (Encounters.busy(player)) return false;
        /* Try a narrow arc first, then any direction. */
        BlockPos spawn = Spots.ring(player, 34D, 42D, 120F, 240F, 2, 12, 40, p -> true);
        if (spawn == null) spawn = Spots.ring(player, 20D, 42D, 0F, 360F, 2, 16, 60, p -> true);
        // Returns true only when a spot was found and Encounters.start accepted the Run.
        return spawn != null && Encounters.start(new Run(player, spawn, forced));
    }

    /** One hunt.  Times are in server ticks. */
    static final class Run extends Encounter implements Noise.Listener {
        /** Speeds. */
        private static final double RUN_SPEED = 1.5D, PROWL_SPEED = 0.5D;
        /** How long it prowls before giving up. */
        private static final int PROWL_TIME = 30 * 60;

        private final BlockPos spawn;
        /**
         * When true, the daybreak check in tick() is skipped.
         */
        private final boolean forced;
        private Learner it;
        /** You are heard and being hunted. */
        private boolean heard;
        /** Mid-prowl wander target. */
        private Vec3 wanderTo;
        /**
         * The age after which a new wander target is chosen, set 120 ticks ahead.
         */
        private int wanderAt;
        /**
         * The age at which the next VOICE_HEAR line may play.
         */
        private int nextWords = 300;
        /** Ticks spent in light. */
        private int lightTicks;
        /** Closest distance reached during the chase. */
        private float best = Float.MAX_VALUE;
        /**
         * The age at which best last improved. If more than 100 ticks pass without improvement,
         * the Learner is teleported closer.
         */
        private int bestAt;
        private int lastBeat;
        private int nextShriek = 40;
        /**
         * Stays -1 until grab(). Once it holds the grab age, tick() does nothing but decap().
         */
        private int decapAt = -1;

        Run(ServerPlayer player, BlockPos spawn, boolean forced) {
            super(player);
            this.spawn = spawn;
            this.forced = forced;
        }

        @Override
        String name() {
            return "night hunt";
        }

        @Override
        public boolean isListening() {
            // Noise is counted only while prowling. Before the spawn, after being heard, or after
            // the grab this returns false, and Noise.tick then drops the stored level.
            return !heard && decapAt < 0 && it != null;
        }

        @Override
        protected void tick() {
            // The first tick only sets things up and returns, so no distance logic runs until the
            // Learner exists.
            if (age == 1) {
                it = spawnLearner(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, Learner.DARK, Learner.HUNT);
                if (it == null) {
                    end();
                    return;
                }
                it.setNoGravity(false);
                Noise.reset(player);
                Net.fx(player, FxPayload.FOG, "1");
                Broadcast.start(player, Broadcast.FOG);
                // The Learner may be gone 60 ticks later, so the cry checks that it still exists
                // first.
                Later.run(60, () -> {
                    if (it != null && !it.isRemoved()) ModSounds.near(player, it.getX(), it.getY() + 2.5D, it.getZ(), ModSounds.CRY, 3F, 0.8F);
                });
                bestAt = age;
                return;
            }
            if (it.isRemoved()) {
                end();
                return;
            }
            if (decapAt >= 0) {
                decap();
                return;
            }
            if (!forced && !NightHunt.isNight(level)) {
                lose();  // daybreak ends the hunt
                return;
            }
            // This counts consecutive ticks in light and applies during both the prowl and the
            // chase. 40 ticks is two seconds at 20 ticks per second.
            lightTicks = NightHunt.inLight(player) ? lightTicks + 1 : 0;
            if (lightTicks >= 40) {
                lose();
                return;
            }
            float dist = it.distanceTo(player);
            if (age % 5 == 0) Net.fx(player, FxPayload.DIST, Integer.toString(Math.round(dist)));
            heartbeat(dist);
            if (heard) {
                if (dist < 1.8F) {
                    grab();
                    return;
                }
                if (age % 5 == 0) it.getNavigation().moveTo(player, RUN_SPEED);
                // Progress counts only when the distance improves by more than a block. For
                // example, a chase stuck at 30 blocks for over 100 ticks calls closer(22).
                if (dist < best - 1F) {
                    best = dist;
                    bestAt = age;
                } else if (age - bestAt > 100) {
                    closer(dist - 8D);
                }
                if (dist > 48F) closer(30D);
                if (age >= nextShriek) {
                    // The cast applies before the ×2. At 15.7 blocks the gap is 30 + 30 + 0..24 =
                    // 60–84 ticks, and at 40 blocks or more it is 110–134 ticks.
                    nextShriek = age + 30 + (int) Math.min(dist, 40F) * 2 + player.getRandom().nextInt(25);
                    ModSounds.near(player, it.getX(), it.getY() + 2.3D, it.getZ(), ModSounds.SHRIEK, 2.5F, 0.85F + player.getRandom().nextFloat() * 0.25F);
                }
                // This has a 1 in 140 chance on each tick within 20 blocks.
                if (dist < 20F && player.getRandom().nextInt(140) == 0) ModSounds.near(player, it.getX(), it.getY() + 2.5D, it.getZ(), ModSounds.BREATH, 0.9F, 0.65F);
                return;
            }
            prowl(dist);
        }

        private void heartbeat(float dist) {
            // The gap in ticks equals the rounded distance, clamped to 8–40. At 20 blocks the
            // heart beats every 20 ticks at volume 0.35 + 0.65 × 0.5 = 0.675.
            int gap = Mth.clamp(Math.round(dist), 8, 40);
            if (age - lastBeat < gap) return;
            lastBeat = age;
            ModSounds.to(player, ModSounds.HEARTBEAT, 0.35F + 0.65F * (1F - Math.min(dist, 40F) / 40F), 1F);
        }

        private void prowl(float dist) {
            // Reaching FULL noise switches to the chase for good. best and bestAt are reset here
            // so the 100-tick stall timer starts from this moment.
            if (Noise.get(player) >= Noise.FULL) {
                heard = true;
                it.unleash();
                it.getNavigation().stop();
                ModSounds.near(player, it.getX(), it.getY() + 2.4D, it.getZ(), ModSounds.SHRIEK, 3F, 0.8F);
                ModSounds.to(player, ModSounds.STING, 0.9F, 1F);
                sayLater(26, it, ModSounds.VOICE_FOUND);
                nextShriek = age + 60;
                bestAt = age;
                best = dist;
                return;
            }
            // age counts from the start of the Run, so the prowl lasts 1800 ticks, or 90 seconds
            // at 20 ticks per second.
            if (age > PROWL_TIME) {
                lose();  // it gives up
                return;
            }
            if (dist > 48F) closer(32D);
            if (age >= nextWords && dist < 32F) {
                // Voice lines are spaced 300–559 ticks apart and play only within 32 blocks.
                nextWords = age + 300 + player.getRandom().nextInt(260);
                ModSounds.speak(player, it, ModSounds.VOICE_HEAR);
            }
            if (age % 10 != 0) return;
            if (Noise.get(player) > 40F) {  // loud enough: it creeps toward the player
                if (dist > 5F) it.getNavigation().moveTo(player, PROWL_SPEED);
                else it.getNavigation().stop();  // close enough: wait
                if (dist < 9F && player.getRandom().nextInt(4) == 0) {
                    ModSounds.near(player, it.getX(), it.getY() + 2.5D, it.getZ(), ModSounds.BREATH, 1F, 0.6F);
                }
            } else {
                // A new target is chosen when there is none, when it has expired, or when the
                // Learner is within 2 blocks of it. The target lies 12–27 blocks from the player
                // in a random direction, at the player's Y.
                if (wanderTo == null || age > wanderAt || it.position().distanceToSqr(wanderTo) < 4D) {
                    float yaw = player.getRandom().nextFloat() * 360F;
                    wanderTo = Spots.fromYaw(player.position(), yaw, 12 + player.getRandom().nextInt(16));
                    wanderAt = age + 120;
                }
                it.getNavigation().moveTo(wanderTo.x, player.getY(), wanderTo.z, PROWL_SPEED);
            }
        }

        /** Teleports it to about the given distance (at least 10) from the player, on its current side. */
        private void closer(double dist) {
            dist = Math.max(dist, 10D);
            Vec3 dir = new Vec3(it.getX() - player.getX(), 0D, it.getZ() - player.getZ());
            // If the Learner is straight above or below the player there is no direction to use.
            // The method then returns early, and best is not reset.
            if (dir.lengthSqr() < 1.0e-4D) return;
            Vec3 target = player.position().add(dir.normalize().scale(dist));
            BlockPos feet = Spots.stand(level, BlockPos.containing(target.x, player.getY() + 0.5D, target.z), 10, 2);
            if (feet != null) {
                it.teleportTo(feet.getX() + 0.5D, feet.getY(), feet.getZ() + 0.5D);
                it.getNavigation().stop();
            }
            // best and bestAt reset even when no standing spot was found, and best takes the
            // requested distance, not the distance actually reached.
            best = (float) dist;
            bestAt = age;
        }

        /** Ends the hunt: a cry, then it vanishes. */
        private void lose() {
            ModSounds.near(player, it.getX(), it.getY() + 2.5D, it.getZ(), ModSounds.CRY, 2F, 0.65F);
            it.vanish();
            end();
        }

        /** Caught: pins the player in place, face to face, and starts the kill. */
        private void grab() {
            // decapAt is set first, so every later tick goes to decap() instead of chase logic.
            decapAt = age;
            it.getNavigation().stop();
            it.setNoGravity(true);
            it.setAct(Learner.HOLD);
            Net.fx(player, FxPayload.DIST, "-1");
            int air = Spots.headroom(level, player.blockPosition(), 4);
            // If the headroom result is 3, lift is 1.15; if it is 2, lift is 0.15.
            double lift = Mth.clamp(air - 1.85D, 0D, 1.15D);
            hold(player.position().add(0D, lift, 0D));
            Vec3 dir = new Vec3(it.getX() - player.getX(), 0D, it.getZ() - player.getZ());
            // If the two overlap horizontally, +Z is used as the direction instead.
            dir = dir.lengthSqr() < 1.0e-4D ? new Vec3(0D, 0D, 1D) : dir.normalize();
            // line its face up with the player's eyes, never above the player's feet
            double feet = Math.min(player.getY(), player.getY() + lift + 1.62D - it.faceHeight());
            // 1.62 is a standing player's eye height. For example, with lift 0.5 and faceHeight
            // 2.0 the value is Y + 0.12, so min keeps it at the player's Y.
            it.moveTo(player.getX() + dir.x * 0.8D, feet, player.getZ() + dir.z * 0.8D, it.getYRot(), 0F);
            lockView(it, 200);
            ModSounds.near(player, it.getX(), it.getY() + 2.5D, it.getZ(), ModSounds.SCREAM, 1.4F, 0.8F);
            ModSounds.to(player, ModSounds.STING, 1F, 0.9F);
        }

        /** 30 ticks after the grab: kills the player, drops their head and skips to morning. */
        private void decap() {
            // This does nothing until exactly 30 ticks after the grab, so it fires once.
            if (age - decapAt != 30) return;
            ModSounds.at(level, player.getX(), player.getEyeY(), player.getZ(), ModSounds.CRUNCH, 1.5F, 1F);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    player.getX(), player.getEyeY(), player.getZ(), 60, 0.25D, 0.25D, 0.25D, 0.2D);
            level.sendParticles(new DustParticleOptions(0x730000, 1.6F), player.getX(), player.getEyeY() + 0.2D, player.getZ(), 40, 0.3D, 0.4D, 0.3D, 0D);
            dropHead();
            Net.fx(player, FxPayload.DECAP, "60");
            morning();
            // Clearing the damage cooldown keeps a recent hit from blocking the 1000 damage.
            player.invulnerableTime = 0;
            player.hurt(ModDamage.source(level, ModDamage.DECAPITATED), 1000F);
            // end() is called here only if the player survived the damage.
            if (player.isAlive()) end();
        }

        /** Drops the player's head as an item. */
        private void dropHead() {
            ItemStack head = new ItemStack(Items.PLAYER_HEAD);
            head.set(DataComponents.PROFILE, new ResolvableProfile(player.getGameProfile()));
            ItemEntity drop = new ItemEntity(level, player.getX(), player.getEyeY(), player.getZ(), head);
            drop.setDeltaMovement((player.getRandom().nextDouble() - 0.5D) * 0.3D, 0.35D, (player.getRandom().nextDouble() - 0.5D) * 0.3D);
            // The head can't be picked up for 40 ticks.
            drop.setPickUpDelay(40);
            level.addFreshEntity(drop);
        }

        /** Forces morning:  daylight, dry, clear. */
        private void morning() {
            ServerLevel overworld = player.server.overworld();
            long day = overworld.getDayTime();
            // This rounds up to the next multiple of 24000. For example, 37500 becomes 48000,
            // which is time-of-day 0. It always changes the overworld, whatever level the hunt is
            // in.
            overworld.setDayTime((day / 24000L + 1L) * 24000L);  // start of the next day
            // Sets clear weather for 12000 ticks, with rain and thunder both off.
            overworld.setWeatherParameters(12000, 0, false, false);
        }

        @Override
        protected void cleanup() {
            Net.fx(player, FxPayload.FOG, "0");
            Net.fx(player, FxPayload.DIST, "-1");
            Broadcast.stop(player);
        }
    }

    private NightHunt() {}
}
