package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GateTypeMove;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;

/**
 * Invisible sensor over a map rectangle that leads to another area. While the player stands in
 * it, it is the player's current gate (the HUD shows the gate button); LevelManager2.handleGateEntry
 * then walks him in and puts him at posSpawn of the area named by area. Map properties: "area"
 * (default "area0"), "Spawn" "x,y" in tiles with y counted from the map top, "TypeMove" DOWN,
 * LEFT or RIGHT (default DOWN).
 */
public class Gate extends GameObject {
    public String area;
    public Vector2 posSpawn;
    GateTypeMove typeMove;
    Rectangle bounds;
    boolean enable = true;
    boolean inGate;
    // The player has several category-2 fixtures, so the touching ones are counted.
    int playerContacts;

    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        if (other instanceof Player && playerContacts++ == 0 && enable && !inGate) {
            ((Player) other).onGate(this);
        }
    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        if (other instanceof Player && --playerContacts <= 0) {
            playerContacts = 0;
            inGate = false;
            if (((Player) other).getCurGate() == this) ((Player) other).onGate(null);
        }
    }

    public GateTypeMove getTypeMove() {
        return typeMove;
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        MapProperties prop = mapObject.getProperties();
        area = prop.get("area", "area0", String.class);
        String[] spawn = prop.get("Spawn", "0,0", String.class).split(",");
        posSpawn = new Vector2(Float.parseFloat(spawn[0].trim()), Float.parseFloat(spawn[1].trim()));
        typeMove = GateTypeMove.valueOf(prop.get("TypeMove", "DOWN", String.class).trim().toUpperCase());
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        // The body sits at the rectangle's bottom-left corner, so the box is offset by its
        // half-extents.
        float hw = bounds.getWidth() / 2 / LevelManager.pixelsPerUnit;
        float hh = bounds.getHeight() / 2 / LevelManager.pixelsPerUnit;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hw, hh, centerWorld.set(hw, hh), 0);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.maskBits = 2;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void reset() {
        super.reset();
        enable = true;
        inGate = false;
        playerContacts = 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    // A passage turns the player's body kinematic outside the world step, which ends its contacts
    // without OnEndContact, so the count starts again.
    public void setInGate(boolean inGate) {
        this.inGate = inGate;
        playerContacts = 0;
    }
}
