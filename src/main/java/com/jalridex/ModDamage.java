package com.jalridex;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

/** Custom damage types used by the encounters. */
public final class ModDamage {

    public static final ResourceKey<DamageType> TORN = key("torn");
    public static final ResourceKey<DamageType> DECAPITATED = key("decapitated");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("jalridex", name));
    }

    /** Builds a damage source from the world's damage type registry. */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> type) {
        // Looks up the world's registry; throws if the type is not registered, for example if the
        // damage type data is missing.
        Holder<DamageType> holder = level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(type);
        return new DamageSource(holder);
    }

    /** Takes half of the player's current health; invulnerability frames are cleared first so the hit lands. */
    public static void lose(ServerPlayer player, ResourceKey<DamageType> type) {
        player.invulnerableTime = 0;
        // Half of current health: a player at 20 takes 10, then 5; armor and other reductions may
        // still lower the actual loss.
        player.hurt(source(player.serverLevel(), type), player.getHealth() / 2.0F);
    }

    private ModDamage() {}
}
