/*
 * Registers the mod's two network payloads under protocol version "1" and offers a shortcut for
 * sending client effects. FxPayload goes from server to client and is handled by FxHandler.
 * ResultPayload goes from client to server and forwards its game and success fields to
 * Encounters.result. Both handlers defer their work with enqueueWork so they run on the game
 * thread, not the network thread.
 */
package com.jalridex;

import com.jalridex.client.FxHandler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload registration and sending of client effects. */
public final class Net {
    static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar net = event.registrar("1");
        net.playToClient(FxPayload.TYPE, FxPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> FxHandler.handle(payload)));
        net.playToServer(ResultPayload.TYPE, ResultPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
            // Payloads whose sender is not a ServerPlayer are ignored.
            if (context.player() instanceof ServerPlayer player) Encounters.result(player, payload.game(), payload.success());
        }));
    }

    /** Sends a client effect ({@link FxHandler}) to the player. */
    public static void fx(ServerPlayer player, int kind, String data) {
        PacketDistributor.sendToPlayer(player, new FxPayload(kind, data));
    }

    private Net() {}
}
