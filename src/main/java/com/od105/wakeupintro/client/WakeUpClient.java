/*
 * Client-side entry point that registers the config screen, an eyelid GUI layer and game-event
 * listeners, routing each to the wake intro and sleep cinematics. Ticks and frames reach
 * IntroController before SleepController, so the sleep side sees the intro's fresh state. Other
 * listeners consult the controllers' state to hide the HUD and hands, pick the camera angles, zero
 * movement, swallow interaction keys, and block bed chat and container screens. Camera position
 * and the sleep rotation are applied by the Camera mixin, not here.
 */
package com.od105.wakeupintro.client;

import com.od105.wakeupintro.WakeUp;

import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.Input;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = WakeUp.MOD_ID, dist = Dist.CLIENT)
public class WakeUpClient {

    /**
     * This one id names the registered layer and is also the only layer spared by the HUD-hiding
     * listener below.
     */
    private static final ResourceLocation OVERLAY =
            ResourceLocation.fromNamespaceAndPath(WakeUp.MOD_ID, "eyelids");

    public WakeUpClient(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Eyelid overlay, drawn on top of all vanilla GUI. Which controller's lids
        // show is decided at render time: the wake intro owns the screen whenever
        // it is active (see IntroController.isActive).
        modBus.addListener((RegisterGuiLayersEvent e) ->
                e.registerAboveAll(OVERLAY, (g, dt) -> {
                    // Only one set of lids is drawn per frame; while the intro is active the sleep
                    // overlay is skipped even if it is closing or shut.
                    if (IntroController.isActive()) {
                        IntroController.renderOverlay(g);
                    } else {
                        SleepController.renderOverlay(g);
                    }
                }));

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener((ClientTickEvent.Pre e) -> FirstPersonLock.preTick());
        bus.addListener((ClientTickEvent.Post e) -> {
            // The intro ticks first so that, on the tick the player leaves the bed,
            // SleepController.tick reads this tick's IntroController.isActive when deciding
            // whether to start the eye reopen.
            IntroController.tick();
            SleepController.tick();
        });

        // Per-frame animation advance.
        bus.addListener((RenderFrameEvent.Pre e) -> {
            IntroController.frame();
            SleepController.frame();
        });

        // Camera angles during the wake intro.
        bus.addListener(WakeUpClient::onCameraAngles);

        // Hide every GUI layer but the eyelids during either cinematic.
        bus.addListener((RenderGuiLayerEvent.Pre e) -> {
            // Matching on OVERLAY keeps the eyelids visible while every other layer is cancelled
            // during either cinematic.
            if ((IntroController.hideHud() || SleepController.hidesHud()) && !e.getName().equals(OVERLAY)) {
                e.setCanceled(true);
            }
        });
        bus.addListener((RenderHandEvent e) -> {
            if (IntroController.hideHands()) {
                e.setCanceled(true);
            }
        });

        // Zero movement input during the wake intro.
        bus.addListener(WakeUpClient::onMovementInput);

        // Swallow interaction key presses and their swing during the intro.
        bus.addListener((InputEvent.InteractionKeyMappingTriggered e) -> {
            if (!IntroController.isActive()) {
                return;
            }
            // Clearing the swing as well as cancelling keeps the arm from animating on a swallowed
            // click.
            e.setSwingHand(false);
            e.setCanceled(true);
        });

        // Bed chat is blocked only while the eyes close or stay shut; once the eyes start to
        // reopen, hidesHud is false and the screen may open.
        bus.addListener((ScreenEvent.Opening e) -> {
            // No bed chat while the eyes are closing or shut.
            if (SleepController.hidesHud() && e.getScreen() instanceof InBedChatScreen) {
                e.setCanceled(true);
            }
        });
        bus.addListener((ScreenEvent.Opening e) -> {
            // No container screens during the wake intro.
            if (IntroController.isActive() && e.getNewScreen() instanceof AbstractContainerScreen) {
                e.setCanceled(true);
            }
        });
    }

    /**
     * Only the intro's angles are set here; the sleep cinematic's yaw and pitch are applied in the
     * Camera mixin after setup.
     */
    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        // Third-person views are left alone.
        if (e.getCamera().isDetached()) {
            return;
        }
        if (!IntroController.isActive()) {
            return;
        }
        e.setYaw(IntroController.yaw(e.getYaw()));
        e.setPitch(IntroController.pitch(e.getPitch()));
        // Roll is added to the incoming roll rather than replacing it, so any existing roll is
        // kept.
        e.setRoll(e.getRoll() + IntroController.roll());
    }

    /**
     * Both analog impulses and every key flag are cleared, so no walking, jumping or sneaking
     * input survives while the intro is active.
     */
    private static void onMovementInput(MovementInputUpdateEvent e) {
        if (!IntroController.isActive()) {
            return;
        }
        Input in = e.getInput();
        in.leftImpulse = 0f;
        in.forwardImpulse = 0f;
        in.right = false;
        in.left = false;
        in.down = false;
        in.up = false;
        in.jumping = false;
        in.shiftKeyDown = false;
    }
}
