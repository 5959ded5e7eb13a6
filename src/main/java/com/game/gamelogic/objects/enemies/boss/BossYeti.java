/*
 * Runs a boss that, after walking in, keeps choosing one of four weighted attack routines from the
 * lists built in behaviorAction. The two throw routines only play the "throw" animation; the
 * snowball itself is launched from the Spine "snowball" event, which the listener registered in
 * init routes to throwSnowBall. The two jump routines arc toward the player and shake the camera,
 * and the first one also stuns the boss for four seconds. The event listener is installed only in
 * init, so init must run before any routine plays, or throws produce no projectile.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.core.action.exAction.GCameraShakeAction;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureArcMoveToPlayerAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.SnowBallBoss;
import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import app.level.LevelManager;
import app.level.LevelManager2;

public class BossYeti extends Boss {

    /**
     * A single throw: 1.5 s idle, then turn to the player, then throw, then 1.5 s cooldown. Facing
     * happens before "throw" because throwSnowBall reads the scale X at event time to pick the
     * direction.
     */
    private Action behaviorThrow1() {
        return Actions.sequence(
                Actions.delay(1.5f),
                ChangeAnimationAction.New(defaultIdle, true),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("throw", defaultIdle, true),
                Actions.delay(1.5f)
        );
    }

    /**
     * Double throw: turn to the player once, then throw twice with a 2 s pause after each. The
     * boss does not re-face between throws, so both snowballs go the same way.
     */
    private Action behaviorThrow2() {
        return Actions.sequence(
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1.5f),
                Actions.repeat(2,
                        Actions.sequence(ChangeAnimationAction.New("throw", defaultIdle, true), Actions.delay(2))
                )
        );
    }

    /**
     * Called from the "snowball" animation event, so the projectile spawns at the "snowball"
     * bone's world position, converted from pixels to world units. The impulse uses absolute
     * distances to the player, with the horizontal sign set by the opposite of scaleX. For
     * example, scaleX -1, player 5 units away and 2 units up: power 0.8, impulse (5*0.8, 2+10) =
     * (4, 12).
     */
    private void throwSnowBall() {
        SoundManager.playSoundId("sf_throw_1.mp3");
        SnowBallBoss snowBallBoss = (SnowBallBoss) GameObject.createGameObject(RicoGameObjectType.SNOWBALL_BOSS);
        Bone bone = getBone("snowball");
        float direct = getScaleX();
        float scalePower = 1f;
        float powerThrow = scalePower * 0.8f;
        snowBallBoss.init(world, direct * powerThrow, bone.getWorldX() / LevelManager.pixelsPerUnit, bone.getWorldY() / LevelManager.pixelsPerUnit);
        GameObject player = LevelManager2.getPlayer();
        float x = player.getX() - snowBallBoss.getX();
        float y = player.getY() - snowBallBoss.getY();
        x = Math.abs(x);
        y = Math.abs(y);
        GameObject.impulseTmp.set(x * -(direct * powerThrow), y + 10 * scalePower);
        snowBallBoss.getBody().applyLinearImpulse(GameObject.impulseTmp, getBody().getWorldCenter(), true);
        GTileLayer.enemies.getGroup().addActor(snowBallBoss);
    }

    /**
     * Places the boss half a viewport right of the arena centre, at the player's height (or the
     * ostrich's if the player is riding it). It returns a walk 4 units left. For example, centre
     * 100 and viewport width 16 give a spawn at 108 and a stop at 104.
     */
    @Override
    public Action appearAction(int centerBoss) {
        this.centerBoss = centerBoss;
        float width = LevelManager2.getGameStage().getCamera().viewportWidth;
        float targetY = LevelManager2.getPlayer().getY();
        if (LevelManager2.getPlayer().isOnOstrich()) targetY = LevelManager2.getOstrich().getY();
        float xPos = centerBoss + width / 2f;
        setPhysicsPosition(xPos, targetY);
        return CreatureMoveToAction.New(xPos - 4f, "walk");
    }

    /**
     * Weights come from the behaviorBoss JSON keys Behavior_1 to Behavior_4, in the order throw1,
     * throw2, jump1, jump2. An empty string gives defaults where the double throw has half the
     * weight of the others. A missing key makes get return null and asFloat throw, so it lands in
     * the catch branch with equal weights of 10. The chosen list is wrapped in Actions.forever, so
     * picking repeats for as long as the action runs.
     */
    @Override
    public Action behaviorAction() {
        Array<WeightedAction> weightedAction = new Array<>();
        if (behaviorBoss.isEmpty()) {
            weightedAction.add(new WeightedAction(10f, behaviorThrow1()));
            weightedAction.add(new WeightedAction(5f, behaviorThrow2()));
            weightedAction.add(new WeightedAction(10f, behaviorJump1()));
            weightedAction.add(new WeightedAction(10f, behaviorJump2()));
        } else {
            try {
                JsonValue jsonValue = new JsonReader().parse(behaviorBoss);
                float b1 = jsonValue.get("Behavior_1").asFloat();
                float b2 = jsonValue.get("Behavior_2").asFloat();
                float b3 = jsonValue.get("Behavior_3").asFloat();
                float b4 = jsonValue.get("Behavior_4").asFloat();
                weightedAction.add(new WeightedAction(b1, behaviorThrow1()));
                weightedAction.add(new WeightedAction(b2, behaviorThrow2()));
                weightedAction.add(new WeightedAction(b3, behaviorJump1()));
                weightedAction.add(new WeightedAction(b4, behaviorJump2()));
            } catch (Exception e) {
                Gdx.app.error("serialize", e.getMessage());
                weightedAction.add(new WeightedAction(10f, behaviorThrow1()));
                weightedAction.add(new WeightedAction(10f, behaviorThrow2()));
                weightedAction.add(new WeightedAction(10f, behaviorJump1()));
                weightedAction.add(new WeightedAction(10f, behaviorJump2()));
            }
        }

        return Actions.forever(IfRandomAction.New(weightedAction));
    }

    /**
     * Reverse velocity is disabled for the whole jump and re-enabled only after the stun ends. The
     * yell and the "jump_up" pose start at once, while the arc starts 0.4 s later; the parallel
     * finishes when the arc lands. The stun sound loops until it is stopped explicitly after the 4
     * s delay.
     */
    public Action behaviorJump1() {
        return Actions.sequence(
                Actions.run(() -> setAllowReverseVel(false)),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(2),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.parallel(
                        Actions.run(() -> SoundManager.playSoundId("sf_bullyell.mp3")),
                        Actions.delay(0.4f,
                                CreatureArcMoveToPlayerAction.arcMoveTo(1.3f, "jump_up", "jump_smashdown")
                        ),
                        Actions.run(() -> changeAnimation("jump_up", false))
                ),

                GCameraShakeAction.screenShake(1.0f, LevelManager2.getGameStage().getCamera())
                ,
                ChangeAnimationAction.New("stunned", true),
                Actions.run(() -> {
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                    isStunned = true;
                    isColliderFeet = true;
                }),
                Actions.delay(4),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.run(() -> {
                    SoundManager.stopSound("sf_stuned.mp3");
                    isStunned = false;
                    isColliderFeet = false;
                    setAllowReverseVel(true);
                })

        )
                ;
    }

    /**
     * Same jump as behaviorJump1 but with no stun. After the landing shake, the boss re-faces the
     * player and restores the flags straight away.
     */
    public Action behaviorJump2() {
        return Actions.sequence(
                Actions.run(() -> setAllowReverseVel(false)),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(2),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.parallel(
                        Actions.run(() -> SoundManager.playSoundId("sf_bullyell.mp3")),
                        Actions.delay(0.4f,
                                CreatureArcMoveToPlayerAction.arcMoveTo(1.3f, "jump_up", "jump_smashdown")
                        ),
                        Actions.run(() -> changeAnimation("jump_up", false))

                ),
                GCameraShakeAction.screenShake(1.0f, LevelManager2.getGameStage().getCamera()),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.run(() -> {
                    isStunned = false;
                    isColliderFeet = false;
                    setAllowReverseVel(true);
                })

        )
                ;
    }

    @Override
    public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float speedScale) {
        super.init(enemySpine, world, mapObject, speedScale);
        changeAnimation(defaultIdle, true);
        setVelocity(0, 0);
        // Other animation events fall through the switch and are ignored.
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                switch (event.getData().getName()) {
                    case "smashdown":
                        SoundManager.playSoundId("b_pincer.mp3");
                        break;
                    case "snowball":
                        throwSnowBall();
                        break;
                }
            }
        });
    }

    @Override
    public void initPhysics(World world) {
        // Square body of side 1.9, with its centre offset upward by the same amount, on a
        // kinematic body.
        float width = 1.9f;
        createBody(width, width, GameObject.centerWorld.set(0, width), BodyDef.BodyType.KinematicBody,
                (short) 16, (short) 119,
                false, true, false);
    }

    /**
     * Zeroes only horizontal speed and keeps the current vertical speed. The body check lets this
     * run before physics exists.
     */
    @Override
    public void moveStop() {
        setCurState(State.STANDING);
        if (body != null) {
            setVelocity(0, body.getLinearVelocity().y);
        }
    }
}
