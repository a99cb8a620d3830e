// Stand-in for Minecraft's InBedChatScreen, which can't be fetched here.
package net.minecraft.client.gui.screens;

public class InBedChatScreen extends Screen {
}
