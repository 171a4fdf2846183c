// Stand-in for Minecraft's MinecraftServer: three flat levels, players, scoreboard, profile cache, commands and ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameProfileCache profileCache;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir) {
        // The cache is usercache.txt in the world folder here, while Minecraft uses usercache.json
        // in the server folder.
        this.profileCache = new GameProfileCache(worldDir.resolve("usercache.txt"));
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
            // Minecraft stores Nether and End data under DIM-1 and DIM1, not under these names.
            Path data = name.equals("overworld") ? worldDir.resolve("data") : worldDir.resolve(name).resolve("data");
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(data)));
        }
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.values().iterator().next();
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getLevel(key) */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getScoreboard */
    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }


    /** One tick: ServerTickEvent START, every level ticks, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Every dirty saved data and the profile cache are written. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        profileCache.save();
    }
}
