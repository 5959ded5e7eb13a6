/*
 * A swimming boss that enters from the right, then loops forever through four weighted behaviours:
 * two spawning attacks and two rolling charges. A Spine event named "attack_1" calls attack(),
 * which spawns either a ball aimed at the player or a mini fish at the mouth bone "mieng". Each
 * spawned object goes into the enemies layer group and into objectSpawns. Weights come from the
 * behaviorBoss JSON when it is present, else from defaults.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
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
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.actions.GameObjectMoveToPlayerYAction;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.BossFishBall;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

import app.level.LevelManager2;
import app.level.LevelManager;

public class BossFish extends Boss {

    /**
     * Places the boss half a viewport width right of c, at the player's Y (or the ostrich's Y when
     * riding), then swims 4 units left. Example: c=50, width 20 gives a start at x=60 and an end
     * at 56.
     */
    @Override
    public Action appearAction(int c) {
        centerBoss = c;
        float n = LevelManager2.getGameStage().getCamera().viewportWidth;
        float y = LevelManager2.getPlayer().getY();
        if (LevelManager2.getPlayer().isOnOstrich()) {
            y = LevelManager2.getOstrich().getY();
        }
        float posBegin = centerBoss + n / 2;
        setPhysicsPosition(posBegin, y);
        return CreatureMoveToAction.New(posBegin - 4, "swim");
    }

    private void attack() {
        SoundManager.playSoundId("b_fish_spawn.mp3");
        // random(0, 100) includes both ends, so 50 of the 101 values pick the urchin.
        if (MathUtils.random(0, 100) < 50) {
            spawnUrchin();
        }else {
            spawnFish();
        }
    }

    /**
     * The spawn itself is not here; it happens when the attack_1 animation fires the event handled
     * by the listener in init.
     */
    private Action behaviorAttack1() {
        return Actions.sequence(
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("attack_1", defaultIdle, true),
                Actions.delay(1f)
        );
    }

    /**
     * Holds attack_1 for 3 seconds before switching back to idle, where behaviorAttack1 names idle
     * as the follow-up animation.
     */
    private Action behaviorAttack2() {
        return Actions.sequence(
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("attack_1", true),
                Actions.delay(3f),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f)
        );
    }

    /**
     * A charge followed by a 4-second stun, during which the player is made immortal; the last run
     * step resets every flag and sound set along the way.
     */
    private Action behaviorRoll() {
        return Actions.sequence(
                Actions.run(() -> {
                    setAllowReverseVel(false);
                }),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("antic_attack_2", "attack_2", true),
                Actions.delay(1f),
                Actions.run(() -> {
                    SoundManager.playSoundId("b_roll.mp3");
                }),
                GameObjectMoveToPlayerYAction.New(3f, 0),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.run(() -> {
                    SoundManager.stopSound("b_roll.mp3");
                }),
                ChangeAnimationAction.New("attack_2_idle", "stunned", true),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.run(() -> {
                    // Added as a separate action so the stun sound starts 1 second later while
                    // this sequence goes on to its 4-second delay.
                    addAction(Actions.delay(1f,
                        Actions.run(() -> {
                            SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                        })
                    ));
                    isStunned = true;
                    isColliderFeet = true;
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
                }),
                Actions.delay(4f),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.run(() -> {
                    SoundManager.stopSound("sf_stuned.mp3");
                    isStunned = false;
                    isColliderFeet = false;
                    setAllowReverseVel(true);
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.NONE);
                }),
                Actions.delay(1f)
        );
    }

    /**
     * Same charge as behaviorRoll, but it ends in idle with no stun, then sets speed to 1 and
     * allows velocity reversal again.
     */
    private Action behaviorRoll2() {
        return Actions.sequence(
            Actions.run(() -> {
                setAllowReverseVel(false);
            }),
            ChangeAnimationAction.New(defaultIdle, true),
            Actions.delay(1f),
            CreatureFaceToAction.New(LevelManager2.getPlayer()),
            ChangeAnimationAction.New("antic_attack_2", "attack_2", true),
            Actions.delay(1f),
            Actions.run(() -> {
                SoundManager.playSoundId("b_roll.mp3");
            }),
            GameObjectMoveToPlayerYAction.New(3f, 0),
            CreatureFaceToAction.NewTargetPlayer(),
            Actions.run(() -> {
                SoundManager.stopSound("b_roll.mp3");
            }),
            ChangeAnimationAction.New("attack_2_idle", "idle", true),
            CreatureFaceToAction.NewTargetPlayer(),
            Actions.run(() -> {
                setSpeed(1);
                setAllowReverseVel(true);
            }),
            Actions.delay(1f)
        );
    }

    private void spawnFish() {
        MiniBossFish fish = (MiniBossFish) GameObject.createGameObject(RicoGameObjectType.MINI_BOSS_FISH);
        Bone mouth = getBone("mieng");
        // The int cast truncates the scale, so 1 or -1 stay as they are but 0.8 becomes 0.
        float w = (int) getScaleX();
        // Bone coordinates are in pixels; dividing by pixelsPerUnit gives world units, offset by w
        // along x.
        float x = mouth.getWorldX() / LevelManager.pixelsPerUnit - w;
        float y = mouth.getWorldY() / LevelManager.pixelsPerUnit;
        fish.init(world, w, x, y);
        GTileLayer.enemies.getGroup().addActor(fish);
        // The identity check keeps one entry per object in objectSpawns.
        if (!objectSpawns.contains(fish, true))
            objectSpawns.add(fish);
    }

    /**
     * Sends a ball from the mouth along the line to the player and 10 units past them, turns it to
     * match, and removes it when the move ends.
     */
    private void spawnUrchin() {
        BossFishBall ball = (BossFishBall) GameObject.createGameObject(RicoGameObjectType.BOSS_FISH_BALL);
        Bone mouth = getBone("mieng");
        float w = getScaleX();
        float x = mouth.getWorldX() / LevelManager.pixelsPerUnit - w;
        float y = mouth.getWorldY() / LevelManager.pixelsPerUnit;
        ball.init(world, w, x, y);
        GameObject player = LevelManager2.getPlayer();
        float startX = ball.getX();
        float startY = ball.getY();
        float targetX = player.getX();
        float targetY = player.getY() + 0.5f;
        // r points from the target to the ball, so the negated cos and sin below give a vector
        // toward the player.
        double r = Math.atan2(startY - targetY, startX - targetX);
        float rr = 10; // bán kính
        float velX = (float) -(rr * Math.cos(r));
        float velY = (float) -(rr * Math.sin(r));
        // Example: ball at (10, 2), player at (4, 1.5), so the target is (4, 2). Then r=0,
        // vel=(-10, 0), end point (-6, 2), moveTimeX=16.
        float moveTimeX = Math.abs(targetX + velX - startX);
        // This uses player.getY(), not targetY; in the example it gives |1.5 - 2| = 0.5.
        float moveTimeY = Math.abs(player.getY() + velY - startY);
        float s = 3f;
        // The duration never drops below 10. In the example max(16/3, 0.5/3) is about 5.3, so
        // t=10.
        float t = Math.max(10, Math.max(moveTimeX / s, moveTimeY / s));
        float radian = (float) r;
        // Radians to degrees; the example's r=0 gives a rotation of 0.
        float angleDegree = (float)(radian * 180.0 / Math.PI);
        ball.setBodyRotation(angleDegree);
        ball.addAction(Actions.sequence(
                GameObjectMoveToAction.New(targetX + velX, targetY + velY, t),
                Actions.run(() -> {
                    ball.removeGameObject();
                })
        ));
        GTileLayer.enemies.getGroup().addActor(ball);
        if (!objectSpawns.contains(ball, true))
            objectSpawns.add(ball);
    }

    @Override
    public void init(GEnemySpine type, World world, MapObject object, float scaleW) {
        // The base init runs first so that the state and the defaults it sets up exist before they
        // are overridden here.
        super.init(type, world, object, scaleW);
        defaultWalk = "swim";
        changeAnimation(defaultIdle, true);
        setVelocity(0, 0);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                String name = event.getData().getName();
                // Only "attack_1" events do anything; other event names are ignored.
                switch (name) {
                    case "attack_1":
                        attack();
                        break;
                }
            }
        });
    }

    /**
     * Builds a single circle fixture of radius w, offset by center. h is stored but plays no part
     * in the shape.
     */
    @Override
    protected void createBody(float w, float h, Vector2 center, BodyDef.BodyType type, short categoryBits, short maskBits, boolean flipX, boolean rotatable) {
        this.w           = w;
        this.h           = h;
        this.flipX       = flipX;
        this.center      = center;

        BodyDef bodyDef  = new BodyDef();
        bodyDef.type     = type;
        body             = world.createBody(bodyDef);
        // Gravity is off and sleeping is disabled, so the body keeps being simulated even when it
        // has no velocity.
        body.setSleepingAllowed(false);
        body.setGravityScale(0);

        FixtureDef fdef  = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(w);
        shape.setPosition(center);
        fdef.friction    = 0f;
        fdef.filter.categoryBits = categoryBits;
        fdef.filter.maskBits = maskBits;
        fdef.shape       = shape;
        mainBodyFix      = body.createFixture(fdef);
        // The fixture's user data points back to this boss so collision code can find it.
        mainBodyFix.setUserData(this);

        // Box2D copies the shape into the fixture, so it can be disposed here.
        shape.dispose();
    }

    @Override
    public void moveStop() {
        setCurState(Creature.State.STANDING);
        if (body != null) {
            // Only horizontal motion is stopped; the current vertical velocity is kept.
            setVelocity(0, body.getLinearVelocity().y);
        }
    }

    @Override
    public void initPhysics(World world) {
        float h = 1.8f;
        float w = 1.8f;
        // GameObject.centerWorld is a shared vector set in place to (0, 1.8), raising the
        // 1.8-radius circle above the body origin.
        createBody(h, w, GameObject.centerWorld.set(0, h), BodyDef.BodyType.KinematicBody, (short) 16, (short) 119, false, false, false);
    }

    @Override
    public Action behaviorAction() {
        Array<WeightedAction> actions = new Array<>();
        Float weight1 = 10f;
        Float weight2 = 5f;
        Float weight3 = 6f;
        Float weight4 = 6f;
        // An empty behaviorBoss means no configured weights, so the default weights 10, 5, 6 and 6
        // are used.
        boolean isNew = behaviorBoss.isEmpty();
        if (isNew) {
            actions.add(new WeightedAction(weight1, behaviorAttack1()));
            actions.add(new WeightedAction(weight2, behaviorAttack2()));
            actions.add(new WeightedAction(weight3, behaviorRoll()));
            actions.add(new WeightedAction(weight4, behaviorRoll2()));
        } else {
            try {
                // A missing key makes get return null, and the asFloat call then throws. Malformed
                // JSON throws during parse. Both cases land in the catch below.
                JsonValue node = new JsonReader().parse(behaviorBoss);
                float value1 = node.get("Behavior_1").asFloat();
                float value2 = node.get("Behavior_2").asFloat();
                float value3 = node.get("Behavior_3").asFloat();
                float value4 = node.get("Behavior_4").asFloat();
                // Nothing is added until all four values parse, so the catch never finds a partly
                // filled list.
                actions.add(new WeightedAction(value1, behaviorAttack1()));
                actions.add(new WeightedAction(value2, behaviorAttack2()));
                actions.add(new WeightedAction(value3, behaviorRoll()));
                actions.add(new WeightedAction(value4, behaviorRoll2()));
            } catch (Exception ex) {
                Gdx.app.error("serialize", ex.getMessage());
                actions.add(new WeightedAction(weight1, behaviorAttack1()));
                actions.add(new WeightedAction(weight2, behaviorAttack2()));
                actions.add(new WeightedAction(weight3, behaviorRoll()));
                actions.add(new WeightedAction(weight4, behaviorRoll2()));
            }
        }
        // The four sequences are built once and replayed by the forever loop; each pass picks one
        // of them through IfRandomAction.
        return Actions.forever(IfRandomAction.New(actions));
    }
}
