/*
 * A pooled action that steers a creature each frame from the player's position. It seeds the
 * stored velocity once, steps it towards the player, and writes every result to both the stored
 * and the linear velocity through setVelocity. restart clears the timer and the seed flag.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

/**
 * Chases the player for duration seconds: the creature speeds up towards the player by
 * acceleration, up to its own speed, along x (and y for flyers), and stops when the time is up.
 */
public class CreatureFollowPlayerAction extends Action {
    private float acceleration, duration, time;
    private boolean followY;
    private boolean began;

    public static CreatureFollowPlayerAction New(float acceleration, float duration) {
        return New(acceleration, duration, false);
    }

    public static CreatureFollowPlayerAction New(float acceleration, float duration, boolean followY) {
        CreatureFollowPlayerAction action = Actions.action(CreatureFollowPlayerAction.class);
        action.acceleration = acceleration;
        action.duration = duration;
        action.followY = followY;
        return action;
    }

    @Override
    public boolean act(float delta) {
        Creature creature = (Creature) actor;
        if (!began) {
            began = true;
            // Seeding from the body's current velocity starts the chase from the motion the
            // creature already has, not from a stale stored value.
            creature.setVelocity(creature.getBody() != null ? creature.getBody().getLinearVelocity() : creature.getVelocity());
        }
        time += delta;
        if (time >= duration) {
            setVelocity(creature, 0, 0);
            return true;
        }
        GameObject player = LevelManager2.getPlayer();
        float max = Math.abs(creature.getSpeed());
        // With acceleration 10, delta 0.1 and the player to the right, x velocity rises by 1 per
        // frame until it reaches speed. Because of the abs, a negative speed still gives a limit
        // of its size.
        float velX = MathUtils.clamp(creature.getVelocity().x + Math.signum(player.getX() - creature.getX()) * acceleration * delta, -max, max);
        float velY = MathUtils.clamp(creature.getVelocity().y + Math.signum(player.getY() - creature.getY()) * acceleration * delta, -max, max);
        setVelocity(creature, velX, velY);
        if (velX != 0) CreatureFaceToAction.face(creature, velX < 0);
        return false;
    }

    private void setVelocity(Creature creature, float velX, float velY) {
        // Without followY the computed velY is dropped and the body's own vertical speed is kept,
        // so gravity still acts.
        if (!followY) velY = creature.getBody() != null ? creature.getBody().getLinearVelocity().y : 0;
        creature.setVelocity(velX, velY);
        creature.setLinearVel(velX, velY);
    }

    @Override
    public void restart() {
        super.restart();
        began = false;
        time = 0;
    }
}
