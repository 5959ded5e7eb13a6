/*
 * A fireball that flies level and hurts the player or ostrich it touches. init starts a Spine
 * animation, stores direct, creates a gravity-free offset circle and sets speed 5. act removes the
 * fireball once its horizontal velocity takes the sign of direct. OnPreSolve damages a vulnerable
 * target, lets a protected one through and leaves contacts with other sources unchanged.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class TortoiseFireball extends SpineActor {
    float direct;

    @Override
    public void OnEndContact(GameObject source, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(source, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject source, Fixture otherFixture , Contact contact, Fixture ownFixture) {
        super.OnPreSolve(source, otherFixture , contact, ownFixture);

        if(source instanceof Player  || source instanceof Ostrich) {
            // A fixture whose mask is exactly 32 is skipped, with no damage and the contact left
            // enabled; a mask of 33 would still go on to the damage check.
            if (otherFixture.getFilterData().maskBits == 32) return;
            Creature player = (Creature) source;
            // A vulnerable creature takes one hit and ends the fireball; a protected one gets a
            // disabled contact and passes through.
            if(player.getEffectType() ==  CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            } else {
                contact.setEnabled(false);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null) return;
        // For example, direct 1 with vx 0.5 removes the fireball, while vx -5 keeps it flying.
        if ((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0))
            removeGameObject();

    }

    public void init(World world, float direct, float x, float y) {
        //set init data
        init("fire_ball");
        changeAnimation("fire", true);
        setWorld(world, null);
        this.direct = direct;

        // direct is stored before physics setup, and the position is set once the body exists.
        initPhysics(world);
        setPhysicsPosition(x, y);
        setVelocityX(5);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape;

        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(0.45f);
        // Unlike the mini snowball, this offset is fixed at -0.5 whatever direct is.
        ballShape.setPosition(new Vector2(- 0.5f,0));
        // The category stays at the default 1; mask 3 accepts categories 1 and 2.
        fixtureDef.filter.maskBits = 3;
        shape = ballShape;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        // Zero gravity keeps the fireball level, and restitution 1 keeps its speed on each bounce.
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

}
