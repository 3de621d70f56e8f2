// Stand-in for Minecraft's net.minecraft.commands.CommandSource: who receives a command's messages (player, console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
