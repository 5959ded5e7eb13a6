package com.game.gamelogic.objects.enemies;

/**
 * Snail variant, pooled under the object name "LemonSnail"; it behaves as a Snail.
 */
public class LemonSnail extends Snail {
}
