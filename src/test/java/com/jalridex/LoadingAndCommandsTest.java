/*
 * Checks, against the running game host set up by GameTest, that the mod's content is registered
 * once loading ends and that its two commands answer or refuse depending on who runs them. Command
 * results are read back from what the host recorded: packets sent to a joined player, the console
 * output, or the operator's chat. Tests that change config values restore them in a finally block,
 * so later tests start from the usual values.
 */
package com.jalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalridex.client.LearnerRenderer;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** L1 to L4: the mod loads through the host, and its two commands answer as they should. */
class LoadingAndCommandsTest extends GameTest {

    @Test
    void loadingRegistersEverything() {
        ModContainer container = ModLoader.getContainer("jalridex");
        // The mod's first registered config must be Config.SPEC; registering another config ahead
        // of it fails this check.
        assertEquals(Config.SPEC, container.getConfigs().get(0).getSpec());
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());
        assertEquals(ModEntities.LEARNER.get(), BuiltInRegistries.ENTITY_TYPE.getValue(ResourceLocation.parse("jalridex:learner")));
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.LEARNER.get()) && DefaultAttributes.hasSupplier(ModEntities.CRAWLER.get()));
        // The exact number of sound events in the jalridex namespace; adding or removing a sound
        // means changing this count.
        assertEquals(28, BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(id -> id.getNamespace().equals("jalridex")).count());
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(ResourceLocation.parse("jalridex:quick_sleeps")));
        assertTrue(NetworkRegistry.has(FxPayload.TYPE, true) && NetworkRegistry.has(ResultPayload.TYPE, false));
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("spoileritlearns"));
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("jalridex"));
        assertTrue(game.client().getEntityRenderDispatcher().getRenderer(ModEntities.LEARNER.get()) instanceof LearnerRenderer);
        assertNotNull(game.client().getEntityRenderDispatcher().getRenderer(ModEntities.CRAWLER.get()));
    }

    @Test
    void spoilerSheetReadsTheConfig() {
        // 0.25 should show on the sheet as "25%" (0.25 × 100), next to the stalker's 300 s period.
        Config.STALKER_CHANCE.set(0.25);
        Config.AMBIENT_SOUNDS.set(false);
        try {
            ServerPlayer guest = join("Guest");
            server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/spoileritlearns");
            // Everything sent to the guest's connection, flattened to one string, so the checks
            // below are plain substring matches.
            String sheet = guest.connection.sent.toString();
            assertTrue(sheet.contains("Stalker: 25% every 300s"), sheet);
            assertTrue(sheet.contains("(turned OFF)"), sheet);
        } finally {
            // The chance goes back to its default and ambient sounds go back to true, whatever the
            // assertions did.
            Config.STALKER_CHANCE.set(Config.STALKER_CHANCE.getDefault());
            Config.AMBIENT_SOUNDS.set(true);
        }
    }

    @Test
    void statusAnswersAnOperator() {
        // Nothing has been triggered yet, so status reports no encounter, 0 of 2 quick sleeps and
        // no trap.
        game.command("/jalridex status");
        assertTrue(chat().contains("happening now: nothing"), chat());
        assertTrue(chat().contains("quick sleeps: 0 / 2"), chat());
        assertTrue(chat().contains("trap: none"), chat());
    }

    @Test
    void refusals() {
        ServerPlayer guest = join("Guest");
        // The guest was only placed in the player list, so the jalridex node rejects them and the
        // reply is the unknown-command error, as if the command did not exist.
        server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/jalridex status");
        assertTrue(guest.connection.sent.toString().contains("Unknown or incomplete command"));
        assertFalse(guest.connection.sent.toString().contains("happening now"));

        CommandSourceStack console = server.createCommandSourceStack();
        // The console has no player to act on, so trigger returns 0 and explains why in the
        // console output.
        assertEquals(0, server.getCommands().performPrefixedCommand(console, "/jalridex trigger stalker"));
        assertTrue(server.consoleOutput.toString().contains("A player is required"));

        // A second trigger while the stalker runs is refused, and the stalker stays the current
        // encounter.
        game.command("/jalridex trigger stalker");
        game.command("/jalridex trigger hunt");
        assertTrue(chat().contains("Couldn't start ("), chat());
        assertEquals("stalker", Encounters.get(player).name());
    }

    private ServerPlayer join(String name) {
        // nameUUIDFromBytes is deterministic, so each join with the same name gets the same
        // profile id.
        ServerPlayer guest = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        // Half a block into the cell on x and z, one block above ground level.
        guest.moveTo(4.5, Level.GROUND_Y + 1, 4.5, 0, 0);
        server.getPlayerList().placeNewPlayer(guest);
        return guest;
    }
}
