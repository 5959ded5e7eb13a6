/*
 * Runs a spinning fireball that is launched at an angle and bounces along the ground. init stores
 * both speeds before initPhysics, which reads them to give the body its first velocity. act then
 * spins the body and adds delta to vertical velocity each frame, capped at 8. Ground contacts are
 * counted and end the fireball after enough of them, and an unprotected player is hurt.
 * removeGameObject defers destroying the body and removes the actor 0.1 seconds later.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.Gdx;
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
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;

public class FireBallFox extends SpriteActor {
    float angle;
    float direct;
    /**
     * Counts OnPreSolve calls against the ground; these fire on every step of a touch, not once
     * per bounce.
     */
    int bounce;
    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        // Turns the contact back on when the touch ends, which undoes any disabling done in
        // OnPreSolve.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject go, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(go, otherFixture, contact, ownFixture);

        if(go instanceof Player){
            Player player = (Player) go;
            if(player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            }
            else contact.setEnabled(false);
        }
        else if(go instanceof Ground){
            // The count is checked before it is incremented, so counts 0 to 4 pass and the sixth
            // ground call removes the fireball.
            if(bounce >= 5) removeGameObject();
            bounce ++;
        }
    }

    @Override
    public void act(float delta) {
        angle += 5 * delta * direct;
        super.act(delta);
        if(body == null) return ;
        body.setTransform(body.getPosition(), angle);
        // Adds delta to upward speed each frame, about 1 per second, on top of whatever the world
        // applies.
        body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y + delta);
        // Caps upward speed at 8; downward speed is not limited here.
        if(body.getLinearVelocity().y > 8) body.setLinearVelocity(body.getLinearVelocity().x, 8);
    }
    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getRegion("object","fireball_fox"));
        setWorld(world, null);
        this.direct = direct;
        // These speeds must be set before initPhysics, which reads them for the launch velocity.
        setVelocityX(5);
        setVelocityY(1);
        initPhysics(world);
        setPhysicsPosition(x, y);
        angle = 0;
        bounce = 0;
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
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        // No friction, so ground contacts do not drain horizontal speed.
        fixtureDef.friction = 0;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
        // Launch velocity: with speeds 5 and 1, direct 1 gives (-5, 1) and direct -1 gives (5, 1).
        body.setLinearVelocity(direct > 0 ? -getVelocity().x : getVelocity().x, getVelocity().y);
    }

    @Override
    public void removeGameObject() {
        // Box2D forbids destroying a body while the world steps, and this method can run from
        // OnPreSolve, so body removal is posted to run on the next frame of the main loop.
        Gdx.app.postRunnable(this::removeBody);
        addAction(Actions.delay(0.1f, Actions.run(() -> super.removeGameObject())));
    }
}
