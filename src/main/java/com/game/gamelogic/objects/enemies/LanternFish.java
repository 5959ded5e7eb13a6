/*
 * Floating fish enemy with gravity off that dashes at the player once they are within 4 units
 * horizontally and 0.5 vertically. act switches to ATTACK, faces the player, pauses 0.1 s and then
 * dashes at speed 4. The attack ends in OnBeginContact, when a side contact in the moving
 * direction calls returnIdle, or in pushBack, which only sets STANDING.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

import app.level.LevelManager2;

public class LanternFish extends Enemy {


    @Override
    public void init(GEnemySpine model ,World world, MapObject obj, float speedWalk) {
        super.init(model ,world, obj, speedWalk);
        defaultIdle="move";
        defaultWalk="move";
        defaultDead="move";
        defaultScore=100;
        changeAnimation(defaultIdle,true);
        // Skin comes from the map object's "Skin" property, 0 when absent, passed as its decimal
        // string.
        setSkin(""+obj.getProperties().get("Skin",0,Integer.class));

        setDropCoin(5);
        setCurState(Creature.State.STANDING);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.6f,0.6f, centerWorld.set(0,0.6f), (short)16,(short)103,false,false,false);
        // Gravity scale 0 keeps the fish at its spawn height; only the velocities set in this
        // class move it.
        body.setGravityScale(0);
    }


    @Override
    public void hitOnHead(Creature other) {
        GameApp.getSession().playData.reason_dead=getName();
        other.hurt(1);
    }

    private void returnIdle(){
        changeAnimation(defaultIdle,true);
        // Resumes drifting away from the facing side at the base speed: a negative scaleX gives
        // +getSpeed(). The hole sensor is refreshed before being re-enabled.
        setVelocity(getScaleX()<0?getSpeed():-getSpeed(),0);
        updateHoleSensor();
        allowHoleSensor=true;
        setCurState(Creature.State.STANDING);
    }

    @Override
    public void pushBack() {
        // Only resets the state, so a running dash keeps its velocity and act may start a new
        // attack on the next frame.
        setCurState(Creature.State.STANDING);
    }

    @Override
    public void OnBeginContact(GameObject b2, Fixture otherFixture, Contact contact, Fixture ownFixture){
        super.OnBeginContact(b2,otherFixture, contact, ownFixture);
        int mask=ownFixture.getFilterData().categoryBits| otherFixture.getFilterData().categoryBits;
        if(getCurState().equals(Creature.State.ATTACK)){
            if(mask==17){
                Vector2[] vectors = contact.getWorldManifold().getPoints();
                int sz = contact.getWorldManifold().getNumberOfContactPoints();
                for (int i = 0; i < sz; i++) {
                    Vector2 point = vectors[i];
                    point.sub(getBody().getWorldCenter());
                    if (ownFixture.getShape() instanceof CircleShape) {
                        point.sub(((CircleShape) ownFixture.getShape()).getPosition());
                    }
                    point.x =((float) Math.round(point.x * 10) / 10f);
                    point.y =((float) Math.round(point.y * 10) / 10f);

                    // a side hit in the moving direction ends the attack
                    if(!Side.Top.isOpposite(point)){
                        // Tests velocity rather than scale, because during a dash the velocity
                        // sign gives the direction of travel.
                        if(getVelocity().x > 0 && Side.Left.isOpposite(point)){
                            returnIdle();
                            return;
                        }
                        if(getVelocity().x < 0 && Side.Right.isOpposite(point)){
                            returnIdle();
                            return;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        GameObject player=LevelManager2.getPlayer();
        float x=player.getX()-getX();
        float y=player.getY()-getY();
        x=Math.abs(x);
        y=Math.abs(y);

        // There is no facing check here, so the player may be on either side.
        if(getCurState().equals(Creature.State.STANDING)  && x <4f && y<0.5f ){
            setCurState(Creature.State.ATTACK);
            setVelocity(0,0);
            addAction(Actions.sequence(CreatureFaceToAction.New(LevelManager2.getPlayer()),ChangeAnimationAction.New("attack",true),Actions.delay(0.1f),Actions.run(()->{
                // Dashes at speed 4 towards the facing side. The hole sensor stays off until
                // returnIdle turns it back on.
                setVelocity(getScaleX()<0?4f:-4f,0);
                allowHoleSensor=false;
            })));
        }
    }


}
