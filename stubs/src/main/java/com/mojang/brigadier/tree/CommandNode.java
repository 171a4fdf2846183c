// Stand-in for Brigadier's command tree nodes: one class for the root, literal and argument nodes.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    /** null for a literal (and the root): the node matches its own name. */
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /** The argument type, or null for a literal node. */
    public ArgumentType<?> getType() {
        return type;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Whether the node exists for this source: a node whose requirement fails is invisible to it. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Children in the order they were added, literals before arguments. */
    public List<CommandNode<S>> getChildren() {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child.isLiteral()) ordered.add(child);
        }
        for (CommandNode<S> child : children.values()) {
            if (!child.isLiteral()) ordered.add(child);
        }
        return ordered;
    }

    /**
     * Adds a child; when a child of that name already exists the new one is merged into it: its command
     * replaces the old one when it has one, its children are merged in the same way, and the existing
     * node keeps its own requirement.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandchild : node.children.values()) {
            existing.addChild(grandchild);
        }
    }
}
