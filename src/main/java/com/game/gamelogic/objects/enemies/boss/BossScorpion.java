/*
 * Runs a scorpion boss through scene2d actions. appearAction places it half a viewport right of a
 * given x and walks it in. behaviorAction then loops forever, each round picking by weight among a
 * poison spray, a dig underground and a biting charge. Its kinematic body carries a claw and a
 * tail circle fixture; the attack sequences toggle their sensor flags to switch contact response
 * on and off. Spine events named "spray" fire sprayPoison, and events named "bite" play a sound.
 * appearAction must run before behaviorAction, because the dig and bite sequences read centerBoss
 * when they are built.
 */
package com.game.gamelogic.objects.enemies.boss;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;
import app.level.LevelManager;
import app.level.LevelManager2;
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
import com.game.gamelogic.objects.weapons.ScorpionPoison;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

public class BossScorpion extends Boss{
    /**
     * Extra fixtures on the main body, created by the no-argument createBody. As Box2D sensors
     * they report contacts but push nothing, so each attack flips them to enable or disable
     * physical contact.
     */
    Fixture bodyClaw, bodyTail;
    
    @Override
    public void initPhysics(World world) {
        // The inherited overload must build the body first, because the no-argument createBody
        // below attaches the claw and tail fixtures to that body.
        createBody(0.9f, 0.9f, centerWorld.set(0, 0.9f), BodyDef.BodyType.KinematicBody, (short) 16, (short) 119,
                false, true, false);
        createBody();
    }

