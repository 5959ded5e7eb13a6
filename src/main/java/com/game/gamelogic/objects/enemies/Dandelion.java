/*
 * A floating dandelion platform that a falling player can land on and steer. It uses a kinematic
 * sensor body with no gravity, and movement is set directly through linear velocity. Two timers,
 * both advanced in act, gate its behaviour. delayJoint blocks new landings until 0.5 s after
 * destroyJoint, and delayMove blocks sideways steering until 0.3 s after playerOn. destroyJoint
 * stops the platform and sends it back to its source position after a one-second delay.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.objects.Player;

public class Dandelion extends SpineActor {

    boolean haveJoint;
    float delayJoint = 0, delayMove = 0;
    Rectangle bounds;

    @Override
    public void OnBeginContact(GameObject otherObject,Fixture otherFixture , Contact contact, Fixture ownFixture) {

        // A landing only counts when the player is moving downward and is not on ground, so
        // walking into the sensor or jumping up through it does nothing.
        if(delayJoint > 0.5f) if(otherObject instanceof Player){
            if(otherObject.getBody().getLinearVelocity().y < 0){
                Player player = (Player)otherObject;
                if(player.isOnGround()) return;

                player.onDandelion(this);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        delayJoint += delta;
        delayMove += delta;
    }

    public void destroyJoint(){
        setLinearVel(0,0);

        clearActions();

        delayJoint = 0;

        // Half the distance back to the source position is passed as the move action's third
        // argument, e.g. 4 units away gives 2.
        float distance = getSrcPos().dst(getPosition())/2;
        changeAnimation("idle",true);
        // Actions were cleared above, so this return move replaces any pending moveDown.
        addAction(Actions.delay(1f,GameObjectMoveToAction.New(getSrcPos().x,getSrcPos().y,distance)));
    }

    @Override
    public void init(World world, MapObject map) {
        super.init("S3");
        changeAnimation("idle",true);
        setWorld(world,map);
        // The map object is cast to RectangleMapObject, so init expects a rectangle object from
        // the map.
        bounds = ((RectangleMapObject)map).getRectangle();
        initPhysics(world);
        haveJoint = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef def = new BodyDef();
        FixtureDef fix = new FixtureDef();

        def.type = BodyDef.BodyType.KinematicBody;
        def.gravityScale = 0;
        body = world.createBody(def);

        PolygonShape pol = new PolygonShape();
        final float sz = 0.3f;
        // A box 1.4 wide and 0.6 tall, shifted up by its half-height so its bottom edge sits at
        // the body origin.
        pol.setAsBox(0.7f, sz, centerWorld.set(0f ,sz), 0);

        fix.filter.maskBits = 133;
        fix.shape = pol;
        // As a sensor the fixture reports contacts without physically blocking, so landings are
        // handled in OnBeginContact rather than by collision response.
        fix.isSensor = true;
        fix.friction = 1f;
        body.createFixture(fix).setUserData(this);

        // The shape can be disposed once the fixture has been created from it.
        pol.dispose();

    }

    public void moveDown(boolean isWalk){
        // The downward speed is applied after 0.3 s and is 1.8 when walking, otherwise 1.
        addAction(Actions.delay(.3f,Actions.run(() -> setLinearVel(0,isWalk ? -1.8f : -1))));
    }
    /**
     * Steering keeps the current vertical speed and is ignored until 0.3 s after playerOn resets
     * delayMove.
     */
    public void moveLeft() { if(delayMove > .3f) setLinearVel(-1,getBody().getLinearVelocity().y); }
    public void moveRight() { if(delayMove > .3f) setLinearVel(1,getBody().getLinearVelocity().y); }
    public void moveStop() { setLinearVel(0,getBody().getLinearVelocity().y); }
    public void playerOn(){
        clearActions();
        changeAnimation("jumped-on","idle2",true);
        delayMove = 0;
    }
}
