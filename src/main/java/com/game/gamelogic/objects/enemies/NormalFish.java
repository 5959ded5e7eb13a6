/*
 * Defines a fish enemy that floats at its height, uses "move" for every default animation, and
 * hurts any creature that lands on it.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

public class NormalFish extends Enemy {


    @Override
    public void init(GEnemySpine eSpine, World world, MapObject mapObject, float exSpeed) {
        super.init(eSpine, world, mapObject, exSpeed);
        defaultIdle = "move";
        defaultWalk = "move";
        defaultDead = "move";
        changeAnimation("move", true);
        setSkin("1");
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.49f, 0.49f, GameObject.centerWorld.set(0, 0.45f), (short) 16, (short) 103, false, false, false);
        // Gravity scale 0 keeps the body from falling.
        body.setGravityScale(0);
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void hitOnHead(Creature creature) {

        // Records this fish as the cause of death before hurting the creature by 1.
        GameApp.getSession().playData.reason_dead = getName();

        creature.hurt(1);
    }
}
