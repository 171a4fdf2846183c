// Stand-in for Minecraft's NBT Tag: a value that can sit in a compound or a list.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
