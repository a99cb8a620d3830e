// Stand-in for Minecraft's Tag, which can't be fetched here.
package net.minecraft.nbt;

public interface Tag {
}
