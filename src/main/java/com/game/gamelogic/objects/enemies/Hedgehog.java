/*
 * Hedgehog enemy with a 0.45 body that walks with its move animation and hurts whatever lands on
 * it; die() is passed on to the inherited destroy().
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

public class Hedgehog extends Enemy {


    @Override
    public void init(GEnemySpine model , World world, MapObject obj, float speedWalk) {
        super.init(model ,world, obj, speedWalk);
        defaultIdle="move";
        defaultDead="move";

        changeAnimation(defaultWalk,true);
        getVelocity().scl(1,1);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.45f,0.45f, centerWorld.set(0,0.45f), (short)16,(short)119,false,false,true);
    }

    @Override
    public void hitOnHead(Creature other) {
        GameApp.getSession().playData.reason_dead=getName();
        other.hurt(1);
    }

    @Override
    public void die() {
        super.destroy();
    }
}
