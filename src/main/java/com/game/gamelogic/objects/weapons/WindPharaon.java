/*
 * A gravity-free circle of sand that moves sideways and hurts only the Player. init sets the side
 * from direct, builds a bullet circle body of the given radius and scales the sprite to match.
 * Each frame act keeps the body moving opposite to the sign of direct at getVelocity().x and
 * removes the actor once it moves toward the sign of direct. With a direct of 0, act neither
 * steers nor removes it.
 */
package com.game.gamelogic.objects.weapons;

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
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class WindPharaon  extends SpineActor {

	float direct;
	
	@Override
	public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(object, otherFixture, contact, ownFixture);
		// Re-enables a contact that OnPreSolve disabled for an effect-protected or invincible
		// player.
		contact.setEnabled(true);
	}
	
	@Override
	public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnPreSolve(object, otherFixture, contact, ownFixture);
		if(object instanceof Player) {
			Player player = (Player)object;
			if(player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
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
		if(body == null) {
			return;
		}
		// Example, direct = -1, speed 3.2: x velocity 1.0 is reset to 3.2 with y cleared; x
		// velocity -2 means the body has turned toward direct's side, so it is removed.
		if((direct<0 && body.getLinearVelocity().x<0) 
				|| (direct>0 && body.getLinearVelocity().x>0)) {
			removeGameObject();
		} else if(direct<0 && body.getLinearVelocity().x < getVelocity().x){
			body.setLinearVelocity(getVelocity().x, 0);
		} else if(direct>0 && body.getLinearVelocity().x > -getVelocity().x){
			body.setLinearVelocity(-getVelocity().x, 0);
		}
	}
	
	public void init(World world,float direct,float x,float y,float radius) {
		super.init("object");
		changeAnimation("sand", true);
		this.setWorld(world, null);
		this.direct = direct;
		initPhysics(world,radius);
		setPhysicsPosition(x, y);
		// The sprite is sized for a radius of 0.9: radius 0.9 gives scale 1, radius 1.8 gives 2.
		setScale(radius/0.9f);
		setVelocityX(3.2f);
	}
	
	public void initPhysics(World world,float s) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();
		Shape shape = new CircleShape();
		shape.setRadius(s);
		fixtureDef.filter.maskBits = 3;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1.0f;
		body.setBullet(true);
		// Gravity scale 0 keeps the sand level; act also zeroes y whenever it resets the speed.
		body.setGravityScale(0);
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
	
	public void setSpeed(float vx) {
		this.setVelocityX(vx);
	}
}
