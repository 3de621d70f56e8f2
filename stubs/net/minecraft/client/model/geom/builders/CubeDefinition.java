// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDefinition: one unbaked box.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(float x, float y, float z, float w, float h, float d) {
    public ModelPart.Cube bake() { return new ModelPart.Cube(x, y, z, w, h, d); }
}
