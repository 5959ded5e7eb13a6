/*
 * Shell enemy that walks, drops into a standing shell when stomped, and is kicked into a spinning
 * moving shell by the next stomp; a stomp on a moving shell stops it again. act spins the body
 * bone while moving and calls standUp once timeToStandUp passes 5 while standing. initPhysics
 * chooses a kinematic body for the FLYING state and a dynamic one otherwise.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;

import app.effect.EffectFactory;
import app.game.audio.SoundManager;

public class Barrel extends EnemyShell {

  @Override
  public void act(float delta) {
    super.act(delta);
    if (currentState.equals(ShellState.MOVING_SHELL)) {
      if(!curAnimation.equals("idle")) changeAnimation("idle", true);
      // rot counts seconds of spinning and the bone turns ten times that in degrees, e.g. 0.1 s
      // gives about 57 degrees.
      rot += delta;
      getBone("body").setRotation(rot * MathUtils.radiansToDegrees * 10);
    }
    if(timeToStandUp > 5f && currentState == ShellState.STANDING_SHELL){
      standUp();
    }
  }

  @Override
  public void hitOnHead(Creature pl) {
    EffectFactory.get("hit_head").addTo(
        GTileLayer.enemies.getGroup(), getX(), getY() + 1);
    SoundManager.playSoundId("sf_enemy_die.mp3");

    if (currentState == ShellState.STANDING_SHELL) {
      clearActions();

      // Kicks away from the stomper at four times speed: a stomper at or right of the barrel sends
      // it left.
      if (pl.getX() >= getX()) {
        setVelocityX(-getSpeed() * 4);
      } else {
        setVelocityX(getSpeed() * 4);
      }
      updateDirection();

      setShellState(ShellState.MOVING_SHELL);
      // Both branches make the barrel HARMLESS for 0.05 s right after the stomp.
      activateEffectType(CreatureEffectType.HARMLESS, 0.05f);
      allowDistMoveX = false;
    } else {
      // Resets the stand-up timer so the 5 s wait starts over.
      timeToStandUp = 0;
      if (currentState.equals(ShellState.MOVING_SHELL)) {
        changeAnimation("idle", false);
      } else changeAnimation("died", false);
      setShellState(ShellState.STANDING_SHELL);
      setVelocityX(0);
      activateEffectType(CreatureEffectType.HARMLESS, 0.05f);
    }
    // Hole sensing stays off while the shell slides or flies.
    allowHoleSensor = currentState != ShellState.MOVING_SHELL && currentState != ShellState.FLYING;

  }

  @Override
  public void init(GEnemySpine spine, World world, MapObject obj, float speed) {
    // Set before the base init runs; initPhysics reads this field to choose the body type.
    currentState = ShellState.WALKING;
    super.init(spine, world, obj, speed);
    defaultIdle = "idle";
    changeAnimation(defaultWalk,true);
  }

  float rot;

  @Override
  public void initPhysics(World world) {
    float x, y;
    x = 0.45f;
    y = 0.45f;
    int maskBits;
    maskBits = 247;
    BodyDef.BodyType bodyType = BodyDef.BodyType.DynamicBody;
    if(currentState == ShellState.FLYING) bodyType = BodyDef.BodyType.KinematicBody;
    createBody(x, y, centerWorld.set(0, y), bodyType, (short) 16, (short)maskBits, false, false, true);
  }

}
