// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent: the client's connection events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * No player or connection here; NeoForge's event carries both.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
