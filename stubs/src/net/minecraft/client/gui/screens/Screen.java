// Stand-in for Minecraft's Screen, which can't be fetched here.
package net.minecraft.client.gui.screens;

public class Screen {
}
