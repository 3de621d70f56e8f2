// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: a strike that lasts a few ticks; visual-only
// bolts do nothing else.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    @Override
    public void tick() {
        super.tick();
        // Always gone after eight ticks, with no fire or damage, unlike Minecraft's bolt.
        if (tickCount >= 8) discard();
    }
}
