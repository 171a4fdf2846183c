// Stand-in for Minecraft's PlayerTeam: a name, a colour and its members.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color = ChatFormatting.WHITE;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** setColor */
    public void m_83351_(ChatFormatting c) {
        color = c;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public Set<String> getPlayers() {
        return players;
    }
}
