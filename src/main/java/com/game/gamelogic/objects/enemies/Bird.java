/*
 * Flying enemy that takes its skin from the map object's "Skin" property, default "1", and loops
 * "move" as its idle animation.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.enums.GEnemySpine;

public class Bird extends EnemyFly {

  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    defaultIdle = "move";
    String skin = obj.getProperties().get("Skin", "1", String.class);
    setSkin(skin);
    changeAnimation(defaultIdle, true);
  }
}
