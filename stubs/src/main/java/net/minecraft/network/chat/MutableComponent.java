// Stand-in for Minecraft's MutableComponent: text, style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(Style) */
    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        this.style = op.apply(style);
        return this;
    }


    @Override
    public String getString() {
        // Style codes are put in front here, unlike Minecraft, whose getString gives the plain
        // text only.
        StringBuilder sb = new StringBuilder(style.prefix()).append(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
