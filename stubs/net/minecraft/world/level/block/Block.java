// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a kind of block and how it behaves.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final Properties properties;
    private BlockState defaultState;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** The state a newly placed block of this kind has. */
    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public boolean isAir() { return properties.air; }

    public float destroySpeed() { return properties.destroySpeed; }

    public int lightEmission() { return properties.light; }

    public SoundType soundType() { return properties.sound; }

    public FluidState fluid() { return properties.fluid; }

    public boolean hasBlockEntity() { return properties.blockEntity; }

    /** The screen the block opens when used, or null. */
    public MenuType<?> menu() { return properties.menu; }

    public boolean isFullBlock() { return properties.shape == Shapes.block(); }

    public VoxelShape getCollisionShape(BlockState state) { return properties.shape; }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** How a block is made: strength, light, sound, shape, fluid, block entity, menu. */
    public static final class Properties {
        float destroySpeed;
        int light;
        SoundType sound = SoundType.STONE;
        VoxelShape shape = Shapes.block();
        FluidState fluid = FluidState.EMPTY;
        boolean blockEntity;
        boolean air;
        MenuType<?> menu;

        public static Properties of() { return new Properties(); }

        /**
         * Sets only the destroy speed; the game's strength(float) also sets explosion resistance
         * to the same value.
         */
        public Properties strength(float destroySpeed) { this.destroySpeed = destroySpeed; return this; }

        /**
         * One fixed light level for every state of the block, where the game takes a function of
         * the block state.
         */
        public Properties lightLevel(int light) { this.light = light; return this; }

        public Properties sound(SoundType sound) { this.sound = sound; return this; }

        public Properties shape(VoxelShape shape) { this.shape = shape; return this; }

        public Properties noCollission() { return shape(Shapes.empty()); }

        public Properties liquid(String fluid) { this.fluid = new FluidState(fluid); return noCollission(); }

        public Properties blockEntity() { this.blockEntity = true; return this; }

        public Properties air() { this.air = true; return noCollission(); }

        public Properties menu(MenuType<?> menu) { this.menu = menu; return this; }
    }
}
