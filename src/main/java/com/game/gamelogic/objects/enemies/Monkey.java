/*
 * Drives a walking enemy that stops near the player, turns to face them and throws bananas from
 * its right hand. act() runs the state machine each frame: STANDING switches to ATTACK inside 8 by
 * 4 units, ATTACK calls attack() every 2 seconds, and leaving a wider box or finishing three
 * throws returns it to walking. attack() only starts the animation. The banana is spawned later by
 * the "atk" animation event, which the listener installed in init() turns into throwBanana() and
 * counts in countAtk.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.BananaMonkey;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Monkey extends Enemy {


    /**
     * Seconds counted toward the next attack(). The same counter times the rest after three
     * throws.
     */
    float delayAttack;
    /**
     * countAtk counts bananas since the last rest or range exit. countEventAtk is raised by
     * attack() and cleared by the "atk" event, so each attack() yields at most one banana.
     */
    int countAtk, countEventAtk;
    float tmpVel;

    private void attack(){
        countEventAtk ++;
        changeAnimation("attack", defaultWalk, true);
        addAction(CreatureFaceToAction.New(LevelManager2.getPlayer()));
    }

    private void returnIdle(){
        changeAnimation(defaultIdle, true);
        // Direction follows facing: with tmpVel 1.5 and scaleX -1 the velocity is +1.5, otherwise
        // it is -1.5.
        setVelocity(this.getScaleX() < 0 ? tmpVel : - tmpVel, 0);
        allowHoleSensor = true;
        setCurState(State.STANDING);
        resumeMoveAction();
    }

    private void throwBanana(){
        Bone bone = getBone("handR");
        GameObject player = LevelManager2.getPlayer();
        BananaMonkey banana = (BananaMonkey) GameObject.createGameObject(RicoGameObjectType.BANANA_MONKEY);
        banana.init(world, getScaleX(), bone.getWorldX() / LevelManager.pixelsPerUnit, bone.getWorldY() / LevelManager.pixelsPerUnit);
        GTileLayer.enemies.getGroup().addActor(banana);
        // The angle points from the player's aim point, 0.5 above its y, toward the banana, so the
        // negated cosine and sine step from the banana past the player.
        double angle = Math.atan2(banana.getY() - (player.getY() + 0.5f), banana.getX() - player.getX());
        // The target lies 10 units beyond the aim point on the same line.
        float xOffset = (float)-(Math.cos(angle)*10);
        float yOffset = (float)-(Math.sin(angle)*10);
        // Example: banana at (0,0) and player at (4,-0.5) give aim (4,0), angle pi, target (14,0)
        // and speed max(2, 14/4, 0) = 3.5.
        float speed = Math.max(2, Math.max(Math.abs(player.getX() + xOffset - banana.getX()) / 4, Math.abs(player.getY() + yOffset - banana.getY()) / 4));
        banana.setBodyRotation((float) ((float) angle * 180 / Math.PI));
        banana.addAction(Actions.sequence(
                GameObjectMoveToAction.New(player.getX() + xOffset, player.getY() + 0.5f + yOffset, speed),
                Actions.run(() -> {
                    banana.removeGameObject();
                })
        ));
    }

    @Override
    public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float exSpeed) {
        super.init(enemySpine, world, mapObject, exSpeed);

        defaultIdle = "move";
        defaultScore = 150;

        changeAnimation("move", true);
        // Replaces the passed exSpeed, so after super.init every monkey walks at 1.5.
        exSpeed = 1.5f;
        tmpVel = exSpeed;
        setVelocityX(exSpeed);
        setCurState(State.STANDING);

        countAtk = 0;
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                switch (event.getData().getName()){
                    case "atk":
                        // Only the first "atk" event after an attack() call throws a banana.
                        if(countEventAtk > 0){
                            countEventAtk = 0;
                            countAtk ++;
                            throwBanana();
                        }
                        break;
                }
            }
        });

        setDropCoin(7);


    }

    @Override
    public void initPhysics(World world) {
        createBody(1f, 1f, GameObject.centerWorld.set(0, 1f), (short) 16, (short) 71, false, false, true);
        updateDirection();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        GameObject player = LevelManager2.getPlayer();
        float dx = player.getX() - this.getX();
        float dy = player.getY() - this.getY();

        float absDx = Math.abs(dx);
        float absDy = Math.abs(dy);

        // after three throws, rest until the delay has passed before attacking again
        if(countAtk >= 3){
            // The check comes before the increment. The third attack() left delayAttack at 0, so
            // the rest ends about 2 seconds after that call.
            if(delayAttack > 2) countAtk = 0;
            delayAttack += delta;
            // Leaving ATTACK here keeps the block at the end of act() from attacking during the
            // rest.
            if(getCurState().equals(State.ATTACK)) returnIdle();
        }
        else if(getCurState().equals(State.STANDING) && absDx <= 8f && absDy < 4){
            setCurState(State.ATTACK);
            if(moveXAction == null) setVelocity(0, 0);
            // Starting at 1.5 makes the first attack() come 0.5 seconds after entering ATTACK.
            delayAttack = 1.5f;
            this.pauseMoveAction();
            addAction(Actions.sequence(
                    CreatureFaceToAction.New(LevelManager2.getPlayer()),
                    Actions.run(()->{
                        // Hole sensing goes off only after the turn finishes. returnIdle() turns
                        // it back on.
                        allowHoleSensor = false;
                    })
            ));
        }
        else if(getCurState().equals(State.ATTACK) && (absDx > 9f || absDy >= 5)){
            returnIdle();
            // Leaving range also starts a fresh set of three throws.
            countAtk = 0;
        }

        if(getCurState().equals(State.ATTACK)){
            delayAttack += delta;
            if(delayAttack > 2){
                delayAttack = 0;
                attack();
            }
        }
    }

    @Override
    public void destroy() {
        super.die();
    }

    @Override
    public void pushBack() {
        setCurState(State.STANDING);
    }

    @Override
    public void hitOnHead(Creature creature) {
        // Landing on the monkey hurts the creature that landed.
        GameApp.getSession().playData.reason_dead = getName();
        creature.hurt(1);
    }
}
