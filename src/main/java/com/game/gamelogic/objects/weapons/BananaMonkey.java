/*
 * Banana projectile: a dynamic, bullet-mode circle that bounces, ignores cannons and spawn items,
 * and hurts the player once on contact. No damage is done if the player has an active effect or is
 * invincible. Each frame act spins it in the direction given by direct and removes it once its
 * horizontal velocity has the same sign as direct. init stores direct before building the body,
 * places the body and sets speed 10.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

public class BananaMonkey extends SpriteActor {
    /**
     * Sign gives the travel side; it drives both the spin direction and the removal check.
     */
    float direct;
    float angle;

    @Override
    public void OnEndContact(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(ct, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(ct, otherFixture, contact, ownFixture);
        // Disabling the contact lets the banana pass through cannons and spawn items without
        // bouncing.
        if(ct instanceof Cannon|| ct instanceof SpawnItem){
            contact.setEnabled(false);
            return;
        }

        if(ct instanceof Player){
            Player player = (Player) ct;
            CreatureEffectType playerEffectType = player.getEffectType();
            // Players with an effect or invincibility pass through and take no damage.
            if (playerEffectType != CreatureEffectType.NONE ||player.isInvincible()) {
                contact.setEnabled(false);
                return;
            }
            // The projectile is removed and its name recorded as the death reason before damage is
            // applied.
            removeGameObject();
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
            return;
        }
    }

    @Override
    public void act(float delta) {
        // Spin rate is 5 radians per second times direct: with direct -1 and delta 0.016 the angle
        // drops by 0.08.
        angle += 5*delta*direct;
        super.act(delta);
        if (body == null) {
            return;
        }
        body.setTransform(body.getPosition(), angle);
        // Removal fires when the x velocity has the same sign as direct; a velocity of zero never
        // triggers it.
        if ((direct < 0 && body.getLinearVelocity().x < 0) || direct > 0 && body.getLinearVelocity().x > 0) {
            removeGameObject();
        }
    }

    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getSprite("object", "banana"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        setVelocityX(10);
        angle = 0;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        float sx = 0.4f;
        shape.setRadius(sx);
        // Mask 3 limits collisions to categories 1 and 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;

        body.setBullet(true);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
