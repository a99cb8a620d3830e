// Stand-in for Minecraft's LevelRenderer, which can't be fetched here: empty, the renderer is not rebuilt.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void needsUpdate() {
    }
}
