package app.event;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A named handler of the UI root: receives the actions bound to its buttons and the ones sent to it
 * by name.
 */
public interface ActionListener {
    void handleEvent(Actor actor, String action, int arg, Object ext);
}
