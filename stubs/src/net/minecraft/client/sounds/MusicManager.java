// Stand-in for Minecraft's MusicManager, which can't be fetched here: it keeps what plays, no sound.
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;

public class MusicManager {
    private Music playing;

    public boolean isPlayingMusic(Music music) {
        return music.equals(playing);
    }

    public void stopPlaying() {
        playing = null;
    }

    public void startPlaying(Music music) {
        playing = music;
    }

    public Music getPlaying() {
        return playing;
    }
}
