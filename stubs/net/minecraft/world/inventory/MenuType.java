// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: a kind of container screen, registered by id.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = register("generic_9x3");
    public static final MenuType<AbstractContainerMenu> FURNACE = register("furnace");
    public static final MenuType<AbstractContainerMenu> CRAFTING = register("crafting");

    private static MenuType<AbstractContainerMenu> register(String name) {
        return Registry.register(BuiltInRegistries.MENU, ResourceLocation.withDefaultNamespace(name), new MenuType<>());
    }

    /** Host side: a new open menu of this type. */
    public AbstractContainerMenu create() {
        return new AbstractContainerMenu(this) {};
    }
}
