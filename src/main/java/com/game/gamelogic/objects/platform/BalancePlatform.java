/*
 * A see-saw of two dynamic boxes joined by a pulley whose ground anchors sit on the left and right
 * edges of the map rectangle at mid-height, so pushing one box down lifts the other. A zero-size
 * static sensor body carries this object as fixture user data, and the boxes carry it as body user
 * data. act measures each box's distance from the pivot line every frame; once either comes within
 * 15 pixels, the joint and pivot body are destroyed and the boxes drop under low damping. draw
 * renders the bar, ropes, pins and boxes from live body positions, and resetBalance rebuilds the
 * whole rig.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PulleyJointDef;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;

public class BalancePlatform extends Platform {
    Body platformL, platformR;
    float distance;

    /**
     * Set once the rig has broken apart. It keeps act from tearing down twice, hides the ropes in
     * draw, and tells resetBalance what is left to destroy.
     */
    boolean isFall = false;
    /**
     * x and y are in pixels and become the box centre; every call in this class passes isStatic
     * false.
     */
    private Body createBox(World world, float x, float y, boolean isStatic) {
        BodyDef bodyDef = new BodyDef();
        if (isStatic) bodyDef.type = BodyDef.BodyType.StaticBody;
        else bodyDef.type = BodyDef.BodyType.DynamicBody;

        bodyDef.position.set(x / LevelManager.pixelsPerUnit, y / LevelManager.pixelsPerUnit);
        // Fixed rotation keeps the boxes level as the load shifts.
        bodyDef.fixedRotation = true;
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // Half-extents of 48 and 12 pixels give a 96 by 24 pixel box.
        shape.setAsBox(48 / LevelManager.pixelsPerUnit, 12 / LevelManager.pixelsPerUnit);
        FixtureDef fixtureDef = new FixtureDef();

        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        fixtureDef.filter.groupIndex = 0;
        fixtureDef.filter.maskBits = 34;
        body.createFixture(fixtureDef);
        // User data goes on the body, not the fixture, so these box fixtures carry none
        // themselves.
        body.setUserData(this);
        shape.dispose();
        return body;
    }

    @Override
    public void OnPreSolve(GameObject target, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // The other object's sensors never stand on the platform.
        if (otherFixture.isSensor()) return;
        // A creature already standing on a platform keeps this contact enabled without further
        // checks.
        if (target instanceof Creature && ((Creature)target).isOnPlatform()) return;
        Vector2[] worldPoints = contact.getWorldManifold().getPoints();
        int numberOfContactPoints = contact.getWorldManifold().getNumberOfContactPoints();

        // Other fixtures without user data go straight to the disabled contact at the end.
        if (otherFixture.getUserData() != null) {
            Body otherBody = otherFixture.getBody();
            boolean isPlayer = target instanceof Player;

            if (isPlayer) {
                Creature c = (Creature) target;
                // standing across both platforms at once: let the player pass through
                if (isContactWithFixture(c.getFeetFix(), platformL) && isContactWithFixture(c.getFeetFix(), platformR)) {
                    contact.setEnabled(false);
                    return;
                }
            }

            for (int i = 0; i < numberOfContactPoints; i++) {
                Vector2 vec = otherBody.getLinearVelocityFromWorldPoint(worldPoints[i]);
                // The velocity at the contact point is rounded to one decimal, so (0.04, -1.26)
                // becomes (0.0, -1.3) and small jitter turns into exact zeros before the direction
                // test.
                float x = Math.round(vec.x * 10);
                float y = Math.round(vec.y * 10);
                vec.x = x / 10f;
                vec.y = y / 10f;
                // The first contact point whose rounded velocity Side.Top.isOpposite accepts makes
                // the target stand on a box and leaves the contact solid; a player also takes this
                // platform's type.
                if (GameObject.Side.Top.isOpposite(vec)) {
                    standOnPlatform(target);
                    if (isPlayer) ((Player) target).setPlatformType(platformType);
                    return;
                }
            }
        }
        // Every other case turns the contact off for this step, so the object passes through.
        contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The pivot line is the mid-height of the map rectangle, in pixels.
        float pivotCenterY = bounds.getY() + bounds.getHeight() / 2;
        float heightPlatform = platform.getRegionHeight();

        float distanceChangeDirection = 15;
        // Distance from the pivot line to the box's lower edge, taken as body centre minus half
        // the texture height. With the pivot at 200, the centre at 208 px and a texture 24 high,
        // the lower edge is at 196, giving a distance of 4, which triggers the fall.
        float distanceLeft = Math.abs(pivotCenterY - (platformL.getPosition().y * LevelManager.pixelsPerUnit - heightPlatform / 2));
        float distanceRight = Math.abs(pivotCenterY - (platformR.getPosition().y * LevelManager.pixelsPerUnit - heightPlatform / 2));

        if ((distanceLeft <= distanceChangeDirection || distanceRight <= distanceChangeDirection) && !isFall) {
            isFall = true;

            // The pulley is reached through the left box's joint list. Lowering the damping then
            // lets both boxes fall freely, and the pivot body is removed along with the joint.
            for (JointEdge list : platformL.getJointList()) world.destroyJoint(list.joint);
            platformL.setLinearDamping(1f);
            platformR.setLinearDamping(1f);

            world.destroyBody(body);
            body = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        float widthPlatform = platform.getRegionWidth();
        float heightPlatform = platform.getRegionHeight();

        float pivotLeftX = bounds.getX();
        float pivotCenterY = bounds.getY() + bounds.getHeight() / 2;
        float halfPinWidth = regionPin.getWidth() / 2f;
        float ropeLeftX = pivotLeftX - pinRope.getRegionWidth() / 2f;
        float halfLineWidth = bounds.getWidth() / 2;

        float distanceLeft = Math.abs(pivotCenterY - (platformL.getPosition().y * LevelManager.pixelsPerUnit - heightPlatform / 2));
        float distanceRight = Math.abs(pivotCenterY - (platformR.getPosition().y * LevelManager.pixelsPerUnit - heightPlatform / 2));

        //platform line
        batch.draw(pinRope, ropeLeftX + halfLineWidth, pivotCenterY - halfLineWidth, pinRope.getRegionWidth() / 2f, halfLineWidth, pinRope.getRegionWidth(), bounds.getWidth(), 1, 1, 90);
        // Ropes are drawn only while the rig hangs; each starts at its box's centre height and is
        // stretched to that box's measured distance.
        if (!isFall) {
            batch.draw(pinRope, ropeLeftX, pivotCenterY - distanceLeft + heightPlatform / 2, pinRope.getRegionWidth() / 2f, 0, pinRope.getRegionWidth(), distanceLeft, 1, 1, 0);
            batch.draw(pinRope, ropeLeftX + bounds.getWidth(), pivotCenterY - distanceRight + heightPlatform / 2, pinRope.getRegionWidth() / 2f, 0, pinRope.getRegionWidth(), distanceRight, 1, 1, 0);
        }

        // Pins are centred on the two pivot points.
        batch.draw(regionPin, pivotLeftX - halfPinWidth, pivotCenterY - halfPinWidth);
        batch.draw(regionPin, pivotLeftX + getWidth() - halfPinWidth, pivotCenterY - halfPinWidth);

        // Each box texture is centred on its body: left is the left box's centre x, right its left
        // edge, and yl its lower edge.
        float left = (platformL.getPosition().x * LevelManager.pixelsPerUnit);
        float right = left - widthPlatform / 2;
        float yl = (platformL.getPosition().y * LevelManager.pixelsPerUnit) - heightPlatform / 2;
        batch.draw(platform, right, yl, widthPlatform / 2, heightPlatform / 2, widthPlatform, heightPlatform, getScaleX(), getScaleY(), platformL.getAngle());

        float l2 = (platformR.getPosition().x * LevelManager.pixelsPerUnit) - widthPlatform / 2;
        float yl2 = (platformR.getPosition().y * LevelManager.pixelsPerUnit) - heightPlatform / 2;
        batch.draw(platform, l2, yl2, widthPlatform / 2, heightPlatform / 2, widthPlatform, heightPlatform, getScaleX(), getScaleY(), platformR.getAngle());
    }

    @Override
    public void init(World world, MapObject obj) {
        super.init(world, obj);
        // Reset so a reinitialised object starts hanging rather than fallen.
        isFall = false;
        distance = bounds.getHeight() / 2 / LevelManager.pixelsPerUnit;
        isPlatform = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef pivotFix = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        // The full rectangle height in world units is used as the rest length of both pulley
        // sides.
        float distanceJoin = (bounds.getHeight() / LevelManager.pixelsPerUnit);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0, 0);

        pivotFix.shape = shape;
        pivotFix.friction = 1;
        // The pivot fixture is a sensor, so it never blocks anything.
        pivotFix.isSensor = true;

        Fixture f = body.createFixture(pivotFix);
        f.setUserData(this);
        shape.dispose();

        float xStart = bounds.getX();
        float yStart = bounds.getY();

        // The boxes start at the rectangle's bottom corners, below the ground anchors at
        // mid-height.
        platformL = createBox(world, xStart, yStart, false);
        platformR = createBox(world, xStart + bounds.getWidth(), yStart, false);
        // Heavy damping makes the boxes move slowly while hanging; act lowers it to 1 when the rig
        // breaks.
        platformL.setLinearDamping(13f);
        platformR.setLinearDamping(13f);


        PulleyJointDef pulleyJointDef = new PulleyJointDef();
        pulleyJointDef.bodyA = platformL;
        pulleyJointDef.bodyB = platformR;

        // Local anchors at the box centres attach each rope to the middle of its box.
        pulleyJointDef.localAnchorA.set(0f, 0f);
        pulleyJointDef.localAnchorB.set(0f, 0f);

        pulleyJointDef.lengthA = distanceJoin;
        pulleyJointDef.lengthB = distanceJoin;

        pulleyJointDef.groundAnchorA.set(xStart / LevelManager.pixelsPerUnit, (yStart + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        pulleyJointDef.groundAnchorB.set((xStart + bounds.getWidth()) / LevelManager.pixelsPerUnit, (yStart + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);

        world.createJoint(pulleyJointDef);
    }

    public boolean isContactWithFixture(Fixture fixture, Body bodyTest) {
        // Scans every contact in the world, so the cost grows with the total contact count.
        Array<Contact> contactList = bodyTest.getWorld().getContactList();
        for (int i = 0; i < contactList.size; i++) {
            Contact contact = contactList.get(i);
            if (contact.isTouching()) {

                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();

                Body A = fixtureA.getBody();
                Body B = fixtureB.getBody();

                // Either fixture order counts: bodyTest may be side A or side B of the contact.
                if ((A == bodyTest && fixtureB == fixture) ||
                        (B == bodyTest && fixtureA == fixture)) {
                    return true;
                }

            }
        }
        return false;
    }

    public void resetBalance() {

        // Only an intact rig still has its joint and pivot body; after a fall, act has already
        // destroyed them.
        if (!isFall) {
            for (JointEdge list : platformL.getJointList()) world.destroyJoint(list.joint);
            platformL.setLinearDamping(1);
            platformR.setLinearDamping(1);

            world.destroyBody(body);
            body = null;
        }

        isFall = false;
        isPlatform = false;

        BodyDef bodyDef = new BodyDef();
        FixtureDef pivotFix = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        float distanceJoin = (bounds.getHeight() / LevelManager.pixelsPerUnit);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0, 0);

        pivotFix.shape = shape;
        pivotFix.friction = 1;
        pivotFix.isSensor = true;

        Fixture f = body.createFixture(pivotFix);
        f.setUserData(this);
        shape.dispose();

        float xStart = bounds.getX();
        float yStart = bounds.getY();

        // The old boxes are destroyed together with their fixtures before new ones are created at
        // the start corners.
        world.destroyBody(platformL);
        world.destroyBody(platformR);
        platformL = createBox(world, xStart, yStart, false);
        platformR = createBox(world, xStart + bounds.getWidth(), yStart, false);
        // Hanging damping here is 15, against 13 in initPhysics.
        platformL.setLinearDamping(15);
        platformR.setLinearDamping(15);


        PulleyJointDef pulleyJointDef = new PulleyJointDef();
        pulleyJointDef.bodyA = platformL;
        pulleyJointDef.bodyB = platformR;

        pulleyJointDef.localAnchorA.set(0f, 0f);
        pulleyJointDef.localAnchorB.set(0f, 0f);

        pulleyJointDef.lengthA = distanceJoin;
        pulleyJointDef.lengthB = distanceJoin;

        pulleyJointDef.groundAnchorA.set(xStart / LevelManager.pixelsPerUnit, (yStart + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        pulleyJointDef.groundAnchorB.set((xStart + bounds.getWidth()) / LevelManager.pixelsPerUnit, (yStart + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);

        world.createJoint(pulleyJointDef);
    }

    @Override
    protected void standOnPlatform(GameObject target) {
        if (target instanceof Player) {
            Player player = (Player) target;
            // The box is chosen by the target's x within 5 pixels of either edge. With getX() at
            // 100 and a width of 200, x in [95, 105) picks the left box, [295, 305) picks the
            // right, and anything else picks neither.
            if (player.getX() >= getX() - 5 && player.getX() < getX() + 5) {
                standOnPlatform(target, platformL);
            } else if (player.getX() >= getX() + getWidth() - 5 && player.getX() < getX() + getWidth() + 5) {
                standOnPlatform(target, platformR);
            }
        } else if (target instanceof Ostrich) {
            Ostrich ostrich = (Ostrich) target;
            if (ostrich.getX() >= getX() - 5 && ostrich.getX() < getX() + 5) {
                standOnPlatform(target, platformL);
            } else if (ostrich.getX() >= getX() + getWidth() - 5 && ostrich.getX() < getX() + getWidth() + 5) {
                standOnPlatform(target, platformR);
            }
        }
    }
}
