// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: one box in block-local units, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() { return box == null; }

    /** The box in block-local coordinates, or null when empty. */
    public AABB bounds() { return box; }
}
