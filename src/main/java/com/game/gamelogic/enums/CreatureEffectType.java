package com.game.gamelogic.enums;

/**
 * The one effect a creature carries at a time. HARMLESS: neither hurts nor can be stomped;
 * IMMORTAL: cannot be hurt (shield); INVINCIBLE: star power, kills enemies on touch; ENEMY_RED:
 * a just-hit boss or rolling enemy that hurts on touch; LEVEL_UP: while the player grows.
 */
public enum CreatureEffectType {
    NONE,
    HARMLESS,
    IMMORTAL,
    INVINCIBLE,
    ENEMY_RED,
    LEVEL_UP
}
