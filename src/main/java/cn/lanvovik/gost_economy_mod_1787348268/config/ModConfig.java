/*
 * Defines every tunable setting of the game mode as a Forge config spec, grouped into TOML
 * sections, and registers it as a COMMON config file. The static initializer runs the builder
 * through the Common constructor, which declares each entry and keeps a typed handle for it; the
 * builder then produces SPEC. COMMON exposes those handles to the rest of the mod, and SPEC is
 * what Forge loads the file against. Values only come from the file once register() has handed
 * SPEC to Forge's loading context.
 */
package cn.lanvovik.gost_economy_mod_1787348268.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 全部可调参数（源码集中定义默认值），注册为 COMMON 配置文件 {@code gost_economy_mod.toml}。
 */
public final class ModConfig {
    /**
     * Built from the same builder pass as COMMON, so it describes exactly the entries whose
     * handles COMMON holds; this is the object passed to Forge in register().
     */
    public static final ForgeConfigSpec SPEC;
    public static final Common COMMON;

    static {
        // configure first calls Common::new on the builder, so every define call finishes before
        // the spec is built, and returns both results as a pair. Both final fields are therefore
        // set once, when the class initializes.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Each field is a handle into the loaded config rather than a copied number, so callers read
     * the current value through it. Each push/pop pair in the constructor becomes one TOML table,
     * e.g. [game_flow].
     */
    public static class Common {
        // ===== 对局流程 =====
        public final ForgeConfigSpec.IntValue preparationSeconds;
        /**
         * Works with hunterPhaseStartSeconds, which counts remaining time: with the defaults 420
         * and 90, the hunter phase begins at second 420 - 90 = 330.
         */
        public final ForgeConfigSpec.IntValue totalGameSeconds;
        /**
         * Each range is checked on its own (10 to 3600 here); the spec keeps no relation between
         * this value and totalGameSeconds.
         */
        public final ForgeConfigSpec.IntValue hunterPhaseStartSeconds;
        public final ForgeConfigSpec.IntValue motherImmobileSeconds;
        public final ForgeConfigSpec.BooleanValue motherRandomLock;
        public final ForgeConfigSpec.IntValue ghostRespawnSeconds;
        public final ForgeConfigSpec.IntValue infectionHitsToConvert;
        public final ForgeConfigSpec.BooleanValue allowMultipleMatches;
        // ===== 物品/技能 =====
        public final ForgeConfigSpec.IntValue itemDispatchSeconds;
        public final ForgeConfigSpec.IntValue teleportPearlCooldownSeconds;
        /**
         * Attack rate is 20 divided by this value: the default 40 gives 0.5 attacks per second,
         * and the minimum 4 gives 5 per second.
         */
        public final ForgeConfigSpec.IntValue reaperAttackCooldownTicks;
        public final ForgeConfigSpec.IntValue harvestSkillCooldownTicks;
        public final ForgeConfigSpec.IntValue harvestSkillRadius;
        public final ForgeConfigSpec.IntValue harvestSkillDamage;
        public final ForgeConfigSpec.IntValue reaperGhostHitsToKillNormal;
        public final ForgeConfigSpec.IntValue reaperGhostHitsToKillMother;
        public final ForgeConfigSpec.IntValue hunterHitsToInfect;
        public final ForgeConfigSpec.IntValue maxItemsPerPlayer;
        public final ForgeConfigSpec.BooleanValue noDuplicateItems; // true=禁止重复持有同一种物品
        public final ForgeConfigSpec.IntValue secondChanceCooldownSeconds;  // 第二次机会触发后冷却（冷却期间被感染正常变鬼，不豁免）
        public final ForgeConfigSpec.IntValue iceBallCooldownSeconds;       // 凝冰球（投掷雪球）冷却
        public final ForgeConfigSpec.IntValue soulControlCooldownSeconds;   // 控魂术（全场鬼无法移动）冷却
        public final ForgeConfigSpec.IntValue soulDetectorCooldownSeconds;  // 灵魂探测器（揭示所有玩家位置）冷却
        public final ForgeConfigSpec.IntValue adrenalineCooldownSeconds;    // 肾上腺素（人专属）冷却
        public final ForgeConfigSpec.IntValue ragePotionCooldownSeconds;    // 狂暴药水（鬼专属）冷却
        public final ForgeConfigSpec.IntValue dashSpearCooldownSeconds;     // 冲刺矛冷却
        /**
         * The only floating-point entry; it is a distance in blocks, not a time.
         */
        public final ForgeConfigSpec.DoubleValue dashSpearDistance;         // 冲刺矛冲刺距离（格，按地面摩擦折算）
        public final ForgeConfigSpec.IntValue levitationPotionCooldownSeconds; // 漂浮药水（漂浮4.5秒）冷却
        // ===== 圣佑者 =====
        public final ForgeConfigSpec.IntValue holyGuardianTriggerSeconds;   // 最早触发对局秒数
        public final ForgeConfigSpec.IntValue holyGuardianMinHumans;        // 触发时剩余人类 ≤ 多少才激活圣佑者
        public final ForgeConfigSpec.IntValue holyGuardianMaxProtected;     // 圣佑者最多抵挡多少次鬼的攻击
        // ===== 黑暗 =====
        public final ForgeConfigSpec.BooleanValue darknessEnabled;
        /**
         * Stored as a whole percentage: 30 means speed × 1.30, 0 means no boost, and the cap of
         * 200 means × 3.0.
         */
        public final ForgeConfigSpec.IntValue darknessSpeedBoostPercent; // 黑暗速度加成百分比，如 30 表示 +30%
        public final ForgeConfigSpec.IntValue darknessSprintCheckTicks;  // 每 N tick 检查恢复一次冲刺
        public final ForgeConfigSpec.BooleanValue darknessAffectAdminAndCreative; // true=管理员/创造也生效
        public final ForgeConfigSpec.BooleanValue darknessAdminToggle;   // 能否用指令开关黑暗
        // ===== 鬼标记粒子 =====
        public final ForgeConfigSpec.IntValue ghostParticleTypeIndex;  // 粒子类型索引 0-20（0=红石尘自定义RGB）
        /**
         * Held as a single int in 0xRRGGBB form; the bounds 0x000000 to 0xFFFFFF keep it to 24
         * bits with no alpha byte.
         */
        public final ForgeConfigSpec.IntValue ghostNormalColor;        // 普通鬼粒子颜色 0xRRGGBB
        public final ForgeConfigSpec.IntValue ghostMotherColor;        // 母体鬼粒子颜色 0xRRGGBB
        public final ForgeConfigSpec.BooleanValue ghostParticlesInPreparation;
        public final ForgeConfigSpec.IntValue ghostParticleIntervalTicks;  // 粒子刷新间隔 tick
        // ===== 心跳 =====
        public final ForgeConfigSpec.BooleanValue heartbeatEnabled;     // 总开关
        public final ForgeConfigSpec.IntValue heartbeatIntervalTicks;   // 播放间隔（80=4秒一次）
        public final ForgeConfigSpec.BooleanValue heartbeatAdminToggle; // 是否允许管理员指令开关
        // ===== 区域 =====
        public final ForgeConfigSpec.BooleanValue clearEntitiesOnGameStart; // 开局清空区域内怪物/动物

        /**
         * Order matters: comment() attaches to the next define only, entries are written to the
         * file in call order, and each push must be matched by a pop before the next section or
         * later keys would nest inside it.
         */
        public Common(ForgeConfigSpec.Builder b) {
            b.push("game_flow");
            preparationSeconds = b.comment("准备阶段时长（秒）。期间玩家通过 /gost join 入场并缴纳入场费。")
                    .defineInRange("preparationSeconds", 60, 10, 600);
            totalGameSeconds = b.comment("对局总时长（秒），到期未分出胜负按存活者判定人类/鬼胜。")
                    .defineInRange("totalGameSeconds", 420, 60, 3600);
            hunterPhaseStartSeconds = b.comment("猎魔人阶段在游戏剩余多少秒时进入（如 90 = 420 秒对局在第 330 秒进入猎魔人阶段）。")
                    .defineInRange("hunterPhaseStartSeconds", 90, 10, 3600);
            motherImmobileSeconds = b.comment("母体被随机锁定后不能移动的秒数（开局震慑期）。")
                    .defineInRange("motherImmobileSeconds", 20, 0, 300);
            motherRandomLock = b.comment("开局随机锁定一名母体（true），否则不锁定。")
                    .define("motherRandomLock", true);
            ghostRespawnSeconds = b.comment("鬼被猎魔人击杀后进入观战并等待复活的秒数。")
                    .defineInRange("ghostRespawnSeconds", 15, 3, 300);
            infectionHitsToConvert = b.comment("鬼命中人类多少次后人类被感染成鬼。")
                    .defineInRange("infectionHitsToConvert", 3, 1, 20);
            // Kept in game_flow because it decides whether a new match can start while one is
            // running, not how a match plays.
            allowMultipleMatches = b.comment("是否允许多场对局同时进行。默认 false：一个存档只能有一场对局，对局进行中玩家不可以加入；设为 true 后玩家可另开新对局（多场同时进行）。")
                    .define("allowMultipleMatches", false);
            // Closes game_flow so the next push starts a sibling table, not a child.
            b.pop();

            b.push("items");
            itemDispatchSeconds = b.comment("物品自动发放间隔（秒）。每轮揭示玩家位置 5 秒并按角色发放一轮道具。")
                    .defineInRange("itemDispatchSeconds", 60, 10, 600);
            teleportPearlCooldownSeconds = b.comment("传送珍珠冷却（秒），使用原版末影珍珠 ItemCooldowns 机制。")
                    .defineInRange("teleportPearlCooldownSeconds", 20, 1, 600);
            reaperAttackCooldownTicks = b.comment("猎魔人武器左键攻击的冷却 tick（攻击速度 = 20/该值）。")
                    .defineInRange("reaperAttackCooldownTicks", 40, 4, 200);
            harvestSkillCooldownTicks = b.comment("猎魔人右键『收割』技能冷却 tick。")
                    .defineInRange("harvestSkillCooldownTicks", 200, 20, 1200);
            harvestSkillRadius = b.comment("『收割』技能半径（格）。")
                    .defineInRange("harvestSkillRadius", 4, 1, 20);
            harvestSkillDamage = b.comment("猎魔人武器对鬼造成的伤害值（左键普通攻击与『收割』技能一致）。")
                    .defineInRange("harvestSkillDamage", 2, 1, 20);
            reaperGhostHitsToKillNormal = b.comment("猎魔人对普通鬼的击杀所需命中次数。")
                    .defineInRange("reaperGhostHitsToKillNormal", 2, 1, 20);
            reaperGhostHitsToKillMother = b.comment("猎魔人对母体鬼的击杀所需命中次数。")
                    .defineInRange("reaperGhostHitsToKillMother", 4, 1, 20);
            hunterHitsToInfect = b.comment("母体命中猎魔人多少次后猎魔人被感染。")
                    .defineInRange("hunterHitsToInfect", 4, 1, 20);
            // The range allows up to 36 even though the comment speaks of the 9 hotbar slots.
            maxItemsPerPlayer = b.comment("每位玩家持有的 Gost 物品上限（限制在快捷栏内，0-8 共 9 格）。")
                    .defineInRange("maxItemsPerPlayer", 9, 1, 36);
            noDuplicateItems = b.comment("禁止重复持有同一种 Gost 物品（universal 物品除外）。")
                    .define("noDuplicateItems", true);
            secondChanceCooldownSeconds = b.comment("「第二次机会」被动触发后的冷却秒数（冷却期间被感染则正常变鬼）。")
                    .defineInRange("secondChanceCooldownSeconds", 180, 30, 3600);
            iceBallCooldownSeconds = b.comment("凝冰球（投掷雪球）冷却秒数。")
                    .defineInRange("iceBallCooldownSeconds", 5, 1, 600);
            soulControlCooldownSeconds = b.comment("控魂术（全场鬼无法移动）冷却秒数。")
                    .defineInRange("soulControlCooldownSeconds", 18, 5, 600);
            soulDetectorCooldownSeconds = b.comment("灵魂探测器（揭示所有玩家位置 25 秒）冷却秒数。")
                    .defineInRange("soulDetectorCooldownSeconds", 35, 5, 600);
            adrenalineCooldownSeconds = b.comment("肾上腺素（速度 II 10 秒，人类专属）冷却秒数。")
                    .defineInRange("adrenalineCooldownSeconds", 10, 1, 600);
            ragePotionCooldownSeconds = b.comment("狂暴药水（速度 II 10 秒，鬼专属）冷却秒数。")
                    .defineInRange("ragePotionCooldownSeconds", 10, 1, 600);
            dashSpearCooldownSeconds = b.comment("冲刺矛（冲刺位移）冷却秒数。")
                    .defineInRange("dashSpearCooldownSeconds", 10, 1, 600);
            dashSpearDistance = b.comment("冲刺矛冲刺距离（米，即方块数），按地面摩擦折算初始速度。")
                    .defineInRange("dashSpearDistance", 5.5D, 1.0D, 30.0D);
            levitationPotionCooldownSeconds = b.comment("漂浮药水（漂浮 4.5 秒）冷却秒数。")
                    .defineInRange("levitationPotionCooldownSeconds", 10, 1, 600);
            b.pop();

            b.push("holy_guardian");
            holyGuardianTriggerSeconds = b.comment("圣佑者最早触发时机（开局后第几秒），配合最小剩余人类数一起判定。")
                    .defineInRange("holyGuardianTriggerSeconds", 240, 30, 3600);
            holyGuardianMinHumans = b.comment("神圣守护阶段触发阈值：剩余人类数量 ≤ 该值且到达触发时间后激活圣佑者。")
                    .defineInRange("holyGuardianMinHumans", 3, 1, 20);
            holyGuardianMaxProtected = b.comment("圣佑者最多可抵挡鬼的攻击次数（神圣守护防御次数）。")
                    .defineInRange("holyGuardianMaxProtected", 3, 1, 20);
            b.pop();

            b.push("darkness");
            darknessEnabled = b.comment("是否在对局中强制施加黑暗效果。")
                    .define("darknessEnabled", true);
            darknessSpeedBoostPercent = b.comment("黑暗效果附带的移动速度加成百分比（如 30 = +30%）。")
                    .defineInRange("darknessSpeedBoostPercent", 30, 0, 200);
            // A smaller value re-checks sprint more often; 10 ticks is twice per second at 20
            // ticks per second.
            darknessSprintCheckTicks = b.comment("每多少 tick 检查并恢复冲刺状态。")
                    .defineInRange("darknessSprintCheckTicks", 10, 1, 100);
            darknessAffectAdminAndCreative = b.comment("是否对管理员 / 创造模式玩家也生效。")
                    .define("darknessAffectAdminAndCreative", true);
            darknessAdminToggle = b.comment("是否允许管理员用 /gostadmin darkness 开关黑暗效果。")
                    .define("darknessAdminToggle", true);
            b.pop();

            b.push("ghost_particles");
            ghostParticleTypeIndex = b.comment("鬼标记粒子类型索引（0-20，对应内置 21 种粒子；0=红石尘可自定义 RGB）。")
                    .defineInRange("ghostParticleTypeIndex", 0, 0, 20);
            ghostNormalColor = b.comment("普通鬼粒子颜色（0xRRGGBB）。")
                    .defineInRange("ghostNormalColor", 0x00FF00, 0x000000, 0xFFFFFF);
            // Same 24-bit RGB rule as the normal colour; the default differs so mothers are told
            // apart from normal ghosts.
            ghostMotherColor = b.comment("母体鬼粒子颜色（0xRRGGBB）。")
                    .defineInRange("ghostMotherColor", 0xFF0000, 0x000000, 0xFFFFFF);
            ghostParticlesInPreparation = b.comment("准备阶段是否也显示鬼标记粒子。")
                    .define("ghostParticlesInPreparation", true);
            // Minimum 4 ticks (5 refreshes per second) and maximum 200 (one every 10 seconds).
            ghostParticleIntervalTicks = b.comment("鬼标记粒子刷新间隔（tick）。")
                    .defineInRange("ghostParticleIntervalTicks", 20, 4, 200);
            b.pop();

            b.push("heartbeat");
            heartbeatEnabled = b.comment("是否开启心跳系统（人类听到监守者心跳营造紧张氛围）。")
                    .define("heartbeatEnabled", true);
            heartbeatIntervalTicks = b.comment("心跳播放间隔（tick，80 = 4 秒一次）。")
                    .defineInRange("heartbeatIntervalTicks", 80, 20, 600);
            heartbeatAdminToggle = b.comment("是否允许管理员用 /gostadmin heartbeat 开关心跳系统。")
                    .define("heartbeatAdminToggle", true);
            b.pop();

            b.push("region");
            // Affects only the MONSTER and CREATURE categories named in the comment, inside the
            // active region, at match start.
            clearEntitiesOnGameStart = b.comment("对局开始时是否清空活动区域内的所有怪物（MONSTER）和动物（CREATURE）。")
                    .define("clearEntitiesOnGameStart", true);
            b.pop();
        }
    }

    /**
     * The fully qualified Forge ModConfig name is needed because this class is also called
     * ModConfig and shadows it. SPEC is registered under the fixed file name gost_economy_mod.toml
     * as a COMMON config; until this runs, Forge has no spec to load for the handles in COMMON.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, SPEC, "gost_economy_mod.toml");
    }
}
