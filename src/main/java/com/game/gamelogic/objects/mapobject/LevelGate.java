/*
 * A static level gate drawn as a Spine skeleton that loops its "run" animation, with a sensor that
 * reports hits without blocking movement. init attaches it to the world, loads the skeleton,
 * builds the sensor body and sizes the hit area from the actor's size. objectHit only logs the
 * click.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;

import app.level.LevelManager;

public class LevelGate extends SpineActor {
    Rectangle bounds;

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        init("home_gate");
        // The animation must be set after the skeleton is loaded by init("home_gate"); passing
        // true makes it loop.
        changeAnimation("run", true);

        initPhysics(world);
        setVelocity(0, 0);
        controlVelocityY = true;

        bounds = ((RectangleMapObject) mapObject).getRectangle();
        setHitSize(getWidth() / LevelManager.pixelsPerUnit, getHeight() / LevelManager.pixelsPerUnit);

        setOrigin(Align.center);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        body = world.createBody(bodyDef);

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        fDef.filter.maskBits = 2;
        fDef.isSensor = true;

        // The 2 by 2 sensor box is shifted up 1 unit, so it spans from the body's origin to 2
        // units above it; centerWorld is shared and overwritten.
        shape.setAsBox(1, 1, GameObject.centerWorld.set(0, 1), 0);
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void objectHit() {
        System.out.println("level gate click");
    }

}
