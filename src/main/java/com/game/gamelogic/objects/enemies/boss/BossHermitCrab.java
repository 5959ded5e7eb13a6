/*
 * A crab boss on a kinematic body that walks in from the right edge of the camera view, then
 * repeats a weighted random choice between a spray behaviour and a dig behaviour forever. A single
 * Pincer hazard is created in appearAction. Both behaviours re-add that pincer to the behind layer
 * and raise it, and die() removes it. Spray shots come from the "spray" Spine event: each event
 * launches a poison projectile from a mouth bone, aimed past the player. The dig behaviour hides
 * and sweeps between the screen edges while immortal, then the boss is stunned for 4 seconds while
 * the player is held immortal.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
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
import com.game.gamelogic.objects.weapons.Pincer;
import com.game.gamelogic.objects.weapons.ScorpionPoison;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;

import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

public class BossHermitCrab extends Boss {
    /**
     * Created once by spawnPincer during appearAction and reused by both behaviours.
     */
    Pincer pincer;

    @Override
    public void init(GEnemySpine e, World world, MapObject object, float scale) {
        super.init(e, world, object, scale);
        defaultWalk = "walk";
        // defaultIdle is not set in this class, so the starting animation is whatever the base
        // class assigned.
        changeAnimation(defaultIdle, true);
        setVelocity(0, 0);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                switch (event.getData().getName()){
                    case "spray":
                        // A "spray" event fires once per event on the timeline, so the slowed
                        // spray loop controls how often poison is launched.
                        sprayPoison();
                        break;
                    case "hide":

                        SoundManager.playSoundId("b_hide.mp3");
                        break;
                    case "antic_pincers":
                        SoundManager.playSoundId("b_antic_pincer.mp3");
                        break;
                }
            }
        });
    }

    @Override
    public void initPhysics(World world) {
        createBody(1.5f, 1.5f, GameObject.centerWorld.set(0, 1.5f), BodyDef.BodyType.KinematicBody,
                (short) 16, (short) 119, false, true, false);
    }

    @Override
    public void die() {
        // The pincer is a separate object, so it is removed together with the boss.
        pincer.removeGameObject();
        super.die();
    }

    @Override
    public Action appearAction(int centerX) {
        centerBoss = centerX;
        float worldWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        float playeY = LevelManager2.getPlayer().getY();
        if (LevelManager2.getPlayer().isOnOstrich()) {
            playeY = LevelManager2.getOstrich().getY();
        }
        float startX = centerX + worldWidth / 2;

        // Unlike the grimoire, the crab spawns exactly at the right view edge. For example,
        // centerX 50 and width 20 spawn it at 60, and it walks to 56.
        setPhysicsPosition(startX, playeY);
        // Called after setPhysicsPosition because spawnPincer reads the boss's position and
        // facing.
        spawnPincer();
        return CreatureMoveToAction.New(startX - 4f, "walk");
    }

    @Override
    public Action behaviorAction() {
        Array<WeightedAction> array = new Array<>();
        boolean isEmpty = behaviorBoss.isEmpty();
        // With no config, both behaviours get weight 10.
        if (isEmpty) {
            array.add(new WeightedAction(10f, behaviorSpray()));
            array.add(new WeightedAction(10f, behaviorDig()));
        } else {
            try {
                JsonValue v = new JsonReader().parse(behaviorBoss);
                // Behavior_1 weights spray and Behavior_2 weights dig. A missing key or bad JSON
                // throws before any entry is added, so the catch fills in the defaults.
                float b1 = v.get("Behavior_1").asFloat();
                float b2 = v.get("Behavior_2").asFloat();
                array.add(new WeightedAction(b1, behaviorSpray()));
                array.add(new WeightedAction(b2, behaviorDig()));
            } catch (Exception e) {
                Gdx.app.error("serialize", e.getMessage());
                array.add(new WeightedAction(10f, behaviorSpray()));
                array.add(new WeightedAction(10f, behaviorDig())); // mac dinh
            }
        }
        return Actions.forever(IfRandomAction.New(array));
    }

    private Action behaviorSpray() {
        return Actions.sequence(
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(0.3f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("antic_spray", "spray", true),
                Actions.delay(0.3f),
                Actions.run(() -> setTimeScale(0.3f)),
                Actions.delay(5f),
                Actions.run(() -> setTimeScale(1f)),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(4),
                ChangeAnimationAction.New("antic_pincers", "idle_pincers", true),
                Actions.delay(0.5f),
                Actions.run(() -> {
                    setEffectType(CreatureEffectType.IMMORTAL);
                    // The 5.5-second immortality matches the following 5.5-second delay while the
                    // pincer is up.
                    activateEffectType(CreatureEffectType.IMMORTAL, 5.5f);
                    GTileLayer.behind.getGroup().addActor(pincer);
                    // The pincer's x scale follows the sign of the boss's facing, so it points the
                    // same way.
                    pincer.setScaleX(getScaleX() > 0 ? 1 : -1);
                    pincer.actionUp();
                }),
                Actions.delay(5.5f),
                ChangeAnimationAction.New("back_pincers", "idle", true),
                Actions.run(()-> setEffectType(CreatureEffectType.NONE))
        );
    }

    private Action behaviorDig() {
        float worldWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        // startX is the arena centre (centerBoss), not a left edge. The sweep runs between centre
        // ± half the view width, inset by 2 units.
        int startX = centerBoss;
        float speed = 6f;
        float halfScreen = worldWidth / 2;
        float stunnedTime = 4f;
        float dig = 1f;
        float moveToTime = 5f;
        float padding = 2f;

        return Actions.sequence(
                Actions.run(() -> {
                    setAllowReverseVel(false);
                    setEffectType(CreatureEffectType.IMMORTAL);
                    // Immortality is activated for dig + 9.5 = 10.5 seconds, but it is also
                    // cleared explicitly to NONE when the stun begins.
                    activateEffectType(CreatureEffectType.IMMORTAL, dig + 9.5f);
                }),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("hide", "moving_hide", true),
                Actions.delay(1f),
                CreatureMoveToOppositePosAction.New(startX - halfScreen + padding, startX + halfScreen - padding,
                        speed, moveToTime, "moving_hide", true),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New(defaultIdle, true),
                ChangeAnimationAction.New("antic_pincers", "idle_pincers", true),
                Actions.delay(0.5f),
                Actions.run(() -> {
                    GTileLayer.behind.getGroup().addActor(pincer);
                    pincer.setScaleX(getScaleX() > 0 ? 1 : -1);
                    pincer.actionUp();
                }),
                Actions.delay(5.5f),
                ChangeAnimationAction.New("back_pincers", "idle", true),
                ChangeAnimationAction.New("stunned", true),
                Actions.run(() -> {
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                    // The boss can be hurt only during the 4-second stun. Player immortality is
                    // set here, and it is cleared when the stun ends.
                    setEffectType(CreatureEffectType.NONE);
                    isStunned = true;
                    isColliderFeet = true;
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
                }),
                Actions.delay(stunnedTime),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.run(() -> {
                    SoundManager.stopSound("sf_stuned.mp3");
                    isStunned = false;
                    isColliderFeet = false;
                    setAllowReverseVel(true);
                    // Clears the player effect that was set at the start of the stun, and
                    // re-enables reverse velocity.
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.NONE);
                })
        );
    }

    private void spawnPincer() {
        pincer = (Pincer) GameObject.createGameObject(RicoGameObjectType.CRAB_PINCER);
        float flipX = getScaleX();
        float halfScreen = LevelManager2.getGameStage().getCamera().viewportWidth / 2;
        // The pincer is placed half a view width from the boss, on the side opposite its positive
        // facing. For example, boss x 60, facing scaleX > 0, and half-width 10 give a pincer at
        // 50.
        float dx = flipX > 0 ? -halfScreen : halfScreen;
        pincer.init(world, flipX, getX() + dx, getY());
    }

    private void sprayPoison() {
        SoundManager.playSoundId("e_attack.mp3");
        ScorpionPoison poison = (ScorpionPoison) GameObject.createGameObject(RicoGameObjectType.SCORPION_POISON);
        Bone bone = getBone("canon_mieng_3_2");
        float flipX = getScaleX();
        float dx = flipX;
        // The spawn point is the mouth bone converted from pixels to world units, shifted in x by
        // minus scaleX and raised 1 unit.
        poison.init(world, flipX, bone.getWorldX() / LevelManager.pixelsPerUnit - dx, bone.getWorldY() / LevelManager.pixelsPerUnit + 1);

        GameObject player = LevelManager2.getPlayer();
        float playerX = player.getX();
        float playerY = player.getY();

        float h = playerY + 0.5f;
        float y = poison.getY();
        float x = poison.getX();

        // aim 10 units past the player along the line from the poison
        double radian = Math.atan2(y - h, x - playerX);
        float d = -10;
        float dx1 = (float) (d * Math.cos(radian));
        float dy = (float) (d * Math.sin(radian));
        float targetX = playerX + dx1;
        float targetY = playerY + dy;
        // Moves at about 5 units per second along the larger axis, and never takes less than 2
        // seconds.
        float time = Math.max(2f, Math.max(Math.abs(targetX - x) / 5f, Math.abs(targetY - y) / 5f));

        poison.setBodyRotation((float) ((float) radian * 180.0 / Math.PI));
        poison.addAction(Actions.sequence(
                GameObjectMoveToAction.New(targetX, h + dy, time),
                Actions.run(() -> poison.removeGameObject())
        ));
        GTileLayer.enemies.getGroup().addActor(poison);
    }

    @Override
    public void moveStop() {
        // Zeroes only the horizontal velocity and keeps the vertical part. The null check covers
        // calls made before the body exists.
        setCurState(Creature.State.STANDING);
        Body body = this.body;
        if (body != null) {
            setVelocity(0, body.getLinearVelocity().y);
        }
    }
}
