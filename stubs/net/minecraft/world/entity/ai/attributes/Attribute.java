// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a numeric trait with a default and range.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue, double min, double max) {
    public double sanitizeValue(double value) { return Math.max(min, Math.min(max, value)); }
}
