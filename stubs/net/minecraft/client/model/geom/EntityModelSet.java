// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: layer definitions by location, baked on demand.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) { this.roots = Map.copyOf(roots); }

    /** Host: built from every layer definition registered so far. */
    public static EntityModelSet vanilla() { return new EntityModelSet(LayerDefinitions.createRoots()); }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }

    public Set<ModelLayerLocation> layers() { return roots.keySet(); }
}
