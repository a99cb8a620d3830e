/*
 * Drives the mod through one scripted session. It loads the mod, places an east-facing bed, then
 * posts login, sleep, wake, damage, respawn, command and logout events in order, with run
 * advancing time between scenes. run is the shared clock. Each tick it sets the level's game time,
 * records any intro payload sent to Alex with the tick it arrived, delivers both players'
 * payloads, ticks the client, renders three frames and prints a status line every ten ticks. The
 * static tick, playing and playingSince fields link run and print, so print's progress figure
 * depends on what run recorded.
 */
package com.od105.wakeupintro.example;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.od105.wakeupintro.Host;
import com.od105.wakeupintro.PlayIntroPayload;

import java.util.List;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

/**
 * Loads the mod as NeoForge would and plays one scenario on the stand-in host, at 20 ticks a
 * second in real time with three frames a tick, printing what the player sees every half second.
 */
public final class Example {
    private static final BlockPos BED = new BlockPos(4, 64, 7);
    /**
     * Host.player with true registers the intro channel on the connection, so the server sends
     * Alex payloads; Steve, created with false, has no such channel.
     */
    private static final ServerPlayer ALEX = Host.player("Alex", true);
    private static final ServerPlayer STEVE = Host.player("Steve", false);
    /**
     * Client-side Alex shares the server player's game profile; run checks it is present before
     * drawing frames, and print reads its sleep state.
     */
    private static final LocalPlayer CLIENT = new LocalPlayer(Host.LEVEL, ALEX.getGameProfile());

    /**
     * Counts ticks across every run call and doubles as the level's game time, so server timings
     * and printed seconds agree.
     */
    private static long tick;
    /** The intro last sent to Alex, and the tick it was sent. */
    private static PlayIntroPayload playing;
    private static long playingSince;

    public static void main(String[] args) throws InterruptedException {
        // Loading comes first so the mod's listeners, payload handlers and the wakeup command
        // exist before any event is posted.
        Host.load();
        Host.LEVEL.setBlockAndUpdate(BED, new BedBlock().defaultBlockState().setValue(BedBlock.FACING, Direction.EAST));
        CLIENT.setPos(5.5, 64, 9.5);
        CLIENT.setYRot(30);
        Host.MC.player = CLIENT;
        // The level-loading screen stays up for the first second; the tests show an intro makes no
        // progress behind it.
        Host.MC.screen = new ReceivingLevelScreen();

        scene("Alex and Steve join for the first time; the level loads");
        post(new PlayerEvent.PlayerLoggedInEvent(ALEX));
        post(new PlayerEvent.PlayerLoggedInEvent(STEVE));
        run(1);
        Host.MC.screen = null;
        run(11);

        scene("Alex lies down in the bed");
        // A null sleeping problem means the lie-down is allowed, which the tests show is when the
        // bed is remembered for the wake-up intro.
        post(new CanPlayerSleepEvent(ALEX, BED, null));
        ALEX.startSleeping(BED);
        CLIENT.startSleeping(BED);
        run(5);
        scene("The night passes; Alex wakes in the bed");
        // False is the case the tests show sends a bed intro; true sends nothing.
        post(new PlayerWakeUpEvent(ALEX, false));
        ALEX.stopSleeping();
        CLIENT.stopSleeping();
        CLIENT.setPos(4.5, 64, 8.5);
        run(1);
        // With the defaults the tests expect, a bed intro lasts 100 ticks and protection 60 more,
        // so this hit a second after waking falls inside it and the next, about 170 ticks after
        // waking, falls outside.
        hit();
        run(7.5);
        hit();

        scene("Alex dies and respawns");
        post(new PlayerEvent.PlayerRespawnEvent(ALEX, false));
        run(4);

        scene("An operator runs /wakeup Alex short; Steve tries it too");
        // Level 2 may run the command; at level 0 it throws CommandSyntaxException, which command
        // prints as refused.
        command(new CommandSourceStack(2, List.of(ALEX, STEVE)), "wakeup Alex short");
        command(new CommandSourceStack(0, List.of(ALEX, STEVE)), "wakeup Alex");
        run(4);

        scene("Everyone logs out");
        post(new PlayerEvent.PlayerLoggedOutEvent(ALEX));
        post(new PlayerEvent.PlayerLoggedOutEvent(STEVE));
        // With no client player, run stops drawing frames for the last half second.
        Host.MC.player = null;
        run(0.5);
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private static void scene(String name) {
        System.out.println("== " + name);
    }

    private static void hit() {
        var cancelled = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(ALEX)).isCanceled();
        System.out.println("   Alex is hit: " + (cancelled ? "cancelled" : "takes the damage"));
    }

    private static void command(CommandSourceStack source, String command) {
        try {
            Host.COMMANDS.execute(command, source);
            source.messages.forEach(message -> System.out.println("   /" + command + ": " + message.getString()));
        } catch (CommandSyntaxException e) {
            System.out.println("   /" + command + ": refused (" + e.getMessage() + ")");
        }
    }

    /** The host's loop: the server's game time, payload delivery, the client tick, three frames. */
    private static void run(double seconds) throws InterruptedException {
        // end is fixed from the running tick, so time carries across calls: run(7.5) advances 150
        // ticks, run(0.5) advances 10.
        for (long end = tick + Math.round(seconds * 20); tick < end; tick++) {
            Host.LEVEL.setGameTime(tick);
            // The outbox is read before deliver clears it; if several payloads arrive in one tick
            // the last one wins.
            for (var payload : ALEX.connection.sent) {
                playing = (PlayIntroPayload) payload;
                playingSince = tick;
            }
            Host.deliver(ALEX);
            Host.deliver(STEVE);
            // Host.tick drains the work deliver queued, so a payload takes effect in this same
            // iteration.
            Host.tick();
            if (Host.MC.player == null) {
                // Without a client player no frames are drawn, so one 50 ms sleep keeps the pace
                // of 20 ticks a second.
                Thread.sleep(50);
                continue;
            }
            Host.Frame frame = null;
            // Three frames 16 ms apart fill about one 50 ms tick of wall-clock time.
            for (int i = 0; i < 3; i++) {
                frame = Host.frame();
                Thread.sleep(16);
            }
            // Every tenth tick, half a second, the last frame of that tick is printed.
            if (tick % 10 == 0) {
                print(frame);
            }
        }
    }

    private static void print(Host.Frame frame) {
        // The first gradient's bottom edge is how far the top eyelid reaches; with no lids drawn
        // there is none and 0 is printed.
        var lid = frame.gui().drawn.stream().filter(d -> d.kind().equals("gradient")).mapToInt(d -> d.y1()).findFirst();
        // Integer progress of the last intro: a 100-tick intro sent at tick 240 reads 50 at tick
        // 290; with none yet it is 100, so no kind is shown.
        var percent = playing == null ? 100 : 100 * (tick - playingSince) / playing.durationTicks();
        // Sleeping takes precedence; once progress reaches 100 the column shows a dash.
        var shown = CLIENT.isSleeping() ? "sleeping" : percent < 100 ? playing.kind() + " " + percent + "%" : "-";
        System.out.printf("%5.1fs %-9s camera %s yaw %6.1f pitch %6.1f roll %4.1f  lids %3dpx  hud %-6s hands %-6s %s%n",
                tick / 20.0, shown, Host.CAMERA.getPosition(), frame.angles().getYaw(),
                frame.angles().getPitch(), frame.angles().getRoll(), lid.orElse(0),
                frame.hud() ? "shown" : "hidden", frame.hands() ? "shown" : "hidden", Host.MC.options.getCameraType());
    }

    private Example() {
    }
}
