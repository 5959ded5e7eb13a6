/*
 * A crab enemy that always walks with the "move" animation for idle, walk and death. Touching its
 * head costs the player one point of health, and the crab is recorded as the cause of death. Its
 * body is a 0.49 by 0.49 box raised 0.45 above the origin.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

public class Crab extends Enemy {

    @Override
    public void hitOnHead(Creature player) {

        // Recorded before hurt so the session already names this enemy if the hit kills the
        // player.
        GameApp.getSession().playData.reason_dead = getName();

        player.hurt(1);
    }

    @Override
    public void init(GEnemySpine type, World w, MapObject map, float width) {
        super.init(type, w,map, width);
        defaultIdle = "move";
        defaultDead = "move";
        defaultWalk = "move";
        changeAnimation(defaultIdle, true);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.49f, 0.49f
                , GameObject.centerWorld.set(0,0.45f)
                , (short) 16
                , (short) 119
                , false, false, true);
    }
}
