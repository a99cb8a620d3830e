// Stand-in for Minecraft's EntityArgument, which can't be fetched here: a player name or @a.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    /** Resolves the selector against the players that the source knows. */
    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        var selector = context.getArgument(name, String.class);
        // Only @a or an exact name matches; other selectors such as @p or @s find no one and
        // throw.
        List<ServerPlayer> players = context.getSource().getOnlinePlayers().stream()
                .filter(p -> selector.equals("@a") || p.getGameProfile().getName().equals(selector))
                .toList();
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }
}
