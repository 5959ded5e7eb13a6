/*
 * Tweens a game object's physics body to an absolute point. begin takes the start from the
 * target's bottom-left corner and, for a Creature, turns it to face the direction of travel. Each
 * update then places the body at the blended point through setPhysicsPosition and keeps its
 * current angle.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;

public class GameObjectMoveToAction extends TemporalAction {
    float time;
    private float startX, startY;
    private float endX, endY;
    private int alignment = Align.bottomLeft;

    private GameObject go;

    public static GameObjectMoveToAction New(float x, float y, float duration) {
        GameObjectMoveToAction action = Actions.action(GameObjectMoveToAction.class);
        action.endX = x;
        action.endY = y;
        action.setDuration(duration);
        return action;
    }

    public static GameObjectMoveToAction New(float x, float y, float duration, Interpolation interpolation) {
        GameObjectMoveToAction action = Actions.action(GameObjectMoveToAction.class);
        action.endX = x;
        action.endY = y;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    @Override
    protected void begin() {
        go = (GameObject) actor;
        startX = target.getX(alignment);
        startY = target.getY(alignment);
        // Facing: the scale's size is kept and its sign is set by direction, then multiplied by -1
        // when the creature is flipped. Example: scale 2, start 5, end 3, not flipped gives 2, and
        // the same move while flipped gives -2. When the end x equals the current x, the scale is
        // left alone.
        if (go instanceof Creature) {
            if (endX != go.getX()) {
                float scaleX = Math.abs(go.getScaleX());
                int flipX = ((Creature) go).isFlipX() ? -1 : 1;
                scaleX = startX > endX ? scaleX : -scaleX;
                go.setScale(scaleX * flipX, go.getScaleY());
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        time = 0;
    }

    @Override
    protected void update(float percent) {
        float x, y;
        // Exact endpoints at 0 and 1 keep the blend from drifting in float. Between them, moving
        // from x 0 to 8 at percent 0.25 gives 2.
        if (percent == 0) {
            x = startX;
            y = startY;
        } else if (percent == 1) {
            x = endX;
            y = endY;
        } else {
            x = startX + (endX - startX) * percent;
            y = startY + (endY - startY) * percent;
        }

        // Nothing moves if begin has not run yet or the object has no body.
        if (go != null)
            if (go.getBody() != null)
                go.setPhysicsPosition(x, y, go.getBody().getAngle());
    }
}
