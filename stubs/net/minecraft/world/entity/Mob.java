// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a living entity that navigates.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Ticks only its navigation in serverAiStep, whereas Minecraft's Mob also runs its goal selectors
 * and its move, look and jump controls there.
 */
public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    @Override
    public boolean isPushable() { return true; }

    @Override
    protected void serverAiStep() {
        navigation.tick();
    }
}
