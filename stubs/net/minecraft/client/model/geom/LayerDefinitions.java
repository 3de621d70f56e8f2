// Stand-in for Minecraft's net.minecraft.client.model.geom.LayerDefinitions: the host's registry of layer definitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> REGISTERED = new LinkedHashMap<>();

    private LayerDefinitions() {
    }

    /** Host: filled by EntityRenderersEvent.RegisterLayerDefinitions; a second registration replaces the first. */
    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
        REGISTERED.put(location, supplier);
    }

    /** Builds every registered layer definition (the suppliers run now). */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        REGISTERED.forEach((location, supplier) -> roots.put(location, supplier.get()));
        return roots;
    }
}
