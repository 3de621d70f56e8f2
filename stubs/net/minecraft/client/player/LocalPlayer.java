// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, kept in step with
// its server player by Minecraft.tick (position, health, life); where it looks is the client's own.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private boolean alive = true;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Alive as last seen on the server. */
    @Override
    public boolean isAlive() {
        return alive;
    }

    /** Host: takes position, health and life from the server player; the previous rotation becomes the "old" one. */
    public void syncFrom(ServerPlayer server) {
        yRotO = getYRot();
        xRotO = getXRot();
        setPos(server.getX(), server.getY(), server.getZ());
        setHealth(server.getHealth());
        alive = server.isAlive();
        tickCount++;
    }
}
