// Stand-in for NeoForge's ItemFishedEvent: a hook is reeled in with a catch; cancelling drops the catch.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.projectile.FishingHook;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Lacks drops and rod damage.
 */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final FishingHook hook;

    public ItemFishedEvent(FishingHook hook) {
        super(hook.getPlayerOwner());
        this.hook = hook;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
