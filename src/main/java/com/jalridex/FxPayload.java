/*
 * Carries one client effect per packet as an integer kind plus a free-form string. The codec
 * writes the kind as a VarInt and then the string as UTF-8, under the jalridex:fx payload id.
 */
package com.jalridex;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One channel, many effects: a kind and a string of data.
 */
public record FxPayload(int kind, String data) implements CustomPacketPayload {

    /**
     * The kind constants select which effect the receiver applies to the data string.
     */
    public static final int FOG = 0;
    public static final int DIST = 1;

    public static final int LOCK = 3;
    /** Show the game screen. */
    public static final int GAME = 4;
    /** Close the game screen. */
    public static final int GAME_CLOSE = 5;
    /** Show a line of text mid-game. */
    public static final int TURN_TEXT = 6;
    public static final int DECAP = 7;
    public static final int FLASH = 8;
    public static final int METER = 9;
    public static final int BROADCAST = 10;

    public static final Type<FxPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(JalriDex.MODID, "fx"));

    /**
     * Fields are read and written in this order and passed to the constructor in the same order.
     */
    public static final StreamCodec<ByteBuf, FxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FxPayload::kind,
            ByteBufCodecs.STRING_UTF8, FxPayload::data,
            FxPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
