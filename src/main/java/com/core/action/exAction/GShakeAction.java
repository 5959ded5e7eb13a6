package com.core.action.exAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.core.object.GameObject;

/**
 * Shakes the actor around its place for a while, the swing fading as the action runs, and puts it
 * back at the end. A game object with a body is shaken through its body, which places it.
 */
public class GShakeAction extends TemporalAction {
    float amplitude;
    private float offsetX, offsetY;

    public static GShakeAction shakeAction(float duration, float amplitude, Interpolation interpolation) {
        GShakeAction action = Actions.action(GShakeAction.class);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.amplitude = amplitude;
        return action;
    }

    @Override
    protected void begin() {
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void update(float percent) {
        float power = amplitude * (1 - percent);
        shakeTo(MathUtils.random(-power, power), MathUtils.random(-power, power));
    }

    @Override
    protected void end() {
        shakeTo(0, 0);
    }

    private void shakeTo(float x, float y) {
        shiftBy(x - offsetX, y - offsetY);
        offsetX = x;
        offsetY = y;
    }

    protected void shiftBy(float x, float y) {
        Body body = target instanceof GameObject ? ((GameObject) target).getBody() : null;
        if (body != null) {
            body.setTransform(body.getPosition().x + x, body.getPosition().y + y, body.getAngle());
        } else {
            target.moveBy(x, y);
        }
    }
}
