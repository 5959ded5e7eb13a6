/*
 * Basic player shot on PlayerSkill: a gravity-free, bouncing circle of radius 0.3 moving at speed
 * 10, with a fire-ball particle that is mirrored for leftward shots.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

public class Bullet extends PlayerSkill {
	
	@Override
	public void init(World world, int direct, float posX, float posY) {
		super.init(world, direct, posX, posY);
		// The speed is set after the base init has run.
		setVelocityX(10);
	}
	
	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);
		
		FixtureDef fixtureDef = new FixtureDef();
		Shape shape = new CircleShape();
		
		float sx = 0.3f;
		shape.setRadius(sx);
		// Same category 64 and mask 21 as Bomb, so both projectiles hit the same categories.
		fixtureDef.filter.categoryBits = 64;
		fixtureDef.filter.maskBits = 21;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1f;
		
		body.setBullet(true);
		// Unlike Bomb, it ignores gravity and flies straight.
		body.setGravityScale(0);
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
	
	@Override
	public void showParticle() {
		Effect ringEffect = EffectFactory.obtain("FireBall").spawn(getParent(), getX(), getY());
		effFire = ringEffect;
		// A negative x scale mirrors the effect when direct is not positive.
		if (direct > 0) {
			effFire.setScale(0.7f, 0.7f);
		} else {
			effFire.setScale(-0.7f, 0.7f);
		}
	}
}
