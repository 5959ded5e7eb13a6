/*
 * Lizard enemy, scaled to 0.75, that walks at a fixed 1.5 and charges at 5 when the player is
 * within 8 units horizontally and 0.5 vertically. A box weapon fixture sits in front of it as a
 * sensor while walking and becomes solid only during the charge. updateHoleSensor keeps the box on
 * the facing side. returnIdle ends the charge and makes the box a sensor again.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

import app.level.LevelManager2;

public class Lizard extends Enemy {

    Fixture bodyWeapon;
    @Override
    public void init(GEnemySpine model , World world, MapObject obj, float speedWalk) {
        // Walk speed is fixed at 1.5; the speedWalk argument is not passed on.
        super.init(model ,world, obj, 1.5f);
        defaultIdle="walk";
        defaultWalk="walk";
        defaultDead="died";

        changeAnimation(defaultIdle,true);
        // Skin comes from the "Skin" map property, 1 when absent.
        setSkin(""+obj.getProperties().get("Skin",1,Integer.class));
        setDropCoin(7);
    }

    @Override
    public void initPhysics(World world) {
        createBody(1,1,centerWorld.set(0,1),(short)16,(short)71,false,false,true);
        createBodyWeapon();
        scaleInMap=0.75f;
        setScale(scaleInMap);
    }

    @Override
    public void updateHoleSensor() {
        super.updateHoleSensor();
        // keep the weapon fixture in front of the facing direction
        float x=getScaleX()>0?-1.6f:1.6f;
        if (bodyWeapon != null ) {
            if (bodyWeapon.getUserData() != null && bodyWeapon.getShape() instanceof PolygonShape) {
                PolygonShape psdata = ((PolygonShape) bodyWeapon.getShape());
                psdata.setAsBox(0.8f, 0.2f,centerWorld.set(x,0.8f),0);
            }
        }
    }

    public void createBodyWeapon(){

        FixtureDef def = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.8f, 0.2f,center.set(1.7f,0.8f),0f);
        def.friction=0;
        def.filter.categoryBits = 16;
        def.filter.maskBits=2;
        def.shape=shape;
        bodyWeapon=body.createFixture(def);
        bodyWeapon.setUserData(this);
        bodyWeapon.setSensor(true);
        shape.dispose();
    }

    private void returnIdle(){
        changeAnimation(defaultIdle,true);
        setVelocity(getScaleX()<0?getSpeed():-getSpeed(),0);
        updateHoleSensor();
        setCurState(Creature.State.STANDING);
        bodyWeapon.setSensor(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Player player=LevelManager2.getPlayer();
        // While the player is dead, no attack starts and a running one does not end.
        if(player.isDead())return;

        float x=player.getX()-getX();
        float y=player.getY()-getY();
        x=Math.abs(x);
        y=Math.abs(y);


        if(getCurState().equals(Creature.State.STANDING)  && x <8f && y<0.5f ){
            setCurState(Creature.State.ATTACK);
            setVelocity(0,0);
            addAction(Actions.sequence(CreatureFaceToAction.New(LevelManager2.getPlayer()),ChangeAnimationAction.New("attack",true),Actions.run(()->{
                setVelocity(getScaleX()<0?5f:-5f,0);
                bodyWeapon.setSensor(false);
            })));
        }

        else if(getCurState().equals(Creature.State.ATTACK) && x >10f){
            returnIdle();
        }


    }


    @Override
    public void hitOnHead(Creature other) {
        GameApp.getSession().playData.reason_dead=getName();
        other.hurt(1);
    }

    @Override
    public void destroy() {
        super.die();
    }
}
