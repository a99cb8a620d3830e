// Stand-in for Minecraft's CommandSourceStack, which can't be fetched here: a permission level and the online players.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final int permissionLevel;
    private final List<ServerPlayer> players;
    /** Each message sent back to the source. */
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(int permissionLevel, List<ServerPlayer> players) {
        this.permissionLevel = permissionLevel;
        this.players = players;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public List<ServerPlayer> getOnlinePlayers() {
        return players;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Ignores allowLogging, which in Minecraft also informs operators.
        messages.add(message.get());
    }
}
