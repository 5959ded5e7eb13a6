/*
 * Sends log messages to the native h5Log hook under WebGL. Otherwise it sends them to libGDX's
 * application log and drops null or empty messages.
 */
package com.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public abstract class Logger {
    public static void log(String msg) {
        logMessage(msg);
    }

    public static native void h5Log(String msg);

    public static void logMessage(String msg) {
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            h5Log(msg);
        } else {
            if (msg != null && !msg.isEmpty())
                Gdx.app.log("", msg);
        }
    }
}
