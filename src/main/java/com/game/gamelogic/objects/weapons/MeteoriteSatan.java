/*
 * A falling meteor projectile. init builds a dynamic circle of radius 0.4 with full restitution
 * and no friction, places it, and sets velocity (10, -5). Each act applies an upward impulse,
 * removes the meteor once its vertical velocity turns positive, and keeps the optional "meteorite"
 * effect from showParticle at its position. Removal spawns a "particle" burst and drops that trail
 * effect. A Player with no effect who is not invincible is hurt on contact and the meteor is
 * removed, while BoundingBoss contacts are disabled.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.BoundingBoss;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class MeteoriteSatan extends GameObject {
    /**
     * Trail effect created by showParticle; null until then.
     */
    Effect effFire;

    @Override
    public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Contacts count from the first step; there is no delay timer here.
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
        // Boss contacts are made pass-through regardless of the player branch above.
        if (gameobjectB instanceof BoundingBoss)
            contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null) return;
        if (effFire!=null)
            effFire.setPosition(getX(),getY());
        // An impulse of (-0.02, 0.4) each frame pushes up and slightly left, so the downward speed
        // shrinks frame by frame; true wakes the body.
        body.applyLinearImpulse(-0.02f,0.4f,0,0,true);
        // A positive y velocity ends the meteor, whether the impulse has outrun the fall or the
        // meteor has bounced off something with restitution 1.
        if (body.getLinearVelocity().y>0)
            removeGameObject();
    }

    public void init(World world, float X, float Y) {
        initPhysics(world);
        setPhysicsPosition(X, Y);
        setVelocity(10,-5);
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
        shape.setRadius(0.4f);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;
        fixtureDef.friction = 0;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        // The burst is spawned before the base removal runs, and only when there is a parent to
        // spawn it into.
        if (getParent()!=null)
            EffectFactory.get("particle").spawn(getParent(),getX(),getY());
        super.removeGameObject();
        if (effFire!=null)
            effFire.remove();
    }

    public void showParticle(){
        effFire = EffectFactory.get("meteorite").spawn(getParent(),getX(),getY());
        // Shrinks the trail to 0.6 and tilts it by -40 degrees.
        effFire.setScale(0.6f);
        effFire.setRotation(-40);
    }
}
