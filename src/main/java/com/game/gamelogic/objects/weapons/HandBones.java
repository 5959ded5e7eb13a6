/*
 * A spinning bone projectile flies level and hurts an unshielded Player. act turns it at 10
 * radians per second, always in the same sense whatever direct is, and writes that angle into the
 * body. Then act either removes it, when its x velocity has the same sign as direct, or pushes its
 * speed back up to getVelocity().x in the travel direction. OnPreSolve applies the hit, and
 * OnEndContact re-enables any contact it disabled.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class HandBones extends SpriteActor {
	float direct;
	float angle;
	public void init(World world, float direct, float x, float y) {
		init(GameApp.getAssetCache().getTexture("object", "handBoss"));
		setWorld(world, null);
		 this.direct = direct;
	     initPhysics(world);
	     setPhysicsPosition(x, y);
	     setVelocityX(10);
	     angle = 0;
    }
	
	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A box 1 by 0.4 units centered on the body, with full restitution and mask 3, which means
        // category bits 1 or 2 only.
        shape.setAsBox(0.5f, 0.2f);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        // Gravity scale 0 keeps the bone on a horizontal line, and the clamp in act also zeroes
        // vertical speed.
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
   

	}
	@Override
    public void act(float delta) {
		// direct is not part of this step, so the rotation sense is fixed. With delta 1/60, the
		// angle grows by about 0.167 per frame.
		angle += 10f * delta;
        super.act(delta);
        if (body == null)
            return;
        body.setTransform(body.getPosition(), angle);
        // The comparisons are strict, so a zero x velocity at spawn is not removed. With direct 1
        // and getVelocity().x of 10, the third branch sets the x velocity to -10.
        if ((direct < 0 && body.getLinearVelocity().x < 0) ||
                (direct > 0 && body.getLinearVelocity().x > 0)) {
        		this.removeGameObject();
        } else if (direct < 0 && body.getLinearVelocity().x < getVelocity().x) {
            // Keeps at least getVelocity().x of speed in the travel direction and clears any
            // vertical velocity.
            body.setLinearVelocity(getVelocity().x, 0);
        } else if (direct > 0 && body.getLinearVelocity().x > -getVelocity().x) {
            body.setLinearVelocity(-getVelocity().x, 0);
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
        if (object instanceof Player) {
        	Player target = (Player) object;
        	// A target with an effect or invincibility gets a disabled contact for this step, and
        	// the bone keeps flying.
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
