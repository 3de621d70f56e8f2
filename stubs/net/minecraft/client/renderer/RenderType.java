// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named draw mode and the texture it draws with.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** Fullbright, ignores world light (glowing eyes). */
    public static RenderType eyes(ResourceLocation texture) { return new RenderType("eyes", texture); }
}
