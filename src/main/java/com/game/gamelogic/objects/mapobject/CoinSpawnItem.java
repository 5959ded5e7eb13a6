/*
 * A sprite that can be pooled and is handed out by createCoinSpawn from a GameObjectPool of
 * capacity 10. The item keeps a reference to its pool, so that remove() returns it there. reset()
 * then restores its scale for the next use.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.utils.Pool;
import com.core.exSprite.ExSprite;

import app.game.audio.GameObjectPool;

public class CoinSpawnItem extends ExSprite implements Pool.Poolable
{
    protected Pool<CoinSpawnItem> pool;

    public CoinSpawnItem()
    {
        super("object","object",true);
    }

    public static CoinSpawnItem createCoinSpawn()
    {
        GameObjectPool pool1 = GameObjectPool.create(CoinSpawnItem.class,10);
        CoinSpawnItem star = (CoinSpawnItem) pool1.obtain();
        star.setPool(pool1);
        // A pooled instance may still carry actions from its last use, so they are cleared before
        // it is handed out.
        star.clearActions();
        return star;
    }

    private void setPool(Pool<CoinSpawnItem> pool1)
    {
        this.pool = pool1;
    }

    @Override
    public boolean remove() {
        if (pool != null) {
            // The item goes back to its pool before it is detached, so the same instance can be
            // obtained again later.
            pool.free(this);
        }
        return super.remove();
    }

    @Override
    public void reset() {
        setScale(1f);
    }
}
