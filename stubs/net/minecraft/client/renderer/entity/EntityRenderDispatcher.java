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
        // Minecraft rebuilds these on each resource reload; this stub builds them once.
        this.entityModels = EntityModelSet.vanilla();
        this.renderers = Map.copyOf(EntityRenderers.createEntityRenderers(
                new EntityRendererProvider.Context(entityModels)));
    }

    public EntityModelSet getEntityModels() { return entityModels; }

    /** The renderer for this entity's type, or null if none was registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    public EntityRenderer<?, ?> getRenderer(EntityType<?> type) { return renderers.get(type); }

    /** Host: renders at the origin, full bright, into a new recording buffer source (kept in lastBuffers); returns the state used. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState renderEntity(Entity entity, float partialTick) {
        lastBuffers = new MultiBufferSource.BufferSource();
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalArgumentException("No renderer registered for " + entity.getType());
        }
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        renderer.render(state, new PoseStack(), lastBuffers, LightTexture.FULL_BRIGHT);
        return state;
    }
}
