/*
 * An invisible, short-lived hitbox juts out from (x, y) and snaps back, hurting an unshielded
 * Player it overlaps. init stores direct before initPhysics, because the box offset depends on it.
 * It then queues a move out, a move back and removal as one action sequence. OnPreSolve applies
 * the hit, and OnEndContact re-enables any contact it disabled.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class FrogClapper extends GameObject {
    float direct;

    public void init(World world, float direct, float x, float y) {
            setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        // Moves 3 units opposite to direct in 0.1 s, comes back in 0.1 s, then removes itself, so
        // it lives about 0.2 s. With direct 1 and x 5, it goes to 2 and back to 5.
        addAction(Actions.sequence(
                GameObjectMoveToAction.New(x + (-direct * 3f), y, 0.1f),
                GameObjectMoveToAction.New(x, y, 0.1f),
                Actions.run(this::removeGameObject)
        ));
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The box is 4 by 1 units and centered 2 units opposite to direct, so it reaches from the
        // body origin to 4 units out. With direct 1 it covers x offsets -4 to 0.
        shape.setAsBox(2, 0.5f, centerWorld.set(-direct * 2, 0), 0);
        // Mask 3 limits collisions to category bits 1 or 2, and gravity scale 0 below keeps the
        // body from falling during the motion.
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
        if (object instanceof Player) {
            Player target = (Player) object;
            // A shielded or invincible player is passed through for this step, and the clapper
            // stays in place.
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

}
