/*
 * A stationary plant enemy spits a fireball at the player every few seconds. act() starts an
 * attack once the player is within 9 units across and 8 up or down and 3 s have passed. shooter()
 * then turns the plant to the player, plays atk and sets STANDING again one second later. The
 * fireball is created on the atk event in the animation listener that init() registers, and a
 * physics impulse launches it.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.FireballPlant;

import app.effect.EffectFactory;

import app.game.GameApp;
import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

public class PlantShoot extends Enemy {
    /**
     * Seconds since the last attack; starts at 3 so the first attack is not delayed.
     */
    float delayAttack = 3;

    private void shooter() {
        addAction(CreatureFaceToAction.New(LevelManager2.getPlayer()));
        changeAnimation("atk", defaultIdle, true);
        // STANDING returns after 1 s, but delayAttack was reset, so attacks stay at least 3 s
        // apart.
        addAction(Actions.delay(1, Actions.run(() -> {
            setCurState(State.STANDING);
        })));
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
        if (getCurState().equals(State.STANDING) && dx < 9 && dy < 8 && delayAttack >= 3) {
            setCurState(State.ATTACK);
            delayAttack = 0;
            shooter();
        }
    }

    @Override
    public void destroy() {
        // Pending actions, such as the delayed return to STANDING, are dropped before removal; a
        // scale-2 smoke cloud appears one unit to the right.
        clearActions();
        super.destroy();
        removeGameObject();
        EffectFactory.createEffect("smokeCloud").placeAt(getParent(), getX() + 1, getY()).setScale(2);
    }

    @Override
    public void hitOnHead(Creature player) {
        // Touching the plant hurts the player by 1 and records this enemy's name as the death
        // reason.
        GameApp.getSession().playData.reason_dead = getName();
        player.hurt(1);
    }

    @Override
    public void init(GEnemySpine enemySpineType, World world, MapObject mapObject, float disJ) {
        super.init(enemySpineType, world, mapObject, disJ);
        defaultIdle = "idle";
        defaultDead = "idle";
        changeAnimation("idle", true);

        setCurState(Creature.State.STANDING);
        setVelocity(0, 0);
        // Drops no coins.
        setDropCoin(0);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event animationEvent) {
                // the "atk" event marks the frame where the fireball is spat out
                if (animationEvent.getData().getName().equals("atk")) {
                    FireballPlant plant = (FireballPlant) GameObject.createGameObject(RicoGameObjectType.FIREBALL_PLANT);
                    Bone mouth = getBone("mouthL");
                    float sc = getScaleX();
                    // The 40-pixel offset has the same sign as the launch direction -sc, so the
                    // fireball starts ahead of the mouthL bone.
                    float ofsx = sc > 0 ? -40 : 40;
                    plant.init(world, sc, (mouth.getWorldX() + ofsx) / LevelManager.pixelsPerUnit, (mouth.getWorldY() + 10) / LevelManager.pixelsPerUnit);
                    GameObject player = LevelManager2.getPlayer();
                    float dx = player.getX() - getX();
                    float dy = player.getY() + 3 - plant.getY();
                    dx = Math.abs(dx);
                    dy = Math.abs(dy);
                    // The horizontal push grows with the distance to the player and takes its sign
                    // only from the facing; the vertical push is the height gap to a point 3 above
                    // the player, plus 9. Example: sc 1, player 4 units away and a gap of 2 give
                    // (-4, 11).
                    impulseTmp.set(dx * -sc, dy + 9);
                    plant.getBody().applyLinearImpulse(GameObject.impulseTmp, getBody().getWorldCenter(), true);
                    GTileLayer.enemies.getGroup().addActor(plant);
                    // toBack draws the fireball behind the other actors in the enemies layer.
                    plant.toBack();
                }
            }


        });

    }

    @Override
    public void initPhysics(World world) {
        float w = .8f, h = .8f;
        // Kinematic 0.8 × 0.8 body centred 0.8 above the origin.
        this.createBody(w, h, centerWorld.set(0, h), BodyDef.BodyType.KinematicBody,
                (short) 16,
                (short) 119,
                false, false, false);


    }
}
