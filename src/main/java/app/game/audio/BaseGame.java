package app.game.audio;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

/**
 * A libGDX Game that shows BaseScreens. Each screen set here gets this game as its manager, so
 * BaseScreen.changeScreen works.
 */
public abstract class BaseGame extends Game {

    @Override
    public void setScreen(Screen screen) {
        if (screen instanceof BaseScreen) {
            ((BaseScreen) screen).setManager(this);
        }
        super.setScreen(screen);
    }

    @Override
    public BaseScreen getScreen() {
        return (BaseScreen) super.getScreen();
    }

    public void showScreen(BaseScreen screen) {
        setScreen(screen);
    }

    public void switchScreen(BaseScreen screen) {
        setScreen(screen);
    }
}
