package com.od105.wakeupintro.client;

import com.mojang.blaze3d.platform.Window;
import com.od105.wakeupintro.PlayIntroPayload;
import com.od105.wakeupintro.WakeUpConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.Music;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Client state for one intro: timeline, curves and presentation hooks. These methods transform
 * the camera values the renderer already computed and draw the overlay.
 */
public final class IntroController {
    /** All curves are sampled with normalized progress u in [0, 1]. */
    private record Profile(
            Curve eyes,
            Curve dark,
            Curve light,
            Curve pitch,
            Curve yaw,
            Curve roll,
            Curve height,
            float yawScale,
            boolean music
    ) {
    }

    /** A flat zero curve. */
    private static final Curve NONE = Curve.smooth(new float[][] {
            {0, 0}, {1, 0}
    });

    /**
     * Waking up on the ground: blinking eyes under a fading dark overlay, looking down then up,
     * glancing to both sides, and rising from a low eye height to the normal one.
     */
    private static final Profile GROUND = new Profile(
            Curve.eased(new float[][] {
                    {0.00f, 0.00f}, {0.10f, 0.00f}, {0.18f, 0.30f}, {0.24f, 0.04f},
                    {0.34f, 0.55f}, {0.40f, 0.12f}, {0.52f, 1.00f}, {1.00f, 1.00f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.85f}, {0.30f, 0.60f}, {0.70f, 0.00f}, {1.00f, 0.00f}
            }),
            NONE,
            Curve.smooth(new float[][] {
                    {0.00f, -62.00f}, {0.45f, -55.00f}, {0.56f, -18.00f}, {0.66f, 8.00f},
                    {0.80f, 0.00f}, {1.00f, 0.00f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.00f}, {0.52f, 0.00f}, {0.63f, -55.00f}, {0.76f, 45.00f},
                    {0.90f, 0.00f}, {1.00f, 0.00f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 7.00f}, {0.40f, 6.00f}, {0.52f, 0.00f}, {1.00f, 0.00f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.15f}, {0.50f, 0.15f}, {0.62f, 0.55f},
                    {0.72f, 0.55f}, {0.86f, 1.00f}, {1.00f, 1.00f}
            }),
            1.0f,
            true
    );

    /** The respawn variant: the same curves with half the look-around yaw. */
    private static final Profile RESPAWN = new Profile(
            GROUND.eyes, GROUND.dark, GROUND.light, GROUND.pitch, GROUND.yaw, GROUND.roll,
            GROUND.height, 0.5f, true
    );

    /**
     * Wake-up in a bed: eyes open in blinks under a fading bright overlay, without music. On a
     * known bed the camera follows {@link #BED_PATH}, {@link #BED_TURN} and {@link #BED_PITCH}
     * instead of this profile's pitch, yaw and height.
     */
    private static final Profile BED = new Profile(
            Curve.eased(new float[][] {
                    {0.00f, 0.00f}, {0.08f, 0.00f}, {0.20f, 0.50f}, {0.30f, 0.50f},
                    {0.34f, 0.15f}, {0.42f, 1.00f}, {1.00f, 1.00f}
            }),
            NONE,
            Curve.smooth(new float[][] {
                    {0.00f, 0.00f}, {0.12f, 0.85f}, {0.30f, 0.55f}, {0.55f, 0.00f}, {1.00f, 0.00f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, -82.0f}, {0.30f, -80.0f}, {0.40f, -70.0f}, {0.55f, -35.0f},
                    {0.65f, -5.0f}, {0.72f, -14.0f}, {0.82f, 0.0f}, {1.00f, 0.0f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.0f}, {0.12f, 0.0f}, {0.28f, 35.0f}, {0.42f, 30.0f}, {0.55f, 0.0f}, {1.00f, 0.0f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.0f}, {0.12f, 0.0f}, {0.28f, 14.0f}, {0.42f, 12.0f}, {0.55f, 0.0f}, {1.00f, 0.0f}
            }),
            Curve.smooth(new float[][] {
                    {0.00f, 0.37f}, {0.48f, 0.37f}, {0.60f, 0.60f},
                    {0.75f, 0.60f}, {0.88f, 1.00f}, {1.00f, 1.00f}
            }),
            1.0f,
            false
    );

    /**
     * Camera path on a real bed: 0..1 moves from the pillow to the sitting spot at the bed's
     * edge, 1..2 from there to the normal eye position.
     */
    private static final Curve BED_PATH = Curve.smooth(new float[][] {
            {0.0f, 0.0f}, {0.48f, 0.0f}, {0.62f, 1.0f},
            {0.75f, 1.0f}, {0.88f, 2.0f}, {1.0f, 2.0f}
    });

