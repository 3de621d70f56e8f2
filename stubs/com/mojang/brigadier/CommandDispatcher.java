// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: a tree of literal nodes, parsed and run.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // Brigadier itself returns the built node, even when merged.
        root.addChild(node);
        // a same-named node merges into the existing one; hand back the node kept in the tree
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Walks the input's words through the nodes the source can use, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int cursor = 0;
        // Literal words only; Brigadier also parses argument nodes.
        for (String word : input.split(" ", -1)) {
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                // a node the source can't use is as good as absent
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(input, cursor);
            }
            node = child;
            cursor += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
