// Stand-in for Minecraft's GameRenderer, which can't be fetched here: empty, the renderer is not rebuilt.
package net.minecraft.client.renderer;

import net.minecraft.world.entity.Entity;

public class GameRenderer {
    public void checkEntityPostEffect(Entity entity) {
    }
}
