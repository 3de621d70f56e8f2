// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: poses its model from the state, draws it, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    /**
     * The shadowRadius argument is ignored in this stub, while Minecraft's LivingEntityRenderer
     * stores it as the renderer's shadow radius.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    public abstract ResourceLocation getTextureLocation(S state);

    protected RenderType getRenderType(S state) { return model.renderType(getTextureLocation(state)); }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = wrapDegrees(rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
        state.xRot = (float) lerp(partialTick, entity.xRotO, entity.getXRot());
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.scale = entity.getScale();
    }

    /** Turns to the body yaw, flips into model space (y down, 24 units to the feet), poses, draws the body then each layer. */
    @Override
    public void render(S state, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.scale(state.scale, state.scale, state.scale);
        // Only the body yaw is applied here, so there is no death tilt or other extra pose
        // rotation like the ones Minecraft's renderer adds before drawing.
        pose.mulPose(Axis.YP.rotationDegrees(180f - state.bodyRot));
        pose.scale(-1f, -1f, 1f);
        pose.translate(0f, -1.501f, 0f);
        model.setupAnim(state);
        if (!state.isInvisible) {
            // The overlay is always NO_OVERLAY in this stub, so the body never shows Minecraft's
            // red hurt tint or white flash.
            model.renderToBuffer(pose, buffers.getBuffer(getRenderType(state)), light, OverlayTexture.NO_OVERLAY);
        }
        for (RenderLayer<S, M> layer : layers) layer.render(pose, buffers, light, state, state.yRot, state.xRot);
        pose.popPose();
        super.render(state, pose, buffers, light);
    }
}
