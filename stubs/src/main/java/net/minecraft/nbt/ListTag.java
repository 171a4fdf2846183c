// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** getCompound: an empty compound when the entry is not one */
    public CompoundTag m_128728_(int index) {
        return get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
