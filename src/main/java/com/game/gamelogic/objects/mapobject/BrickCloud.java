/*
 * Runs a cloud-like platform that switches between solid and passable on a timer. While visible it
 * acts as a one-way block. Its pre-solve callback keeps a contact only when the other body's
 * rounded velocity at the contact point passes the Side.Top test. For a player, the contact must
 * also involve the player's feet fixture. While hidden, every contact is disabled.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

public class BrickCloud extends SpineActor {
    /**
     * Switched by the timer set up in init. When false, OnPreSolve disables every contact.
     */
    boolean isVisible = true;
    float delay;


    @Override
    public void OnEndContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(b, otherFixture, contact, ownFixture);
       // Restores the enabled flag that OnPreSolve may have cleared on this contact.
       contact.setEnabled(true);
    }


    @Override
    public void OnPreSolve(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (!isVisible) {
            contact.setEnabled(false);
            return;
        }
        var pts = contact.getWorldManifold().getPoints();
        var n = contact.getWorldManifold().getNumberOfContactPoints();
        // A fixture without user data falls through to the final disable, so only tagged objects
        // can stand on the cloud.
        if (otherFixture.getUserData() != null) {
            var body = otherFixture.getBody();
            if (b instanceof Player) {
                if (!isContactWithFixture(((Creature) b).getFeetFix())) {
                    contact.setEnabled(false);
                    return;
                }
            }

            for (int i = 0; i < n; i++) {
                var velo = body.getLinearVelocityFromWorldPoint(pts[i]);
                // Rounding to one decimal turns tiny drift into zero. For example, -0.04 becomes
                // 0.0 before the Side.Top test.
                velo.x = Math.round(velo.x * 10) / 10f;
                velo.y = Math.round(velo.y * 10) / 10f;
                if (Side.Top.isOpposite(velo)) {
                    return;
                }
            }
        }
        contact.setEnabled(false);

    }


    @Override
    public void init(World world, MapObject mapObject) {
        super.init("object");
        setWorld(world, mapObject);
        changeAnimation("brick/smoke_idle", true);
        initPhysics(world);
        setOrigin(Align.center | Align.bottom);

        isVisible = true;

        var prop = mapObject.getProperties();

        // Map property "Delay", default 3 seconds. Each phase lasts this long, so a full
        // solid/passable cycle takes twice the delay.
        delay = prop.get("Delay", 3f, Float.class);

        // Repeats forever: wait, become passable and play the fade-out, then wait, become solid
        // and play the fade-in.
        addAction(forever(sequence(
                delay(delay, run(() -> {
                    isVisible = false;
                    changeAnimation("brick/smoke_fadeout", false);
                })),
                delay(delay, run(() -> {
                    isVisible = true;
                    changeAnimation("brick/smoke_fadein", false);
                }))
        )));
    }

    @Override
    public void initPhysics(World world) {
        float w = 0.5f;
        float h = 0.5f;

        var bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bDef);
        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w, h, centerWorld.set(0f, 0f), 0);
        fDef.filter.categoryBits = 4;
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();

    }

}
