/*
 * Declares the mod's two entity types through a deferred register and supplies their attribute
 * sets when the game asks for them. Both are MISC category and fire-immune, and each is built with
 * a key whose path matches its register name. The builders run only when the register fires, which
 * is why onAttributes looks the types up through get().
 */
package com.jalridex;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    /**
     * Registered under the jalridex namespace, matching the keys built by key below.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(
                    Registries.ENTITY_TYPE, "jalridex");

    /**
     * A 0.8-by-3.0 hitbox with eyes at 2.8, close to the 2.75 default face height Learner uses;
     * clients track it within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Learner>> LEARNER =
            ENTITY_TYPES.register("learner", () -> EntityType.Builder
                    .of(Learner::new, MobCategory.MISC)
                    .sized(0.8F, 3.0F)
                    .eyeHeight(2.8F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build(key("learner")));

    /**
     * A low 0.9-by-0.8 hitbox with eyes at 0.6, tracked within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Crawler>> CRAWLER =
            ENTITY_TYPES.register("crawler", () -> EntityType.Builder
                    .of(Crawler::new, MobCategory.MISC)
                    .sized(0.9F, 0.8F)
                    .eyeHeight(0.6F)
                    .fireImmune()
                    .clientTrackingRange(8)
                    .build(key("crawler")));

    /**
     * Uses the same namespace as the register, so each key names the entry registered under it.
     */
    private static ResourceKey<EntityType<?>> key(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("jalridex", name));
    }

    /**
     * Each living type needs an attribute set here, or its mobs cannot be created.
     */
    static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(LEARNER.get(), Learner.createAttributes().build());
        event.put(CRAWLER.get(), Crawler.createAttributes().build());
    }

    private ModEntities() {}
}
