/*
 * Keeps one of the player's active items switched on for a fixed time. begin turns the item on and
 * end turns it off. In between, each act copies the remaining time into the item's data, and once
 * that time falls to the beforeEnd threshold it calls a one-time hook on the player.
 * updateRelative is empty, so the action only keeps time.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;
import com.badlogic.gdx.utils.Null;
import com.game.gamelogic.objects.Player;

public class PlayerActiveItemAction extends RelativeTemporalAction {
    float beforeEndDuration;
    int itemId;
    @Null
    private Player player;

    public static PlayerActiveItemAction active(int itemId, float duration, @Null Interpolation interpolation) {
        PlayerActiveItemAction action = Actions.action(PlayerActiveItemAction.class);

        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.itemId = itemId;
        // A threshold this far below zero stops the beforeEnd hook from firing in an ordinary run.
        action.beforeEndDuration = -(float) 99999;
        return action;
    }

    @Override
    public boolean act(float delta) {
        // Read before super.act moves the clock forward, so it is the remaining time as of the
        // previous frame. Example: with duration 10 and beforeEnd 2, once 8 seconds have passed
        // the remaining 2 meets the threshold.
        float curTime = getDuration() - getTime();
        // player stays null until begin runs inside super.act on the first call, so the first call
        // skips this block.
        if (player != null) {
            if (curTime <= this.beforeEndDuration) {
                this.beforeEnd();
                // Moving the threshold far below zero keeps the hook from being called again on
                // later frames.
                this.beforeEndDuration = -(float) 9999;
            }


            Player.ActiveItemData data = this.player.activeItems.get(itemId);
            // If the item has no entry in the map, nothing is recorded.
            if ((data != null)) {
                data.durationLeft = curTime;
            }
        }

        return super.act(delta);
    }

    void beforeEnd() {
        this.player.setBeforeEndActiveItem(itemId);
    }

    @Override
    protected void updateRelative(float percentDelta) {

    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so a pooled instance does not keep the previous player.
        player = null;
    }

    @Override
    protected void begin() {
        super.begin();
        player = ((Player) target);
        System.out.println("begin " + itemId);
        this.player.setActiveItem(itemId, true, getDuration());
    }

    @Override
    protected void end() {
        super.end();
        this.player.setActiveItem(itemId, false, getDuration());
    }

    public static PlayerActiveItemAction active(int itemId, float duration, float beforeEnd, @Null Interpolation interpolation) {
        PlayerActiveItemAction action = Actions.action(PlayerActiveItemAction.class);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.itemId = itemId;
        action.beforeEndDuration = beforeEnd;
        return action;
    }
}
