/*
 * Flying enemy that, after the base setup, uses "move" as its idle animation and loops it.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.enums.GEnemySpine;

public class Bat extends EnemyFly {
  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    defaultIdle = "move";
    changeAnimation(defaultIdle,true);
  }
}
