// Stand-in for Minecraft's CompoundTag, which can't be fetched here.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> entries = new HashMap<>();

    /** The compound under the key; for a missing key a new one that is not attached to this tag. */
    public CompoundTag getCompound(String key) {
        return entries.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(entries.get(key));
    }

    public void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    public Tag put(String key, Tag tag) {
        entries.put(key, tag);
        // Minecraft returns the previous tag instead.
        return tag;
    }
}
