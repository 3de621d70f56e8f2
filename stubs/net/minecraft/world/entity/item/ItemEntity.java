// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped item stack, falling.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        // Starts still, unlike Minecraft's small random toss.
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() { return item; }

    /** Nothing picks items up here, so there is no delay to keep. */
    public void setPickUpDelay(int ticks) {
    }

    @Override
    public void tick() {
        super.tick();
        applyGravityAndMove();
    }
}
