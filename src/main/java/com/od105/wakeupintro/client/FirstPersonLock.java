package com.od105.wakeupintro.client;

import com.od105.wakeupintro.WakeUp;
import com.od105.wakeupintro.WakeUpConfig;

import java.lang.reflect.Method;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/**
 * While an intro or wake-up animation plays, optionally forces first person and hands the
 * old camera back when it ends. Perspective toggle presses are absorbed while animating.
 */
final class FirstPersonLock {
    /**
     * Camera type to restore when the lock ends; non-null exactly while this class has forced
     * first person.
     */
    private static CameraType saved;
    private static boolean savedShoulderSurfing;

    /** Whether the camera should stay locked right now: either the intro plays or the wake-up. */
    private static boolean animating() {
        return IntroController.isActive() || SleepController.isBusy();
    }

    static void preTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            // Without a player the saved state is dropped rather than restored, so a new world
            // starts with no pending restore.
            saved = null;
            return;
        }
        if (animating()) {
            // Absorb F5 presses that happened since the last tick.
            while (mc.options.keyTogglePerspective.consumeClick()) {
            }
            // Only the first tick of an animation saves the camera; later ticks see saved set and
            // leave it alone, so the original is never overwritten with first person.
            if (saved == null && !mc.options.getCameraType().isFirstPerson()
                    && WakeUpConfig.FORCE_FIRST_PERSON.get()) {
                saved = mc.options.getCameraType();
                // Recorded before switching, since after the switch the other mod no longer
                // reports its perspective as active.
                savedShoulderSurfing = ShoulderSurfingCompat.isShoulderSurfing();
                set(mc, CameraType.FIRST_PERSON);
            }
        } else if (saved != null) {
            // Restore only if the lock still holds, and never override a player who has
            // since changed the camera themselves.
            if (mc.options.getCameraType().isFirstPerson()) {
                // Hand the camera back to the mod that owned it before the lock.
                if (!savedShoulderSurfing || !ShoulderSurfingCompat.backToShoulderSurfing()) {
                    set(mc, saved);
                }
            }
            // Cleared even when nothing was restored, so the lock never reapplies a stale camera
            // on a later animation.
            saved = null;
        }
    }

    /** Camera swap that keeps the entity post-effect and renderer state in sync. */
    private static void set(Minecraft mc, CameraType type) {
        CameraType before = mc.options.getCameraType();
        mc.options.setCameraType(type);
        // The entity post effect is only rechecked when first-person state flips; for first person
        // it is applied from the camera entity, otherwise cleared.
        if (before.isFirstPerson() != type.isFirstPerson()) {
            mc.gameRenderer.checkEntityPostEffect(type.isFirstPerson() ? mc.getCameraEntity() : null);
        }
        mc.levelRenderer.needsUpdate();
    }

    /**
     * Optional Shoulder Surfing support: detects whether its perspective was active and switches
     * back to it through its API. All lookups are reflective and resolved on first use, since the
     * mod may be absent or an incompatible version at runtime.
     */
    private static final class ShoulderSurfingCompat {
        private static boolean resolved;
        private static Object instance;
        private static Method isShoulderSurfing;
        private static Method changePerspective;
        private static Object shoulderSurfingPerspective;

        private static boolean available() {
            if (!resolved) {
                // Marked resolved before the lookup, so a failed or absent lookup is tried only
                // once and later calls return the cached result.
                resolved = true;
                if (!ModList.get().isLoaded("shouldersurfing")) {
                    return false;
                }
                try {
                    Class<?> api = Class.forName("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing");
                    Class<?> perspective = Class.forName("com.github.exopandora.shouldersurfing.api.client.Perspective");
                    instance = api.getMethod("getInstance").invoke(null);
                    isShoulderSurfing = api.getMethod("isShoulderSurfing");
                    changePerspective = api.getMethod("changePerspective", perspective);
                    shoulderSurfingPerspective = perspective.getField("SHOULDER_SURFING").get(null);
                } catch (ReflectiveOperationException | LinkageError e) {
                    WakeUp.LOGGER.warn("Shoulder Surfing found but its API could not be used: {}", e.toString());
                    // A partial failure leaves instance null, which makes every later call report
                    // the API unavailable even if some methods were found.
                    instance = null;
                }
            }
            return instance != null;
        }

        static boolean isShoulderSurfing() {
            if (!available()) {
                return false;
            }
            try {
                // Any invocation failure is read as not shoulder surfing, so the plain saved
                // camera is restored instead.
                return (boolean) isShoulderSurfing.invoke(instance);
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }

        static boolean backToShoulderSurfing() {
            if (!available()) {
                return false;
            }
            try {
                changePerspective.invoke(instance, shoulderSurfingPerspective);
                // True only when the call completed; on false the caller falls back to setting the
                // saved vanilla camera type.
                return true;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }
    }

    private FirstPersonLock() {
    }
}
