package com.od105.wakeupintro.client;

import com.od105.wakeupintro.WakeUpConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The cinematic that plays when the player lies down to sleep: the eyes close,
 * and the camera glides from the last awake head position onto the pillow while
 * the view tilts up. Once the close finishes the lids stay shut until the player
 * leaves the bed. If the bed is left without the wake intro taking over, the
 * eyes reopen and the camera eases back to the player's own view.
 *
 * <p>The eyelids are drawn with {@link IntroController}'s lids. Only one of the
 * two controllers draws at a time, and the intro wins - see the renderers.
 *
 * <p>The close does not advance while the game is paused.
 */
public final class SleepController {

    /** Eyes-open curve over the duration, as fraction of height. */
    private static final Curve EYES = Curve.smooth(new float[][]{
            {0.00f, 1.00f},
            {0.35f, 1.00f},
            {0.50f, 0.62f},
            {0.58f, 0.74f},
            {0.72f, 0.34f},
            {0.79f, 0.44f},
            {0.94f, 0.00f},
            {1.00f, 0.00f}});

    /** Duration of the eyes reopening after leaving the bed without the wake intro. */
    private static final long REOPEN_NANOS = 600_000_000L;

    /** Pitch the view tilts up to while falling asleep. */
    private static final float LOOK_UP_PITCH = -80f;

    /** Share of the eye-close over which the view tilts up to {@link #LOOK_UP_PITCH}. */
    private static final float LOOK_UP_SHARE = 0.35f;

    /**
     * The camera glide's share of the animation: the camera settles onto the pillow
     * and holds there while the eyes finish closing.
     */
    private static final float GLIDE_SHARE = 0.25f;

    /**
     * Previous tick's sleeping state; the start and end of a sleep are detected as edges against
     * it.
     */
    private static boolean wasSleeping;
    /** Eye-closing in progress. */
    private static boolean closing;
    /** Fully shut - held until the player leaves the bed. */
    private static boolean eyesShut;
    /**
     * Paused-aware time spent closing, compared against durationNanos to finish the close.
     */
    private static long elapsedNanos;
    private static long durationNanos;
    /**
     * Taken when the close starts and on every frame, paused or not, so time spent paused never
     * counts.
     */
    private static long lastFrameNanos;
    /** Eyes-opening in progress; the camera eases back with them. -1 = idle. */
    private static long reopenStartNanos = -1L;

    /** Last awake head position - the falling-asleep glide starts here. */
    private static Vec3 lastEye;
    /**
     * Refreshed only while awake, so the values stay at the last awake pose after lying down.
     */
    private static float lastYaw, lastPitch;
    /** Where this sleep's camera glide started. */
    private static Vec3 startEye;
    private static float startYaw, startPitch;
    private static float shownYaw;
    /**
     * Starts at the look-up pitch so a reopen with no earlier close frame eases down from looking
     * up.
     */
    private static float shownPitch = LOOK_UP_PITCH;

