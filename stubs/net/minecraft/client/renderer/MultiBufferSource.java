// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Host: records every draw; each getBuffer call starts a new BufferBuilder, kept in order. */
    class BufferSource implements MultiBufferSource {
        public final List<BufferBuilder> buffers = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            BufferBuilder buffer = new BufferBuilder(renderType);
            buffers.add(buffer);
            return buffer;
        }
    }
}
