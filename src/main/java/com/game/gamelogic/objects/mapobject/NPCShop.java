/*
 * A static shop NPC drawn as a Spine skeleton looping its idle animation, whose sensor opens the
 * shop when hit. init attaches it to the world, loads the skeleton, builds the sensor body,
 * mirrors the figure and sizes the hit area. objectHit asks the viewport's "hudPlayHandler" to
 * show the shop, and setPhysicsPosition lifts the body by one world unit.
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

import app.game.GameApp;

import app.level.LevelManager;

public class NPCShop extends SpineActor {
    Rectangle bounds;

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        init("NPCshop");
        changeAnimation("idle", true);

        initPhysics(world);
        // A negative x scale mirrors the figure horizontally while both axes grow by 10%.
        setScale(-1.1f,1.1f);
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

        // Unlike the home shop and gate, this box is centred on the body's origin, because
        // setPhysicsPosition already raises the body by 1 unit.
        shape.setAsBox(1, 1, GameObject.centerWorld.set(0, 0), 0);
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void objectHit() {
        // Routes the hit to the HUD handler named "hudPlayHandler" with the "shop" action; no shop
        // logic runs in this class.
        GameApp.getViewport().callHandler("hudPlayHandler", "shop", 0, null);
    }

    @Override
    public void setPhysicsPosition(final float x, final float y) {
        // Adds one world unit to every y position passed in.
        super.setPhysicsPosition(x, y +1);
    }
}
