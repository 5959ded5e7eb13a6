/*
 * A static sensor that costs the player one hit on contact and records its own name as the cause
 * of death. init draws the sprite, places the actor from the map object and then builds the body,
 * whose fixture carries this actor as user data so Box2D contacts reach OnBeginContact.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

/**
 * Fire fixed on a one-tile pin (Enemies layer, "FirePin"), drawn from the region "fire_pin" of the
 * "object" atlas. It hurts a player who touches it, as FireJump does.
 */
public class FirePin extends SpriteActor {

    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        if (other instanceof Player) {
            Player player = (Player) other;
            if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
                // The cause is written before hurt runs, so it is already set if this hit is the
                // one that ends the player.
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            }
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        init("object", "fire_pin");
        setWorld(world, mapObject);
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // Half-extents of 0.4 make a 0.8 by 0.8 box centred on the body.
        shape.setAsBox(0.4f, 0.4f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        // Mask bit 2 limits the sensor to fixtures in category 2, which the player's fixtures use.
        fixtureDef.filter.maskBits = 2;
        body.createFixture(fixtureDef).setUserData(this);
        // createFixture copies the shape into the fixture, so the shape's native memory can be
        // freed here.
        shape.dispose();
    }
}
