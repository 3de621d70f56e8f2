// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: who is online, who is an operator, logging out
// (NeoForge's PlayerLoggedOutEvent) and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addPlayer(player);
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.serverLevel().removePlayer(player);
        players.remove(player);
    }

    /**
     * The level is always 4 here; Minecraft takes it from the server's op-permission-level
     * setting.
     */
    public void op(GameProfile profile) { ops.put(profile.getId(), 4); }

    public int getOpLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    /** Back to life at the respawn bed if it still stands, else at the world spawn. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        // The same player object is revived and returned; Minecraft builds a new ServerPlayer and
        // NeoForge posts PlayerRespawnEvent, neither of which happens here.
        ServerLevel level = server.getLevel(player.getRespawnDimension());
        BlockPos bed = player.getRespawnPosition();
        if (level == null || bed == null || !(level.getBlockState(bed).getBlock() instanceof BedBlock)) {
            level = server.overworld();
            bed = null;
        }
        player.setHealth(player.getMaxHealth());
        player.deathTime = 0;
        player.fallDistance = 0;
        player.setDeltaMovement(0, 0, 0);
        if (bed != null) player.teleportTo(level, bed.getX() + 0.5, bed.getY() + 0.5625, bed.getZ() + 0.5, 0, 0);
        else player.teleportTo(level, 0.5, Level.GROUND_Y + 1, 0.5, 0, 0);
        return player;
    }
}
