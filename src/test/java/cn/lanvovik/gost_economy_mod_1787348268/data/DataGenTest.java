/*
 * Runs the data generator into a fresh datagen folder and checks that it writes exactly one model
 * file per EXPECTED key. Each file must hold the parent and textures listed for it, and must match
 * the copy kept under src/generated/resources. The expected JSON is rebuilt from EXPECTED and
 * compared with all whitespace removed, while the kept copy must match the fresh output exactly.
 */
package cn.lanvovik.gost_economy_mod_1787348268.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;

import org.junit.jupiter.api.Test;

/** J53: the data run writes the twelve item models, and the jar's copy (src/generated/resources) matches it. */
class DataGenTest {
    static final String MODELS = "assets/gost_economy_mod_1787348268/models/item";

    /** name → parent, layer0[, layer1] (the texture path under minecraft:item/). */
    static final Map<String, String> EXPECTED = new TreeMap<>(Map.ofEntries(
            Map.entry("teleport_pearl", "generated ender_pearl"),
            Map.entry("stinky_steak", "generated rotten_flesh"),
            Map.entry("reaper", "handheld netherite_sword"),
            Map.entry("holy_redemption", "generated totem_of_undying"),
            Map.entry("second_chance", "generated totem_of_undying"),
            Map.entry("ice_ball", "generated snowball"),
            Map.entry("soul_control", "generated clock_00"),
            Map.entry("soul_detector", "generated compass_00"),
            Map.entry("adrenaline", "generated splash_potion potion_overlay"),
            Map.entry("rage_potion", "generated splash_potion potion_overlay"),
            Map.entry("levitation_potion", "generated lingering_potion potion_overlay"),
            Map.entry("dash_spear", "generated trident")));

    @Test
    void dataRunWritesTheTwelveItemModels() throws Exception {
        Path out = Path.of("datagen");
        // Clearing the folder first means only files written by this run are listed.
        ConsoleSession.deleteTree(out);
        standin.Console.main(new String[] {"--data", out.toString()});

        Path dir = out.resolve(MODELS);
        TreeSet<String> files = new TreeSet<>();
        try (Stream<Path> list = Files.list(dir)) {
            list.forEach(p -> files.add(p.getFileName().toString()));
        }
        TreeSet<String> expectedFiles = new TreeSet<>();
        EXPECTED.keySet().forEach(n -> expectedFiles.add(n + ".json"));
        assertEquals(expectedFiles, files);

        // The basedir property points at the project root. Without it, the path falls back to two
        // directories up.
        Path shipped = Path.of(System.getProperty("basedir", "../.."), "src/generated/resources", MODELS);
        for (Map.Entry<String, String> e : EXPECTED.entrySet()) {
            String json = Files.readString(dir.resolve(e.getKey() + ".json"));
            // For example, "generated splash_potion potion_overlay" splits into the parent, layer0
            // and layer1. A two-word value adds no layer1.
            String[] w = e.getValue().split(" ");
            StringBuilder want = new StringBuilder("{\"parent\":\"minecraft:item/" + w[0]
                    + "\",\"textures\":{\"layer0\":\"minecraft:item/" + w[1] + "\"");
            if (w.length > 2) want.append(",\"layer1\":\"minecraft:item/").append(w[2]).append('"');
            // Stripping all whitespace lets the generator's formatting differ from the one-line
            // expected string.
            assertEquals(want + "}}", json.replaceAll("\\s", ""), e.getKey());
            // Any difference from the fresh output fails with "stale" and the model's name.
            assertEquals(json, Files.readString(shipped.resolve(e.getKey() + ".json")), "stale " + e.getKey());
        }
    }
}
