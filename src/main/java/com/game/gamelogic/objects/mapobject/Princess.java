/*
 * A kinematic sensor that reacts to the first contact from anything its mask 2 admits. It spawns a
 * looping firework behind it, plays a sound and switches to the rescued animation. The collision
 * flag makes this one-shot until init clears it again.
 */
package com.game.gamelogic.objects.mapobject;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;

import app.game.audio.SoundManager;

import app.level.LevelManager2;

public class Princess extends SpineActor {
    /**
     * Set on first contact so the effect, sound and animation fire once per init.
     */
    boolean collision = false;

    private void showEffectWin() {
        // The firework goes into the same parent at the princess's position; z-index 0 puts it
        // behind its siblings.
        Effect effect = EffectFactory.get("fireWork2").spawn(getParent(), getX(), getY());
        effect.setZIndex(0);
        effect.setLoop(true);
        effect.setScale(0.4f);
    }

    @Override
    public void OnBeginContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(object, otherFixture, contact, ownFixture);
        if (!collision) {
            collision = true;
            showEffectWin();
            SoundManager.playSoundId("flagging.mp3");
            rescued();
        }
    }

    @Override
    public void init(World world, MapObject obj) {
        init("princess");
        setWorld(world, obj);
        changeAnimation("idle1", true);
        initPhysics(world);
        setVelocity(0, 0);
        collision = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        // Sensor box 4 units wide and 2 tall, centred half a unit left of and 0.6 units above the
        // body origin.
        polygonShape.setAsBox(2, 1, GameObject.centerWorld.set(-0.5f, 0.6f), 0);
        fixtureDef.shape = polygonShape;
        body.createFixture(fixtureDef).setUserData(this);
        polygonShape.dispose();
    }

    public void playerScale() {
        // Matches the princess to the player's form: 0.83 while the player is big, 0.65 otherwise.
        setScale(LevelManager2.getPlayer().isBig() ? 0.83f : 0.65f);
    }

    public void rescued() {
        changeAnimation("rescued", "idle2", true);
    }

    @Override
    public void setPhysicsPosition(float x, float y) {
        super.setPhysicsPosition(x, y);
    }
}
