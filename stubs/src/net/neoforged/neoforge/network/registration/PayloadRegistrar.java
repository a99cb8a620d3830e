// Stand-in for NeoForge's PayloadRegistrar, which can't be fetched here: it keeps what is registered.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public final String version;
    /** Whether clients without these payloads may still connect. */
    public boolean optional;
    public final Map<ResourceLocation, Registration<?>> toClient = new HashMap<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar optional() {
        optional = true;
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second payload with the same id silently replaces the first here, whereas NeoForge
        // rejects registering an id twice.
        toClient.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
