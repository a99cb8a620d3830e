// Stand-in for Minecraft's ServerPlayer, which can't be fetched here.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /**
     * Here the connection exists from construction, unlike Minecraft, where it is set when the
     * player joins.
     */
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
