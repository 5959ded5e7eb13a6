/*
 * Runs a tortoise boss that walks into the arena and then, forever, plays one weighted-random
 * attack after another. appearAction stores centerBoss, the anchor that callFireball and both spin
 * bounds read, so it should run before behaviorAction builds the sequences. behaviorAction builds
 * all six attack sequences once, weighting them from defaults or from the JSON in behaviorBoss,
 * and IfRandomAction chooses among them on each pass of the forever loop. Fireballs are not
 * spawned by the sequences themselves: each "atk1" animation raises a Spine "atk" event, and the
 * listener added in init turns it into shootFireball. Stun windows set isStunned and
 * isColliderFeet and clear them again after four seconds.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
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
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.CreatureMoveToOppositePosAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.TortoiseFireball;
import com.game.gamelogic.objects.weapons.TortoiseRock;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;

import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

public class BossTortoise extends Boss {

    /**
     * Places the boss just off the right edge of the view and moves it in.
     *
     * @param centerBoss horizontal center of the boss arena
     * @return Moving Action
     */
    @Override
    public Action appearAction(int centerBoss) {
        this.centerBoss = centerBoss;
        float viewWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        float y = LevelManager2.getPlayer().getY();

        // When the player rides the ostrich, the mount's Y is used so the boss enters at the
        // height of what is actually on screen.
        if (LevelManager2.getPlayer().isOnOstrich()) {
            y = LevelManager2.getOstrich().getY();
        }
        // Example: centerBoss 50 and viewport width 16 place the body at 60, two units past
        // centerBoss plus half the view, and the returned action walks it to 56, two units inside
        // that line.
        setPhysicsPosition(centerBoss + viewWidth / 2 + 2, y);
        return CreatureMoveToAction.New(centerBoss + viewWidth / 2 - 2, "move");
    }

    @Override
    public Action behaviorAction() {
        Array<WeightedAction> actions = new Array<>();
        // An empty string selects built-in weights summing to 45, where behaviorFire1 has the
        // largest weight (10) and behaviorFire2 the smallest (5).
        if (behaviorBoss.isEmpty()) {
            actions.add(new WeightedAction(5f, behaviorFire2()));
            actions.add(new WeightedAction(6f, behaviorCallFireball2()));
            actions.add(new WeightedAction(7f, behaviorSpin2()));
            actions.add(new WeightedAction(8f, behaviorSpin1()));
            actions.add(new WeightedAction(9f, behaviorCallFireball1()));
            actions.add(new WeightedAction(10f, behaviorFire1()));
        } else {
            // A missing key makes root.get return null, so asFloat throws. Any such failure, like
            // unparsable JSON, lands in the catch and uses the fallback weights.
            try {
                JsonReader reader = new JsonReader();
                JsonValue root = reader.parse(behaviorBoss);

                float behavior_1 = root.get("Behavior_1").asFloat();
                float behavior_2 = root.get("Behavior_2").asFloat();
                float behavior_3 = root.get("Behavior_3").asFloat();
                float behavior_4 = root.get("Behavior_4").asFloat();
                float behavior_5 = root.get("Behavior_5").asFloat();
                float behavior_6 = root.get("Behavior_6").asFloat();

                // Keys map in order: Behavior_1 and 2 are the two fire attacks, 3 and 4 the rock
                // calls, 5 and 6 the spins.
                actions.add(new WeightedAction(behavior_1, behaviorFire1()));
                actions.add(new WeightedAction(behavior_2, behaviorFire2()));
                actions.add(new WeightedAction(behavior_3, behaviorCallFireball1()));
                actions.add(new WeightedAction(behavior_4, behaviorCallFireball2()));
                actions.add(new WeightedAction(behavior_5, behaviorSpin1()));
                actions.add(new WeightedAction(behavior_6, behaviorSpin2()));
            } catch (Exception e) {
                // The fallback weights sum to 41 and differ slightly from the empty-string
                // defaults: the two fireball calls both weigh less.
                Gdx.app.error("serialize", e.getMessage());
                actions.add(new WeightedAction(5f, behaviorFire2()));
                actions.add(new WeightedAction(5f, behaviorCallFireball2()));
                actions.add(new WeightedAction(6f, behaviorSpin2()));
                actions.add(new WeightedAction(7f, behaviorSpin1()));
                actions.add(new WeightedAction(8f, behaviorCallFireball1()));
                actions.add(new WeightedAction(10f, behaviorFire1()));
            }
        }
        // The six sequences are created once here, so values they capture at build time, such as
        // centerBoss in the spins, stay fixed for the whole fight.
        return Actions.forever(IfRandomAction.New(actions));
    }

    /**
     * A single shot: face the player, then one "atk1" play whose "atk" event calls shootFireball
     * before returning to idle.
     */
    private Action behaviorFire1() {
        return Actions.sequence(
                Actions.delay(1.5f),
                ChangeAnimationAction.New(defaultIdle, true),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("atk1", defaultIdle, true)
        );
    }

    /**
     * Three shots one second apart. The facing is taken once at the start, so the boss does not
     * turn between shots.
     */
    private Action behaviorFire2() {
        return Actions.sequence(
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f),
                Actions.repeat(3,
                        Actions.sequence(
                                ChangeAnimationAction.New("atk1", defaultIdle, true),
                                Actions.delay(1f)
                        ))
        );
    }

    /**
     * Inside the parallel, the screen shake starts at 0.9 s and the roar plus rock drop at 1 s,
     * timed against the "atk2" animation. setTimeScale(1f) afterwards restores normal animation
     * speed.
     */
    private Action behaviorCallFireball1() {
        return Actions.sequence(
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1.5f),
                Actions.parallel(
                        ChangeAnimationAction.New("atk2", defaultIdle, true),
                        Actions.delay(0.9f, GCameraShakeAction.screenShake(2, LevelManager2.getGameStage().getCamera())),
                        Actions.delay(1f, Actions.run(() -> {
                            SoundManager.playSoundId("b_roar.mp3");
                            callFireball();
                        }))
                ),
                Actions.run(() -> setTimeScale(1f)),
                Actions.delay(1.5f));
    }

    /**
     * Same rock call as behaviorCallFireball1, followed by a four-second stun. During the stun
     * isStunned and isColliderFeet are true, and the looping stun sound must be stopped in the
     * revert step or it keeps playing.
     */
    private Action behaviorCallFireball2() {
        return Actions.sequence(
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1.5f),
                Actions.parallel(
                        ChangeAnimationAction.New("atk2", defaultIdle, true),
                        Actions.delay(0.9f, GCameraShakeAction.screenShake(2, LevelManager2.getGameStage().getCamera())),
                        Actions.delay(1f, Actions.run(() -> {
                            SoundManager.playSoundId("b_roar.mp3");
                            callFireball();
                        }))
                ),
                Actions.delay(1.5f, Actions.run(() -> setTimeScale(1f))),
                ChangeAnimationAction.New("stunned2", true),
                Actions.run(() -> {
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                    isStunned = true;
                    isColliderFeet = true;
                }),
                Actions.delay(4f),
                Actions.parallel(
                        ChangeAnimationAction.New("revert", defaultIdle, true),
                        Actions.run(() -> {
                            SoundManager.stopSound("sf_stuned.mp3");
                            isStunned = false;
                            isColliderFeet = false;
                            // Reverse velocity is re-enabled here even though this sequence never
                            // disabled it, so the boss leaves the stun in the same state as the
                            // spin attacks do.
                            setAllowReverseVel(true);
                        })
                )
        );
    }

    // Drops rocks at random spacing across the view, each one slightly later than the previous
    private void callFireball() {
        // MathUtils.random(int, int) is inclusive, so the first offset is exactly 1 or 2. With
        // steps of 2.5 to 5, the loop spawns between 4 rocks (2, 7, 12, 17) and 8 rocks (1, 3.5, 6
        // ... 18.5).
        float pos_x = MathUtils.random(1, 2);
        float delayFire = 0f;
        float viewWidth = LevelManager2.getGameStage().getCamera().viewportWidth;

        while (pos_x < 20f) {
            // Delays grow by 0.3 s per rock, so rocks land left to right: 0.3 s, 0.6 s, 0.9 s and
            // so on.
            delayFire += 0.3f;
            // The lambda needs an effectively final copy, because pos_x keeps changing after the
            // action is queued.
            float finalPos_x = pos_x;
            addAction(Actions.delay(delayFire, Actions.run(() -> {
                TortoiseRock fireball = (TortoiseRock) GameObject.createGameObject(RicoGameObjectType.TORTOISE_ROCK);
                // X is measured from centerBoss minus half the view, the arena's left side. Y is
                // two units above the top of the boss, with getHeight divided by pixelsPerUnit.
                fireball.init(world, centerBoss + finalPos_x - viewWidth / 2, getY() + getHeight() / LevelManager.pixelsPerUnit + 2);
                GTileLayer.enemies.getGroup().addActor(fireball);
            })));
            pos_x += MathUtils.random(2.5f, 5f);
        }
    }

    private void shootFireball() {
        SoundManager.playSoundId("e_attack.mp3");

        // The fireball starts at the "head" bone. The bone's world coordinates are divided by
        // pixelsPerUnit, and the start X is shifted back by twice scaleX, 1.2 units at the 0.6
        // scale set in init.
        TortoiseFireball fireball = (TortoiseFireball) GameObject.createGameObject(RicoGameObjectType.TORTOISE_FIREBALL);
        Bone head = getBone("head");
        float offX = getScaleX();
        fireball.init(world, offX, head.getWorldX() / LevelManager.pixelsPerUnit - offX * 2, head.getWorldY() / LevelManager.pixelsPerUnit);

        GameObject player = LevelManager2.getPlayer();
        float offsetX;
        float offsetY;
        // The angle runs from a point 0.5 above the player to the fireball. Negating cos and sin
        // times 10 puts the target 10 units beyond the player on that line. Example: a fireball
        // level with the player and to the right gives angle 0, so the target is 10 units to the
        // player's left.
        double angle = Math.atan2((fireball.getY() - (player.getY() + 0.5f)), (fireball.getX() - player.getX()));
        offsetX = (float) -(Math.cos(angle) * 10);
        offsetY = (float) -(Math.sin(angle) * 10);

        float speed = 5;
        // The longer axis distance divided by speed 5 gives the duration, but never under 2 s.
        // Example: 15 units across and 3 units up gives 3 s.
        float duration = Math.max(2f, Math.max(Math.abs(player.getX() + offsetX - fireball.getX()) / speed, Math.abs(player.getY() + offsetY - fireball.getY()) / speed));
        // atan2 gives radians, and setBodyRotation receives degrees.
        fireball.setBodyRotation((float) ((float) angle * 180 / Math.PI));
        fireball.addAction(Actions.sequence(
                GameObjectMoveToAction.New(player.getX() + offsetX, player.getY() + 0.5f + offsetY, duration),
                Actions.run(() -> fireball.removeGameObject())
        ));
        GTileLayer.enemies.getGroup().addActor(fireball);
    }

    /**
     * The spin turns off reverse velocity, retracts, and makes three passes between the arena
     * bounds at speeds 8, 9 and 8, facing the player between passes. It ends with a four-second
     * stun that restores reverse velocity.
     */
    public Action behaviorSpin1() {
        float viewWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        int centerBoss = this.centerBoss;
        float halfView = viewWidth / 2;
        // Bounds sit `distance` units inside each half-view edge. Example: center 50 and width 16
        // give 44 and 56.
        int distance = 2;

        return Actions.sequence(
                Actions.run(() -> setAllowReverseVel(false)),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(2f),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("retract", "spin1", true),
                Actions.parallel(
                        Actions.delay(1.8f),
                        Actions.delay(1f,
                                Actions.run(() -> SoundManager.loopSound("b_spin.mp3")))
                ),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 8f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 9f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 8f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.parallel(
                        ChangeAnimationAction.New("spin1", "stunned", true),
                        Actions.delay(0.5f, Actions.run(() -> {
                            SoundManager.stopSound("b_spin.mp3");
                        }))
                ),
                Actions.run(() -> {
                    // The spin loop is stopped again here, not only after the 0.5 s delay in the
                    // parallel above, before the stun loop starts.
                    SoundManager.stopSound("b_spin.mp3");
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                    isStunned = true;
                    isColliderFeet = true;
                }),
                Actions.delay(4f),
                Actions.parallel(
                        ChangeAnimationAction.New("revert", defaultIdle, true),
                        Actions.run(() -> {
                            SoundManager.stopSound("sf_stuned.mp3");
                            isStunned = false;
                            isColliderFeet = false;
                            setAllowReverseVel(true);
                        })
                )
        );
    }

    /**
     * Same three passes as behaviorSpin1, but the boss returns straight to idle with no stun, so
     * this attack leaves no vulnerable window.
     */
    public Action behaviorSpin2() {
        float viewWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        int centerBoss = this.centerBoss;
        float halfView = viewWidth / 2;
        int distance = 2;

        return Actions.sequence(
                Actions.run(() -> setAllowReverseVel(false)),

                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(2f),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("retract", "spin1", true),
                Actions.parallel(
                        Actions.delay(1.8f),
                        Actions.delay(1f,
                                Actions.run(() -> SoundManager.loopSound("b_spin.mp3")))
                ),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 8f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 9f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(centerBoss - halfView + distance, centerBoss + halfView - distance, 8f, 5f, "spin2", true),
                CreatureFaceToAction.NewTargetPlayer(),
                Actions.parallel(
                        ChangeAnimationAction.New("spin1", defaultIdle, true),
                        Actions.delay(0.5f, Actions.run(() -> {
                            SoundManager.stopSound("b_spin.mp3");
                        }))
                ),
                Actions.run(() -> setAllowReverseVel(true))
        );
    }

    /**
     * Starts idle, motionless and at 0.6 scale, then hooks animation events so attack animations
     * can release fireballs.
     */
    @Override
    public void init(GEnemySpine enemySpine, World world, MapObject obj, float scale) {
        super.init(enemySpine, world, obj, scale);
        changeAnimation(defaultIdle, true);
        setVelocity(0f, 0f);
        setScale(0.6f);

        // The "atk" animation event releases a fireball
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);

                String eventName = event.getData().getName();

                // Only "atk" is handled; any other event name falls through with no effect.
                switch (eventName) {
                    case "atk": {
                        shootFireball();
                    }
                }
            }
        });
    }

    @Override
    public void initPhysics(World world) {
        // A kinematic body moves only by the velocity set on it, without gravity or collision
        // forces. The box is 1.5 by 1.5 with its center 1.5 units up.
        createBody(1.5f, 1.5f, centerWorld.set(0, 1.5f), BodyDef.BodyType.KinematicBody, (short) 16, (short) 119, false, true, false);
    }

    @Override
    public void moveStop() {
        // Only horizontal motion stops, so any vertical velocity is kept. The null check covers
        // calls made before initPhysics has created the body.
        setCurState(Creature.State.STANDING);
        if (body != null)
            setVelocity(0f, body.getLinearVelocity().y);
    }

}
