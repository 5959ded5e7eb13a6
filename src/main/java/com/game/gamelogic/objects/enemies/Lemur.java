/*
 * Stationary log-throwing enemy on a static body. act keeps a timer in delayAttack. In STANDING it
 * starts a throw when the player is within 8 units on both axes and at least 3 s have passed. In
 * ATTACK it returns to idle after more than 1 s, so throws come a little over 4 s apart. The log
 * itself is spawned by the "atk" event of the attack animation, through the listener registered in
 * init.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.LogLemur;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import app.game.GameApp;

import app.level.LevelManager2;

public class Lemur extends Enemy {

    float delayAttack=3;
    boolean isFlip;
    String dir;
    @Override
    public void init(GEnemySpine model ,World world, MapObject gameObject, float speedWalk){
        // Set first because setPhysicsPosition offsets the body according to this flag.
        isFlip=gameObject.getProperties().get("FlipX", Boolean.class);
        super.init(model ,world, gameObject, speedWalk);
        defaultScore=130;
        changeAnimation(defaultIdle,true);
        setCurState(Creature.State.STANDING);
        setVelocity(0,0);
        setScaleX(isFlip?-1:1);

            // the "atk" animation event spawns a log thrown towards the player
            state.addListener(new AnimationState.AnimationStateAdapter(){

                @Override
                public void event(AnimationState.TrackEntry animationEntry, Event event) {
                    if( event.getData().getName().equals("atk")){
                        GameObject player= LevelManager2.getPlayer();
                        LogLemur log = (LogLemur) GameObject.createGameObject(RicoGameObjectType.LOG_LEMUR);
                        log.init(world,getScaleX(),getX(),getY()+0.5f);
                        GTileLayer.enemies.getGroup().addActor(log);
                        float playerPlaceX=10;
                        float playerPlaceY=10;

                        // Takes the angle from the player's chest (y + 0.5) to the log; negating
                        // its cosine and sine times 10 gives a point 10 units past the player on
                        // the line from the log. Example: log at (0, 0), player at (5, -0.5) gives
                        // rad π and target (15, 0). dur becomes 15/4 = 3.75 s, since it is at
                        // least 2 s and keeps each axis at or below 4 units per second.
                        double rad = Math.atan2(log.getY() - (player.getY() + 0.5f), log.getX() - player.getX());
                        float x=(float) -(Math.cos(rad) *playerPlaceX);
                        float y=(float) -(Math.sin(rad) *playerPlaceY);
                        float dur=2;
                        dur=Math.max(dur,Math.max(Math.abs(player.getX()+x-log.getX())/4f,Math.abs(player.getY()+y-log.getY())/4f));
                        float angle = (float) ((float) rad * 180 / Math.PI);
                        log.setBodyRotation(angle);
                        log.addAction(Actions.sequence(GameObjectMoveToAction.New(player.getX()+x,player.getY()+0.5f+y,dur),Actions.run(()->{
                            log.removeGameObject();
                        })));

                    }
                }

            });
        setDropCoin(7);
    }

    @Override
    public void initPhysics(World world) {
        createBody(1,1,centerWorld.set(0,1.5f), BodyDef.BodyType.StaticBody,(short)16,(short)119,false,false,false);

    }

    @Override
    public void setPhysicsPosition(float x, float y) {
        // Shifts an unflipped lemur 1 unit right and every lemur 2 units down before the body is
        // placed.
        x=isFlip?x:x+1;
        y=y-2;
        super.setPhysicsPosition(x,y);
    }


    @Override
    public void pushBack() {
        // Zeroes the timer, so the next throw waits the full 3 s.
        delayAttack=0;
        setCurState(Creature.State.STANDING);
        changeAnimation(defaultIdle,true);

    }

    private void throwLog(boolean isLookRight){
        // The argument is true when the player is left of the lemur. A flipped lemur maps true to
        // "R" and an unflipped one to "L", which picks attackR or attackL, followed by idle.
        dir=isFlip? isLookRight?"R":"L":!isLookRight?"R":"L" ;
        changeAnimation("attack"+dir,"idle",true);
    }

    @Override
    protected void activeBody() {
        this.body.setActive(true);
    }

    @Override
    public void destroy() {
        super.die();
    }

    @Override
    public void reverseVelocity(boolean x, boolean y) {

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        GameObject player= LevelManager2.getPlayer();
        float x=(player.getX()-getX());
        float y=(player.getY()-getY());
        x=Math.abs(x);
        y=Math.abs(y);
        delayAttack+=delta;
        if(getCurState().equals(Creature.State.STANDING)) {
            if(x<8 && y<8 && delayAttack>=3){
                setCurState(Creature.State.ATTACK);
                delayAttack=0;
                throwLog((player.getX() < getX()));
            }
        }else if(getCurState().equals(Creature.State.ATTACK) && delayAttack>1){
            delayAttack=0;
            setCurState(Creature.State.STANDING);
            changeAnimation(defaultIdle,true);
        }
    }

    @Override
    public void hitOnHead(Creature other) {
        GameApp.getSession().playData.reason_dead=getName();
        other.hurt(1);
    }




}
