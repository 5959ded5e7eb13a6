/*
 * Builds a swinging vine from a map rectangle. A static sensor box at the rectangle's centre is
 * the pivot, and a dynamic sensor box node units tall hangs from it. The two are tied by a
 * motorised revolute joint, limited to a quarter turn each way, and by a rope joint. init must run
 * before initPhysics and draw, since it reads the Direction and Node properties they use. act
 * advances the timers that gate moveLeft and moveRight, and draw renders the vine tiled and
 * rotated to the hanging body's angle.
 */
package com.game.gamelogic.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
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
import com.core.object.GameObject;

import app.game.GameApp;

import app.level.LevelManager;

public class RopeSwing2 extends GameObject {
    public Body bodyRope;
    public static int ROPE_TOP = 2;
    Texture region_rope;
    private Rectangle bounds;
    private int direction;
    /**
     * Length of the hanging body in world units and, at 48 pixels per unit, of the drawn vine; 0
     * when the map object has no Node property.
     */
    private int node;
    /**
     * Seconds accumulated in act; moveLeft and moveRight take effect only once it exceeds 0.3.
     */
    float delayMove = 0;
    /**
     * Seconds since destroyJoint last reset it, accumulated in act.
     */
    float delayJoint = 0;
    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world,mapObject);
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        // Both properties default to 0 when absent, and must be read before initPhysics, which
        // sizes the hanging body from node.
        this.direction = mapObject.getProperties().get("Direction", 0, Integer.class);
        this.node = mapObject.getProperties().get("Node", 0, Integer.class);
        initPhysics(world);
        region_rope =  GameApp.getAssetCache().getTexture("swingvine.png");
        // Repeat on the vertical axis lets draw ask for a source height of node*48 pixels and get
        // the vine tiled along it, while the horizontal axis stays clamped.
        region_rope.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
    }
    @Override
    public void initPhysics(World world) {
        BodyDef def = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.position.set((bounds.getX() + bounds.getWidth() / 2) / LevelManager.pixelsPerUnit, (bounds.getY() + bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        body = world.createBody(def);
        PolygonShape polygonShape = new PolygonShape();
        float x = 1f;
        float y = 0.5f;
        // Half extents 1 by 0.5 make a 2 by 1 unit pivot centred on the rectangle; only fixtures
        // whose category bits overlap mask 2 report contacts with it.
        polygonShape.setAsBox(x, y);
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef).setUserData(this);

        BodyDef def2 = new BodyDef();
        def2.type = BodyDef.BodyType.DynamicBody;
        // The shape can be reset for the hanging body because Box2D copies the shape into each
        // fixture; half height node/2 gives a body node units tall, e.g. node 3 gives a 0.4 by 3
        // unit box.
        polygonShape.setAsBox(0.2f, node / 2f);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 9f;
        fixtureDef.isSensor = true;
        def2.position.set((bounds.getX() + bounds.getWidth() / 2) / LevelManager.pixelsPerUnit, (bounds.getY() + node / 2f) / LevelManager.pixelsPerUnit - node);

        bodyRope = world.createBody(def2);
        bodyRope.createFixture(fixtureDef);
        bodyRope.setUserData(this);
        // Disposed only after both createFixture calls, which each read it.
        polygonShape.dispose();

        //RevoluteJoint
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.localAnchorA.set(0, 0);
        // Anchor B at local y node/2 is the top end of the hanging body, so it turns about its top
        // edge on the pivot's centre.
        revoluteJointDef.localAnchorB.set(0, node / 2f);
        revoluteJointDef.bodyA = body;
        revoluteJointDef.bodyB = bodyRope;
        // The limits keep the swing within 90 degrees either side, and the motor, at speed 2 with
        // torque capped at 10, keeps driving it one way until a limit or a stronger force holds
        // it.
        revoluteJointDef.lowerAngle = -MathUtils.HALF_PI;
        revoluteJointDef.upperAngle = MathUtils.HALF_PI;
        revoluteJointDef.enableLimit = true;
        revoluteJointDef.maxMotorTorque = 10f;
        revoluteJointDef.motorSpeed = 2;
        revoluteJointDef.enableMotor = true;

        world.createJoint(revoluteJointDef);
        //RopeJoint
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.localAnchorA.set(0, 0);
        ropeJointDef.localAnchorB.set(0, node / 2f);
        // Uses the same two anchors as the revolute joint and holds them at most 0.4 units apart;
        // collideConnected keeps the two bodies' fixtures tested against each other.
        ropeJointDef.maxLength = 0.4f;
        ropeJointDef.collideConnected = true;
        ropeJointDef.bodyA = body;
        ropeJointDef.bodyB = bodyRope;
        world.createJoint(ropeJointDef);
    }

    public void moving() {
    }

    public boolean isTopRope()
    {
        // True when the map's Direction property equals ROPE_TOP, which is 2.
        return direction == ROPE_TOP;
    }
    /**
     * Ignored until delayMove, accumulated in act, passes 0.3 seconds. The rope keeps its own
     * vertical speed.
     */
    public void moveLeft() {
        if (delayMove>0.3f){
        bodyRope.setLinearVelocity(-1, bodyRope.getLinearVelocity().y);}
    }

    public void moveStop() {
    }

    public void moveRight() {
        // Mirror of moveLeft, setting horizontal speed +1.
        if (delayMove>0.3f){
        bodyRope.setLinearVelocity(1, bodyRope.getLinearVelocity().y);}
    }

    @Override
    public void OnBeginContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        delayMove += delta;
        delayJoint += delta;
    }

    public void destroyJoint() {
        // Only restarts the delayJoint timer; no joint is touched here.
        delayJoint = 0;
    }

    @Override
    public void draw(Batch spriteBatch, float deltaTime) {
        super.draw(spriteBatch, deltaTime);
        float w = region_rope.getWidth();
        // Vine height in pixels at 48 per node, e.g. node 3 gives 144.
        int h = (node) * 48;
        // Origin (w/2, h) is the top centre of the region, and the region's top sits on the
        // pivot's position, so the vine rotates about the pivot by the hanging body's angle in
        // degrees.
        spriteBatch.draw(region_rope,
                body.getPosition().x * LevelManager.pixelsPerUnit - w / 2,
                body.getPosition().y * LevelManager.pixelsPerUnit - h,
                w / 2,
                h,
                region_rope.getWidth(),
                h,
                1,
                1,
                bodyRope.getAngle() * MathUtils.radiansToDegrees,
                0,
                0,
                region_rope.getWidth(),
                h,
                false,
                false
        );

    }

    public int getDirection() {
        return direction;
    }

    public int getNode() {
        return node;
    }

    public Body getRope()
    {
        return bodyRope;
    }
}
