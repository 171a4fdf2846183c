// Stand-in host part: loads the mod as Forge does and runs its server (STANDIN.md, steps 1-9).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

public class Host {
    private final Bus modBus = new Bus();
    private final Path configDir = Path.of("config");
    private final Path worldDir = Path.of("world");
    private MinecraftServer server;

    public MinecraftServer server() {
        return server;
    }

    /** Steps 1-3: every mod of a mods.toml on the class path is constructed, its subscribers registered, its registries filled. */
    public void load() {
        // Bootstrap, as the game does before mods load: the vanilla items and entity types are registered.
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.f_42616_);
        java.util.Objects.requireNonNull(net.minecraft.world.entity.EntityType.PLAYER);
        try {
            Enumeration<URL> tomls = Host.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(in);
                }
                List<Config> mods = toml.get("mods");
                Path root = Path.of(url.toURI()).getParent().getParent();
                for (Config mod : mods) construct(mod.get("modId"), root);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // One RegisterEvent is posted for all registries here, while Forge posts one for each
        // registry.
        modBus.post(new RegisterEvent());
    }

    private void construct(String modId, Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable on its own: not a mod class
                }
            }
        }
        Class<?> modClass = classes.stream()
                .filter(c -> c.getAnnotation(Mod.class) != null && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modId, e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Every matching subscriber goes to the game bus here, whatever its bus or dist
            // setting; Forge puts a subscriber declared for the mod bus on that bus instead, and
            // skips one whose dist does not match.
            if (sub != null && sub.modid().equals(modId)) MinecraftForge.EVENT_BUS.register(c);
        }
    }

    /** Steps 4-5: configs loaded, common setup fired and its enqueued work run. */
    public void setup() {
        ModLoadingContext.get().loadConfigs(configDir);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueued();
    }

    /** Step 6: the server starts. */
    public MinecraftServer startServer() {
        server = new MinecraftServer(worldDir);
        // Configs are read from configDir again here, while Forge loads server configs from the
        // world's serverconfig folder when the server starts.
        ModLoadingContext.get().loadConfigs(configDir);
        PermissionGatherEvent.Nodes nodes = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(nodes);
        PermissionAPI.initializePermissionAPI(nodes.getNodes());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Step 8: ServerStoppingEvent, then the saved data is written. */
    public void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
    }

    /** Step 9: the data run writes every provider's files into dir. */
    public void runData(Path dir) throws IOException {
        DataGenerator gen = new DataGenerator(dir);
        modBus.post(new GatherDataEvent(gen, new ExistingFileHelper()));
        gen.run();
    }

    /** A player logs in: an offline UUID, spawn at 0.5 64 0.5, its own client, PlayerLoggedInEvent. */
    public ServerPlayer login(String name, boolean op) {
        if (!NetworkRegistry.checkLogin()) throw new IllegalStateException("Network protocol mismatch: login refused");
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        // An op gets level 2 here, while a vanilla dedicated server gives ops level 4 by default.
        player.permissionLevel = op ? 2 : 0;
        player.m_6021_(0.5D, 64.0D, 0.5D);
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        player.client = new Minecraft(player);
        server.m_129927_().add(profile);
        server.m_6846_().m_11314_().add(player);
        server.m_129783_().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        player.f_8906_.disconnect();
        server.m_6846_().m_11314_().remove(player);
        player.m_9236_().removeEntity(player);
    }
}
