/*
 * Patrols at a fixed speed and, when the player comes within reach, stops, turns toward the player
 * and plays a one-shot attack before patrolling again. act checks a horizontal reach set by the
 * skin and a vertical band of 0.5, and starts the attack only from STANDING. The attack ends when
 * its action sequence finishes, or earlier when a matching contact lands on the front of the body.
 * initPhysics adds a circular axe fixture to the body, and act moves its local offset each frame
 * to follow a skeleton bone. pushBack knocks the armor away from the player and hands control back
 * after a fixed delay.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Armor extends Enemy {

  /**
   * Horizontal reach that starts an attack; init sets it from the skin (2.5 for skin "1", 7
   * otherwise).
   */
  float distanceAtk;
  /**
   * Circular axe fixture on the main body; act moves its shape every frame, so createAxe must have
   * run before act.
   */
  Fixture       bodyAxe;
  String boneName;
  String defaultAttack;
  /**
   * Patrol speed, kept so returnIdle can restart walking after the attack set velocity to zero.
   */
  float tmpVel;

  /**
   * Undoes every flag act changed when the attack began; the walk direction comes from the facing
   * sign, e.g. scaleX -1 with tmpVel 1.5 gives velocity +1.5.
   */
  private void returnIdle(){
    changeAnimation(defaultIdle, true);
    setVelocity(getScaleX() < 0 ? tmpVel : -tmpVel, 0);
    allowHoleSensor = true;
    setAllowReverseVel(true);
    setCurState(Creature.State.STANDING);
  }

  @Override
  public void OnBeginContact(GameObject p, Fixture otherFixture, Contact contact, Fixture ownFixture) {
    super.OnBeginContact(p, otherFixture, contact, ownFixture);
    // OR of both fixtures' category bits; it equals 17 for a pair with categories 16 and 1.
    int val = ownFixture.getFilterData().categoryBits | otherFixture.getFilterData().categoryBits;
    if(getCurState().equals(Creature.State.ATTACK) && val == 17){
      Vector2[] points =  contact.getWorldManifold().getPoints();
      int size = contact.getWorldManifold().getNumberOfContactPoints();
      for(int i = 0; i < size; i++) {
        // sub changes the manifold point in place, leaving its offset from the body centre; for a
        // circle fixture its local position is then removed so the offset is measured from that
        // fixture's centre.
        Vector2 sidePos = points[i].sub(getBody().getWorldCenter());
        if (ownFixture.getShape() instanceof CircleShape) {
          CircleShape circleShape = (CircleShape) ownFixture.getShape();
          sidePos.sub(circleShape.getPosition());
        }
        // Rounds each axis to one decimal before the side tests, e.g. 0.437 becomes 0.4.
        sidePos.x = (Math.round(sidePos.x * 10f) / 10f);
        sidePos.y = (Math.round(sidePos.y * 10f) / 10f);
        // Points that test as top-opposite are skipped.
        if (Side.Top.isOpposite(sidePos)) continue;

        // The facing direction (sign of scaleX) picks which side test applies. A match ends the
        // attack at once and stops looking at the other points.
        if (getScaleX() < 0 && Side.Left.isOpposite(sidePos)) {
          returnIdle();
          return;
        } else if (getScaleX() > 0 && Side.Right.isOpposite(sidePos)) {
          returnIdle();
          return;
        }
      }
    }
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    Player player = LevelManager2.getPlayer();
    float playerPosY;
    // Uses the ostrich's height while the player rides one.
    if(player.isOnOstrich()) playerPosY = LevelManager2.getOstrich().getY();
    else playerPosY = player.getY();
    float distX = player.getX() - getX();
    float distY =  playerPosY - getY();
    float disX = Math.abs(distX);
    float disY = Math.abs(distY);

    // Only a standing armor starts an attack, so a running sequence is not restarted every frame.
    if(getCurState().equals(Creature.State.STANDING) && disX < distanceAtk && disY < 0.5f) {

      allowHoleSensor = false;
      setAllowReverseVel(false);
      setCurState(Creature.State.ATTACK);
      // Stops in place; the queued sequence faces the player, plays the attack once, then calls
      // returnIdle.
      setVelocity(0,0);
      addAction(Actions.sequence(
          CreatureFaceToAction.New(LevelManager2.getPlayer()),
          ChangeAnimationAction.New(defaultAttack, false),
          Actions.run(()->{
            returnIdle();
          })
      ));
    }
    // Bone coordinates are in pixels, so dividing by pixelsPerUnit gives world units, and
    // subtracting the body position makes them body-local as a fixture shape needs; e.g. a bone at
    // 96 px with 32 px per unit and the body at x 2.5 gives 0.5.
    float x =  getBone(boneName).getWorldX()/ LevelManager.pixelsPerUnit - getBody().getPosition().x;
    float y =  getBone(boneName).getWorldY()/ LevelManager.pixelsPerUnit - getBody().getPosition().y;
    // Changes the shape of the existing fixture instead of recreating the fixture.
    CircleShape shape = (CircleShape) bodyAxe.getShape();
    shape.setPosition(new Vector2(x, y));
  }

  public void createAxe(){
    FixtureDef fixtureDef = new FixtureDef();
    CircleShape shape = new CircleShape();
    shape.setRadius(0.4f);
    shape.setPosition(centerWorld.set(0, 0));
    fixtureDef.friction = 0;
    fixtureDef.filter.categoryBits = 16;
    // Category 16; mask 2 limits its contacts to fixtures whose category bits include 2.
    fixtureDef.filter.maskBits = 2;
    fixtureDef.shape = shape;
    bodyAxe = body.createFixture(fixtureDef);
    bodyAxe.setUserData(this);
    // The fixture keeps its own copy of the shape, so the local one is released here.
    shape.dispose();
  }

  @Override
  public void destroy() {
    super.die();
  }

  @Override
  public void init(GEnemySpine enemySpine, World world, MapObject obj, float speed) {
    super.init(enemySpine, world, obj, speed);
    defaultIdle = "move";
    defaultScore = 100;
    changeAnimation(defaultIdle, true);
    String skin = obj.getProperties().get("Skin", "1", String.class);
    setSkin(skin);
    defaultAttack = "atk" + skin;
    boneName = skin.equals("1") ? "axe" : "axe_fly";
    // E.g. skin "2" yields animation "atk2", bone "axe_fly" and reach 7.
    distanceAtk = skin.equals("1") ? 2.5f : 7f;
    float vel = tmpVel = 1.5f;
    setVelocityX(vel);
    setDropCoin(7);
    setScore(defaultScore);
  }

  @Override
  public void initPhysics(World world) {
    float x, y;
    x = 1;
    y = 1;
    int maskBits = 87;
    createBody(x, y, centerWorld.set(0, 1), (short) 16, (short)maskBits,false, false, true);
    // The body must already exist, since createAxe adds a fixture to it.
    createAxe();
    updateDirection();
  }

  @Override
  public void pushBack() {
    // Does nothing while moveXAction is set, so repeated hits do not stack impulses.
    if (moveXAction != null) return;
    setControlVelocityX(false);
    setAllowReverseVel(false);
    pauseMoveAction();
    setLinearVel(0, 0);
    getBody().setGravityScale(1f);
    final Armor self = this;
    Player player = LevelManager2.getPlayer();
    int dir = -1;
    // The impulse points away from the player: a player to the right gives -1, one to the left or
    // level gives +1.
    if(player.getX() > getX()) dir = -1;
    else dir = 1;
    body.applyLinearImpulse(impulseTmp.set(dir,0),body.getWorldCenter(),true);
    // After 0.47 s the armor idles and regains velocity control, reversal and its paused move
    // action.
    float time = 0.47f;
    self.addAction(Actions.sequence(Actions.delay(time), Actions.run(()->{
      self.idle();
      setControlVelocityX(true);
      setAllowReverseVel(true);
      resumeMoveAction();
    }))) ;
  }
}
