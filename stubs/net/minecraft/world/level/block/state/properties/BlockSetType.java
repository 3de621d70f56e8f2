// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockSetType: wood or metal door sets.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(boolean canOpenByHand) {
    public static final BlockSetType OAK = new BlockSetType(true);
    public static final BlockSetType IRON = new BlockSetType(false);
}
