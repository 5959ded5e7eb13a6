/*
 * Places a stationary summoned hazard. init loads the Spine skeleton, loops the summon animation,
 * builds a static box body and scales the actor by 1.5. It is never removed on contact: on every
 * step an unprotected player touches it, OnPreSolve hurts them again, while a protected player
 * passes through.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class FireSatan extends SpineActor {
    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        // Turns the contact back on when the touch ends, which undoes any disabling done in
        // OnPreSolve.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject go, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(go, otherFixture, contact, ownFixture);

        if(go instanceof Player){
            Player player = (Player) go;
            if(player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
                GameApp.getSession().playData.reason_dead = getName();
                // Nothing is removed here, so damage repeats while the touch lasts and the player
                // stays unprotected.
                player.hurt(1);
            }
            else contact.setEnabled(false);
        }
    }

    public void init(World world, float x, float y) {
        init("object");
        changeAnimation("satan_summon", true);

        setWorld(world, null);
        initPhysics(world);
        setScale(1.5f);
        setPhysicsPosition(x, y);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // These are half extents, so the box is 2 units wide and 3.2 tall.
        shape.setAsBox(1, 1.6f);
        // Touches only categories in mask 3; the category bits stay at the Box2D default.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }


}
