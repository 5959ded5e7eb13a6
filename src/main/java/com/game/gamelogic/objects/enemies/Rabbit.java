/*
 * A rabbit enemy survives its first hit. While it is IDLE, hurt() or fireHurt() switches it to
 * PANIC, plays hit and pauses, then sends it running away at a scaled-up speed. Only later hits
 * reach the base damage handling.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;

public class Rabbit extends Enemy {

    private RabbitState rabbitState;

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void fireHurt(int damage) {
        // Same flow as hurt(), but without the half-second HARMLESS effect.
        if (rabbitState == RabbitState.IDLE) {
            defaultIdle = "move2";
            defaultWalk = defaultIdle;
            changeAnimation("hit", false);
            setVelocity(0, 0);

            addAction(Actions.sequence(Actions.delay(.7f),
                    ChangeAnimationAction.New("revert", defaultWalk, true),
                    Actions.run(() -> {
                        // Runs away from the side it faces: a negative scaleX gives +speed,
                        // otherwise -speed; the x component of getVelocity() is then multiplied by
                        // 4.
                        setVelocity(getScaleX() < 0 ? getSpeed() : -getSpeed(), 0);
                        getVelocity().scl(4, 1);
                    })

            ));
            setRabbitState(RabbitState.PANIC);
        } else {
            super.fireHurt(damage);
        }

    }

    @Override
    public void hurt(int damage) {
        // the first hit only scares the rabbit into running away
        if (rabbitState == RabbitState.IDLE) {
            activateEffectType(CreatureEffectType.HARMLESS, .5f);
            defaultIdle = "move2";
            defaultWalk = defaultIdle;
            changeAnimation("hit", false);
            setVelocity(0, 0);

            addAction(Actions.sequence(Actions.delay(.7f),
                    ChangeAnimationAction.New("revert", defaultWalk, true),
                    Actions.run(() -> {
                        setVelocity(getScaleX() < 0 ? getSpeed() : -getSpeed(), 0);
                        getVelocity().scl(4, 1);
                    })

            ));
            // PANIC is set last, and from then on every hit goes to super.hurt.
            setRabbitState(RabbitState.PANIC);
        } else {
            super.hurt(damage);
        }
    }


    @Override
    public void init(GEnemySpine enemySpineType, World world, MapObject mapObject, float disJ) {
        super.init(enemySpineType, world, mapObject, disJ);
        // Worth 50 score and 3 coins; starts IDLE in move1.
        defaultScore = 50;
        defaultIdle = "move1";
        defaultWalk = defaultIdle;
        changeAnimation(defaultIdle, true);
        setRabbitState(RabbitState.IDLE);
        setDropCoin(3);
    }

    @Override
    public void initPhysics(World world) {
        this.createBody(.6f, .6f, centerWorld.set(0, .6f), (short) 16,
                (short) 119, false, false, true);
    }

    public void setRabbitState(RabbitState rabbitState) {
        this.rabbitState = rabbitState;
    }

    /**
     * IDLE until the first hit, PANIC afterwards; the code here never sets it back.
     */
    private enum RabbitState {
        IDLE, PANIC,
    }
}
