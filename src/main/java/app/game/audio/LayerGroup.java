package app.game.audio;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A layer's group. While paused, the owner does not act it.
 */
public class LayerGroup extends Group {
    private boolean pause;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
