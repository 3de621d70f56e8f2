// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: makes a renderer from a context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        /** Bakes a fresh part tree from the registered layer definition (IllegalArgumentException if unregistered). */
        public ModelPart bakeLayer(ModelLayerLocation location) { return modelSet.bakeLayer(location); }
    }
}