    /** Turn on a real bed: 0 looks along the bed, 1 looks out over the side the player gets up on. */
    private static final Curve BED_TURN = Curve.smooth(new float[][] {
            {0.0f, 0.0f}, {0.12f, 0.0f}, {0.28f, 1.0f}, {1.0f, 1.0f}
    });

    /** Pitch on a real bed: looking up while lying, then rising through the sit-up and stand. */
    private static final Curve BED_PITCH = Curve.smooth(new float[][] {
            {0.00f, -85.0f}, {0.12f, -85.0f}, {0.28f, -40.0f}, {0.40f, -45.0f},
            {0.48f, -70.0f}, {0.62f,  10.0f}, {0.72f, -14.0f}, {0.82f,   0.0f}, {1.00f, 0.0f}
    });

    /**
     * Flat zero: a real-bed wake-up applies no roll, overriding the bed profile's roll curve.
     */
    private static final Curve BED_ROLL = Curve.smooth(new float[][] { {0, 0}, {1, 0} });

    /** Eye height above the bed block while lying on the pillow. */
    private static final double PILLOW_EYE_Y = 0.7625;
    /** Eye height above the bed block while sitting at its edge. */
    private static final double SITTING_EYE_Y = 1.15;
    /**
     * Progress from which the animated orientation eases back to the player's own; also the
     * point a held skip jumps to.
     */
    private static final float HANDOFF_START = 0.80f;

    /** Progress from which the hands are shown again. */
    private static final float HANDS_FROM = 0.86f;

    /** Progress from which the HUD is shown again. */
    private static final float HUD_FROM = 0.92f;

    /**
     * Minimum continuous jump hold before a skip latches. A button should distinguish a tap
     * from a hold; without this, any real key-down is immediately stretched to the skip point.
     */
    private static final int SKIP_HOLD_TICKS = 20;

    /**
     * Twenty game ticks per second, so one tick is 50,000,000 ns.
     */
    private static final long NANOS_PER_TICK = 1_000_000_000L / 20;

    /** Set by the payload; turned active after the connection screen yields. */
    private static boolean pending;
    private static boolean active;
    private static Profile profile = GROUND;
    private static boolean allowSkip;
    /** Non-null only for a real-bed wake-up: the occupied bed and its facing direction. */
    private static BlockPos bedHead;
    private static Direction bedFacing;

    private static long durationNanos;
    private static long elapsedNanos;
    private static long lastFrameNanos;
    private static int skipHeld;

    public static void start(PlayIntroPayload payload) {
        profile = switch (payload.kind()) {
            case FULL -> GROUND;
            case SHORT -> RESPAWN;
            case BED -> BED;
        };
        allowSkip = payload.allowSkip();
        bedHead = payload.bed().map(PlayIntroPayload.Bed::head).orElse(null);
        bedFacing = payload.bed().map(PlayIntroPayload.Bed::facing).orElse(null);
        // At least 20 ticks, one second, so a zero or tiny payload duration still plays and
        // progress never divides by zero.
        durationNanos = Math.max(20, payload.durationTicks()) * NANOS_PER_TICK;
        elapsedNanos = 0;
        skipHeld = 0;
        pending = true;
        // The intro only turns active in tick() once the level loading screen has closed; until
        // then progress stays 0.
        active = false;
    }

    public static boolean isActive() {
        return pending || active;
    }

    /** Logical tick: gate on connection readiness and advance the skip latch. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!isActive()) {
            return;
        }
        // Without a player or level the intro is dropped.
        if (mc.player == null || mc.level == null) {
            // Both flags are cleared so isActive() turns false and all overrides and overlays
            // stop.
            active = false;
            pending = false;
            return;
        }
        if (pending) {
            // Wait until the level loading screen has closed.
            if (mc.screen instanceof ReceivingLevelScreen) {
                return;
            }
            pending = false;
            active = true;
            // Frame timing starts here rather than at start(), so time spent on the loading screen
            // is not counted as elapsed.
            lastFrameNanos = System.nanoTime();
            if (profile.music() && WakeUpConfig.START_MUSIC.get()) {
                startMusic(mc);
            }
        }
        if (mc.isPaused()) {
            return;
        }
        if (allowSkip && mc.options.keyJump.isDown()) {
            // With 100 ticks this is 80 ticks, 4,000,000,000 ns; a skip never moves the timeline
            // backwards.
            long getUp = (long) (durationNanos * HANDOFF_START);
            // The counter keeps rising while held but is reset on release, so only 20 continuous
            // ticks (one second) of holding latches the skip.
            if (++skipHeld >= SKIP_HOLD_TICKS && elapsedNanos < getUp) {
                // Jump the timeline forward to the hand-off point.
                elapsedNanos = getUp;
            }
        } else {
            skipHeld = 0;
        }
    }

    /** Per-frame update: advance the animation on wall-clock time, at most four ticks per frame. */
    static void frame() {
        if (!active) {
            return;
        }
        long now = System.nanoTime();
        // lastFrameNanos is updated even while paused, so the paused interval is not added when
        // the game resumes.
        long delta = now - lastFrameNanos;
        lastFrameNanos = now;
        if (Minecraft.getInstance().isPaused()) {
            return;
        }
        // Capped at four ticks (200,000,000 ns) so a long stall advances the animation by at most
        // 0.2 seconds.
        elapsedNanos += Math.min(delta, NANOS_PER_TICK * 4);
        if (elapsedNanos >= durationNanos) {
            active = false;
        }
    }

