/*
 * Flying enemy that uses its "fly" animation for idle, walk and death. Whatever lands on its head
 * is hurt by 1, with the ghost's name recorded as the cause of death. It uses a kinematic body.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

public class GhostFire extends EnemyFly {
    @Override
    public void hitOnHead(Creature other) {
        GameApp.getSession().playData.reason_dead = getName();
        other.hurt(1);
    }
    @Override
    public void init(GEnemySpine spine, World world, MapObject obj, float velo) {
        super.init(spine,world, obj, velo);
        defaultDead  = defaultWalk =defaultIdle = "fly";
        changeAnimation("fly", true);
    }
    @Override
    public void initPhysics(World world) {
        // A kinematic body moves only by its set velocity and is not pushed by gravity or by
        // collisions.
        createBody(0.55f, 0.55f,centerWorld.set(0, 0.55f),
                BodyDef.BodyType.KinematicBody,
                (short) 16,
                (short) 115,
                false,false,false);
    }

}
