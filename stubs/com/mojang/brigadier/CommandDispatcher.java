// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: a tree of literal nodes, parsed and run.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // a same-named node merges into the existing one; hand back the node kept in the tree
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Walks the words of the input through the nodes the source can use; returns the nodes passed. */
    public List<CommandNode<S>> parse(String input, S source) throws CommandSyntaxException {
        List<CommandNode<S>> path = new ArrayList<>();
        CommandNode<S> node = root;
        int cursor = 0;
        for (String word : input.split(" ", -1)) {
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                // a node the source can't use is as good as absent
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(input, cursor);
            }
            path.add(child);
            node = child;
            cursor += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(input, input.length());
        }
        return path;
    }

    /** Parses the input and runs the command of the last node; the command's own errors propagate. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<CommandNode<S>> path = parse(input, source);
        Command<S> command = path.get(path.size() - 1).getCommand();
        return command.run(new CommandContext<>(source, input, path, command));
    }
}
