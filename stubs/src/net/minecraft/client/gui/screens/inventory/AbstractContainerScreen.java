// Stand-in for Minecraft's AbstractContainerScreen, which can't be fetched here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public abstract class AbstractContainerScreen extends Screen {
}
