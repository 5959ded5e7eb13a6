/*
 * Fires a CannonBullet toward the player's side about every five seconds from a fixed kinematic
 * block while its body is active. act accumulates time, and fire schedules the spawn 0.2 s later.
 * init takes no map object and must run before act has anything to do, since it creates the body.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.CannonBullet;

import app.game.GameApp;
import app.level.LevelManager2;

public class CannonShooter extends SpriteActor {
    float delayFire;
    int direction;

    @Override
    public void act(float delta) {
        super.act(delta);

        if(body != null && body.isActive()){
            // Time counts only while the body is active. Resetting to 0 drops any overshoot, so
            // the next wait always starts from zero.
            delayFire+= delta;

            if(delayFire > 5){
                delayFire = 0;
                fire();
            }
        }
    }

    private void fire(){
        addAction(Actions.delay(0.2f, Actions.run(()->{
            // Any positive gap, however small, means the player is to the right and gives 1;
            // otherwise the direction is −1.
            direction = (LevelManager2.getPlayer().getX() - getX()) > 0 ? 1 : -1;
            CannonBullet bullet = (CannonBullet) GameObject.createGameObject(RicoGameObjectType.CANNON_BULLET);
            // The bullet starts 0.7 units toward the player's side and 0.4 units up.
            bullet.init(world, -direction, getX() + direction * 0.7f, getY() + 0.4f);
            // Index 0 puts the bullet first in the parent's draw order, beneath its siblings.
            getParent().addActorAt(0, bullet);
        })));
    }

    public void init(World world){
        init(GameApp.getAssetCache().findRegion("object", "cannon"));

        setWorld(world, null);
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type= BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        body.setSleepingAllowed(false);

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A solid 2 × 2 box centred on the body, with zero friction.
        shape.setAsBox(1,1, centerWorld.set(0,0),0);
        fixDef.friction = 0;
        fixDef.shape= shape;
        body.createFixture(fixDef).setUserData(this);
        shape.dispose();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setPhysicsPosition(float x, float y) {
        // Every physics position set through this method is raised by 0.5 units.
        super.setPhysicsPosition(x, y + 0.5f);
    }
}
