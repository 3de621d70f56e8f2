// Stand-in for NeoForge's ItemFishedEvent: a hook is reeled in with a catch; cancelling drops the catch.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    private final int rodDamage;
    private final FishingHook hook;

    public ItemFishedEvent(List<ItemStack> drops, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        this.drops = drops;
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public int getRodDamage() {
        return rodDamage;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
