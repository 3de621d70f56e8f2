// Stand-in for NeoForge's AttackEntityEvent: a player attacks an entity; cancelling stops the attack.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * No target here.
 */
public class AttackEntityEvent extends PlayerEvent implements ICancellableEvent {
    public AttackEntityEvent(Player player) {
        super(player);
    }
}
