package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.objects.Creature;

/**
 * Walks a creature horizontally to x, facing the way it goes, and stops it there. The speed is the
 * one given, else the distance over the duration, else the creature's own; with a duration the
 * walk also ends when that time is up.
 */
public class CreatureMoveToAction extends Action {
    protected float x, speed, duration;
    protected String animation;
    protected boolean face;
    protected Creature creature;
    private float time, moveSpeed;
    private int dir;
    private boolean began;

    public static CreatureMoveToAction New(float x) {
        return New(x, 0, 0, null);
    }

    public static CreatureMoveToAction New(float x, String animation) {
        return New(x, 0, 0, animation);
    }

    /**
     * An empty animation keeps the one playing.
     */
    public static CreatureMoveToAction New(float x, int speed, float duration, String animation) {
        CreatureMoveToAction action = Actions.action(CreatureMoveToAction.class);
        action.set(x, speed, duration, animation, true);
        return action;
    }

    protected void set(float x, float speed, float duration, String animation, boolean face) {
        this.x = x;
        this.speed = speed;
        this.duration = duration;
        this.animation = animation;
        this.face = face;
    }

    protected void begin() {
        float distance = x - creature.getX();
        dir = distance > 0 ? 1 : distance < 0 ? -1 : 0;
        moveSpeed = speed > 0 ? speed : duration > 0 ? Math.abs(distance) / duration : creature.getSpeed();
        if (face && dir != 0) CreatureFaceToAction.face(creature, dir < 0);
        if (animation != null && !animation.isEmpty()) creature.changeAnimation(animation, true);
    }

    @Override
    public boolean act(float delta) {
        if (!began) {
            creature = (Creature) actor;
            begin();
            began = true;
        }
        time += delta;
        if (moveSpeed <= 0 || (x - creature.getX()) * dir <= 0 || (duration > 0 && time >= duration)) {
            setVelocityX(0);
            return true;
        }
        setVelocityX(dir * moveSpeed);
        return false;
    }

    /**
     * Both the body's velocity and the stored one, which drives an axis under velocity control.
     */
    private void setVelocityX(float velX) {
        creature.setVelocityX(velX);
        if (creature.getBody() != null) creature.setLinearVel(velX, creature.getBody().getLinearVelocity().y);
    }

    @Override
    public void restart() {
        super.restart();
        began = false;
        time = 0;
    }
}
