/*
 * Defines the model-layer locations for the learner and the crawler, and ties each one to the
 * method that builds its body; register has to run during the layer-definition event before a
 * renderer can bake these locations.
 */
package com.jalridex.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** The layer locations, and their bodies, which the models and renderers bake their parts from. */
public final class ModModelLayers {

    /**
     * The learner renderer bakes this location when it builds its model.
     */
    public static final ModelLayerLocation LEARNER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("jalridex", "learner"), "main");
    public static final ModelLayerLocation CRAWLER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("jalridex", "crawler"), "main");

    static void register(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LEARNER, LearnerModel::createBodyLayer);
        event.registerLayerDefinition(CRAWLER, CrawlerModel::createBodyLayer);
    }

    private ModModelLayers() {
    }
}
