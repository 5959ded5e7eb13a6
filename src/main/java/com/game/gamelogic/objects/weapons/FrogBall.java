/*
 * A poison projectile flies level, away from the side given by the sign of direct, and hurts a
 * Player it touches. init stores direct before initPhysics, because the fixture offset and the
 * mirrored scale both read it. In each act frame the ball is removed once its x velocity turns
 * toward direct, for example after a full-restitution bounce. Otherwise act pushes its speed back
 * up to getVelocity().x. OnPreSolve applies the hit, and OnEndContact re-enables any contact it
 * disabled.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class FrogBall extends SpineActor {
    float direct;

    public void init(World world, float direct, float x, float y) {
        init("object");
        changeAnimation("bullet_poison",true);
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        // Mirrors the sprite by direct: direct 1 gives an x scale of -2, direct -1 gives 2, and y
        // is doubled either way.
        setScale(-direct * 2.0f, 2.0f);
        setVelocityX(10.0f);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.5f);
        // Moves the circle 0.2 units toward the travel side, which is opposite to direct.
        Vector2 vec = new Vector2(-direct * 0.2f, 0);
        shape.setPosition(vec);
        // Box2D mask 3 lets this fixture collide only with fixtures in category bits 1 or 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        // Gravity scale 0 keeps the ball on a straight horizontal path, and restitution 1 above
        // makes any bounce keep full speed.
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();


    }
    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null)
            return;
        // The comparisons are strict, so a zero x velocity, as at spawn, does not remove the ball.
        // With direct -1 and getVelocity().x of 10, the first frame skips removal and the next
        // branch sets the x velocity to 10.
        if ((direct < 0 && body.getLinearVelocity().x < 0) ||
                (direct > 0 && body.getLinearVelocity().x > 0)) {
            this.removeGameObject();
        } else if (direct < 0 && body.getLinearVelocity().x < getVelocity().x) {
            body.setLinearVelocity(getVelocity().x, 0);
        } else if (direct > 0 && body.getLinearVelocity().x > -getVelocity().x) {
            body.setLinearVelocity(-getVelocity().x, 0);
        }
    }

    @Override
    public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        // While the player has any effect or is invincible, the contact is disabled for this step,
        // so the ball passes through without being used up.
        if (object instanceof Player) {
            Player target = (Player) object;
            if (target.getEffectType() != CreatureEffectType.NONE || target.isInvincible())
                contact.setEnabled(false);
            else {
                removeGameObject();
                //Chốt dead reason
                GameApp.getSession().playData.reason_dead = getName();
                target.hurt(1);
            }
        }
    }
}
