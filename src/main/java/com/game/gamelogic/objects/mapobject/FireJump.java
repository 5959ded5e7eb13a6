/*
 * A fire-jet hazard: a dynamic sensor circle that hurts a Player with no active effect who is not
 * invincible, and records its name as the death reason. After a random delay of 0–3 s it gets an
 * upward impulse every 5 s and falls back under gravity scale 0.6. When it falls below its start
 * height, act zeroes gravity and hands vertical velocity back to control so it holds there. A
 * "firejump" effect follows the body and has its vertical scale flipped and shrunk from the body's
 * speed. Setup uses the three-argument init, which also takes a level offset.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.object.GameObject;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager;

public class FireJump extends GameObject {
    /**
     * Set false at each launch. act plays the move sound once, when upward speed drops below 0.65,
     * and sets it back to true.
     */
    boolean onAir = true;
    Rectangle bounds;

    @Override
    public void OnBeginContact(GameObject otherGO, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(otherGO, otherFixture, contact, ownFixture);
        if (otherGO instanceof Player) {
            Player player = (Player) otherGO;
            if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            }
        }
    }

    @Override
    public void act(float delta) {

        super.act(delta);

        // Falling back below the start point: stop the fall and hold the fire there.
        if (getY() < bounds.getY() / LevelManager.pixelsPerUnit) {
            if (body.getLinearVelocity().y < 0) {
                controlVelocityY = true;
                body.setGravityScale(0);
            }
        }
        // flip is 1 while falling or at rest and -1 while rising, which turns the effect over
        // vertically.
        float flip = body.getLinearVelocity().y <= 0 ? 1 : -1;
        if (!onAir && body.getLinearVelocity().y < 0.65f) {
            SoundManager.playSoundId("firejumpmove.mp3");
            onAir = true;
        }

        if (eff != null && body.isActive()) {
                eff.setPosition(getX(), getY());
                float absVelocity = Math.abs(body.getLinearVelocity().y);
                // Near the apex the effect is squashed in proportion to speed: 0.25 gives
                // 2*0.25*0.9 = 0.45. Above 0.5 the full ±0.9 is used.
                if (absVelocity <= 0.5f) eff.setScale(eff.getScaleX(), 2 * flip * absVelocity * effScale);
                else eff.setScale(eff.getScaleX(), flip * effScale);
        }
    }

    Effect eff;
    float distMove;
    boolean delayJump;
    float effScale=0.9f;

    public void init(World world, MapObject mapObject, int level) {
        setWorld(world, mapObject);

        initPhysics(world);

        controlVelocityX = false;
        controlVelocityY = false;
        setVelocity(0, 0);
        delayJump = true;
        onAir = true;
        Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();
        // The rest height is raised by level world units (level * pixelsPerUnit pixels), and act
        // compares against it.
        bounds = new Rectangle(rect.x, rect.y + level * LevelManager.pixelsPerUnit, rect.width, rect.height);

        // DistMove is the upward impulse of each launch and defaults to 0 when the map omits it.
        distMove = mapObject.getProperties().get("DistMove", 0f, Float.class);
        // After a random start delay, launch the fire upwards every 5 seconds.
        addAction(delay(MathUtils.random(0, 3f),
                forever(
                        delay(5, run(() -> {
                            body.applyLinearImpulse(impulseTmp.set(0, distMove), body.getWorldCenter(), true);
                            // Gravity and free vertical velocity are restored so the impulse
                            // actually carries the body up and back down.
                            controlVelocityY = false;
                            body.setGravityScale(0.6f);
                            onAir = false;
                        }
                        ))
                )
        ));

        // Calling init again removes the previous effect, so only one effect follows the body.
        if (eff != null) eff.remove();

        eff = EffectFactory.create("firejump")
                .spawn(GTileLayer.ground.getGroup(), getX(), getY());
        eff.setScale(effScale);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.5f);
        // Mask 3 lets the sensor meet fixtures in category bits 1 and 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void setPhysicsPosition(float xWorld, float yWorld) {
        super.setPhysicsPosition(xWorld, yWorld);
        Actor eff = this.eff;
        if (eff != null) {
            // The effect is moved with the body so it stays aligned after teleports.
            eff.setPosition(getX(), getY());
        }
    }
}
