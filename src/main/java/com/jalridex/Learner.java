/*
 * A tall, pathfinding mob that stores its skin and pose as two synced integers, which outside code
 * sets through setVariant and setAct. Each server tick it turns to face faceTarget, plays
 * footsteps and random noises, and, once unleashed, climbs walls and breaks blocks toward that
 * target. It removes itself within 20 ticks of Encounters no longer claiming it, is never saved
 * and never despawns by distance. Only players can hurt it, and only after makeKillable; a lethal
 * player hit sets slain, screams and vanishes in smoke instead of dying normally.
 */
package com.jalridex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Learner extends PathfinderMob {

    /**
     * Values stored in VARIANT; PALE is the default given in defineSynchedData.
     */
    public static final int PALE = 0;
    public static final int DARK = 1;

    /**
     * Synced entity data travels from server to clients, so client code can read the variant and
     * the pose without any extra packets.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(Learner.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ACT =
            SynchedEntityData.defineId(Learner.class, EntityDataSerializers.INT);

    /**
     * Pose codes stored in ACT; within this class only CROUCH, REACH and CHARGE change faceHeight,
     * and only HUNT and CHARGE allow footsteps.
     */
    public static final int IDLE = 0;
    public static final int CROUCH = 1;
    public static final int HOLD = 2;
    public static final int REACH = 3;
    public static final int SCREAM = 4;
    public static final int HUNT = 5;
    public static final int CHARGE = 6;
    public static final int SWIPE = 7;
    public static final int LOOK = 8;

    /**
     * Serves both as the entity it turns toward and as the direction for breakThrough; while null
     * it neither turns nor breaks blocks.
     */
    private Entity faceTarget;
    /**
     * Server ticks since spawn, used to pace the claim check (every 20 ticks) and footsteps (every
     * 6 ticks).
     */
    private int life;
    private boolean killable;
    private boolean slain;
    private boolean unleashed;
    /**
     * Decremented at the start of every breakThrough call, so it counts down in ticks while
     * unleashed.
     */
    private int breakCooldown;

    public Learner(EntityType<? extends Learner> type, Level level) {
        super(type, level);
    }

    /**
     * Step height 1.1 lets it walk straight up full blocks, and follow range 128 lets its
     * pathfinding reach far-off targets.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 128.0)
                .add(Attributes.STEP_HEIGHT, 1.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Calling super first keeps the base entity's synced fields defined before these two are
        // added.
        super.defineSynchedData(builder);
        builder.define(VARIANT, PALE);
        builder.define(ACT, IDLE);
    }

    public int getVariant() {
        return entityData.get(VARIANT);
    }

    public void setVariant(int variant) {
        entityData.set(VARIANT, variant);
    }

    public int getAct() {
        return entityData.get(ACT);
    }

    public void setAct(int act) {
        entityData.set(ACT, act);
    }

    /** Height of its face above its feet for the current pose. */
    public double faceHeight() {
        return switch (getAct()) {
            case CROUCH, REACH -> 1.45;
            case CHARGE -> 2.0;
            default -> 2.75;
        };
    }

    /** Killable by players from now on, with the given health. */
    public void makeKillable(float hp) {
        killable = true;
        // The max is raised before health is set because setHealth clamps to the current max;
        // makeKillable(60) on a 40-max mob would otherwise leave it at 40.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(hp);
        setHealth(hp);
    }

    /** From now on it climbs walls and breaks through blocks in its way. */
    public void unleash() {
        unleashed = true;
        // Swapping the navigator drops any path in progress; this navigator, like the spider's,
        // plans routes up walls, which onClimbable then lets it actually climb.
        this.navigation = new WallClimberNavigation(this, level());
    }

    /**
     * horizontalCollision is recomputed by each move, so climbing lasts only while it is pressed
     * against a block.
     */
    @Override
    public boolean onClimbable() {
        // Once unleashed, any wall it walks into counts as a ladder.
        return unleashed ? this.horizontalCollision : super.onClimbable();
    }

    /** Breaks the first solid, breakable block in front of it toward its target, on a short cooldown. */
    private void breakThrough(ServerLevel level) {
        // The decrement runs before the other checks, so cooldown passes even while it isn't
        // touching a wall; after a break sets 5, the fifth call afterwards is the first that can
        // break again.
        if (--breakCooldown > 0 || !this.horizontalCollision || faceTarget == null) {
            return;
        }
        // The cooldown is not reset here, so with mobGriefing off this check simply repeats every
        // tick.
        if (!level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            return;
        }
        // With y fixed at 0 the result is one of four horizontal directions; for a target 3 blocks
        // east and 5 north (dx 3, dz -5) it gives NORTH.
        Direction dir = Direction.getApproximateNearest(
                faceTarget.getX() - getX(), 0, faceTarget.getZ() - getZ());
        BlockPos front = blockPosition().relative(dir);
        // Checks its foot level and the two blocks above, enough for its 3-block height, breaking
        // at most the lowest qualifying one per call.
        for (int up = 0; up < 3; up++) {
            BlockPos p = front.above(up);
            BlockState state = level.getBlockState(p);
            if (state.getCollisionShape(level, p).isEmpty()) {
                continue;
            }
            float hardness = state.getDestroySpeed(level, p);
            // Negative hardness marks unbreakable blocks, and 50 is obsidian's hardness, so
            // obsidian and anything harder stay put.
            if (hardness < 0 || hardness >= 50.0F) {
                continue;
            }
            // Passing true drops the block as items, and this entity is recorded as the breaker.
            level.destroyBlock(p, true, this);
            ModSounds.at(level, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    ModSounds.CRACK, 1.4F, 0.7F);
            breakCooldown = 5;
            return;
        }
        // Nothing breakable was found, so wait 4 ticks before scanning again.
        breakCooldown = 4;
    }

    /** True once a player has dealt it a killing blow. */
    public boolean wasSlain() {
        return slain;
    }

    /** Keeps it turned toward the given entity. */
    public void faceTowards(Entity target) {
        this.faceTarget = target;
    }

    @Override
    public void tick() {
        super.tick();
        // All behaviour below runs on the server; clients only get the base tick and the synced
        // pose.
        if (level().isClientSide) {
            return;
        }
        life++;
        // Once a second, leave if no encounter owns it anymore.
        if (life % 20 == 0 && !Encounters.claims(this)) {
            // Returning right after discard keeps a removed entity from turning or breaking blocks
            // this tick.
            discard();
            return;
        }
        // A dead target stays stored but is ignored, so it simply stops turning.
        if (faceTarget != null && faceTarget.isAlive()) {
            double dx = faceTarget.getX() - getX();
            double dz = faceTarget.getZ() - getZ();
            // Height difference is measured from its face for the current pose, so crouching
            // changes the pitch it needs.
            double dy = faceTarget.getEyeY() - (getY() + faceHeight());
            // The constant converts radians to degrees; 90 is subtracted because yaw 0 faces +Z
            // while atan2 measures from +X, so a target due +Z gives atan2 of 90 degrees and yaw
            // 0.
            float yaw = (float) (Mth.atan2(dz, dx) * 57.2957763671875) - 90.0F;
            // Negated because positive pitch looks down; a target 5 blocks higher and 5 away gives
            // 45 degrees, so pitch -45, looking up.
            float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
            setYRot(yaw);
            // Setting entity, body and head yaw together keeps all three pointing the same way
            // this tick.
            yBodyRot = yaw;
            yHeadRot = yaw;
            setXRot(Mth.clamp(pitch, -60.0F, 60.0F));
        }
        makeNoises();
        if (unleashed && level() instanceof ServerLevel level) {
            breakThrough(level);
        }
    }

    /** Footsteps while it hunts or charges, and random croaks and cracks while a player is near. */
    private void makeNoises() {
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        int act = getAct();
        // 0.004 is squared speed, about 0.063 blocks per tick, below which it counts as standing.
        boolean moving = getDeltaMovement().horizontalDistanceSqr() > 0.004;
        if (moving && onGround() && (act == HUNT || act == CHARGE) && life % 6 == 0) {
            ModSounds.at(level, getX(), getY(), getZ(), ModSounds.STEP, 1.2F, 0.8F + random.nextFloat() * 0.2F);
        }
        if (level.getNearestPlayer(this, 24) == null) {
            return; // no player near enough to hear it
        }
        // One chance in 170 per tick averages a croak every 8.5 seconds; cracks at 1 in 130
        // average every 6.5 seconds.
        if (random.nextInt(170) == 0) {
            ModSounds.at(level, getX(), getY() + faceHeight(), getZ(), ModSounds.CROAK, 1.6F,
                    0.85F + random.nextFloat() * 0.2F);
        }
        if (random.nextInt(130) == 0) {
            ModSounds.at(level, getX(), getY() + 1.6, getZ(), ModSounds.CRACK, 1.0F,
                    0.8F + random.nextFloat() * 0.4F);
        }
    }

    /**
     * Particles are sent only from the server, but discard runs either way.
     */
    public void vanish() {
        if (level() instanceof ServerLevel level) {
            // Large smoke spread around its body and a smaller puff at its feet.
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.5, getZ(), 24, 0.3, 0.8, 0.3, 0.01);
            level.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 0.3, getZ(), 12, 0.3, 0.1, 0.3, 0.01);
        }
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            discard(); // /kill, the void and the like just remove it
            return false;
        }
        // Damage from mobs, fire or anything with no player behind it is ignored, and player
        // damage too until makeKillable has run.
        if (killable && source.getEntity() instanceof Player) {
            // A lethal hit is caught here, so normal death, drops and death animation never run;
            // e.g. 12 damage at 10 health sets slain and vanishes it.
            if (amount >= getHealth()) {
                slain = true;
                ModSounds.at(level, getX(), getY() + faceHeight(), getZ(), ModSounds.SCREAM, 2.0F, 0.7F);
                vanish();
                return true;
            }
            // Wounding it earns a growl.
            ModSounds.at(level, getX(), getY() + faceHeight(), getZ(), ModSounds.GROWL, 1.2F, 1.1F);
            // Non-lethal player hits go through the normal damage handling.
            return super.hurtServer(level, source, amount);
        }
        return false; // otherwise it cannot be hurt
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void pushEntities() {
        // pushes nothing
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false; // it lives only while an event owns it
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false; // encounters remove it themselves
    }
}
