// Stand-in for NeoForge's PlayerWakeUpEvent, which can't be fetched here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately) {
        super(player);
        this.wakeImmediately = wakeImmediately;
    }

    /** True when the player leaves the bed before the night is slept through. */
    public boolean wakeImmediately() {
        return wakeImmediately;
    }
}
