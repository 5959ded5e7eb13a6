/*
 * A kinematic platform that either circles a point or follows a WaypointPath, optionally drawn
 * hanging from a rope between two pins. With a non-zero CircleRadius, act steers the body each
 * frame toward a point on a circle around its source position. Otherwise it applies the path's
 * velocity whenever the path reports an update, so setPath must come before the first act.
 * setPosPin derives the rope's length and angle from the path's end points for draw.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.game.audio.WaypointPath;

import java.util.ArrayList;

import app.level.LevelManager;

public class MovePlatform extends Platform {

    /**
     * Shared scratch vector, overwritten at the start of every circular act.
     */
    static Vector2 posCircle = new Vector2();

    ArrayList<Vector2> points = new ArrayList<>();
    WaypointPath path;
    float circleRadius;
    int direction;
    boolean moveCircle;
    float startAngle;
    float duration, x1, y1, x2, y2, dx, dy;
    float rot, size;

    @Override
    public void act(float delta) {
        super.act(delta);
        if(moveCircle){
            posCircle.set(0,circleRadius).rotateDeg(startAngle).add(getSrcPos());
            // Duration is degrees per sixtieth of a second; e.g. duration 1 at delta 1/60 turns 1
            // degree per frame, a full turn in six seconds.
            startAngle += duration * direction * 60f * delta;
            // Past ±360 the angle is set to 0 rather than wrapped, so any overshoot is dropped.
            if(startAngle > 360 || startAngle < -360)startAngle = 0;
            Vector2 pos = getBody().getPosition();
            float vx = posCircle.x - pos.x;
            float vy = posCircle.y - pos.y;
            // The velocity equals the gap to the target per second, so the body closes in faster
            // the further behind it is.
            body.setLinearVelocity(vx,vy);
        }else {
            if(path.update(getPosition())){
                body.setLinearVelocity(path.getVelocity());
            }
        }
    }

    public void addPoint(int x,int y){
        points.add(new Vector2(x,y));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(isPin){
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            float v = regionPin.getWidth() / 2f;
            float v1 = pinRope.getRegionWidth() / 2f;

            batch.draw(pinRope,x1 + (x2 - x1) / 2f - v1,y1 + (y2 - y1) / 2f - size/2,(float) pinRope.getRegionWidth()/2,size/2,(float)pinRope.getRegionWidth(),size,1,1,rot);
            batch.draw(regionPin,x1-v,y1 - v);
            batch.draw(regionPin,x2-v,y2 - v);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.init(world, mapObject);
        controlVelocityX = false;
        controlVelocityY = false;
        allowActive = false;

        circleRadius = mapObject.getProperties().get("CircleRadius",0f,Float.class);
        duration = mapObject.getProperties().get("Duration",0f,Float.class);
        startAngle = mapObject.getProperties().get("StartAngle",0f,Float.class);
        // A negative radius reverses the turn and starts the target on the opposite side of the
        // centre.
        direction = circleRadius > 0 ? 1 : -1;
        moveCircle = circleRadius != 0;
        isPlatform = true;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        float w = bounds.getWidth() / 2 / LevelManager.pixelsPerUnit;
        // The slab is at most one unit tall, and its top lines up with the top of the bounds; e.g.
        // at 32 pixels per unit, a 64-pixel rectangle gives half-height 0.5 centred 0.5 up.
        float h = Math.min(bounds.getHeight() / 2 / LevelManager.pixelsPerUnit,0.5f);
        body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w,h,centerWorld.set(0,bounds.getHeight() / 2 / LevelManager.pixelsPerUnit - h),0);
        fixtureDef.shape = shape;
        fixtureDef.friction = 1;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }

    public void setPath(WaypointPath path) {
        this.path = path;
        this.path.reset();
        // Applies the path's starting velocity at once instead of waiting for act, so the body
        // must already exist.
        body.setLinearVelocity(this.path.getVelocity());
    }

    public void setPosPin() {
        if(!isPin)return;
        x1 = path.getFromPoint().x * LevelManager.pixelsPerUnit;
        y1 = path.getFromPoint().y * LevelManager.pixelsPerUnit;
        x2 = path.getToPoint().x * LevelManager.pixelsPerUnit;
        y2 = path.getToPoint().y * LevelManager.pixelsPerUnit;
        dx = Math.abs(x1 - x2);
        dy = Math.abs(y1 - y2);
        size = (float) Math.sqrt(dx*dx + dy*dy);
        float x = x2 - x1;
        float y = y2 - y1;
        // The rope texture runs along its own y axis, so 90 degrees are taken off; e.g. a span
        // straight to the right gives atan2 0 and rotation -90.
        rot = (float) (MathUtils.atan2(y, x )*180 / Math.PI)  - 90;
    }
}
