/*
 * Runs a debug console as a Window on its own Stage, holding a wrapped log label in a ScrollPane
 * and an input TextField. Pressing Enter with text passes it to submit(), which echoes it into the
 * log and, when commands are enabled, hands it to every listener. setVisible() moves the console
 * stage to the front of the input chain or back out of it. render() must be called each frame,
 * because it both checks the toggle key and draws the stage.
 */
package app.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * The debug console as a scene2d window on its own stage: a log and an input line whose commands go
 * to the listeners. While shown, its stage takes input ahead of the game's.
 */
public class ConsoleWindow implements DebugConsole {
    /**
     * A ScreenViewport keeps one stage unit per pixel; render() updates it to the current window
     * size every frame.
     */
    final Stage stage = new Stage(new ScreenViewport());
    final Window window;
    final Label log;
    final ScrollPane scroll;
    final TextField input;
    final Cell<TextField> inputCell;
    final Array<ConsoleListener> listeners = new Array<>();
    final Array<String> lines = new Array<>();
    int toggleKey = Input.Keys.GRAVE;
    int maxLines = 100;
    boolean autoFocus, commandsEnabled = true;
    private final boolean useMultiplexer;
    /**
     * The processor that was in place before the stage took input directly. Hiding restores it.
     */
    private InputProcessor previousProcessor;

    public ConsoleWindow(Skin skin, boolean useMultiplexer) {
        this.useMultiplexer = useMultiplexer;
        window = new Window("", skin);
        log = new Label("", skin);
        log.setWrap(true);
        log.setAlignment(Align.bottomLeft);
        scroll = new ScrollPane(log, skin);
        input = new TextField("", skin);
        // the toggle key's own character is not typed
        input.setTextFieldFilter((field, c) -> !String.valueOf(c).equals(Input.Keys.toString(toggleKey)));
        window.add(scroll).expand().fill().row();
        inputCell = window.add(input).expandX().fillX();
        // The size is taken once from the screen size at construction, half the width and a third
        // of the height.
        window.setSize(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 3f);
        stage.addActor(window);
        input.setTextFieldListener((field, c) -> {
            // Enter or Return on an empty line does nothing.
            if ((c == '\r' || c == '\n') && !field.getText().isEmpty()) submit(field.getText());
        });
        // Starts hidden. Going through setVisible also makes sure the stage is not left in the
        // input chain.
        setVisible(false);
    }

    /**
     * The field is cleared and the command is logged even when commands are disabled; only the
     * listener calls are skipped.
     */
    void submit(String command) {
        input.setText("");
        addCommand("> " + command);
        if (!commandsEnabled) return;
        for (ConsoleListener listener : listeners) listener.execute(command);
    }

    @Override
    public void setToggleKey(int keycode) {
        toggleKey = keycode;
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    public void setTitle(String title) {
        window.getTitleLabel().setText(title);
    }

    @Override
    public void setTitleColor(Color color) {
        window.getTitleLabel().setColor(color);
    }

    @Override
    public void setBackgroundColor(Color color) {
        // Only RGB is copied; the current alpha is kept so setOpacity's value survives.
        window.getColor().set(color.r, color.g, color.b, window.getColor().a);
    }

    @Override
    public void setFontScale(float scale) {
        log.setFontScale(scale);
        window.getTitleLabel().setFontScale(scale);
    }

    @Override
    public void setOpacity(float opacity) {
        window.getColor().a = opacity;
    }

    @Override
    public void addConsoleListener(ConsoleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public void clearHistory() {
        lines.clear();
        log.setText("");
    }

    @Override
    public void setInputSize(int width, int height) {
        inputCell.height(height).minWidth(width);
        window.invalidate();
    }

    @Override
    public void setWindowPosition(int x, int y) {
        window.setPosition(x, y);
    }

    @Override
    public void setCommandsEnabled(boolean enabled) {
        commandsEnabled = enabled;
        input.setDisabled(!enabled);
    }

    @Override
    public void addCommand(String line) {
        lines.add(line);
        while (lines.size > maxLines) lines.removeIndex(0);
        log.setText(lines.toString("\n"));
        // The pane is laid out first so it knows the new text height, and scrolling to 1 then
        // shows the newest line at the bottom.
        scroll.layout();
        scroll.setScrollPercentY(1);
    }

    /**
     * With a multiplexer, the stage is removed and then inserted at index 0, so it never appears
     * twice and receives input before the game. Without one, the stage replaces the current
     * processor, which is remembered unless it is already the stage. On hide, that processor is
     * put back only if the stage is still the current one.
     */
    @Override
    public void setVisible(boolean visible) {
        window.setVisible(visible);
        InputProcessor current = Gdx.input.getInputProcessor();
        if (useMultiplexer && visible && !(current instanceof InputMultiplexer)) {
            // Wraps the existing processor, so game input keeps working behind the console.
            current = current == null ? new InputMultiplexer() : new InputMultiplexer(current);
            Gdx.input.setInputProcessor(current);
        }
        if (current instanceof InputMultiplexer) {
            InputMultiplexer multiplexer = (InputMultiplexer) current;
            multiplexer.removeProcessor(stage);
            if (visible) multiplexer.addProcessor(0, stage);
        } else if (visible) {
            if (current != stage) previousProcessor = current;
            Gdx.input.setInputProcessor(stage);
        } else if (current == stage) {
            Gdx.input.setInputProcessor(previousProcessor);
        }
        if (visible && autoFocus) stage.setKeyboardFocus(input);
    }

    @Override
    public void render() {
        // The toggle is checked before the visibility test, so a hidden console can still be
        // opened from here.
        if (Gdx.input.isKeyJustPressed(toggleKey)) setVisible(!window.isVisible());
        if (!window.isVisible()) return;
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        stage.act();
        stage.draw();
    }
}
