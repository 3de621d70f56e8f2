// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the blocks the mod and the host world use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of().strength(1.5F)));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block GRAVEL = register("gravel", new Block(Block.Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of().strength(-1.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Block.Properties.of().strength(50.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    /**
     * Glowstone keeps the default stone sound here; the game gives it the glass sound.
     */
    public static final Block GLOWSTONE = register("glowstone", new Block(Block.Properties.of().strength(0.3F).lightLevel(15)));
    /**
     * Sounds like stone here, where the game uses the metal sound.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Block.Properties.of().strength(5.0F)));
    public static final Block TORCH = register("torch", new Block(Block.Properties.of().lightLevel(14).sound(SoundType.WOOD).noCollission()));
    public static final Block COBWEB = register("cobweb", new Block(Block.Properties.of().strength(4.0F).sound(SoundType.COBWEB).noCollission()));
    /**
     * Water has no level property here, unlike the game's water block.
     */
    public static final Block WATER = register("water", new Block(Block.Properties.of().strength(100.0F).liquid("water")));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new PointedDripstoneBlock(
            Block.Properties.of().strength(1.5F).sound(SoundType.POINTED_DRIPSTONE).shape(Shapes.box(0.3125, 0, 0.3125, 0.6875, 1, 0.6875))));
    public static final Block RED_BED = register("red_bed", new BedBlock(
            Block.Properties.of().strength(0.2F).sound(SoundType.WOOD).shape(Shapes.box(0, 0, 0, 1, 0.5625, 1)).blockEntity()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, Block.Properties.of().strength(3.0F).sound(SoundType.WOOD)));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, Block.Properties.of().strength(5.0F)));
    public static final Block CHEST = register("chest", new Block(Block.Properties.of().strength(2.5F).sound(SoundType.WOOD)
            .shape(Shapes.box(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375)).blockEntity().menu(MenuType.GENERIC_9x3)));
    /**
     * The furnace never gives light here, while the game's furnace lights up when lit.
     */
    public static final Block FURNACE = register("furnace", new Block(Block.Properties.of().strength(3.5F).blockEntity().menu(MenuType.FURNACE)));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    private Blocks() {}
}
