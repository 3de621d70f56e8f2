package com.jalridex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;

/** A charge: the learner comes at the player on foot, shrieking, swinging
 *  when in reach, until it is killed, loses the player or runs out of time.
 *
 *  In a storm (see {@link Start#STORM}) it stays hidden, shown only by
 *  lightning flashes that come closer the louder the player is, and charges
 *  once the player's noise gets high enough. */
final class Rampage extends Encounter implements Noise.Listener {

    /** How the encounter begins. */
    enum Start {
        /** Screams and charges straight away. */
        CHARGE,
        /** Croaks in place until looked at or approached, then charges. */
        WAITING,
        /** Hidden in a thunderstorm, listening for the player's noise. */
        STORM
    }

    /** Ticks the storm hunt waits without hearing enough before it leaves. */
    private static final int STORM_QUIET = 1200;

    /** Longest chase, in ticks. */
    private static final int LIFETIME = 400;

    /**
     * Chase speed outside a storm.
     */
    private static final double SPEED = 1.35;
    /** Chase speed during a storm. */
    private static final double STORM_SPEED = 1.5;
    /** Damage per landed swing. */
    private static final float CLAW = 6;

    /** Minimum ticks between swings. */
    private static final int SWING_GAP = 24;

    /** Distance at which it starts a swing. */
    private static final double REACH = 2.9;
    private final String name;
    private final Vec3 spot;
    private final Start start;
    private Learner it;
    /** When the charge begins (-1: not yet). */
    private int chaseAt = -1;
    /**
     * Starts far in the past so the first swing is never held back by SWING_GAP.
     */
    private int swingAt = -100;
    private boolean swingLanded;

    @Override
    String name() {
        return name;
    }

    @Override
    public boolean isListening() {
        // Noise only matters during the storm wait, before the charge and once the learner exists.
        return start == Start.STORM && chaseAt < 0 && it != null;
    }
    private int nextShriek;
    private int frozenUntil;
    private int nextFlash;

    Rampage(ServerPlayer player, String name, Vec3 spot, Start start) {
        super(player);
        this.name = name;
        this.spot = spot;
        this.start = start;
    }

    @Override
    protected void tick() {
        if (age == 1) {
            it = spawnLearner(spot.x, spot.y, spot.z, Learner.PALE, Learner.IDLE);
            // Without a learner there is nothing to run.
            if (it == null) { end(); return; }
            it.setNoGravity(false);
            // The argument is passed as-is to the learner.
            it.makeKillable(60);
            if (start == Start.CHARGE) {
                ModSounds.near(player, it.getX(), it.getY() + 2.6, it.getZ(), ModSounds.SCREAM, 3.0f, 0.75f);
                chaseAt = age + 30;
            } else if (start == Start.STORM) {
                // It waits unseen until your Noise makes it look — see
                // listenInStorm.
                it.setInvisible(true);
                it.setAct(Learner.LOOK);
                // Starts the storm hunt from zero noise so earlier sounds do not trigger it.
                Noise.reset(player);
                Net.fx(player, FxPayload.FOG, "1");
                Broadcast.start(player, Broadcast.STORM);
                nextFlash = 80; // first flash after four seconds
            }
            return;
        }
        if (it.isRemoved()) {
            if (it.wasSlain()) ModSounds.to(player, ModSounds.SWELL, 0.6f, 0.6f);
            end();
            return;
        }
        // chaseAt stays -1 until a start rule sets it, so the approach runs until then.
        if (chaseAt >= 0 && age >= chaseAt) {
            if (age == chaseAt) {
                it.setInvisible(false);
                it.setAct(Learner.CHARGE); // full rage from here on
                if (start == Start.STORM) {
                    it.unleash();
                } else sayLater(18, it, ModSounds.VOICE_FOUND);
                ModSounds.near(player, it.getX(), it.getY() + 2.2, it.getZ(), ModSounds.SCREAM, 2.0f, 0.9f);
            }
            chase();
        } else if (chaseAt < 0) {
            approach();
        }
    }

