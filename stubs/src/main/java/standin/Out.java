// Stand-in host part: where the console prints what reaches each player ("[name] text").
package standin;

import java.io.PrintStream;

public final class Out {
    /** Tests point this at their own stream. */
    public static PrintStream stream = new PrintStream(System.out, true, java.nio.charset.StandardCharsets.UTF_8);

    private Out() {
    }

    public static synchronized void line(String who, String text) {
        for (String l : text.split("\n")) stream.println("[" + who + "] " + l);
    }
}
