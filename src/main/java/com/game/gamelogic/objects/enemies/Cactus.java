/*
 * Stationary kinematic shooter: when the player is within 8 units on both axes and 3 s have passed
 * since the last shot, it faces the player and plays "attack" followed by a looping "idle2". The
 * "attack" animation event, hooked in init, spawns a SpikeCactus that flies past the player and is
 * removed on arrival. delayAttack starts at 3, so the first shot fires as soon as the player is in
 * range. Stomping it hurts the stomper instead.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.EffectFactory;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.SpikeCactus;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import app.game.GameApp;

import app.level.LevelManager2;

public class Cactus extends Enemy{
  float delayAttack = 3f;

  private void shooter(){
    addAction(CreatureFaceToAction.New(LevelManager2.getPlayer()));
    changeAnimation("attack", "idle2", true);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    GameObject player = LevelManager2.getPlayer();
    float distX = player.getX() - getX();
    float distY = player.getY() - getY();
    float disX = Math.abs(distX);
    float disY = Math.abs(distY);
    delayAttack += delta;
    // The timer resets and the method returns, so the idle check below waits for a later frame.
    if(disX < 8 && disY < 8 && delayAttack >= 3f ){
      setCurState(Creature.State.ATTACK);
      delayAttack =0f;
      shooter();
      return;
    }

    // Returns to idle only after more than 1 s since the last shot and with the player over 8
    // units away horizontally.
    if(getCurState().equals(Creature.State.ATTACK) && delayAttack > 1f && disX > 8){
      delayAttack = 0f;
      setCurState(Creature.State.STANDING);
      changeAnimation(defaultIdle, true);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    removeGameObject();
    // Smoke cloud at twice its scale, 1 unit right of the cactus.
    EffectFactory.get("smokeCloud").addTo(getParent(), getX() + 1,  getY()).setScale(2);
  }

  @Override
  public void hitOnHead(Creature pl) {
    // Records this cactus's name as the cause of death before dealing 1 damage.
    GameApp.getSession().playData.reason_dead = getName();
    pl.hurt(1);
  }

  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    changeAnimation(defaultIdle, true);
    setCurState(Creature.State.STANDING);
    setVelocity(0, 0);
    final Cactus self = this;
    // Spawns a spike aimed at the player when the "attack" animation event fires
    state.addListener(new AnimationState.AnimationStateAdapter() {
      @Override
      public void event(AnimationState.TrackEntry entry, Event event) {
        if(event.getData().getName().equals("attack")){
          GameObject player = LevelManager2.getPlayer() ;
          SpikeCactus items = (SpikeCactus) GameObject.createGameObject(RicoGameObjectType.SPIKE_CACTUS);
          items.init(world, self.getScaleX(), self.getX(), self.getY() + 0.5f);
          GTileLayer.enemies.getGroup().addActor(items);

          // Angle of the line from the player, raised 0.5, to the spike; the negated cosine and
          // sine point toward the player, so the target lies 10 units beyond the player on that
          // line. E.g. a spike to the right at the same height gives angle 0 and a target 10 units
          // left of the player.
          double angle = Math.atan2(items.getY() - (player.getY() + 0.5f), items.getX() - player.getX());
          float distX = (float) -(10 * Math.cos(angle));
          float distY = (float) -(10 * Math.sin(angle));
          // Flight time is the larger axis distance to the target divided by 3, never under 2 s;
          // e.g. 12 units across gives 4 s.
          float time = Math.max(2, Math.max(Math.abs(player.getX() + distX - items.getX())/3f, Math.abs(player.getY() + distY - items.getY())/3f));
          // Converts the angle from radians to degrees for the body rotation.
          items.setBodyRotation((float) ((float) angle * 180.0 / Math.PI));
          items.addAction(Actions.sequence(
              GameObjectMoveToAction.New(player.getX() + distX, player.getY() + 0.5f + distY, time),
              Actions.run(() -> items.removeGameObject())
          ));
        }
      }
    });
  }

  @Override
  public void initPhysics(World world) {
    float x, y;
    x = 0.5f;
    y = 0.5f;
    int maskBits = 119;
    createBody(x, y, centerWorld.set(0, y), BodyDef.BodyType.KinematicBody, (short) 16, (short)maskBits, false, false, false);
  }
}
