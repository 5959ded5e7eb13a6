/*
 * Runs a thrown egg that spins as it flies and falls under gravity. init loads the sprite and
 * builds a small circular body. act advances a rotation angle each frame and applies it to the
 * body. Hitting an unprotected player or ostrich hurts them, and touching the ground or reversing
 * direction breaks the egg. The overridden removeGameObject swaps in a broken sprite, freezes the
 * egg and sets isEggBroken so later contacts and frames are ignored, then removes it 0.1 seconds
 * later.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;

public class Egg extends SpriteActor {
    /**
     * Rotation in radians, growing by 5 per second in the sign of direct.
     */
    float angle;
    float direct;
    /**
     * Set once removal starts; it stops further hits, spinning and direction checks.
     */
    boolean isEggBroken;
    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject go, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(go, otherFixture, contact, ownFixture);
        // A broken egg hurts nothing during the short time it has left.
        if(isEggBroken) return;
        if(go instanceof Player || go instanceof Ostrich){
            Creature creature = (Creature) go;
            // A creature under any effect, or one that is invincible, is not hurt, and the contact
            // is disabled so it passes through.
            if(creature.getEffectType() == CreatureEffectType.NONE && !creature.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                creature.hurt(1);
            }
            else contact.setEnabled(false);
        }
        else if(go instanceof Ground){
            removeGameObject();
        }
    }

    @Override
    public void act(float delta) {
        // The angle grows even after the egg breaks, but it is no longer applied; at 60 frames per
        // second with direct 1 it grows by about 0.083 per frame.
        angle += 5 * delta * direct;
        super.act(delta);
        if(body == null || isEggBroken) return ;
        body.setTransform(body.getPosition(), angle);
        // A velocity with the same sign as direct means the egg has been turned around, so it
        // breaks.
        if((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0)){
            removeGameObject();
        }
    }
    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getRegion("object","egg"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        setVelocityX(10);
        angle = 0;
        isEggBroken = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.35f);
        fixtureDef.filter.categoryBits = 8;
        // Category 8, touching only categories in mask 3; the gravity scale is left as it is, so
        // the egg drops.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        // The flag is set first, so the guards in OnPreSolve and act stop work while removal is
        // pending.
        isEggBroken = true;
        setLinearVel(0, 0);
        getSprite().setRegion(GameApp.getAssetCache().getRegion("object", "egg_broken"));
        // The parent removal runs after a 0.1 second delay, which keeps the broken sprite on
        // screen briefly.
        addAction(Actions.delay(0.1f, Actions.run(() -> super.removeGameObject())));
    }
}
