// Stand-in for Minecraft's net.minecraft.world.item.Item: a kind of item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override
    public String toString() { return "Item{" + BuiltInRegistries.ITEM.getKey(this) + "}"; }
}
