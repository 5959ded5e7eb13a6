package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

/**
 * Leaps a creature in an arc onto the player's x as it is when the leap starts, landing at its own
 * height; the rise animation plays on the way up, the fall one on the way down.
 */
public class CreatureArcMoveToPlayerAction extends TemporalAction {
    static final float ARC_HEIGHT = 4;
    private float startX, startY, endX;
    private String riseAnimation, fallAnimation;
    private boolean falling;
    private Creature creature;

    public static CreatureArcMoveToPlayerAction arcMoveTo(float duration, String riseAnimation, String fallAnimation) {
        CreatureArcMoveToPlayerAction action = Actions.action(CreatureArcMoveToPlayerAction.class);
        action.setDuration(duration);
        action.riseAnimation = riseAnimation;
        action.fallAnimation = fallAnimation;
        return action;
    }

    @Override
    protected void begin() {
        creature = (Creature) actor;
        startX = creature.getX();
        startY = creature.getY();
        endX = LevelManager2.getPlayer().getX();
        falling = false;
        creature.setVelocity(0, 0);
        creature.setLinearVel(0, 0);
        creature.changeAnimation(riseAnimation, false);
    }

    @Override
    protected void update(float percent) {
        if (!falling && percent >= 0.5f) {
            falling = true;
            creature.changeAnimation(fallAnimation, false);
        }
        // A parabola through both ends, ARC_HEIGHT above them half way.
        creature.setPhysicsPosition(startX + (endX - startX) * percent, startY + 4 * ARC_HEIGHT * percent * (1 - percent));
    }
}
