// Stand-in for Brigadier's StringArgumentType: one word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** One token of letters, digits and _ - . + (as an unquoted word is read). */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** Everything from here to the end of the line, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String text) throws CommandSyntaxException {
        if (!greedy && !text.matches("[0-9A-Za-z_.+-]+")) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        return text;
    }

    @Override
    public boolean isGreedy() {
        return greedy;
    }
}
