package app.game.audio;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;

/**
 * The stage's layers, drawn in declaration order; each owns one LayerGroup.
 */
public enum Layer {
    ui;

    private LayerGroup group;

    void initGroup(LayerGroup group) {
        this.group = group;
    }

    public LayerGroup getGroup() {
        return group;
    }

    /**
     * Null keeps the children in the order they were added.
     */
    public Comparator<Actor> getComparator() {
        return null;
    }
}
