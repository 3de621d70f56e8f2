// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final CommandSource source;
    private final int permissionLevel;
    private final ServerPlayer player;

    public CommandSourceStack(CommandSource source, int permissionLevel, ServerPlayer player) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    /** allowLogging would also tell operators; there is no such broadcast here. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }
}
