// Stand-in for Minecraft's GuiGraphics, which can't be fetched here: it keeps what it is given to draw, in window pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One fill, gradient or text, in window pixels; a gradient runs from color to color2, top to bottom. */
    public record Drawn(String kind, int x0, int y0, int x1, int y1, int color, int color2, String text) {
    }

    private final Window window;
    private final PoseStack pose = new PoseStack();
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Window window) {
        this.window = window;
    }

    public int guiWidth() {
        return window.getGuiScaledWidth();
    }

    public int guiHeight() {
        return window.getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // Corners are not reordered, unlike Minecraft.
        add("fill", x0, y0, x1, y1, color, color, null);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        add("gradient", x0, y0, x1, y1, colorFrom, colorTo, null);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        // x stays the centre; Minecraft subtracts half the text width.
        add("text", x, y, x, y, color, color, text.getString());
    }

    private void add(String kind, int x0, int y0, int x1, int y1, int color, int color2, String text) {
        double sx = window.getGuiScale() * pose.scaleX();
        double sy = window.getGuiScale() * pose.scaleY();
        drawn.add(new Drawn(kind, (int) Math.round(x0 * sx), (int) Math.round(y0 * sy),
                (int) Math.round(x1 * sx), (int) Math.round(y1 * sy), color, color2, text));
    }
}
