/*
 * A small cactus spike that flies without gravity, hurts the player or ostrich it hits and passes
 * through cannons and spawn items. init loads the sprite at half scale and creates the body. act
 * then removes the spike once its horizontal velocity takes the sign of direct. Contacts with any
 * other source stay enabled and are left to the physics, which bounces the spike elastically.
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
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

public class SpikeCactus extends SpriteActor {
    float direct;

    @Override
    public void OnEndContact(GameObject source, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(source, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject source, Fixture otherFixture , Contact contact, Fixture ownFixture) {
        super.OnPreSolve(source, otherFixture , contact, ownFixture);
        // Cannons and spawn items never stop or deflect the spike; the contact is disabled and
        // nothing else happens.
        if (source instanceof Cannon || source instanceof SpawnItem) {
            contact.setEnabled(false);
            return;
        }

        // Player and Ostrich share the Creature handling: a vulnerable one takes a hit and ends
        // the spike, and a protected one gets a disabled contact so the spike passes through.
        if(source instanceof Player  || source instanceof Ostrich) {
            Creature player = (Creature) source;
            if(player.getEffectType() ==  CreatureEffectType.NONE && !player.isInvincible()){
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
        if (body == null) return;
        // For example, direct -1 with vx -2 removes the spike, while vx 0 keeps it.
        if ((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0))
            removeGameObject();

    }

    public void init(World world, float direct, float x, float y) {
        //set init data
        init(GameApp.getAssetCache().getRegion("object", "spike_cactus"));
        setWorld(world, null);
        this.direct = direct;
        // The position is set only after initPhysics has created the body.
        initPhysics(world);
        setPhysicsPosition(x, y);
        setScale(0.5f, 0.5f);
        setVelocity(0,0);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        float w = 0.2f;
        shape.setRadius(w);

        // The category stays at the default 1; mask 7 accepts categories 1, 2 and 4.
        fixtureDef.filter.maskBits = 7;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        // Zero gravity scale keeps the spike on the straight line given by its velocity.
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
