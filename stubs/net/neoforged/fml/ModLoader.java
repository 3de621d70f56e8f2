// Stand-in for FML's mod loading (host part): reads @Mod, builds containers and mod buses, posts the mod-bus setup events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();

    /**
     * Loads the given @Mod classes for that side: classes sharing a mod id share one container and bus.
     * A mod id that is already loaded is skipped (a mod loads once per JVM, as its registers are static).
     */
    public static synchronized void load(Dist dist, Class<?>... modClasses) {
        Map<String, ModContainer> loading = new LinkedHashMap<>();
        List<Map.Entry<Class<?>, ModContainer>> entries = new ArrayList<>();
        for (Class<?> cls : modClasses) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(cls.getName() + " has no @Mod annotation");
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            if (CONTAINERS.containsKey(mod.value())) {
                LOGGER.warn("Mod {} is already loaded; {} skipped", mod.value(), cls.getName());
                continue;
            }
            ModContainer container = loading.computeIfAbsent(mod.value(), id -> new ModContainer(id, BusBuilder.builder().build()));
            entries.add(Map.entry(cls, container));
        }
        if (loading.isEmpty()) return;
        CONTAINERS.putAll(loading);
        for (Map.Entry<Class<?>, ModContainer> e : entries) construct(e.getKey(), e.getValue(), dist);

        List<IEventBus> buses = loading.values().stream().map(ModContainer::getEventBus).toList();
        Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES); // makes sure it is in BuiltInRegistries.REGISTRY
        for (ResourceLocation loc : List.copyOf(BuiltInRegistries.REGISTRY.keySet())) {
            post(buses, new RegisterEvent(BuiltInRegistries.REGISTRY.getValue(loc).key()));
        }
        // Only these mod-bus events are posted in this stub; FML also posts lifecycle events such
        // as FMLCommonSetupEvent, and FMLClientSetupEvent on the client.
        post(buses, new EntityAttributeCreationEvent());
        post(buses, new RegisterPayloadHandlersEvent());
        if (dist.isClient()) {
            post(buses, new EntityRenderersEvent.RegisterLayerDefinitions());
            post(buses, new EntityRenderersEvent.RegisterRenderers());
        }
        LOGGER.info("Loaded mods {} as {}", loading.keySet(), dist);
    }

    /** The container of a loaded mod, or null if that mod is not loaded. */
    public static synchronized ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    private static void post(List<IEventBus> buses, Event event) {
        for (IEventBus bus : buses) bus.post(event);
    }

    /** Calls the public constructor whose parameters are all among IEventBus, ModContainer and Dist. */
    private static void construct(Class<?> cls, ModContainer container, Dist dist) {
        for (Constructor<?> ctor : cls.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                if (types[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else fits = false;
            }
            if (!fits) continue;
            try {
                ctor.newInstance(args);
                return;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) throw re;
                if (cause instanceof Error err) throw err;
                throw new IllegalStateException("Failed to construct mod class " + cls.getName(), cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod class " + cls.getName(), e);
            }
        }
        throw new IllegalStateException(cls.getName() + " has no public constructor taking (IEventBus, ModContainer, Dist)");
    }

    private ModLoader() {}
}
