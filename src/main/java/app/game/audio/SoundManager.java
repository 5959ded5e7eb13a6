/*
 * Static front for music and sound effects with two back ends. After detectPlatform has run on
 * WebGL, calls go to HowlerSound by name; elsewhere, libGDX Sound and Music objects are loaded
 * through the asset cache and cached by name. On the libGDX path, plays and loops pass through a
 * per-name cooldown map. A StageManager frame callback, registered when the class loads, ages that
 * map every frame, so one name starts at most about once per 0.1 seconds of scaled time. The
 * paused and disabled flags and the volume fields decide what startMusic and the play methods do.
 */
package app.game.audio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.HowlerSound;

import java.util.ArrayList;
import java.util.Iterator;

import app.game.GameApp;

public abstract class SoundManager {
    public static Music music;

    private static boolean paused;

    /**
     * Maps each loop's sound id to its name, so stopSound can drop the entry for a name.
     */
    private static LongMap loopIds = new LongMap();
    static ObjectMap musicCache = new ObjectMap();

    private static boolean disabled = false;
    /**
     * Maps a sound name to the seconds since its last play. A name stays in the map while it cools
     * down, and while present it blocks further plays.
     */
    private static ObjectMap playCooldowns = new ObjectMap();
    private static ObjectMap soundCache = new ObjectMap();

    private static float musicVolume = 1f;
    private static float soundVolume = 1f;

    /**
     * Stays false until detectPlatform runs, so calls made before then use the libGDX path.
     */
    static boolean howlerEnabled = false;
    static boolean webGlPlatform = false;
    static String currentMusicName = "";

    private static ArrayList howlerSoundNames = new ArrayList<>();
    public static ObjectMap howlerSounds = new ObjectMap<>();

    static  {
        registerUpdater();

    }

    public static Sound getSound(String soundName) {
        if (howlerEnabled) {
            // ObjectMap.get with a default builds a new HowlerSound on every call and, when the
            // name is absent, returns it without storing it.
            return (Sound) howlerSounds.get(soundName, new HowlerSound(soundName));
        }

        // Loads on the first request and reuses the cached Sound after that.
        if (!soundCache.containsKey(soundName)) {
            loadSound(soundName);
        }
        return (Sound) soundCache.get(soundName);
    }

    public static void setMusic(String musicName) {
        // The current music is stopped before the switch, so this method never lets two tracks
        // overlap.
        stopMusic();

        if (howlerEnabled) {

            if (!currentMusicName.equals("")) {
                HowlerSound.stopMusic(currentMusicName);
            }

            String musicPath = "assets/" + GameApp.getHost().getStoredValue("sound/" + musicName);
            HowlerSound.load(musicName, musicPath, false, false);
            currentMusicName = musicName;

        } else {
            if (!musicCache.containsKey(musicName)) {
                music = GameApp.getAssetCache().loadMusic(musicName);
                musicCache.put(musicName, music);
            }
        }

        music = (Music) musicCache.get(musicName);
    }

    public static void loadSound(String soundName) {
        if (howlerEnabled) {
            GameApp.getHost().logInfo(soundName);
            String musicPath = "assets/" + GameApp.getHost().getStoredValue("sound/" + soundName);
            GameApp.getHost().logInfo(musicPath);
            HowlerSound.load("sound/" + soundName, musicPath, false, false);

            howlerSoundNames.add(soundName);

        } else {
            soundCache.put(soundName, GameApp.getAssetCache().loadSoundAsset(soundName));
        }
    }

