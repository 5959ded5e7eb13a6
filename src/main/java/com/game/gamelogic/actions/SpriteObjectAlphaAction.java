/*
 * Fades a GameObject's alpha from the value it has at the start to a chosen target over time.
 * begin reads the actor and falls back to the actor's own color when none was set, recording the
 * starting alpha. Each update computes the alpha for the current percent, stores it in that color
 * and sets it on the object. The New factories draw from the scene2d pool.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Null;
import com.core.object.GameObject;

public class SpriteObjectAlphaAction extends TemporalAction {

    @Null
    private Color color;
    private float start, end;
    GameObject sObject;

    @Override
    protected void begin() {
        sObject = ((GameObject) getActor());
        if (color == null) {
            // The fallback color belongs to the actor, and start comes from it, so repeated fades
            // chain from the current alpha.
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
        // Exact endpoints at 0 and 1. Otherwise the value is linear, so from 0.2 to 1 at percent
        // 0.5 it is 0.6.
        if (percent == 0)
            color.a = start;
        else if (percent == 1)
            color.a = end;
        else
            color.a = start + (end - start) * percent;
        // The object gets the changed color back every frame, which is how it receives the new
        // alpha.
        sObject.setColor(color);
    }

    @Override
    public void reset() {
        super.reset();
        // Reset so a reused pooled instance does not write into the previous object's color.
        color = null;
    }

    public static SpriteObjectAlphaAction New(float alpha) {
        // Zero duration means the target alpha is applied on the first act.
        return New(alpha, 0, null);
    }

    public static SpriteObjectAlphaAction New(float alpha, float duration) {
        return New(alpha, duration, null);
    }

    public static SpriteObjectAlphaAction New(float alpha, float duration, Interpolation interpolation) {
        SpriteObjectAlphaAction action = Actions.action(SpriteObjectAlphaAction.class);
        action.setAlpha(alpha);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
}
