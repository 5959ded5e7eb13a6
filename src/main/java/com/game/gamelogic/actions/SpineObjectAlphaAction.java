/*
 * Fades a SpineActor's alpha from its value at the start to a set target over the action's
 * duration. begin takes the actor and uses the actor's own color unless a color was supplied. Each
 * update writes the blended alpha into that color and hands it back to the actor. The New
 * factories fetch a pooled instance and set the target, duration and interpolation.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Null;
import com.core.object.SpineActor;

public class SpineObjectAlphaAction extends TemporalAction {

    @Null
    private Color color;
    private float start, end;
    SpineActor sObject;

    @Override
    protected void begin() {
        sObject = ((SpineActor) getActor());
        if (color == null) {
            // With no color set, the actor's color is used and start is read from it, so the fade
            // begins from whatever alpha the actor has now.
            color = sObject.getColor();
        }
        start = color.a;
    }

    /**
     * Gets the color that is modified when {@link #setAlpha(float) alpha} is set.
     *
     * @return May be null.
     */
    @Null
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color to modify when {@link #setAlpha(float) alpha} is set.
     */
    public void setColor(@Null Color color) {
        this.color = color;
    }

    /**
     * Returns the final alpha.
     */
    public float getAlpha() {
        return end;
    }

    /**
     * Sets the alpha to transition to.
     */
    public void setAlpha(float alpha) {
        end = alpha;
    }

    @Override
    protected void update(float percent) {
        // Exact values are used at 0 and 1. In between, start 1, end 0 and percent 0.3 give 0.7.
        if (percent == 0)
            color.a = start;
        else if (percent == 1)
            color.a = end;
        else
            color.a = start + (end - start) * percent;
        // Setting the color on the actor after each change passes the new alpha to it.
        sObject.setColor(color);
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so the next use of a pooled instance picks up its own actor's color.
        color = null;
    }

    public static SpineObjectAlphaAction New(float alpha) {
        // A duration of 0 completes on the first act and sets the alpha at once.
        return New(alpha, 0, null);
    }

    public static SpineObjectAlphaAction New(float alpha, float duration) {
        return New(alpha, duration, null);
    }

    public static SpineObjectAlphaAction New(float alpha, float duration, Interpolation interpolation) {
        SpineObjectAlphaAction action = Actions.action(SpineObjectAlphaAction.class);
        action.setAlpha(alpha);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
}
