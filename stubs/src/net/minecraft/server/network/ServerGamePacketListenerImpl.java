// Stand-in for Minecraft's ServerGamePacketListenerImpl, which can't be fetched here: no networking, it keeps what it is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class ServerGamePacketListenerImpl {
    /** The payload channels that the player's client registered. */
    public final Set<ResourceLocation> channels = new HashSet<>();
    /** The payloads sent to the player, for the host to deliver. */
    public final List<CustomPacketPayload> sent = new ArrayList<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type.id());
    }

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }
}
