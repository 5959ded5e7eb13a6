package app.game.audio;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ReflectionPool;

/**
 * One pool per class, kept by class; objects are made through their no-arg constructor.
 */
public class GameObjectPool<T> extends ReflectionPool<T> {
    private static final ObjectMap<Class, GameObjectPool> pools = new ObjectMap<>();

    public GameObjectPool(Class<T> type, int max) {
        super(type, 16, max);
    }

    /**
     * The pool of the class, made with the given cap when the class has none yet.
     */
    public static <T> GameObjectPool<T> createPool(Class<T> type, int max) {
        GameObjectPool<T> pool = pools.get(type);
        if (pool == null) {
            pool = new GameObjectPool<>(type, max);
            pools.put(type, pool);
        }
        return pool;
    }

    public static <T> GameObjectPool<T> getPool(Class<T> type, int max) {
        return createPool(type, max);
    }

    public static <T> GameObjectPool<T> create(Class<T> type, int max) {
        return createPool(type, max);
    }
}
