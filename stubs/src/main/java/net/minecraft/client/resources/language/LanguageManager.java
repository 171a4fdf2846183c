// Stand-in for Minecraft's LanguageManager: the client's selected language.
package net.minecraft.client.resources.language;

import net.minecraft.client.Minecraft;

public class LanguageManager {
    private final Minecraft minecraft;
    private String selected = "zh_cn";

    public LanguageManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setSelected(code) */
    public void m_264110_(String code) {
        String before = selected;
        selected = code;
        minecraft.print("language " + before + " -> " + code);
    }

    /** Host: the selected language code. */
    public String getSelected() {
        return selected;
    }
}
