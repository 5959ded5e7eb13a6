/*
 * Runs a spinning projectile that flies until it reaches the ground, reverses or hits the player.
 * init loads the sprite, stores the heading and speed, and builds a circular body under gravity.
 * act turns the body by an angle that grows 5 radians per second toward the heading. An
 * unprotected player is hurt and the fireball is removed, while a protected one passes through.
 * Touching the ground removes it at once.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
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
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;

public class FireballPlant extends SpriteActor {
    float angle;
    /**
     * Heading sign, used for the spin direction and the reversal check.
     */
    float direct;
    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        // Turns the contact back on when the touch ends, which undoes any disabling done in
        // OnPreSolve.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject go, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(go, otherFixture, contact, ownFixture);
        if(go instanceof Player){
            Player player = (Player) go;
            // A player with an active effect, or one that is invincible, is not hurt, and the
            // contact is disabled so they pass through.
            if(player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            }
            else contact.setEnabled(false);
        }
        else if(go instanceof Ground){
            // Any ground touch ends it, unlike the bounce count in FireBallFox.
            removeGameObject();
        }
    }

    @Override
    public void act(float delta) {
        angle += 5 * delta * direct;
        super.act(delta);
        if(body == null) return ;
        body.setTransform(body.getPosition(), angle);
        // A velocity with the same sign as direct means the fireball has been turned around, so it
        // is removed.
        if((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0)){
            removeGameObject();
        }
    }
    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getRegion("object","fireball_plant"));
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
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.35f);
        // Category 8, touching only categories in mask 3.
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }
}
