/*
 * Patrolling flying ghost that chases the player once they come within 5 units. When the chase
 * starts, it saves its position and velocity in curPos and tmpVel and pauses its move action. It
 * then plays alert into attack and follows the player after 0.3 s. returnIdle flies it back to the
 * saved point and restores the velocity and facing. A collision during the chase also triggers
 * that return.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureFollowPlayerAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager2;

public class GhostFly extends EnemyFly {
    /**
     * Patrol velocity saved when the chase starts and restored on return.
     */
    Vector2 tmpVel = new Vector2();
    /**
     * Position where the chase began; the ghost flies back here.
     */
    private final Vector2 curPos = new Vector2();
    @Override
    public void reverseVelocity(boolean xFlip, boolean yFlip) {
        // Bumping into something mid-chase sends the ghost home instead of flipping its direction.
        if (getCurState().equals(State.ATTACK)) {
            returnIdle();
        } else {
            super.reverseVelocity(xFlip,yFlip);
        }
    }

    private void returnIdle(){
        clearActions();
        changeAnimation(defaultIdle, true);
        // Duration is distance over 2, so the ghost returns at 2 units per second: 6 units away
        // takes 3 s.
        float dur = curPos.dst(getPosition())/2;
        addAction(Actions.sequence(
                GameObjectMoveToAction.New(curPos.x, curPos.y, dur),
                Actions.run(()-> {
                    setVelocity (tmpVel);
                    float dir = Math.abs(getScaleX());
                    // The scale sign is set opposite to the restored x velocity, so moving left
                    // gives a positive scale.
                    dir = tmpVel.x<0? dir : -dir;
                    setScale(dir, getScaleY());
                    resumeMoveAction();
                    setCurState(State.MOVING);
                })
        ));
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        GameObject player = LevelManager2.getPlayer();
        float dis  = player.getPosition().dst(getPosition());
        if(dis <5  ) {
            // Only a moving ghost starts a chase, so a chase is not restarted while one is already
            // running or while the ghost returns.
            if (getCurState().equals(State.MOVING)) {
                curPos.set(getPosition());
                tmpVel.set(getVelocity());
                setVelocity(0,0);
                setCurState(State.ATTACK);
                pauseMoveAction();
                changeAnimation("alert", "attack", true);
                addAction(
                        Actions.sequence(Actions.delay(0.3f),
                                CreatureFollowPlayerAction.New(5, 4 , true),
                                Actions.run(()-> returnIdle())
                        )
                );

            }
        }
    }
    @Override
    public void init(GEnemySpine spine, World world, MapObject obj, float velo) {
        super.init(spine, world, obj, velo);
        defaultIdle = defaultWalk = defaultDead = "move";
        changeAnimation("move", true);
    }
    @Override
    public void initPhysics(World world) {
        createBody(0.55f, 0.55f,centerWorld.set(0, 0.55f),
                BodyDef.BodyType.KinematicBody,
                (short) 16,
                (short) 115,
                false,false,false);
    }


}