    private static void startMusic(Minecraft mc) {
        Music music = mc.getSituationalMusic();
        // Leaves an already playing situational track alone instead of restarting it.
        if (mc.getMusicManager().isPlayingMusic(music)) {
            return;
        }
        // Stop whatever is playing, then start the situational track.
        mc.getMusicManager().stopPlaying();
        mc.getMusicManager().startPlaying(music);
    }

    private static float progress() {
        if (pending || durationNanos == 0) {
            return 0;
        }
        // Computed in double to keep nanosecond precision before the float clamp.
        return Mth.clamp((float) ((double) elapsedNanos / durationNanos), 0, 1);
    }

    /** Hide the HUD until progress reaches HUD_FROM. */
    static boolean hideHud() {
        return isActive() && progress() < HUD_FROM;
    }

    /** Hide the hands until progress reaches HANDS_FROM. */
    static boolean hideHands() {
        return isActive() && progress() < HANDS_FROM;
    }

    private static boolean onRealBed() {
        // A bed intro without a known bed position falls back to the profile's own curves.
        return profile == BED && bedHead != null && bedFacing != null;
    }

    /** Hand-back weight: 0 before HANDOFF_START, easing to 1 at the end. */
    private static float handoff(float u) {
        // With HANDOFF_START 0.8, u = 0.9 maps to 0.5 and eases to 0.5; u = 0.85 maps to 0.25 and
        // eases to 0.15625.
        return Curve.smoothstep(Mth.clamp((u - HANDOFF_START) / (1.0f - HANDOFF_START), 0, 1));
    }

    /** The direction opposite to the bed's facing. */
    private static Direction alongBed() {
        return bedFacing.getOpposite();
    }

    /** The side of the bed the given position lies on, across the bed's length. */
    private static Direction getUpSide(Vec3 eye) {
        Direction right = alongBed().getClockWise();
        double dx = eye.x - (bedHead.getX() + 0.5);
        double dz = eye.z - (bedHead.getZ() + 0.5);
        // Sign of the offset projected onto the bed's right direction; a position exactly on the
        // centre line counts as the right side.
        return dx * right.getStepX() + dz * right.getStepZ() >= 0.0 ? right : right.getOpposite();
    }

