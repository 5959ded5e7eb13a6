/*
 * Builds a hanging vine from a rectangle map object: a static sensor anchor with a vertical chain
 * of dynamic sensor segments below it. Each pair of neighbours is linked by both a revolute joint
 * and a soft weld joint. init reads Direction and Node and sizes bodyRopes before calling
 * initPhysics, which fills that array. Each frame, act advances the delayJoint cooldown;
 * OnBeginContact attaches a Player once the cooldown passes 0.2 seconds, and destroyJoint restarts
 * it. draw renders the vine texture on each segment at its body's position and angle.
 */
package com.game.gamelogic.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.core.object.GameObject;

import app.game.GameApp;

import app.level.LevelManager;

public class RopeSwing extends GameObject {
    /**
     * The Direction value that isTopRope tests for.
     */
    public static int ROPE_TOP = 2;
    /**
     * Segments from top to bottom. Index 0 hangs from the anchor, and index node - 1 is the free
     * end returned by getLastRope.
     */
    public Body bodyRopes[];
    TextureRegion region_rope;
    /**
     * The fixture of the bottom segment, kept after initPhysics.
     */
    Fixture lastRope;
    int pendRegIndex;
    /**
     * Seconds since the last attach or release. OnBeginContact needs more than 0.2 before it grabs
     * a player again.
     */
    float delayJoint = 0;
    float angleVelocity;//vận tốc của góc con lắc
    float angleAcceleration; //gia tốc của góc con lắc
    double angle;//góc hiện tại của vật treo
    float spdVel = 6f;
    /**
     * Segment count from the Node property. It must be at least 1, because initPhysics reads
     * bodyRopes[0] and sizes arrays with node - 1.
     */
    private int node;
    private Rectangle bounds;
    private int direction;
    float dir = 1;
    /**
     * moveLeft and moveRight act only while this exceeds 0.3.
     */
    float delayMove = 0;

