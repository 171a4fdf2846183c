// Stand-in for Minecraft's Font: a client's font, handed to the draw calls (nothing is rendered).
package net.minecraft.client.gui;

public class Font {
}
