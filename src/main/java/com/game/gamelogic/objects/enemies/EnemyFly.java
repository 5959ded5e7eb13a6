/*
 * A flying enemy that moves only horizontally. Gravity is switched off after super.init creates
 * the body, the body is kinematic, and act zeroes the vertical velocity every frame while the
 * enemy is alive.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;

public class EnemyFly extends Enemy {

    @Override
    public void act(float delta) {
        super.act(delta);
        // Clearing y each frame cancels any vertical speed set elsewhere, so the enemy keeps its
        // height; once dead this no longer runs.
        if(!isDead()){
            Body body = this.body;
            if(body != null){
                body.setLinearVelocity(body.getLinearVelocity().x,0);
            }
        }
    }

    @Override
    public void die() {
        super.die();
    }

    @Override
    public void init(GEnemySpine type, World w, MapObject map, float width) {
        super.init(type, w,map, width);

        // Requires the body created during super.init; it would fail if init ran without one.
        body.setGravityScale(0);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.45f, 0.45f
                , GameObject.centerWorld.set(0,0.45f)
                , BodyDef.BodyType.KinematicBody
                , (short) 16
                , (short) 99
                , false, false, false);
    }
}
