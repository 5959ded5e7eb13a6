/*
 * Runs a collectible: a kinematic circular sensor that reacts only to fixtures with category bits
 * 2. It marks itself claimed before passing the contact to SpineActor. The sensor reports overlaps
 * without pushing anything.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;

import app.level.LevelManager;

public class BulletItem extends SpineActor {

    @Override
    public void OnBeginContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Contacts from other categories return before super.OnBeginContact, so the base class
        // never sees them.
        if(otherFixture.getFilterData().categoryBits != 2)
            return;
        if(!claimed)
            setClaimed(true);
        super.OnBeginContact(b, otherFixture, contact, ownFixture);
    }

    boolean claimed;

    public void init(World world){
        setWorld(world, null);
        super.init("coin");
        changeAnimation("animation", true);
        initPhysics(world);
        claimed = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bDef);
        FixtureDef fDef = new FixtureDef();
        Shape shape = new CircleShape();
        ((CircleShape)shape).setRadius(getWidth()/LevelManager.pixelsPerUnit/2);
        fDef.shape = shape;
        fDef.isSensor = true;

        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }


    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }
}
