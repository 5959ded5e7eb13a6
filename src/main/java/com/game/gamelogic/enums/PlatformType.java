package com.game.gamelogic.enums;

/**
 * What the player stands on.
 */
public enum PlatformType {
    GROUND,
    CLOUD,
    BRIDGE
}
