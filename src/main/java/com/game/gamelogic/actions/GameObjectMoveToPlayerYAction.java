/*
 * Moves a game object toward the player's position, clamped sideways to the camera view. begin
 * reads the camera and the player only once, so if either moves later the destination stays the
 * same. Each update blends from start to that point and sets the body there with angle 0.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;

import app.level.LevelManager2;

public class GameObjectMoveToPlayerYAction extends TemporalAction {
    float time;
    private float startX, startY;
    private float endX, endY;
    private int alignment = Align.bottomLeft;

    private GameObject go;
    float padding;

    /**
     * paddingX is the inset from each side of the view that the clamp in begin uses.
     */
    public static GameObjectMoveToPlayerYAction New(float duration, float paddingX) {
        GameObjectMoveToPlayerYAction action = Actions.action(GameObjectMoveToPlayerYAction.class);
        action.setDuration(duration);
        action.padding = paddingX;
        return action;
    }

    @Override
    protected void begin() {
        go = (GameObject) actor;
        startX = target.getX(alignment);
        startY = target.getY(alignment);

        // The sideways bounds are the camera centre plus or minus half the viewport width.
        // Example: centre 10 and width 8 give 6 to 14. With padding 1 the destination x is clamped
        // to 7..13, so a player at 15 gives 13.
        float w = LevelManager2.getGameStage().getCamera().viewportWidth;
        float h = LevelManager2.getGameStage().getCamera().viewportHeight;
        Vector3 camPos = LevelManager2.getGameStage().getCamera().position;
        float camX = camPos.x;
        float minX = camX - w / 2;
        float maxX = camX + w / 2;
        float camY = camPos.y;

        endX = (LevelManager2.getPlayer().getX());
        endY = (LevelManager2.getPlayer().getY());

        // keep the target inside the visible camera width
        if (endX < minX + padding) {
            endX = minX + padding;
        } else if (endX > maxX - padding) {
            endX = maxX - padding;
        }

        // When the player is above the camera centre, the destination is lowered by 1.8 units.
        // Otherwise the player's y is used as it is.
        if (endY > camY) {
            endY -= 1.8f;
        }
    }


    @Override
    protected void end() {
        super.end();
    }

    @Override
    public void restart() {
        super.restart();
        time = 0;
    }

    @Override
    protected void update(float percent) {
        float x, y;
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

        // The angle is set to 0, so any rotation the body had is cleared while it moves.
        go.setPhysicsPosition(x, y, 0);
    }
}
