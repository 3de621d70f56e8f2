// Stand-in for Minecraft's net.minecraft.world.entity.Relative: which parts of a teleport are relative.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT, DELTA_X, DELTA_Y, DELTA_Z;

    public static final Set<Relative> ROTATION = EnumSet.of(Y_ROT, X_ROT);
}
