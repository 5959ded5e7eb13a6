package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

/**
 * Turns a creature to face a target. NewTargetPlayer looks the player up when the action runs.
 */
public class CreatureFaceToAction extends Action {
    private GameObject target;

    public static CreatureFaceToAction New(GameObject target) {
        CreatureFaceToAction action = Actions.action(CreatureFaceToAction.class);
        action.target = target;
        return action;
    }

    public static CreatureFaceToAction NewTargetPlayer() {
        return New(null);
    }

    @Override
    public boolean act(float delta) {
        Creature creature = (Creature) actor;
        GameObject to = target != null ? target : LevelManager2.getPlayer();
        if (to != null && to.getX() != creature.getX()) face(creature, to.getX() < creature.getX());
        return true;
    }

    /**
     * Facing left is a positive scaleX, or a negative one when the art faces right (flipX).
     */
    static void face(Creature creature, boolean left) {
        float scaleX = Math.abs(creature.getScaleX()) * (creature.isFlipX() ? -1 : 1);
        creature.setScaleX(left ? scaleX : -scaleX);
    }
}
