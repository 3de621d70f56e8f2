// Stand-in for NeoForge's PacketDistributor: sends payloads to a player's connection or to the server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Only two of NeoForge's send targets exist here.
 */
public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (!NetworkRegistry.has(payload.type(), true)) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the client");
        }
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc == null ? null : mc.getConnection();
        if (connection == null) throw new IllegalStateException("No client connection to send " + payload.type().id() + " on");
        connection.send(payload);
    }

    private PacketDistributor() {}
}
