/*
 * Applies the rules of a running match through server-side Forge events. Ghost hits on humans
 * count toward infection, reaper hits on ghosts count toward a kill, and deaths become infection
 * or spectating with a respawn timer, while holy protections and a second-chance item can absorb a
 * hit. Most game handlers first look up the player's match with GostGameManager.matchOf and act
 * only in the GAME phase. Counters live on each player's GostPlayerData, so the attack, hurt and
 * death handlers share state through it. Separately, enabled regions protect their blocks,
 * Items.f_42542_ picks selection corners, mob spawns are filtered during games and tagged
 * snowballs slow the players they hit.
 */
package cn.lanvovik.gost_economy_mod_1787348268.event;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;
import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GameStage;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;
import cn.lanvovik.gost_economy_mod_1787348268.core.RegionManager;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import cn.lanvovik.gost_economy_mod_1787348268.item.ReaperItem;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GostEconomyMod.MOD_ID)
public final class ModServerEvents {

    /**
     * Private constructor; the class only holds static handlers.
     */
    private ModServerEvents() {
    }

    // ===================== 猎魔人回血禁用（任意场地匹配） =====================

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            GostGameManager game = GostGameManager.matchOf(player);
            if (game == null) return;
            if (game.phase() != GamePhase.GAME) return;

            GostPlayerData d = game.data(player.m_20148_());
            if (d == null || !d.joined) return;

            // Hunters in a live game cannot regain health: every heal event for them is cancelled,
            // whatever its source, so damage taken stays for the rest of the match.
            if (d.role == PlayerRole.HUNTER && event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    // ===================== 感染：攻击 + 杀死 + 圣剑抵挡 =====================

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // Only player-on-player hits matter here; the causing entity is used, so a hit is tied to
        // the player behind the damage source.
        DamageSource source = event.getSource();
        Entity attackerEntity = source.m_7639_();
        if (!(attackerEntity instanceof ServerPlayer attacker)) return;
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;

        GostGameManager game = GostGameManager.matchOf(attacker);
        if (game == null) return;
        if (game.phase() != GamePhase.GAME) return;

        GostPlayerData ad = game.data(attacker.m_20148_());
        GostPlayerData vd = game.data(victim.m_20148_());
        if (ad == null || vd == null) return;
        if (!ad.joined || !vd.joined) return;

        // Only ghost-side attackers against human-side victims are handled; every other pairing
        // falls through with the event untouched.
        if (ad.role.isGhost() && vd.role.isHuman()) {

            // ===== 净化阶段(HUNTER)：仅母体可攻击猎魔人，其余攻击全部取消 =====
            if (game.stage() == GameStage.HUNTER) {
                // In the HUNTER stage the mother hitting the hunter is the only hit that can
                // count. With hunterHitsToInfect = 3, the first two hits report 1/3 and 2/3 and
                // let damage through. The third cancels the damage, credits the mother, records a
                // kill, infects the hunter and notifies the manager.
                if (vd.role == PlayerRole.HUNTER && ad.role == PlayerRole.MOTHER) {
                    // The game ignores a hit inside the victim's invulnerability frames after
                    // this event, so it counts for nothing here either.
                    if (victim.f_19802_ > 10) return;
                    // 圣剑/圣剑守护抵挡
                    if (consumeHolyDefense(game, attacker, victim, vd)) {
                        event.setCanceled(true);
                        return;
                    }
                    // The counter lives on the victim's data, so progress carries over between
                    // separate hits until infection or a reset.
                    vd.motherHitsOnHunter++;
                    int need = ModConfig.COMMON.hunterHitsToInfect.get();
                    Feedback.chat(victim, "§c你被母体攻击！感染进度 " + vd.motherHitsOnHunter + "/" + need);
                    if (vd.motherHitsOnHunter >= need) {
                        event.setCanceled(true);
                        ad.infectionCount++;
                        game.recordKill(attacker, victim);
                        game.infectPlayer(victim, attacker);
                        game.onHunterKilledByMother();
                    }
                    return;
                }
                // Every other ghost-on-human hit during the HUNTER stage is cancelled outright, so
                // ordinary ghosts cannot hurt anyone in that stage.
                event.setCanceled(true);
                return;
            }

            // Outside the HUNTER stage a hunter is not subject to hit-count infection; the hit
            // goes on as ordinary damage because the event is not cancelled.
            if (vd.role == PlayerRole.HUNTER) return;
            // A hit inside the victim's invulnerability frames is ignored by the game after this
            // event, so it neither uses a protection nor adds progress.
            if (victim.f_19802_ > 10) return;

            // 圣剑/圣剑守护抵挡
            if (consumeHolyDefense(game, attacker, victim, vd)) {
                event.setCanceled(true);
                return;
            }

            // A triggered second chance also resets infectionHitsTaken to 0 inside
            // trySecondChance, so progress starts over.
            if (trySecondChance(victim, vd, attacker)) {
                event.setCanceled(true);
                return;
            }

            // With infectionHitsToConvert = 4, hits one to three only report progress and deal
            // damage; the fourth cancels the damage, adds to the attacker's infectionCount and
            // converts the victim. Unlike the hunter path, no kill is recorded here.
            vd.infectionHitsTaken++;
            int need = ModConfig.COMMON.infectionHitsToConvert.get();

            Feedback.chat(victim, "§8你被鬼攻击！感染进度 " + vd.infectionHitsTaken + "/" + need);

            if (vd.infectionHitsTaken >= need) {
                event.setCanceled(true);
                ad.infectionCount++;
                game.infectPlayer(victim, attacker);
            }
        }
    }

