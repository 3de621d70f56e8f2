// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a kind of damage, as its data file defines it.
package net.minecraft.world.damagesource;

/**
 * Only the message id is kept here; Minecraft's type also holds scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {
}
