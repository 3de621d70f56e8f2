// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the damage type tags the mod tests for.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("bypasses_invulnerability"));
    public static final TagKey<DamageType> IS_FALL =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("is_fall"));

    private DamageTypeTags() {}
}
