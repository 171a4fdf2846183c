// Stand-in for Minecraft's client (Minecraft): one per player, with its level, options, language and open screen.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    /** The window size a screen is laid out in. */
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    /** The client now handling a packet or a button press; null when none is. */
    private static Minecraft current;

    /** The player this client belongs to. */
    public ServerPlayer player;
    /** level: the client's level, non-null while logged in */
    public ClientLevel f_91073_;
    /** options */
    public final Options f_91066_ = new Options(this);
    public final Font font = new Font();
    private final LanguageManager languageManager = new LanguageManager(this);
    private Screen screen;

    /** The client of a player who has logged in: its level is the player's. */
    public Minecraft(ServerPlayer player) {
        this.player = player;
        this.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
    }

    /** getInstance(): the client currently handling. */
    public static Minecraft m_91087_() {
        return current;
    }

    /** Host: runs the work with this client current, then puts the previous one back. */
    public void runAsCurrent(Runnable work) {
        Minecraft previous = current;
        current = this;
        try {
            work.run();
        } finally {
            current = previous;
        }
    }

    /** Host: the name this client prints under. */
    public String name() {
        return player != null ? player.m_36316_().getName() : "client";
    }

    /** Host: prints a line of this client. */
    public void print(String text) {
        standin.Out.line(name(), text);
    }

    /** getLanguageManager() */
    public LanguageManager m_91102_() {
        return languageManager;
    }

    /**
     * setScreen(screen): null closes the open screen; a screen is opened in its place, initialised at the
     * window size and rendered once.
     */
    public void m_91152_(Screen next) {
        if (next == null) {
            if (screen != null) {
                screen = null;
                print("screen closed");
            }
            return;
        }
        screen = next;
        runAsCurrent(() -> {
            next.init(this, WIDTH, HEIGHT);
            print("screen: " + next.getTitle().getString());
            next.m_88315_(new GuiGraphics(this), 0, 0, 0.0F);
        });
    }

    /** Host: the open screen, or null. */
    public Screen getScreen() {
        return screen;
    }

    /** Host: presses the Nth button (0-based, in the order added) of the open screen, with this client current. */
    public void press(int n) {
        if (screen == null) {
            print("error: no screen open");
            return;
        }
        List<Button> buttons = screen.buttons();
        if (n < 0 || n >= buttons.size()) {
            print("error: no button " + n + " (the screen has " + buttons.size() + ")");
            return;
        }
        Button button = buttons.get(n);
        print("pressed button " + n + ": " + button.getMessage().getString());
        runAsCurrent(button::press);
    }

    /** reloadResourcePacks(): the selected language takes effect. */
    public CompletableFuture<Void> m_91391_() {
        print("resources reloaded (language " + languageManager.getSelected() + ")");
        return CompletableFuture.completedFuture(null);
    }
}
