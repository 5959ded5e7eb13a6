/*
 * Runs a walking enemy that explodes near the player and hurts them if they are within 2.5 units.
 * In WALK it explodes when the player comes within 3 units. A stomp or fire damage goes through
 * hitOnHead() and turns it into a BOMB that explodes under the same check. Both explosion paths
 * follow the same steps: warning sound, a one-shot animation, then the blast circle, damage,
 * removal and marking dead. The active flag gates act(): reset() and setIsSummon() clear it, while
 * init() and the end of a summon set it.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.EffectFactory;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.exSprite.ExCircleShape;
import com.core.object.GameObject;
import com.game.Logger;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFollowPlayerAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Mummy extends Enemy {



    float timeToJump;

    /**
     * A red translucent circle is built once in init() and re-added for each blast.
     */
    ExCircleShape explodeShape;

    private enum MummyState {
        BOMB, BOM_EXPLODE, WALK, WALK_EXPLODE;
    }

    private MummyState mummyState;
    /**
     * The blast radius is smaller than the trigger distance of 3 in act(), so a player who keeps
     * moving can get clear.
     */
    float explodeRange = 2.5f;


    private void bombExplode(){
        // Starts the warning only if none is tracked.
        if(lastAlertSound == null)
            lastAlertSound = SoundManager.playSound("warning.mp3");
        // Leaving BOMB stops act() from starting a second explosion.
        mummyState = MummyState.BOM_EXPLODE;
        addAction(Actions.sequence(
                ChangeAnimationAction.New("move", false),
                Actions.run(()->{
                    // Any exception from stopping the alert is only logged, so the blast still
                    // proceeds.
                    try{
                        lastAlertSound.stop();
                    }catch (Exception ex){
                        Logger.log(ex.getMessage());
                    }
                    showExplodeRange();

                    SoundManager.playSoundId("sf_bombex.mp3");
                    EffectFactory.get("bomb_explode").spawn(getParent(), getX(), getY()).setScale(1);

                    if(LevelManager2.getPlayer().getPosition().dst(getPosition()) < explodeRange){
                        GameApp.getSession().playData.reason_dead = getName();
                        LevelManager2.getPlayer().hurt(1);
                    }

                    // Once dead, the dead branch of act() handles any later frames.
                    clearActions();
                    removeGameObject();
                    setDead(true);
                    setCurState(State.DEAD);
                })
        ));
    }

    private void showExplodeRange(){
        // The circle sits at the mummy and is removed after 0.3 seconds.
        explodeShape.setPosition(getX(), getY());
        getParent().addActor(explodeShape);
        explodeShape.addAction(Actions.delay(0.3f, Actions.removeActor()));
    }

    private void walkExplode(){
        mummyState = MummyState.WALK_EXPLODE;

        setVelocityX(getVelocity().x * 2);
        setSpeed(3.5f);
        setVelocity(0, 0);
        // Replaces any tracked alert. The blast or death stops the new one.
        lastAlertSound = SoundManager.playSound("warning.mp3");
        // Chases the player while the idle animation plays once, then the blast runs.
        addAction(CreatureFollowPlayerAction.New(3, 4));
        addAction(Actions.sequence(
                ChangeAnimationAction.New("idle", false),
                Actions.run(()->{
                    showExplodeRange();

                    EffectFactory.get("bomb_explode").spawn(getParent(), getX(), getY());
                    try{
                        lastAlertSound.stop();
                    }catch (Exception ex){
                        Logger.log(ex.getMessage());
                    }

                    SoundManager.playSoundId("sf_bombex.mp3");

                    Player player = LevelManager2.getPlayer();
                    // Unlike bombExplode(), this damage check also requires the player to have a
                    // body.
                    if(player.getBody() != null && player.getPosition().dst(getPosition()) < explodeRange){
                        GameApp.getSession().playData.reason_dead = getName();
                        player.hurt(1);
                    }

                    clearActions();
                    removeGameObject();
                    setDead(true);
                    setCurState(State.DEAD);
                })

        ));
    }

    Sound lastAlertSound;

    boolean active = false;

    @Override
    public void act(float delta) {
        super.act(delta);

        if(isDead()){
            // Stops and forgets the warning so it does not keep playing after death.
            if(lastAlertSound != null){
                lastAlertSound.stop();
                lastAlertSound = null;
            }
            return;
        }

        if(!active) return;

        // Explosion starts only for a live player with a body within 3 units, and only while the
        // mummy has its body.
        if((mummyState == MummyState.BOMB || mummyState == MummyState.WALK)
                && getBody() != null && !LevelManager2.getPlayer().isDead() && LevelManager2.getPlayer().getBody() != null
                && LevelManager2.getPlayer().getPosition().dst(getPosition()) < 3){

            System.out.println("mummy state: " + mummyState);

            if(mummyState == MummyState.BOMB){
                bombExplode();
            }
            else if(mummyState == MummyState.WALK){
                walkExplode();
            }

        }

    }
    @Override
    public void fireHurt(int damage) {
        // Fire damage takes the stomp path; hitOnHead() does not use its creature argument.
        hitOnHead(null);
    }

    @Override
    public void hitOnHead(Creature creature) {
        SoundManager.playSoundId("sf_enemy_die.mp3");
        mummyState = MummyState.BOMB;
        active = true;
        clearActions();
        addAction(Actions.sequence(
                ChangeAnimationAction.New("hit", false),
                ChangeAnimationAction.New("bomb", true)
        ));
        body.setGravityScale(1);
        setLinearVel(0, 0);
        for(Fixture fixture : body.getFixtureList()) {
            Filter filter = fixture.getFilterData();
            // maskBits 1 limits the falling bomb to colliding with category 1 only.
            filter.maskBits = 1;
            fixture.setFilterData(filter);
        }
        body.setAwake(true);
        setLock(true);
        setVelocity(0, 0);
        body.setAngularVelocity(0);
    }

    @Override
    public void init(GEnemySpine eSpine, World world, MapObject mapObject, float exSpeed) {
        // The exSpeed argument is replaced by 1.
        super.init(eSpine, world, mapObject, 1);

        defaultIdle = "move";

        active = true;
        changeAnimation("move", true);
        mummyState = MummyState.WALK;
        timeToJump = 0;
        setColor(Color.WHITE);
        getColor().a = 1;
        lastAlertSound = null;

        if(explodeShape == null){
            explodeShape = new ExCircleShape();
            // The radius is given in pixels and the shape is scaled by 1/pixelsPerUnit, so in
            // world units it spans explodeRange.
            explodeShape.setCircle(true, 0, 0, explodeRange* LevelManager.pixelsPerUnit);
            explodeShape.setScale(1f/LevelManager.pixelsPerUnit);
            explodeShape.getColor().set(Color.RED);
            explodeShape.getColor().a = 0.15f;
        }

        active = true;
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.6f, 0.6f, GameObject.centerWorld.set(0, 0.65f), (short) 16, (short) 119, false, false, true);
    }

    @Override
    public void reset() {
        // Cleared before super.reset(), leaving act() idle until init() or a summon sets it.
        active = false;
        super.reset();
    }


    public void setIsSummon(){
        // It stays inactive during the summon animation, then walks at speed 2 in a random
        // direction.
        active = false;
        setVelocity(0, 0);
        addAction(Actions.sequence(
                ChangeAnimationAction.New("summon", false),
                Actions.run(()->{
                    changeAnimation("walk", true);
                    active = true;
                    setVelocity(2, 0);
                    reverseVelocity(MathUtils.randomBoolean(), false);
                })
        ));
    }
}
