package com.game.gamelogic.enums;

/**
 * The way the player walks into a gate before it takes him to the gate's spawn point.
 */
public enum GateTypeMove {
    DOWN,
    LEFT,
    RIGHT
}
