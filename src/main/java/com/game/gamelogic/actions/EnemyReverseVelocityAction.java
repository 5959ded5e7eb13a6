package com.game.gamelogic.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.objects.enemies.Enemy;

/**
 * Turns an enemy round on its patrol: flips the chosen velocity axes and its facing. Unlike
 * Enemy.reverseVelocity it does not wait for allowReverseVel, which the patrol turns off.
 */
public class EnemyReverseVelocityAction extends Action {
    private boolean x, y;

    public static EnemyReverseVelocityAction New(boolean x, boolean y) {
        EnemyReverseVelocityAction action = Actions.action(EnemyReverseVelocityAction.class);
        action.x = x;
        action.y = y;
        return action;
    }

    @Override
    public boolean act(float delta) {
        Enemy enemy = (Enemy) actor;
        if (enemy.isDead()) return true;
        if (x) enemy.setVelocityX(-enemy.getVelocity().x);
        if (y) enemy.setVelocityY(-enemy.getVelocity().y);
        enemy.updateDirection();
        return true;
    }
}
