// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: extracts a render state from an entity and renders it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** A new state filled from the entity at this partial tick. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /**
     * Minecraft also fills position, size, name tag and more; only age and invisibility here.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInvisible = entity.isInvisible();
    }

    /** Base renderer draws nothing of its own (no name tags, no shadows here). */
    public void render(S state, PoseStack pose, MultiBufferSource buffers, int light) {
    }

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
