/*
 * Runs one action picked at random from a weighted list, acting as a delegate. On its first act it
 * picks an entry and wraps that entry's action. After that, each act passes the time on to it
 * unless paused. reset and restart clear the init flag so the next run picks again.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.utils.Array;
import com.game.gamelogic.objects.Creature;

import app.game.audio.WeightedAction;

public class IfRandomAction extends DelegateAction {

    Array<WeightedAction> actions;
    float totalRandom;
    Creature creature;

    boolean init = false;
    boolean pause = false;

    @Override
    protected boolean delegate(float delta) {
        if (!init) {
            // The pick is made here, on the first act, because the actor is only known once the
            // action is running.
            begin();
            init = true;
        }
        // With nothing picked, for example from an empty list, this action finishes at once.
        if (action == null) return true;
        // While paused, the wrapped action does not advance and this one stays unfinished.
        if (pause) return false;
        return action.act(delta);
    }

    // picks one of the actions at random, weighted by each entry's weight
    private void begin() {
        // The actor must be a Creature, or this cast throws.
        creature = ((Creature) getActor());
        totalRandom = 0;
        for (WeightedAction action : this.actions) {
            totalRandom += action.getWeight();
        }

        // Cumulative walk: weights 1 and 3 give a total of 4. A roll of 2.5 passes the first entry
        // (1) and stops at the second (4). A roll of 0 takes the first entry.
        float rand = MathUtils.random(totalRandom);

        float count = 0;
        for (WeightedAction action : this.actions) {
            count += action.getWeight();
            if (count >= rand) {
                this.setAction(action.getAction());
                // DelegateAction.setActor passes the actor on to the action it has just wrapped.
                this.setActor(this.getActor());
                break;
            }
        }
    }

    public static IfRandomAction New(Array<WeightedAction> list) {
        IfRandomAction action = Actions.action(IfRandomAction.class);
        action.actions = list;
        action.totalRandom = 0;
        return action;
    }

    @Override
    public void reset() {
        super.reset();
        init = false;
    }

    @Override
    public void restart() {
        super.restart();
        init = false;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
