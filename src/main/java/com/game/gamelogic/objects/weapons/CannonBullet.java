/*
 * Drives a cannon shot that flies level at a fixed speed. init loads the sprite, builds a circular
 * body with no gravity and stores the travel speed. act then pins the horizontal velocity to that
 * speed every frame. The sign of direct picks the heading, and act removes the shot once its
 * velocity takes the same sign as direct, or once it is more than half a screen width from the
 * player. OnPreSolve handles each touch: launchers, spawn items and bricks pass through, a fixture
 * in category 32 triggers hitOnHead, and an unprotected player or ostrich is hurt while the shot
 * disappears.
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
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.Brick;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;

public class CannonBullet extends SpriteActor {
    /**
     * Heading sign: negative sends the shot toward +x and positive toward -x, as act enforces.
     */
    float direct;
    /**
     * Visible width in world units, computed once in init.
     */
    float widthCam;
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
        if(go instanceof Cannon || go instanceof SpawnItem || go instanceof Brick)
            contact.setEnabled(false);
        else if(otherFixture.getFilterData().categoryBits == 32){
            // Bounces the owner of that fixture upward as a Creature and knocks this shot out of
            // play; see hitOnHead.
            hitOnHead((Creature) go);
        }
        else if(go instanceof Player || go instanceof Ostrich){
            Creature creature = (Creature) go;
            // A creature under any effect, or one that is invincible, takes no harm, and the
            // contact is disabled so it passes through the shot.
            if(creature.getEffectType() == CreatureEffectType.NONE && !creature.isInvincible()){
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                creature.hurt(1);
            }
            else contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(body == null) return ;
        GameObject player = LevelManager2.getPlayer();
        // A velocity with the same sign as direct means the shot has been turned around, for
        // example by a bounce with restitution 1, so it is discarded.
        if((direct < 0 && body.getLinearVelocity().x < 0)
                || (direct > 0 && body.getLinearVelocity().x > 0)){
            removeGameObject();
        }
        else if(getX() > player.getX() + widthCam / 2
                || getX() < player.getX() - widthCam / 2){
            // The shot has left the band centred on the player; with widthCam 8 it is dropped
            // beyond 4 units on either side.
            System.out.println("remove cannon bullet");
            removeGameObject();
        }
        else{
            // Raises a slowed shot back to the stored speed and zeroes vertical velocity; with
            // direct -1 and speed 5, a velocity x of 0 passes the removal check above and becomes
            // (5, 0).
            if(direct < 0 && body.getLinearVelocity().x < getVelocity().x) body.setLinearVelocity(getVelocity().x, 0);
            else if(direct > 0 && body.getLinearVelocity().x > -getVelocity().x) body.setLinearVelocity(-getVelocity().x, 0);
        }
    }
    /**
     * Stomp response: the victim is stopped and pushed up with an impulse of 10 at this shot's
     * centre, the kill score is awarded and the sound plays. The shot then loses its stored speed,
     * gains gravity and has every fixture's mask bits cleared, so it collides with nothing and
     * drops. It is removed two seconds later.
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
        init(GameApp.getAssetCache().getRegion("object","cannon_bullet"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        // Mirrors the sprite to match the heading: direct 1 gives a scale of -1.
        setScale(-direct, 1);
        setVelocityX(5);

        // Screen width in pixels divided by pixels per unit; for example 800 pixels at 100 per
        // unit gives 8 units, so the shot survives within 4 units of the player.
        widthCam = LevelManager2.level.getMap().getViewport().getScreenWidth() / LevelManager.pixelsPerUnit;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.5f);
        // Only categories in mask 34 can touch this shot; the category bits stay at the Box2D
        // default.
        fixtureDef.filter.maskBits = 34;
        fixtureDef.shape = shape;
        // Full restitution makes the shot rebound at full speed, and act then treats that as a
        // turnaround and removes it.
        fixtureDef.restitution = 1;
        body.setBullet(true);
        // No gravity, so the shot flies level until hitOnHead turns gravity on.
        body.setGravityScale(0);
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        // Box2D copies the shape into the fixture, so the shape can be freed here.
        shape.dispose();
    }
}
