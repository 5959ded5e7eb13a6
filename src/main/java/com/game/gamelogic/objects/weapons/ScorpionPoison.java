/*
 * Fires a poison shot drawn with a Spine animation that loops "fly". init builds a zero-gravity
 * circular bullet body and sets speed 5. act only checks the direction and never reapplies that
 * speed. OnPreSolve hurts a touched player or ostrich and removes the shot. This is skipped when
 * the touched fixture's mask equals 32, or when the creature has an active effect or is
 * invincible.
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

public class ScorpionPoison extends SpineActor {
    float direct;

    public ScorpionPoison() {
        super();

    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        if (other instanceof Player || other instanceof Ostrich) {
            // A fixture whose mask is exactly 32 is ignored: the contact stays enabled and nothing
            // is hurt.
            if(otherFixture.getFilterData().maskBits==(short)32)return;
            Creature player = (Creature) other;

            // An active effect or invincibility disables the contact for this step, so the shot
            // passes through.
            if (player.getEffectType() != CreatureEffectType.NONE || player.isInvincible()){
                contact.setEnabled(false);
                return;
            }
            removeGameObject();
            // The shot's name becomes the recorded death reason before the hit is applied.
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
            return;

        }
    }

    public void act(float delta) {
        super.act(delta);
        if (body == null) return;

        // Example: with direct = -1, an x velocity of -5 removes the shot, while +5 keeps it.
        if ((direct < 0 && body.getLinearVelocity().x < 0) || (direct > 0 && body.getLinearVelocity().x > 0))
            removeGameObject();
    }

    public void init(World world, float direct, float x, float y) {
        init("bullet_poison");
        changeAnimation("fly", true);

        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        setVelocityX((float) 5);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.3f);
        shape.setPosition(new Vector2(0,0));
        // Mask 3 limits collisions to fixtures in categories 1 and 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        // Restitution 1 makes the shot rebound at full speed off anything that does not remove it,
        // which flips its x velocity.
        fixtureDef.restitution = 1.0f;

        body.setBullet(true);
        body.setGravityScale(0.0f);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
