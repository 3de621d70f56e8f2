// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket: particles at a spot.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

/**
 * Count, spread and speed are not carried here, unlike Minecraft's packet.
 */
public record ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z) implements Packet<Object> {
}
