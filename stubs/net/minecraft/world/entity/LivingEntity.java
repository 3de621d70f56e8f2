// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health with invulnerability frames and death,
// attributes, held items, sleeping, jumping, climbing, falling damage, knockback and line of sight.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private float health;
    private float lastHurt;
    private DamageSource lastDamageSource;
    private BlockPos sleepingPos;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.STEP_HEIGHT).add(Attributes.KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    /**
     * A missing attribute falls back to its default here, while Minecraft throws for an attribute
     * the entity lacks.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.value().defaultValue() : instance.getValue();
    }

    // ---- health ----

    public float getHealth() { return health; }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    public boolean isDeadOrDying() { return health <= 0; }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return false; }

    /** Invulnerability frames: within ten ticks of a hit only the part above that hit gets through. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) return false;
        float dealt = amount;
        // Minecraft tests the bypasses_cooldown tag here; this stub tests bypasses_invulnerability
        // instead.
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        lastDamageSource = source;
        // The amount goes straight to health, with no armor, effects or absorption, and only the
        // Post event fires, not NeoForge's incoming and Pre events.
        setHealth(health - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Only records the source; no death event, drops or experience as in Minecraft.
     */
    public void die(DamageSource source) {
        lastDamageSource = source;
        deathTime = 0;
    }

    /** Landing: NeoForge's fall event first, then whole blocks past three hurt. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        // The safe distance is fixed at 3 here, while Minecraft reads it and a damage multiplier
        // from attributes.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        invulnerableTime = 0;
        return hurt(source, damage);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        Vec3 old = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(old.x / 2 - push.x, onGround() ? Math.min(0.4, old.y / 2 + strength) : old.y, old.z / 2 - push.z);
        hurtMarked = true;
    }

    // ---- rotation, items, sleeping ----

    public void setYHeadRot(float yaw) { yHeadRot = yaw; }

    public void setYBodyRot(float yaw) { yBodyRot = yaw; }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public float getScale() { return 1.0F; }

    public boolean isSleeping() { return sleepingPos != null; }

    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }

    public void startSleeping(BlockPos bed) {
        sleepingPos = bed.immutable();
        setPos(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() { sleepingPos = null; }

    public boolean onClimbable() { return false; }

    public void jumpFromGround() {
        Vec3 d = getDeltaMovement();
        // Always 0.42 upward, with no sprint boost or block jump factor as in Minecraft.
        setDeltaMovement(d.x, 0.42, d.z);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** A clear straight line from these eyes to the other's eyes, within 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // ---- ticking ----

    @Override
    protected double getGravity() { return 0.08; }

    @Override
    protected float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        // Minecraft runs aiStep on both sides; here the client skips it, so client entities don't
        // move.
        if (!level().isClientSide) aiStep();
    }

    protected void aiStep() {
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
            return;
        }
        if (isSleeping()) return;
        serverAiStep();
        Vec3 before = position();
        applyGravityAndMove();
        if (horizontalCollision && onClimbable()) {
            setDeltaMovement(getDeltaMovement().x, 0.2, getDeltaMovement().z);
            fallDistance = 0;
        }
        walkAnimation.update((float) position().subtract(before).horizontalDistance(), 0.4F);
        pushEntities();
    }

    protected void serverAiStep() {
    }

    /** Nudges overlapping pushable entities away. */
    protected void pushEntities() {
        for (Entity other : level().getEntities(this, getBoundingBox(), Entity::isPushable)) {
            Vec3 away = other.position().subtract(position()).multiply(1, 0, 1);
            if (away.lengthSqr() > 1.0E-4) other.setDeltaMovement(other.getDeltaMovement().add(away.normalize().scale(0.05)));
        }
    }
}
