/*
 * Render layer that redraws the parent model with an eyes render type built from a given texture.
 * It ignores the entity's light level and passes a fixed packed light value, so the texture draws
 * at full brightness.
 */
package com.jalridex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a fullbright eye texture over a model.
 * Same mechanics as vanilla's spider eyes.
 */
public class GlowLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends RenderLayer<S, M> {

    private final RenderType type;

    public GlowLayer(RenderLayerParent<S, M> parent, ResourceLocation texture) {
        super(parent);
        // The render type is built once per layer, not once per frame.
        this.type = RenderType.eyes(texture);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       S state, float yRot, float xRot) {
        // The light argument is ignored in favour of the fixed value, with no overlay tint.
        getParentModel().renderToBuffer(pose, buffers.getBuffer(type),
                15728640, OverlayTexture.NO_OVERLAY);
    }
}
