// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder: records one draw (render type, parts, vertex count and bounds).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.RenderType;

public class BufferBuilder implements VertexConsumer {
    public final RenderType renderType;
    /** Model parts walked into this buffer (visible parts with cubes or children). */
    public int parts;
    public int vertices;
    public float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
    public float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;

    public BufferBuilder(RenderType renderType) { this.renderType = renderType; }

    /**
     * Counts and bounds only; Mojang's stores the vertex data.
     */
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
        return this;
    }
}
