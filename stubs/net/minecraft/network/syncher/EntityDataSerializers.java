// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the kinds of synced values.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(Integer.class);
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(Boolean.class);
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>(Float.class);

    private EntityDataSerializers() {}
}
