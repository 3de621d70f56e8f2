package com.jalridex;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The low, fast thing of the cave chase. Like the learner it exists only while an encounter claims
 * it, is never saved, can't be pushed and takes no harm.
 */
public class Crawler extends PathfinderMob {

    /** Synced so the renderer can show the lunge. */
    private static final EntityDataAccessor<Boolean> LUNGING =
            SynchedEntityData.defineId(Crawler.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server ticks since spawn; only its multiples of 20 matter.
     */
    private int life;

    public Crawler(EntityType<? extends Crawler> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.STEP_HEIGHT, 1.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts false, so a client that begins tracking it shows no lunge until the server sets
        // one.
        builder.define(LUNGING, false);
    }

    public boolean isLunging() {
        return entityData.get(LUNGING);
    }

    public void setLunging(boolean lunging) {
        entityData.set(LUNGING, lunging);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server checks the claim; a client copy never removes itself.
        if (level().isClientSide) {
            return;
        }
        // Once a second, leave if no encounter owns it anymore.
        if (++life % 20 == 0 && !Encounters.claims(this)) {
            // A plain removal, without the smoke that vanish sends.
            discard();
        }
    }

    public void vanish() {
        if (level() instanceof ServerLevel level) {
            // Particles go out only from a server level; on a client vanish just removes it.
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 16, 0.4, 0.2, 0.4, 0.01);
        }
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // /kill, the void and the like just remove it; nothing else harms it.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Removed, yet the call still reports that no harm was done.
            discard();
        }
        return false;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean isPushable() {
        // Paired with the empty pushEntities: it neither moves aside nor shoves anything.
        return false;
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Distance never despawns it; only the claim check, vanish or a bypassing source remove
        // it.
        return false;
    }
}
