// Stand-in for Minecraft's KeyMapping, which can't be fetched here.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String keyName;
    private boolean down;
    private int clickCount;

    public KeyMapping(String keyName) {
        this.keyName = keyName;
    }

    public boolean isDown() {
        return down;
    }

    /** The host's key handling: a press counts one click and holds the key down until released. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName);
    }
}
