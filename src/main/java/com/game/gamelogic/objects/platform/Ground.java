/*
 * A static box built from a tile-map rectangle that also tells the player what kind of surface it
 * is touching. During contact, the type chosen by the OnCloud or OnBridge property is pushed to
 * the player on every pre-solve; with neither property it is GROUND. When the contact ends, the
 * player is set back to GROUND.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.PlatformType;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;

public class Ground extends GameObject {

    Rectangle bounds;
    PlatformType platformType = PlatformType.GROUND;

    @Override
    public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        if(object instanceof Player){
            ((Player) object).setPlatformType(PlatformType.GROUND);
        }
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Runs on every pre-solve of an ongoing contact and skips the parent handler.
        if(object instanceof Player){
            ((Player) object).setPlatformType(platformType);
        }
    }

    public void init(World world, MapObject mapObject, int offsetRow) {
        Rectangle bound = ((RectangleMapObject) mapObject).getRectangle();
        // offsetRow moves the rectangle up by whole units, with each row adding pixelsPerUnit
        // pixels to y.
        bounds = new Rectangle(bound.x, bound.y + LevelManager.pixelsPerUnit * offsetRow,
                bound.width, bound.height);
        // initPhysics reads bounds, so it must run after they are set.
        initPhysics(world);
        setWorld(world,mapObject);
        this.setGameObjectUserData();

        // OnCloud wins when both properties are set.
        if(mapObject.getProperties().get("OnCloud",false,Boolean.class)){
            platformType = PlatformType.CLOUD;
        }else if(mapObject.getProperties().get("OnBridge",false,Boolean.class)) {
            platformType = PlatformType.BRIDGE;
        }
    }

    @Override
    public void initPhysics(World world){
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        float w = bounds.getWidth() / LevelManager.pixelsPerUnit;
        float h = bounds.getHeight() / LevelManager.pixelsPerUnit;
        // The body sits at the rectangle's centre in units; e.g. with pixelsPerUnit 32, a 64 by 32
        // rectangle at (0, 0) gives centre (1, 0.5) and half extents (1, 0.5).
        bodyDef.position.set((bounds.getX() + bounds.getWidth() / 2) / LevelManager.pixelsPerUnit,
                (bounds.getY() + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        body = world.createBody(bodyDef);
        shape.setAsBox(w/2,h/2);
        fixtureDef.shape = shape;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }
}