    /** Before the charge: a watcher waiting to be seen, or the storm hunt. */
    private void approach() {
        if (start == Start.WAITING) {
            if (age % 60 == 20) ModSounds.near(player, it.getX(), it.getY() + 2.6, it.getZ(), ModSounds.CROAK, 1.4f, 0.8f);
            if (Spots.looking(player, it, 0.75) || it.distanceTo(player) < 4) {
                it.setAct(Learner.SCREAM);
                lockView(it, 20);
                ModSounds.to(player, ModSounds.STING, 1.0f, 1.0f);
                chaseAt = age + 22; // charges about a second later
            }
        } else if (start == Start.STORM) {
            listenInStorm();
        }
    }

    /** Storm hunt: charges once the player is loud enough, gives up after
     *  {@link #STORM_QUIET} ticks, and otherwise flashes into view at a
     *  distance that shrinks as the player's noise rises. */
    private void listenInStorm() {
        float noise = Noise.get(player);
        if (noise >= Noise.FULL) {
            // Heard: come within range if far off, show itself and charge.
            if (it.distanceTo(player) > 16 + 6) {
                BlockPos feet = Spots.ring(player, 16, 16 + 4, 0, 360, 2, 12, 40, p -> true);
                if (feet != null)
                    it.moveTo(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, it.getYRot(), 0);
            }
            flash(it.position());
            ModSounds.near(player, it.getX(), it.getY() + 2.4, it.getZ(), ModSounds.SHRIEK, 3.0f, 0.8f);
            ModSounds.to(player, ModSounds.STING, 0.9f, 1.0f);
            sayLater(26, it, ModSounds.VOICE_FOUND);
            // The charge begins eight ticks after being heard.
            chaseAt = age + 8;
            return;
        }
        if (age > STORM_QUIET) {
            // Nothing heard in time: it leaves.
            ModSounds.near(player, it.getX(), it.getY() + 2.5, it.getZ(), ModSounds.CRY, 2.5f, 0.6f);
            it.vanish();
            end();
            return;
        } else if (age >= nextFlash) {
                // The distance shrinks linearly with noise: at noise 50 it is 30 - 10.5 = 19.5
                // blocks.
                double d = 30 - 21.0 * (noise / Noise.FULL); // 30 quiet, ~9 at the threshold
                // The ring is d±3 blocks wide, never closer than 5.
                BlockPos feet = Spots.ring(player, Math.max(5, d - 3), d + 3, 0, 360, 2, 12, 50, p -> true);
                if (feet != null) {
                    it.moveTo(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, it.getYRot(), 0);
                    flash(it.position());
                    if (player.getRandom().nextFloat() < 0.3f) sayLater(30, it, ModSounds.VOICE_HEAR);
                }
                nextFlash = age + 50 + player.getRandom().nextInt(40); // every 2.5 to 4.5 seconds
        }
    }

    /** Shows it with a visual-only lightning strike beyond {@code at}, hiding
     *  it again six ticks later unless the chase has begun. */
    private void flash(Vec3 at) {
        it.setInvisible(false);
        LightningBolt bolt = EntityType.LIGHTNING_BOLT
                .create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            // Six blocks further from the player, on the ground if there is any.
            Vec3 behind = at.add(at.subtract(player.position()).multiply(1, 0, 1)
                    .normalize().scale(6));
            BlockPos ground = Spots.stand(level, BlockPos.containing(behind.x, at.y + 0.5, behind.z), 12, 1);
            bolt.moveTo(ground != null ? Vec3.atBottomCenterOf(ground) : behind);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        Later.run(6, () -> {
            // A charge that began meanwhile keeps it visible.
            if (!it.isRemoved() && chaseAt < 0) it.setInvisible(true);
        });
    }

