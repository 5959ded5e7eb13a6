/*
 * Base logic for shell enemies that go through four ShellStates, walking, flying, standing in the
 * shell and sliding in the shell. Each head hit from the player moves the state along. A flying
 * shell falls and walks, a walking or sliding shell stops in its shell, and a standing shell is
 * kicked away from the player. setShellState keeps Creature.State in step, with MOVING_SHELL as
 * ATTACK and everything else as STANDING. A sliding shell damages enemies it hits, and a boss it
 * hits destroys it.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.enemies.boss.Boss;

import app.game.audio.SoundManager;

public abstract class EnemyShell extends Enemy {

    public enum ShellState {
        WALKING, FLYING, MOVING_SHELL, STANDING_SHELL
    }

    public ShellState currentState;
    float timeToStandUp = 0;

    @Override
    public void act(float delta) {

        // timeToStandUp only counts while the shell stands still and is reset to 0 each time the
        // shell is stopped by a head hit.
        if (currentState.equals(ShellState.STANDING_SHELL)) {
            timeToStandUp += delta;
        }

        // The horizontal speed from getVelocity is pushed to the body every frame while the body's
        // own vertical speed, such as falling, is kept.
        body.setLinearVelocity(getVelocity().x, body.getLinearVelocity().y);
        super.act(delta);
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        if (currentState == ShellState.MOVING_SHELL) {

            // A boss takes only 1 damage, and the shell is destroyed in the same hit.
            if (enemy instanceof Boss) {
                enemy.fireHurt(1);
                destroy();

                return;
            }

            enemy.fireHurt(2);
        } else reverseVelocity(true,false);
    }

    @Override
    public void hitOnHead(Creature player) {

        EffectFactory.obtain("hit_head").show(GTileLayer.enemies.getGroup(), getX(), getY() + 1f);

        SoundManager.playSoundId("sf_enemy_die.mp3");
        if (currentState == ShellState.FLYING) {
            clearActions();
            setAllowReverseVel(true);
            activateEffectType(CreatureEffectType.HARMLESS,0.5f);
            setShellState(ShellState.WALKING);
            setVelocity(-getSpeed(), 0);
            body.setGravityScale(1);

            // The body type change is posted to run later instead of being done immediately inside
            // this call.
            Gdx.app.postRunnable(() -> body.setType(BodyDef.BodyType.DynamicBody));

            controlVelocityY = false;
            reverseVelocity(true, false);

            defaultWalk = "move1";
            changeAnimation(defaultWalk, true);
        } else if (currentState == ShellState.STANDING_SHELL) {
            clearActions();

            // The shell is kicked away from the player at four times its speed, e.g. a player to
            // the right gives velocity -4 × speed.
            if (player.getX() >= getX()) {
                setVelocityX(-getSpeed() * 4);
            } else {
                setVelocityX(getSpeed() * 4);
            }

            updateDirection();
            setShellState(ShellState.MOVING_SHELL);
            activateEffectType(CreatureEffectType.HARMLESS,0.05f);

            allowDistMoveX = false;

        } else {
            timeToStandUp = 0;
            if (currentState.equals(ShellState.MOVING_SHELL)) {
                changeAnimation("idle", false);
            } else {
                changeAnimation("died", false);
            }
            setShellState(ShellState.STANDING_SHELL);
            setVelocityX(0);
            activateEffectType(CreatureEffectType.HARMLESS,0.05f);
        }

        // The check reads the new state, so the hole sensor stays on after every branch except the
        // kick into MOVING_SHELL.
        allowHoleSensor = currentState == ShellState.MOVING_SHELL || currentState == ShellState.FLYING ? false : true;
    }

    @Override
    public void moveStop() {
        setCurState(Creature.State.STANDING);
        // The null check allows this to run before the body exists; vertical speed is kept.
        if (body != null) setVelocity(0, body.getLinearVelocity().y);
    }

    public void setShellState(ShellState state) {
        currentState = state;
        if (currentState.equals(ShellState.MOVING_SHELL)) {
            setCurState(Creature.State.ATTACK);
        } else setCurState(Creature.State.STANDING);
    }

    public void standUp() {
        setShellState(ShellState.WALKING);
        setEffectType(CreatureEffectType.NONE);
        changeAnimation(defaultWalk, true);
        addAction(Actions.delay(.3f, Actions.run(() -> {
            // After 0.3 s the speed is 2 against the sign of scaleX, and is then negated if flipX
            // is set, e.g. scaleX -1 with flipX gives -2.
            if (getScaleX() < 0) setVelocityX(2);
            else setVelocityX(-2);

            getVelocity().scl(isFlipX() ? -1 : 1, 1);
        })));
    }

}
