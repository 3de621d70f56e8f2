// Stand-in for NeoForge's NetworkRegistry (host part): registered payloads; delivers each through its codec to its handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.logging.LogUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;

public final class NetworkRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    static synchronized <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
                                                                      StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<ResourceLocation, Registration<?>> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + (toClient ? "to the client" : "to the server"));
        }
        map.put(type.id(), new Registration<>(codec, handler));
    }

    public static synchronized boolean has(CustomPacketPayload.Type<?> type, boolean toClient) {
        return (toClient ? TO_CLIENT : TO_SERVER).containsKey(type.id());
    }

    /** A payload arriving at the client: context.player() is the client's player. */
    public static void handleClientbound(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        deliver(lookup(TO_CLIENT, payload, "to the client"), payload, mc == null ? null : mc.player);
    }

    /** A payload from the client of that server player. */
    public static void handleServerbound(ServerPlayer player, CustomPacketPayload payload) {
        deliver(lookup(TO_SERVER, payload, "to the server"), payload, player);
    }

    private static synchronized Registration<?> lookup(Map<ResourceLocation, Registration<?>> map, CustomPacketPayload payload, String direction) {
        Registration<?> registration = map.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction);
        return registration;
    }

    /** Encodes the payload into a buffer, decodes a copy from it and hands the copy to the handler. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration, CustomPacketPayload payload, Player player) {
        // Delivery here encodes and decodes the payload in the same process instead of sending
        // bytes over a connection as NeoForge does, so the handler gets a decoded copy, and a
        // codec that reads fewer bytes than it writes fails.
        ByteBuf buffer = Unpooled.buffer();
        T received;
        try {
            registration.codec().encode(buffer, (T) payload);
            received = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
            }
        } finally {
            buffer.release();
        }
        registration.handler().handle(received, new Context(player));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a payload task", e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }

    private NetworkRegistry() {}
}
