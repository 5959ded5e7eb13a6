/*
 * Boss fish projectile drawn with the "E19" Spine skeleton in a looping idle animation. It is a
 * gravity-free, bouncing bullet-mode circle that damages a Player or Ostrich on contact unless
 * that creature has an active effect or is invincible. Like the banana, act removes it once its x
 * velocity has the same sign as direct.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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

public class BossFishBall extends SpineActor{
	float direct;

	@Override
	public void OnEndContact(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(ct, otherFixture, contact, ownFixture);
		contact.setEnabled(true);
	}

	@Override
	public void OnPreSolve(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnPreSolve(ct, otherFixture, contact, ownFixture);

		if ((ct instanceof Player || ct instanceof Ostrich)) {
			// When otherFixture's mask is exactly 32, no damage is applied and the contact is left
			// enabled.
			if (otherFixture.getFilterData().maskBits != 32){
				Creature player = (Creature) ct;
				CreatureEffectType playerEffectType = player.getEffectType();
				// Creatures with an effect or invincibility pass through and take no damage.
				if (playerEffectType != CreatureEffectType.NONE || player.isInvincible()) {
					contact.setEnabled(false);
					return;
				}
				// Removed, and its name recorded as the death reason, before hurt(1) is applied.
				removeGameObject();
				GameApp.getSession().playData.reason_dead = getName();
				player.hurt(1);
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (body == null) {
			return;
		}
		// The check runs only while a body exists; a zero x velocity never removes it.
		if ((direct < 0 && body.getLinearVelocity().x < 0) || (direct > 0 && body.getLinearVelocity().x > 0)) {
			removeGameObject();
		}
	}

	public void init(World world,float direct, float posX, float posY) {
		init("E19");
		String an = "idle";
		changeAnimation(an, true);

		setWorld(world,null);
		this.direct = direct;
		initPhysics(world);
		setPhysicsPosition(posX, posY);
		// Speed 5, half that of the banana and the bullets.
		setVelocityX(5);
	}

	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.3f);
		shape.setPosition(new Vector2(0,0));
		// Mask 3: it collides only with categories 1 and 2.
		fixtureDef.filter.maskBits = 3;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1f;

		body.setBullet(true);
		// Zero gravity keeps the ball on a straight path between bounces.
		body.setGravityScale(0);
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
}
