// Stand-in for Minecraft's net.minecraft.client.gui.Font: text measuring with a fixed 6 px per character.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }
}
