// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open container screen's server half.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }
}
