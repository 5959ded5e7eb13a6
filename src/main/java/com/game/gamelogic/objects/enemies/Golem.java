/*
 * Golem enemy that patrols at 1.5 and swings a circular arm fixture forward when the player is
 * within 3 units ahead of it and at nearly the same height. act starts the attack and moves the
 * arm each frame through posArm. OnBeginContact can cut the attack short on a side hit. returnIdle
 * is the exit that restores walking, the hole sensor and the STANDING state. pushBack knocks the
 * golem away from the player and gives control back after a fixed delay.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager2;

public class Golem extends Enemy {

    /**
     * Local offset of the arm circle. It starts at (0, 1.3), slides along x during an attack, and
     * is put back once its x reaches 3 in magnitude.
     */
    Vector2 posArm = new Vector2();
    /**
     * Patrol speed, reused by returnIdle to restart walking after an attack.
     */
    float tmpVel;
    String defaultAttack="attack";

    @Override
    public void init(GEnemySpine model ,World world, MapObject obj, float speedWalk) {
        super.init(model,world, obj, speedWalk);

        defaultIdle="move";
        defaultScore=100;
        changeAnimation("move",true);

        tmpVel =1.5f;
        setVelocityX(1.5f);
        setDropCoin(7);
        setScore(100);
    }

    @Override
    public void initPhysics(World world) {
        createBody(1.2f,1.2f, centerWorld.set(0,1.2f), (short)16,(short)87,false,false,true);
        createHand();
        updateDirection();
    }
    Fixture bodyArm;
    /**
     * Adds the arm as a second circle fixture of radius 0.7 on the existing body, so initPhysics
     * must create the body first. Its user data points back at the golem, so contacts on the arm
     * reach this object. The shape can be disposed right after createFixture because Box2D copies
     * it into the fixture.
     */
    public void createHand(){
        FixtureDef def = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.7f);
        shape.setPosition(centerWorld.set(0,1.3f));
        def.friction=0;
        def.filter.categoryBits = 16;
        def.filter.maskBits=2;
        def.shape=shape;
        bodyArm=body.createFixture(def);
        bodyArm.setUserData(this);
        shape.dispose();

        posArm.set(0,1.3f);

    }

    @Override
    public void OnBeginContact(GameObject b2, Fixture otherFixture, Contact contact, Fixture ownFixture){
        super.OnBeginContact(b2,otherFixture, contact, ownFixture);
        // Only a contact whose combined category bits equal 17 can end an attack.
        int mask=ownFixture.getFilterData().categoryBits| otherFixture.getFilterData().categoryBits;
        if(getCurState().equals(Creature.State.ATTACK)){
            if(mask==17){
                Vector2[] vectors = contact.getWorldManifold().getPoints();
                int sz = contact.getWorldManifold().getNumberOfContactPoints();
                for (int i = 0; i < sz; i++) {
                    Vector2 point = vectors[i];
                    // Turns the contact point into an offset from the body centre and, for the
                    // arm, from the circle's own centre. It is then rounded to one decimal for the
                    // side test, e.g. 0.46 becomes Math.round(4.6)/10 = 0.5.
                    point.sub(getBody().getWorldCenter());
                    if (ownFixture.getShape() instanceof CircleShape) {
                        point.sub(((CircleShape) ownFixture.getShape()).getPosition());
                    }
                    point.x =((float) Math.round(point.x * 10) / 10f);
                    point.y =((float) Math.round(point.y * 10) / 10f);

                    // a side hit in the facing direction ends the attack
                    if(!Side.Top.isOpposite(point)){
                        if(getScaleX() < 0 && Side.Left.isOpposite(point)){
                            returnIdle();
                            return;
                        }
                        if(getScaleX() > 0 && Side.Right.isOpposite(point)){
                            returnIdle();
                            return;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void pushBack() {
        if(moveXAction!=null)
            return;
        setControlVelocityX(false);
        setAllowReverseVel(false);
        pauseMoveAction();
        setLinearVel(0,0);
        getBody().setGravityScale(1);
        // Applies an impulse of 1 pointing away from the player: with the player to the right, x
        // is -1 and the golem is pushed left. Control comes back 0.47 s later.
        float x=LevelManager2.getPlayer().getX()>getX()?-1:1;
        body.applyLinearImpulse(impulseTmp.set(x,0),body.getWorldCenter(),true);
        addAction(Actions.sequence(Actions.delay(0.47f),Actions.run(()->{
            idle();
            setControlVelocityX(true);
            setAllowReverseVel(true);
            resumeMoveAction();
        })));
    }

    private void returnIdle(){
        changeAnimation(defaultIdle,true);
        // A negative scaleX restarts walking at +tmpVel, otherwise at -tmpVel. Setting STANDING
        // lets act start the next attack.
        setVelocity(getScaleX()<0?tmpVel:-tmpVel,0);
        allowHoleSensor=true;
        setCurState(Creature.State.STANDING);
    }

    @Override
    public void act(float delta) {
        super.act(delta);


        Player player= LevelManager2.getPlayer();
        float y=player.isOnOstrich()? LevelManager2.getOstrich().getY(): player.getY();
        float x= player.getX() -getX();
        y=y-getY();
        // True when the player is behind the golem. With scaleX 1 and the player 2 units to the
        // right, 1*2 > 0, so a positive scale faces left and no attack starts.
        boolean isLookBackward = getScaleX()*x>0;
        x=Math.abs(x);
        y=Math.abs(y);

        if(getCurState().equals(Creature.State.STANDING) && x <3f && y<0.5f && !isLookBackward){
            allowHoleSensor=false;
            setCurState(Creature.State.ATTACK);
            setVelocity(0,0);
            addAction(Actions.sequence(CreatureFaceToAction.New(LevelManager2.getPlayer()),ChangeAnimationAction.New(defaultAttack,defaultIdle,true),
                    GSimpleAction.simpleAction((d,a)->{
                // push the arm forward each frame until it reaches full reach, then reset it
                if(Math.abs(posArm.x)>=3){
                    posArm.set(0,1.3f);
                    ((CircleShape)bodyArm.getShape()).setPosition(posArm);
                    return true;
                }
                // Each frame moves the arm 0.1 towards the facing side, so full reach takes about
                // 30 frames. Returning true ends this step and lets returnIdle run.
                posArm.add(getScaleX()<0?0.1f:-0.1f,0);
                ((CircleShape)bodyArm.getShape()).setPosition(posArm);
                return false;
            }),
                    Actions.run(()->{returnIdle();})));
        }


    }





    @Override
    public void destroy() {
        super.die();
    }

}
