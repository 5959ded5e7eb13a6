// Stand-in for the WebGL build's howler.js sound bridge. SoundManager calls it only on WebGL
// (detectPlatform), which this build has no backend for; here it plays nothing.
package com.core.utils;

import com.badlogic.gdx.audio.Sound;

public class HowlerSound implements Sound {
    public HowlerSound(String name) {
    }

    /** Registers a sound or music file under an id. */
    public static void load(String id, String path, boolean loop, boolean autoplay) {
    }

    /** Stops the music. */
    public static void stopMusic(String id) {
    }

    /** Plays the music. */
    public static void playMusic(String id) {
    }

    /** Plays a sound. */
    public static void playSound(String id) {
    }

    /** Sets looping. */
    public static void setLooping(String id, boolean loop) {
    }

    /** Sets the volume. */
    public static void setVolume(String id, float volume) {
    }

    /** Stops a sound. */
    public static void stopSound(String id) {
    }

    public static boolean isMusicPlaying(String id) {
        return false;
    }

    @Override public long play() { return -1; }
    @Override public long play(float volume) { return -1; }
    @Override public long play(float volume, float pitch, float pan) { return -1; }
    @Override public long loop() { return -1; }
    @Override public long loop(float volume) { return -1; }
    @Override public long loop(float volume, float pitch, float pan) { return -1; }
    @Override public void stop() { }
    @Override public void pause() { }
    @Override public void resume() { }
    @Override public void dispose() { }
    @Override public void stop(long soundId) { }
    @Override public void pause(long soundId) { }
    @Override public void resume(long soundId) { }
    @Override public void setLooping(long soundId, boolean looping) { }
    @Override public void setPitch(long soundId, float pitch) { }
    @Override public void setVolume(long soundId, float volume) { }
    @Override public void setPan(long soundId, float pan, float volume) { }
}
