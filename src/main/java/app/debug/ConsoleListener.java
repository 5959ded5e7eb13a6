package app.debug;

import com.badlogic.gdx.Gdx;

/** Receives the commands typed into the debug console; by default it logs them. */
public class ConsoleListener {
    public void execute(String command) {
        Gdx.app.log("Console", command);
    }
}
