/*
 * A solid static box that carries the Player or an Ostrich across an area boundary. On the first
 * begin contact it locks the creature and queues a move past the box, while OnPreSolve disables
 * the contact so the creature passes through the body. A final step unlocks the creature, records
 * its position as the checkpoint and, unless the trigger is one-way, re-arms it. The same contact
 * switches LevelManager2 to the first listed area that is not already current.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;
import app.level.LevelManager2;

public class AreaTrigger extends GameObject {
    Rectangle bounds;
    boolean oneWay = false;
    /**
     * Blocks re-entry while a crossing runs, and stays true afterwards on one-way triggers until
     * reset.
     */
    boolean collision = false;
    boolean preSolveMoving = false;
    boolean areaVertical = false;

    Array<String> areas = new Array<String>();

    @Override
    public void OnBeginContact(GameObject objectA, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(objectA, otherFixture, contact, ownFixture);

        if((objectA instanceof Player || objectA instanceof Ostrich) && !collision) {
            collision = true;
            preSolveMoving = true;
            Creature obj = (Creature)objectA;
            // The sign of the offset from the trigger centre shows which side the creature came
            // from, so the move always heads to the far side.
            float diffX = objectA.getPosition().x - getPosition().x;
            float diffY = objectA.getPosition().y - getPosition().y;

            obj.setLock(true);
            // SequenceAction extends ParallelAction in libGDX and runs its actions in order, so
            // the unlock step starts only after the move finishes.
            ParallelAction pa = new SequenceAction();

            if(areaVertical) {
                System.out.println("move by : " + (diffY > 0 ? -5 : 5));
                // A vertical crossing moves 5 units over 1 second: a creature above the trigger
                // (diffY > 0) goes down, and one below goes up.
                pa.addAction(GameObjectMoveToAction.New(obj.getX(), obj.getY() + (diffY > 0 ? -5 : 5), 1f));
            } else {
                // A horizontal crossing walks 3 units; for example, a creature at x 10 touching a
                // trigger at x 12 has diffX -2 and walks to x 13.
                pa.addAction(CreatureMoveToAction.New(obj.getX() + (diffX > 0 ? -3 : 3), obj.getDefaultWalk()));
            }

            pa.addAction(Actions.run(() -> {
                obj.setLock(false);
                if(!oneWay) collision = false;
                preSolveMoving = false;

                LevelManager2.pushPositionVec(obj.getPosition());
                LevelManager2.setLastCheckpointXY((int) obj.getX(), obj.getY());
            }));

            obj.addAction(pa);

            // only the first area that differs from the current one is loaded
            for(String a : areas) {
                if(!LevelManager2.getCurrentArea().equals(a)) {
                    LevelManager2.setArea(a);
                    break;
                }
            }
        }
    }

    @Override
    public void OnEndContact(GameObject objectA, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(objectA, otherFixture, contact, ownFixture);

        // Re-enables the contact that OnPreSolve disabled during the crossing.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject objectA, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(objectA, otherFixture, contact, ownFixture);

        if((objectA instanceof Player || objectA instanceof Ostrich) && preSolveMoving)
            contact.setEnabled(false);
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        bounds = ((RectangleMapObject) mapObject).getRectangle();

        initPhysics(world);
        oneWay = mapObject.getProperties().get("oneway", false, Boolean.class);

        // A comma list such as "a,b" becomes two entries; an empty or missing property leaves the
        // list empty, so no area change happens.
        String area = mapObject.getProperties().get("area", "", String.class);
        if(!area.isEmpty()) {
            for(String a : area.split(",")) {
                areas.add(a);
            }
        }

        // A box wider than it is tall is a horizontal strip, which the creature crosses
        // vertically.
        areaVertical = bounds.getWidth() > bounds.getHeight();
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox((bounds.getWidth() / 2) / LevelManager.pixelsPerUnit, (bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        // The fixture is not a sensor, so it blocks fixtures with category bit 2 except while
        // OnPreSolve disables the contact.
        fixtureDef.filter.maskBits = 2;

        fixtureDef.shape = polygonShape;
        body.createFixture(fixtureDef).setUserData(this);

        polygonShape.dispose();
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing both flags re-arms one-way triggers as well.
        collision = false;
        preSolveMoving = false;
    }
}
