/*
 * A large boss snowball that rolls, hurts the player on contact and bursts with a sound and a
 * particle effect. init sets up a 0.7-scaled sprite and a 0.95-radius body. act spins it at twice
 * the basic snowball's rate and removes it once its horizontal velocity takes the sign of direct.
 * OnPreSolve decides which contacts end the ball. Every ending goes through removeGameObject,
 * which runs breakSnow before the regular removal, with no delay.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

import app.game.GameApp;

public class SnowBallBoss extends SpriteActor {
    /**
     * Body angle in radians, advanced by 10 * delta * direct each frame; with no broken flag,
     * spinning goes on until removal.
     */
    float angle;
    float direct;

    @Override
    public void OnEndContact(GameObject source, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(source, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject source, Fixture otherFixture , Contact contact, Fixture ownFixture) {
        super.OnPreSolve(source, otherFixture , contact, ownFixture);
        // The two category values are ORed. The ball's own category is Box2D's default 1, so
        // another fixture in category 1 gives con 1 and breaks the ball, while category 2 gives 3
        // and does not.
        int ownBits = ownFixture.getFilterData().categoryBits;
        int otherBits = otherFixture.getFilterData().categoryBits;
        int con = ownBits | otherBits;
        if (source instanceof Player) {
            Player player = (Player) source;
            // A vulnerable player takes one hit and ends the ball; a protected one gets a disabled
            // contact and passes through.
            if(player.getEffectType() ==  CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            } else {
                contact.setEnabled(false);
            }
        } else
            if (source == null)  {
            removeGameObject();
            } else if (con == 1){
                removeGameObject();
            }
    }

    @Override
    public void act(float delta) {
        angle += 10 * delta * direct;
        super.act(delta);
        if (body == null) return;
        body.setTransform(body.getPosition(), angle);
        // For example, direct 1 with vx 0.2 removes the ball, while vx -3 keeps it rolling.
        if ((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0))
            removeGameObject();
    }

    /**
     * Plays the break sound and spawns a one-shot particle effect on the enemies layer at the
     * ball's current position; that effect removes itself after 1 second.
     */
    public void breakSnow() {
        SoundManager.playSoundId("sf_brickex_1.mp3");
        Effect eff = EffectFactory.get("snowball_break.p").spawn(GTileLayer.enemies.getGroup(), getX(), getY());
        eff.setLoop(false);
        eff.addAction(Actions.delay(1, Actions.removeActor(eff)));

    }

    public void init(World world, float direct, float x, float y) {
        //set init data
        init(GameApp.getAssetCache().findRegion("object", "snowball_boss"));

        setWorld(world, null);
        this.direct = direct;
        // As with the basic snowball, direct is stored first and the position is set only once
        // initPhysics has made the body.
        initPhysics(world);
        setPhysicsPosition(x, y);
        setVelocityX(10);
        angle = 0;
        setScale(0.7f);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.95f);

        // Only the mask is set, so the category stays at the default 1 that OnPreSolve relies on;
        // mask 3 accepts categories 1 and 2.
        fixtureDef.filter.maskBits = 3;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        // Elastic bounces with continuous collision; the shape is freed after the fixture copies
        // it.
        body.setBullet(true);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        // breakSnow runs first, so the sound and effect appear where the ball was when it ended.
        breakSnow();
        super.removeGameObject();
    }
}
