/*
 * Drives a satyr boss that is placed half a viewport right of the given camera x, walks in, and
 * then loops forever over five weighted behaviors: two single attacks, an attack combo, and two
 * burrowing moves across the arena. The attack behaviors only play animations. The thorns are
 * spawned by a Spine event listener registered in init: an "attack_2" event fires one thorn aimed
 * past the player, and an "attack" event fires a five-thorn fan. Physics is a kinematic base body
 * plus a second circle fixture higher up, which the dig moves turn into a sensor while burrowed.
 * centerBoss, set in appearAction, anchors the dig bounds.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.CreatureMoveToOppositePosAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.SatyrThorn;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;
import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.Bone;

public class BossSatyr extends Boss
{
  /**
   * Upper circle fixture built by createBody(); the dig behaviors toggle it between sensor and
   * solid.
   */
  Fixture bodyTop;

  private void attackThorn()
  {
    SoundManager.playSoundId("sf_throw_1.mp3");
    SatyrThorn satyrThorn = (SatyrThorn)GameObject.createGameObject(RicoGameObjectType.SATYR_THORN);
    Bone tay8bone = getBone("tay_8");
    int flip = (int)getScaleX();
    satyrThorn.init(world, flip, tay8bone.getWorldX() / LevelManager.pixelsPerUnit, tay8bone.getWorldY() / LevelManager.pixelsPerUnit);

    GameObject player = LevelManager2.getPlayer();
    // The angle is measured from the aim point (player x, player y + 0.5) toward the thorn, so
    // negating its cosine and sine gives a step from the thorn toward the player. Example: thorn
    // at (0,0), player at (6,-0.5) gives atan2(0,-6) = pi, so the offset is (10,0), the target is
    // (16,0), and the rotation is 180 degrees.
    double atan = Math.atan2(satyrThorn.getY() - (player.getY() + 0.5f), satyrThorn.getX() - (player.getX()));
    float offsetX = (float) -(10 * Math.cos(atan));
    float offsetY = (float) -(10 * Math.sin(atan));

    // Speed is the larger axis distance to the target divided by 5, but at least 5. In the example
    // above, 16/5 = 3.2, so the speed is 5.
    float speed = Math.max(5, Math.max(
        Math.abs(player.getX() + offsetX - satyrThorn.getX()) / 5f,
        Math.abs(player.getY() + offsetY - satyrThorn.getY()) / 5f));

    satyrThorn.setBodyRotation((float) (((float) atan * 180.0) / Math.PI));
    // The thorn flies to a point 10 units beyond the player along the aim line, then removes
    // itself.
    satyrThorn.addAction(Actions.sequence(
        GameObjectMoveToAction.New(player.getX() + offsetX, player.getY() + 0.5f + offsetY, speed),
        Actions.run(satyrThorn::removeGameObject)
    ));
    GTileLayer.enemies.getGroup().addActor(satyrThorn);
  }

  /**
   * Per-shot direction components for the fan in attackThorns, indexed by idx; x is mirrored by
   * the facing sign.
   */
  float[] targetX = { 120, 90, 60, 30, 0 };
  float[] targetY = { -20, 10, 30, 60, 80 };
  float[] rot = { 10, -13, -35, -68, -90 };
  /**
   * Persists between calls, so each call advances the fan by one step and it wraps back to the
   * first direction after five shots.
   */
  int idx;

  private void attackThorns()
  {
    SoundManager.playSoundWithVolume("b_unbent.mp3", 0.8f);
    // Wraps idx before use, so the arrays are never indexed past their five entries.
    if (idx >= rot.length)
      idx = 0;

    SatyrThorn satyrThorn = (SatyrThorn)GameObject.createGameObject(RicoGameObjectType.SATYR_THORN);
    Bone tay8bone = getBone("nguc");
    int flip = (int)getScaleX();
    // Spawns at the "nguc" bone, shifted one unit against the facing sign.
    satyrThorn.init(world, flip, tay8bone.getWorldX() / LevelManager.pixelsPerUnit - flip, tay8bone.getWorldY() / LevelManager.pixelsPerUnit);

    // Both getX and getY cancel out, leaving atan2(-targetY[idx], targetX[idx] * flip). Example
    // with flip 1: idx 4 gives atan2(-80, 0) = -pi/2, so the offset is (0, 20) and the thorn flies
    // straight up. idx 0 gives about 9.5 degrees, so the offset is roughly (-19.7, -3.3), nearly
    // horizontal.
    double atan = Math.atan2(satyrThorn.getY() - (satyrThorn.getY() + targetY[idx]), satyrThorn.getX() - (satyrThorn.getX() - targetX[idx] * flip));
    float offsetX = (float) -(20 * Math.cos(atan));
    float offsetY = (float) -(20 * Math.sin(atan));

    // Each axis offset is at most 20, so both quotients are at most 4 and the speed always comes
    // out as 5.
    float speed = Math.max(5, Math.max(
        Math.abs(satyrThorn.getX() + offsetX - satyrThorn.getX()) / 5f,
        Math.abs(satyrThorn.getY() + offsetY - satyrThorn.getY()) / 5f));

    satyrThorn.setBodyRotation((float) (((float) atan * 180.0) / Math.PI));
    satyrThorn.addAction(Actions.sequence(
        GameObjectMoveToAction.New(satyrThorn.getX() + offsetX, satyrThorn.getY() + offsetY, speed),
        Actions.run(satyrThorn::removeGameObject)
    ));
    GTileLayer.enemies.getGroup().addActor(satyrThorn);

    idx++;
  }

  /**
   * Idles for 1s, turns toward the player, plays "attack_2" and then returns to idle, and waits
   * 1s.
   */
  private Action behaviorAttack1()
  {
    return Actions.sequence(
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("attack_2", defaultIdle, true),
        Actions.delay(1f)
    );
  }

  private Action behaviorAttack2()
  {
    return Actions.sequence(
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("attack", defaultIdle, true),
        Actions.delay(1f)
    );
  }

  /**
   * Combo: plays "attack_2", then re-faces the player and plays "attack", with longer pauses than
   * the single attacks.
   */
  private Action behaviorAttack3()
  {
    return Actions.sequence(
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1.5f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("attack_2", defaultIdle, true),
        Actions.delay(0.8f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("attack", defaultIdle, true),
        Actions.delay(1.5f)
    );
  }

  /**
   * Burrows, travels underground between the arena bounds, and resurfaces stunned for 4s. During
   * the stun the player is made immortal and the boss is vulnerable. Example: centerBoss 100 and
   * viewport width 20 give bounds 86 and 114.
   */
  private Action behaviorDig()
  {
    float viewport = LevelManager2.getGameStage().getCamera().viewportWidth;
    float left = centerBoss - viewport / 2 + 4;
    float right = centerBoss + viewport / 2 - 4;
    return Actions.sequence(
        Actions.run(() -> {
          // While burrowed, the upper fixture becomes a sensor, velocity reversal is disabled, and
          // the boss is immortal.
          bodyTop.setSensor(true);
          setAllowReverseVel(false);
          setEffectType(CreatureEffectType.IMMORTAL);
        }),
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("digging_down", "rock_moving", true),
        Actions.run(() -> SoundManager.playSoundId("b_dig.mp3")),
        Actions.delay(1),
        CreatureMoveToOppositePosAction.New(left, right, 6f, 5f, "rock_moving", true),
        CreatureFaceToAction.NewTargetPlayer(),
        ChangeAnimationAction.New("digging_up", "stunned", true),
        CreatureFaceToAction.NewTargetPlayer(),
        Actions.run(() -> {
          // The stun sound loop is added as a separate delayed action, so it starts 1.5s into the
          // 4s stun without blocking this sequence.
          addAction(Actions.delay(1.5f, Actions.run(() -> SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f))));
          setEffectType(CreatureEffectType.NONE);
          isStunned = true;
          isColliderFeet = true;
          LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
          // The top fixture becomes solid again only once the boss is out of the ground and
          // stunned.
          bodyTop.setSensor(false);
        }),
        Actions.delay(4),
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.run(() -> {
          // Stops the looping stun sound and clears every flag set at the start of the stun.
          SoundManager.stopSound("sf_stuned.mp3");
          isStunned = false;
          isColliderFeet = false;
          setAllowReverseVel(true);
          LevelManager2.getPlayer().setEffectType(CreatureEffectType.NONE);
        }),
        Actions.delay(1)
    );
  }

  /**
   * Same burrow and travel as behaviorDig, but the boss surfaces into "idle" with no stun and
   * restores its flags right away.
   */
  private Action behaviorDig2()
  {
    float viewport = LevelManager2.getGameStage().getCamera().viewportWidth;
    float left = centerBoss - viewport / 2 + 4;
    float right = centerBoss + viewport / 2 - 4;
    return Actions.sequence(
        Actions.run(() -> {
          setAllowReverseVel(false);
          setEffectType(CreatureEffectType.IMMORTAL);
          bodyTop.setSensor(true);
        }),
        ChangeAnimationAction.New(defaultIdle, true),
        Actions.delay(1f),
        CreatureFaceToAction.New(LevelManager2.getPlayer()),
        ChangeAnimationAction.New("digging_down", "rock_moving", true),
        Actions.run(() -> SoundManager.playSoundId("b_dig.mp3")),
        Actions.delay(1),
        CreatureMoveToOppositePosAction.New(left, right, 6f, 5f, "rock_moving", true),
        CreatureFaceToAction.NewTargetPlayer(),
        ChangeAnimationAction.New("digging_up", "idle", true),
        CreatureFaceToAction.NewTargetPlayer(),
        Actions.run(() -> {
          setEffectType(CreatureEffectType.NONE);
          setAllowReverseVel(true);
          bodyTop.setSensor(false);
        }),
        Actions.delay(1)
    );
  }

  @Override
  public Action appearAction(int camX)
  {
    // Saves the camera x as centerBoss, which the dig bounds later use. Example: camX 50 and
    // viewport 16 place the boss at x 58, and it walks to 54.
    this.centerBoss = camX;
    float viewport = LevelManager2.getGameStage().getCamera().viewportWidth;
    float y = LevelManager2.getPlayer().getY();
    // When the player rides the ostrich, the spawn height follows the ostrich instead.
    if (LevelManager2.getPlayer().isOnOstrich())
      y = LevelManager2.getOstrich().getY();
    float x = camX + viewport / 2;
    setPhysicsPosition(x, y);
    return CreatureMoveToAction.New(x - 4, "walk");
  }

  @Override
  public Action behaviorAction()
  {
    Array<WeightedAction> actions = new Array<>();
    // An empty behaviorBoss string selects the built-in weights, which total 38.
    if (behaviorBoss.isEmpty())
    {
      actions.add(new WeightedAction(7f, behaviorAttack1()));
      actions.add(new WeightedAction(10f, behaviorAttack2()));
      actions.add(new WeightedAction(5f, behaviorAttack3()));
      actions.add(new WeightedAction(10f, behaviorDig()));
      actions.add(new WeightedAction(6f, behaviorDig2()));
    } else
    {
      try {
        JsonReader jsonReader = new JsonReader();
        JsonValue parse = jsonReader.parse(behaviorBoss);
        // All five weights are read before any are added. A missing key or a bad value therefore
        // throws before the list is partly filled, and the catch starts from an empty list.
        float ra1 = parse.get("Behavior_1").asFloat();
        float ra2 = parse.get("Behavior_2").asFloat();
        float ra3 = parse.get("Behavior_3").asFloat();
        float ra4 = parse.get("Behavior_4").asFloat();
        float ra5 = parse.get("Behavior_5").asFloat();

        actions.add(new WeightedAction(ra1, behaviorAttack1()));
        actions.add(new WeightedAction(ra2, behaviorAttack2()));
        actions.add(new WeightedAction(ra3, behaviorAttack3()));
        actions.add(new WeightedAction(ra4, behaviorDig()));
        actions.add(new WeightedAction(ra5, behaviorDig2()));
      } catch (Exception e) {
        Gdx.app.error("serialize", e.getMessage());

        // The fallback weights after a parse failure differ from the empty-string defaults.
        actions.add(new WeightedAction(8f, behaviorAttack1()));
        actions.add(new WeightedAction(10f, behaviorAttack2()));
        actions.add(new WeightedAction(6f, behaviorAttack3()));
        actions.add(new WeightedAction(10f, behaviorDig()));
        actions.add(new WeightedAction(7f, behaviorDig2()));
      }
    }

    // Each loop iteration hands the same weighted list to IfRandomAction.
    return Actions.forever(
        IfRandomAction.New(actions)
    );
  }

  /**
   * Adds a frictionless circle of radius 0.8, centred 2.4 above the body origin, in category 16
   * with mask 98. It needs body to exist already, which is why initPhysics calls it second.
   */
  public void createBody()
  {
    FixtureDef fd = new FixtureDef();
    CircleShape cs = new CircleShape();
    cs.setRadius(0.8f);
    cs.setPosition(center.set(0, 2.4f));
    fd.friction = 0.0f;
    fd.filter.categoryBits = 16;
    fd.filter.maskBits = 98;
    fd.shape = cs;

    bodyTop = body.createFixture(fd);
    // User data points back to the boss, so contacts on this fixture resolve to this object.
    bodyTop.setUserData(this);
    // The shape can be disposed once the fixture has been created from it.
    cs.dispose();
  }

  @Override
  public void init(GEnemySpine eType, World world, MapObject spawnObject, float delayTime)
  {
    super.init(eType, world, spawnObject, delayTime);

    defaultWalk = "walk";
    // Starts in idle with zero velocity, so the boss stays still until its actions are added.
    changeAnimation(defaultIdle, true);
    setVelocity(0, 0);

    // spine animation events trigger the thorn attacks
    state.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter()
    {
      private void repeatAttackThorns()
      {
        attackThorns();
      }

      @Override public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event)
      {
        switch (event.getData().getName())
        {
          // One "attack" event queues five attackThorns calls, each advancing idx, so a single
          // event emits the whole fan.
          case "attack" -> addAction(Actions.repeat(5, Actions.run(this::repeatAttackThorns)));
          // "attack_2" fires a single thorn aimed at the player.
          case "attack_2" -> attackThorn();
        }
      }
    });
  }

  @Override public void initPhysics(World world)
  {
    // Base body: 0.8 by 0.8 at offset (0, 0.8), kinematic, category 16, mask 119.
    createBody(
        0.8f, 0.8f,
        GameObject.centerWorld.set(0, 0.8f),
        BodyDef.BodyType.KinematicBody,
        (short) 16,
        (short) 119,
        false, true, false);
    createBody();
  }

  @Override public void moveStop()
  {
    setCurState(Creature.State.STANDING);
    // The null check covers calls made before initPhysics has created the body. Vertical velocity
    // is kept and only horizontal motion is zeroed.
    if (body != null)
      setVelocity(0, body.getLinearVelocity().y);
  }
}
