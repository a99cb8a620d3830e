// Stand-in for Minecraft's level-loading screen, which can't be fetched here.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen extends Screen {
}
