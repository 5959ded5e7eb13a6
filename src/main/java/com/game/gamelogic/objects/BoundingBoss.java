/*
 * Builds a static body with two vertical wall fixtures, placed half the camera viewport width to
 * the left and right of the body's origin, which act as one-way walls for a Boss. In pre-solve, a
 * Boss moving right passes through the left wall and one moving left passes through the right
 * wall. It can therefore enter the space between the walls but is blocked when moving outward.
 * When a touch ends, the contact is enabled again.
 */
package com.game.gamelogic.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.enemies.boss.Boss;

import app.level.LevelManager2;

public class BoundingBoss extends GameObject {

    Fixture fixtureLeft;
    Fixture fixtureRight;

    @Override
    public void OnEndContact(GameObject otherGO, Fixture otherFixture, Contact c, Fixture ownFixture) {
        super.OnEndContact(otherGO, otherFixture, c, ownFixture);
        c.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject otherGO, Fixture otherFixture, Contact c, Fixture ownFixture) {
        super.OnPreSolve(otherGO, otherFixture, c, ownFixture);

        if (otherGO instanceof Boss) {
            float vel = otherGO.getBody().getLinearVelocity().x;
            // With zero x velocity neither case holds, so the Boss collides with both walls.
            if ((vel > 0 && ownFixture == fixtureLeft) || ((vel < 0) && ownFixture == fixtureRight)) {
                c.setEnabled(false);
            }
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.setWorld(world, mapObject);

        initPhysics(world);
        System.out.println("create bounding box");
    }

    @Override
    public void initPhysics(World world) {
        float boundWidthMetter = LevelManager2.getGameStage().getCamera().viewportWidth;
        float boundHeightMetter = LevelManager2.getGameStage().getCamera().viewportHeight;

        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape cheif = new PolygonShape();
        // setAsBox takes half sizes, so each wall spans from -viewportHeight to +viewportHeight.
        // centerWorld is a shared vector used here only to pass the offset.
        cheif.setAsBox( 0,boundHeightMetter, GameObject.centerWorld.set(boundWidthMetter / 2f, 0), 0);
        fixtureDef.shape = cheif;
        fixtureRight = body.createFixture(fixtureDef);
        fixtureRight.setUserData(this);

        cheif.setAsBox( 0,boundHeightMetter, GameObject.centerWorld.set(-boundWidthMetter / 2f, 0), 0);
        fixtureDef.shape = cheif;
        fixtureLeft = body.createFixture(fixtureDef);
        fixtureLeft.setUserData(this);
        // createFixture copies the shape, so one PolygonShape can be reset for the second wall and
        // then disposed.
        cheif.dispose();
    }
}
