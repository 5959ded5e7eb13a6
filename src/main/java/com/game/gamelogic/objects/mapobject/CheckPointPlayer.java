/*
 * A map checkpoint made from a rectangle in the tile map, built as a static Box2D sensor body. The
 * first time a Player touches it, it records its own position as the last checkpoint through
 * LevelManager2. It records nothing more until reset clears the flag.
 */
package com.game.gamelogic.objects.mapobject;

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
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;
import app.level.LevelManager2;

public class CheckPointPlayer extends GameObject {

    Rectangle bounds;
    /**
     * Goes true on the first Player contact, so the checkpoint is recorded only once per life of
     * the object. Only reset puts it back to false.
     */
    boolean collision = false;

    @Override
    public void OnBeginContact(GameObject otherGO, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(otherGO, otherFixture, contact, ownFixture);

        if (otherGO instanceof Player) {
            if (!collision) {
                collision = true;
                LevelManager2.setLastCheckpoint(getPosition());
            }
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so the pixel size is halved and converted to world units.
        // If pixelsPerUnit were 32, a 64x128 pixel rectangle would give half-extents 1 and 2.
        shape.setAsBox(bounds.getWidth() / 2 / LevelManager.pixelsPerUnit, bounds.getHeight() / 2 / LevelManager.pixelsPerUnit);
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        // As a sensor it reports contacts but never pushes bodies.
        fixtureDef.isSensor = true;

        body.createFixture(fixtureDef).setUserData(this);
        // Box2D copies the shape into the fixture, so the temporary shape can be disposed right
        // away.
        shape.dispose();
    }

    @Override
    public void reset() {
        super.reset();
        collision = false;
    }
}
