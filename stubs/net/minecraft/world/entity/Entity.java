// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, motion with block collisions and gravity,
// rotation, removal, synced data and attachments of anything in a world.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public float fallDistance;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public int invulnerableTime;
    private boolean onGround;
    private boolean noGravity;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    protected void setUUID(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    // ---- position and rotation ----

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public int getBlockX() { return Mth.floor(position.x); }

    public int getBlockY() { return Mth.floor(position.y); }

    public int getBlockZ() { return Mth.floor(position.z); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setPos(Vec3 pos) { position = pos; }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        yRotO = yaw;
        xRotO = pitch;
    }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public float getYRot() { return yRot; }

    public void setYRot(float yaw) { this.yRot = yaw; }

    public float getXRot() { return xRot; }

    public void setXRot(float pitch) { this.xRot = pitch; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return type.eyeHeight(); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    /**
     * Size comes only from the type, so poses such as crouching or sleeping don't resize the box
     * as they do in Minecraft.
     */
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTick) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }

    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- flags ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public boolean onGround() { return onGround; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * Always false here, since nothing rides; in Minecraft this reports riding a vehicle.
     */
    public boolean isPassenger() { return false; }

    public boolean isSpectator() { return false; }

    public boolean isPushable() { return false; }

    public boolean isPushedByFluid() { return true; }

    public boolean shouldBeSaved() { return removalReason == null; }

    public boolean isAlive() { return removalReason == null; }

    public boolean isRemoved() { return removalReason != null; }

    /**
     * Only records the first reason; Minecraft's removal also ejects riders and tells the level.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    // ---- attachments (NeoForge's IAttachmentHolder) ----

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) { return (T) attachments.put(type, value); }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }

    // ---- damage ----

    public DamageSources damageSources() { return level.damageSources(); }

    /** Damage through the server world; on a client nothing happens. */
    @Deprecated
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    // ---- ticking and movement ----

    public void tick() {
        baseTick();
    }

    /**
     * Only rotation history and the tick count; no fire, fluid, portal or void handling as in
     * Minecraft's base tick.
     */
    public void baseTick() {
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    /**
     * Minecraft's plain entity has no gravity; here 0.04 applies to every subclass that doesn't
     * override it.
     */
    protected double getGravity() { return 0.04; }

    protected float maxUpStep() { return 0; }

    /** One step of falling and sliding: gravity, collision-checked movement, then drag. */
    protected void applyGravityAndMove() {
        Vec3 d = deltaMovement;
        if (!noGravity) d = d.add(0, -getGravity(), 0);
        deltaMovement = d;
        move(d);
        // 0.546 is 0.6 × 0.91, the drag over ordinary blocks; slippery blocks such as ice get no
        // other value here.
        double friction = onGround ? 0.546 : 0.91;
        deltaMovement = deltaMovement.multiply(friction, 0.98, friction);
    }

    /** Moves by delta against the blocks' collision boxes; lands, bumps walls and steps up as it goes. */
    public void move(Vec3 delta) {
        AABB box = getBoundingBox();
        Vec3 moved = collide(box, delta);
        float step = maxUpStep();
        boolean blockedSideways = moved.x != delta.x || moved.z != delta.z;
        if (step > 0 && blockedSideways && (onGround || (delta.y < 0 && moved.y != delta.y))) {
            Vec3 up = collide(box, new Vec3(0, step, 0));
            AABB raised = box.move(0, up.y, 0);
            Vec3 across = collide(raised, new Vec3(delta.x, 0, delta.z));
            Vec3 down = collide(raised.move(across.x, 0, across.z), new Vec3(0, -up.y + Math.min(0, delta.y), 0));
            if (across.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) moved = new Vec3(across.x, up.y + down.y, across.z);
        }
        setPos(position.add(moved));
        horizontalCollision = moved.x != delta.x || moved.z != delta.z;
        verticalCollision = moved.y != delta.y;
        onGround = verticalCollision && delta.y < 0;
        deltaMovement = new Vec3(moved.x != delta.x ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y,
                moved.z != delta.z ? 0 : deltaMovement.z);
        if (onGround) {
            // Damage is applied directly, without asking the block landed on, so hay bales, slime
            // and beds don't soften it as in Minecraft.
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        } else if (moved.y < 0) {
            fallDistance -= (float) moved.y;
        }
    }

    /**
     * Always y, then x, then z, while Minecraft does z before x when z is larger; only block boxes
     * are tested, not entities or the world border.
     */
    private Vec3 collide(AABB box, Vec3 d) {
        List<AABB> walls = level.getBlockCollisions(box.expandTowards(d.x, d.y, d.z));
        double dy = d.y;
        for (AABB w : walls) dy = clip(dy, box.minY, box.maxY, w.minY, w.maxY, overlaps(box.minX, box.maxX, w.minX, w.maxX) && overlaps(box.minZ, box.maxZ, w.minZ, w.maxZ));
        box = box.move(0, dy, 0);
        double dx = d.x;
        for (AABB w : walls) dx = clip(dx, box.minX, box.maxX, w.minX, w.maxX, overlaps(box.minY, box.maxY, w.minY, w.maxY) && overlaps(box.minZ, box.maxZ, w.minZ, w.maxZ));
        box = box.move(dx, 0, 0);
        double dz = d.z;
        for (AABB w : walls) dz = clip(dz, box.minZ, box.maxZ, w.minZ, w.maxZ, overlaps(box.minY, box.maxY, w.minY, w.maxY) && overlaps(box.minX, box.maxX, w.minX, w.maxX));
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlaps(double min, double max, double wMin, double wMax) {
        return max > wMin + 1.0E-7 && min < wMax - 1.0E-7;
    }

    private static double clip(double d, double min, double max, double wMin, double wMax, boolean inLine) {
        if (!inLine) return d;
        if (d > 0 && max <= wMin + 1.0E-7) return Math.min(d, wMin - max);
        if (d < 0 && min >= wMax - 1.0E-7) return Math.max(d, wMax - min);
        return d;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + position + "]";
    }
}
