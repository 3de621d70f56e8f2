// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection. No
// sockets: every packet sent is kept, and handed to the client when one is attached.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    public Consumer<Packet<?>> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (client != null) client.accept(packet);
    }

    /** Moves the player; the parts named in relatives are added to the current ones instead of replacing them. */
    public void teleport(PositionMoveRotation to, Set<Relative> relatives) {
        Vec3 p = player.position();
        Vec3 d = player.getDeltaMovement();
        double x = to.position().x + (relatives.contains(Relative.X) ? p.x : 0);
        double y = to.position().y + (relatives.contains(Relative.Y) ? p.y : 0);
        double z = to.position().z + (relatives.contains(Relative.Z) ? p.z : 0);
        float yaw = to.yRot() + (relatives.contains(Relative.Y_ROT) ? player.getYRot() : 0);
        float pitch = to.xRot() + (relatives.contains(Relative.X_ROT) ? player.getXRot() : 0);
        // No position packet goes to the client here, unlike Minecraft.
        player.moveTo(x, y, z, yaw, pitch);
        player.setDeltaMovement(to.deltaMovement().x + (relatives.contains(Relative.DELTA_X) ? d.x : 0),
                to.deltaMovement().y + (relatives.contains(Relative.DELTA_Y) ? d.y : 0),
                to.deltaMovement().z + (relatives.contains(Relative.DELTA_Z) ? d.z : 0));
    }
}
