/*
 * A spinning snowball projectile that hurts the player on contact and splats when it ends. init
 * loads the sprite, creates a circular physics body, then sets position and speed; act spins the
 * body each frame and ends the ball once its horizontal velocity takes the sign of direct. Contact
 * handling and that velocity check both lead to removeGameObject, which freezes the ball, shows
 * the splat image and removes it a tenth of a second later. act and removeGameObject share
 * isBroken, so a splatting ball stops spinning and is not ended again.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;

public class SnowBall extends SpriteActor {
    /**
     * Body angle in radians, grown by 5 * delta * direct; at direct 1 and 60 fps it gains about
     * 0.083 per frame.
     */
    float angle;
    float direct;
    boolean isBroken;
    @Override
    public void OnEndContact(GameObject source, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(source, otherFixture, contact, ownFixture);
        // Turns the contact back on when the bodies separate, undoing any setEnabled(false) made
        // in OnPreSolve.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject source, Fixture otherFixture , Contact contact, Fixture ownFixture) {
        super.OnPreSolve(source, otherFixture , contact, ownFixture);
        if(source instanceof Player) {
            Player player = (Player) source;
            // Only a player with no active effect who is not invincible is hit; any other player
            // gets a disabled contact, so the ball passes through instead of bouncing.
            if(player.getEffectType() ==  CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                // The cause of death is recorded before hurt runs, so it is already set if that
                // hit is fatal.
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            } else {
                contact.setEnabled(false);
            }
        } else if(source instanceof Ground) {
            removeGameObject();
        }
    }

    @Override
    public void act(float delta) {
        angle += 5 * delta * direct;
        super.act(delta);
        if (body == null) return;
        // A broken ball keeps its last angle and skips the velocity check, so removeGameObject is
        // not called again on every frame.
        if (isBroken) return;
        body.setTransform(body.getPosition(), angle);
        // The ball ends when its x velocity has the same sign as direct: with direct -1, a vx of
        // -0.5 removes it, while 0 or any positive vx keeps it.
        if ((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0))
            removeGameObject();
    }

    public void init(World world, float direct, float x, float y) {
        //set init data
        init(GameApp.getAssetCache().findRegion("object", "snowball"));
        setWorld(world, null);
        // direct is stored before physics setup, and the position is set only after initPhysics
        // has created the body.
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);

        setVelocityX(10);
        // Spin and broken state are reset, so a second init starts fresh.
        angle = 0;
        isBroken = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        float w = 0.35f;
        shape.setRadius(w);

        Filter filter = fixtureDef.filter;
        // Category 8 with mask 3 lets the ball touch only fixtures in categories 1 or 2, and only
        // if their masks include 8.
        filter.categoryBits = 8;
        filter.maskBits = 3;

        fixtureDef.shape = shape;
        // Full restitution keeps speed on each bounce, and bullet mode turns on continuous
        // collision for the fast body.
        fixtureDef.restitution = 1;
        body.setBullet(true);
        body.createFixture(fixtureDef).setUserData(this);
        // The fixture keeps its own copy of the shape, so the temporary shape can be freed.
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        isBroken = true;
        // The ball stops in place and shows the splat frame; actual removal waits 0.1 s so the
        // splat is visible.
        setLinearVel(0, 0);
        getSprite().setRegion(GameApp.getAssetCache().findRegion("object", "snowball_splat"));
        addAction(Actions.delay(0.1f, Actions.run(()->{
            super.removeGameObject();
        })));
    }

}
