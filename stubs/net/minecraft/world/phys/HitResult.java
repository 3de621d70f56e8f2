// Stand-in for Minecraft's net.minecraft.world.phys.HitResult: whether a ray stopped on something.
package net.minecraft.world.phys;

public class HitResult {
    /**
     * No ENTITY type in this stub; Minecraft's HitResult.Type also has ENTITY.
     */
    public enum Type { MISS, BLOCK }

    private final Type type;

    protected HitResult(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }
}
