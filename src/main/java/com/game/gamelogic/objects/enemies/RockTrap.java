/*
 * A falling rock trap: a DropTrap with drop speed 1.12 and a kinematic square body with a thin
 * sensor underneath. When it lands, contactGround plays a hit sound, spawns a one-shot rockhit
 * effect at the contact point and makes the body static on a later frame.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.objects.enemies.boss.DropTrap;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager;

public class RockTrap extends DropTrap {
    @Override
    protected void contactGround(Vector2 contactPoint) {
        SoundManager.playSoundId("rockhit.mp3");
        EffectFactory.createEffect("rockhit").placeAt(getParent(), contactPoint.x, contactPoint.y).setLoop(false);
        // body type cannot be changed during the physics step
        Gdx.app.postRunnable(()->body.setType(BodyDef.BodyType.StaticBody));
    }

    @Override
    public void init(World world, MapObject obj) {
        // Set before the three-argument init, which receives the asset cached under the map
        // object's name.
        setDropSpeed(1.12f);
        init(world, obj, GameApp.getAssetCache().getAsset("object", obj.getName()));
    }


    @Override
    public void initPhysics(World world) {
        float sc = .90f;
        // Half-width of a square 90% as wide as the sprite, in world units; a width of 100 with
        // pixelsPerUnit 100 gives 0.45.
        float rad = getWidth() * sc / LevelManager.pixelsPerUnit / 2;
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bd);
        body.setSleepingAllowed(false);
        FixtureDef fd = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rad, rad, centerWorld.set(0, 0), 0);
        fd.friction = 0;
        fd.shape = shape;
        body.createFixture(fd).setUserData(this);

        // thin sensor just below the rock to detect landing
        shape.setAsBox(rad * sc, 0f, centerWorld.set(0, -rad - 0.05f), 0);
        // The same FixtureDef is reused, so friction 0 carries over, and the shape can be reset
        // because Box2D copies it into each fixture.
        fd.isSensor = true;
        fd.shape = shape;
        fd.filter.maskBits = 128;
        this.bottomSensor = body.createFixture(fd);
        this.bottomSensor.setUserData(this);
        shape.dispose();

    }
}
