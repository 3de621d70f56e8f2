// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound the client plays.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
