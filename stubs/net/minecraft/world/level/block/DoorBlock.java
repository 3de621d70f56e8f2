// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock: a two-high door that opens by hand or not.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    private final BlockSetType type;

    public DoorBlock(BlockSetType type, Properties properties) {
        super(properties, FACING, OPEN, HALF);
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    public BlockSetType type() { return type; }

    /** A thin slab on the side it faces away from when shut; open, it swings aside. */
    @Override
    public VoxelShape getCollisionShape(BlockState state) {
        // There is no hinge or powered property: an open door always swings to the clockwise side,
        // where the game picks the side from the hinge.
        Direction side = state.getValue(OPEN) ? state.getValue(FACING).getClockWise() : state.getValue(FACING).getOpposite();
        double t = 3.0 / 16;
        return switch (side) {
            case NORTH -> Shapes.box(0, 0, 0, 1, 1, t);
            case SOUTH -> Shapes.box(0, 0, 1 - t, 1, 1, 1);
            case WEST -> Shapes.box(0, 0, 0, t, 1, 1);
            default -> Shapes.box(1 - t, 0, 0, 1, 1, 1);
        };
    }
}
