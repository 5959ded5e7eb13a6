/*
 * A rolling mushroom ball. init loads the "mushroom_ball" texture, stores a collider radius and
 * direct, builds a zero-gravity dynamic circle with full restitution, and sets the stored speed
 * getVelocity().x to 10. act then holds the body at that speed, moving opposite to direct with no
 * vertical motion. It removes the ball once its x velocity takes the sign of direct, which a
 * bounce can cause. A Player with no effect who is not invincible is hurt and the ball is removed.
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

import app.game.GameApp;

public class MushRoomBall extends SpriteActor {
	
	float direct;
	/**
	 * Collider radius; it must be set before initPhysics reads it.
	 */
	float radius;

	@Override
	public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
		contact.setEnabled(true);
	}



	@Override
	public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnPreSolve(gameobjectB, otherFixture, contact, ownFixture);
		if (gameobjectB instanceof Player) {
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
	@Override
	public void act(float delta) {
		super.act(delta);
		if (body == null) return;
		// Removal is checked first, e.g. direct -1 with vx -3 removes the ball.
		if (direct<0&&body.getLinearVelocity().x<0 || direct>0&&body.getLinearVelocity().x>0)
			removeGameObject();
		else
		if (direct<0&&body.getLinearVelocity().x<getVelocity().x)
			body.setLinearVelocity(getVelocity().x,0);
		else
		if (direct>0&&body.getLinearVelocity().x>-getVelocity().x)
			body.setLinearVelocity(-getVelocity().x,0);
	}

	public void init(World world, float direct, float X, float Y, float radius) {
		init(GameApp.getAssetCache().getTexture("object","mushroom_ball"));
		setWorld(world, null);
		this.radius = radius;
		this.direct = direct;
		initPhysics(world);
		setPhysicsPosition(X, Y);
		// This speed is read back in act through getVelocity().x.
		setVelocityX(10);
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
		shape.setRadius(radius);
		fixtureDef.filter.maskBits = 3;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1f;
		body.setBullet(true);
		body.setGravityScale(0);
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
}
