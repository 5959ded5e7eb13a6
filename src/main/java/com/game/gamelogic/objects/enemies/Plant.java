/*
 * A pipe enemy uses the move animation for idle and death, raises its moveTo target by 0.3 and
 * picks its body centre by whether it is flipped.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;

import app.effect.EffectFactory;

public class Plant extends EnemyPipe {


    @Override
    public void destroy() {
        // Actions are cleared first so queued movement does not run on a destroyed plant; a
        // scale-2 smoke cloud is left one unit to its right.
        clearActions();
        super.destroy();
        removeGameObject();
        EffectFactory.createEffect("smokeCloud").placeAt(getParent(), getX() + 1, getY()).setScale(2);
    }

    @Override
    public void init(GEnemySpine enemySpineType, World world, MapObject mapObject, int bHeadWork) {
        // Set before super.init so they are already in place while the base init runs.
        defaultIdle = "move";
        defaultDead = defaultIdle;
        super.init(enemySpineType, world, mapObject, bHeadWork);
        moveTo.y += 0.3f;
    }

    @Override
    public void initPhysics(World world) {
        // Centre offset of -1.5 when flipped, 1.2 otherwise.
        initPhysics(GameObject.centerWorld.set(0, isFlip ? -1.5f : 1.2f));
    }

    @Override
    public void setPhysicsPosition(float x, float y) {
        super.setPhysicsPosition(x, y);
    }
}
