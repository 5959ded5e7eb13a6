/*
 * Drops away after the player first stands on it. That contact sets a flag and starts a one-second
 * wait, after which the actor is put back where it was and startFall makes the static body dynamic
 * with fifteen times gravity. Another 1.5 seconds later the body is destroyed and the object
 * removed. A checkpoint respawn re-runs init, which clears the flag, and rebuilds the body at the
 * checkpoint's bounds.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;
import app.level.LevelManager2;

public class FallPlatform extends Platform {

    /**
     * Stops repeat triggers; only init clears it.
     */
    boolean collision = false;
    Vector2 cur_pos = new Vector2();

    @Override
    public void init(World world, MapObject mapObject) {
        super.init(world, mapObject);
        collision = false;
        isPlatform = true;
        respawn = true;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(bounds.getWidth() / 2 / LevelManager.pixelsPerUnit, bounds.getHeight() / 2 / LevelManager.pixelsPerUnit);
        fixtureDef.shape = shape;
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(this);
        shape.dispose();
    }

    @Override
    public void respawn(CheckpointObject checkpoint) {
        super.respawn(checkpoint);
        // Rebuilds the body and rearms the trigger, then places the body at the centre of the
        // checkpoint bounds, converted from pixels to units.
        init(checkpoint.getWorld(), checkpoint.getMapObject());
        setPhysicsPosition(checkpoint.getBounds().getX() / LevelManager.pixelsPerUnit + checkpoint.getBounds().getWidth() / LevelManager.pixelsPerUnit / 2,
                checkpoint.getBounds().getY() / LevelManager.pixelsPerUnit + checkpoint.getBounds().getHeight() / LevelManager.pixelsPerUnit / 2);
        System.out.println("respawn falling: " + getPosition());
        LevelManager2.getGameStage().addActor(GTileLayer.ground, this);

    }

    public void setVibrate() {
        cur_pos.set(getX(), getY());
        this.addAction(Actions.delay(1f,Actions.run(() -> {
            // Any other queued actions are dropped, so the fall starts from the saved position.
            clearActions();
            setPosition(cur_pos.x,cur_pos.y);
            startFall();
        })));
    }

    @Override
    protected void standOnPlatform(GameObject object) {
        super.standOnPlatform(object);
        if(object instanceof Player && !collision){
            collision = true;
            setVibrate();
        }
    }

    public void startFall(){
        body.setGravityScale(15);
        // It soon falls out of view, where GameObject.act would stop its body and its actions;
        // it keeps acting so that the removal below runs.
        allowActive = false;
        // The body type change is posted to run after the current frame's code rather than inside
        // the contact handling that led here.
        Gdx.app.postRunnable(() -> {
            body.setType(BodyDef.BodyType.DynamicBody);
            // A player resting on the platform, and not mid-jump, has its ground state reset when
            // the platform turns dynamic.
            if(LevelManager2.getPlayer().getCurState() != Creature.State.JUMPING && LevelManager2.getPlayer().isOnPlatform()){
                LevelManager2.getPlayer().resetOnGround();
            }
        });

        this.addAction(Actions.delay(1.5f,Actions.run(() -> {
            world.destroyBody(body);
            // The body is nulled after destruction so the object holds no reference to it when
            // removed.
            body = null;
            removeGameObject();
        })));
    }



}
