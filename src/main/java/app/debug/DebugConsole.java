package app.debug;

import com.badlogic.gdx.graphics.Color;

/** The desktop debug console, shown and hidden by its toggle key. */
public interface DebugConsole {
    void setToggleKey(int keycode);

    void setAutoFocus(boolean autoFocus);

    void setTitle(String title);

    void setTitleColor(Color color);

    void setBackgroundColor(Color color);

    void setFontScale(float scale);

    void setOpacity(float opacity);

    void addConsoleListener(ConsoleListener listener);

    void setMaxLines(int maxLines);

    void clearHistory();

    void setInputSize(int width, int height);

    void setWindowPosition(int x, int y);

    void setCommandsEnabled(boolean enabled);

    /** Adds a line to the console's log. */
    void addCommand(String line);

    void setVisible(boolean visible);

    void render();
}
