// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: basic wire codecs on a netty ByteBuf.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    /** 7 bits a byte, low bits first, high bit set while more bytes follow; at most 5 bytes. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            for (int i = 0; i < 5; i++) {
                byte b = buffer.readByte();
                value |= (b & 0x7F) << (7 * i);
                if ((b & 0x80) == 0) return value;
            }
            throw new IllegalStateException("VarInt too big");
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };

    /** Var-int byte length, then the UTF-8 bytes; at most 32767 characters. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            int length = VAR_INT.decode(buffer);
            // Bad lengths throw IllegalStateException here, while Minecraft's string codec throws
            // netty's DecoderException when reading and EncoderException when writing.
            if (length < 0 || length > MAX_STRING_LENGTH * 3) throw new IllegalStateException("String byte length " + length + " out of bounds");
            if (length > buffer.readableBytes()) throw new IllegalStateException("String byte length " + length + " exceeds the " + buffer.readableBytes() + " readable bytes");
            String s = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
            buffer.skipBytes(length);
            if (s.length() > MAX_STRING_LENGTH) throw new IllegalStateException("String of " + s.length() + " characters is too long");
            return s;
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            if (value.length() > MAX_STRING_LENGTH) throw new IllegalStateException("String of " + value.length() + " characters is too long");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };
}
