package com.game.gamelogic.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;

import app.level.LevelManager2;

/**
 * The egg laid beside the level's ostrich ("Pet"). The first touch of the player hatches the
 * ostrich (Ostrich.growUp, which then mounts the player); the egg goes away when the ostrich
 * comes out of it.
 */
public class EggOstrich extends SpineActor {
    boolean hatched;

    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        if (hatched || !(other instanceof Player) || LevelManager2.getOstrich() == null) return;
        hatched = true;
        LevelManager2.getOstrich().growUp();
        // growUp shows the ostrich after 1.5 s.
        addAction(Actions.delay(1.5f, Actions.run(this::removeGameObject)));
    }

    @Override
    public void init(World world, MapObject mapObject) {
        init("mountegg");
        setWorld(world, mapObject);
        changeAnimation("idle", true);
        initPhysics(world);
        setOrigin(Align.bottom | Align.center);
        hatched = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.5f, 0.5f, centerWorld.set(0, 0.5f), 0);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.maskBits = 2;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
