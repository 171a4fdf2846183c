// Stand-in for Minecraft's GuiGraphics: each string drawn is printed as a line of that client.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** drawCenteredString(font, text, x, y, colour) */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        minecraft.print("text: " + text.getString());
    }

    /** Host: prints a line drawn by a widget. */
    public void print(String text) {
        minecraft.print(text);
    }
}
