// Stand-in for Minecraft's Font, which can't be fetched here: empty, no text is rendered.
package net.minecraft.client.gui;

public class Font {
}
