package com.core.action.exAction;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Shakes a camera for the given seconds, fading out, and takes the offset back at the end.
 */
public class GCameraShakeAction extends TemporalAction {
    private static final float AMPLITUDE = 0.15f;

    private Camera camera;
    private float offsetX, offsetY;

    public static GCameraShakeAction screenShake(float duration, Camera camera) {
        GCameraShakeAction action = Actions.action(GCameraShakeAction.class);
        action.setDuration(duration);
        action.camera = camera;
        return action;
    }

    @Override
    protected void begin() {
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void update(float percent) {
        float power = AMPLITUDE * (1 - percent);
        shakeTo(MathUtils.random(-power, power), MathUtils.random(-power, power));
    }

    @Override
    protected void end() {
        shakeTo(0, 0);
    }

    private void shakeTo(float x, float y) {
        camera.position.add(x - offsetX, y - offsetY, 0);
        camera.update();
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void reset() {
        super.reset();
        camera = null;
    }
}
