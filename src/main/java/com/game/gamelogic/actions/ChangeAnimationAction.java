/*
 * A pooled scene2d action that starts the animation on its first act and then polls the SpineActor
 * it is attached to until it is done. restart clears started, so a reused action plays again.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.SpineActor;

/**
 * Plays an animation on a SpineActor. A looping animation finishes the action at once; one that
 * plays once finishes it when it completes or gives way to another animation.
 */
public class ChangeAnimationAction extends Action {
    private String animation, nextAnimation;
    private boolean loop, nextLoop, force;
    private boolean started;

    public static ChangeAnimationAction New(String animation, boolean loop) {
        return New(animation, loop, false);
    }

    public static ChangeAnimationAction New(String animation, boolean loop, boolean force) {
        ChangeAnimationAction action = Actions.action(ChangeAnimationAction.class);
        action.animation = animation;
        action.loop = loop;
        action.force = force;
        action.nextAnimation = null;
        return action;
    }

    /**
     * Plays animation once, then nextAnimation.
     */
    public static ChangeAnimationAction New(String animation, String nextAnimation, boolean nextLoop) {
        ChangeAnimationAction action = New(animation, false, false);
        action.nextAnimation = nextAnimation;
        action.nextLoop = nextLoop;
        return action;
    }

    @Override
    public boolean act(float delta) {
        SpineActor spine = (SpineActor) actor;
        if (!started) {
            started = true;
            // Only the single-animation form passes loop and force; the two-animation form always
            // plays the first once.
            if (nextAnimation == null) spine.changeAnimation(animation, loop, force);
            else spine.changeAnimation(animation, nextAnimation, nextLoop);
            // A looping animation never completes, so waiting for it would keep the action running
            // for good.
            if (loop) return true;
        }
        // Done once the actor has moved on from this animation, for example to nextAnimation or to
        // one set by another action, or once it completes.
        return !animation.equals(spine.curAnimation) || spine.isComplete();
    }

    @Override
    public void restart() {
        super.restart();
        started = false;
    }
}
