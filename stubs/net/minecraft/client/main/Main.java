// Stand-in for Minecraft's client start (net.minecraft.client.main.Main): loads the mods found on the classpath as
// the loader does, starts an integrated server with a flat overworld and one operator player in survival who has
// the client, types each program argument as a chat command, ticks 20 times after each, and prints the chat.
package net.minecraft.client.main;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.Mod;

public final class Main {
    /** Mods load once a run, as in the game; later starts in the same run only make a new server. */
    private static boolean loaded;

    /** A running game: the integrated server, its one player, and that player's client. */
    public record Game(MinecraftServer server, ServerPlayer player, Minecraft client) {
        /** One game tick: the server, then the client. */
        public void tick() {
            server.tickServer();
            client.tick();
        }

        public int command(String command) {
            return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }
    }

    /**
     * Minecraft's main reads launch options and opens a window; this stub runs each argument as a
     * chat command and never opens one.
     */
    public static void main(String[] args) {
        Game game = start();
        int seen = 0;
        for (String command : args) {
            System.out.println("> " + command);
            game.command(command);
            for (int i = 0; i < 20; i++) game.tick();
            List<?> sent = game.player().connection.sent;
            for (; seen < sent.size(); seen++) {
                if (sent.get(seen) instanceof ClientboundSystemChatPacket chat) System.out.println(chat.content().getString());
            }
        }
        game.server().stopServer();
    }

    /** Loads the mods, then a fresh server with player "Dev", an operator in survival, at the world's centre. */
    public static Game start() {
        if (!loaded) ModLoader.load(Dist.CLIENT, findMods().toArray(Class<?>[]::new));
        loaded = true;
        MinecraftServer server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        player.moveTo(0.5, Level.GROUND_Y + 1, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().op(profile);
        return new Game(server, player, Minecraft.start(player));
    }

    /** Every class carrying @Mod under a classpath root that holds a META-INF/neoforge.mods.toml. */
    static List<Class<?>> findMods() {
        List<Class<?>> mods = new ArrayList<>();
        ClassLoader loader = Main.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                if (!toml.getProtocol().equals("file")) continue;
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(file).toString().replace('\\', '/');
                        if (!name.endsWith(".class") || name.contains("$")) continue;
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                        if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Couldn't scan for mods", e);
        }
        return mods;
    }

    private Main() {}
}
