// Stand-in for NeoForge's ScreenEvent, which can't be fetched here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** Before a screen opens; getScreen and getNewScreen are the screen to open. */
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        /**
         * currentScreen is dropped here; NeoForge keeps it for getCurrentScreen.
         */
        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
        }

        public Screen getNewScreen() {
            return getScreen();
        }
    }
}
