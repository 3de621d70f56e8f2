// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FishingHook: a bobber cast by a player; reeled in
// from water it catches a fish, announced by NeoForge's ItemFishedEvent, which may cancel the catch.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Player getPlayerOwner() { return owner; }

    /** Reels in: a hook in water brings up a fish unless the event cancels it. Returns the rod damage. */
    public int retrieve(ItemStack rod) {
        int damage = 0;
        // Any fluid at any time yields cod here; Minecraft waits for a bite and rolls a loot
        // table.
        if (!level().getFluidState(blockPosition()).isEmpty()) {
            if (!NeoForge.EVENT_BUS.post(new ItemFishedEvent(this)).isCanceled()) {
                Vec3 toOwner = owner.position().subtract(position()).scale(0.1);
                ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.COD));
                item.setDeltaMovement(toOwner.x, toOwner.y + 0.3, toOwner.z);
                level().addFreshEntity(item);
                damage = 1;
            }
        }
        discard();
        return damage;
    }
}
