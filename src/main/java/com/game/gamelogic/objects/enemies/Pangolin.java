/*
 * Runs a patrolling enemy that curls into a fast roll toward a player at its level. act() starts a
 * roll when the player is close, nearly level and not behind it. OnBeginContact ends the roll at
 * any new contact and resumes walking at speed 1 after half a second. delayRoll keeps at least 0.5
 * seconds between a stop and the next roll.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

import app.level.LevelManager2;

public class Pangolin extends Enemy {

    private enum PangolinState{
        MOVE, ROLLING
    }

    private PangolinState pangolinState;



    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        // Any new contact ends a roll, not only one with the player.
        if(pangolinState == PangolinState.ROLLING){
            delayRoll = 0;
            setPangolinState(PangolinState.MOVE);
            changeAnimation("revert", "move", true);
            setVelocityX(0);
            clearActions();
            addAction(Actions.delay(0.5f, Actions.run(()->{
                // direction keeps the sign, so it resumes the way it was rolling.
                setVelocityX(1 * direction);
            })));
        }

    }

    @Override
    public void init(GEnemySpine eSpine, World world, MapObject mapObject, float exSpeed) {
        super.init(eSpine, world, mapObject, exSpeed);
        defaultIdle = "move";
        defaultWalk = "move";
        defaultScore = 50;
        changeAnimation("move", true);

        setPangolinState(PangolinState.MOVE);
        exSpeed = 1;
        setVelocityX(exSpeed);
        setCurState(State.STANDING);
        setDropCoin(7);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.8f, 0.8f, GameObject.centerWorld.set(0, 0.8f), (short) 16, (short) 119, false, false, true);
        updateDirection();
    }

    /**
     * Does nothing, so being pushed back leaves state and motion unchanged.
     */
    @Override
    public void pushBack() {
    }

    float delayRoll;

    @Override
    public void act(float delta) {
        super.act(delta);

        GameObject player = LevelManager2.getPlayer();
        float dx = player.getX() - this.getX();
        float dy = Math.abs(player.getY() - this.getY());
        // isFlip is true when scaleX and dx share a sign, and a roll needs it false. Example:
        // scaleX -1 with the player 3 units to the right gives -3, so it may roll.
        boolean isFlip = this.getScaleX() * dx > 0;

        // Within 8 units either way. dy <= 0.1 requires nearly equal height.
        if(!isDead() && pangolinState == PangolinState.MOVE && Math.abs(dx) < 8 && dy <= 0.1f && delayRoll >= 0.5f && !isFlip){
            delayRoll = 0;
            setPangolinState(PangolinState.ROLLING);
            setVelocityX(0);
            // Plays the rolling animation, then attack. Speed 5 is applied only after a 0.5-second
            // pause.
            changeAnimation("rolling", "attack", true);
            clearActions();
            addAction(Actions.delay(0.5f, Actions.run(()->{
                setVelocityX(5 * direction);
            })));
        }
        // The counter is incremented after the check, so a roll needs 0.5 seconds of MOVE after
        // the last stop.
        delayRoll += delta;

    }

    @Override
    public void destroy() {
        super.die();
    }

    public void setPangolinState(PangolinState pangolinState) {
        this.pangolinState = pangolinState;
    }

    @Override
    public void hitOnHead(Creature creature) {

        // A creature landing on it is hurt by 1, with this enemy recorded as the cause of death.
        GameApp.getSession().playData.reason_dead = getName();
        creature.hurt(1);
    }
}
