/*
 * Lets the player ride in a cannon, aim it and be fired from it. A kinematic sensor box detects
 * the player. If the cannon is ready and empty when the player enters, the player is handed this
 * cannon and a dotted aim arc starts drawing. rotationLeft and rotationRight turn the body one
 * degree per call between −60 and 60 and recompute fireVel, which the arc follows. shoot locks the
 * player, launches it about 0.2 s later, resets the aim at 0.4 s and re-arms at 1 s. init must run
 * first, since it creates the body and sets the aim dot region and fireVel.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager;

public class Cannon extends SpineActor {

    /**
     * readyToShoot is false from a shot until 1 s later; isDrawDot stays on from a seated entry
     * until shoot.
     */
    boolean readyToShoot, isLeft, isDrawDot;
    int curRotation;
    int defaultRotation;
    /**
     * Counts player sensor contacts that have begun but not yet ended; playerInCannon is true
     * while it is above zero.
     */
    int checkInCannon;
    TextureRegion aimDot;

    int maxLeft, maxRight;

    /**
     * Aim velocity: (0, vel) turned by curRotation degrees, so rotation 0 points straight up.
     */
    private Vector2 fireVel = new Vector2();
    float vel = 25;

    /**
     * Predicts the position after timeOfFlight steps of 1/60 s as initial + v·t/60 + g·(t² +
     * t)/2/3600, the sum of per-step gravity increments. Vector2.add changes initial in place, so
     * callers pass a copy. Example: with v = (0, 25) and t = 3, the velocity part moves 1.25 units
     * up and gravity adds 6·g/3600.
     */
    private Vector2 getProjectionPoint(Vector2 initial, Vector2 velocity, float timeOfFlight) {
        Vector2 s = velocity.cpy().scl(1 / 60f);
        Vector2 gScaled = world.getGravity().cpy().scl((1 / 60f) * (1 / 60f));
        Vector2 end = initial.add(s.scl(timeOfFlight)); // translation vector
        return end.add(gScaled.scl(timeOfFlight * timeOfFlight + timeOfFlight).scl(0.5f));
    }
    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if(ownFixture.isSensor()){
            if (other instanceof Player){
                // Only an entry while the cannon is ready and empty seats the player. The counter
                // below is raised for every player contact, so that the matching end contact keeps
                // it balanced.
                if(!playerInCannon() && isReadyToShoot()){
                    Player player = (Player)other;
                    player.inCannon(this);
                    isDrawDot = true;
                }
                inCannon(true);
            }
        }
    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if(ownFixture.isSensor()) {
            if (other instanceof Player) {
                inCannon(false);
            }
        }
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
    }

    public void animJumpIn(){
        changeAnimation("jumpedin",  "idle",true);
    }
    public void animShoot(){
        changeAnimation("shoot",  "idle",true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if(isDrawDot) {
            // Odd steps from 1 to 19 give ten dots, projected from 0.4 units above the cannon's
            // position.
            for (int i = 1; i < 20; i+=2) {
                Vector2 point = getProjectionPoint(getPosition().cpy().add(0,0.4f), fireVel, i);
                // The projection is in world units; scaling by pixelsPerUnit moves it into the
                // batch's drawing space, and the offsets centre the dot region on the point.
                point.x *= LevelManager.pixelsPerUnit;
                point.y *= LevelManager.pixelsPerUnit;
                batch.draw(aimDot, point.x - aimDot.getRegionWidth()/2f, point.y - aimDot.getRegionHeight()/2f);
            }
        }
        super.draw(batch, parentAlpha);
    }

    public int getCurRotation() {
        return curRotation;
    }

    /**
     * Each true call must be matched by a false call; a count rather than a flag keeps overlapping
     * contacts from clearing the state early.
     */
    public void inCannon(boolean playerInCannon){
        if(playerInCannon){
            checkInCannon++;
        }
        else
        {
            checkInCannon--;
        }

        System.out.println("in cannon: " + checkInCannon);
    }

    @Override
    public void init(World world, MapObject object){
        init("S1");

        MapProperties p = object.getProperties();
        isLeft = p.get("Left", false, Boolean.class);

        defaultRotation = 0;
        // Positive angles turn counterclockwise, so maxLeft is the upper bound and maxRight the
        // lower one.
        maxLeft = 60;
        maxRight = -60;
        curRotation = 0;

        changeAnimation("idle", true);
        setWorld(world, object);
        initPhysics(world);
        setReadyToShoot(true);
        getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
        checkInCannon = 0;
        aimDot = GameApp.getAssetCache().getRegion("circle.png");

        fireVel.set(0, vel).rotateDeg(getCurRotation());
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type= BodyDef.BodyType.KinematicBody;
        body= world.createBody(bodyDef);

        body.setSleepingAllowed(false);

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A 1.3 × 1.3 box centred 1 unit above the body origin; as a sensor it reports contacts
        // without pushing the player.
        shape.setAsBox(0.65f,0.65f, centerWorld.set(0,1),0);

        fixDef.filter.categoryBits = 256;
        fixDef.shape= shape;
        fixDef.isSensor = true;
        body.createFixture(fixDef).setUserData(this);
        body.setUserData(this);

        // Box2D copies the shape into the fixture, so the shape can be disposed right away.
        shape.dispose();
    }

    public boolean isReadyToShoot() {
        return readyToShoot;
    }

    public boolean playerInCannon(){
        return checkInCannon > 0;
    }

    @Override
    protected void rotationChanged() {
        // Adding 90 turns the barrel bone to match fireVel, which points up at rotation 0.
        if(getBone("cannon1") != null)
            getBone("cannon1").setRotation(curRotation + 90);
    }

    public void rotationLeft(){
            curRotation++;
            curRotation = Math.min(maxLeft, curRotation);

            getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
            fireVel.set(0, vel).rotateDeg(getCurRotation());
    }

    public void rotationRight(){
            curRotation--;
            curRotation = Math.max(maxRight, curRotation);

            getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
            fireVel.set(0, vel).rotateDeg(getCurRotation());
    }

    public void setReadyToShoot(boolean readyToShoot) {
        this.readyToShoot = readyToShoot;
    }

    /**
     * Timeline from the call: the player is locked at once, launched at about 0.2 s, regains x
     * control about 1 s after the launch and leaves cannon flight about 1 s after that.
     */
    public void shoot(Player player){
        player.setLock(true);

        addAction(Actions.delay(0.2f, Actions.run(()->{
            for (JointEdge jointEdge : getBody().getJointList()){
                // The launch work runs once for each joint attached to the cannon body. Joint
                // removal is deferred with postRunnable, so the joint list being iterated is not
                // changed during the loop.
                Gdx.app.postRunnable(() -> {
                    world.destroyJoint(jointEdge.joint);

                    SoundManager.playSoundId("p_shoot_cannon.mp3");

                    player.animCannonShoot();

                    player.setControlVelocityX(false);
                    player.setLinearVel(0,0);
                    // The player starts each launch on the cannon's position with zero velocity
                    // and an unrotated skeleton, whatever state it entered in.
                    player.getBody().setTransform(getX(), getY(), 0);
                    // The impulse is rebuilt from curRotation with magnitude vel and applied at
                    // the cannon's world centre.
                    impulseTmp.set(0, vel).rotateDeg(getCurRotation());
                    player.getBody().applyLinearImpulse(impulseTmp, getBody().getWorldCenter(), true);
                    player.getSkeleton().getRootBone().setRotation(0);
                    player.setCannonFly(true);
                    player.setLock(false);
                    addAction(Actions.sequence(Actions.delay(1, Actions.run(()->{
                        player.setLock(false);
                        player.setControlVelocityX(true);
                    })), Actions.delay(1, Actions.run(()->{
                        player.setCannonFly(false);
                    }))));
                });
            }
        })));

        // This runs immediately, so no new entry can seat the player until readyToShoot returns at
        // 1 s.
        setReadyToShoot(false);
        animShoot();

        addAction(Actions.delay(1f, Actions.run(()->{
            setReadyToShoot(true);
        })));
        // At 0.4 s the aim returns to defaultRotation, which init sets to 0.
        addAction(Actions.delay(0.4f, Actions.run(()->{
            curRotation = defaultRotation;
            getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
            fireVel.set(0, vel).rotateDeg(getCurRotation());
        })));

        isDrawDot = false;
    }
}
