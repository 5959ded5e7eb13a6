package com.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.io.File;
import java.io.IOException;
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
    }
}
