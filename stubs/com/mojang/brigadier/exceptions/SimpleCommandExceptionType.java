// Stand-in for Brigadier's com.mojang.brigadier.exceptions.SimpleCommandExceptionType: an error kind with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }

    /** The error at a position of the input (cursor = index into input). */
    public CommandSyntaxException createWithContext(String input, int cursor) {
        // Brigadier's createWithContext takes an ImmutableStringReader instead.
        return new CommandSyntaxException(message, input, cursor);
    }

    @Override
    public String toString() {
        return message.getString();
    }
}
