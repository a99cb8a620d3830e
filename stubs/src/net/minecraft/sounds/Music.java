// Stand-in for Minecraft's Music, which can't be fetched here.
package net.minecraft.sounds;

public record Music(String sound) {
    public static final Music MENU = new Music("music.menu");
    public static final Music GAME = new Music("music.game");
}
