// Stand-in for Brigadier's BoolArgumentType: the words true and false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only bare true or false parse here; Brigadier also accepts either word quoted.
 */
public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String text) throws CommandSyntaxException {
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + text + "'");
    }
}
