/*
 * Wraps the server-side calls the game uses to reach players: title, subtitle and action-bar
 * packets, chat lines, a clickable join button, sounds and particles. Each packet sender first
 * checks player.f_8906_ for null and returns silently when it is missing. A fixed table of
 * particle types lets a ghost's particle be picked by index, and index 0 is built as coloured dust
 * from an RGB integer. Every method is static, and the table is the only state.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
public final class Feedback {

    private Feedback() {}

    // --- Title / Subtitle ---

    public static void subtitle(ServerPlayer player, String text) {
        // Returns without sending anything when player.f_8906_ is null, because every packet below
        // goes through it.
        if (player.f_8906_ == null) return;
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(text)));
        // Minecraft requires TitleText to be sent to trigger SubtitleText display
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(" ")));
    }

    /**
     * The title text gets the style Style.f_131099_.m_131136_(true), while the subtitle is sent
     * plain.
     */
    public static void title(ServerPlayer player, String title, String sub) {
        if (player.f_8906_ == null) return;
        // The subtitle is sent first; it is displayed once the title arrives.
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_(title).m_130948_(Style.f_131099_.m_131136_(true))));
    }

    /** Clickable button that runs /gost join. */
    public static Component joinQueueButton() {
        // Clicking sends a RUN_COMMAND action for /gost join, and hovering shows the descriptive
        // text.
        return Component.m_237113_("[点击加入队列]")
                .m_130938_(s -> s.m_131140_(ChatFormatting.GREEN)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/gost join"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("§b/gost join §7加入 Gost 对局（缴纳入场费）"))));
    }

    public static void actionBar(ServerPlayer player, String text) {
        if (player.f_8906_ == null) return;
        player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(text)));
    }

    // --- Chat ---

    public static void chat(ServerPlayer player, String text) {
        // Unlike the packet helpers, chat has no null check on the player's connection.
        player.m_213846_(Component.m_237113_(text));
    }

    // --- Sound ---

    public static void sound(ServerLevel level, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, source, volume, pitch);
    }

    public static void sound(ServerLevel level, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Adds 0.5 on each axis so the sound plays from the centre of the block rather than from
        // its corner.
        level.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Uses the player's own level and position, under SoundSource.PLAYERS.
     */
    public static void soundAtPlayer(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        sound(player.m_284548_(), player.m_20182_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    // --- Particles ---

    public static void particles(ServerLevel level, Vec3 pos, ParticleOptions type, int count, double spread, double speed) {
        // The single spread value is used for the x, y and z spread alike.
        level.m_8767_(type, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread, spread, speed);
    }

    // --- Ghost particle pool ---
    //
    // Ghost particle choices, addressed by index; entry 0 is recoloured dust.
    private static final ParticleOptions[] GHOST_PARTICLE_POOL = {
            DustParticleOptions.f_123656_,
            ParticleTypes.f_123744_,
            ParticleTypes.f_123760_,
            ParticleTypes.f_123810_,
            ParticleTypes.f_123748_,
            ParticleTypes.f_123767_,
            ParticleTypes.f_123771_,
            ParticleTypes.f_123808_,
            ParticleTypes.f_123758_,
            ParticleTypes.f_123809_,
            ParticleTypes.f_123796_,
            ParticleTypes.f_123762_,
            ParticleTypes.f_123755_,
            ParticleTypes.f_123745_,
            ParticleTypes.f_123746_,
            ParticleTypes.f_123749_,
            ParticleTypes.f_175827_,
            ParticleTypes.f_123799_,
            ParticleTypes.f_123764_,
            ParticleTypes.f_175821_,
            ParticleTypes.f_235898_
    };

    /**
     * Resolve a ghost particle by index. Index 0 returns a dust particle in
     * the given RGB colour; other indices return the pool entry. Out-of-range
     * indexes are clamped to the nearest valid entry.
     */
    public static ParticleOptions ghostParticleType(int index, int rgb) {
        // With the 21 entries in the table, index 25 becomes 20 and -3 becomes 0.
        index = Math.max(0, Math.min(GHOST_PARTICLE_POOL.length - 1, index));
        ParticleOptions base = GHOST_PARTICLE_POOL[index];
        if (index == 0) {
            // Unpacks 0xRRGGBB into floats from 0 to 1; for example, 0xFF8000 gives r 1.0, g
            // 128/255 ≈ 0.502 and b 0.0. Any bits above the low 24 are ignored.
            float r = ((rgb >> 16) & 0xFF) / 255f;
            float g = ((rgb >> 8) & 0xFF) / 255f;
            float b = (rgb & 0xFF) / 255f;
            // A new dust option with scale 1.0 is built on each call, so the pooled dust entry
            // itself is never returned.
            return new DustParticleOptions(new Vector3f(r, g, b), 1.0f);
        }
        return base;
    }

    /** Number of entries in the ghost particle pool. */
    public static int ghostParticleCount() {
        // 21 with the current table, so valid indices run from 0 to 20.
        return GHOST_PARTICLE_POOL.length;
    }
}
