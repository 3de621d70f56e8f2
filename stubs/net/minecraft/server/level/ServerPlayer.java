// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player on the server, with a game
// mode, operator level, connection, respawn point, open menu and chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private boolean disconnected;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean hasDisconnected() { return disconnected; }

    public void disconnect() { disconnected = true; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return (isCreative() || isSpectator()) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, getPermissionLevel(), this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message));
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source,
                getX(), getY(), getZ(), volume, pitch, getRandom().nextLong()));
    }

    // ---- respawn point and beds ----

    public BlockPos getRespawnPosition() { return respawnPosition; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The angle, forced and sendMessage arguments are ignored here; Minecraft stores the angle
        // and forced flag and can tell the player that the respawn point was set.
        this.respawnDimension = pos == null ? Level.OVERWORLD : dimension;
        this.respawnPosition = pos;
    }

    /** Lies down in the bed at pos (either half): it becomes the respawn point. False when there is no bed. */
    public boolean startSleepInBed(BlockPos pos) {
        // Here a player sleeps in any bed at any time; Minecraft first refuses when it is day,
        // when monsters are near or when the bed is too far away.
        var state = level().getBlockState(pos);
        if (!(state.getBlock() instanceof BedBlock)) return false;
        if (state.getValue(BedBlock.PART) == net.minecraft.world.level.block.state.properties.BedPart.FOOT) {
            pos = pos.relative(state.getValue(BedBlock.FACING));
        }
        setRespawnPosition(level().dimension(), pos, getYRot(), false, true);
        startSleeping(pos);
        sleepCounter = 0;
        return true;
    }

    // ---- menus ----

    /** Opens a container screen of that type; NeoForge's PlayerContainerEvent.Open follows. */
    public AbstractContainerMenu openMenu(MenuType<?> type) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerMenu = type.create();
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, containerMenu));
        return containerMenu;
    }

    /** To another world, keeping everything else. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != level()) {
            serverLevel().removePlayer(this);
            setLevel(level);
            level.addPlayer(this);
        }
        moveTo(x, y, z, yaw, pitch);
    }
}
