/*
 * A fireball flies without gravity and hurts a Player or Ostrich it touches, unless the target has
 * an effect or is invincible. init loads the animation, sets direct before building the body, and
 * gives a starting speed of 5 through setVelocityX. act removes the ball once its x velocity has
 * the same sign as direct. act never changes the body's velocity itself, so unlike a clamped
 * projectile a slowed fireball is not pushed back up to speed.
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
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class GrimoireFireball extends SpineActor {
	float direct;

	public void init(World world, float direct, float x, float y) {
		init("B8_atk1");
		changeAnimation("B8atk1",true);
        setWorld(world, null);
        this.direct = direct;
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
        CircleShape shape = new CircleShape();
        // A 0.45-radius circle centered on the body, with full restitution and mask 3, which means
        // category bits 1 or 2 only.
        shape.setRadius(0.45f);
        Vector2 vec = new Vector2(0, 0);
        shape.setPosition(vec);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();


	}
	@Override
    public void act(float delta) {
        super.act(delta);
        if (body == null)
            return;
        // The comparisons are strict, so a zero x velocity does not cause removal, and neither
        // does motion against direct.
        if ((direct < 0 && body.getLinearVelocity().x < 0) ||
                (direct > 0 && body.getLinearVelocity().x > 0)) {
            this.removeGameObject();
        }
    }

    @Override
    public void OnEndContact (GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture){
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        if (object instanceof Player || object instanceof Ostrich) {
            // An otherFixture whose mask is exactly 32 is skipped: no damage, and the contact is
            // left enabled.
            if (otherFixture.getFilterData().maskBits == 32)
               return;
            // Both accepted types are handled through the Creature cast for the effect,
            // invincibility and hurt calls.
            Creature target = (Creature) object;
            // A target with an effect or invincibility gets a disabled contact for this step, and
            // the fireball survives.
            if (target.getEffectType() != CreatureEffectType.NONE || target.isInvincible())
                contact.setEnabled(false);
            else {
                // The order is: the fireball is removed first, then the dead reason is recorded,
                // and then hurt(1) runs.
                removeGameObject();
                //Chốt dead reason
                GameApp.getSession().playData.reason_dead = getName();
                target.hurt(1);
            }
        }
    }
}
