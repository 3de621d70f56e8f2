// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: the game event bus (a real bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /** Game events; mod-bus events are refused here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getName() + " is a mod bus event; it is not posted on NeoForge.EVENT_BUS");
                }
            })
            .build();

    private NeoForge() {}
}
