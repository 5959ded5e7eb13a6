/*
 * Sets the creature's stored x velocity and its linear velocity in a single act, then finishes;
 * the vertical part goes only to setLinearVel.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.objects.Creature;

/**
 * Launches a creature with the given velocity, facing the way it flies.
 */
public class CreatureJumpToAction extends Action {
    private float velX, velY;

    public static CreatureJumpToAction New(float velX, float velY) {
        CreatureJumpToAction action = Actions.action(CreatureJumpToAction.class);
        action.velX = velX;
        action.velY = velY;
        return action;
    }

    @Override
    public boolean act(float delta) {
        Creature creature = (Creature) actor;
        creature.setVelocityX(velX);
        creature.setLinearVel(velX, velY);
        // A straight-up launch, with velX 0, keeps the current facing.
        if (velX != 0) CreatureFaceToAction.face(creature, velX < 0);
        return true;
    }
}
