/*
 * A flying fish enemy puffs up when the player comes within 4 units: it plays attack and slows to
 * speed 0.5. After 5 s it reverts to the small form at speed 2. Its animations switch between the
 * Sfish and Bfish sets, and touching its head does nothing.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

public class PufferFish extends EnemyFly {
    @Override
    public void moveStop() {
        // Stops horizontal motion only and keeps the vertical velocity; does nothing before the
        // body exists.
        if (body != null) {
            setVelocity(0, body.getLinearVelocity().y);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float dst = LevelManager2.getPlayer().getPosition().dst(getPosition());
        if (dst <= 4 && getCurState().equals(State.STANDING)) {
            // Triggers only while isComplete() is true; the delayed action restores STANDING, so
            // the fish can puff up again afterwards.
            if (isComplete()) {
                // puff up and slow down for a while when the player is close
                setCurState(State.ATTACK);
                defaultIdle = "Bfish_move";
                changeAnimation("attack", defaultIdle, true);
                setSpeed(.5f);
                addAction(Actions.delay(5, Actions.run(() -> {
                    setSpeed(2f);
                    setCurState(Creature.State.STANDING);
                    defaultIdle = "Sfish_move";
                    changeAnimation("revert", "Sfish_move", true);
                })));
            }
        }
    }

    @Override
    public void hitOnHead(Creature player) {

    }

    @Override
    public void init(GEnemySpine enemySpineType, World world, MapObject mapObject, float disJ) {
        super.init(enemySpineType, world, mapObject, disJ);
        defaultIdle = "Sfish_move";
        defaultWalk = defaultIdle;
        defaultDead = defaultIdle;

        changeAnimation(defaultIdle, true);
    }

    @Override
    public void initPhysics(World world) {
        float disH = 0;
        float w = .5f, h = .5f;
        this.createBody(w, h, centerWorld.set(0, .45f - disH), BodyDef.BodyType.KinematicBody,
                (short) 16,
                (short) 83,
                false, false, false);
    }
}
