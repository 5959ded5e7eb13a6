/*
 * A spiked enemy that follows a path on a kinematic circle body and hurts the player on touch
 * without ever pushing anything. When path.update returns true, act stops the body and queues a
 * step that runs after delay seconds. That step turns the skeleton to face the path's current
 * velocity and gives the body that velocity. OnPreSolve records this urchin as the cause of death,
 * hurts the player and disables the contact. OnEndContact enables the contact again.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class Urchin extends SpinePathMovingObject {

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, final Fixture otherFixture, final Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        // Death reason and enemy id are written before hurt, so a fatal hit is credited to this
        // urchin.
        if ( other instanceof Player) {
            GameApp.getSession().playData.reason_dead = this.getName();
            GameApp.getSession().playData.id_enemy_dead = this.getIdEnemy();
            ((Player) other).hurt(1);
        }
        // Disabled for every object, not just the player, so the urchin never produces a collision
        // response.
        contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        // On a true result the urchin halts at once and resumes only after the delayed step below.
        if (path.update(getPosition())) {
            setLinearVel(0, 0);
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Vector2 dir = path.getVelocity();
                    // Horizontal motion wins when both components are non-zero. Moving sideways
                    // rotates the root bone 90° and mirrors it when moving right. Moving
                    // vertically uses 0° for up and 180° for down; for example, velocity (0, -2)
                    // gives 180°.
                    if (dir.x != 0f) {
                        changeAnimation("idle", true);
                        skeleton.getRootBone().setRotation(90.0f);
                        if (path.getVelocity().x > 0) {
                            setScale(-1, 1);
                        } else {
                            setScale(1);
                        }
                    } else if (dir.y != 0f) {
                        changeAnimation("idle", true);
                        if (path.getVelocity().y > 0) {
                            skeleton.getRootBone().setRotation(0);
                        } else {
                            skeleton.getRootBone().setRotation(180);
                        }
                    }

                    body.setLinearVelocity(path.getVelocity());
                }
            })));
        }
        super.act(delta);
    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.init(world, mapObject);

        this.init("E19");
        changeAnimation("idle", true);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);

        // Shape
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.5f);
        // A radius-0.5 circle centred on the body origin; centerWorld is also reset to (0, 0) by
        // this call.
        circleShape.setPosition(centerWorld.set(0, 0));

        // Box2D makes two fixtures collide only when each one's mask shares a bit with the other's
        // category. This fixture therefore meets only fixtures whose category includes bit 2 and
        // whose mask includes 256.
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = circleShape;
        fixtureDef.friction = 1.0f;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);

        // Box2D copies the shape into the fixture, so the shape can be disposed once createFixture
        // has returned.
        circleShape.dispose();
    }
}
