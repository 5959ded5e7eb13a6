/*
 * A static shop marker drawn with the "shop" sprite from the "ui" set, carrying a sensor that
 * reports hits without blocking movement. init attaches it to the world, loads the sprite, builds
 * the sensor body and sizes the hit area from the sprite. positionChanged keeps the sprite drawn
 * over the body, and objectHit only logs the click.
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
import com.core.object.SpriteActor;

import app.level.LevelManager;

public class HomeShop extends SpriteActor {
    Rectangle bounds;

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        init("ui", "shop");

        initPhysics(world);
        setVelocity(0, 0);
        // The body is created before setVelocity, which may act on it, and the hit size is taken
        // from the sprite's pixel size converted to world units.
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

        // A 2 by 2 box whose centre is moved up 1 unit, so it spans from the body's origin to 2
        // units above it. GameObject.centerWorld is a shared static vector that is overwritten
        // here.
        shape.setAsBox(1, 1, GameObject.centerWorld.set(0, 1), 0);
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void objectHit() {
        System.out.println("home shop click");
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Centres the sprite horizontally on the body and raises it by half its height, so its
        // base sits near the body's origin instead of its centre.
        getSprite().setPosition(
                getX() * LevelManager.pixelsPerUnit - getSprite().getOriginX(),
                getY() * LevelManager.pixelsPerUnit - getSprite().getOriginY() + getSprite().getHeight()/2f);
    }
}
