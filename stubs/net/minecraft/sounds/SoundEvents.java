// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod and the blocks use.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_SPLASH = register("entity.generic.splash");
    public static final SoundEvent GRAVEL_BREAK = register("block.gravel.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent GRASS_STEP = register("block.grass.step");
    public static final SoundEvent GRAVEL_STEP = register("block.gravel.step");
    public static final SoundEvent WOOD_STEP = register("block.wood.step");
    public static final SoundEvent COBWEB_STEP = register("block.cobweb.step");
    public static final SoundEvent DRIPSTONE_STEP = register("block.pointed_dripstone.step");

    private static SoundEvent register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private SoundEvents() {}
}
