/*
 * A digging pincer hazard driven by a Spine animation and timed actions. init loads "pincers",
 * starts "digging_down", builds a kinematic body of three sensor boxes, and registers a listener
 * that plays a sound on the "smash_down" event. actionUp digs up, then after 2 s calls
 * actionSmashDown. That method turns one side box solid from 0.4 s to 1.4 s and returns to
 * actionDown after 2.4 s. Box2D calls PreSolve only for non-sensor fixtures, so a player is hurt
 * only through the side box during that solid window. actionDown schedules nothing further.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import app.game.GameApp;

public class Pincer extends SpineActor  {
    float direct;

    @Override
    public void OnEndContact(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameobjectB, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject gameobjectB, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(gameobjectB, otherFixture, contact, ownFixture);
        // The pincer stays in place after a hit, so contacts keep reaching this check for the rest
        // of the solid window.
        if (gameobjectB instanceof Player) {
            Player player = (Player) gameobjectB;
            if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
                GameApp.getSession().playData.reason_dead = this.getName();
                player.hurt(1);
            }
            else
                contact.setEnabled(false);
        }
    }

    public void actionDown(){
        changeAnimation("digging_down",false);
    }

    public void actionSmashDown(){
        // Captured once, so the same fixture is reverted even if the scale changes later. A
        // positive scaleX picks the left box centred at x -4.2, otherwise the right one. init must
        // have run first, because both fields are null before initPhysics.
        Fixture current = getScaleX()>0?bodySmashDownL:bodySmashDownR;
        changeAnimation("smash_down","idle", true);
        // Timeline from the call: the box turns solid at 0.4 s, becomes a sensor again at 1.4 s,
        // and actionDown runs at 2.4 s.
        addAction(Actions.sequence(
            Actions.delay(0.4f),
            Actions.run(()->current.setSensor(false)),
            Actions.delay(1f),
            Actions.run(()->current.setSensor(true)),
            Actions.delay(1f),
            Actions.run(()->actionDown()))
        );
    }

    public void actionUp(){
        changeAnimation("digging_up","idle",true);
        // 2 s of digging up and idling pass before the smash.
        addAction(Actions.sequence(
            Actions.delay(2f),
            Actions.run(this::actionSmashDown)
        ));
    }

    public void init(World world, float direct, float X, float Y) {
        init("pincers");
        changeAnimation("digging_down", false);
        setWorld(world, null);
        this.direct =direct;
        initPhysics(world);
        setPhysicsPosition(X, Y);
        // direct also sets the facing, which later decides which side box actionSmashDown uses.
        setScale(direct,1);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // Compares the Spine event's name, not the animation's name.
                if ("smash_down".equals(event.getData().getName()))
                    SoundManager.playSoundId("b_pincer.mp3");
            }
        });
    }

    //  Physics
    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Every fixture built from this def starts as a sensor; actionSmashDown toggles only the
        // side boxes.
        fixtureDef.isSensor = true;
        // Central box, 0.6 wide and 2 tall, standing on the body origin from y 0 to 2.
        shape.setAsBox(0.3f, 1.0f, new Vector2(0,1.0f),0);
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;
        body.createFixture(fixtureDef).setUserData(this);


        // Reshaping the same shape after createFixture works because each fixture keeps its own
        // copy. This side box has half-extents 4.2 by 0.3, centred at (-4.2, 0.3), spanning x -8.4
        // to 0 and y 0 to 0.6.
        shape.setAsBox(4.2f, 0.3f, new Vector2(-4.2f, 0.3f),0);
        bodySmashDownL = body.createFixture(fixtureDef);
        bodySmashDownL.setUserData(this);
        shape.setAsBox(4.2f, 0.3f, new Vector2(4.2f, 0.3f),0);
        bodySmashDownR = body.createFixture(fixtureDef);
        bodySmashDownR.setUserData(this);
        shape.dispose();
    }

    /**
     * Side fixtures assigned by initPhysics.
     */
    Fixture bodySmashDownL,bodySmashDownR;
}
