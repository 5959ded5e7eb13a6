/*
 * A stationary enemy sleeps until the player comes within 8 units on both axes, then wakes and
 * keeps throwing cones at the player. act() is the state machine: it counts time in delayAttack,
 * moves between STANDING and ATTACK, and calls shooter(), which queues face-to and animation
 * actions. The throw itself happens in the animation listener that init() registers. On each "atk"
 * event that listener spawns a PineCorn and sends it on past the player. When that move ends, the
 * cone is removed and the tree goes back to STANDING.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.PineCorn;

import app.game.GameApp;
import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

public class PineTree extends Enemy {
    /**
     * Seconds since the last attack started; starting at 3 lets the first attack fire as soon as
     * the player is in range.
     */
    float delayAttack = 3;
    /**
     * False until the first attack has played the wake-up animation; init() resets it to false.
     */
    boolean isWake;

    /**
     * Runs when a cone's move action finishes, whether or not the cone touched the player, so each
     * throw ends the ATTACK state.
     */
    private void onCornHit(PineCorn fireball) {
        fireball.removeGameObject();
        setCurState(State.STANDING);
    }

    private void shooter() {
        // After the first attack, the idle animation switches from idle1 to idle2 for good.
        defaultIdle = "idle2";
        if (isWake) {
            addAction(CreatureFaceToAction.New(LevelManager2.getPlayer()));
            changeAnimation("attack", defaultIdle, true);
        } else {
            // Set before queueing, so only the first attack plays wakeup, followed by a 0.5 s
            // pause before attack.
            isWake = true;
            addAction(Actions.sequence(CreatureFaceToAction.New(LevelManager2.getPlayer()),
                    ChangeAnimationAction.New("wakeup", defaultIdle, true),
                    Actions.delay(0.5f),
                    ChangeAnimationAction.New("attack", defaultIdle, true)));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        GameObject player = LevelManager2.getPlayer();
        float deltaX = player.getX() - getX();
        float deltaY = player.getY() - getY();
        float dx = Math.abs(deltaX);
        float dy = Math.abs(deltaY);
        delayAttack += delta;

        // Example: with the player 5 units left and 3 above and 3 s elapsed, an attack starts;
        // leaving ATTACK below checks only dx > 8 after more than 2 s, never dy.
        if (getCurState().equals(State.STANDING) && dx < 8 && dy < 8 && delayAttack >= 3) {
            setCurState(State.ATTACK);
            delayAttack = 0;
            shooter();
        } else if (getCurState().equals(State.ATTACK) && delayAttack > 2 && dx > 8) {
            delayAttack = 0;
            setCurState(State.STANDING);
            changeAnimation(defaultIdle, true);
        }
    }

    @Override
    public void destroy() {
        // Destruction goes through the base die() path.
        super.die();
    }

    @Override
    public void hitOnHead(Creature player) {
        // Touching the tree hurts the player by 1 and records this enemy's name as the death
        // reason.
        GameApp.getSession().playData.reason_dead = getName();
        player.hurt(1);
    }

    @Override
    public void init(GEnemySpine enemySpineType, World world, MapObject mapObject, float disJ) {
        super.init(enemySpineType, world, mapObject, disJ);
        defaultIdle = "idle1";
        defaultDead = "dead";

        changeAnimation("idle1", true);
        isWake = false;

        setCurState(Creature.State.STANDING);

        setVelocity(0, 0);
        setDropCoin(7);
        // A listener is added on every init, and each atk event spawns one cone.
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event animationEvent) {
                // the "atk" event marks the frame where the cone is thrown at the player
                if (animationEvent.getData().getName().equals("atk")) {
                    GameObject player = LevelManager2.getPlayer();

                    PineCorn pineCorn = (PineCorn) GameObject.createGameObject(RicoGameObjectType.PINE_CORN);
                    Bone mouth = getBone("arm5");
                    // The cone starts at the arm5 bone, 10 pixels higher, converted from pixels to
                    // world units.
                    pineCorn.init(world, getScaleX(), mouth.getWorldX() / LevelManager.pixelsPerUnit, (mouth.getWorldY() + 10) / LevelManager.pixelsPerUnit);
                    GTileLayer.enemies.getGroup().addActor(pineCorn);

                    // ang points from the player's aim point (half a unit above their origin) to
                    // the cone, so negating cos and sin gives a 10-unit step onward past the
                    // player.
                    double ang = Math.atan2((pineCorn.getY() - (player.getY() + .5f)), (pineCorn.getX() - player.getX()));
                    float rat =10;
                    float dx = (float) (-(Math.cos(ang) * rat));
                    float dy = (float) (-(Math.sin(ang) * rat));
                    // s is a third of the larger axis distance to the target, and never less than
                    // 2; e.g. a cone at (0,0) and a player at (6,-0.5) give target (16,0) and s =
                    // 5.33.
                    float s = Math.max(2, Math.max(Math.abs(player.getX() + dx - pineCorn.getX()) / 3, Math.abs(player.getY() + dy - pineCorn.getY()) / 3));

                    pineCorn.addAction(Actions.sequence(
                            GameObjectMoveToAction.New(player.getX() + dx, player.getY() + 0.5f + dy, s),
                            Actions.run(() -> onCornHit(pineCorn))));


                }
            }


        });

    }

    @Override
    public void initPhysics(World world) {
        float w = .8f, h = .8f;
        // Kinematic 0.8 × 0.8 body centred 0.8 above the origin; as a kinematic body, gravity does
        // not move it.
        this.createBody(w, h, GameObject.centerWorld.set(0, h), BodyDef.BodyType.KinematicBody,
                (short) 16,
                (short) 119,
                false, false, false);


    }
}
