// Stand-in for NeoForge's RegisterPayloadHandlersEvent, which can't be fetched here; it also does the host's delivery.
package net.neoforged.neoforge.network.event;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Keeps the registrars it hands out and, unlike NeoForge, delivers payloads itself by encoding and
 * decoding them through the registered codec in memory and then calling the client handler.
 */
public class RegisterPayloadHandlersEvent extends Event {
    public final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        var registrar = new PayloadRegistrar(version);
        registrars.add(registrar);
        return registrar;
    }

    /** Encodes the payload with its registered codec, decodes it and hands it to its client handler. */
    public void deliver(CustomPacketPayload payload, IPayloadContext context) {
        for (var registrar : registrars) {
            if (registrar.toClient.containsKey(payload.type().id())) {
                handle(registrar.toClient.get(payload.type().id()), payload, context);
                return;
            }
        }
        throw new IllegalStateException("Unregistered payload " + payload.type().id());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(
            PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, IPayloadContext context) {
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, (T) payload);
        registration.handler().handle(registration.codec().decode(buf), context);
    }
}
