// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: why an entity is being made.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's many spawn reasons exist here.
 */
public enum EntitySpawnReason { EVENT, TRIGGERED }
