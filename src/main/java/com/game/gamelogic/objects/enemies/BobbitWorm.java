/*
 * Stationary ambush enemy: while standing, it lunges when the player is within 2 units
 * horizontally and not below it. The lunge rises 2 units from the spawn point, sinks back, returns
 * to idle and waits 1 s before it may strike again. The body is built dynamic and switched to
 * kinematic on a later pass, and on death it turns dynamic again and is thrown upward. The
 * skeleton is pinned to the spawn position rather than the body.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.level.LevelManager;
import app.level.LevelManager2;

public class BobbitWorm extends Enemy {

  @Override
  public void act(float delta) {
    super.act(delta);
    // A dead worm stops checking for the player.
    if(isDead()) return;
    if(getCurState().equals(Creature.State.STANDING) &&
        Math.abs(LevelManager2.getPlayer().getX() - getX()) <= 2 &&
        LevelManager2.getPlayer().getY() >= getY()){
      attackAction();
    }
  }

  public void attackAction(){
    // Keeps a second call from restarting a lunge already under way.
    if(getCurState().equals(Creature.State.ATTACK))return;

    setCurState(Creature.State.ATTACK);
    changeAnimation("attack", "revert", false);
    // Rising takes 0.3 s and sinking 1 s, then a 1 s delay; only after that does the state return
    // to STANDING, so one cycle lasts over 2.3 s.
    final BobbitWorm bobbitWorm  = this;

    addAction(Actions.sequence(
        GameObjectMoveToAction.New(getSrcPos().x, getSrcPos().y + 2, 0.3F),
        GameObjectMoveToAction.New(getSrcPos().x, getSrcPos().y, 1),
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1),
        Actions.run(()->{
          bobbitWorm.setCurState(Creature.State.STANDING);
        })
    ));
  }

  @Override
  public void destroy() {
    super.destroy();
    // postRunnable defers the type change and the upward impulse of 6 to a later pass of the app
    // loop instead of running them inside this call.
    Gdx.app.postRunnable(()->{
      body.setType(BodyDef.BodyType.DynamicBody);
      body.applyLinearImpulse(impulseTmp.set(0, 6), body.getWorldCenter(),true);
    });

  }

  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    // The idle animation doubles as the death animation.
    defaultDead = "idle";
    changeAnimation(defaultIdle,true);
    setVelocity(0,0);
  }

  @Override
  protected void positionChanged() {
    // Anchors the skeleton in pixels to the spawn point, 8/32 of a unit lower, so the drawing does
    // not follow the body.
    skeleton.setPosition(
        getSrcPos().x * (LevelManager.pixelsPerUnit), (getSrcPos().y - 8f/32f) *(LevelManager.pixelsPerUnit));
  }
  @Override
  public void initPhysics(World world) {
    float x, y;
    x = 0.5f;
    y = 1;
    int maskBits = 87;
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyDef.BodyType.DynamicBody;
    body = world.createBody(bodyDef);
    body.setSleepingAllowed(false);
    FixtureDef fix = new FixtureDef();
    w = x;
    h = y;
    // setAsBox takes half sizes, so with centre y -0.5 and half-height 1 the box spans -1.5 to 0.5
    // around the body origin.
    center = centerWorld.set(0, -y/2);
    PolygonShape ra = new PolygonShape();
    ra.setAsBox(w, h, center, 0);
    fix.friction = 0;
    fix.filter.categoryBits = 16;
    fix.filter.maskBits = (short)maskBits;
    fix.shape = ra;
    mainBodyFix = body.createFixture(fix);
    mainBodyFix.setUserData(this);
    ra.dispose();
    final BobbitWorm bobbitWorm = this;
    // Until this runnable runs, the body stays dynamic.
    Gdx.app.postRunnable(() -> {
      bobbitWorm.body.setType(BodyDef.BodyType.KinematicBody);
    });
  }

  /**
   * Left empty, so the worm never reverses its velocity.
   */
  @Override
  public void reverseVelocity(boolean x, boolean y) {

  }

  @Override
  public void initPosition() {
    super.initPosition();
    // Places the skeleton at the spawn point as soon as the position is set.
    positionChanged();
  }
}
