// Stand-in for Minecraft's net.minecraft.world.level.block.PointedDripstoneBlock: dripstone pointing up or down.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PointedDripstoneBlock extends Block {
    public static final EnumProperty<Direction> TIP_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;

    public PointedDripstoneBlock(Properties properties) {
        // The game also has thickness and waterlogged properties.
        super(properties, TIP_DIRECTION);
    }
}
