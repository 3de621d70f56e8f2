/*
 * Client-only entry point for the "jalridex" mod. Its constructor registers the config screen
 * factory, hooks entity renderers and model layers onto the mod bus, and subscribes ClientFx to
 * the game event bus.
 */
package com.jalridex.client;

import com.jalridex.ModEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "jalridex", dist = Dist.CLIENT)
public class JalriDexClient {

    public JalriDexClient(IEventBus modBus, ModContainer container) {
        // This lets the mod list open NeoForge's generated configuration screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(JalriDexClient::registerRenderers);
        modBus.addListener(ModModelLayers::register);
        // Passing the class registers its static event handlers.
        NeoForge.EVENT_BUS.register(ClientFx.class);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is bound to a renderer factory, which is called with the renderer
        // context.
        event.registerEntityRenderer(ModEntities.LEARNER.get(), LearnerRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAWLER.get(), CrawlerRenderer::new);
    }
}
