package com.game.gamelogic.actions;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.objects.Creature;

/**
 * Launches a creature so that, under its gravity, it rises height and lands distanceX away; the
 * action ends when that flight time is up, with the horizontal speed taken off. The rise and fall
 * animations play once on the way up and down.
 */
public class CreatureJumpByAction extends Action {
    private float distanceX, height, flightTime, time;
    private String riseAnimation, fallAnimation;
    private boolean began, falling;

    public static CreatureJumpByAction New(float distanceX, float height) {
        return New(distanceX, height, null, null);
    }

    public static CreatureJumpByAction New(float distanceX, float height, String riseAnimation, String fallAnimation) {
        CreatureJumpByAction action = Actions.action(CreatureJumpByAction.class);
        action.distanceX = distanceX;
        action.height = height;
        action.riseAnimation = riseAnimation;
        action.fallAnimation = fallAnimation;
        return action;
    }

    @Override
    public boolean act(float delta) {
        Creature creature = (Creature) actor;
        Body body = creature.getBody();
        if (body == null) return true;
        if (!began) {
            began = true;
            // e.g. gravity 25 and height 5 give a take-off speed of 15.8 and 1.26 s in the air.
            float gravity = Math.max(0.1f, Math.abs(body.getWorld().getGravity().y * body.getGravityScale()));
            float velY = (float) Math.sqrt(2 * gravity * height);
            flightTime = 2 * velY / gravity;
            creature.setVelocityX(distanceX / flightTime);
            creature.setLinearVel(distanceX / flightTime, velY);
            if (riseAnimation != null) creature.changeAnimation(riseAnimation, false);
            return false;
        }
        time += delta;
        if (!falling && body.getLinearVelocity().y < 0) {
            falling = true;
            if (fallAnimation != null) creature.changeAnimation(fallAnimation, false);
        }
        if (time < flightTime) return false;
        creature.setVelocityX(0);
        creature.setLinearVel(0, body.getLinearVelocity().y);
        return true;
    }

    @Override
    public void restart() {
        super.restart();
        began = falling = false;
        time = 0;
    }
}
