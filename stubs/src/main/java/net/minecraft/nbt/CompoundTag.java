// Stand-in for Minecraft's CompoundTag: named entries (tags, numbers, booleans); missing keys read as empty, 0 or false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** put(key, tag) */
    public Tag m_128365_(String key, Tag tag) {
        entries.put(key, tag);
        return tag;
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        entries.put(key, value);
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        entries.put(key, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        entries.put(key, StringTag.m_129297_(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        entries.put(key, value);
    }

    /** getCompound: an empty compound when missing */
    public CompoundTag m_128469_(String key) {
        return entries.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, type): an empty list when missing */
    public ListTag m_128437_(String key, int type) {
        return entries.get(key) instanceof ListTag l ? l : new ListTag();
    }

    /** getInt */
    public int m_128451_(String key) {
        return entries.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** getDouble */
    public double m_128459_(String key) {
        return entries.get(key) instanceof Number n ? n.doubleValue() : 0.0D;
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return entries.get(key) instanceof Boolean b && b;
    }

    public String getString(String key) {
        return entries.get(key) instanceof StringTag s ? s.value() : "";
    }

    public Tag get(String key) {
        return entries.get(key) instanceof Tag t ? t : null;
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return entries.keySet();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