    /** The charge: shrieks now and then, walks at the player, now and then
     *  pauses briefly, and swings when in reach. It gives up after
     *  {@link #LIFETIME} ticks or when the player is more than 64 blocks away. */
    private void chase() {
        float dist = it.distanceTo(player);
        // LIFETIME counts from the charge, not from the start of the encounter.
        if (age - chaseAt > LIFETIME || dist > 64) {
            ModSounds.near(player, it.getX(), it.getY() + 2.5, it.getZ(), ModSounds.CRY, 2.5f, 0.6f);
            it.vanish();
            end();
            return;
        }
        // Shrieks every 28 to 49 ticks, but not while paused.
        if (age >= nextShriek && age >= frozenUntil) {
            nextShriek = age + 28 + player.getRandom().nextInt(22);
            ModSounds.near(player, it.getX(), it.getY() + 2.2, it.getZ(), ModSounds.SHRIEK, 2.5f,
                    0.85f + player.getRandom().nextFloat() * 0.25f);
        }
        // Paused: do nothing until the pause is over.
        if (age < frozenUntil) return;
        // LOOK here means a pause that has just run out.
        if (it.getAct() == Learner.LOOK) {
            // Pause over: back to the charge.
            it.setAct(Learner.CHARGE);
            ModSounds.near(player, it.getX(), it.getY() + 2.2, it.getZ(), ModSounds.SHRIEK, 2.5f, 0.75f);
        } else if (dist > 7 && dist < 30 && player.getRandom().nextInt(110) == 0) {
            frozenUntil = age + 22; // rare short pause at mid range
            it.getNavigation().stop();
            it.setAct(Learner.LOOK);
            ModSounds.near(player, it.getX(), it.getY() + 1.6, it.getZ(), ModSounds.CRACK, 1.5f, 0.8f);
            return;
        }
        // The first 12 ticks after a swing starts are the swing itself; no walking.
        boolean swinging = age - swingAt < SWING_GAP / 2;
        if (!swinging) {
            if (it.getAct() == Learner.SWIPE) it.setAct(Learner.CHARGE);
            // Paths are refreshed every four ticks, not every tick.
            if (age % 4 == 0) it.getNavigation().moveTo(player, start == Start.STORM ? STORM_SPEED : SPEED);
            if (dist < REACH && age - swingAt >= SWING_GAP) {
                swingAt = age;
                swingLanded = false;
                it.getNavigation().stop();
                it.setAct(Learner.SWIPE); // swing
                ModSounds.near(player, it.getX(), it.getY() + 2.0, it.getZ(), ModSounds.GROWL, 1.2f, 1.1f);
            }
        } else if (!swingLanded && age - swingAt == 5) {
            swingLanded = true;
            ModSounds.near(player, it.getX(), it.getY() + 1.8, it.getZ(), ModSounds.SLASH, 1.3f, 0.8f);
            // A little extra reach lets a hit land on a player who stepped back during the
            // wind-up.
            if (it.distanceTo(player) < REACH + 0.4) {
                // Clear the hurt cooldown so the swing is not swallowed by it.
                player.invulnerableTime = 0;
                if (player.hurtServer(level, level.damageSources().mobAttack(it), CLAW)) {
                    Vec3 push = player.position().subtract(it.position()).multiply(1, 0, 1);
                    // Skipped when the two stand on the same spot, where the push has no
                    // direction.
                    if (push.lengthSqr() > 0.0001) player.knockback(0.7, -push.x, -push.z);
                    ModSounds.near(player, player.getX(), player.getEyeY(), player.getZ(), ModSounds.HIT, 1.0f, 0.8f);
                    Net.fx(player, FxPayload.FLASH, "2");
                }
            }
        }
    }

    @Override
    protected void cleanup() {
        if (start == Start.STORM) {
            // Storm cleanup undoes the effect and broadcast begun on the first tick.
            Net.fx(player, FxPayload.FOG, "0");
            Broadcast.stop(player);
        }
    }
}
