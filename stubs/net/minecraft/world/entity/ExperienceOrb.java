// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb: experience lying in the world, falling.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // Falls at 0.04 per tick, not the 0.03 gravity of Minecraft's orbs.
        applyGravityAndMove();
    }
}
