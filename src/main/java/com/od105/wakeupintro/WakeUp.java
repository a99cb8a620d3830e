/*
 * Mod entry point: the constructor registers the common and client config specs, hooks payload
 * registration onto the mod bus and registers ServerEvents' static handlers on the game event bus.
 * Incoming intro payloads on the client are handed to IntroController on the main thread.
 */
package com.od105.wakeupintro;

import com.mojang.logging.LogUtils;
import com.od105.wakeupintro.client.IntroController;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

@Mod(WakeUp.MOD_ID)
public class WakeUp {

    public static final String MOD_ID = "wakeupintro";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WakeUp(final IEventBus modBus, final ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, WakeUpConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, WakeUpConfig.CLIENT_SPEC);

        modBus.addListener(WakeUp::registerPayloads);
        // Passing the class registers its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(ServerEvents.class);
    }

    private static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // optional() lets peers without this mod still connect, which is why ServerEvents.play
        // checks hasChannel before sending.
        event.registrar("1")
                .optional()
                .playToClient(
                        PlayIntroPayload.TYPE,
                        PlayIntroPayload.CODEC,
                        (final PlayIntroPayload payload, final IPayloadContext context) ->
                                context.enqueueWork(() -> IntroController.start(payload))
                );
    }
}
