/*
 * A short-lived ice spike hazard. init plays the "IceSpikes" Spine animation once at a given
 * point, builds a static triangular collider mirrored by direct, and queues a fade-out followed by
 * self-removal. act accumulates delayCollider, and OnPreSolve uses it to ignore every contact for
 * the first 0.4 s. After that, a Player with no active effect who is not invincible is hurt. The
 * spike is not removed on a hit, so it stays dangerous until the action sequence removes it.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class IceSpikeGolem extends SpineActor {
    float direct;

    @Override
    public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
        // Undoes any setEnabled(false) made in OnPreSolve once the bodies separate.
        contact.setEnabled(true);
    }

    /**
     * Seconds since init; contacts count only once this reaches 0.4.
     */
    float delayCollider;
    @Override
    public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(gameobjectB, otherFixture, contact, ownFixture);
        if (delayCollider < 0.4f) {
            contact.setEnabled(false);
            return;
        }
        if (gameobjectB instanceof Player) {
            Player player = (Player) gameobjectB;
            // A player with any effect other than NONE, or who is invincible, gets the contact
            // disabled, so the spike passes through instead of blocking.
            if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
                // Records this object's name as the cause of death before hurt(1) runs.
                GameApp.getSession().playData.reason_dead = this.getName();
                player.hurt(1);
            }
            else
                contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        delayCollider+=delta;
    }

    public void init(World world, float direct, float X, float Y) {
        init("IceSpikes");
        setWorld(world, null);
        // Must be stored before initPhysics, whose vertices are multiplied by direct.
        this.direct =direct;
        initPhysics(world);
        setPhysicsPosition(X, Y);
        // A negative direct mirrors the art to match the mirrored collider, e.g. direct -1 gives
        // scale (-0.6, 0.6).
        setScale(0.6f*direct, 0.6f);
        setTimeScale(1.5f);
        changeAnimation("animation",false);
        // Resetting here starts the 0.4 s grace period from this init call.
        delayCollider = 0;
        // Timeline from init: contacts count from 0.4 s, the fade runs from 0.7 s to 0.75 s, then
        // the spike is removed.
        addAction(Actions.sequence(
                Actions.delay(0.7f),
                new TemporalAction(0.05f){
                    @Override
                    protected void update(float percent) {
                        Color color = getColor();
                        // Alpha falls linearly from 1 to 0 as percent runs from 0 to 1.
                        color.a = 1-percent;
                        setColor(color);
                    }
                },
                Actions.run(this::removeGameObject)
        ));
    }

    //  Physics
    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // With direct 1 the triangle is (-2.5,0), (-3.5,2.5), (3,0); direct -1 flips each x, so
        // (3,0) becomes (-3,0).
        shape.set(new float[]{
                -2.5f*direct,0,
                -3.5f*direct,2.5f,
                3f*direct,0
        });
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        // The fixture keeps its own copy of the shape, so the shape can be disposed here.
        shape.dispose();
    }
}