    @Override
    public void init(GEnemySpine type, World world, MapObject object, float unitScale) {
        super.init(type, world, object, unitScale);
        defaultWalk = "walk";
        changeAnimation(defaultIdle, true);
        setVelocity(0, 0);
        // Maps Spine animation events to effects, so poison spawns on the exact frame the spray
        // animation marks rather than when the animation starts.
        state.addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                String animName = event.getData().getName();
                switch (animName) {
                    case "spray": {
                        sprayPoison();
                        break;
                    }
                    case "bite": {
                        SoundManager.playSoundId("b_clip.mp3");
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void moveStop() {
        setCurState(Creature.State.STANDING);
        if (body != null) {
            // Only horizontal motion is cancelled; the vertical component is kept as is. The null
            // check covers calls made before the body exists.
            setVelocity(0, body.getLinearVelocity().y);
        }
    }
    
    @Override
    public Action appearAction(int x) {
        centerBoss = x;
        float hCamera = LevelManager2.getGameStage().getCamera().viewportWidth;
        float y = LevelManager2.getPlayer().getY();
        if (LevelManager2.getPlayer().isOnOstrich()){
            y = LevelManager2.getOstrich().getY();
        }
        // Spawns half a viewport to the right of x and walks 4 units left. For x = 100 and width
        // 20 it appears at 110 and stops at 106. Y matches the ostrich instead of the player while
        // the player rides it.
        float xCamera = x + hCamera/2f;
        setPhysicsPosition(xCamera, y);
        return CreatureMoveToAction.New(xCamera - 4f, "walk");
    }
    
    @Override
    public Action behaviorAction() {
        Array<WeightedAction> weightedActions = new Array<>();
        // With no configuration the three behaviours get equal weights of 10.
        if (behaviorBoss.isEmpty()) {
            weightedActions.add(new WeightedAction(10f, behaviorSpray()));
            weightedActions.add(new WeightedAction(10f, behaviorDig()));
            weightedActions.add(new WeightedAction(10f, behaviorBite()));
        } else {
            JsonReader reader = new JsonReader();
            try {
                // Expects keys Behavior_1, Behavior_2 and Behavior_3 holding the weights for
                // spray, dig and bite in that order. A missing key makes get return null, and the
                // resulting exception drops to the equal-weight fallback.
                JsonValue val = reader.parse(behaviorBoss);
                float percent1 = val.get("Behavior_1").asFloat();
                float percent2 = val.get("Behavior_2").asFloat();
                float percent3 = val.get("Behavior_3").asFloat();
                weightedActions.add(new WeightedAction(percent1, behaviorSpray()));
                weightedActions.add(new WeightedAction(percent2, behaviorDig()));
                weightedActions.add(new WeightedAction(percent3, behaviorBite()));
            } catch (Exception exception) {
                Gdx.app.error("serialize", exception.getMessage());
                weightedActions.add(new WeightedAction(10f, behaviorSpray()));
                weightedActions.add(new WeightedAction(10f, behaviorDig()));
                weightedActions.add(new WeightedAction(10f, behaviorBite()));
            }
        }
        
        // The three sequences are built once here, and each forever iteration hands the list to
        // IfRandomAction to choose from.
        return Actions.forever(IfRandomAction.New(weightedActions));
    }
    
    private Action behaviorSpray(){
        // Sprays three times in total, one plus two repeats, each followed by a one-second pause.
        return Actions.sequence(
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(0.3f),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("spray", defaultIdle, true),
                Actions.delay(1),
                Actions.repeat(2, Actions.sequence(Actions.delay(0.3f), ChangeAnimationAction.New("spray", defaultIdle, true), Actions.delay(1))));
    }
    
    private Action behaviorDig(){
        float hCamera = LevelManager2.getGameStage().getCamera().viewportWidth;
        // Captured when the sequence is built. The charge bounds are centerBoss ± (viewport width
        // / 2 − 2); for centerBoss 100 and width 20 that gives 92 to 108.
        int xMin = centerBoss;
        return Actions.sequence(Actions.run(() -> {
            // Underground, both fixtures stop colliding and the boss is immortal, so the player
            // can neither touch it nor hurt it.
            bodyClaw.setSensor(true);
            bodyTail.setSensor(true);
            setAllowReverseVel(false);
            setEffectType(CreatureEffectType.IMMORTAL);}),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(1),
                CreatureFaceToAction.New(LevelManager2.getPlayer()),
                ChangeAnimationAction.New("digging_down", "rock_moving", true),
                Actions.run(() -> {SoundManager.playSoundId("b_dig.mp3");}),
                Actions.delay(1),
                CreatureMoveToOppositePosAction.New(xMin - hCamera / 2f + 2, xMin + hCamera / 2f - 2, 6f, 5f, "rock_moving", true),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("digging_up", "stunned", true),
                Actions.run(() -> {
                    // On surfacing the boss loses immortality and is stunned for four seconds,
                    // while the player is made immortal so the claw cannot hurt them during that
                    // window.
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f); 
                    setEffectType(CreatureEffectType.NONE); 
                    isStunned = true;
                    isColliderFeet = true;
                    bodyClaw.setSensor(true);
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
                }),
                Actions.delay(4),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.run(() -> {
                    // Restores the claw as solid and re-enables reverse velocity. The tail stays a
                    // sensor, matching the state createBody gives it.
                    SoundManager.stopSound("sf_stuned.mp3"); 
                    isStunned = false;
                    isColliderFeet = false;
                    bodyClaw.setSensor(false);
                    setAllowReverseVel(true);
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.NONE);
                }));
    }
    
    public Action behaviorBite(){
        Action action;
        float hCamera = LevelManager2.getGameStage().getCamera().viewportWidth;
        int xMin = centerBoss;
        // The tail is solid only during the three charges. Each charge moves the boss to the
        // opposite side within the bounds, and the boss turns back toward the player between
        // charges.
        action = Actions.sequence(
                Actions.run(() -> {
                    bodyTail.setSensor(false);
                    setAllowReverseVel(false);
                }),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.delay(2),
                CreatureMoveToOppositePosAction.New(xMin - hCamera / 2f + 2, xMin + hCamera / 2f - 2, 6f, 5f, "bite", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(xMin - hCamera / 2f + 2, xMin + hCamera / 2f - 2, 7f, 5f, "bite", true),
                CreatureFaceToAction.NewTargetPlayer(),
                CreatureMoveToOppositePosAction.New(xMin - hCamera / 2f + 2, xMin + hCamera / 2f - 2, 7f, 5f, "bite", true),
                CreatureFaceToAction.NewTargetPlayer(),
                ChangeAnimationAction.New("stunned", true),
                Actions.run(() -> {
                    // Same stun window as the dig, but both fixtures become sensors here, because
                    // the tail was made solid for the charge.
                    SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f); 
                    isStunned = true;
                    isColliderFeet = true;
                    bodyClaw.setSensor(true);
                    bodyTail.setSensor(true);
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
                }),
                Actions.delay(4),
                ChangeAnimationAction.New(defaultIdle, true),
                Actions.run(() -> {
                    SoundManager.stopSound("sf_stuned.mp3"); 
                    isStunned = false;
                    isColliderFeet = false;
                    bodyClaw.setSensor(false);
                    setAllowReverseVel(true);
                    LevelManager2.getPlayer().setEffectType(CreatureEffectType.NONE);
                }));
        return action;
    }
    
    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        CircleShape claw = (CircleShape) bodyClaw.getShape();
        // Mirrors the claw to the side the boss faces: offset −2 when scaleX is positive, +2
        // otherwise. The shared center vector is overwritten each call.
        claw.setPosition(center.set(getScaleX() > 0 ? -2: 2, 0.9f));
    }
    
