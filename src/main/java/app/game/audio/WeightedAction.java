package app.game.audio;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * An action with the weight it has in a random pick.
 */
public class WeightedAction {
    private final float weight;
    private final Action action;

    public WeightedAction(float weight, Action action) {
        this.weight = weight;
        this.action = action;
    }

    public float getWeight() {
        return weight;
    }

    public Action getAction() {
        return action;
    }
}