    /**
     * Camera position for the current frame, or null when the normal eye position stays. A
     * real-bed wake-up moves the eye from the pillow over the bed's edge to the normal eye;
     * every other intro lowers the eye below the normal one.
     */
    public static Vec3 cameraPosition(Vec3 normalEye) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (!isActive() || player == null) {
            return null;
        }
        float u = progress();
        if (!onRealBed()) {
            // Height is a fraction of eye height; 0.15 with eye height 1.62 lowers the eye by
            // about 1.377 blocks, and at 1.0 no override is returned.
            double drop = player.getEyeHeight() * (1.0f - profile.height().at(u));
            return drop > 0 ? normalEye.subtract(0, drop, 0) : null;
        }
        Direction side = getUpSide(normalEye);
        // Pillow eye sits at the centre of the head block, lifted PILLOW_EYE_Y.
        Vec3 pillow = new Vec3(bedHead.getX() + 0.5, bedHead.getY() + PILLOW_EYE_Y, bedHead.getZ() + 0.5);
        // The sitting spot is 0.45 blocks toward the get-up side and 0.35 blocks along the bed
        // from the head.
        Vec3 edge = pillow.add(
                side.getStepX() * 0.45 + alongBed().getStepX() * 0.35,
                0,
                side.getStepZ() * 0.45 + alongBed().getStepZ() * 0.35
        );
        edge = new Vec3(edge.x, bedHead.getY() + SITTING_EYE_Y, edge.z);
        float s = BED_PATH.at(u);
        // Path values 0 to 1 blend pillow to edge, values 1 to 2 blend edge to the normal eye.
        return s <= 1.0f ? pillow.lerp(edge, s) : edge.lerp(normalEye, s - 1.0f);
    }

    // --- Orientation overrides ---

    static float yaw(float playerYaw) {
        float u = progress();
        if (onRealBed()) {
            // Turn from looking along the bed to looking out over the side, then hand back
            // to the player's own yaw.
            Vec3 standing = Minecraft.getInstance().player.position();
            float along = alongBed().toYRot();
            float out = getUpSide(standing).toYRot();
            // rotLerp takes the short way round, so the turn never spins past 180 degrees.
            float lying = Mth.rotLerp(BED_TURN.at(u), along, out);
            return Mth.rotLerp(handoff(u), lying, playerYaw);
        }
        if (!WakeUpConfig.LOOK_AROUND.get()) {
            return playerYaw;
        }
        // Applied on top of the player's yaw, so the look-around is relative and fully returns to
        // it when the curve reaches 0.
        return playerYaw + profile.yaw().at(u) * profile.yawScale();
    }

    /** Low-amplitude idle motion, fading in and out over the intro. */
    private static float breathe(float periodSeconds, float amplitude, float phase) {
        float u = progress();
        double seconds = elapsedNanos / 1e9;
        // Scaled by sin(pi u), so the motion is zero at the start and end and peaks at mid
        // progress.
        return (float) (Math.sin(seconds * 2 * Math.PI / periodSeconds + phase) * amplitude * Math.sin(Math.PI * u));
    }

    static float pitch(float playerPitch) {
        float u = progress();
        Curve curve = onRealBed() ? BED_PITCH : profile.pitch();
        // Breathing is added after the hand-off, so it still shows at the end but fades with
        // sin(pi u) to zero at u = 1.
        return Mth.lerp(handoff(u), curve.at(u), playerPitch) + breathe(3.2f, 0.4f, 0f);
    }

    static float roll() {
        return (onRealBed() ? BED_ROLL : profile.roll()).at(progress());
    }

    // --- Overlay ---

    static void renderOverlay(GuiGraphics g) {
        if (!isActive()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int w = g.guiWidth();
        int h = g.guiHeight();
        float u = progress();

        // Clamped because the spline may still pass outside [0, 1]; 0.85 gives alpha 216.
        int dark = (int) (Mth.clamp(profile.dark().at(u), 0, 1) * 255);
        if (dark > 0) {
            g.fill(0, 0, w, h, dark << 24);
        }
        int light = (int) (Mth.clamp(profile.light().at(u), 0, 1) * 255);
        if (light > 0) {
            g.fill(0, 0, w, h, (light << 24) | 0x00FFF2D2);
        }
        drawLids(g, profile.eyes().at(u));

        // The hint is visible only while a skip can still move the timeline, fading in over u 0.08
        // to 0.18 to alpha 160.
        if (allowSkip && u > 0.08f && u < HANDOFF_START) {
            Component hint = Component.translatable("wakeupintro.skip_hint",
                    mc.options.keyJump.getTranslatedKeyMessage());
            int alpha = (int) (Mth.clamp((u - 0.08f) * 10, 0, 1) * 160);
            g.drawCenteredString(mc.font, hint, w / 2, h - 20, (alpha << 24) | 0xDDDDDD);
        }
    }

    /**
     * Two black eyelid bands closing from the top and bottom, with feathered gradient edges.
     * Drawn in window pixels so the feathering is independent of the GUI scale.
     */
    static void drawLids(GuiGraphics g, float open) {
        Window window = Minecraft.getInstance().getWindow();
        float guiScale = (float) window.getGuiScale();
        int w = window.getWidth();
        int h = window.getHeight();
        // Feather band is at least 24 pixels; a 1080-pixel window gives 108.
        int feather = Math.max(24, h / 10);
        // At open = 0 each lid reaches past the centre by a full feather so the closed eye is
        // fully black; 1080 high with 108 feather gives 648 per lid.
        int lid = Math.round((h / 2.0f + feather) * (1.0f - open));
        if (lid <= 0) {
            return;
        }
        g.pose().pushPose();
        // Scaling by the inverse GUI scale lets the fills below use raw window pixel coordinates.
        g.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
        g.fill(0, 0, w, lid - feather, 0xFF000000);
        g.fillGradient(0, Math.max(0, lid - feather), w, lid, 0xFF000000, 0x00000000);
        g.fill(0, h - lid + feather, w, h, 0xFF000000);
        g.fillGradient(0, h - lid, w, Math.min(h, h - lid + feather), 0x00000000, 0xFF000000);
        g.pose().popPose();
    }

    private IntroController() {
    }
}
