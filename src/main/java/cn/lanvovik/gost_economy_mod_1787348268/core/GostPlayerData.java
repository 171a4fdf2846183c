/*
 * Holds one player's state for the current game as public mutable fields, with the role starting
 * as HUMAN. resetForGame returns every per-game field to its starting value and keeps uuid and
 * playerName.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public class GostPlayerData {
    public final UUID uuid;
    public String playerName;

    public PlayerRole role = PlayerRole.HUMAN;
    public boolean joined = false;
    public int survivalTicks = 0;
    public int kills = 0;
    public int infectionCount = 0;
    public boolean dead = false;
    public int respawnTicks = 0;
    public int reaperHitsTaken = 0;
    public int motherHitsOnHunter = 0;
    public int infectionHitsTaken = 0;
    public int holyProtectionsLeft = 0;
    public int pendingRewards = 0;
    public int lastItemDispatchTick = 0;
    public boolean sprintState = false;

    /**
     * Null means no backup is held; resetForGame sets it back to null.
     */
    public List<ItemStack> inventoryBackup = null;

    public GostPlayerData(UUID uuid, String playerName) {
        this.uuid = uuid;
        this.playerName = playerName;
    }

    /**
     * Must cover every per-game field; a field added above but missed here carries its value into
     * the next game.
     */
    public void resetForGame() {
        role = PlayerRole.HUMAN;
        joined = false;
        survivalTicks = 0;
        kills = 0;
        infectionCount = 0;
        dead = false;
        respawnTicks = 0;
        reaperHitsTaken = 0;
        motherHitsOnHunter = 0;
        infectionHitsTaken = 0;
        holyProtectionsLeft = 0;
        pendingRewards = 0;
        lastItemDispatchTick = 0;
        sprintState = false;
        inventoryBackup = null;
    }
}
