// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: ready-made sources of a world's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(Registry<DamageType> types) {
        this.types = types;
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity causing) {
        return new DamageSource(types.getOrThrow(key), causing);
    }

    /**
     * A new source is made on each call, unlike Minecraft, which reuses one each for generic and
     * fall.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC, null); }

    public DamageSource fall() { return source(DamageTypes.FALL, null); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource fallingBlock(Entity block) { return source(DamageTypes.FALLING_BLOCK, block); }

    public DamageSource fallingStalactite(Entity block) { return source(DamageTypes.FALLING_STALACTITE, block); }
}
