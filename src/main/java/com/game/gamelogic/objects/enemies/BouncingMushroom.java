/*
 * Support object that walks slowly and acts as a spring: a falling player fixture of category 32
 * touching its thin top fixture gets its jump reset and an upward impulse of 20. The mushroom then
 * stops and enters FEAR_IDLE, and while it is not IDLE the pre-solve hook turns off its contacts
 * with the player. After 1.5 s it plays "revert" and "move", returns to IDLE and resumes its saved
 * velocity. onSpring blocks repeat bounces until the category-32 contact ends.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

public class BouncingMushroom extends Support {
  float delay = 0f;
  boolean onSpring = false;
  float tmpVelocity;

  private void scare() {
    // Saves only a nonzero speed, so a bounce while already stopped keeps the earlier walking
    // speed.
    if(getVelocity().x != 0)tmpVelocity = getVelocity().x;
    setVelocity(0, 0);
    supportState = SupportState.FEAR_IDLE;
    delay = 0f;
  }

  @Override
  public void OnBeginContact(GameObject p, Fixture otherFixture, Contact contact, Fixture ownFixture) {
    super.OnBeginContact(p, otherFixture, contact, ownFixture);
    // Requires downward velocity, so a player rising through the top is not launched.
    if (otherFixture.getFilterData().categoryBits == 32 && p instanceof
        Player && p.getBody().getLinearVelocity().y < 0) {
      Player pl = (Player) p;
      // onSpring is cleared only in OnEndContact, so one landing gives one bounce.
      if (onSpring) return;

      onSpring = true;
      pl.resetJumpStep();
      SoundManager.playSoundId("p_spring.mp3");
      pl.setJumping();
      // Zeroes velocity first so the bounce does not depend on the fall speed.
      p.setLinearVel(0, 0);
      pl.applyLinearImpulse(0,20, false);
      pl.jumpingAnimation();
      scare();
      changeAnimation(MathUtils.randomBoolean() ? "jumped-on": "jumped-on2" ,false, true);
    }
  }

  @Override
  public void OnEndContact(GameObject p, Fixture otherFixture, Contact contact, Fixture ownFixture) {
    super.OnEndContact(p, otherFixture, contact, ownFixture);
    if (otherFixture.getFilterData().categoryBits == 32) {
      onSpring = false;
    }
    // Contacts disabled in OnPreSolve are turned back on when they end.
    contact.setEnabled(true);
  }

  @Override
  public void OnPreSolve(GameObject p, Fixture otherFixture, Contact contact, Fixture ownFixture) {
    super.OnPreSolve(p, otherFixture, contact, ownFixture);
    // While the mushroom is scared or recovering, the player passes through it.
    if(p instanceof  Player && !supportState.equals(SupportState.IDLE)){
      contact.setEnabled(false);
    }
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if( supportState == SupportState.FEAR_IDLE  ){
      delay += delta;
      // delay resets here, but supportState stays FEAR_IDLE until the sequence's last step sets
      // IDLE.
      if(delay >= 1.5f) {
        delay = 0f;
        addAction(Actions.sequence(
            ChangeAnimationAction.New("revert", false),
            ChangeAnimationAction.New("move", true),
            Actions.run(()->{
          supportState = SupportState.IDLE;
              setVelocity(tmpVelocity, 0);
        })));
      }
    }
  }

  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    defaultWalk = "move";
    defaultIdle = "idle";
    changeAnimation(defaultWalk,true);
    setScale(0.9f);
    // Walks at half the speed the base init set.
    setVelocityX(getVelocity().x/2);
    supportState = SupportState.IDLE;
  }

  @Override
  public void initPhysics(World world) {
    float x, y;
    x = 0.49f;
    y = 0.49f;
    int maskBits = 5;
    createBody(x, y, centerWorld.set(0, 0.5f), (short) 512,
        (short)maskBits, false, false, true);

    PolygonShape ra = new PolygonShape();
    FixtureDef fix = new FixtureDef();
    // Thin top fixture, 0.6 times w to each side and 0.01 half-height, centred 2w above the body
    // origin; mask 32 limits it to fixtures whose category includes 32.
    ra.setAsBox(0.6f * w, 0.01f, centerWorld.set(0, w * 2), 0);
    fix.filter.categoryBits = 512;
    fix.filter.maskBits = 32;
    fix.shape = ra;
    body.createFixture(fix).setUserData(this);
    body.setActive(true);
    ra.dispose();
  }
}
