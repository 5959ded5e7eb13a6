/*
 * A plain ground enemy that uses one looping move animation for both idle and walk. It is drawn at
 * 0.9 scale and moves 1.5 times faster horizontally than the velocity Enemy.init sets.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;

public class Snake extends Enemy {

    @Override
    public void init(GEnemySpine spineType, World world, MapObject object, float deltaY) {
        super.init(spineType, world, object, deltaY);
        defaultIdle = defaultWalk = "move";
        changeAnimation(defaultWalk, true);
        setScale(0.9f);
        // Scales only x; for example, a velocity of (-2, 0) becomes (-3, 0).
        getVelocity().scl(1.5f, 1);
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.49f, 0.49f,
                GameObject.centerWorld.set(0, 0.45f),
                (short) 16, (short) 119,
                false, false, true);

    }
}
