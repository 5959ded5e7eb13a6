/*
 * Static spring pad that bounces a Player or Ostrich. A category-32 fixture landing on it starts
 * the pad's jump animation and schedules a bounce 0.06 s later. Leaving clears onSpring, which
 * cancels that pending bounce. Player state changes go through the level's player object, while
 * the impulse goes to the body that touched the pad.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

import app.level.LevelManager2;

public class Springs extends SpineActor {
    boolean onSpring = false;
    @Override
    public void OnBeginContact(GameObject target, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (otherFixture.getFilterData().categoryBits == 32 && (target instanceof Player || target instanceof Ostrich)) {
            onSpring = true;
            // bounce shortly after landing, only if still standing on the spring
            addAction(Actions.delay(0.06f, Actions.run(()->{
                if (onSpring){
                    float jumpSpeed = LevelManager2.getPlayer().isOnOstrich() ? 29f : 24f;
                    SoundManager.playSoundId("p_spring.mp3");
                    LevelManager2.getPlayer().setOnSpring(true);
                    LevelManager2.getPlayer().setJumping();
                    // Zeroing the velocity first makes the bounce independent of landing speed: a
                    // body falling at any speed leaves with the same upward velocity, impulse
                    // divided by its mass.
                    target.getBody().setLinearVelocity(0f, 0f);
                    target.getBody().applyLinearImpulse(new Vector2(0, jumpSpeed), target.getBody().getWorldCenter(), false);
                    LevelManager2.getPlayer().animJump(false);
                }
            })));
            changeAnimation("jump", "idle", true);
        }
    }

    @Override
    public void OnEndContact(GameObject target, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Only the category is checked here, not the object type, so any category-32 fixture
        // leaving the pad clears both flags.
        if (otherFixture.getFilterData().categoryBits == 32) {
            onSpring = false;
            LevelManager2.getPlayer().setOnSpring(false);
        }
    }

    public Springs() {
    }

    @Override
    public void init(World world, MapObject obj) {
        init("spring");
        setWorld(world, obj);
        changeAnimation("idle", true);
        initPhysics(world);
        setOrigin(Align.bottom | Align.center);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef def = new BodyDef();
        FixtureDef fdef = new FixtureDef();

        def.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        // Half-extents of 0.6 give a 1.2 by 1.2 box whose centre sits 0.55 above the body origin,
        // so it spans from -0.05 to 1.15 vertically.
        shape.setAsBox(0.6f, 0.6f, GameObject.centerWorld.set(0, 0.55f), 0);
        // Mask 34 includes the 32 bit that both contact handlers test.
        fdef.filter.maskBits = 34;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();
    }
}
