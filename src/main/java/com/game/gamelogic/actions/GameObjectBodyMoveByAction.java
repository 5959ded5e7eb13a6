/*
 * Moves a Box2D-backed game object by a fixed offset over time. begin switches the body to
 * kinematic and records its position, each updateRelative call shifts the body by that frame's
 * share of the offset, and end restores the body type it had before. Instances come from the New
 * factories, which take them from the scene2d action pool.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;
import com.core.object.GameObject;

public class GameObjectBodyMoveByAction extends RelativeTemporalAction {
    GameObject gameObject;
    private float amountX, amountY;

    /**
     * Running position: Vector2.add changes the vector in place and returns it, so each frame's
     * delta is added onto the one before and the body's offsets build up across frames.
     */
    Vector2 curPosition;
    BodyDef.BodyType curType;

    @Override
    protected void begin() {
        super.begin();
        gameObject = (GameObject) actor;
        curPosition = gameObject.getPosition();
        // Kept so end can put back whatever type the body had before the move, such as dynamic.
        curType = this.gameObject.getBody().getType();
        // Gravity and collisions do not push a kinematic body, so the setTransform calls alone
        // decide where it goes.
        this.gameObject.getBody().setType(BodyDef.BodyType.KinematicBody);
    }

    @Override
    protected void end() {
        super.end();

        this.gameObject.getBody().setType(curType);
    }

    @Override
    protected void updateRelative(float percentDelta) {
        float x = amountX * percentDelta;
        float y = amountY * percentDelta;
        // Passing the body's current angle leaves its rotation unchanged.
        this.gameObject.getBody().setTransform(curPosition.add(x, y), gameObject.getBody().getAngle());
    }

    public static GameObjectBodyMoveByAction New(float x, float y, float duration) {
        // A null interpolation gives linear progress.
        return New(x, y, duration, null);
    }

    public static GameObjectBodyMoveByAction New(float amountX, float amountY, float duration, Interpolation interpolation) {
        GameObjectBodyMoveByAction action = Actions.action(GameObjectBodyMoveByAction.class);
        action.amountX = amountX;
        action.amountY = amountY;
        action.setInterpolation(interpolation);
        action.setDuration(duration);
        return action;
    }
}
