// Stand-in for NeoForge's ServerStoppingEvent: posted when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * No server here.
 */
public class ServerStoppingEvent extends Event {
}
