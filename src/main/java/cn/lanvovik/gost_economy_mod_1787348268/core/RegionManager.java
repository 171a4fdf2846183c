/*
 * Keeps named cuboid regions in memory, saves them to two YAML files under config, and uses them
 * to choose and teleport players into an active region. Players set two corners in a Selection
 * kept per UUID, and saveRegion turns that Selection into a Region after checking the name, the
 * cap, the corners and overlaps. Enable and disable decide which names form the pool.
 * randomSelectActiveRegion and pickActiveRegionForMatch draw from that pool, prefer the one-shot
 * manualSelection, record usage and set the shared activeRegion. Changes to regions, the enabled
 * list or usage counters rewrite both files through save(), and load() replaces the in-memory
 * state from disk.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class RegionManager {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Only saveRegion checks this cap; load accepts however many entries the file holds.
     */
    public static final int MAX_REGIONS = 50;

    /**
     * Keyed by region name; insertion order is kept, so save writes regions in the order they were
     * added or loaded.
     */
    private static final Map<String, Region> regions = new LinkedHashMap<>();
    /**
     * May hold names that have no entry in regions after load, so every reader null-checks the
     * lookup.
     */
    private static final List<String> enabledRegions = new ArrayList<>();

    // player -> current selection
    private static final Map<UUID, Selection> selections = new HashMap<>();

    // cycle state
    private static String activeRegion = null;
    /**
     * One-shot preference: a successful pick clears it, even when a random region was chosen
     * instead.
     */
    private static String manualSelection = null;

    /**
     * A corner stays null until it is set; saveRegion rejects an incomplete selection with -3.
     */
    public static class Selection {
        public BlockPos pos1;
        public BlockPos pos2;
    }

    /**
     * Corners may be given in any order; the min/max accessors take the smaller and larger of the
     * two corner values per axis, and bounds are inclusive.
     */
    public static class Region {
        public String name;
        public BlockPos pos1;
        public BlockPos pos2;
        /**
         * Dimension id string, compared with the level key in isInsideEnabledRegion and resolved
         * back in safeTeleport.
         */
        public String world;
        public long createdTime;
        public long lastUsedTime;
        public int useCount;

        public Region(String name, BlockPos pos1, BlockPos pos2, String world) {
            this.name = name;
            this.pos1 = pos1;
            this.pos2 = pos2;
            this.world = world;
            this.createdTime = System.currentTimeMillis();
        }

        public int minX() { return Math.min(pos1.m_123341_(), pos2.m_123341_()); }
        public int minY() { return Math.min(pos1.m_123342_(), pos2.m_123342_()); }
        public int minZ() { return Math.min(pos1.m_123343_(), pos2.m_123343_()); }
        public int maxX() { return Math.max(pos1.m_123341_(), pos2.m_123341_()); }
        public int maxY() { return Math.max(pos1.m_123342_(), pos2.m_123342_()); }
        public int maxZ() { return Math.max(pos1.m_123343_(), pos2.m_123343_()); }

        public boolean contains(BlockPos p) {
            return p.m_123341_() >= minX() && p.m_123341_() <= maxX()
                    && p.m_123342_() >= minY() && p.m_123342_() <= maxY()
                    && p.m_123343_() >= minZ() && p.m_123343_() <= maxZ();
        }

        /**
         * Comparisons are inclusive, so regions that only touch count as overlapping: x ranges
         * 0..10 and 10..20 pass 0<=20 and 10>=10.
         */
        public boolean overlaps(Region other) {
            return minX() <= other.maxX() && maxX() >= other.minX()
                    && minY() <= other.maxY() && maxY() >= other.minY()
                    && minZ() <= other.maxZ() && maxZ() >= other.minZ();
        }
    }

    private RegionManager() {}

    public static void load() {
        // Also resets activeRegion, but leaves selections and manualSelection as they are.
        regions.clear();
        enabledRegions.clear();
        activeRegion = null;
        Path regFile = Path.of("config", "gost_regions.yml");
        Path enFile = Path.of("config", "gost_enabled_regions.yml");
        try {
            if (Files.exists(regFile)) {
                Map<String, Object> root = MiniYaml.asMap(MiniYaml.parse(Files.readString(regFile, StandardCharsets.UTF_8)));
                Map<String, Object> regMap = MiniYaml.asMap(root.get("regions"));
                for (var e : regMap.entrySet()) {
                    Map<String, Object> r = MiniYaml.asMap(e.getValue());
                    BlockPos p1 = parsePos(MiniYaml.asList(r.get("pos1")));
                    BlockPos p2 = parsePos(MiniYaml.asList(r.get("pos2")));
                    // An entry whose positions fail parsePos is skipped silently.
                    if (p1 == null || p2 == null) continue;
                    Region region = new Region(
                            e.getKey(), p1, p2,
                            MiniYaml.getString(r, "world", "minecraft:overworld")
                    );
                    // created_time falls back to the constructor's current time; the usage fields
                    // fall back to zero.
                    region.createdTime = MiniYaml.getLong(r, "created_time", region.createdTime);
                    region.lastUsedTime = MiniYaml.getLong(r, "last_used_time", 0L);
                    region.useCount = MiniYaml.getInt(r, "use_count", 0);
                    regions.put(region.name, region);
                }
            }
            if (Files.exists(enFile)) {
                Map<String, Object> root = MiniYaml.asMap(MiniYaml.parse(Files.readString(enFile, StandardCharsets.UTF_8)));
                for (Object o : MiniYaml.asList(root.get("enabled_regions"))) {
                    // String.valueOf accepts any scalar; names are neither checked against regions
                    // nor deduplicated here.
                    enabledRegions.add(String.valueOf(o));
                }
            }
        } catch (IOException e) {
            // After a read failure, whatever was loaded before the error stays in memory.
            LOGGER.error("Failed to load gost regions", e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(Path.of("config"));
            Map<String, Object> root = new LinkedHashMap<>();
            Map<String, Object> regMap = new LinkedHashMap<>();
            for (Region r : regions.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                // Each position is written as a three-element list, the shape parsePos requires
                // when it is read back.
                m.put("pos1", List.of(r.pos1.m_123341_(), r.pos1.m_123342_(), r.pos1.m_123343_()));
                m.put("pos2", List.of(r.pos2.m_123341_(), r.pos2.m_123342_(), r.pos2.m_123343_()));
                m.put("world", r.world);
                m.put("created_time", r.createdTime);
                m.put("last_used_time", r.lastUsedTime);
                m.put("use_count", r.useCount);
                regMap.put(r.name, m);
            }
            root.put("regions", regMap);
            Files.writeString(Path.of("config", "gost_regions.yml"), MiniYaml.dump(root), StandardCharsets.UTF_8);

            Map<String, Object> enRoot = new LinkedHashMap<>();
            enRoot.put("enabled_regions", new ArrayList<>(enabledRegions));
            Files.writeString(Path.of("config", "gost_enabled_regions.yml"), MiniYaml.dump(enRoot), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed to save gost regions", e);
        }
    }

    /**
     * Returns null for a list that is not exactly three long or has a non-Number element (the
     * ClassCastException is caught), and load then skips the region.
     */
    private static BlockPos parsePos(List<Object> l) {
        if (l.size() != 3) return null;
        try {
            return new BlockPos(
                    ((Number) l.get(0)).intValue(),
                    ((Number) l.get(1)).intValue(),
                    ((Number) l.get(2)).intValue());
        } catch (Exception e) { return null; }
    }

    // === Selection API ===
    public static Selection getSelection(ServerPlayer player) {
        // Creates an empty selection the first time for each UUID; setPos1 and setPos2 then mutate
        // that same object.
        return selections.computeIfAbsent(player.m_20148_(), u -> new Selection());
    }

    public static void setPos1(ServerPlayer player, BlockPos pos) {
        getSelection(player).pos1 = pos;
    }

    public static void setPos2(ServerPlayer player, BlockPos pos) {
        getSelection(player).pos2 = pos;
    }

    /**
     * Returns 1 on success or a negative code, checked in this order: -1 name taken, -2
     * MAX_REGIONS reached, -3 selection incomplete, -4 overlaps a region. The new region takes its
     * world from the player's current level key.
     */
    public static int saveRegion(String name, ServerPlayer player) {
        if (regions.containsKey(name)) return -1;
        if (regions.size() >= MAX_REGIONS) return -2;
        Selection sel = getSelection(player);
        if (sel.pos1 == null || sel.pos2 == null) return -3;
        Region region = new Region(name, sel.pos1, sel.pos2,
                player.m_9236_().m_46472_().m_135782_().toString());
        List<String> overlap = checkOverlapAll(region); // all regions, even disabled
        if (!overlap.isEmpty()) return -4;
        regions.put(name, region);
        save();
        return 1;
    }

    /**
     * Looks only at enabled names that resolve to a region; the identity check keeps a stored
     * region from matching itself.
     */
    public static List<String> checkOverlap(Region region) {
        List<String> overlaps = new ArrayList<>();
        for (String en : enabledRegions) {
            Region other = regions.get(en);
            if (other != null && other != region && other.overlaps(region)) overlaps.add(en);
        }
        return overlaps;
    }

    public static List<String> checkOverlapAll(Region region) {
        List<String> overlaps = new ArrayList<>();
        for (Region other : regions.values()) {
            if (other != region && other.overlaps(region)) overlaps.add(other.name);
        }
        return overlaps;
    }

    public static boolean enableRegion(String name) {
        if (!regions.containsKey(name)) return false;
        // Enabling an already enabled name returns true without saving again.
        if (!enabledRegions.contains(name)) {
            enabledRegions.add(name);
            save();
        }
        return true;
    }

    public static boolean disableRegion(String name) {
        boolean removed = enabledRegions.remove(name);
        if (removed) save();
        return removed;
    }

    public static boolean deleteRegion(String name) {
        boolean removed = regions.remove(name) != null;
        // The name leaves the enabled list even if it had no region, but the files are rewritten
        // only when a region was removed.
        enabledRegions.remove(name);
        if (removed) save();
        return removed;
    }

    /**
     * Returns the live map, so caller changes alter state without saving; enabledRegionNames, by
     * contrast, returns a copy.
     */
    public static Map<String, Region> allRegions() { return regions; }
    public static List<String> enabledRegionNames() { return new ArrayList<>(enabledRegions); }
    public static Region get(String name) { return regions.get(name); }

    public static boolean isInsideEnabledRegion(BlockPos pos, ServerLevel level) {
        for (String en : enabledRegions) {
            Region r = regions.get(en);
            // The region's world string must equal the level's key string, so a region only
            // matches positions in its own dimension.
            if (r != null && r.world.equals(level.m_46472_().m_135782_().toString()) && r.contains(pos))
                return true;
        }
        return false;
    }

    // === Cycle ===
    public static String activeRegion() { return activeRegion; }
    public static void setManualSelection(String name) { manualSelection = name; }
    public static String manualSelection() { return manualSelection; }

    /** Makes the manual selection active if it is a valid enabled region, otherwise a random enabled one. */
    public static boolean randomSelectActiveRegion() {
        if (enabledRegions.isEmpty()) return false;
        String picked = manualSelection;
        // A stale manual choice (unknown or disabled) falls back to a uniformly random enabled
        // name.
        if (picked == null || !regions.containsKey(picked) || !enabledRegions.contains(picked)) {
            picked = enabledRegions.get(ThreadLocalRandom.current().nextInt(enabledRegions.size()));
        }
        // Null when an enabled name has no region; the method then returns false and leaves
        // activeRegion and manualSelection unchanged.
        Region r = regions.get(picked);
        if (r != null) {
            r.lastUsedTime = System.currentTimeMillis();
            r.useCount++;
            save();
            activeRegion = picked;
            manualSelection = null;
            return true;
        }
        return false;
    }

    public static Region activeRegionObject() { return activeRegion == null ? null : regions.get(activeRegion); }

    /** Picks an enabled region not in {@code exclude}, preferring the manual selection, and marks it active. */
    public static Region pickActiveRegionForMatch(List<Region> exclude) {
        // exclude must be non-null; its null entries are ignored and matching is by name. Example:
        // enabled [a, b, c] with b excluded gives pool [a, c].
        if (enabledRegions.isEmpty()) return null;
        List<String> pool = new ArrayList<>();
        for (String en : enabledRegions) {
            Region r = regions.get(en);
            if (r == null) continue;
            boolean inUse = false;
            for (Region ex : exclude) {
                if (ex != null && ex.name.equals(en)) { inUse = true; break; }
            }
            if (!inUse) pool.add(en);
        }
        String picked = null;
        // The manual choice wins only if it is still in the pool; an excluded manual choice loses
        // to a random pick and is cleared anyway.
        if (manualSelection != null && regions.containsKey(manualSelection)
                && enabledRegions.contains(manualSelection) && pool.contains(manualSelection)) {
            picked = manualSelection;
        }
        if (picked == null && !pool.isEmpty()) {
            picked = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        }
        // An empty pool returns null and leaves activeRegion and manualSelection unchanged.
        if (picked == null) return null;
        Region r = regions.get(picked);
        r.lastUsedTime = System.currentTimeMillis();
        r.useCount++;
        save();
        activeRegion = picked;
        manualSelection = null;
        return r;
    }

    // === Safe teleport ===

    /** Tries up to 50 random safe spots in the region, then falls back to its centre. */
    public static boolean safeTeleport(ServerPlayer player, Region region) {
        if (region == null) return false;
        // Returns false when the server has no level for the region's stored dimension.
        ServerLevel level = player.f_8924_.m_129880_(resolveDim(region.world));
        if (level == null) return false;

        for (int attempt = 0; attempt < 50; attempt++) {
            // nextInt's upper bound is exclusive, so the +1 makes maxX and maxZ reachable.
            int x = ThreadLocalRandom.current().nextInt(region.minX(), region.maxX() + 1);
            int z = ThreadLocalRandom.current().nextInt(region.minZ(), region.maxZ() + 1);
            // find the highest valid y, starting from the top.
            int y = highestNonSolidY(level, x, z, region.minY(), region.maxY());
            BlockPos target = new BlockPos(x, y, z);
            if (isSafeSpot(level, target)) {
                // Lands on the block centre in x and z and passes the player's own m_146908_ and
                // m_146909_ values.
                player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
                return true;
            }
        }
        // teleport to the center as the last resort
        int cx = (region.minX() + region.maxX()) / 2;
        int cz = (region.minZ() + region.maxZ()) / 2;
        int cy = highestNonSolidY(level, cx, cz, region.minY(), region.maxY());
        player.m_8999_(level, cx + 0.5, cy, cz + 0.5, player.m_146908_(), player.m_146909_());
        return true;
    }

    /** The y just above the highest solid block between minY and maxY, or minY if there is none. */
    private static int highestNonSolidY(ServerLevel level, int x, int z, int minY, int maxY) {
        // Scans down from maxY and stops at the first block for which both m_60795_ and m_247087_
        // are false. Example: minY 60, maxY 70, first such block at 64 gives 65; at 70 it gives
        // 71, one above the region.
        for (int y = maxY; y >= minY; y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(p);
            if (!state.m_60795_() && !state.m_247087_()) {
                return Math.min(y + 1, maxY + 1);
            }
        }
        // With no such block in the column, the result is the region floor itself.
        return minY;
    }

    private static boolean isSafeSpot(ServerLevel level, BlockPos pos) {
        // The spot, the block below and the block above must all avoid the four blocks in
        // isDangerous; the block below must fail m_60795_, and the block above must pass m_60795_
        // or m_247087_.
        if (isDangerous(level.m_8055_(pos))) return false;
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60795_() || isDangerous(below)) return false;
        BlockState above = level.m_8055_(pos.m_7494_());
        if (isDangerous(above)) return false;
        return above.m_60795_() || above.m_247087_();
    }

    /**
     * True when the state is any one of the four listed Blocks constants.
     */
    private static boolean isDangerous(BlockState state) {
        return state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_49990_)
                || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50083_);
    }

    private static ResourceKey<Level> resolveDim(String world) {
        // Builds the dimension key from the stored world string, as written by saveRegion or read
        // from the file.
        return ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(world));
    }
}
