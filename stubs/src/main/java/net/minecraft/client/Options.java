// Stand-in for Minecraft's client Options: the language code, saved with a printed line.
package net.minecraft.client;

public class Options {
    private final Minecraft minecraft;
    /** languageCode */
    public String f_92075_ = "zh_cn";

    public Options(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** save() */
    public void m_92169_() {
        minecraft.print("options saved (lang=" + f_92075_ + ")");
    }
}
