/*
 * Holds a single ShapeRenderer, sized for 1000 vertices when the class loads, and hands it to
 * every caller.
 */
package app.game.audio;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Provides the common shape renderer instance.
 */
public abstract class SharedShapeRenderer {

    private static ShapeRenderer shapeRenderer = new ShapeRenderer(1000);

    public static ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }
}
