// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory, which has no type.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null);
    }
}
