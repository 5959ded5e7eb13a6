/*
 * A spinning log projectile. init loads the "log" region, builds a zero-gravity dynamic circle
 * with full restitution, and zeroes the velocity. Each act turns the body at 5 rad/s in the sign
 * of direct, and removes the log once its horizontal velocity has the same sign as direct.
 * Contacts with Cannon and SpawnItem pass through, while a Player with no effect who is not
 * invincible is hurt and the log is removed.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

public class LogLemur extends SpriteActor {
	
	float direct;

	@Override
	public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
		contact.setEnabled(true);
	}



	@Override
	public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnPreSolve(gameobjectB, otherFixture, contact, ownFixture);
		if (gameobjectB instanceof Cannon || gameobjectB instanceof SpawnItem) {
			contact.setEnabled(false);
		}
		else if (gameobjectB instanceof Player) {
			Player player = (Player) gameobjectB;
			if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
				removeGameObject();
				GameApp.getSession().playData.reason_dead = this.getName();
				player.hurt(1);
			}
			else
				contact.setEnabled(false);
		}
	}
	/**
	 * Accumulated rotation in radians; init resets it to 0.
	 */
	float angle;
	@Override
	public void act(float delta) {
		// E.g. direct 1 at 60 fps adds about 0.083 rad per frame.
		angle += 5*delta*direct;
		super.act(delta);
		if (body == null) return;
		// Overwrites the body's rotation each frame while keeping its position.
		body.setTransform(body.getPosition(),angle);
		// Zero velocity never matches either test. The log is removed only when moving in the sign
		// of direct, e.g. direct -1 with vx -2.
		if (direct<0&&body.getLinearVelocity().x<0 || direct>0&&body.getLinearVelocity().x>0)
			removeGameObject();
	}

	public void init(World world, float direct, float X, float Y) {
		init(GameApp.getAssetCache().getRegion("object","log"));
		setWorld(world, null);
		this.direct = direct;
		initPhysics(world);
		setPhysicsPosition(X, Y);
		// Starts at rest, so the removal check in act cannot fire until the body gains horizontal
		// speed.
		setVelocity(0,0);
		angle = 0;
		setScale(0.85f);
	}

	//  Physics
	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);
		FixtureDef fixtureDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.3f);
		fixtureDef.filter.maskBits = 7;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1f;
		body.setBullet(true);
		// With a gravity scale of 0 the log keeps a straight path between bounces.
		body.setGravityScale(0);
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
}
