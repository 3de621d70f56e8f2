// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's side of the
// connection; payloads sent go straight to the server's handlers for its player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer player;
    private final List<CustomPacketPayload> sent = new ArrayList<>();
    private boolean closed;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        if (closed) return;   // after logout nothing reaches the server
        sent.add(payload);
        NetworkRegistry.handleServerbound(player, payload);
    }

    // ---- host ----

    /** Every payload sent to the server, in order. */
    public List<CustomPacketPayload> sent() { return Collections.unmodifiableList(sent); }

    public void close() { closed = true; }

    public boolean isClosed() { return closed; }
}
