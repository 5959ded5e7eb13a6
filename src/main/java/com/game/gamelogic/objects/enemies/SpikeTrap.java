/*
 * A falling spike built on DropTrap. init picks the sprite from the Region map property and sets a
 * drop speed of 1.2. initPhysics builds a solid box plus a thin sensor underneath, and
 * contactGround spawns a hit effect and removes the spike. act cancels horizontal velocity each
 * frame so the spike falls straight down, and vibrate adds a delayed drop sound.
 */
package com.game.gamelogic.objects.enemies;

import app.game.audio.SoundManager;

import app.effect.EffectFactory;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.objects.enemies.boss.DropTrap;

public class SpikeTrap extends DropTrap {

    @Override
    public void act(float delta) {
        super.act(delta);
        // Keeps only the vertical velocity; this is skipped while body is null.
        if (body != null) body.setLinearVelocity(0, body.getLinearVelocity().y);
    }

    @Override
    protected void contactGround(Vector2 worldPofContact) {
        EffectFactory.obtain("spikehit").spawn(getParent(), worldPofContact.x, worldPofContact.y);
        removeGameObject();
    }

    @Override
    public void init(World world, MapObject object) {
        String region = object.getProperties().get("Region", "1", String.class);
        // The drop speed is set before delegating to DropTrap's init.
        setDropSpeed(1.2f);
        init(world, object, "object", "spike_"+region);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        // Sleeping is disabled so that a motionless body keeps being simulated and reporting
        // contacts.
        body.setSleepingAllowed(false);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        // A solid 0.9 by 1 unit box centred on the body.
        shape.setAsBox(0.45f  , 0.5f);
        fixtureDef.friction = 0;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);

        // A flat sensor 0.81 units wide sits 0.55 below the centre, just under the box's bottom at
        // -0.5, so it meets the ground before the box does.
        shape.setAsBox(0.40499997f , 0, GameObject.centerWorld.set(0,-0.55f), 0);
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        // The sensor reports only category 128 fixtures, while the solid box keeps the default
        // filter.
        fixtureDef.filter.maskBits = 128;
        bottomSensor = body.createFixture(fixtureDef);
        bottomSensor.setUserData(this);

        shape.dispose();
    }


    @Override
    public void setPhysicsPosition(float x, float y) {
        // Callers pass the lower-left corner of the spike's tile, and the body centre lands half a
        // unit right and up from it.
        super.setPhysicsPosition(x+0.5f, y+0.5f);
    }

    @Override
    protected void vibrate() {
        super.vibrate();
        // The drop sound plays 0.5 s after the vibration starts.
        addAction(Actions.delay(0.5f, Actions.run(()->{
            SoundManager.playSoundId("spikedrop.mp3");
        })));
    }
}
