package com.core.action.exAction;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Shakes a camera for the given seconds, fading out, and takes the offset back at the end.
 */
public class GCameraShakeAction extends GShakeAction {
    private static final float AMPLITUDE = 0.15f;

    private Camera camera;

    public static GCameraShakeAction screenShake(float duration, Camera camera) {
        GCameraShakeAction action = Actions.action(GCameraShakeAction.class);
        action.setDuration(duration);
        action.amplitude = AMPLITUDE;
        action.camera = camera;
        return action;
    }

    @Override
    protected void shiftBy(float x, float y) {
        camera.position.add(x, y, 0);
        camera.update();
    }

    @Override
    public void reset() {
        super.reset();
        camera = null;
    }
}
