// Stand-in for Brigadier's ArgumentType: turns the text of one argument into its value, or fails.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one token (or, for a greedy type, the rest of the line). */
    T parse(String text) throws CommandSyntaxException;

    /** Whether this argument takes the rest of the line instead of one space-separated token. */
    default boolean isGreedy() {
        return false;
    }
}
