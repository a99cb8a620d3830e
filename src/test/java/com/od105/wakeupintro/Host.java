package com.od105.wakeupintro;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.od105.wakeupintro.client.WakeUpClient;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.CameraType;
import net.minecraft.client.MixedCamera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * NeoForge's part, done by hand on the stand-in host: it creates the mod's two @Mod classes,
 * fires the registration events, delivers payloads and runs the client's ticks and frames.
 * Shared by the tests and the example.
 */
public final class Host {
    /**
     * Registration events go on this mod bus, while game and client events use NeoForge.EVENT_BUS.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer();
    public static final RegisterPayloadHandlersEvent PAYLOADS = new RegisterPayloadHandlersEvent();
    public static final RegisterGuiLayersEvent LAYERS = new RegisterGuiLayersEvent();
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final Level LEVEL = new Level();
    public static final Minecraft MC = Minecraft.getInstance();
    public static final MixedCamera CAMERA = new MixedCamera();
    /** A vanilla HUD layer, drawn below the mod's. */
    public static final ResourceLocation HOTBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");

    private static final Queue<Runnable> WORK = new ArrayDeque<>();
    /**
     * The tests and the example all call load; a second construction would register everything
     * twice.
     */
    private static boolean loaded;

    /** What one frame showed: the camera angles, the GUI drawn, and whether the HUD and hands were drawn. */
    public record Frame(ViewportEvent.ComputeCameraAngles angles, GuiGraphics gui, boolean hud, boolean hands) {
    }

    /** Loads the mod once per JVM, as NeoForge does. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        // Both mod classes are built before the registration events are posted, so their listeners
        // are already on the bus.
        new WakeUp(MOD_BUS, CONTAINER);
        new WakeUpClient(MOD_BUS, CONTAINER);
        MOD_BUS.post(PAYLOADS);
        MOD_BUS.post(LAYERS);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
        MC.level = LEVEL;
    }

    /** A server player; a client with the mod registers its channel. */
    public static ServerPlayer player(String name, boolean withMod) {
        var player = new ServerPlayer(LEVEL, new GameProfile(UUID.randomUUID(), name));
        if (withMod) {
            // Only a connection that lists the intro channel is sent payloads; a player without
            // the mod gets none.
            player.connection.channels.add(PlayIntroPayload.TYPE.id());
        }
        return player;
    }

    /** Hands each payload sent to the player to the client handler; its work runs on the next tick. */
    public static void deliver(ServerPlayer player) {
        // The handler's work is queued rather than run, and it finishes at the start of the next
        // tick.
        player.connection.sent.forEach(payload -> PAYLOADS.deliver(payload, task -> {
            WORK.add(task);
            return CompletableFuture.completedFuture(null);
        }));
        // Clearing the list means each payload is delivered once; anything that wants to see a
        // payload must read it before this call.
        player.connection.sent.clear();
    }

    /** One client tick: queued work, ClientTickEvent.Pre, the F5 key, ClientTickEvent.Post. */
    public static void tick() {
        // Queued payload work runs first, so an intro delivered this tick is active before
        // ClientTickEvent.Pre.
        while (!WORK.isEmpty()) {
            WORK.poll().run();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // The perspective key is read between Pre and Post. Each press advances one camera type
        // and wraps, so THIRD_PERSON_FRONT goes back to FIRST_PERSON.
        while (MC.options.keyTogglePerspective.consumeClick()) {
            var types = CameraType.values();
            MC.options.setCameraType(types[(MC.options.getCameraType().ordinal() + 1) % types.length]);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One rendered frame: camera setup with CameraMixin, its angles, then the GUI layers and hands. */
    public static Frame frame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        var type = MC.options.getCameraType();
        // The camera is detached in both third-person types and mirrored only for the front view.
        CAMERA.setup(LEVEL, MC.player, !type.isFirstPerson(), type == CameraType.THIRD_PERSON_FRONT, 0);
        var angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(CAMERA.camera, CAMERA.getYRot(), CAMERA.getXRot(), 0));
        var gui = new GuiGraphics(MC.getWindow());
        // The vanilla hotbar layer stands in for the whole HUD: if its Pre event is cancelled, the
        // frame counts the HUD as hidden.
        var hud = !NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(HOTBAR)).isCanceled();
        LAYERS.layers.forEach((id, layer) -> {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id)).isCanceled()) {
                layer.render(gui, running -> 0);
            }
        });
        return new Frame(angles, gui, hud, !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled());
    }

    private Host() {
    }
}
