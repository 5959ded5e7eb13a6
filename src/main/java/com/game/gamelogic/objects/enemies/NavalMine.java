/*
 * Defines a path-moving hazard with a kinematic circular body that hurts the player on contact
 * without pushing them. OnPreSolve hurts a touching Player and disables the contact, so Box2D
 * applies no collision response. OnEndContact re-enables the contact.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Player;

public class NavalMine extends SpinePathMovingObject {

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        // Box2D calls PreSolve on each step the fixtures touch, so hurt(1) is requested on every
        // such step.
        if(other instanceof Player){
            Player player = (Player) other;
            player.hurt(1);
        }
        contact.setEnabled(false);
    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.init(world, mapObject);
        // After the map-based setup, calls the string overload with its key.
        init("N-B9");
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        // Kinematic, so collisions do not move it.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.6f);
        circleShape.setPosition(GameObject.centerWorld.set(0, 0.35f));

        fixtureDef.filter.categoryBits = 256;
        // Category 256, and maskBits 2 lets it collide only with category 2.
        fixtureDef.filter.maskBits = 2;

        fixtureDef.shape = circleShape;
        fixtureDef.friction = 1;
        Fixture fixture = body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        circleShape.dispose();
        fixture.setUserData(this);

    }
}
