// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command error, maybe with its position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and the input around it when known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
                : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** Up to 10 characters before the cursor, the rest of the input, then "<--[HERE]"; null without a position. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(cursor, input.length());
        int from = Math.max(0, at - CONTEXT_AMOUNT);
        // Shows input past the cursor too; Brigadier's excerpt ends at the cursor.
        return (from > 0 ? "..." : "") + input.substring(from) + "<--[HERE]";
    }
}
