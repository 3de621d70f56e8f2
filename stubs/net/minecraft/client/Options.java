// Stand-in for Minecraft's net.minecraft.client.Options: the client's settings the mod reads.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