    /**
     * 消耗圣剑防护次数（含守护供给）
     */
    private static boolean consumeHolyDefense(GostGameManager game, ServerPlayer attacker, ServerPlayer victim, GostPlayerData vd) {
        // The hunter's own charges are spent first. Only when the victim is not the hunter, or has
        // none left, does the holy guardian's pool cover the hit, and it can cover any human
        // victim. Each block uses exactly one charge.
        if (vd.role == PlayerRole.HUNTER && vd.holyProtectionsLeft > 0) {
            vd.holyProtectionsLeft--;
            doHolyBlock(game, attacker, victim);
            return true;
        }

        // The guardian pool is used only when the guardian is active, its id is non-null, its data
        // exists, its role is still HOLY_GUARDIAN and it has charges left. Otherwise false is
        // returned and the hit proceeds.
        if (game.holyGuardianActive()) {
            UUID gid = game.holyGuardianId();
            if (gid != null) {
                GostPlayerData gd = game.data(gid);
                if (gd != null && gd.role == PlayerRole.HOLY_GUARDIAN && gd.holyProtectionsLeft > 0) {
                    gd.holyProtectionsLeft--;
                    doHolyBlock(game, attacker, victim);
                    return true;
                }
            }
        }
        return false;
    }

    private static void doHolyBlock(GostGameManager game, ServerPlayer attacker, ServerPlayer victim) {
        // With no active region the attacker is not moved and only the slowness applies.
        RegionManager.Region active = game.activeRegion();
        if (active != null) {
            RegionManager.safeTeleport(attacker, active);
        }
        // 进攻者减速 5 秒（100 刻）
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, false));

        Feedback.subtitle(victim, "§d神圣守护抵挡了攻击！");
        Feedback.actionBar(victim, "§d进攻者被传送走了");
        Feedback.chat(victim, "§d神圣守护抵挡了鬼的攻击，进攻者被随机传送并减速。");

        Feedback.subtitle(attacker, "§d神圣守护！你被传送走了");
        Feedback.actionBar(attacker, "§d减速 5 秒");
        Feedback.chat(attacker, "§d你触发了神圣守护，被随机传送到附近区域并获得减速。");

        // 神圣音效
        Feedback.soundAtPlayer(attacker, SoundEvents.f_11852_, 1.0f, 1.0f);

        // The broadcast reaches the whole match, while the lines above go only to the two players
        // involved.
        game.broadcast("§d【Gost】神圣守护抵挡了一次鬼的攻击！");
    }

    /**
     * 检查并触发"第二次机会"，若触发则免疫本次感染。
     */
    private static boolean trySecondChance(ServerPlayer victim, GostPlayerData vd, ServerPlayer attacker) {
        // Fires only when the item sits in one of the scanned inventory slots and is not on
        // cooldown. The cooldown is set in ticks at 20 per second, so a 30 s setting gives 600
        // ticks.
        Item secondChance = ModItems.SECOND_CHANCE.get();
        if (hasItem(victim, secondChance) && !victim.m_36335_().m_41519_(secondChance)) {
            vd.infectionHitsTaken = 0; // 重置感染计数，本次免疫
            victim.m_36335_().m_41524_(secondChance,
                    ModConfig.COMMON.secondChanceCooldownSeconds.get() * 20);

            Feedback.soundAtPlayer(victim, SoundEvents.f_12513_, 1.0f, 1.0f);
            if (attacker != null) {
                Feedback.soundAtPlayer(attacker, SoundEvents.f_11880_, 1.0f, 1.0f);
            }
            // Every player in this list other than the victim and attacker hears a quieter cue at
            // volume 0.6.
            for (ServerPlayer other : victim.f_8924_.m_6846_().m_11314_()) {
                if (other != victim && other != attacker) {
                    Feedback.soundAtPlayer(other, SoundEvents.f_12275_, 0.6f, 1.0f);
                }
            }

            Feedback.subtitle(victim, "§d第二次机会生效！");
            Feedback.actionBar(victim, "§d免疫本次感染（冷却 "
                    + ModConfig.COMMON.secondChanceCooldownSeconds.get() + " 秒）");
            Feedback.chat(victim, "§d【第二次机会】触发：你免疫了本次感染！冷却 "
                    + ModConfig.COMMON.secondChanceCooldownSeconds.get() + " 秒。");
            return true;
        }
        return false;
    }

    /**
     * 检查玩家背包/快捷栏中是否持有该物品
     */
    private static boolean hasItem(ServerPlayer player, Item item) {
        // Walks every slot index the inventory reports and skips empty stacks; the first stack
        // matching the item returns true.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && s.m_150930_(item)) return true;
        }
        return false;
    }

    // ===================== 猎魔人武器命中鬼 =====================

    /** Attack strength restarts before a melee hit hurts its target, so the charge is taken when the swing starts. */
    private static float swingCharge;

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Records the attacker's charge at the moment of the swing. The field is a single static
        // value, so onLivingHurt reads whatever the most recent AttackEntityEvent stored.
        swingCharge = event.getEntity().m_36403_(0.5f);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (!(event.getEntity() instanceof ServerPlayer victim)) return;

        Entity attackerEntity = event.getSource().m_7639_();
        if (!(attackerEntity instanceof ServerPlayer attacker)) return;

        GostGameManager game = GostGameManager.matchOf(attacker);
        if (game == null) return;
        if (game.phase() != GamePhase.GAME) return;

        // The attacker's held stack must be non-empty and be the reaper item; otherwise the hurt
        // event is left as it is.
        boolean holdingReaper = !attacker.m_21205_().m_41619_()
                && attacker.m_21205_().m_150930_(ModItems.REAPER.get());
        if (!holdingReaper) return;

        GostPlayerData vd = game.data(victim.m_20148_());
        if (vd == null || !vd.joined) return;
        if (!vd.role.isGhost()) return;

        // Unless a reaper skill is running, a swing below full charge (1.0) deals zero damage and
        // adds no hit. skillHitsActive lets skill hits count at any charge.
        if (!ReaperItem.skillHitsActive && swingCharge < 1.0f) {
            event.setAmount(0.0f);
            return;
        }

        // The hit counter is incremented before the threshold is read, so the first counted hit
        // reports 1/threshold.
        vd.reaperHitsTaken++;

        boolean mother = vd.role == PlayerRole.MOTHER;
        int threshold = mother
                ? ModConfig.COMMON.reaperGhostHitsToKillMother.get()
                : ModConfig.COMMON.reaperGhostHitsToKillNormal.get();

        // The damage is replaced by harvestSkillDamage, whatever the weapon would have dealt.
        int dmg = ModConfig.COMMON.harvestSkillDamage.get();
        event.setAmount(dmg);

        // Health left after the hit, floored at zero. With 20 health and 6 damage it shows 14.
        // With 4 health and 6 damage the negative result becomes 0, and a fractional 13.5 is shown
        // as 13.
        int remaining = Math.max(0, (int) (victim.m_21223_() - dmg));
        Feedback.chat(attacker, "§c你对 §f" + victim.m_36316_().getName()
                + (mother ? "（母体）" : "（鬼）") + " §c造成 §e" + dmg
                + " §c点伤害，剩余生命 §e" + remaining + " §c，命中 " + vd.reaperHitsTaken + "/" + threshold);
        Feedback.chat(victim, "§c你被猎魔人攻击！剩余生命 " + remaining + "，命中 " + vd.reaperHitsTaken + "/" + threshold);

        // Mothers and normal ghosts use separate thresholds. On the hit that reaches it, the
        // amount becomes damage plus current health, e.g. 6 + 14 = 20.
        if (vd.reaperHitsTaken >= threshold) {
            // 追加当前生命值，确保本次伤害致死
            event.setAmount(event.getAmount() + victim.m_21223_());
            Feedback.subtitle(victim, mother ? "§c母体倒下……" : "§c你被猎魔人处决了！");
        }
    }

    // ===================== 死亡 =====================

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (!(event.getEntity() instanceof ServerPlayer victim)) return;

        // The match is looked up from the victim here, unlike the attack and hurt handlers, which
        // use the attacker.
        GostGameManager game = GostGameManager.matchOf(victim);
        if (game == null) return;
        if (game.phase() != GamePhase.GAME) return;

        GostPlayerData d = game.data(victim.m_20148_());
        if (d == null || !d.joined) return;

        Entity killerEntity = event.getSource().m_7639_();
        ServerPlayer killer = killerEntity instanceof ServerPlayer k ? k : null;

        // killedByHunter is used only in the ghost branch below.
        boolean killedByHunter = killer != null && game.data(killer.m_20148_()) != null
                && game.data(killer.m_20148_()).role == PlayerRole.HUNTER;

        // ====== 人类（含猎魔人）死亡都变成鬼 ======
        if (d.role.isHuman()) {
            boolean wasHunter = d.role == PlayerRole.HUNTER;

            boolean killedByMother = killer != null && game.data(killer.m_20148_()) != null
                    && game.data(killer.m_20148_()).role == PlayerRole.MOTHER;

            // 先检查"第二次机会"：在阻止死亡前触发
            if (killer != null && game.data(killer.m_20148_()) != null
                    && game.data(killer.m_20148_()).role.isGhost()
                    && trySecondChance(victim, d, killer)) {
                event.setCanceled(true);
                victim.m_21153_(victim.m_21233_());
                return;
            }

            // 第二次机会未触发：正常变成鬼
            event.setCanceled(true);
            victim.m_21153_(victim.m_21233_());

            if (killer != null) game.recordKill(killer, victim);
            if (killer != null && game.data(killer.m_20148_()) != null
                    && game.data(killer.m_20148_()).role.isGhost()) {
                // Only a ghost killer gains an infectionCount point; a kill by another player is
                // recorded but not credited as an infection.
                game.data(killer.m_20148_()).infectionCount++;
            }

            game.infectPlayer(victim, killer);

            // wasHunter and killedByMother were computed before infectPlayer ran, so this check
            // uses the victim's and killer's roles at the moment of death.
            if (wasHunter && killedByMother) {
                game.onHunterKilledByMother();
            }
            return;
        }

        // ====== 鬼死亡：转观战并安排复活；母体被猎魔人杀则本局不再复活 ======
        if (d.role.isGhost()) {
            // A kill is recorded for any player killer of a ghost, whatever that killer's role.
            if (killer != null) game.recordKill(killer, victim);

            if (killedByHunter) {
                if (d.role == PlayerRole.GHOST) {
                    // 普鬼被猎魔人杀：转观战，延时后复活
                    event.setCanceled(true);
                    goSpectatorAndScheduleRespawn(victim, d);
                    return;
                }
                if (d.role == PlayerRole.MOTHER) {
                    // 母体被猎魔人杀：转观战，本局不再复活（dead=true, respawnTicks=很大）
                    event.setCanceled(true);
                    goSpectator(victim);
                    d.dead = true;
                    // Integer.MAX_VALUE / 2 is 1073741823 ticks, about 621 days at 20 ticks per
                    // second, so the mother stays a spectator for the rest of the match.
                    d.respawnTicks = Integer.MAX_VALUE / 2;
                    game.onMotherKilledByHunter();
                    return;
                }
            }

            // 其他情况：取消原版死亡，转观战并安排复活
            event.setCanceled(true);
            goSpectatorAndScheduleRespawn(victim, d);
        }
    }

    /**
     * 转观战：设置 dead=true，按配置秒数后复活。
     */
    private static void goSpectatorAndScheduleRespawn(ServerPlayer player, GostPlayerData d) {
        goSpectator(player);
        d.dead = true;
        // respawnTicks is the configured seconds times 20, e.g. 10 s gives 200 ticks.
        d.respawnTicks = ModConfig.COMMON.ghostRespawnSeconds.get() * 20;
        Feedback.subtitle(player, "§8你被猎魔人击杀了！");
        Feedback.actionBar(player, "§8观战中…… " + ModConfig.COMMON.ghostRespawnSeconds.get() + " 秒后复活");
        Feedback.chat(player, "§8你被猎魔人击杀，进入观战模式，" + ModConfig.COMMON.ghostRespawnSeconds.get() + " 秒后在活动区域随机复活。");
        Feedback.soundAtPlayer(player, SoundEvents.f_12557_, 1.0f, 1.0f);
    }

    private static void goSpectator(ServerPlayer player) {
        // The mode is changed only when the player is not already a spectator, so a repeat call
        // does nothing.
        if (player.f_8941_.m_9290_() != GameType.SPECTATOR) {
            player.m_143403_(GameType.SPECTATOR);
        }
    }

    // ===================== 保护：区域内禁止破坏/放置（除非 op） =====================

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaking is blocked inside any enabled region unless the player passes the level-2
        // permission check, the op level the messages refer to.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (!RegionManager.isInsideEnabledRegion(event.getPos(), level)) return;
        if (player.m_20310_(2)) return;

        if (event.isCancelable()) event.setCanceled(true);
        Feedback.chat(player, "§c你没有 op（管理员）权限，不能在此区域破坏方块。");
        Feedback.actionBar(player, "§c区域内方块受保护");
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Place events can come from non-player entities; only server players are checked here,
        // and other entities place freely.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (!RegionManager.isInsideEnabledRegion(event.getPos(), level)) return;
        if (player.m_20310_(2)) return;

        if (event.isCancelable()) event.setCanceled(true);
        Feedback.chat(player, "§c你没有 op（管理员）权限，不能在此区域放置方块。");
        Feedback.actionBar(player, "§c区域内方块受保护");
    }

    // ===================== pos1 / pos2 选区（左键方块=pos1，右键方块=pos2） =====================

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Left-clicking with this item sets pos1 and cancels the event so the block is not broken.
        // The save hint appears only once pos2 also exists.
        if (player.m_21205_().m_150930_(Items.f_42542_)) {
            if (event.isCancelable()) event.setCanceled(true);

            RegionManager.setPos1(player, event.getPos());
            Feedback.chat(player, "§b选区 pos1 已设置：§f" + event.getPos().m_123344_()
                    + (RegionManager.getSelection(player).pos2 != null ? " §7（可使用 /area save <名称> 保存）" : ""));
            Feedback.actionBar(player, "§bpos1 已设置");
            Feedback.soundAtPlayer(player, SoundEvents.f_12392_, 0.8f, 1.0f);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Right-clicking with the same item sets pos2 and cancels the block's normal use. The hint
        // depends on pos1 being set.
        if (player.m_21205_().m_150930_(Items.f_42542_)) {
            if (event.isCancelable()) event.setCanceled(true);

            RegionManager.setPos2(player, event.getPos());
            Feedback.chat(player, "§b选区 pos2 已设置：§f" + event.getPos().m_123344_()
                    + (RegionManager.getSelection(player).pos1 != null ? " §7（可使用 /area save <名称> 保存）" : ""));
            Feedback.actionBar(player, "§bpos2 已设置");
            Feedback.soundAtPlayer(player, SoundEvents.f_12392_, 0.8f, 1.0f);
        }
    }

    // ===================== 游戏阶段生物生成控制 =====================

    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // 有游戏进行中时，按实体控制规则阻止生成
        if (GostGameManager.anyMatchInPhase(GamePhase.GAME)) {
            // The phase check covers all matches, and shouldBlockEntitySpawn then decides by level
            // and position whether this spawn is stopped.
            if (GostGameManager.shouldBlockEntitySpawn(level, event.getX(), event.getY(), event.getZ())) {
                event.setSpawnCancelled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // Only Mob entities are filtered here, so players, items and projectiles always join. This
        // second check also catches mobs that enter the level without the finalize-spawn step.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (!GostGameManager.anyMatchInPhase(GamePhase.GAME)) return;

        if (GostGameManager.shouldBlockEntitySpawn(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_())) {
            event.setCanceled(true);
        }
    }

    // ===================== 冰霜雪球命中效果（缓慢IV 4秒） =====================

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only snowballs carrying the persistent boolean tag gost_ice_ball are affected. The
        // impact event is not cancelled, so the snowball otherwise behaves normally.
        if (!(event.getProjectile() instanceof Snowball ball)) return;
        if (ball.m_9236_().f_46443_) return;

        // 检查是否为冰霜雪球（携带 gost_ice_ball 标记）
        if (!ball.getPersistentData().m_128471_("gost_ice_ball")) return;

        if (event.getRayTraceResult() instanceof EntityHitResult hit) {
            // Only a hit on a ServerPlayer applies slowness: amplifier 3 is level IV, and 80 ticks
            // is 4 s. Block hits and other entities get nothing.
            if (hit.m_82443_() instanceof ServerPlayer target) {
                // 缓慢IV，4秒 = 80 刻
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3, false, false));
            }
        }
    }
}
