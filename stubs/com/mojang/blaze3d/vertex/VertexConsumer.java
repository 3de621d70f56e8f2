// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: receives model vertices (nothing is drawn).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
}
