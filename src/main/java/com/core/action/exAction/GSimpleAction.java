/*
 * A pooled action that wraps a callback receiving the frame delta and the actor; the action ends
 * once the callback returns true.
 */
package com.core.action.exAction;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Runs a callback every frame until it returns true.
 */
public class GSimpleAction extends Action {

    public interface ActInterface {
        boolean act(float delta, Actor actor);
    }

    private ActInterface actInterface;

    public static GSimpleAction simpleAction(ActInterface actInterface) {
        GSimpleAction action = Actions.action(GSimpleAction.class);
        action.actInterface = actInterface;
        return action;
    }

    @Override
    public boolean act(float delta) {
        return actInterface.act(delta, getActor());
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the callback on reset keeps a pooled instance from holding or rerunning it
        // after reuse.
        actInterface = null;
    }
}
