// Stand-in for Minecraft's Screen: a title and the widgets its init adds, rendered as printed lines.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable {
    private final Component title;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Host: the title. */
    public Component getTitle() {
        return title;
    }

    /** Host: opens the screen on a client: sets its client, size and font, clears its widgets, then init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.f_96547_ = minecraft.font;
        renderables.clear();
        buttons.clear();
        m_7856_();
    }

    /** init(): adds the widgets. */
    protected void m_7856_() {
    }

    /** render(graphics, mouseX, mouseY, partialTick): the widgets, in the order added. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** addRenderableWidget(widget) */
    protected <T extends Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        if (widget instanceof Button button) {
            button.setIndex(buttons.size());
            buttons.add(button);
        }
        return widget;
    }

    /** renderBackground(graphics): nothing is drawn in the stand-in. */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** Host: the buttons, in the order added. */
    public List<Button> buttons() {
        return buttons;
    }
}
