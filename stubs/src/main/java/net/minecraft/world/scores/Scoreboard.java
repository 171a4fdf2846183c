// Stand-in for Minecraft's Scoreboard: teams and which team each player is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** getPlayerTeam(name) */
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    /** addPlayerTeam(name) */
    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** addPlayerToTeam(player, team): leaves any other team first */
    public boolean m_6546_(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) == team) return false;
        m_83495_(player);
        teamsByPlayer.put(player, team);
        team.players.add(player);
        return true;
    }

    /** removePlayerFromTeam(player) */
    public boolean m_83495_(String player) {
        PlayerTeam t = teamsByPlayer.remove(player);
        if (t == null) return false;
        t.players.remove(player);
        return true;
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
