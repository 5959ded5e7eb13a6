package com.core.object;

/**
 * A kind of pooled game object: its class, its map name and its pool's cap.
 */
public interface GameObjectType {
    Class getClassType();

    String getName();

    int getPoolMaxSize();
}
