/*
 * Carries a minigame's outcome as a custom packet: which game ran and whether the player
 * succeeded, encoded by the stream codec below. Pitfall opens the PULL game.
 */
package com.jalridex;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The outcome of a minigame. */
public record ResultPayload(int game, boolean success) implements CustomPacketPayload {

    /**
     * Game ids travel as VarInts, so each of these small values takes one byte on the wire.
     */
    public static final int SLASH = 0;
    public static final int PULL = 1;
    public static final int QTE = 2;
    public static final int DOOR = 3;
    public static final int WALL = 4;
    public static final int LINE = 5;
    public static final int BREATH = 6;

    public static final Type<ResultPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("jalridex", "result"));

    /**
     * Field order here fixes the wire order, game then success; both sides must encode and decode
     * alike.
     */
    public static final StreamCodec<ByteBuf, ResultPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ResultPayload::game,
            ByteBufCodecs.BOOL, ResultPayload::success,
            ResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
