// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours in use, each with its code char.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    RED('c', 0xFF5555),
    WHITE('f', 0xFFFFFF);

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
