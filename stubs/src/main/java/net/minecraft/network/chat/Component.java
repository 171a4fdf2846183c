// Stand-in for Minecraft's chat Component: plain text with a style.
package net.minecraft.network.chat;

public interface Component {
    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** The text with all appended siblings, as the client would show it (style codes kept). */
    String getString();
}