    /**
     * Converts pixel position and size to world units by dividing by pixelsPerUnit. setAsBox takes
     * half extents, so a 64-pixel-wide box with pixelsPerUnit 32 gets a half-width of 1.
     */
    private Body createBox(World world, float x, float y, int width, int height, boolean isStatic, boolean fixedRotation) {
        BodyDef def = new BodyDef();
        if (isStatic) {
            def.type = BodyDef.BodyType.StaticBody;
        } else {
            def.type = BodyDef.BodyType.DynamicBody;
        }
        def.position.set(x / LevelManager.pixelsPerUnit, y / LevelManager.pixelsPerUnit);
        def.fixedRotation = fixedRotation;
        Body pBody = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width / 2.0f / LevelManager.pixelsPerUnit, height / 2.0f / LevelManager.pixelsPerUnit);//a box shape and its width and height are specified (these are half-widths)
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.filter.groupIndex = 0;
        pBody.createFixture(fixtureDef);
        pBody.setUserData(this);
        // The fixture holds its own copy of the shape, so the shape can be disposed right after
        // createFixture.
        shape.dispose();
        return pBody;
    }

    @Override
    public void OnBeginContact(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Ignores contacts during the cooldown, contacts with anything but a Player, and a player
        // whose jointRopeSwing flag is already set.
        if (obj != null && delayJoint > 0.2f
                && obj instanceof Player) {
            Player player1 = (Player) obj;
            if (!player1.jointRopeSwing) {
                // Reset before onRopeSwing so that further contacts from the same swing are
                // ignored for 0.2 seconds.
                delayJoint = 0f;
                player1.onRopeSwing(this);
            }

        }
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        delayJoint += dt;
    }

    public void destroyJoint() {

        // Restarting the cooldown stops the releasing player from being caught again by this rope
        // for 0.2 seconds.
        delayJoint = 0f;
    }

    @Override
    public void draw(Batch batch, float dt) {
        super.draw(batch, dt);

        // Each segment is drawn centred on its body: world units are converted back to pixels, and
        // the region is rotated about its centre by the body's angle in degrees.
        for (Body body : bodyRopes) {
            float regW = region_rope.getRegionWidth();
            float regH = region_rope.getRegionHeight();

            batch.draw(region_rope,
                    body.getPosition().x * LevelManager.pixelsPerUnit - regW / 2,
                    body.getPosition().y * LevelManager.pixelsPerUnit - regH / 2,
                    regW / 2,
                    regH / 2,
                    regW,
                    regH,
                    1f,
                    1f,
                    body.getAngle() * MathUtils.radiansToDegrees);
        }

    }

    public int getDirection() {
        return direction;
    }

    public Body getLastRope() {
        return bodyRopes[node - 1];
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);

        bounds = ((RectangleMapObject) mapObject).getRectangle();

        MapProperties properties = mapObject.getProperties();
        // Both properties default to 0 when absent.
        direction = properties.get("Direction", 0, Integer.class);
        node = mapObject.getProperties().get("Node", 0, Integer.class);
        // Allocated before initPhysics, which fills it.
        bodyRopes = new Body[node];
        initPhysics(world);


        region_rope = GameApp.getAssetCache().getRegion("object", "swingvine");

        allowActive = false;


    }


    @Override
    public void initPhysics(World world) {
        BodyDef def = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        def.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(def);

        //tạo fixture cho anchor
        PolygonShape shape = new PolygonShape();
        // The anchor sensor is 2 by 1 world units (half extents 1 and 0.5). Its body keeps
        // BodyDef's default position.
        shape.setAsBox(1f, 0.5f);

        // Fixtures with this mask report contacts only with fixtures whose category bits include
        // 2.
        fixtureDef.filter.maskBits = 2;

        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;//Set fixture của anchor là sensor

        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);

        RevoluteJointDef flixedJoint[] = new RevoluteJointDef[node - 1];
        RopeJointDef ropeFixedJoint[] = new RopeJointDef[node - 1];

        //tạo body cho các đoạn vines
        def = new BodyDef();

        def.type = BodyDef.BodyType.DynamicBody;
        //tạo ma sát giả trên bodies để không rung quá nhiều
        def.angularDamping = 1.0f;
        def.linearDamping = 1.0f;
        // Each segment is 0.4 by 1 world units.
        shape.setAsBox(0.2f, 0.5f);

        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 10.0f;
        fixtureDef.isSensor = true;//Set fixture của vines là sensor
        fixtureDef.filter.maskBits = 2;

        for (int i = 0; i < bodyRopes.length; i++) {
            //set vị trí cho vines để khớp với kích thước và vị trí của bounds.
            //tạo 1 đường thẳng  
            def.position.set((bounds.getX() + bounds.getWidth() / 2) / LevelManager.pixelsPerUnit, (bounds.getY() + 0.5f) / LevelManager.pixelsPerUnit - (i+1) * 1f );

            bodyRopes[i] = world.createBody(def);
            // gán rope cuối cùng cho lastRope
            if (i == bodyRopes.length - 1) {
                lastRope = bodyRopes[i].createFixture(fixtureDef);
            }
            else{
                bodyRopes[i].createFixture(fixtureDef);
            }


            bodyRopes[i].setUserData(this);

        }
        shape.dispose();

        //Kết nối dây vines với nhau
        RevoluteJointDef fixedJoint2 = new RevoluteJointDef();
        // Pins the top edge of segment 0 (local y 0.5) to the anchor body's origin.
        fixedJoint2.localAnchorA.set(0, 0);
        fixedJoint2.localAnchorB.set(0, 0.5f);
        fixedJoint2.bodyA = body;
        fixedJoint2.bodyB = bodyRopes[0];
        world.createJoint(fixedJoint2);

        // These anchors sit 0.03 inside each segment's edge, so joined neighbours settle 0.94
        // units apart instead of the 1 unit they were created with. The def is reused for each
        // pair; createJoint takes its current values, so joints already built are unaffected.
        fixedJoint2.localAnchorA.set(0, -0.47f);
        fixedJoint2.localAnchorB.set(0, +0.47f);

        for (int i = 0; i < node - 1; i++) {
            fixedJoint2.bodyA = bodyRopes[i];
            fixedJoint2.bodyB = bodyRopes[i + 1];
            world.createJoint(fixedJoint2);
        }


        // A soft weld on the same pairs pulls each segment back toward the straight pose, while
        // the revolute joints keep the pivot points together.
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.localAnchorA.set(0, 0);
        weldJointDef.localAnchorB.set(0, 0.5f);
        weldJointDef.frequencyHz = 10;//FrequencyHz Cứng dây <-> dẻo dây
        weldJointDef.bodyA = body;
        weldJointDef.bodyB = bodyRopes[0];
        world.createJoint(weldJointDef);
        weldJointDef.localAnchorA.set(0, -0.47f);
        weldJointDef.localAnchorB.set(0, +0.47f);

        for (int i = 0; i < node - 1; i++) {
            weldJointDef.bodyA = bodyRopes[i];
            weldJointDef.bodyB = bodyRopes[i + 1];
            world.createJoint(weldJointDef);
        }

    }

    public boolean isTopRope() {
        return direction == ROPE_TOP;
    }

    public void moveLeft() {
        if (delayMove > 0.3f) {
            // Pushes only the free bottom segment sideways at 1 unit per second and keeps its
            // vertical velocity; the joints drag the rest of the chain along.
            getLastRope().setLinearVelocity(-1, getLastRope().getLinearVelocity().y);
        }
    }

    public void moveRight() {
        if (delayMove > 0.3f) {

            getLastRope().setLinearVelocity(1, getLastRope().getLinearVelocity().y);
        }
    }

    public void moveStop() {

    }

    public void moving() {

    }
}
