/*
 * Places a static pair of one-way walls at the left and right edges of a map area. A Boss moving
 * right passes the left wall and one moving left passes the right wall, so it can come into the
 * area but not leave it. The wall spacing comes from the area's width rather than the camera. The
 * body is moved to the area's horizontal centre, so the walls sit on the area's edges.
 */
package com.game.gamelogic.objects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.enemies.boss.Boss;

import app.level.LevelManager2;

public class BoundingInfinityMode extends GameObject {

    Fixture fixtureLeft;
    Fixture fixtureRight;
    com.game.gamelogic.model.MapData area;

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

    /**
     * Overloads rather than overrides the base init. area must be stored before initPhysics, which
     * reads area.bounds, and the position can be set only once the body exists.
     */
    public void init(World world, com.game.gamelogic.model.MapData area, MapObject mapObject) {
        super.setWorld(world, mapObject);
        this.area = area;
        initPhysics(world);
        System.out.println("create bounding infinity");
        Rectangle rect = area.bounds;
        // Example: bounds x 100 and width 40 put the body at x 120, so the wall centres land at
        // 100 and 140, the area's edges.
        super.setPhysicsPosition(rect.x + rect.width/2, 0);
    }

    @Override
    public void initPhysics(World world) {
        float boundWidthMetter = area.bounds.width;
        float boundHeightMetter = LevelManager2.getGameStage().getCamera().viewportHeight;

        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape cheif = new PolygonShape();
        // Half-width 1 makes each wall two units thick, centred on the edge, and twice the
        // viewport height tall.
        cheif.setAsBox( 1,boundHeightMetter, GameObject.centerWorld.set(boundWidthMetter / 2f, 0), 0);
        fixtureDef.shape = cheif;
        fixtureRight = body.createFixture(fixtureDef);
        fixtureRight.setUserData(this);

        cheif.setAsBox( 1,boundHeightMetter, GameObject.centerWorld.set(-boundWidthMetter / 2f, 0), 0);
        fixtureDef.shape = cheif;
        fixtureLeft = body.createFixture(fixtureDef);
        fixtureLeft.setUserData(this);
        // createFixture copies the shape, so it can be reused for both walls and disposed once
        // they exist.
        cheif.dispose();
    }
}
