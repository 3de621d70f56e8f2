// Stand-in for Minecraft's net.minecraft.network.chat.TextColor: an RGB text colour, named after its chat colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return new TextColor(formatting.getColor(), formatting.getName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value && other.name.equals(name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(value, name);
    }

    /** The colour's name ("dark_red"). */
    @Override
    public String toString() {
        return name;
    }
}