    public void createBody(){
        // One FixtureDef serves both fixtures, so the tail inherits the claw's zero friction and
        // filter bits; only the shape is swapped between the two.
        FixtureDef fd = new FixtureDef();
        CircleShape shapeClaw = new CircleShape();
        CircleShape shapeTail = new CircleShape();
        shapeClaw.setRadius(0.6f);
        shapeClaw.setPosition(center.set(-2,0.9f));
        shapeTail.setRadius(0.5f);
        shapeTail.setPosition(center.set(0,3));
        //-- claw
        fd.friction = 0;
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 2;
        fd.shape = shapeClaw;
        bodyClaw = body.createFixture(fd);
        bodyClaw.setUserData(this);
        //-- tail
        fd.shape = shapeTail;
        bodyTail = body.createFixture(fd);
        bodyTail.setUserData(this);
        // The tail starts as a sensor; only the bite sequence makes it solid, and only
        // temporarily.
        bodyTail.setSensor(true);
        // Box2D copies the shape into the fixture, so the temporary shapes can be disposed once
        // both fixtures exist.
        shapeClaw.dispose();
        shapeTail.dispose();
    }
    
    private void sprayPoison(){
        SoundManager.playSoundId("e_attack.mp3");
        ScorpionPoison poison = (ScorpionPoison) GameObject.createGameObject(RicoGameObjectType.SCORPION_POISON);
        Bone bone = getBone("doc_gai");
        float scale = this.getScaleX();
        // Starts at the "doc_gai" bone, converted from pixels to world units, then moved 2 units
        // along x against the facing direction given by scale.
        poison.init(world, scale, bone.getWorldX() / LevelManager.pixelsPerUnit - scale*2f, bone.getWorldY() / LevelManager.pixelsPerUnit);
        GameObject player = LevelManager2.getPlayer();
        // The angle is measured from a point 0.5 above the player's position toward the poison.
        double angle = Math.atan2(poison.getY() - (player.getY() + 0.5f), poison.getX() - player.getX());
        // Negating the direction sends the target 10 units past the player on the far side from
        // the poison, so the shot keeps flying beyond its aim point.
        float playerPosX = (float) -(10.0d * Math.cos(angle));
        float playerPosY = (float) -(10.0d * Math.sin(angle));
        // The speed argument is the larger axis distance to the target divided by 5, but never
        // below 2. For example, dx 15 and dy 3 give 3.
        float velocity = Math.max(2f, ((Math.max((Math.abs(player.getX() + playerPosX - poison.getX()) / 5.0f), (Math.abs((player.getY() + playerPosY) - poison.getY()) / 5.0f)))));
        // Converts the radian angle to degrees for the sprite's rotation.
        poison.setBodyRotation((float) (180.0d * (float) angle / Math.PI));
        // The poison removes itself on reaching the target point, so a shot that misses does not
        // linger.
        poison.addAction(Actions.sequence(GameObjectMoveToAction.New(player.getX() + playerPosX, player.getY() + 0.5f + playerPosY, velocity), Actions.run(() -> {
            poison.removeGameObject();
        })));
        // Adding it to the enemies layer group gives it a place in the stage, which is where its
        // actions are updated and it is drawn.
        GTileLayer.enemies.getGroup().addActor(poison);
    }
    
}
