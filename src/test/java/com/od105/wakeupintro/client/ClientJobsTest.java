/*
 * Checks the client side of the mod. It covers how an intro or sleep moves the camera and sets its
 * angles, what the screen shows (the tinted fill, eyelid gradients, HUD, hands and hint text),
 * music, input, which screens may open, and how the camera type is locked to first person and
 * handed back. Each test starts from standUp, which ticks with no player so the mod drops its
 * state, then places a new awake Alex at yaw 30 and pitch 10; resetSettings restores every client
 * setting afterwards. play sends a payload through Host, and it takes effect on the next client
 * tick. stall waits past the 200 ms cap before each frame, so every stalled frame advances a
 * timeline by exactly 0.2 s, and the tests' progress figures are counted in those steps.
 */
package com.od105.wakeupintro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.Perspective;
import com.mojang.authlib.GameProfile;
import com.od105.wakeupintro.Host;
import com.od105.wakeupintro.IntroKind;
import com.od105.wakeupintro.PlayIntroPayload;
import com.od105.wakeupintro.WakeUpConfig;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.Music;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    private static final BlockPos BED = new BlockPos(4, 64, 7);
    private static final Optional<PlayIntroPayload.Bed> ON_BED = Optional.of(new PlayIntroPayload.Bed(BED, Direction.EAST));
    private static final double EPS = 1e-3;
    private LocalPlayer player;

    @BeforeAll
    static void load() {
        Host.load();
        // Marking shouldersurfing as loaded makes the mod take its Shoulder Surfing path, which
        // the third-person lock test relies on.
        ModList.get().loaded.add("shouldersurfing");
        Host.LEVEL.setBlockAndUpdate(BED, new BedBlock().defaultBlockState().setValue(BedBlock.FACING, Direction.EAST));
    }

    /** A fresh client: leaving the world drops any intro, sleep and camera lock, then Alex stands awake. */
    @AfterEach
    void resetSettings() {
        // Going through the generic reset keeps each value's own type when setting it back to its
        // default.
        WakeUpConfig.CLIENT_SPEC.values.values().forEach(ClientJobsTest::reset);
    }

    @BeforeEach
    void standUp() {
        Host.MC.player = null;
        Host.tick();
        // No screen and first person give the camera-lock tests a known starting point.
        Host.MC.screen = null;
        Host.MC.options.setCameraType(CameraType.FIRST_PERSON);
        player = new LocalPlayer(Host.LEVEL, new GameProfile(UUID.randomUUID(), "Alex"));
        player.setPos(5.5, 64, 9.5);
        player.setYRot(30);
        player.setXRot(10);
        Host.MC.player = player;
        // This second tick lets the mod see the new player before the test begins.
        Host.tick();
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    private static void play(IntroKind kind, int ticks, Optional<PlayIntroPayload.Bed> bed) {
        // A new server player is used only for its connection; the tick after deliver runs the
        // queued handler, so the intro is active on return.
        var server = Host.player("Alex", true);
        server.connection.send(new PlayIntroPayload(kind, ticks, true, bed));
        Host.deliver(server);
        Host.tick();
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Host.tick();
        }
    }

    /** Frames after a stall each: every one moves a timeline by the 200 ms cap. */
    private static Host.Frame stall(int frames) throws InterruptedException {
        Host.Frame frame = null;
        for (int i = 0; i < frames; i++) {
            // 260 ms is more than the 200 ms cap, so each frame advances by the cap and not by the
            // real gap.
            Thread.sleep(260);
            frame = Host.frame();
        }
        return frame;
    }

    private static void holdJump(int ticks) {
        // The key is held for the given number of ticks and then released; the skip counts
        // consecutive held ticks.
        Host.MC.options.keyJump.setDown(true);
        ticks(ticks);
        Host.MC.options.keyJump.setDown(false);
    }

    /** The colour of the full-screen fill, or 0 without one. */
    private static int overlay(Host.Frame frame) {
        // A fill that spans the whole 1080-pixel window height is the overlay; the top byte of its
        // colour is the alpha.
        return frame.gui().drawn.stream().filter(d -> d.kind().equals("fill") && d.y0() == 0 && d.y1() == 1080)
                .mapToInt(GuiGraphics.Drawn::color).findFirst().orElse(0);
    }

    /** How far the top eyelid reaches down, in window pixels; 0 when no lids are drawn. */
    private static int lid(Host.Frame frame) {
        return frame.gui().drawn.stream().filter(d -> d.kind().equals("gradient"))
                .mapToInt(GuiGraphics.Drawn::y1).findFirst().orElse(0);
    }

    private static void assertAt(Vec3 expected, Vec3 actual) {
        assertEquals(expected.x, actual.x, EPS);
        assertEquals(expected.y, actual.y, EPS);
        assertEquals(expected.z, actual.z, EPS);
    }

    @Test
    void introWaitsForTheLevelThenRunsOnCappedWallClockFrames() throws InterruptedException {
        // Stopping the music first makes the later checks on what is playing meaningful.
        Host.MC.getMusicManager().stopPlaying();
        Host.MC.screen = new ReceivingLevelScreen();
        play(IntroKind.FULL, 20, Optional.empty());
        // An alpha of 216 after a full stall shows the 1-second intro stayed at its start while
        // the loading screen was up, and no music started.
        assertEquals(216, overlay(stall(1)) >>> 24, "no progress behind the loading screen");
        assertNull(Host.MC.getMusicManager().getPlaying());

        Host.MC.screen = null;
        // The first tick without the loading screen starts the game music.
        Host.tick();
        assertEquals(Music.GAME, Host.MC.getMusicManager().getPlaying());
        // Frames drawn while paused do not advance the intro.
        Host.MC.paused = true;
        stall(2);
        Host.MC.paused = false;
        assertEquals(216, overlay(Host.frame()) >>> 24, "frozen while paused");

        // Four capped stalls move the 1-second intro to 0.8, so the HUD is still hidden; the fifth
        // reaches the end and nothing is drawn.
        assertFalse(stall(4).hud(), "four stalls of a 1 s intro move it by 0.8 s only");
        var end = stall(1);
        assertTrue(end.hud() && end.hands());
        assertTrue(end.gui().drawn.isEmpty());
    }

    @Test
    void skipLatchesAfterTwentyHeldTicksAndNeverGoesBack() throws InterruptedException {
        var server = Host.player("Alex", true);
        // allowSkip false: the intro goes on with an overlay even after 21 held ticks.
        server.connection.send(new PlayIntroPayload(IntroKind.FULL, 100, false, Optional.empty()));
        Host.deliver(server);
        holdJump(21);
        assertTrue(overlay(Host.frame()) != 0, "no skip when the server forbids it");

        Host.MC.getMusicManager().stopPlaying();
        // With START_MUSIC off, playing an intro starts no music.
        WakeUpConfig.START_MUSIC.set(false);
        play(IntroKind.FULL, 100, Optional.empty());
        assertNull(Host.MC.getMusicManager().getPlaying());
        // 19 held ticks, one released tick, then 19 more never makes 20 in a row, so no skip.
        holdJump(19);
        Host.tick();
        holdJump(19);
        assertTrue(overlay(Host.frame()) != 0, "a released key starts the count again");
        // Twenty held ticks skip: the fill is gone, but hands and HUD stay hidden, which the next
        // steps place at progress 0.8.
        holdJump(20);
        var skipped = Host.frame();
        assertEquals(0, overlay(skipped));
        assertFalse(skipped.hands() || skipped.hud());

        // Two stalls add 0.4 s of a 5-second intro, 0.08, taking it from 0.8 to 0.88, where the
        // hands are shown.
        assertTrue(stall(2).hands(), "0.88 shows the hands");
        // Holding again after the skip does not jump the intro further: it stays at 0.88.
        holdJump(20);
        var later = Host.frame();
        assertTrue(later.hands() && !later.hud(), "still 0.88: shows the hands, not yet the HUD");
    }

    @Test
    void groundIntroLowersTheEyeHidesHudAndSwallowsInput() {
        play(IntroKind.FULL, 20, Optional.empty());
        var start = Host.frame();
        // At the start the eye is lowered by 85 percent of the 1.62 eye height, about 1.377
        // blocks, with pitch -62, the player's yaw of 30 and a roll of 7.
        assertAt(player.getEyePosition().subtract(0, 1.62 * 0.85, 0), Host.CAMERA.getPosition());
        assertEquals(-62, start.angles().getPitch(), 0.01);
        assertEquals(30, start.angles().getYaw(), EPS);
        assertEquals(7, start.angles().getRoll(), EPS);
        assertEquals(216, overlay(start) >>> 24);
        // 648 of 1080 pixels is 60 percent, so each lid passes the 540-pixel middle and the eyes
        // read as shut.
        assertEquals(648, lid(start), "eyes shut: each lid reaches past the middle");
        assertFalse(start.hud() || start.hands());

        var input = new Input();
        input.forwardImpulse = 1;
        input.jumping = true;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
        // Movement and jump input are zeroed during the intro.
        assertEquals(0, input.forwardImpulse);
        assertFalse(input.jumping);
        var use = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered());
        // Use and attack keys are cancelled without swinging the hand.
        assertTrue(use.isCanceled() && !use.shouldSwingHand());
        Host.MC.setScreen(new AbstractContainerScreen() {});
        // Container screens are refused while the intro runs.
        assertNull(Host.MC.screen);
    }

    @Test
    void lookAroundTurnsFullyForFullHalfForShortAndNotWhenOff() {
        play(IntroKind.FULL, 100, Optional.empty());
        // After a skip to 0.8 the full intro's yaw is more than 10 degrees off the player's 30.
        holdJump(20);
        float full = Host.frame().angles().getYaw() - 30;
        assertTrue(Math.abs(full) > 10, "looking aside at 0.8");

        play(IntroKind.SHORT, 100, Optional.empty());
        holdJump(20);
        // A short intro turns half as far, within 0.05 degrees, at the same point.
        assertEquals(full / 2, Host.frame().angles().getYaw() - 30, 0.05);

        WakeUpConfig.LOOK_AROUND.set(false);
        play(IntroKind.FULL, 100, Optional.empty());
        holdJump(20);
        // With LOOK_AROUND off the yaw stays at 30.
        assertEquals(30, Host.frame().angles().getYaw(), EPS);
    }

    @Test
    void bedIntroRisesFromThePillowOverTheEdgeUnderALightFill() throws InterruptedException {
        Host.MC.getMusicManager().stopPlaying();
        play(IntroKind.BED, 20, ON_BED);
        // A bed intro starts no music.
        assertNull(Host.MC.getMusicManager().getPlaying());
        var start = Host.frame();
        // The camera starts over the centre of the bed block at x 4, z 7, 0.7625 above its base,
        // with yaw 90, pitch -85 and no roll.
        assertAt(new Vec3(4.5, 64.7625, 7.5), Host.CAMERA.getPosition());
        assertEquals(90, start.angles().getYaw(), 0.01);
        assertEquals(-85, start.angles().getPitch(), 0.01);
        assertEquals(0, start.angles().getRoll(), EPS);
        var light = stall(1);
        // One stall in, the fill is the warm colour 0xFFF2D2 at an alpha above 100, and the skip
        // hint is drawn.
        assertEquals(0xFFF2D2, overlay(light) & 0xFFFFFF);
        assertTrue(overlay(light) >>> 24 > 100);
        assertTrue(light.gui().drawn.stream().anyMatch(d -> "Hold Space to get up".equals(d.text())));

        holdJump(20);
        Host.frame();
        var camera = Host.CAMERA.getPosition();
        // At 0.8 the camera sits between the bed's edge at y 65.15 and the standing eye, and on
        // the side of larger z.
        assertTrue(camera.y > 64 + 1.15 && camera.y < player.getEyePosition().y, "between the bed's edge and standing");
        assertTrue(camera.z > 7.5, "on the side the player gets up on");

        play(IntroKind.BED, 20, Optional.empty());
        Host.frame();
        // Without bed data the camera is lowered from the standing eye by 63 percent of the eye
        // height instead.
        assertAt(player.getEyePosition().subtract(0, 1.62 * 0.63, 0), Host.CAMERA.getPosition());
    }

    @Test
    void sleepClosesTheEyesOntoThePillowAndReopensOnLeavingTheBed() throws InterruptedException {
        // 0.4 seconds lets two capped stalls finish closing the eyes.
        WakeUpConfig.SLEEP_SECONDS.set(0.4);
        var awake = player.getEyePosition();
        player.startSleeping(BED);
        Host.tick();
        var lying = Host.frame();
        // The first frame in bed still uses the awake eye position and pitch 10 as the start of
        // the close, with the HUD already hidden.
        assertAt(awake, Host.CAMERA.getPosition());
        assertEquals(10, lying.angles().getPitch(), EPS);
        assertFalse(lying.hud());
        Host.MC.setScreen(new InBedChatScreen());
        // The in-bed chat screen is refused while the sleep cinematic runs.
        assertNull(Host.MC.screen);

        var shut = stall(2);
        assertAt(player.getEyePosition(), Host.CAMERA.getPosition());
        // Once closed the camera is at the sleeping eye, looking up at pitch -80, and the lids are
        // shut at 648 pixels.
        assertEquals(-80, shut.angles().getPitch(), EPS);
        assertEquals(648, lid(shut));

        player.stopSleeping();
        Host.tick();
        // Leaving the bed starts near the upward look and eases back; three stalls bring pitch
        // back to 10, lids to 0 and the HUD back.
        assertTrue(Host.frame().angles().getPitch() < -75, "eases back from looking up");
        var open = stall(3);
        assertEquals(10, open.angles().getPitch(), EPS);
        assertEquals(0, lid(open));
        assertTrue(open.hud());

        WakeUpConfig.SLEEP_ANIMATION.set(false);
        player.startSleeping(BED);
        Host.tick();
        // With SLEEP_ANIMATION off the HUD stays up in bed.
        assertTrue(Host.frame().hud(), "no sleep cinematic when it is off");
    }

    @Test
    void sleepReopensInThirdPersonAndHandsBackF5() throws InterruptedException {
        // FORCE_FIRST_PERSON is off, so the lids still close while third-person back stays in
        // place.
        WakeUpConfig.FORCE_FIRST_PERSON.set(false);
        Host.MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        WakeUpConfig.SLEEP_SECONDS.set(0.4);
        player.startSleeping(BED);
        Host.tick();
        assertTrue(lid(stall(2)) > 0);
        Host.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, Host.MC.options.getCameraType(), "not forced to first person");
        player.stopSleeping();
        Host.tick();
        assertEquals(0, lid(stall(4)), "eyes stay open after the reopen");
        // After the reopen F5 works again: Host moves the camera type one step on, from back to
        // front.
        Host.MC.options.keyTogglePerspective.setDown(true);
        Host.MC.options.keyTogglePerspective.setDown(false);
        Host.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, Host.MC.options.getCameraType());
    }

    @Test
    void thirdPersonIsLockedToFirstDuringTheIntroAndHandedBack() throws InterruptedException {
        Host.MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        play(IntroKind.FULL, 20, Optional.empty());
        // An intro in third person switches the camera to first.
        assertEquals(CameraType.FIRST_PERSON, Host.MC.options.getCameraType());
        Host.MC.options.keyTogglePerspective.setDown(true);
        Host.MC.options.keyTogglePerspective.setDown(false);
        Host.tick();
        // A press of F5 during the intro changes nothing.
        assertEquals(CameraType.FIRST_PERSON, Host.MC.options.getCameraType(), "F5 swallowed");
        // Five stalls end the 1-second intro, and the next tick restores third-person back.
        stall(5);
        Host.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, Host.MC.options.getCameraType());

        // Shoulder Surfing, whose own perspective turns to first person with the camera.
        IShoulderSurfing.getInstance().changePerspective(Perspective.SHOULDER_SURFING);
        play(IntroKind.FULL, 20, Optional.empty());
        // Shoulder Surfing is set to first person during the intro, and once the intro ends its
        // own perspective is restored.
        IShoulderSurfing.getInstance().changePerspective(Perspective.FIRST_PERSON);
        stall(5);
        Host.tick();
        assertTrue(IShoulderSurfing.getInstance().isShoulderSurfing());
    }

    @Test
    void lockLeavesACameraThePlayerChanged() throws InterruptedException {
        Host.MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        play(IntroKind.FULL, 20, Optional.empty());
        // A camera type the player picks during the intro is kept, not overwritten by the stored
        // one.
        Host.MC.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        stall(5);
        Host.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, Host.MC.options.getCameraType());
    }

    @Test
    void curvesPassThroughTheirPointsAndTheSplineNeverOvershoots() {
        float[][] points = {{0, 0}, {0.4f, 0.02f}, {0.5f, 1}, {0.6f, 1}, {1, 0.2f}};
        var smooth = Curve.smooth(points);
        for (var point : points) {
            // Both curves pass through every given point, within EPS.
            assertEquals(point[1], smooth.at(point[0]), EPS);
            assertEquals(point[1], Curve.eased(points).at(point[0]), EPS);
        }
        for (int i = 1; i < points.length; i++) {
            // Between any two neighbouring points the smooth curve stays within their values: from
            // 0.5 to 0.6 both are 1, so it stays at 1.
            for (float u = points[i - 1][0]; u <= points[i][0]; u += 0.01f) {
                float low = Math.min(points[i - 1][1], points[i][1]);
                float high = Math.max(points[i - 1][1], points[i][1]);
                assertTrue(smooth.at(u) >= low - EPS && smooth.at(u) <= high + EPS, "overshoot at " + u);
            }
        }
    }
}
