/*
 * A stationary plant enemy that bites the player when they come near. While standing, act checks
 * the player's distance each frame and, within 2 world units, switches to ATTACK and queues one
 * action sequence. That sequence plays the attack and bites after 0.2 s. It then waits, reverts to
 * idle and finally returns to STANDING. Because act only starts an attack from STANDING, a second
 * attack cannot begin until the sequence has finished. The body is kinematic and no fixture is
 * created for it here.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

public class TrapPlant extends Enemy {

    @Override
    public void hitOnHead(Creature hitter) {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The base act still runs first, so a dead plant stops only after its queued actions have
        // advanced.
        if (isDead()) {
            return;
        }
        if (getCurState().equals(Creature.State.STANDING)) {
            // Trigger range 2.0 is wider than the bite range 1.5: a player at 1.8 sets off the
            // attack but is hurt only if they are within 1.5 when the bite fires.
            if (LevelManager2.getPlayer().getPosition().dst(getX(), getY()) <= 2.0f) {
                setCurState(State.ATTACK);
                actionAttack();
            }
        }
    }

    private void actionAttack() {
        addAction(Actions.sequence(
            Actions.parallel(
                ChangeAnimationAction.New("attack", false),
                Actions.delay(0.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Distance is checked again at bite time, 0.2 s into the attack, so a
                        // player who backs off in time is not hurt.
                        if (LevelManager2.getPlayer().getPosition().dst(getX(), getY()) <= 1.5f) {
                            LevelManager2.getPlayer().hurt(1);
                        }
                    }
                }))
            ),
            Actions.delay(3.0f),
            ChangeAnimationAction.New("revert", defaultIdle, true),
            Actions.delay(1.0f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Re-arms the proximity check in act; reached only after the 3 s wait, the
                    // revert animation and another 1 s.
                    setCurState(State.STANDING);
                }
            })
        ));
    }

    @Override
    public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float scale) {
        super.init(enemySpine, world, mapObject, scale);

        changeAnimation(defaultIdle, true);
        setVelocity(0, 0);
    }

    @Override
    public void initPhysics(World world) {
        // Centre trace: set gives (0, -0.35), adding (-0.5, 0) gives (-0.5, -0.35).
        w = 0.7f;
        h = 0.7f;
        centerWorld.set(0, -h / 2);
        center = centerWorld.add(-0.5f, 0f);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        body.setSleepingAllowed(false);

        // A kinematic body is not moved by gravity or forces, so the plant stays where its
        // velocity (zeroed in init) keeps it.
        body.setType(BodyDef.BodyType.KinematicBody);
    }

    @Override
    public void initPosition() {
        super.initPosition();
        positionChanged();
    }
}
