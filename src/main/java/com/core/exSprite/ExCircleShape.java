/*
 * An actor that draws a filled or outlined circle with a shared ShapeRenderer. It pauses the batch
 * around the shape drawing and reuses the batch's projection and transform, so the circle lines up
 * with sprites.
 */
package com.core.exSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.game.audio.SharedShapeRenderer;

/**
 * A circle in the actor's colour, centred on the actor's position (in the parent's units) and
 * sized by the actor's scale.
 */
public class ExCircleShape extends Actor {
    private boolean filled;
    private float centerX, centerY, radius;

    public void setCircle(boolean filled, float x, float y, float radius) {
        this.filled = filled;
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Group parent = getParent();
        float parentScaleX = parent == null ? 1f : parent.getScaleX();
        float parentScaleY = parent == null ? 1f : parent.getScaleY();
        // The batch must end before the shape renderer begins and begin again afterwards, since
        // both cannot draw at once. Blending is switched on so the colour's alpha applies.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        ShapeRenderer shapes = SharedShapeRenderer.getShapeRenderer();
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        shapes.setTransformMatrix(batch.getTransformMatrix());
        shapes.begin(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        Color color = getColor();
        shapes.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Example: x 10, centerX 5 and scaleX 2 under a parent scaled 2 give a centre x of (10 +
        // 10) / 2 = 10 and a radius of r × 2 / 2 = r.
        shapes.circle((getX() + centerX * getScaleX()) / parentScaleX, (getY() + centerY * getScaleY()) / parentScaleY,
                radius * getScaleX() / parentScaleX);
        shapes.end();
        batch.begin();
    }
}
