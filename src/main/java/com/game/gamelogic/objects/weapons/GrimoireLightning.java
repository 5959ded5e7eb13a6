/*
 * A lightning column plays its attack animation and deals damage only after the animation fires
 * its hit event. init resets isHit, starts the animation, builds a kinematic body, and registers a
 * listener that sets isHit on an event named hit. Until then, OnPreSolve disables every contact
 * with a Player or Ostrich. Afterwards, each unshielded contact calls hurt(1). The column does not
 * remove itself on a hit; act removes it once isComplete() reports true.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

import app.game.GameApp;

public class GrimoireLightning extends SpineActor {
	float direct;
	boolean isHit;
	public void init(World world, float direct, float x, float y) {
			// Reset here, so a reused instance stays harmless until its next hit event.
			isHit = false;
		init("B8_atk2");
		changeAnimation("B8_atk2",false);
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                String name = event.getData().getName();

                // Event names other than hit are ignored.
                switch (name) {
                    case "hit":
                        isHit = true;
                        break;
                }
            }
        });
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        // In Box2D a kinematic body is not moved by gravity or by collisions, so the column stays
        // where it was placed, whatever gravity scale it has.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A box 0.4 wide and 4 tall, centered 2 units above the body, so it rises from the body
        // origin to 4 units up.
        shape.setAsBox(0.2f, 2f,centerWorld.set(0,2), 0);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;

        body.setGravityScale(1f);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();


	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (body == null)
			return;
		if (isComplete())
        removeGameObject();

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
            Creature target = (Creature) object;
            // Before the hit event, and for targets with an effect or invincibility, the contact
            // is disabled for this step.
            if (target.getEffectType() != CreatureEffectType.NONE || target.isInvincible() || !isHit)
                contact.setEnabled(false);
            else {
                //Chốt dead reason
                GameApp.getSession().playData.reason_dead = getName();
                // removeGameObject is not called here, so the column can keep touching the target
                // until act removes it.
                target.hurt(1);
            }
        }
    }
}
