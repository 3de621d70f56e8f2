// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: an integrated server with a flat overworld and a
// nether, a player list, the command dispatcher (filled by NeoForge's RegisterCommandsEvent) and the tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    public final List<String> consoleOutput = new ArrayList<>();
    private boolean running = true;

    public MinecraftServer() {
        registryAccess = new RegistryAccess(Map.of(Registries.DAMAGE_TYPE, DamageTypes.load()));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public int getProfilePermissions(GameProfile profile) { return playerList.getOpLevel(profile); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, 4, null); }

    /** The console: printed and kept. */
    @Override
    public void sendSystemMessage(Component message) {
        consoleOutput.add(message.getString());
        System.out.println("[Server] " + message.getString());
    }

    /** Levels move on, then each player, then NeoForge's ServerTickEvent.Post. */
    public void tickServer() {
        // Only the Post event fires here, while NeoForge also posts ServerTickEvent.Pre before the
        // levels tick.
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerLevel level : levels.values()) {
            for (ServerPlayer player : level.players()) if (player.level() == level) player.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /** NeoForge's ServerStoppingEvent, then everyone is logged out. */
    public void stopServer() {
        if (!running) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        for (ServerPlayer player : playerList.getPlayers()) playerList.remove(player);
        running = false;
    }
}
