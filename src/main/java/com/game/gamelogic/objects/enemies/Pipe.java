/*
 * A sensor region, sized from a map rectangle, lets the player travel along a fixed path. init()
 * reads the path points from the map object's Positions property, and the contact callbacks tell
 * the player which pipe they are in. moveInPipe() locks the player and makes their body kinematic.
 * It then moves them from point to point and at the end gives back control and a dynamic body.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Pipe extends GameObject {

    /**
     * Path points in coordinates whose y is flipped against the world by the map height, each
     * shifted by (0.5, 0.8).
     */
    Array<Vector2> lines = new Array<>();

    @Override
    public void OnBeginContact(GameObject enemy, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Only when ownFixture is a sensor. Entering sets this pipe on the player, and leaving
        // clears it with null.
        if (ownFixture.isSensor()) {
            if (enemy instanceof Player) {
                Player player = (Player) enemy;
                player.onPipe(this);
            }
        }

    }

    @Override
    public void OnEndContact(GameObject enemy, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(enemy, otherFixture, contact, ownFixture);
        if (ownFixture.isSensor()) {
            if (enemy instanceof Player) {
                Player player = (Player) enemy;
                player.onPipe(null);
            }
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        // Cleared first so that a repeated init does not append to the old path.
        lines.clear();
        // path points are given as "x,y;x,y;..."
        String pos = mapObject.getProperties().get("Positions", "", String.class);
        // An empty or missing property leaves the path empty; each entry needs a comma, or ar[1]
        // throws.
        if (!pos.isEmpty()) {
            String[] coords = pos.split(";");
            for (String coord : coords) {
                String[] ar = coord.split(",");
                Vector2 v2 = new Vector2(Float.parseFloat(ar[0]), Float.parseFloat(ar[1])).add(.5f, .8f);
                lines.add(v2);
            }
        }
        System.out.println("list pos: " + lines);
        setWorld(world, mapObject);
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        // Expects the map object to be a RectangleMapObject; the box takes half its pixel width
        // and height, in world units.
        Rectangle bound = ((RectangleMapObject) mapObject).getRectangle();
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bd);

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(bound.getWidth() / 2f / LevelManager.pixelsPerUnit, bound.getHeight() / 2f / LevelManager.pixelsPerUnit);
        fd.filter.maskBits = 2;
        fd.shape = shape;
        fd.isSensor = true;
        body.createFixture(fd).setUserData(this);
        // The shape is disposed once the fixture exists, since Box2D keeps its own copy.
        shape.dispose();
    }

    public void moveInPipe(Player player) {
        // Locked first so the player cannot steer during the sequence; the final run action
        // unlocks.
        player.setLock(true);
        player.changeAnimation(player.curAnimState() + "roll", true);
        // Declared as ParallelAction but built as a SequenceAction, so each added action starts
        // after the previous one ends.
        ParallelAction actions = new SequenceAction();
        actions.addAction(ChangeBodyTypeAction.New(BodyDef.BodyType.KinematicBody));
        Vector2 k = new Vector2();
        // k holds the previous point in flipped coordinates, starting at the player.
        k.set(player.getX(), LevelManager2.getMapHeight() - player.getY());
        boolean downMove = false;
        for (Vector2 v : lines) {
            float dst = k.dst(v);
            // The duration is 0.1 per unit of distance: going from (2,3) to (2,8) takes 0.5.
            actions.addAction(GameObjectMoveToAction.New(v.x, LevelManager2.getMapHeight() - v.y, dst * .1f));
            // Set when any step goes to a smaller flipped y, which is higher in world space.
            if (v.y < k.y) {
                downMove = true;
            }
            k = v;
        }
        if (downMove) {
            actions.addAction(Actions.run(() -> player.idle()));
            // A small hop: half a unit above the last point and back, 0.2 each way; with map
            // height 20 and last y 5, the player goes to world y 15.5, then 15.
            actions.addAction(GameObjectMoveToAction.New(k.x, LevelManager2.getMapHeight() - (k.y - .5f), .2f, Interpolation.fastSlow));
            actions.addAction(GameObjectMoveToAction.New(k.x, LevelManager2.getMapHeight() - (k.y), .2f, Interpolation.slowFast));

        }
        actions.addAction(Actions.run(() -> {
            player.idle();
            player.setLock(false);
            // The body turns dynamic again only here; an empty path still runs the switch to
            // kinematic and back.
            player.getBody().setType(BodyDef.BodyType.DynamicBody);
        }));
        player.addAction(actions);
    }
}
