/*
 * Handles one fragment of a broken brick: a small dynamic box with a random tilt. It removes
 * itself 0.3 s after touching anything that is not another fragment. Brick.breakBrick creates the
 * fragments and calls init with the brick's region.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;

public class BrickPiece extends SpriteActor {

    @Override
    public void OnBeginContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(b, otherFixture, contact, ownFixture);
        // Pieces ignore each other, so they don't vanish when they overlap at spawn.
        if(b instanceof BrickPiece)
            return;
        addAction(delay(0.3f, run(this::removeGameObject)));
    }

    public void init(World world, String type){
        // A region containing "dungeon" selects "brick_broken_dungeon". Any other region is
        // appended as is, so "1" gives "brick_broken1".
        super.init("object", "brick_broken" + (
                type.contains("dungeon") ? "_dungeon" : type
        ));

        setWorld(world, null);
        initPhysics(world);
    }


    @Override
    public void initPhysics(World world) {
        var bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bDef);


        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();


        float w = 0.2f;
        float h = 0.2f;
        // The random integer from 15 to 75 is used as the box's rotation, so each piece lands at a
        // different tilt.
        float angle = MathUtils.random(15,75);

        shape.setAsBox(w, h, centerWorld.set(0f, 0f), angle);

        fDef.density = 1f;

        fDef.filter.categoryBits = 4;
        // Mask 5 is bits 1 and 4, so pieces collide only with fixtures in those categories,
        // including other pieces and bricks.
        fDef.filter.maskBits = 5;

        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }

}
