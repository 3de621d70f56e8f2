/*
 * Mod entry point: registers the common config, the entity, sound and attachment registers, and
 * the attribute and network listeners on the mod bus. It then subscribes the game-event handlers
 * and command registration on the NeoForge game bus.
 */
package com.jalridex;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(JalriDex.MODID)
public class JalriDex {
    public static final String MODID = "jalridex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public JalriDex(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(ModEntities::onAttributes);
        modEventBus.addListener(Net::register);

        // Registering the class subscribes its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(Events.class);
        NeoForge.EVENT_BUS.addListener(ModCommands::register);
    }
}
