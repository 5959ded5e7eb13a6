/*
 * A pooled action that adds each frame's delta and, once duration is reached, clears the effect it
 * was created for.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Creature;

/**
 * The timer of Creature.activateEffectType: after duration seconds the creature's effect goes back
 * to NONE, unless another effect has replaced it meanwhile.
 */
public class CreatureActiveEffectAction extends Action {
    private CreatureEffectType effectType;
    private float duration, time;

    public static CreatureActiveEffectAction New(CreatureEffectType effectType, float duration) {
        CreatureActiveEffectAction action = Actions.action(CreatureActiveEffectAction.class);
        action.effectType = effectType;
        action.duration = duration;
        return action;
    }

    @Override
    public boolean act(float delta) {
        time += delta;
        // With duration 2 and frames of 0.5 s, the fourth act brings time to 2 and ends the
        // action.
        if (time < duration) return false;
        Creature creature = (Creature) actor;
        // The check keeps a newer effect, set after this timer began, from being cleared here.
        if (creature.getEffectType() == effectType) creature.setEffectType(CreatureEffectType.NONE);
        return true;
    }

    @Override
    public void restart() {
        super.restart();
        // Pooled actions are reused, so the elapsed time must start from zero again.
        time = 0;
    }
}
