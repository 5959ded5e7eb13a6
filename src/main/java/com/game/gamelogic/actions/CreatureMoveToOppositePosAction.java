package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Charges a creature to whichever of minX and maxX lies on the other side of the middle, at the
 * given speed, for at most duration seconds.
 */
public class CreatureMoveToOppositePosAction extends CreatureMoveToAction {
    private float minX, maxX;

    /**
     * With face, the creature turns the way it charges.
     */
    public static CreatureMoveToOppositePosAction New(float minX, float maxX, float speed, float duration, String animation, boolean face) {
        CreatureMoveToOppositePosAction action = Actions.action(CreatureMoveToOppositePosAction.class);
        action.minX = minX;
        action.maxX = maxX;
        action.set(0, speed, duration, animation, face);
        return action;
    }

    @Override
    protected void begin() {
        x = creature.getX() < (minX + maxX) / 2 ? maxX : minX;
        super.begin();
    }
}
