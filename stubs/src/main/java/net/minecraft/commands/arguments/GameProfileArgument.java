// Stand-in for Minecraft's GameProfileArgument: a player name, resolved to the profile of that online player.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Parses to the name as typed; the name is looked up among the online players when the command runs. */
public class GameProfileArgument implements ArgumentType<String> {
    private GameProfileArgument() {
    }

    /** gameProfile() */
    public static GameProfileArgument m_94584_() {
        return new GameProfileArgument();
    }

    /** getGameProfiles(ctx, name): the profile of the online player named by the argument (name case ignored). */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (ServerPlayer player : context.getSource().getServer().m_6846_().m_11314_()) {
            GameProfile profile = player.m_36316_();
            if (profile.getName().equalsIgnoreCase(playerName)) return List.of(profile);
        }
        throw new CommandSyntaxException("Unknown player");
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
