/*
 * A spinning saw blade that rides a waypoint path from SpinePathMovingObject, hurts a Player or
 * Ostrich it touches, and can draw a rope between two pins at the path's ends. act advances a spin
 * angle on every call and pushes it into the physics body along with the current position.
 * OnPreSolve disables each contact it sees so the blade never shoves bodies, and OnEndContact
 * turns the contact back on. The pin fields are filled by setPosPin, which needs isPin true and
 * path already set, and draw reads them.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import java.util.ArrayList;

import app.game.GameApp;

import app.level.LevelManager;

public class SawBlade extends SpinePathMovingObject {
    Texture regionPin;
    TextureRegion pinRope;
    /**
     * size is the rope's pixel length between the two path ends, and rot is its angle in degrees;
     * both are set by setPosPin.
     */
    float size, rot;
    ArrayList<Vector2> points = new ArrayList<Vector2>();
    boolean isPin = false;
    /**
     * Pixel coordinates of the start and end pins and their absolute differences; all stay zero
     * until setPosPin runs.
     */
    float x1, x2, y1, y2, dx, dy;
  /**
   * Spin angle in radians, grown by 0.1 on each act call.
   */
  float rotate= 0;

    @Override
    public void OnEndContact(GameObject other2, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other2, otherFixture,contact, ownFixture);
        // Clears the disabled flag that OnPreSolve set on this contact.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other2, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other2, otherFixture,contact, ownFixture);
        if (other2 instanceof Player|| other2 instanceof Ostrich) {
            // The blade's name is recorded as the cause of death before hurt runs.
            GameApp.getSession().playData.reason_dead = this.getName();
            Creature obj = (Creature) other2;
            obj.hurt(1);
        }
        // Every contact is disabled, harmful or not, so the blade passes through bodies instead of
        // colliding with them.
        contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // spin the blade, wrapping after a full turn
        rotate += 0.1f;
        // The step is fixed per call and ignores delta. 63 steps give 6.3 rad, about 361 degrees,
        // so the angle resets on the 63rd call.
        if(rotate * MathUtils.radiansToDegrees > 360)
            rotate = 0;
        // The angle is negated, so the blade turns clockwise, while the position is passed back
        // unchanged.
        setPhysicsPosition(getX(), getY(),rotate*-1);
    }

    public void addPoint(int x, int y) {
        points.add(new Vector2(x, y));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isPin) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            float xpin = regionPin.getWidth() / 2f;
            float xrope = pinRope.getRegionWidth() / 2f;
            // The rope is centred between the pins, size pixels long and rotated about its own
            // centre. For example, pins at (0,0) and (0,100) give size 100 and rot 0, so the strip
            // spans y 0 to 100.
            batch.draw(pinRope, x1 + (x2 - x1) / 2 - xrope, y1 + (y2 - y1) / 2 - size / 2, pinRope.getRegionWidth() / 2f, size / 2, pinRope.getRegionWidth(), size, 1.0f, 1.0f, rot);
            // Each pin is offset by half the texture width on both axes.
            batch.draw(regionPin, x1 - xpin, y1 - xpin);
            batch.draw(regionPin, x2 - xpin, y2 - xpin);
        }
        // The blade is drawn last, on top of the pins and rope.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void init(World world, MapObject object) {
        super.init(world, object);
        init("object");
        changeAnimation("blade", true);
        regionPin = GameApp.getAssetCache().getTexture("platform/pin.png");
        pinRope = GameApp.getAssetCache().getRegion("object", "silk");
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // A kinematic body follows the velocities the path sets and is not moved by gravity or
        // collisions.
        body = world.createBody(bodyDef);

        Shape shape = new CircleShape();
        ((CircleShape) shape).setRadius(1);
        // Category 256 collides only with category 2, so contacts with anything else never reach
        // OnPreSolve.
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        fixtureDef.friction = 1f;
        body.createFixture(fixtureDef).setUserData(this);
        // The fixture keeps its own copy of the shape, so the shape can be disposed here.
        shape.dispose();
    }

    /**
     * Needs path set through setPath first. With isPin false it leaves every pin field as it was.
     */
    public void setPosPin() {
        if (!isPin)
            return;
        // Path points are in world units and are scaled to the pixel space that draw uses.
        x1 = path.getFromPoint().x * LevelManager.pixelsPerUnit;
        y1 = path.getFromPoint().y * LevelManager.pixelsPerUnit;
        x2 = path.getToPoint().x * LevelManager.pixelsPerUnit;
        y2 = path.getToPoint().y * LevelManager.pixelsPerUnit;
        dx = Math.abs(x1 - x2);
        dy = Math.abs(y1 - y2);
        // For example, a 300 by 400 pixel offset gives a size of 500.
        size = (float) Math.sqrt(dx * dx + dy * dy);
        // draw stretches the rope along its height, so a rotation of 0 means vertical. Subtracting
        // 90 turns the atan2 direction into that frame, so a horizontal path gives -90.
        rot = (float) (MathUtils.atan2(y2 - y1, x2 - x1) * 180 / Math.PI) - 90;
    }
}
