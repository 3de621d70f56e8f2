// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text made of its own text, a style and appended parts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    /** The whole text: this part's own text followed by every appended part's. */
    @Override
    String getString();

    List<Component> getSiblings();

    /** A copy with the same text, style and appended parts, that can be changed without changing this. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
