/*
 * Checks the server side of the mod. It verifies that loading registers both config specs, the
 * optional payload channel, the eyelids layer and the resources, and that the payload round-trips
 * on the wire. It then checks which events send which intro, with what duration, skip flag and
 * bed, how damage protection is timed, and what the wakeup command sends and answers. Tests make
 * fresh players with Host.player but share the static event bus, level, dispatcher and config
 * values, so a test that switches a setting off restores it straight after posting, before
 * asserting. takeSent drains a player's outbox after each step so every assertion sees only what
 * that step sent.
 */
package com.od105.wakeupintro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private static final BlockPos BED = new BlockPos(4, 64, 7);

    /**
     * Host.load runs once per JVM, so this is harmless when the client tests have already loaded
     * the mod.
     */
    @BeforeAll
    static void load() {
        Host.load();
        // An east-facing bed at BED gives the wake-up handler a real bed block to find.
        Host.LEVEL.setBlockAndUpdate(BED, new BedBlock().defaultBlockState().setValue(BedBlock.FACING, Direction.EAST));
    }

    /**
     * Returning the posted event lets a test read whether a listener cancelled it.
     */
    private static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    private static Optional<PlayIntroPayload> takeSent(ServerPlayer player) {
        // Copying before clearing leaves the outbox empty for the next step while the copy is
        // checked.
        var sent = List.copyOf(player.connection.sent);
        player.connection.sent.clear();
        // More than one payload from a single event fails the test.
        assertTrue(sent.size() <= 1, "at most one payload");
        return sent.stream().map(PlayIntroPayload.class::cast).findFirst();
    }

    private static JsonObject lang() throws IOException {
        return new Gson().fromJson(resource("/assets/wakeupintro/lang/en_us.json"), JsonObject.class);
    }

    private static String resource(String name) throws IOException {
        try (var in = Host.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void loadingRegistersConfigsPayloadAndResources() throws IOException {
        assertEquals(WakeUpConfig.COMMON_SPEC, Host.CONTAINER.configs.get(ModConfig.Type.COMMON));
        assertEquals(WakeUpConfig.CLIENT_SPEC, Host.CONTAINER.configs.get(ModConfig.Type.CLIENT));
        // The registrar is version 1 and optional, so the channel is not required of clients
        // without the mod.
        var registrar = Host.PAYLOADS.registrars.get(0);
        assertEquals("1", registrar.version);
        assertTrue(registrar.optional);
        assertTrue(registrar.toClient.containsKey(PlayIntroPayload.TYPE.id()));
        // The eyelids layer is the last one registered, so in Host's frame loop it is drawn over
        // every earlier layer.
        assertEquals("wakeupintro:eyelids", List.copyOf(Host.LAYERS.layers.keySet()).get(Host.LAYERS.layers.size() - 1).toString());
        // The mixin config must be named in the mod metadata and must list CameraMixin for the
        // camera changes to apply.
        assertTrue(resource("/META-INF/neoforge.mods.toml").contains("config = \"wakeupintro.mixins.json\""));
        assertTrue(resource("/wakeupintro.mixins.json").contains("\"CameraMixin\""));
        assertTrue(lang().has("wakeupintro.command.played") && lang().has("wakeupintro.skip_hint"));
    }

    @Test
    void wireFormatRoundTripsAndReadsUnknownKindAsFull() {
        var payload = new PlayIntroPayload(IntroKind.BED, 100, true,
                Optional.of(new PlayIntroPayload.Bed(BED, Direction.WEST)));
        var buf = Unpooled.buffer();
        PlayIntroPayload.CODEC.encode(buf, payload);
        assertEquals(payload, PlayIntroPayload.CODEC.decode(buf));

        // Hand-written bytes: a kind id with no IntroKind, 60 ticks, skip not allowed and no bed,
        // which decodes with the kind read as FULL.
        ByteBufCodecs.VAR_INT.encode(buf, 7);
        ByteBufCodecs.VAR_INT.encode(buf, 60);
        buf.writeBoolean(false).writeBoolean(false);
        assertEquals(new PlayIntroPayload(IntroKind.FULL, 60, false, Optional.empty()), PlayIntroPayload.CODEC.decode(buf));
        // Negative ids fall back to FULL as well.
        assertEquals(IntroKind.FULL, IntroKind.byId(-1));
    }

    @Test
    void firstJoinPlaysFullOnceAndNotWhenOff() {
        var alex = Host.player("Alex", true);
        post(new PlayerEvent.PlayerLoggedInEvent(alex));
        // 210 ticks is the 10.5-second default for firstJoinSeconds at 20 ticks a second; the seen
        // flag is then stored under PlayerPersisted.
        assertEquals(new PlayIntroPayload(IntroKind.FULL, 210, true, Optional.empty()), takeSent(alex).orElseThrow());
        assertTrue(alex.getPersistentData().getCompound("PlayerPersisted").getBoolean("wakeupintro:seen"));
        // A second login sends nothing because the seen flag is already set.
        post(new PlayerEvent.PlayerLoggedInEvent(alex));
        assertEquals(Optional.empty(), takeSent(alex));

        WakeUpConfig.ON_FIRST_JOIN.set(false);
        var steve = Host.player("Steve", true);
        post(new PlayerEvent.PlayerLoggedInEvent(steve));
        // The setting is restored before the assertion so a failure cannot leave it off for later
        // tests.
        WakeUpConfig.ON_FIRST_JOIN.set(true);
        assertEquals(Optional.empty(), takeSent(steve));
    }

    @Test
    void respawnPlaysShortButNotFromTheEndOrWhenOff() {
        var alex = Host.player("Alex", true);
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        // With default settings a respawn sends a 70-tick SHORT intro with skipping allowed.
        assertEquals(new PlayIntroPayload(IntroKind.SHORT, 70, true, Optional.empty()), takeSent(alex).orElseThrow());
        // True marks a respawn from the End, which sends nothing.
        post(new PlayerEvent.PlayerRespawnEvent(alex, true));
        assertEquals(Optional.empty(), takeSent(alex));
        WakeUpConfig.ALLOW_SKIP.set(false);
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        WakeUpConfig.ALLOW_SKIP.set(true);
        // The payload's allowSkip follows ALLOW_SKIP at the moment of sending.
        assertFalse(takeSent(alex).orElseThrow().allowSkip());
        WakeUpConfig.ON_RESPAWN.set(false);
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        WakeUpConfig.ON_RESPAWN.set(true);
        assertEquals(Optional.empty(), takeSent(alex));
    }

    @Test
    void bedWakeUpSendsTheBedAfterTheNightOnly() {
        var bed = Optional.of(new PlayIntroPayload.Bed(BED, Direction.EAST));
        var alex = Host.player("Alex", true);
        // A null problem lets the lie-down count, so the bed at BED is remembered; the facing in
        // the payload comes from the placed block.
        post(new CanPlayerSleepEvent(alex, BED, null));
        alex.startSleeping(BED);
        post(new PlayerWakeUpEvent(alex, false));
        assertEquals(new PlayIntroPayload(IntroKind.BED, 100, true, bed), takeSent(alex).orElseThrow());

        // No live sleeping position left: the bed remembered at lie-down.
        alex.stopSleeping();
        post(new CanPlayerSleepEvent(alex, BED, null));
        post(new PlayerWakeUpEvent(alex, false));
        assertEquals(bed, takeSent(alex).orElseThrow().bed());
        // A refused lie-down remembers nothing.
        post(new CanPlayerSleepEvent(alex, BED, Player.BedSleepingProblem.NOT_POSSIBLE_NOW));
        post(new PlayerWakeUpEvent(alex, false));
        assertEquals(Optional.empty(), takeSent(alex).orElseThrow().bed());
        // A sleeping position that holds no bed gives no bed either.
        alex.startSleeping(new BlockPos(0, 64, 0));
        post(new PlayerWakeUpEvent(alex, false));
        assertEquals(Optional.empty(), takeSent(alex).orElseThrow().bed());

        // Waking with true sends nothing even with a bed remembered.
        post(new CanPlayerSleepEvent(alex, BED, null));
        post(new PlayerWakeUpEvent(alex, true));
        assertEquals(Optional.empty(), takeSent(alex));
        WakeUpConfig.ON_BED.set(false);
        post(new PlayerWakeUpEvent(alex, false));
        WakeUpConfig.ON_BED.set(true);
        assertEquals(Optional.empty(), takeSent(alex));
    }

    @Test
    void protectionCoversTheIntroAndSixtyTicksThenEndsOnTheFirstHit() {
        // Game time 1000 plus the 70-tick SHORT intro plus 60 ticks puts the end of protection at
        // 1130: a hit then is cancelled, one at 1131 is not.
        Host.LEVEL.setGameTime(1000);
        var alex = Host.player("Alex", true);
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        Host.LEVEL.setGameTime(1000 + 70 + 60);
        assertTrue(post(new LivingIncomingDamageEvent(alex)).isCanceled());
        Host.LEVEL.setGameTime(1000 + 70 + 61);
        assertFalse(post(new LivingIncomingDamageEvent(alex)).isCanceled());
        // Rewinding to 1000 still lets damage through, so the late hit removed the protection
        // rather than only failing a time check.
        Host.LEVEL.setGameTime(1000);
        assertFalse(post(new LivingIncomingDamageEvent(alex)).isCanceled(), "the late hit ended the protection");

        // A new respawn restarts protection, and logging out drops it before any hit.
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        post(new PlayerEvent.PlayerLoggedOutEvent(alex));
        assertFalse(post(new LivingIncomingDamageEvent(alex)).isCanceled(), "logout forgets the player");

        WakeUpConfig.PROTECT.set(false);
        post(new PlayerEvent.PlayerRespawnEvent(alex, false));
        WakeUpConfig.PROTECT.set(true);
        assertFalse(post(new LivingIncomingDamageEvent(alex)).isCanceled());
    }

    @Test
    void playersWithoutTheModGetNothingAndNoProtection() {
        // Steve's connection has no intro channel, so neither login nor respawn sends a payload
        // and no protection applies.
        var steve = Host.player("Steve", false);
        post(new PlayerEvent.PlayerLoggedInEvent(steve));
        post(new PlayerEvent.PlayerRespawnEvent(steve, false));
        assertEquals(Optional.empty(), takeSent(steve));
        assertFalse(post(new LivingIncomingDamageEvent(steve)).isCanceled());
        // The seen flag is still written for a player without the mod.
        assertTrue(steve.getPersistentData().getCompound("PlayerPersisted").getBoolean("wakeupintro:seen"));
    }

    @Test
    void commandPlaysForTargetsAndAnswersFromTheLangFile() throws CommandSyntaxException {
        var alex = Host.player("Alex", true);
        var steve = Host.player("Steve", false);
        // A level-2 source with both players as possible targets.
        var op = new CommandSourceStack(2, List.of(alex, steve));
        // @a matches both players and the command returns 2, and the reply counts both, but only
        // Alex, who has the channel, is sent a payload.
        assertEquals(2, Host.COMMANDS.execute("wakeup @a short", op));
        assertEquals("Played the wake-up intro for 2 players", op.messages.get(0).getString());
        assertEquals(IntroKind.SHORT, takeSent(alex).orElseThrow().kind());
        assertEquals(Optional.empty(), takeSent(steve));
        // Without a kind argument the command sends FULL and returns 1 for one target.
        assertEquals(1, Host.COMMANDS.execute("wakeup Alex", op));
        assertEquals(IntroKind.FULL, takeSent(alex).orElseThrow().kind());
        Host.COMMANDS.execute("wakeup Alex bed", op);
        // A bed intro from the command carries no bed, with the default 100 ticks and skipping
        // allowed.
        assertEquals(new PlayIntroPayload(IntroKind.BED, 100, true, Optional.empty()), takeSent(alex).orElseThrow());

        var player = new CommandSourceStack(0, List.of(alex, steve));
        // A level-0 source is refused and an unknown name fails to resolve; both throw, and
        // neither sends Alex anything.
        assertThrows(CommandSyntaxException.class, () -> Host.COMMANDS.execute("wakeup Alex", player));
        assertThrows(CommandSyntaxException.class, () -> Host.COMMANDS.execute("wakeup Nobody", op));
        assertEquals(Optional.empty(), takeSent(alex));
    }

    @Test
    void settingsHaveTheirDefaultsRangesAndLabels() throws IOException {
        var lang = lang();
        for (var spec : List.of(WakeUpConfig.COMMON_SPEC, WakeUpConfig.CLIENT_SPEC)) {
            // Every value must sit at its default and use the key wakeupintro.configuration plus
            // its last path segment, so intro.firstJoinSeconds maps to
            // wakeupintro.configuration.firstJoinSeconds.
            spec.values.forEach((path, value) -> {
                assertEquals(value.getDefault(), value.get(), path);
                assertEquals("wakeupintro.configuration." + path.substring(path.lastIndexOf('.') + 1),
                        spec.translations.get(path));
            });
            // Each translation key must exist in the English lang file.
            spec.translations.values().forEach(key -> assertTrue(lang.has(key), key));
        }
        // The first-join length defaults to 10.5 seconds and is bounded to 2 through 30 seconds.
        var seconds = (ModConfigSpec.DoubleValue) WakeUpConfig.COMMON_SPEC.values.get("intro.firstJoinSeconds");
        assertEquals(10.5, seconds.getDefault());
        assertEquals(2.0, seconds.min);
        assertEquals(30.0, seconds.max);
        assertEquals(4.0, WakeUpConfig.SLEEP_SECONDS.getDefault());

        // A config screen factory is registered on the container and builds NeoForge's
        // ConfigurationScreen.
        var factory = Host.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(Host.CONTAINER, null));
    }
}
