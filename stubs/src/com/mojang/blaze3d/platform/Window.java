// Stand-in for Minecraft's Window, which can't be fetched here: its size and GUI scale, no window.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    /**
     * Always 2, unlike Minecraft's configurable scale.
     */
    private final double guiScale = 2;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
