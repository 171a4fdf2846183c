// Stand-in for Minecraft's Button: a label, bounds and an action run when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button implements Renderable {
    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /** Its place among the buttons of the screen it was added to (-1 before). */
    private int index = -1;

    private Button(Builder b) {
        this.message = b.message;
        this.onPress = b.onPress;
        this.x = b.x;
        this.y = b.y;
        this.width = b.width;
        this.height = b.height;
    }

    /** builder(message, onPress) */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Host: the label. */
    public Component getMessage() {
        return message;
    }

    /** Host: set by the screen when the button is added. */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Host: runs its action, as a click does. */
    public void press() {
        onPress.onPress(this);
    }

    /** render: the label is drawn (printed with the button's number). */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.print("button " + index + ": " + message.getString());
    }

    @Override
    public String toString() {
        return "Button[" + message.getString() + " at " + x + "," + y + " " + width + "x" + height + "]";
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds(x, y, width, height) */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build() */
        public Button m_253136_() {
            return new Button(this);
        }
    }
}
