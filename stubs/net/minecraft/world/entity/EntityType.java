// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: how to make an entity, and its size.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    /**
     * Item, orb and falling block types have no factory here, so create gives null for them, while
     * Minecraft's types build those entities.
     */
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(null, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", Builder.<ExperienceOrb>of(null, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = vanilla("falling_block", Builder.<FallingBlockEntity>of(null, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<FishingHook> FISHING_BOBBER = vanilla("fishing_bobber", Builder.<FishingHook>of(null, MobCategory.MISC).sized(0.25F, 0.25F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final ResourceKey<EntityType<?>> key;

    EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.location(), builder.build(key));
    }

    /** A new entity of this type in the level, not yet added to it; null when the type can't be made this way. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float eyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return "EntityType{" + (key == null ? "?" : key.location()) + "}"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private float eyeHeight = -1;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** No spawning, fire or client tracking here: the category and those settings are not kept. */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() { return this; }

        public Builder<T> clientTrackingRange(int range) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, eyeHeight < 0 ? height * 0.85F : eyeHeight, key);
        }
    }
}
