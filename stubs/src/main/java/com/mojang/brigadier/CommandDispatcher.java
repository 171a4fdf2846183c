// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs command lines against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    /** Adds a command tree; a root literal whose name is already registered is merged into the existing one. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * Parses {@code input} token by token (a leading "/" is skipped, spaces separate tokens) and runs the
     * command of the node where it ends, returning that command's result. Nodes whose requirement fails for
     * {@code source} do not exist for it. Literal children are tried before argument children; when no path
     * leads to a command, the error of the path that got furthest is thrown.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.startsWith("/") ? input.substring(1) : input;
        line = line.stripTrailing();
        Walk<S> walk = walk(root, line, 0, source, new LinkedHashMap<>());
        if (walk.command == null) throw new CommandSyntaxException(walk.error);
        return walk.command.run(new CommandContext<>(source, walk.arguments));
    }

    /** The outcome of walking from one node: a command with its arguments, or an error at a position. */
    private static final class Walk<S> {
        final Command<S> command;
        final Map<String, Object> arguments;
        final String error;
        final int position;

        Walk(Command<S> command, Map<String, Object> arguments, String error, int position) {
            this.command = command;
            this.arguments = arguments;
            this.error = error;
            this.position = position;
        }

        static <S> Walk<S> failure(String error, int position) {
            return new Walk<>(null, null, error, position);
        }
    }

    /** Walks on from {@code node}, which was matched up to {@code pos}. */
    private Walk<S> walk(CommandNode<S> node, String line, int pos, S source, Map<String, Object> arguments) {
        int start = pos;
        while (start < line.length() && line.charAt(start) == ' ') start++;
        if (start >= line.length()) {
            if (node.getCommand() != null) return new Walk<>(node.getCommand(), arguments, null, pos);
            return Walk.failure("Unknown or incomplete command", pos);
        }
        int tokenEnd = line.indexOf(' ', start);
        if (tokenEnd < 0) tokenEnd = line.length();
        String token = line.substring(start, tokenEnd);

        Walk<S> best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            Walk<S> result;
            if (child.isLiteral()) {
                if (!child.getName().equals(token)) continue;
                result = walk(child, line, tokenEnd, source, arguments);
            } else {
                boolean greedy = child.getType().isGreedy();
                int end = greedy ? line.length() : tokenEnd;
                Object value;
                try {
                    value = child.getType().parse(line.substring(start, end));
                } catch (CommandSyntaxException e) {
                    result = Walk.failure(e.getMessage(), start);
                    if (best == null || result.position > best.position) best = result;
                    continue;
                }
                Map<String, Object> withValue = new LinkedHashMap<>(arguments);
                withValue.put(child.getName(), value);
                result = walk(child, line, end, source, withValue);
            }
            if (result.command != null) return result;
            if (best == null || result.position > best.position) best = result;
        }
        if (best != null) return best;
        return Walk.failure(node == root ? "Unknown command" : "Incorrect argument for command", start);
    }
}
