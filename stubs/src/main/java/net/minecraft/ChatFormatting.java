// Stand-in for Minecraft's ChatFormatting: the colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    WHITE('f'), RED('c'), GREEN('a');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
