// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: something sent over a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
