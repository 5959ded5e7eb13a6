/*
 * A smaller boss snowball that hurts the player on contact and shatters on most things it touches.
 * init offsets a 0.7-radius circle by direct and scales the sprite to 0.7. act never ends the ball
 * on its velocity; instead, whenever it stops moving against direct, act pushes it back to at
 * least its stored speed. In this class only OnPreSolve ends the ball, spawning a one-shot break
 * effect before removeGameObject.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.EffectFactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class SnowBallBossMini extends SpriteActor {
    float direct;

    @Override
    public void OnEndContact(GameObject source, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(source, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject source, Fixture otherFixture , Contact contact, Fixture ownFixture) {
        super.OnPreSolve(source, otherFixture , contact, ownFixture);
        if(source instanceof Player) {
            Player player = (Player) source;
            // A vulnerable player is hurt and then falls through to the break below, so the ball
            // still shatters on that hit.
            if(player.getEffectType() ==  CreatureEffectType.NONE && !player.isInvincible()){
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            } else {
                // A protected player gets a disabled contact and an early return, which skips the
                // break.
                contact.setEnabled(false);
                return;
            }
        } else if(source instanceof SnowBallBossMini) {
            // Mini balls pass through one another instead of breaking.
            contact.setEnabled(false);
            return;
        }
        // Reached for a hurt player and for every other source, including a null one; the effect
        // spawns at the ball's position before removal.
        EffectFactory.get("snowball_break").spawn(GTileLayer.enemies.getGroup(), getX(), getY()).setLoop(false);
        removeGameObject();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null) return;
        // When vx does not share the sign of direct, the ball is pushed to the stored speed with
        // vertical velocity zeroed. With getVelocity().x 4 and direct -1, vx 1 becomes (4, 0) and
        // vx 6 stays; with direct 1, vx -1 becomes (-4, 0). With direct 0 nothing changes.
        if (!((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0))) {
            if (direct < 0 && body.getLinearVelocity().x < getVelocity().x) {
                body.setLinearVelocity(getVelocity().x, 0);
            } else if(direct > 0 && body.getLinearVelocity().x > -getVelocity().x) {
                body.setLinearVelocity(-getVelocity().x, 0);
            }
        }
    }

    public void init(World world, float direct, float x, float y) {
        //set init data
        init(GameApp.getAssetCache().findRegion("object", "snowball"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        setScale(0.7f);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape;

        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(0.7f);
        // The center is shifted opposite to direct: direct 1 puts it at x -0.2 and direct -1 at
        // 0.2, which is why init stores direct before initPhysics.
        ballShape.setPosition(new Vector2(-direct * 0.2f,0));
        // The category stays at the default 1; mask 3 accepts categories 1 and 2.
        fixtureDef.filter.maskBits = 3;

        PolygonShape edge = new PolygonShape();
        float[] verts = new float[]{0.23f,1.83f , 0.02f,0.82f , 0.63f,0.08f , 1.86f,0.02f , 2.5f,0.57f , 2.57f,1.33f , 1.9f,2.18f , 1.21f,2.27f};
        edge.set(verts);
        shape = ballShape;

        fixtureDef.shape = shape;
        // A bounce returns half the incoming normal speed, unlike the fully elastic larger
        // snowballs.
        fixtureDef.restitution = 0.5f;
        body.setBullet(true);
        body.createFixture(fixtureDef).setUserData(this);
        // The fixture holds its own copy, so the circle can be freed.
        shape.dispose();
        edge.dispose();
    }

}
