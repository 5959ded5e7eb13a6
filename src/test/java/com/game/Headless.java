package com.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.game.GameApp;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

/**
 * One libGDX headless application per test JVM, its Preferences in a fresh temporary folder, its
 * screen 1280x720 with frames of 1/60 s.
 */
public final class Headless {
    private Headless() {
    }

    /**
     * The game, on the desktop start's host, is the app's listener, so that GameApp's getters work.
     * The backend's own thread neither starts nor ends it.
     */
    static final class Game extends GameApp {
        Game() {
            super(new DesktopLauncher.DesktopHost());
        }

        @Override
        public void create() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void dispose() {
        }

        /** A frame as the backend's loop runs it: the posted runnables first. */
        @Override
        public void render() {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            super.render();
        }

        void start() {
            super.create();
        }
    }

    /** Starts the game once, on the calling thread, as its window does; each render() is a 1/60 s frame. */
    public static synchronized GameApp startGame() {
        start();
        Game game = (Game) Gdx.app.getApplicationListener();
        if (game.getScreen() == null)
            game.start();
        return game;
    }

    /** Starts the game and waits till its level plays, past the countdown. */
    public static GameApp started() throws InterruptedException {
        GameApp game = startGame();
        untilPlaying();
        return game;
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    public static void backToLevelOne() throws InterruptedException {
        GameApp.getSession().level.curLevel = 1;
        play(1);
    }

    /** Frames until the play screen shows, for at most 30 s. */
    public static void untilPlayScreen() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !(GameApp.getCurrentScreen() instanceof PlayScreen)
                && System.currentTimeMillis() < end; Thread.sleep(5))
            frames(1);
    }

    /** Frames until a level plays, past its countdown. */
    public static void untilPlaying() throws InterruptedException {
        untilPlayScreen();
        // past the countdown
        frames(240);
    }

    /** Replays the given level as the pause popup's replay does, and returns its player. */
    public static Player play(int level) throws InterruptedException {
        // popups and overlays left open by earlier tests close; the HUD stays
        for (Actor actor : GameApp.getViewport().getChildren().toArray())
            if (!"hud_play".equals(actor.getName()))
                actor.remove();
        if (level > 1)
            GameApp.getSession().level.curLevel = Math.max(level, GameApp.getSession().level.curLevel);
        // a death under way on the level left drops its pending steps, and those it posted land now
        LevelManager2.getPlayer().clearActions();
        ((HeadlessApplication) Gdx.app).executeRunnables();
        LevelManager2.levelScale = level;
        GameApp.getPlayScreen().returnToMap();
        frames(1);
        untilPlaying();
        return LevelManager2.getPlayer();
    }

    /** Renders n frames of the started game. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++)
            Gdx.app.getApplicationListener().render();
    }

    /** Walks the player right, for ten seconds at most, until a boss of that type comes; or null. */
    public static <T> T walkToBoss(Player player, Class<T> type) {
        T boss = null;
        for (int i = 0; i < 10 * 60 && boss == null; i++) {
            player.moveRight();
            frames(1);
            boss = find(GTileLayer.behind, type);
        }
        return boss;
    }

    /** The first actor of that type on the layer, or null. */
    public static <T> T find(GTileLayer layer, Class<T> type) {
        for (Actor actor : layer.getGroup().getChildren())
            if (type.isInstance(actor))
                return type.cast(actor);
        return null;
    }

    public static synchronized void start() {
        if (Gdx.app != null)
            return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        try {
            // The headless backend keeps Preferences below the user's home folder.
            Path home = Paths.get(System.getProperty("user.home"));
            config.preferencesDirectory = home.relativize(Files.createTempDirectory("prefs")) + File.separator;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config.updatesPerSecond = -1;
        new HeadlessApplication(new Game(), config);
        Gdx.gl = Gdx.gl20 = noDrawingGl();
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1280;
            }

            @Override
            public int getHeight() {
                return 720;
            }

            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }
        };
    }

    /**
     * The headless backend has no GL. This one draws nothing, reports every shader and program as
     * built, and hands out texture names, so that textures, batches and shaders can be made.
     */
    private static GL20 noDrawingGl() {
        int[] names = {0};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer)
                ((IntBuffer) args[2]).put(0, 1);
            else if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer)
                ((IntBuffer) args[1]).put(0, 16);
            Class<?> type = method.getReturnType();
            if (type == int.class)
                return ++names[0];
            if (type == boolean.class)
                return false;
            if (type == float.class)
                return 0f;
            return type == String.class ? "" : null;
        });
    }
}
