// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.WallClimberNavigation: walking that goes up
// walls; the climb itself comes from the mob's onClimbable when it bumps one.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WallClimberNavigation extends GroundPathNavigation {
    public WallClimberNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
