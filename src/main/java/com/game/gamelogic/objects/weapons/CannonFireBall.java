/*
 * Runs a cannonball that flies level at a fixed speed and can be stomped. init loads the sprite at
 * 0.4 scale, stores the heading and builds a circular body with no gravity. act keeps the
 * horizontal velocity at the stored speed and removes the ball once its velocity takes the same
 * sign as direct. A touch from the player's feet fixture triggers hitOnHead, which bounces the
 * player up and lets the ball fall away. Any other touch by an unprotected player hurts them and
 * removes the ball, and launchers and spawn items pass through.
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
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.GameConfig;
import app.level.LevelManager2;

public class CannonFireBall extends SpriteActor {
    /**
     * Heading sign: negative sends the ball toward +x and positive toward -x.
     */
    float direct;
    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        // The fixture is matched by identity against the player's feet fixture, so only landing on
        // the ball counts as a stomp.
        if(otherFixture == LevelManager2.getPlayer().getFeetFix()){
            hitOnHead((Player) other);
        }
    }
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
        // Unlike CannonBullet, bricks are not in this list.
        if(go instanceof Cannon || go instanceof SpawnItem)
            contact.setEnabled(false);
        else if(go instanceof Player){
            Player player = (Player) go;
            // A player with an active effect, or one that is invincible, takes no damage, and the
            // contact is disabled so they pass through.
            if(player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            }
            else contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(body == null) return ;
        // A velocity with the same sign as direct means the ball has been turned around, for
        // example by a bounce with restitution 1, so it is removed.
        if((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0)){
            removeGameObject();
        }
        else{
            // Raises a slowed ball back to the stored speed and zeroes vertical velocity; with
            // direct 1 and speed 5, a velocity x of -3 is above -5 and becomes (-5, 0).
            if(direct < 0 && body.getLinearVelocity().x < getVelocity().x) body.setLinearVelocity(getVelocity().x, 0);
            else if(direct > 0 && body.getLinearVelocity().x > -getVelocity().x) body.setLinearVelocity(-getVelocity().x, 0);
        }
    }
    /**
     * Stomp response: the player is stopped and pushed up with an impulse of 10 at the ball's
     * centre, the kill score is awarded and the sound plays. The ball then loses its speed, gains
     * gravity and has every fixture's mask bits cleared, so it drops through everything. It is
     * removed two seconds later.
     */
    public void hitOnHead(Creature victim){
        //xoa impul dang di chuyen cua nguoi
        victim.setLinearVel(0,0);
        victim.getBody().applyLinearImpulse(GameObject.impulseTmp.set(0, 10), body.getWorldCenter() , true);
        setVelocity(0, 0);
        lbScore(GameConfig.getScoreKillEnemy());
        SoundManager.playSoundId("sf_enemy_die.mp3");
        body.setGravityScale(1);
        clearActions();
        setLinearVel(0,0);
        for(Fixture fixture : body.getFixtureList()){
            Filter filter = fixture.getFilterData();
            filter.maskBits = 0;
            fixture.setFilterData(filter);
        }
        addAction(Actions.delay(2, Actions.run(this::removeGameObject)));
        // Wakes the body so the new gravity applies even if the body had gone to sleep.
        body.setAwake(true);
        setLock(true);
    }
    public void init(World world, float direct, float x, float y) {
        init(GameApp.getAssetCache().getRegion("object","canonball"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        // The scale is uniform, so unlike CannonBullet the sprite is not mirrored by heading.
        setScale(0.4f);
        setVelocityX(5);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.4f);
        // Mask 35 decides which categories this ball touches; the category bits stay at the Box2D
        // default.
        fixtureDef.filter.maskBits = 35;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        // The ball flies level until hitOnHead turns gravity on.
        body.setGravityScale(0);
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }
}
