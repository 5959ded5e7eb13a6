/*
 * A cannon ball flies without gravity, passes through Cannon and SpawnItem bodies, and hurts an
 * unshielded Player. init builds the body, turns it by -90 and attaches a looping smoke effect to
 * the enemies layer group. act then scales, moves and rotates that effect each frame so it follows
 * the body. flyEff holds the effect; it is dropped in removeGameObject, in free, and before init
 * creates a new one, so calling init again on the same instance does not leave an older trail
 * behind.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

import app.level.LevelManager;

public class FrogCannonBullet extends SpriteActor {
    Effect flyEff=null;
    float direct;
    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getTexture("object", "canon_ball"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y,0);
        setBodyRotation(-90f);
        setScale(0.6f);
        // Removes a trail left by an earlier init before the new one is created.
        if (flyEff != null) {
            flyEff.remove();
        }
        flyEff = EffectFactory.create("smoke_frog_bullet").attach(GTileLayer.enemies.getGroup(), getX(), getY());
        flyEff.setLoop(true);

    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.4f);
        // Mask 3 limits collisions to fixtures in category bits 1 or 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();


    }

    @Override
    public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        // Cannons and spawn items are passed through. This check is separate from the Player
        // branch below, which still runs.
        if (object instanceof Cannon || object instanceof SpawnItem) {
            contact.setEnabled(false);
        }
        if (object instanceof Player) {
            Player target = (Player) object;
            // A player with an effect or invincibility lets the ball pass, and the ball is neither
            // removed nor does it do harm.
            if (target.getEffectType() != CreatureEffectType.NONE || target.isInvincible())
                contact.setEnabled(false);
            else {
                removeGameObject();
                //Chốt dead reason
                GameApp.getSession().playData.reason_dead = getName();
                target.hurt(1);
            }
        }
    }

    @Override
    public void removeGameObject() {
        super.removeGameObject();
        if (flyEff != null) {
            flyEff.remove();
            flyEff = null;
        }
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        if (flyEff != null) {
            // The effect scale is 0.4 divided by pixelsPerUnit. Its x sign is the opposite of the
            // actor's x scale sign, and its y scale is always negative.
            float scale = 0.4f / LevelManager.pixelsPerUnit;
            flyEff.setScale(getScaleX() < 0 ? scale : -scale, -scale);
            // The trail sits 0.4 above the body when its angle is positive and 0.4 below
            // otherwise. The rotation converts the body angle from radians and adds 90, so an
            // angle of -π/2 gives a rotation of 0.
            float offsetY = body.getAngle() > 0 ? 0.4f : -0.4f;
            flyEff.setPosition(getX(), getY() + offsetY);
            flyEff.setRotation(body.getAngle() * MathUtils.radiansToDegrees + 90f);
        }
    }

    @Override
    public void free() {
        super.free();
        if (flyEff != null) flyEff.remove();
        flyEff = null;
    }
}
