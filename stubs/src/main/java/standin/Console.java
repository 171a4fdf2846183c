// Stand-in host part: the server console, the start of the program (STANDIN.md, "The console").
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Console {
    private final Host host = new Host();
    private MinecraftServer server;
    private boolean loaded;

    /** Start: `--data DIR` runs data generation; otherwise the server runs the lines of standard input. */
    public static void main(String[] args) throws IOException {
        Configurator.setRootLevel(Level.INFO);
        Console console = new Console();
        if (args.length == 2 && args[0].equals("--data")) {
            console.host.load();
            console.host.runData(Path.of(args[1]));
            Out.line("console", "data written to " + args[1]);
            return;
        }
        console.start();
        console.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** Loads the mod (once per process) and starts the server; after stop() this starts it again. */
    public void start() {
        if (!loaded) {
            host.load();
            host.setup();
            loaded = true;
        }
        server = host.startServer();
        Out.line("console", "server started");
    }

    /** Runs every line; at the end of the input the server stops. */
    public void run(Reader input) throws IOException {
        BufferedReader in = new BufferedReader(input);
        String line;
        while ((line = in.readLine()) != null) {
            if (!execute(line)) return;
        }
        stop();
    }

    public void stop() {
        host.stopServer();
        Out.line("console", "server stopped");
    }

    public MinecraftServer server() {
        return server;
    }

    /** One console line; false after `stop`. */
    public boolean execute(String raw) {
        int hash = raw.indexOf('#');
        String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
        if (line.isEmpty()) return true;
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "stop" -> {
                    stop();
                    return false;
                }
                case "login" -> host.login(w[1], w.length > 2 && w[2].equals("op"));
                case "logout" -> host.logout(player(w[1]));
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) server.tickServer();
                }
                case "mob" -> spawnMob(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                case "entities" -> {
                    for (ServerLevel level : server.m_129785_()) {
                        for (Entity e : level.getEntities()) Out.line("console", level.m_46472_().m_135782_() + ": " + e);
                    }
                }
                case "summon" -> summon(w);
                default -> {
                    if (w[0].startsWith("/")) command(line.substring(1), null);
                    else playerVerb(player(w[0]), w, line.substring(w[0].length()).trim());
                }
            }
        } catch (RuntimeException e) {
            Out.line("console", "error: " + e);
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private void command(String cmd, ServerPlayer player) {
        CommandSourceStack source = new CommandSourceStack(server, player, player == null ? 4 : player.permissionLevel);
        try {
            server.getCommands().execute(cmd, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(net.minecraft.network.chat.Component.m_237113_(e.getMessage()));
        }
    }

    private void playerVerb(ServerPlayer p, String[] w, String rest) {
        String name = w[0];
        if (rest.startsWith("/")) {
            command(rest.substring(1), p);
            return;
        }
        switch (w[1]) {
            case "tp" -> {
                if (w.length > 6) p.setRot(Float.parseFloat(w[5]), Float.parseFloat(w[6]));
                p.m_6021_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(w[2]));
                if (item == null) throw new IllegalArgumentException("unknown item " + w[2]);
                ItemStack stack = new ItemStack(item, w.length > 3 ? Integer.parseInt(w[3]) : 1);
                Out.line(name, "given " + stack);
                if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
            }
            case "hold" -> p.m_150109_().f_35977_ = Integer.parseInt(w[2]);
            case "use" -> use(p);
            // Only posts the event; in the game a click then goes on to hit or use the block.
            case "click" -> {
                BlockPos pos = pos(w, 3);
                MinecraftForge.EVENT_BUS.post(w[2].equals("left")
                        ? new PlayerInteractEvent.LeftClickBlock(p, pos) : new PlayerInteractEvent.RightClickBlock(p, pos));
            }
            // Sets air directly, with no drops or tool wear, unlike a survival break in the game.
            case "break" -> {
                BlockPos pos = pos(w, 2);
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p.m_9236_(), pos, p))) Out.line(name, "break refused");
                else p.m_9236_().setBlock(pos, Blocks.AIR.defaultBlockState());
            }
            // Always places stone and takes nothing from the hand, unlike placing a held block in
            // the game.
            case "place" -> {
                BlockPos pos = pos(w, 2);
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(p.m_9236_(), pos, p))) Out.line(name, "place refused");
                else p.m_9236_().setBlock(pos, Blocks.STONE.defaultBlockState());
            }
            case "attack" -> p.attack(player(w[2]));
            case "heal" -> p.heal(Float.parseFloat(w[2]));
            case "sprint" -> p.m_6858_(w[2].equals("on"));
            case "sneak" -> p.setShiftKeyDown(w[2].equals("on"));
            case "press" -> p.client.press(Integer.parseInt(w[2]));
            case "show" -> show(p);
            default -> throw new IllegalArgumentException("unknown verb " + w[1]);
        }
    }

    /** The held item's use, or eating for food; the hand then holds what the use returned. */
    private void use(ServerPlayer p) {
        Inventory inv = p.m_150109_();
        ItemStack held = p.m_21205_();
        if (held.m_41619_()) throw new IllegalArgumentException("nothing held");
        ItemStack result = held.m_41720_().getFoodProperties() != null
                ? held.m_41720_().m_5922_(held, p.m_9236_(), p)
                : held.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND).object();
        inv.m_6836_(inv.f_35977_, result.m_41619_() ? ItemStack.f_41583_ : result);
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private void spawnMob(String kind, double x, double y, double z) {
        ServerLevel level = server.m_129783_();
        Mob mob = (kind.equals("monster") ? EntityType.ZOMBIE : EntityType.PIG).create(level);
        mob.setPos(x, y, z);
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, x, y, z);
        MinecraftForge.EVENT_BUS.post(event);
        boolean spawned = !event.isSpawnCancelled() && level.m_7967_(mob);
        Out.line("console", (spawned ? "spawned " : "spawn blocked: ") + mob);
    }

    private void summon(String[] w) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(w[1]));
        if (type == null) throw new IllegalArgumentException("unknown entity type " + w[1]);
        ServerLevel level = server.m_129783_();
        Entity e = type.create(level);
        if (e == null) throw new IllegalArgumentException("cannot summon " + w[1]);
        e.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        e.m_20334_(Double.parseDouble(w[5]), Double.parseDouble(w[6]), Double.parseDouble(w[7]));
        if (w.length > 8 && e instanceof Projectile proj) proj.setOwner(player(w[8]));
        Out.line("console", (level.m_7967_(e) ? "summoned " : "summon refused: ") + e);
    }

    private void show(ServerPlayer p) {
        String name = p.m_36316_().getName();
        PlayerTeam team = server.m_129896_().getPlayersTeam(name);
        Out.line(name, String.format("at %.2f %.2f %.2f in %s, health %.1f/%.1f, %s, team %s", p.m_20185_(), p.m_20186_(),
                p.m_20189_(), p.m_9236_().m_46472_().m_135782_(), p.m_21223_(), p.m_21233_(), p.f_8941_.m_9290_(),
                team == null ? "none" : team.getName() + " " + team.getColor().name()));
        for (MobEffectInstance e : p.getActiveEffects().values()) Out.line(name, "effect " + e);
        for (AttributeModifier m : p.m_21051_(Attributes.f_22279_).getModifiers()) {
            Out.line(name, "speed modifier " + m.name() + " " + m.amount() + " " + m.operation());
        }
        for (Map.Entry<Item, Integer> c : p.m_36335_().remainingTicks().entrySet()) {
            Out.line(name, "cooldown " + c.getKey() + " " + c.getValue() + " ticks");
        }
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (!inv.m_8020_(i).m_41619_()) Out.line(name, "slot " + i + (i == inv.f_35977_ ? " (held)" : "") + ": " + inv.m_8020_(i));
        }
    }
}
