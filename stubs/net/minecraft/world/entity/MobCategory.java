// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: the spawning group of an entity type.
package net.minecraft.world.entity;

/**
 * Only MISC here; Minecraft also has monster, creature and others.
 */
public enum MobCategory { MISC }