    /**
     * Runs once per client tick. With no player, all state clears, so leaving a world never keeps
     * the lids or the camera.
     */
    static void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            eyesShut = false;
            closing = false;
            wasSleeping = false;
            reopenStartNanos = -1L;
            return;
        }
        final boolean sleeping = player.isSleeping();
        // Fires only on the first sleeping tick and only with the animation enabled; otherwise
        // nothing closes.
        if (sleeping && !wasSleeping && WakeUpConfig.SLEEP_ANIMATION.get()) {
            // Seconds to nanoseconds, e.g. 3.5 s gives 3_500_000_000. Zero makes progress() return
            // 1 at once.
            durationNanos = (long) (WakeUpConfig.SLEEP_SECONDS.get() * 1e9);
            elapsedNanos = 0L;
            lastFrameNanos = System.nanoTime();
            closing = true;
            eyesShut = false;
            reopenStartNanos = -1L;
            // Copied before this tick refreshes lastEye. It may be null if the player was never
            // seen awake, and then the camera is not moved.
            startEye = lastEye;
            startYaw = lastYaw;
            startPitch = lastPitch;
        }
        if (!sleeping && wasSleeping) {
            // A reopen is only needed if the lids were closing or closed, so a sleep with the
            // animation off does not flash open.
            boolean wereClosed = closing || eyesShut;
            eyesShut = false;
            closing = false;
            // Left the bed without the wake intro: reopen the eyes.
            if (wereClosed && !IntroController.isActive()) {
                reopenStartNanos = System.nanoTime();
            }
        }
        // Runs after the wake-edge check, so the first awake tick records the new standing pose.
        if (!sleeping) {
            lastEye = player.getEyePosition();
            lastYaw = player.getYRot();
            lastPitch = player.getXRot();
        }
        wasSleeping = sleeping;
    }

    /**
     * Per-frame advance of the eye-close: wall-clock time, frozen while the game
     * is paused and capped per frame so a stall does not jump progress. Once
     * fully shut the eyes hold.
     */
    static void frame() {
        // Does nothing unless closing, so a held eyesShut never advances further.
        if (!closing) {
            return;
        }
        long now = System.nanoTime();
        long delta = now - lastFrameNanos;
        // Updated before the pause check, so the first frame after a pause has a small delta
        // instead of the whole pause.
        lastFrameNanos = now;
        if (Minecraft.getInstance().isPaused()) {
            return;
        }
        // At most 200 ms per frame; a 2 s stall still adds only 0.2 s of progress.
        elapsedNanos += Math.min(delta, 200_000_000L);
        if (elapsedNanos >= durationNanos) {
            closing = false;
            eyesShut = true;
        }
    }

    /** Sleep cinematic or reopen playing. */
    static boolean isBusy() {
        // Includes the reopen, unlike hidesHud, so callers can tell the lids are still moving.
        return closing || eyesShut || reopenStartNanos >= 0L;
    }

    /** Eyes closing or shut on the bed - hide world UI. */
    static boolean hidesHud() {
        return closing || eyesShut;
    }

    /** 0..1 reopen progress; idles at 1 so the camera tracks the player directly. */
    private static float reopenProgress() {
        if (reopenStartNanos < 0L) {
            return 1f;
        }
        // For example, 300 ms after the start this gives 0.5. On reaching 1 the reopen goes idle,
        // so the angles track the player again.
        float t = (float) (System.nanoTime() - reopenStartNanos) / REOPEN_NANOS;
        if (t >= 1f) {
            reopenStartNanos = -1L;
        }
        return Mth.clamp(t, 0f, 1f);
    }

    /** The camera is ours this frame (closing, shut, or reopening), wake intro excepted. */
    public static boolean overridesCamera() {
        // The wake intro takes priority, so the two cinematics never move the camera at once.
        return (hidesHud() || reopenStartNanos >= 0L) && !IntroController.isActive();
    }

    private static float progress() {
        if (eyesShut) {
            return 1f;
        }
        // Division is done in double; a zero duration counts as done and avoids a divide by zero.
        return durationNanos == 0L ? 1f
                : Mth.clamp((float) ((double) elapsedNanos / durationNanos), 0f, 1f);
    }

    private static float glide() {
        // The glide takes the first quarter of progress, e.g. progress 0.125 gives
        // smoothstep(0.5). After that it holds at 1.
        return Curve.smoothstep(Mth.clamp(progress() / GLIDE_SHARE, 0f, 1f));
    }

    /**
     * While the eyes close, the camera position gliding from the last awake head
     * position to the pillow, or null to leave vanilla's position alone (glide
     * finished, reopening, or no start position).
     */
    public static Vec3 cameraPosition(Vec3 vanillaPillow) {
        if (hidesHud() && startEye != null) {
            float g = glide();
            // A finished glide returns null, so vanilla's pillow position is used directly.
            return g >= 1f ? null : startEye.lerp(vanillaPillow, g);
        }
        return null;
    }

    public static float yaw(float vanillaYaw) {
        // shownYaw/shownPitch keep the last angle drawn while closed, so the reopen starts from
        // where the view was.
        if (!hidesHud()) { // reopening: ease from the last shown angle back to the player's own
            return Mth.rotLerp(Curve.smoothstep(reopenProgress()), shownYaw, vanillaYaw);
        }
        shownYaw = Mth.rotLerp(glide(), startYaw, vanillaYaw);
        return shownYaw;
    }

    public static float pitch(float vanillaPitch) {
        if (!hidesHud()) {
            return Mth.lerp(Curve.smoothstep(reopenProgress()), shownPitch, vanillaPitch);
        }
        float base = Mth.lerp(glide(), startPitch, vanillaPitch);
        // Tilt the view up over the first part of the eye-close.
        shownPitch = Mth.lerp(Curve.smoothstep(Mth.clamp(progress() / LOOK_UP_SHARE, 0f, 1f)), base, LOOK_UP_PITCH);
        return shownPitch;
    }

    /** Draw the closing, shut or reopening lids. */
    static void renderOverlay(GuiGraphics g) {
        final float open;
        if (closing) {
            open = EYES.at(progress());
        } else if (eyesShut) {
            open = 0f;
        } else if (reopenStartNanos >= 0L) {
            // Through reopenProgress, which clamps and ends the reopen, also for a detached camera.
            open = Curve.smoothstep(reopenProgress());
            if (open >= 1f) {
                return;
            }
        } else {
            return;
        }
        if (open < 1f) {
            IntroController.drawLids(g, open);
        }
    }

    /**
     * Holds only static state; never instantiated.
     */
    private SleepController() {
    }
}
