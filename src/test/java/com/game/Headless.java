package com.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** One libGDX headless application per test JVM, its Preferences in a fresh temporary folder. */
public final class Headless {
    private Headless() {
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
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.gl = Gdx.gl20 = noDrawingGl();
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