    /**
     * Adds delta to each cooling name and drops the name once its total reaches 0.1, so at 60 fps
     * with a delta of 1/60 a name clears after about six frames. Returning false keeps this
     * callback registered, because StageManager removes callbacks that return true.
     */
    private static boolean updatePlayCooldowns(float delta) {
        Iterator it = playCooldowns.keys().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key != null) {
                float count = ((Float) playCooldowns.get(key)).floatValue();
                count += delta;
                if (count >= 0.1f) {
                    it.remove();
                } else {
                    playCooldowns.put(key, Float.valueOf(count));
                }
            }
        }
        return false;
    }


    public static void pauseAll() {
        if (music != null) {
            music.pause();
        }
        pauseSounds();
    }

    public static void pauseSounds() {
        Iterator it = soundCache.values().iterator();
        while (it.hasNext()) {
            Sound sound = (Sound) it.next();
            sound.pause();
        }
    }

    public static Sound playSound(String soundName) {
        if (howlerEnabled && !disabled) {
            HowlerSound.playSound(soundName);
            return (Sound) howlerSounds.get(soundName, new HowlerSound(soundName));
        } else {
            // A name that is still cooling down is skipped and null is returned; otherwise the
            // name is marked at 0 and played at the global sound volume.
            if (!disabled && !playCooldowns.containsKey(soundName)) {
                playCooldowns.put(soundName, Float.valueOf(0f));
                Sound sound = getSound(soundName);
                if (sound != null) {
                    sound.play(soundVolume);
                    return sound;
                }
            }
        }
        return null;
    }

    public static long loopSound(String soundName) {
        if (!disabled && !playCooldowns.containsKey(soundName)) {
            // Returns the id libGDX gives this loop instance, or -1 when sounds are disabled or
            // the name is cooling down.
            long soundId = getSound(soundName).loop(soundVolume);;
            loopIds.put(soundId, soundName);

            playCooldowns.put(soundName, Float.valueOf(0f));
            return soundId;
        }

        return -1;
    }

    public  static long loopSoundWithVolume(String soundName, float volume) {
        if (!disabled && !playCooldowns.containsKey(soundName)) {
            long soundId = getSound(soundName).loop(volume);;
            loopIds.put(soundId, soundName);

            playCooldowns.put(soundName, Float.valueOf(0f));
            return soundId;
        }

        return -1;
    }

    public static void startMusic() {
        // Music starts only when not paused and not already playing, so repeated calls do not
        // restart the track.
        if (howlerEnabled && !paused && !HowlerSound.isMusicPlaying(currentMusicName)) {
            GameApp.getHost().logInfo("curMusic: " + currentMusicName);
            HowlerSound.setVolume(currentMusicName, musicVolume);
            HowlerSound.setLooping(currentMusicName, true);
            HowlerSound.playMusic(currentMusicName);
        } else {
            if (music != null && !paused && !music.isPlaying()) {
                music.setVolume(musicVolume);
                music.setLooping(true);
                music.play();
            }
        }
    }

    public static void playMusic(String musicName) {
        setMusic(musicName);
        startMusic();
    }

    public static long playSoundId(String soundName) {
        if (howlerEnabled && !disabled) {
            HowlerSound.playSound(soundName);
        } else {
            if (!disabled && !playCooldowns.containsKey(soundName)) {
                playCooldowns.put(soundName, Float.valueOf(0f));
                Sound sound = getSound(soundName);
                if (sound != null) {
                    return sound.play(soundVolume);
                }
            }
        }
        return -1L;
    }

    public static long playSoundWithVolume(String soundName, float volume) {
        if (howlerEnabled && !disabled) {
            HowlerSound.playSound(soundName);
        } else {
            if (!disabled && !playCooldowns.containsKey(soundName)) {
                playCooldowns.put(soundName, Float.valueOf(0f));
                Sound sound = getSound(soundName);
                if (sound != null) {
                    return sound.play(volume);
                }
            }
        }
        return -1L;
    }

    private static void registerUpdater() {
        StageManager.registerFrameCallback("soundUpdate",
                SoundManager::updatePlayCooldowns);
    }

    public static void resumeAll() {
        startMusic();
        resumeSounds();
    }

    public static void resumeSounds() {
        Iterator it = soundCache.values().iterator();
        while (it.hasNext()) {
            Sound sound = (Sound) it.next();
            sound.resume();
        }
    }

    public static void setPaused(boolean p) {
        // The flag also blocks startMusic until it is cleared.
        paused = p;

        if (howlerEnabled) {
            if (!currentMusicName.equals("")) {
                if (paused) {
                    HowlerSound.stopMusic(currentMusicName);
                } else {
                    startMusic();
                }
            }
        } else {
            if (music != null) {
                // On this path, unpausing plays the music directly instead of going through
                // startMusic, and volume and looping are applied again each time.
                if (p) {
                    music.pause();
                } else {
                    music.setVolume(musicVolume);
                    music.setLooping(true);
                    music.play();
                }
            }
        }
    }

    public static void setSoundsDisabled(boolean disabled) {
        SoundManager.disabled = disabled;
        // Turning sounds off also stops everything already playing; turning them back on starts
        // nothing.
        if (disabled) {
            stopAllSounds();
        }
    }

    public static void stopMusic() {
        if (howlerEnabled) {
            if (!currentMusicName.equals("")) {
                HowlerSound.stopMusic(currentMusicName);
            }
        } else {
            if (music != null) {
                music.stop();
            }
        }
    }

    public static void stopAllSounds() {
        // In howler mode this walks the names passed to loadSound; otherwise it walks every cached
        // sound.
        Iterator it = howlerEnabled ? howlerSoundNames.iterator() : soundCache.keys().iterator();
        while (it.hasNext()) {
            String soundName = (String) it.next();
            stopSound(soundName);
        }
    }

    public static void stopSound(String name) {
        if (howlerEnabled) {
            HowlerSound.stopSound(name);
        } else {
            // Stops every instance of the sound, clears its cooldown so it can play again at once,
            // and removes the loop id recorded for the name if one is found.
            Sound sound = getSound(name);
            sound.stop();
            playCooldowns.remove(name);
            loopIds.remove(loopIds.findKey(name, true, -1L));
        }
    }

    public static void detectPlatform() {
        // Howler is chosen only on WebGL; this must run before any sound calls for the choice to
        // take effect.
        howlerEnabled = false;

        webGlPlatform = Gdx.app.getType() == Application.ApplicationType.WebGL;

        if (webGlPlatform) {
            howlerEnabled = true;
        } else {
            GameApp.getHost().logInfo("can not use howler sound");
        }
    }
}
