// Stand-in for FML's net.neoforged.fml.config.ModConfig: one registered config (type, spec, file name).
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    public enum Type {
        /**
         * Only COMMON here; FML's Type also has CLIENT, SERVER and STARTUP.
         */
        COMMON;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    /** The file it would be read from; the stand-in never reads or writes it. */
    public String getFileName() {
        return fileName;
    }
}
