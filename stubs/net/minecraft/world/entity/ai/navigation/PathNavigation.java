// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: no pathfinding, the mob
// walks straight at its target each tick at speed times its movement attribute.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sets the mob's motion and heading directly instead of through a move control. Both moveTo
 * overloads always return true, whereas Minecraft's return false when no path can be found.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(Entity target, double speed) {
        this.targetEntity = target;
        this.targetPos = null;
        this.speed = speed;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    public boolean isDone() { return targetEntity == null && targetPos == null; }

    public void tick() {
        if (targetEntity != null && targetEntity.isRemoved()) stop();
        if (isDone()) return;
        Vec3 to = targetEntity != null ? targetEntity.position() : targetPos;
        Vec3 flat = to.subtract(mob.position()).multiply(1, 0, 1);
        double dist = flat.length();
        if (dist < 0.5) {
            if (targetPos != null) stop();
            return;
        }
        double step = Math.min(dist, speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        Vec3 v = flat.scale(step / dist);
        mob.setDeltaMovement(v.x, mob.getDeltaMovement().y, v.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(flat.z, flat.x)) - 90.0F);
    }
}
