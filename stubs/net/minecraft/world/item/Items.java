// Stand-in for Minecraft's net.minecraft.world.item.Items: a block item for every block, plus the loose items used.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Gives every registered block that is not air or a fluid a block item of the same id, whereas
 * Minecraft gives none to blocks such as fire.
 */
public final class Items {
    private static final Map<Block, BlockItem> BY_BLOCK = new IdentityHashMap<>();

    static {
        Blocks.AIR.defaultBlockState();
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (block.isAir() || !block.fluid().isEmpty()) continue;
            BY_BLOCK.put(block, Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block)));
        }
    }

    public static final Item AIR = register("air");
    public static final Item PLAYER_HEAD = register("player_head");
    public static final Item COD = register("cod");
    public static final Item FISHING_ROD = register("fishing_rod");
    public static final BlockItem TORCH = BY_BLOCK.get(Blocks.TORCH);
    public static final BlockItem DIRT = BY_BLOCK.get(Blocks.DIRT);
    public static final BlockItem STONE = BY_BLOCK.get(Blocks.STONE);

    /** The item of a block, or AIR when it has none. */
    public static Item byBlock(Block block) {
        BlockItem item = BY_BLOCK.get(block);
        return item == null ? AIR : item;
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item());
    }

    private Items() {}
}
