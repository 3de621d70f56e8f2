// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: the kind of a synced value.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    EntityDataSerializer() {
    }
}
