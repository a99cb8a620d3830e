// Stand-in for Minecraft's client, which can't be fetched here: the state the mod reads, no rendering.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.sounds.Music;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public Screen screen;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Font font = new Font();
    public boolean paused;
    private final Window window = new Window(1920, 1080);
    private final MusicManager musicManager = new MusicManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Opens the screen unless a ScreenEvent.Opening listener cancels it. */
    public void setScreen(Screen screen) {
        if (screen == null || !NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(this.screen, screen)).isCanceled()) {
            this.screen = screen;
        }
    }

    public Window getWindow() {
        return window;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    /** The music the game's situation calls for: the plain game music in a level. */
    public Music getSituationalMusic() {
        // Minecraft also picks by biome, dimension and game mode.
        return level == null ? Music.MENU : Music.GAME;
    }

    /**
     * Always the player; Minecraft can follow a spectated entity.
     */
    public Entity getCameraEntity() {
        return player;
    }
}
