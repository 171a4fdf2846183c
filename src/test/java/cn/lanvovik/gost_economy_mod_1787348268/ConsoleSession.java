package cn.lanvovik.gost_economy_mod_1787348268;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

import standin.Console;
import standin.Out;

/**
 * Test helper: the stand-in console in a clean folder, with its output captured. Each test class runs in its
 * own JVM (see pom.xml), as each game process loads the mod once.
 */
public final class ConsoleSession {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final Console console = new Console();

    /** Cleans config/ and world/, writes the given config TOML (may be empty), then starts the server. */
    public static ConsoleSession start(String configToml) throws IOException {
        for (String dir : new String[] {"config", "world"}) deleteTree(Path.of(dir));
        if (!configToml.isEmpty()) {
            Files.createDirectories(Path.of("config"));
            Files.writeString(Path.of("config", "gost_economy_mod.toml"), configToml, StandardCharsets.UTF_8);
        }
        ConsoleSession s = new ConsoleSession();
        Out.stream = new PrintStream(s.out, true, StandardCharsets.UTF_8);
        s.console.start();
        return s;
    }

    /** Runs console lines and returns what they printed. */
    public String run(String... lines) {
        out.reset();
        for (String l : lines) console.execute(l);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Asserts that the output holds every part. */
    public static void has(String out, String... parts) {
        for (String p : parts) org.junit.jupiter.api.Assertions.assertTrue(out.contains(p), p + " not in:\n" + out);
    }

    public ServerPlayer player(String name) {
        return console.server().m_6846_().getPlayerByName(name);
    }

    public static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
