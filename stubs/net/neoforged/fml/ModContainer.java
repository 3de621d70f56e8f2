// Stand-in for FML's net.neoforged.fml.ModContainer: one loaded mod's id, bus, configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Keeps the config under the default file name "modid-type.toml" (never read: values stay as defined/set). */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        Objects.requireNonNull(spec, "spec");
        String fileName = modId + "-" + type.extension() + ".toml";
        for (ModConfig c : configs) {
            if (c.getFileName().equals(fileName)) {
                throw new IllegalStateException("Config file " + fileName + " is already registered for " + modId);
            }
        }
        configs.add(new ModConfig(type, spec, fileName));
    }

    /** Host getter: the configs registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, Objects.requireNonNull(extension, "extension"));
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }
}
