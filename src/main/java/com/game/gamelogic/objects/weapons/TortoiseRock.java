/*
 * A rock projectile for a Box2D world, drawn by a Spine skeleton, that shatters when it hits the
 * ground or a vulnerable Player or Ostrich. init loads the "effect_shattered" skeleton, builds a
 * dynamic bullet circle body, places it and calls setVelocityX(5). Pre-solve contact handling
 * decides whether the rock hurts a creature, lets it pass through, or breaks. removeGameObject is
 * guarded by isBroken: it plays a sound, stops the body, plays "shatter" and removes the actor
 * only after a 0.3 s delay.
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
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;
import app.game.audio.SoundManager;

public class TortoiseRock extends SpineActor {

	/**
	 * Set once the rock has started shattering; it stops further damage, repeated removal and the
	 * per-frame transform reset in act.
	 */
	boolean isBroken;
	
	@Override
	public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(object, otherFixture, contact, ownFixture);
		// A contact disabled in OnPreSolve is enabled again here, so the same pair collides
		// normally next time.
		contact.setEnabled(true);
	}
	
	@Override
	public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnPreSolve(object, otherFixture, contact, ownFixture);
		if(object instanceof Player || object instanceof Ostrich) {
			Creature creature = (Creature)object;
			// contacts through a fixture masked with 32 do no harm
			if(otherFixture.getFilterData().maskBits != 32) {
				// Only a creature with no effect and no invincibility is hurt, and only by a rock
				// that is not already breaking.
				if(creature.getEffectType() == CreatureEffectType.NONE && !creature.isInvincible() && !isBroken) {
					// Shattering first sets isBroken, so later pre-solve calls for this contact
					// take the pass-through branch instead of hurting again.
					removeGameObject();
					GameApp.getSession().playData.reason_dead = getName();
					creature.hurt(1);
				} else {
					// A protected creature, or a rock already breaking, passes through instead of
					// bouncing.
					contact.setEnabled(false);
				}
			}
		} else if(object instanceof Ground) {
			removeGameObject();
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(body != null && !isBroken) {
			body.setTransform(body.getPosition(), body.getAngle());
		}
	}
	
	public void init(World world,float x,float y) {
		super.init("effect_shattered");
		changeAnimation("rock", false);
		this.setWorld(world, null);
		initPhysics(world);
		setPhysicsPosition(x, y);
		setVelocityX(5);
		isBroken = false;
	}
	
	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.7f);
		shape.setPosition(new Vector2(0f, 0.65f));
		// Mask 3 lets the fixture collide only with category bits 1 and 2.
		fixtureDef.filter.maskBits = 3;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1.0f;
		body.setBullet(true);
		body.createFixture(fixtureDef).setUserData(this);

		// createFixture copies the shape, so the temporary shape can be freed here.
		shape.dispose();
	}
	
	@Override
	public void removeGameObject() {
		if(isBroken) {
			return;
		}
		SoundManager.playSoundId("sf_brickex_1.mp3");
		isBroken = true;
		this.setLinearVel(0, 0);
		changeAnimation("shatter", false);
		// The 0.3 s delay lets the shatter animation show before the actor is really removed.
		addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f,
				com.badlogic.gdx.scenes.scene2d.actions.Actions.run(
						()->{super.removeGameObject();}
					)
				)
			);
	}
}
