/*
 * A boss laser beam: a kinematic, bullet-flagged thin box as wide as the camera viewport, reaching
 * leftward from its body position. showParticle attaches a non-looping "bosslaze" effect and
 * restarts the delayCollider grace timer; act keeps that effect at the object's position. For 0.2
 * s after that restart every contact is disabled. After the grace period, a hit on a Player with
 * no effect who is not invincible removes the beam and its effect and hurts the player.
 * BoundingBoss contacts are ignored.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.BoundingBoss;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

import app.level.LevelManager2;

public class LazeSatan extends GameObject {
    /**
     * Particle effect created by showParticle; null until then.
     */
    Effect effFire;

    @Override
    public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }
    /**
     * Seconds since creation or since the last showParticle call.
     */
    float delayCollider =0;
    @Override
    public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // This check runs before super.OnPreSolve, so during the grace period the base handler is
        // skipped entirely.
        if (delayCollider < 0.2f) {
            contact.setEnabled(false);
            return;
        }
        super.OnPreSolve(gameobjectB, otherFixture, contact, ownFixture);
        if (gameobjectB instanceof Player) {
            Player player = (Player) gameobjectB;
            if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
                // removeGameObject also removes effFire, so the visual ends with the hit.
                removeGameObject();
                GameApp.getSession().playData.reason_dead = this.getName();
                player.hurt(1);
            }
            else
                contact.setEnabled(false);
        }
        // Once the grace period is over, boss contacts are made pass-through; before that every
        // contact is already disabled.
        if (gameobjectB instanceof BoundingBoss)
            contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // delayCollider only advances while a body exists.
        if (body == null) return;
        if (effFire!=null)
            effFire.setPosition(getX(),getY());
        delayCollider+=delta;
    }

    /**
     * Builds the body and places it; the grace timer keeps its current value until showParticle
     * resets it.
     */
    public void init(World world, float X, float Y) {
        initPhysics(world);
        setPhysicsPosition(X, Y);
    }

    //  Physics
    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        float width = LevelManager2.getGameStage().getCamera().viewportWidth;
        // Half-extents are width/2 by 0.2, centred at (-width/2, 0). With a 20-unit viewport the
        // box spans x from -20 to 0 and y from -0.2 to 0.2 around the body. The inherited
        // centerWorld vector is overwritten here.
        shape.setAsBox(width/2,0.2f,centerWorld.set(-width/2,0),0);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        super.removeGameObject();
        if (effFire!=null)
            effFire.remove();
    }

    public void showParticle(){
        effFire = EffectFactory.get("bosslaze").spawn(getParent(),getX(),getY());
        // Scale (-1,1) flips the effect horizontally.
        effFire.setScale(-1,1);
        effFire.setLoop(false);
        delayCollider = 0;
    }
}
