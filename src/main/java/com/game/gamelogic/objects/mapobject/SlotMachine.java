/*
 * A static sprite object with a 2×2-unit sensor fixture standing on its body origin; a hit on it
 * only prints a line. positionChanged keeps the drawn sprite aligned with the actor, which lives
 * in world units, by converting to pixels on every move.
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

public class SlotMachine extends SpriteActor {
    Rectangle bounds;

    @Override
    public void init(World world, MapObject obj) {
        setWorld(world, obj);
        init("ui", "slot_machine");
        initPhysics(world);
        setVelocity(0, 0);
        controlVelocityY = true;
        // The cast requires the map object to be a RectangleMapObject; anything else throws here.
        bounds = ((RectangleMapObject) obj).getRectangle();
        // The hit size is the actor's pixel size divided by pixelsPerUnit, giving world units.
        setHitSize(getWidth() / LevelManager.pixelsPerUnit, getHeight() / LevelManager.pixelsPerUnit);
        setOrigin(Align.center);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        polygonShape.setAsBox(1f, 1f, GameObject.centerWorld.set(0, 1f), 0);
        fixtureDef.shape = polygonShape;
        body.createFixture(fixtureDef).setUserData(this);
        polygonShape.dispose();
    }

    @Override
    public void objectHit() {
        System.out.println("slot machine click");
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Subtracting the sprite origin puts that origin on the converted actor point, and adding
        // half the height lifts it. With a centred sprite origin, the sprite's bottom edge lands
        // at the actor's y, level with the bottom of the sensor box.
        getSprite().setPosition(getX() * LevelManager.pixelsPerUnit - getSprite().getOriginX(), getY() * LevelManager.pixelsPerUnit - getSprite().getOriginY() + getSprite().getHeight() / 2f);
    }
}
