/*
 * Fox enemy that patrols until the player comes close, then stops, turns toward the player and
 * throws projectiles in volleys of three. act() drives a small state machine over curState,
 * delayAttack and countAtk. Each attack() starts an "attack" animation and sets countEventAtk. The
 * spine "attack" event registered in init() then spawns one projectile chosen by skin and counts
 * it in countAtk. After three throws the fox returns to patrol and waits out a cool-down before it
 * may attack again.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.Egg;
import com.game.gamelogic.objects.weapons.FireBallFox;
import com.game.gamelogic.objects.weapons.SnowBall;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

public class Fox extends Enemy {
    /**
     * Timer in seconds for throws. It is seeded with 1.5 when an attack begins so the first throw
     * comes about 0.5 s later, and it also serves as the cool-down timer after three throws.
     */
    float delayAttack;
    /**
     * countAtk counts projectiles actually thrown in the current volley. countEventAtk is set by
     * attack(), so only an attack animation this class started lets the spine "attack" event spawn
     * a projectile.
     */
    int countAtk, countEventAtk;
    String skin;
    /**
     * Vertical distance to the player below which an attack may begin: 2 for skin "2", 4 for any
     * other skin.
     */
    float limitY;
    /**
     * Patrol speed, kept so returnIdle can restart walking with the same magnitude.
     */
    float tmpVel;

    private void attack() {
        countEventAtk++;
        changeAnimation("attack", defaultWalk, true);
        // Turns to face the player each time, so the throw direction, which is taken from scale X,
        // points at them.
        addAction(CreatureFaceToAction.New(LevelManager2.getPlayer()));
    }
    @Override
    public void pushBack() {
       // Being pushed back aborts any attack and resumes patrolling.
       returnIdle();
    }
    private void returnIdle() {
        setCurState(State.STANDING);
        changeAnimation(defaultIdle, true);
        // The fox sets its own velocity only when no move action drives it. A negative scale X
        // gives positive velocity, which matches the throw direction used below.
        if (moveXAction == null) {
            setVelocity(getScaleX() < 0 ? tmpVel : -tmpVel, 0);
        }
        // Re-enables the hole sensor that was switched off when the attack started.
        allowHoleSensor = true;
        resumeMoveAction();
    }
    private void throwEgg() {
        Egg egg = (Egg) GameObject.createGameObject(RicoGameObjectType.EGG);
        Bone bone = getBone("handR");
        float dir = getScaleX();
        // Bone coordinates are in pixels. They are raised by 10 and divided by pixelsPerUnit to
        // give the world-space spawn point at the right hand.
        egg.init(world, dir, bone.getWorldX() / LevelManager.pixelsPerUnit, (bone.getWorldY() + 10) / LevelManager.pixelsPerUnit);
        GameObject player = LevelManager2.getPlayer();
        float dx = player.getX() - getX();
        float dy = player.getY() + 3 - egg.getY();
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        // Impulse x is the horizontal distance to the player, pushed opposite to scale X. Impulse
        // y is the gap to a point 3 above the player plus 10. For example, a player 4 units away
        // with scale X 1 and a gap of 2 gives (-4, 12).
        GameObject.impulseTmp.set(dx * -dir, dy + 10);
        egg.getBody().applyLinearImpulse(GameObject.impulseTmp, getBody().getWorldCenter(), true);
        GTileLayer.enemies.getGroup().addActor(egg);
    }
    private void throwFireBall() {
        FireBallFox fireBall = (FireBallFox) GameObject.createGameObject(RicoGameObjectType.FIREBALL_FOX);
        Bone bone = getBone("handR");
        float dir = getScaleX();
        // Reduces scale X to its sign, so the fireball gets a direction only, not a magnitude.
        int xSign = (int) (dir / Math.abs(dir));
        fireBall.init(world, xSign, bone.getWorldX() / LevelManager.pixelsPerUnit, (bone.getWorldY() + 10) / LevelManager.pixelsPerUnit);
        // Inserted at index 0, so it is drawn beneath the other actors of the enemies layer.
        GTileLayer.enemies.getGroup().addActorAt(0, fireBall);
    }
    private void throwSnowBall() {
        SnowBall bullet = (SnowBall) GameObject.createGameObject(RicoGameObjectType.SNOWBALL);
        Bone bone = getBone("handR");
        float dir = getScaleX();
        bullet.init(world, dir, bone.getWorldX() / LevelManager.pixelsPerUnit, (bone.getWorldY() + 10) / LevelManager.pixelsPerUnit);
        GameObject player = LevelManager2.getPlayer();
        float dx = player.getX() - getX();
        float dy = player.getY() + 3 - bullet.getY();
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        GameObject.impulseTmp.set(dx * -dir, dy + 10);
        bullet.getBody().applyLinearImpulse(GameObject.impulseTmp, getBody().getWorldCenter(), true);
        GTileLayer.enemies.getGroup().addActor(bullet);
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        GameObject player = LevelManager2.getPlayer();
        float dX = player.getX() - getX();
        float dY = player.getY() - getY();
        float absDX = Math.abs(dX);
        float absDY = Math.abs(dY);
        // After three throws the volley is over and any attack is cancelled. delayAttack keeps
        // running until it passes 2, when countAtk is cleared and attacks may start again.
        if (countAtk >= 3) {
            if (delayAttack > 2) {
                countAtk = 0;
            }
            delayAttack += delta;
            if (getCurState().equals(State.ATTACK)) {
                returnIdle();
            }
        } else if (getCurState().equals(State.STANDING) && absDX <= 8 && absDY < limitY) {
            setCurState(State.ATTACK);
            if (moveXAction == null) {
                setVelocity(0, 0);
            }
            // Starts at 1.5 rather than 0, so the first throw fires about half a second after the
            // fox turns.
            delayAttack = 1.5f;
            pauseMoveAction();
            addAction(Actions.sequence(
                    CreatureFaceToAction.New(LevelManager2.getPlayer()),
                    Actions.run(() -> {
                        // The hole sensor is switched off only after the turn completes, and it
                        // stays off until returnIdle re-enables it.
                        allowHoleSensor = false;
                    })));
        } else if (getCurState().equals(State.ATTACK)) {
            // The fox starts attacking within 8 units horizontally but gives up only past a
            // straight-line distance of 9, so small moves do not flip it in and out of attacking.
            if (player.getPosition().dst(getPosition()) > 9) {
                returnIdle();
                countAtk = 0;
            }
        }
        // Every 2 seconds in ATTACK a new throw animation starts; the projectile itself is spawned
        // by the spine event.
        if (getCurState().equals(State.ATTACK)) {
            delayAttack += delta;
            if (delayAttack > 2) {
                delayAttack = 0;
                attack();
            }
        }
    }

    @Override
    public void destroy() {
        // Destruction goes through the inherited die routine.
        super.die();
    }

    @Override
    public void hitOnHead(Creature other) {
        // Whatever lands on the fox is hurt by 1, and the fox's name is recorded as the cause of
        // death.
        GameApp.getSession().playData.reason_dead = getName();
        other.hurt(1);
    }

    @Override
    public void init(GEnemySpine spine, World world, MapObject obj, float velo) {
        super.init(spine, world, obj, velo);
        defaultIdle = "move";
        defaultScore = 50;
        changeAnimation("move", true);
        // The map's "Skin" property defaults to 0, which means the spine's own skin is used. The
        // chosen skin also selects the attack range and the projectile.
        skin = String.valueOf(obj.getProperties().get("Skin", 0, Integer.class));
        if (skin.equals("0")) {
            skin = spine.getSpineSkin();
        }
        setSkin(skin);
        if (skin.equals("2"))
            limitY = 2;
        else
            limitY = 4;
        // 1.5 is both the initial walking speed and the value kept in tmpVel for returnIdle.
        setVelocityX(tmpVel = 1.5f);
        setCurState(State.STANDING);
        countAtk = 0;
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                switch (event.getData().getName()) {
                    case "attack":
                        // Spawns only if attack() ran since the last event, so there is one
                        // projectile per started attack animation. Skin "1" throws eggs, skin "2"
                        // fireballs and any other skin a snowball.
                        if (countEventAtk > 0) {
                            countEventAtk = 0;
                            countAtk++;
                            if (skin.equals("1")) {
                                throwEgg();
                            } else if (skin.equals("2"))
                                throwFireBall();
                            else {
                                throwSnowBall();
                            }
                        }
                        break;
                }
            }
        });
        setDropCoin(7);
    }

    @Override
    public void initPhysics(World world) {
        // Builds a 1x1 body offset 1 above the origin, with collision category 16 and mask 71. The
        // direction is updated once the body exists.
        createBody(1, 1, centerWorld.set(0, 1f),
                (short) 16,
                (short) 71,
                false, false, true);
        updateDirection();
    }
}
