// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: holds the baked models and renderers, renders entities.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final EntityModelSet entityModels;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    /** Host: the draws recorded by the last renderEntity(Entity, float). */
    public MultiBufferSource.BufferSource lastBuffers;

    /** Bakes from the layer definitions registered so far and creates every registered renderer. */
    public EntityRenderDispatcher() {
        this.entityModels = EntityModelSet.vanilla();
        this.renderers = Map.copyOf(EntityRenderers.createEntityRenderers(
                new EntityRendererProvider.Context(this, entityModels)));
    }

    public EntityModelSet getEntityModels() { return entityModels; }

    /** The renderer for this entity's type, or null if none was registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    public EntityRenderer<?, ?> getRenderer(EntityType<?> type) { return renderers.get(type); }

    public <E extends Entity> void render(E entity, double x, double y, double z, float partialTick,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
        renderEntity(entity, x, y, z, partialTick, pose, buffers, light);
    }

    /** Host: renders at the origin, full bright, into a new recording buffer source (kept in lastBuffers); returns the state used. */
    public EntityRenderState renderEntity(Entity entity, float partialTick) {
        lastBuffers = new MultiBufferSource.BufferSource();
        return renderEntity(entity, 0, 0, 0, partialTick, new PoseStack(), lastBuffers, LightTexture.FULL_BRIGHT);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private EntityRenderState renderEntity(Entity entity, double x, double y, double z, float partialTick,
                                           PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalArgumentException("No renderer registered for " + entity.getType());
        }
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(state, pose, buffers, light);
        pose.popPose();
        return state;
    }
}
