/*
 * A spinning thrown hammer keeps the body's gravity setting, unlike the others here, which set
 * gravity scale 0, so its path can arc. act adds 10 radians per second times direct to angle and
 * writes it into the body with setTransform. It then removes the hammer once its x velocity has
 * the same sign as direct. OnPreSolve hurts an unshielded Player. It also removes the hammer when
 * object is null, or when the two fixtures' category bits OR to 1.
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
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class Hammer extends SpriteActor {
	float direct;
	float angle;
	public void init(World world, float direct, float x, float y) {
		init(GameApp.getAssetCache().getTexture("object", "riu"));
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
        Shape shape = new CircleShape();
        shape.setRadius(0.6f);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
   

	}
	@Override
    public void act(float delta) {
		// With delta 1/60 and direct -1, the angle drops by about 0.167 each frame. It is updated
		// before the null check, so it keeps counting even when there is no body.
		angle += 10f * delta * direct;
        super.act(delta);
        if (body == null)
            return;
        // setTransform overwrites the body's rotation every frame, so any spin from collisions
        // does not last.
        body.setTransform(body.getPosition(), angle);
        if ((direct < 0 && body.getLinearVelocity().x < 0) || (direct > 0 && body.getLinearVelocity().x > 0)) {
        		this.removeGameObject();
        }
    }
	@Override
    public void OnEndContact (GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture){
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }
	
	
	@Override
    public void OnPreSolve (GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        // Despite its name, this local holds this fixture's category bits.
        short maskBitsB = ownFixture.getFilterData().categoryBits;
        // The OR equals 1 only when neither fixture has a category bit other than bit 1 and at
        // least one has bit 1. Categories 1 and 1, or 1 and 0, match; 1 and 2 do not.
        boolean collision = (maskBitsB | otherFixture.getFilterData().categoryBits) == 1;
        if (object instanceof Player) {
        	Player target = (Player) object;
        	// A target with an effect or invincibility lets the hammer pass for this step without
        	// removing it.
        	if (target.getEffectType() != CreatureEffectType.NONE || target.isInvincible())
        		contact.setEnabled(false);
        	else {
        		removeGameObject();
				//Chốt dead reason
				GameApp.getSession().playData.reason_dead = getName();
        		target.hurt(1);
        	}
        	
        } else if (object == null) {
            // When no GameObject comes with the contact, the hammer is removed as well.
            removeGameObject();
        } else if (collision) {
            removeGameObject();
        } 
    }
}
