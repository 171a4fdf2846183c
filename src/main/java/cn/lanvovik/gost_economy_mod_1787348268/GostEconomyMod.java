/*
 * Entry point of the mod: the constructor registers config, items and entities on the mod event
 * bus and adds the common-setup and data-generation listeners, then registers this instance on the
 * Forge bus so its event methods receive server events. Three permission nodes are declared with
 * default resolvers, handed to the permission system when PermissionGatherEvent fires, and queried
 * through the has*Permission helpers, each of which has a fallback answer if the lookup throws.
 * Server events drive the match lifecycle: GostGameManager is initialised once the server has
 * started and ticked at the end of every server tick, and regions and match inventories are saved
 * while it stops.
 */
package cn.lanvovik.gost_economy_mod_1787348268;

import cn.lanvovik.gost_economy_mod_1787348268.command.AreaCommand;
import cn.lanvovik.gost_economy_mod_1787348268.command.GostAdminCommand;
import cn.lanvovik.gost_economy_mod_1787348268.command.GostCommand;
import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.RegionManager;
import cn.lanvovik.gost_economy_mod_1787348268.data.ModItemModelProvider;
import cn.lanvovik.gost_economy_mod_1787348268.entity.ModEntities;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import cn.lanvovik.gost_economy_mod_1787348268.network.ModMessages;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(GostEconomyMod.MOD_ID)
public class GostEconomyMod {
    public static final String MOD_ID = "gost_economy_mod_1787348268";
    public static final Logger LOGGER = LogManager.getLogger();

    // Gost 权限节点（由本模组直接注册到权限系统）
    // 约定：true = 默认允许，false = 默认拒绝
    public static final PermissionNode<Boolean> USE_NODE = new PermissionNode<>(
        "gost", "use", PermissionTypes.BOOLEAN, (player, uuid, ctx) -> true);

    /**
     * Like USE_NODE, its default resolver grants the node to everyone unless a permission handler
     * says otherwise.
     */
    public static final PermissionNode<Boolean> PLAYER_NODE = new PermissionNode<>(
        "gost", "player", PermissionTypes.BOOLEAN, (player, uuid, ctx) -> true);

    // 默认禁止：没有权限插件时仅 OP 可用
    public static final PermissionNode<Boolean> ADMIN_NODE = new PermissionNode<>(
        "gost", "admin", PermissionTypes.BOOLEAN, (player, uuid, ctx) -> player != null && player.m_20310_(2));

    public GostEconomyMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModConfig.register();
        ModItems.register(modBus);
        ModEntities.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::gatherData);

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers ModMessages.register until after the parallel setup phase and runs it
        // on the main thread, so channel registration does not happen concurrently with other
        // mods.
        event.enqueueWork(ModMessages::register);
    }

    private void gatherData(final GatherDataEvent event) {
        DataGenerator gen = event.getGenerator();
        PackOutput output = gen.getPackOutput();
        // The flag is a literal true, so the item model provider runs on every data-generation run
        // instead of depending on the event's client or server options.
        gen.addProvider(true, new ModItemModelProvider(output, event.getExistingFileHelper()));
    }

    // ---- 权限判定 ----
    // 走 PermissionAPI；调用出错时回退：管理权限需 OP 等级 2，其余一律允许。
    public static boolean hasAdminPermission(ServerPlayer player) {
        // Any RuntimeException from the lookup falls back to player.m_20310_(2), the same check
        // the node's default resolver uses.
        try {
            return PermissionAPI.getPermission(player, ADMIN_NODE);
        } catch (RuntimeException e) {
            return player.m_20310_(2);
        }
    }

    public static boolean hasUsePermission(ServerPlayer player) {
        try {
            return PermissionAPI.getPermission(player, USE_NODE);
        } catch (RuntimeException e) {
            // If the lookup fails, use is granted, which matches the node's own default of true.
            return true;
        }
    }

    public static boolean hasPlayerPermission(ServerPlayer player) {
        try {
            return PermissionAPI.getPermission(player, PLAYER_NODE);
        } catch (RuntimeException e) {
            // Same fallback as hasUsePermission: a failed lookup grants the permission.
            return true;
        }
    }

    // ---- 命令 ----
    @SubscribeEvent
    public void onRegisterCommands(final RegisterCommandsEvent event) {
        // All three command roots are registered on the same dispatcher each time commands are
        // (re)built.
        GostCommand.register(event.getDispatcher());
        GostAdminCommand.register(event.getDispatcher());
        AreaCommand.register(event.getDispatcher());
    }

    // ---- 对局生命周期 ----
    @SubscribeEvent
    public void onServerStarted(final ServerStartedEvent event) {
        // The game manager receives the server instance only after startup has finished.
        GostGameManager.init(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(final ServerStoppingEvent event) {
        // Regions are written out while the server is stopping, before it shuts down. So are the
        // inventories that running matches still hold.
        RegionManager.save();
        GostGameManager.keepBackupsOnStop();
    }

    @SubscribeEvent
    public void onServerTick(final TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases; filtering on END runs tickAll once per
        // tick, after the world has updated for that tick.
        if (event.phase == TickEvent.Phase.END) {
            GostGameManager.tickAll();
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Any inventory held back for this player is restored first, then the player is told
            // about a preparation phase in progress so late joiners can enter.
            GostGameManager.restorePendingInventory(sp);
            if (GostGameManager.anyMatchInPhase(GamePhase.PREPARATION)) {
                Feedback.chat(sp, "§6§l【Gost】§e准备阶段进行中，输入 §b/gost join §e入场！");
            }
        }
    }

    // ---- 权限节点注册 ----
    @SubscribeEvent
    public void onPermissionGather(final PermissionGatherEvent.Nodes event) {
        // All three nodes are registered here; the has*Permission helpers query these same node
        // objects.
        event.addNodes(USE_NODE, PLAYER_NODE, ADMIN_NODE);
    }
}
