// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: the built-in damage types, the tags they
// belong to, and the host's loading of data/<namespace>/damage_type/*.json files from the classpath.
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");
    public static final ResourceKey<DamageType> FALLING_STALACTITE = key("falling_stalactite");

    /**
     * Fixed membership: tag files are never read, unlike Minecraft.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.BYPASSES_INVULNERABILITY, Set.of(GENERIC_KILL, FELL_OUT_OF_WORLD),
            DamageTypeTags.IS_FALL, Set.of(FALL));

    private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    static boolean inTag(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return TAGS.getOrDefault(tag, Set.of()).contains(type);
    }

    /** The built-in types, then every damage_type file found under data/ on the classpath. */
    public static Registry<DamageType> load() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        for (ResourceKey<DamageType> k : new ResourceKey[] {GENERIC, GENERIC_KILL, FELL_OUT_OF_WORLD, FALL, MOB_ATTACK,
                PLAYER_ATTACK, FALLING_BLOCK, FALLING_STALACTITE}) {
            // Built-in types take their path as message id, so fell out of world reads
            // "out_of_world" where Minecraft's reads "outOfWorld".
            registry.add(k.location(), new DamageType(k.location().getPath()));
        }
        try {
            for (URL root : Collections.list(DamageTypes.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        if (name.matches("data/[^/]+/damage_type/.+\\.json")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                add(registry, name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            String name = "data/" + data.relativize(p).toString().replace('\\', '/');
                            if (name.matches("data/[^/]+/damage_type/.+\\.json")) add(registry, name, Files.readString(p));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't read damage types", e);
        }
        return registry;
    }

    private static void add(MappedRegistry<DamageType> registry, String file, String json) {
        String[] parts = file.split("/", 4);
        String path = parts[3].substring(0, parts[3].length() - ".json".length());
        // Only string fields are scanned and only message_id is kept, so numeric fields such as
        // exhaustion are neither read nor checked.
        Matcher id = STRING_FIELD.matcher(json);
        String msgId = null;
        while (id.find()) if (id.group(1).equals("message_id")) msgId = id.group(2);
        if (msgId == null) throw new IllegalStateException("Damage type without message_id: " + file);
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(parts[1], path);
        // A file for an id already registered is skipped, so data can't redefine a built-in type.
        if (!registry.containsKey(loc)) registry.add(loc, new DamageType(msgId));
    }

    private DamageTypes() {}
}
