// Stand-in for Minecraft's chat Style: bold, colour, click and hover events.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Boolean bold, ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null);

    /** withBold */
    public Style m_131136_(Boolean b) {
        return new Style(b, color, clickEvent, hoverEvent);
    }

    /** withColor */
    public Style m_131140_(ChatFormatting c) {
        return new Style(bold, c, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent e) {
        return new Style(bold, color, e, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent e) {
        return new Style(bold, color, clickEvent, e);
    }

    /**
     * Not in Minecraft's Style: the colour's code, then the bold code, put before the text.
     */
    String prefix() {
        return (color != null ? color.toString() : "") + (Boolean.TRUE.equals(bold) ? "\u00a7l" : "");
    }
}
