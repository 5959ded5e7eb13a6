/*
 * A floating boss that enters from just past the right edge of the camera view, then repeats a
 * weighted random choice among five behaviours forever. Its attacks are triggered by Spine
 * animation events: "atk1" queues a burst of fireballs from the staff bone, aimed past the player,
 * and "atk2" spawns one lightning strike at the player's x. The two move behaviours turn the upper
 * fixture into a sensor, make the boss invincible while it sweeps between the screen edges, and
 * then restore both. The sweep bounds come from centerBoss, which appearAction sets, and they are
 * computed when behaviorAction builds its list.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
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
import com.game.gamelogic.objects.weapons.GrimoireFireball;
import com.game.gamelogic.objects.weapons.GrimoireLightning;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;

import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;

public class BossGrimoire extends Boss {
    /**
     * Second circular fixture above the main body, built by createBody(). Both move behaviours
     * make it a sensor at their start and make it solid again when they finish.
     */
    Fixture bodyTop;

    @Override
    public void init(GEnemySpine e, World world, MapObject object, float scale) {
        super.init(e, world, object, scale);

        // The boss starts on "idle1", but later sequences fall back to defaultIdle ("idle2"), for
        // example after the "appear" animation.
        defaultIdle = "idle2";
        changeAnimation("idle1", true);
        setVelocity(0, 0);

        // The listener handles Spine timeline events, so an attack fires at the frame where the
        // animation marks it and not when the animation starts.
        state.addListener(new AnimationState.AnimationStateAdapter() {
            private void triggerFireball() {
                shootFireball();
            }
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                switch (event.getData().getName()){
                    case "atk1":
                        // MathUtils.random(int, int) includes both ends, so each "atk1" event
                        // fires 3, 4 or 5 fireballs.
                        int numFireball = MathUtils.random(3, 5);
                        for (int i = 0; i < numFireball; i++) {
                            // addAction resolves to the boss actor, so the staggered shots run on
                            // the boss's own action clock. With 5 shots the delays are 0, 0.3,
                            // 0.6, 0.9 and 1.2 seconds.
                            addAction(Actions.delay(i * 0.3f, Actions.run(this::triggerFireball)));
                        }
                        break;
                    case "atk2":
                        lightning();
                        break;
                }
            }
        });
    }

    @Override
    public void initPhysics(World world) {
        // The base helper builds the kinematic main body (category 16, mask 119, centre offset
        // 0,1.5). It must run first, because createBody() adds its fixture to that body.
        createBody(1.5f, 1.5f, GameObject.centerWorld.set(0, 1.5f), BodyDef.BodyType.KinematicBody,
                (short) 16, (short) 119, false, true, false);
        createBody();
    }

    public void createBody(){
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(1f);
        // Reuses the inherited center vector to offset the circle 6 units above the body origin,
        // giving a 1-unit-radius fixture at the top of the boss.
        center.set(0, 6f);
        shape.setPosition(center);
        fdef.friction = 0;
        fdef.filter.categoryBits = 16;
        // This mask (98) differs from the main body's mask (119), so the upper fixture collides
        // with a smaller set of categories.
        fdef.filter.maskBits = 98;
        fdef.shape = shape;
        bodyTop = body.createFixture(fdef);
        // The user data lets contact handling map this fixture back to the boss.
        bodyTop.setUserData(this);
        // Box2D copies the shape into the fixture, so the shape can be disposed right after
        // createFixture.
        shape.dispose();
    }

    @Override
    public Action appearAction(int centerX) {
        centerBoss = centerX;
        float worldWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        // If the player is riding the ostrich, the ostrich's y is used, so the boss spawns at the
        // mount's height.
        float playeY = LevelManager2.getPlayer().getY();
        if (LevelManager2.getPlayer().isOnOstrich()) {
            playeY = LevelManager2.getOstrich().getY();
        }
        // startX is the right edge of a view centred on centerX. For example, centerX 50 and width
        // 20 give startX 60; the boss spawns at 62 and walks in to 58 before "appear" plays.
        float startX = centerX + worldWidth / 2;

        setPhysicsPosition(startX + 2, playeY);
        return Actions.sequence(
                CreatureMoveToAction.New(startX - 2),
                ChangeAnimationAction.New("appear", defaultIdle, true)
        );
    }

    @Override
    public Action behaviorAction() {
        Array<WeightedAction> array = new Array<>();
        // behaviorBoss holds an optional JSON weight table. When it is empty, fixed defaults are
        // used.
        boolean isEmpty = behaviorBoss.isEmpty();
        if (isEmpty){
            // With the default weights, fire (10) is most likely and move2 (6) is least likely.
            array.add(new WeightedAction(6f, behaviorMove2()));
            array.add(new WeightedAction(7f, behaviorMove1()));
            array.add(new WeightedAction(8f, behaviorLightning1()));
            array.add(new WeightedAction(9f, behaviorLightning2()));
            array.add(new WeightedAction(10f, behaviorFire1()));
        } else {
            try {
                // Config keys map in a different order from the defaults: Behavior_1 is fire,
                // Behavior_2 lightning1, Behavior_3 lightning2, Behavior_4 move1 and Behavior_5
                // move2.
                JsonValue v = new JsonReader().parse(behaviorBoss);
                float b1 = v.get("Behavior_1").asFloat();
                float b2 = v.get("Behavior_2").asFloat();
                float b3 = v.get("Behavior_3").asFloat();
                float b4 = v.get("Behavior_4").asFloat();
                float b5 = v.get("Behavior_5").asFloat();
                array.add(new WeightedAction(b1, behaviorFire1()));
                array.add(new WeightedAction(b2, behaviorLightning1()));
                array.add(new WeightedAction(b3, behaviorLightning2()));
                array.add(new WeightedAction(b4, behaviorMove1()));
                array.add(new WeightedAction(b5, behaviorMove2()));
            } catch (Exception e){
                Gdx.app.error("serialize", e.getMessage());
                array.add(new WeightedAction(6f, behaviorMove2()));
                array.add(new WeightedAction(7f, behaviorMove1()));
                array.add(new WeightedAction(8f, behaviorLightning1()));
                array.add(new WeightedAction(9f, behaviorLightning2()));
                array.add(new WeightedAction(10f, behaviorFire1()));
            }
        }

        // Every behaviour sequence is built once, here. Values captured at build time, such as the
        // player reference and the sweep bounds, stay fixed for the whole fight.
        return Actions.forever(IfRandomAction.New(array));
    }

    private Action behaviorFire1() {
        return Actions.sequence(
                Actions.delay(1.5f),
                ChangeAnimationAction.New(defaultIdle, true),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("atk1", defaultIdle, true),
                Actions.delay(1)
        );
    }

    private Action behaviorLightning1() {
        return Actions.sequence(
                Actions.delay(1.5f),
                ChangeAnimationAction.New(defaultIdle, true),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("atk2", defaultIdle, true)
        );
    }

    /**
     * Casts "atk2" three times, 1 second apart, so three lightning strikes follow the player's
     * position at each event.
     */
    private Action behaviorLightning2() {
        return Actions.sequence(
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1),
                Actions.repeat(3,
                        Actions.sequence(
                                ChangeAnimationAction.New("atk2", defaultIdle, true),
                                Actions.delay(1)
                        )
                )
        );
    }

    public Action behaviorMove1() {
        float maxWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        int curMapWidth = centerBoss;
        // Sweep bounds are the view edges inset by 2 units. For example, centerBoss 50 and width
        // 20 give start 42 and end 58.
        float start = curMapWidth - maxWidth / 2 + 2;
        float end = curMapWidth + maxWidth / 2 - 2;

        RunnableAction idle = Actions.run(() -> {
            // While rolling, the upper fixture becomes a sensor, reverse velocity is turned off,
            // and the boss is invincible.
            bodyTop.setSensor(true);
            setAllowReverseVel(false);
            setEffectType(CreatureEffectType.INVINCIBLE);
        });

        ChangeAnimationAction changeAnimDefault = ChangeAnimationAction.New(defaultIdle, true);
        DelayAction delayAction = Actions.delay(2f);
        CreatureFaceToAction creatureFaceToAction = CreatureFaceToAction.NewTargetPlayer();
        ChangeAnimationAction rolling = ChangeAnimationAction.New("reverse", "idle1", true);
        return Actions.sequence(
                idle,
                changeAnimDefault,
                delayAction,
                creatureFaceToAction,
                rolling,
                CreatureMoveToOppositePosAction.New(start, end, 8, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(start, end, 9, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(start, end, 8, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("appear", defaultIdle, true),

                Actions.parallel(
                        ChangeAnimationAction.New("stunned", true),
                        Actions.delay(0.5f, Actions.run(() -> SoundManager.stopSound("b_spin.mp3")))
                ),

                Actions.run(() -> {
                    // Invincibility ends only after the three sweeps and the "appear" animation,
                    // so the 4-second stun is the window in which the boss can be hurt.
                    setEffectType(CreatureEffectType.NONE);
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
                    isStunned = true;
                    isColliderFeet = true;
                }),

                Actions.delay(4f),
                Actions.parallel(
                        ChangeAnimationAction.New(defaultIdle, true),
                        Actions.run(() -> {
                            // The spin and stun state set before the stun is undone only here, at
                            // its end. The upper fixture turns solid again and reverse velocity is
                            // re-enabled.
                            SoundManager.stopSound("sf_stuned.mp3");
                            isStunned = false;
                            isColliderFeet = false;
                            bodyTop.setSensor(false);
                            setAllowReverseVel(true);
                        })
                )
        );
    }

    /**
     * Runs the same three sweeps as behaviorMove1 but without the stun: the boss returns straight
     * to normal after "appear".
     */
    public Action behaviorMove2() {
        float maxWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        int curMapWidth = centerBoss;
        float start = curMapWidth - maxWidth / 2 + 2;
        float end = curMapWidth + maxWidth / 2 - 2;

        RunnableAction idle = Actions.run(() -> {
            bodyTop.setSensor(true);
            setAllowReverseVel(false);
            setEffectType(CreatureEffectType.INVINCIBLE);
        });

        ChangeAnimationAction changeAnimDefault = ChangeAnimationAction.New(defaultIdle, true);
        DelayAction delayAction = Actions.delay(2f);
        CreatureFaceToAction creatureFaceToAction = CreatureFaceToAction.NewTargetPlayer();
        ChangeAnimationAction rolling = ChangeAnimationAction.New("reverse", "idle1", true);
        return Actions.sequence(
                idle,
                changeAnimDefault,
                delayAction,
                creatureFaceToAction,
                rolling,
                CreatureMoveToOppositePosAction.New(start, end, 8, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(start, end, 9, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(start, end, 8, 5, "idle1", true),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("appear", defaultIdle, true),

                Actions.run(() -> {
                    // Restores the state the opening action changed, so the next behaviour starts
                    // with the boss hittable and the fixture solid.
                    setEffectType(CreatureEffectType.NONE);
                    bodyTop.setSensor(false);
                    setAllowReverseVel(true);
                })
        );
    }

    private void lightning() {
        SoundManager.playSoundId("e_attack.mp3");
        GrimoireLightning lightning = (GrimoireLightning) GameObject.createGameObject(RicoGameObjectType.GRIMOIRE_LIGHTNING);
        float flipX = getScaleX();
        GameObject player = LevelManager2.getPlayer();
        float playerX = player.getX();

        // The strike is placed at the player's current x and the boss's own y, flipped by the
        // boss's facing.
        lightning.init(world, flipX, playerX, getY());
        // Adding the actor to the enemies layer group is what puts it into the stage's update and
        // draw.
        GTileLayer.enemies.getGroup().addActor(lightning);
    }

    private void shootFireball() {
        SoundManager.playSoundId("e_attack.mp3");
        GrimoireFireball fireball = (GrimoireFireball) GameObject.createGameObject(RicoGameObjectType.GRIMOIRE_FIREBALL);
        Bone bone = getBone("staff");
        float flipX = getScaleX();
        // Spine bone positions are in pixels, so dividing by pixelsPerUnit gives world units for
        // the spawn point.
        fireball.init(world, flipX, bone.getWorldX() / LevelManager.pixelsPerUnit, bone.getWorldY() / LevelManager.pixelsPerUnit);

        GameObject player = LevelManager2.getPlayer();
        float playerX = player.getX();
        float playerY = player.getY();

        // h aims half a unit above the player's y.
        float h = playerY + 0.5f;
        float y = fireball.getY();
        float x = fireball.getX();

        // aim 10 units past the player along the line from the fireball
        double radian = Math.atan2(y - h, x - playerX);
        float d = -10;
        float dx = (float) (d * Math.cos(radian));
        float dy = (float) (d * Math.sin(radian));
        float targetX = playerX + dx;
        float targetY = playerY + dy;
        // Travel time is the larger axis distance divided by 5, with a minimum of 2 seconds. In
        // the example above: max(2, 14.94/5≈2.99, 7.97/5≈1.59) ≈ 2.99 s. targetY is used only in
        // this time estimate.
        float time = Math.max(2f, Math.max(Math.abs(targetX - x) / 5f, Math.abs(targetY - y) / 5f));

        // Converts the atan2 angle from radians to degrees for the body rotation.
        fireball.setBodyRotation((float) ((float) radian * 180.0 / Math.PI));
        fireball.addAction(Actions.sequence(
                GameObjectMoveToAction.New(targetX, h + dy, time),
                Actions.run(() -> fireball.removeGameObject())
        ));
        GTileLayer.enemies.getGroup().addActor(fireball);
    }

    @Override
    public void moveStop() {
        // Stopping keeps the vertical velocity and zeroes only the horizontal part. The null check
        // covers calls made before the physics body exists.
        setCurState(Creature.State.STANDING);
        Body body = this.body;
        if (body != null) {
            setVelocity(0, body.getLinearVelocity().y);
        }
    }

}
