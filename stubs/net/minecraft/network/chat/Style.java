// Stand-in for Minecraft's net.minecraft.network.chat.Style: the colour of a text part (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    /** Each colour replaces the colour before it. */
    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) {
            // Every format is taken as a colour here; Minecraft's Style also keeps bold, italic
            // and others.
            style = new Style(TextColor.fromLegacyFormat(f));
        }
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
