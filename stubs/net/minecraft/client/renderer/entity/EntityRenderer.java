// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: extracts a render state from an entity and renders it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    /** A new state filled from the entity at this partial tick. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = lerp(partialTick, entity.xo, entity.getX());
        state.y = lerp(partialTick, entity.yo, entity.getY());
        state.z = lerp(partialTick, entity.zo, entity.getZ());
        state.ageInTicks = entity.tickCount + partialTick;
        state.partialTick = partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = entity.getEyeHeight();
        state.isInvisible = entity.isInvisible();
    }

    /** Base renderer draws nothing of its own (no name tags, no shadows here). */
    public void render(S state, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    public float getShadowRadius() { return shadowRadius; }

    protected static double lerp(float delta, double start, double end) { return start + delta * (end - start); }

    protected static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Interpolates an angle in degrees the short way round. */
    protected static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }
}
