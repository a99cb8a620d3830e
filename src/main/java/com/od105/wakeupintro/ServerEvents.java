/*
 * Decides on the server when a player should see a wake-up intro, and sends every trigger through
 * play, which picks the configured length, turns it into ticks, may record a damage-protection
 * deadline and sends a PlayIntroPayload to that player. The first join is detected by a flag kept
 * in the player's persisted data, respawns skip the End return, and bed wake-ups combine the
 * position remembered at lie-down with the sleeping position at wake time. Two static maps keyed
 * by player UUID are shared between handlers: bedOf is filled by onSleep and consumed by onWakeUp,
 * and protectedUntil is filled by play and read by onDamage. Logout clears both maps.
 */
package com.od105.wakeupintro;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerEvents {

    /**
     * Resolves to "wakeupintro:seen" and is stored inside the "PlayerPersisted" sub-compound
     * rather than at the top level of the persistent data.
     */
    private static final String SEEN_TAG = WakeUp.MOD_ID + ":seen";

    /** Players mid-intro -> game time (ticks) until which they may not take damage. */
    private static final Map<UUID, Long> protectedUntil = new HashMap<>();
    /** Bed position captured when the player lies down, consumed at wake-up
     *  as a fallback when no sleeping position is left. */
    private static final Map<UUID, BlockPos> bedOf = new HashMap<>();

    // --- first world join ---

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match both excludes non-server player instances and binds player for the
        // rest of the method.
        if (
                !(event.getEntity() instanceof ServerPlayer player)
                        || !WakeUpConfig.ON_FIRST_JOIN.get()
        ) {
            return;
        }
        final var persistentData = player.getPersistentData();
        // When the sub-compound is absent, this yields a fresh detached compound, which is why it
        // is written back with put below; without that step the flag would be lost on a first
        // join.
        final var persisted = persistentData.getCompound("PlayerPersisted");
        if (persisted.getBoolean(SEEN_TAG)) {
            return;
        }
        // The flag is set before play runs, so a player whose client lacks the channel (play
        // returns early) is still marked seen and is never offered the full intro again.
        persisted.putBoolean(SEEN_TAG, true);
        persistentData.put("PlayerPersisted", persisted);
        play(player, IntroKind.FULL, Optional.empty());
    }

    // --- respawn ---

    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        // End return is no real "wake-up"; skip it
        if (event.isEndConquered() || !WakeUpConfig.ON_RESPAWN.get()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            play(player, IntroKind.SHORT, Optional.empty());
        }
    }

    // --- bed ---

    @SubscribeEvent
    public static void onSleep(final CanPlayerSleepEvent event) {
        // Only remember the bed when the player is allowed to sleep
        if (event.getProblem() == null) {
            // A later lie-down overwrites the earlier position, and rejected attempts leave the
            // previous entry alone.
            bedOf.put(event.getEntity().getUUID(), event.getPos());
        }
    }

    // Also fires when the player leaves the bed early; wakeImmediately() tells those apart.
    @SubscribeEvent
    public static void onWakeUp(final PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The entry is removed before the early returns, so it is consumed on every wake-up,
        // including leaving the bed early or the bed trigger being off, and no stale position
        // carries into a later sleep.
        final var storedPos = bedOf.remove(player.getUUID());
        if (event.wakeImmediately() || !WakeUpConfig.ON_BED.get()) {
            return;
        }
        // The live sleeping position is preferred; storedPos is the fallback and may itself be
        // null if no allowed lie-down was recorded, a case bedAt handles.
        final var bed = bedAt(player, player.getSleepingPos().orElse(storedPos));
        play(player, IntroKind.BED, bed);
    }

    /** The bed at the given position with its facing, or empty if there is none. */
    private static Optional<PlayIntroPayload.Bed> bedAt(final ServerPlayer player, final BlockPos pos) {
        // With no position the BED intro is still played, just without bed data.
        if (pos == null) {
            return Optional.empty();
        }
        // The block is checked again at wake time, so a bed broken or replaced meanwhile gives an
        // empty result instead of a wrong facing.
        final var state = player.level().getBlockState(pos);
        return state.getBlock() instanceof BedBlock
                ? Optional.of(new PlayIntroPayload.Bed(pos, state.getValue(BedBlock.FACING)))
                : Optional.empty();
    }

    // --- invulnerability during the intro ---

    @SubscribeEvent
    public static void onDamage(final LivingIncomingDamageEvent event) {
        // Entries exist only for players whose intro started while PROTECT was on.
        final var until = protectedUntil.get(event.getEntity().getUUID());
        if (until == null) {
            return;
        }
        // The comparison is inclusive: an intro starting at game time 1000 with 5.0 bed seconds
        // gives 100 + 60 ticks, so until is 1160; damage at 1160 is cancelled, while damage at
        // 1161 removes the entry and goes through. Expired entries are removed only here or at
        // logout.
        if (event.getEntity().level().getGameTime() <= until) {
            event.setCanceled(true);
        } else {
            protectedUntil.remove(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Protection does not survive a reconnect, and a bed remembered before logout is dropped.
        protectedUntil.remove(event.getEntity().getUUID());
        bedOf.remove(event.getEntity().getUUID());
    }

    // --- command: /wakeup <targets> [short|bed] ---

    @SubscribeEvent
    public static void onCommands(final RegisterCommandsEvent event) {
        // Builds /wakeup <targets>, which defaults to FULL, plus the short and bed literals; every
        // branch needs gamemaster permission.
        ServerEvents.register(event.getDispatcher());
    }

    private static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("wakeup")
                        .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(
                                Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> ServerEvents.playCommand(
                                                ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                IntroKind.FULL
                                        ))
                                        .then(
                                                Commands.literal("short")
                                                        .executes(ctx -> ServerEvents.playCommand(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayers(ctx, "targets"),
                                                                IntroKind.SHORT
                                                        ))
                                        )
                                        .then(
                                                Commands.literal("bed")
                                                        .executes(ctx -> ServerEvents.playCommand(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayers(ctx, "targets"),
                                                                IntroKind.BED
                                                        ))
                                        )
                        )
        );
    }

    /**
     * Commands always pass an empty bed, so a BED intro sent this way carries no bed data.
     */
    private static int playCommand(
            final CommandSourceStack source,
            final Collection<ServerPlayer> players,
            final IntroKind kind
    ) {
        // play silently skips targets without the channel, yet the success message and return
        // value count every target.
        players.forEach(player -> ServerEvents.play(player, kind, Optional.empty()));
        source.sendSuccess(
                () -> Component.translatable("wakeupintro.command.played", players.size()),
                true
        );
        return players.size();
    }

    // --- shared trigger logic ---

    /** Silently skipped for players without the mod (e.g. plain vanilla clients on servers). */
    static void play(final ServerPlayer player, final IntroKind kind, final Optional<PlayIntroPayload.Bed> bed) {
        // Because payload registration is optional, clients without the mod can be connected;
        // sending to them is avoided by this check.
        if (!player.connection.hasChannel(PlayIntroPayload.TYPE)) {
            return;
        }
        // The switch covers all three kinds, so seconds is always assigned.
        final var seconds = switch (kind) {
            case FULL -> WakeUpConfig.FIRST_JOIN_SECONDS.get();
            case SHORT -> WakeUpConfig.SHORT_SECONDS.get();
            case BED -> WakeUpConfig.BED_SECONDS.get();
        };
        // 20 ticks per second: 10.5 s gives 210 ticks and 3.5 s gives 70. The configured ranges
        // keep the result between 20 and 600 ticks.
        final var durationTicks = (int) Math.round(seconds * 20);
        // Each new intro replaces any earlier deadline for the same player, even one that ends
        // later.
        if (WakeUpConfig.PROTECT.get()) {
            // + 60 ticks of extra protection after the intro
            protectedUntil.put(player.getUUID(), player.level().getGameTime() + durationTicks + 60);
        }
        // allowSkip is read from config at send time, so the client only follows what the server
        // decides.
        PacketDistributor.sendToPlayer(
                player,
                new PlayIntroPayload(kind, durationTicks, WakeUpConfig.ALLOW_SKIP.get(), bed)
        );
        // An empty bed is logged as null.
        WakeUp.LOGGER.debug(
                "Playing {} wake-up intro for {} (bed: {})",
                kind,
                player.getGameProfile().getName(),
                bed.orElse(null)
        );
    }

    private ServerEvents() {}
}
