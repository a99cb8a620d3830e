// Stand-in for Minecraft's Property, which can't be fetched here.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
