/*
 * A one-shot action: on its first act it sets the body type and finishes.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;

/**
 * Sets the body type of a GameObject, outside the world step.
 */
public class ChangeBodyTypeAction extends Action {
    private BodyDef.BodyType type;

    public static ChangeBodyTypeAction New(BodyDef.BodyType type) {
        ChangeBodyTypeAction action = Actions.action(ChangeBodyTypeAction.class);
        action.type = type;
        return action;
    }

    @Override
    public boolean act(float delta) {
        GameObject go = (GameObject) actor;
        // A GameObject with no body is left as it is, and the action still finishes.
        if (go.getBody() != null) go.getBody().setType(type);
        return true;
    }
}
