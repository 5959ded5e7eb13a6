/*
 * Pulls nearby unclaimed SpawnItems toward the player while a magnet is active. init stores the
 * player, then creates a sensor circle jointed to the player's body and a looping effect. Contacts
 * with the sensor add items to coinsToHandle, and act steers each listed item toward the player
 * every frame. After setDestroy(true) no new items are taken, and the magnet removes itself and
 * its effect once the list is empty. init has to run before act or any contact, because it creates
 * the list and sets the player.
 */
package com.game.gamelogic.objects.items;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import java.util.Iterator;

import app.level.LevelManager2;

public class Magnet extends GameObject {
    private Player player;

    private Array<SpawnItem> coinsToHandle;
    /**
     * Scratch vector reused every frame to avoid allocation; because it is static, all magnets
     * share it.
     */
    static Vector2 calcVector = new Vector2();

    Effect eff;

    boolean destroy;

    @Override
    public void OnBeginContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (LevelManager2.getPlayer().isDead()) return;

        if (destroy) return;
        if (gameObject instanceof SpawnItem) {

            SpawnItem coin = (SpawnItem) gameObject;

            if (coin.isClaimed()) return;

            addCoin(coin);
        }
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        Iterator<SpawnItem> itr = coinsToHandle.iterator();
        while (itr.hasNext()) {
            SpawnItem coin = itr.next();
            // An item whose body is gone has been collected or removed, so it is dropped here.
            // This is also how the list empties after setDestroy.
            if (coin.getBody() == null) {
                itr.remove();
                continue;
            }

            // Example: player at (10, 5) and coin at (7, 1) give a difference of (3, 4),
            // normalized to (0.6, 0.8) and scaled to a velocity of (6, 8). The speed is always 10,
            // whatever the distance.
            calcVector.set(player.getPosition()).sub(coin.getPosition()).nor();
            coin.setLinearVel(calcVector.scl(10));
        }

        if (destroy) {

            // Removal waits until every attracted item has reached the player, so no item is left
            // in flight without steering.
            if (coinsToHandle.isEmpty())
                removeGameObject();

        }


        if (eff != null && body != null) {
            eff.setPosition(getX(), getY());
        }

    }

    public void addCoin(SpawnItem coin) {

        // Already attracted items are skipped, so repeated contacts do not add duplicates to the
        // list.
        if (coin.isAttracted()) return;

        coinsToHandle.add(coin);
        // The body type change is queued as an action instead of set here, because this runs from
        // a contact callback, when Box2D does not allow body changes.
        coin.addAction(ChangeBodyTypeAction.New(BodyDef.BodyType.DynamicBody));
        for (Fixture f : coin.getBody().getFixtureList()) {
            Filter filter = f.getFilterData();
            // Mask 2 limits the item's fixtures to collisions with category 2 fixtures, so other
            // geometry does not block its path to the player.
            filter.maskBits = 2;
            f.setFilterData(filter);
        }

        coin.setAttracted(true);
    }

    public void init(Player player, World world) {
        this.player = player;
        coinsToHandle = new Array<>();

        this.world = world;
        // The player must already be set here, because initPhysics joints the sensor to
        // player.getBody().
        initPhysics(world);
        destroy = false;
        allowActive = false;
        setPhysicsPosition(player.getX(), player.getY());

        // The effect is spawned at the origin; act moves it onto the magnet each frame.
        eff = EffectFactory.of("magnet").spawn(GTileLayer.player.getGroup(), 0, 0);
        eff.setLoop(true);
        LevelManager2.getGameStage().addActorAt(GTileLayer.player, eff, 1);
        body.setActive(true);

    }

    @Override
    public void initPhysics(World world) {
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bd);

        FixtureDef fd = new FixtureDef();
        CircleShape shape = new CircleShape();
        // A radius of 6 world units sets the attraction range. Because the fixture is a sensor, it
        // reports contacts without pushing anything.
        shape.setRadius(6.f);
        fd.shape = shape;
        fd.isSensor = true;

        Fixture fix = body.createFixture(fd);
        fix.setUserData(this);
        MassData massData = body.getMassData();
        // A near-zero mass keeps the jointed sensor from dragging on the player's body.
        massData.mass = 0.000001f;
        body.setMassData(massData);

        shape.dispose();

        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.type = JointDef.JointType.RevoluteJoint;
        jointDef.bodyA = player.getBody();
        jointDef.bodyB = body;
        // With both anchors at the body origins, the sensor's centre is pinned to the player's
        // origin and can still rotate freely.
        jointDef.localAnchorA.set(0, 0);
        jointDef.localAnchorB.set(0, 0);
        world.createJoint(jointDef);

    }

    @Override
    public void removeGameObject() {
        super.removeGameObject();
        // The effect was added to the stage separately, so it needs its own removal.
        if (eff != null) eff.remove();
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }
}
