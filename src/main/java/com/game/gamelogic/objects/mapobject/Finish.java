/*
 * The level-end flag, a Spine actor with a sensor body. On first contact it disables pause and
 * locks the UI, spawns a firework and scores the player by how high they touched the pole. It then
 * drives a scripted sequence: snap to the pole, climb down while the score counts up, run to the
 * finish position, fade out, and finally show victory or game over. In parallel the flag body
 * itself slides 5 units down. The collision flag keeps this to one trigger until init or reset
 * clears it.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.action.exAction.GSimpleAction;
import com.core.model.composite.Level;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.actions.SpriteObjectAlphaAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

public class Finish extends SpineActor {
    /**
     * Guards OnBeginContact so the whole finish sequence starts only once.
     */
    boolean collision = false;
    Effect firework;

    // Counts the label's number from value1 towards value2 over about 1.5 seconds.
    private GSimpleAction calculateScoreAction(final Label label, final long value1, final long value2) {
        return GSimpleAction.simpleAction(new GSimpleAction.ActInterface() {
            // Units per second, so the count takes about 1.5 s whatever the range. Counting 0 to
            // 3000 gives 2000 per second, and a delta of 0.0165 s adds 33.
            final float step = (value2 - value1) / 1.5f;
            long current = value1;
            float carry = 0;
            // If value1 equals value2, sign is -1 and the test below passes at once, so a zero
            // score finishes immediately with the label hidden.
            final float sign = value2 - value1 > 0 ? 1 : -1;
            boolean started = false;

            @Override
            public boolean act(float delta, Actor target) {
                if (!started) {
                    label.setVisible(true);
                    label.setPosition(label.getX(), GameApp.getViewport().getHeight() / 2f);
                    label.setFontScale(1.2f);
                    label.setColor(Color.GREEN);
                    started = true;
                    SoundManager.playSoundId("score.mp3");
                }
                // The fraction of each frame's step is carried over to the next frame.
                carry += step * delta;
                int deltaValue = (int) carry;
                // The (int) cast truncates toward zero, so the leftover fraction is kept correctly
                // for negative, count-down steps too.
                carry -= deltaValue;
                current += deltaValue;
                // Finishes once current has reached value2 in the counting direction; it is
                // then clamped. A count down ends with the label hidden.
                if (sign * current >= sign * value2) {
                    current = value2;
                    label.setText("+" + current);
                    label.setVisible(sign > 0);
                    return true;
                }
                label.setText("+" + current);
                return false;
            }
        });
    }

    private void showEffectWin() {
        // The firework is placed relative to the flag's position, in the flag's parent, and loops.
        Effect eff2 = EffectFactory.create("fireWork2").spawn(
                getParent(),
                getX() - 0.55f,
                getY() - 7f);
        eff2.setLoop(true);
        eff2.setScale(0.4f);
    }

    @Override
    public void OnBeginContact(GameObject otherGO, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(otherGO, otherFixture, contact, ownFixture);
        if (!collision) {
            // The pause button stays disabled until the last run step of the player sequence
            // enables it again.
            GameApp.getViewport().findActor("hud_play/pause", Actor.class).setTouchable(Touchable.disabled);
            collision = true;
            GameApp.getPlayScreen().setUiLocked(true);
            showEffectWin();
            SoundManager.playSoundId("flagging.mp3");
            final Player player = LevelManager2.getPlayer();

            player.setLock(true);
            player.setLinearVel(0, 0);
            float movetoY = getY() - 6.6f;

            float movetoX;

            // Facing decides which side of the pole the player grips: positive scaleX puts them
            // 0.5 left of the flag x, otherwise 0.05 right.
            if (player.getScaleX() > 0) {
                movetoX = -0.5f;
            } else {
                movetoX = 0.05f;
            }

            // The higher the player touches the flag, the more score is given (up to 10000).
            float minY = getY() - 6.85f;
            // minY is 6.85 below the flag's y, and the ratio is clamped to 0..1. A player 3.425
            // below the flag gives (6.85-3.425)/6.85 = 0.5, so 5000. At or below minY it gives 0,
            // and above the flag it gives 10000.
            float tmpScore = Math.max(Math.min((player.getY() - minY) / (getY() - minY), 1), 0) * 10000;

            GameApp.getSession().playData.score += tmpScore;

            System.out.println("calScore: " + tmpScore + ", destY: " + minY + " player: " + player.getY());

            final Vector2 endTo = LevelManager2.getFinishPosition();
            final float calScore = tmpScore;

            final Label label = GameApp.getViewport().findActor("hud_play/lbScore", Label.class);
            // Actions already on the score label are dropped so they cannot fight with the count
            // started below.
            label.clearActions();

            player.addAction(sequence(
                    run(() -> {
                        player.getBody().setTransform(getX() + movetoX, player.getY(), 0);
                        player.animClimb(true);
                        // The count-up starts with the 1.5 s climb, so both end at about the same
                        // time.
                        label.addAction(calculateScoreAction(label, 0, (long) calScore));

                    }),
                    GameObjectMoveToAction.New(getX() + movetoX, movetoY, 1.5f),
                    run(() -> {
                        player.getBody().setTransform(getX(), endTo.y, 0);
                        player.animRun();
                        label.clearActions();
                        // After 1.5 s the label counts back from the bonus to 0, which ends with
                        // it hidden.
                        label.addAction(delay(1.5f, calculateScoreAction(label, (long) calScore, 0)));
                    }),
                    ChangeAnimationAction.New(player.curAnimState() + "run", true),
                    GameObjectMoveToAction.New(endTo.x, endTo.y, 2f),
                    SpriteObjectAlphaAction.New(0, 0.5f),
                    ChangeAnimationAction.New(player.curAnimState() + "idle", true),
                    delay(1),
                    run(() -> {
                        GameApp.getViewport().findActor("hud_play/pause", Actor.class).setTouchable(Touchable.enabled);
                        PlayScreen playScreen = (PlayScreen) GameApp.getCurrentScreen();
                        // Unlocks the level after this one without lowering progress already made,
                        // capped at maxLevel: levelScale 3 and curLevel 2 give 4, while curLevel 6
                        // stays 6.
                        GameApp.getSession().level.curLevel = Math.min(Math.max(LevelManager2.levelScale + 1, GameApp.getSession().level.curLevel), Level.maxLevel);
                        // Data is reloaded after curLevel is raised so that the new unlock is
                        // reflected.
                        GameApp.reloadData();
                        GameApp.getSession().playData.time = playScreen.getCountdownSeconds();
                        player.setLock(false);
                        System.out.println("finish or end game: " + LevelManager2.levelScale);
                        // Below maxLevel the player gets the victory screen; at the last level the
                        // game-over screen is shown.
                        if (LevelManager2.levelScale < Level.maxLevel)
                            ((PlayScreen) GameApp.getCurrentScreen()).showVictory();
                        else
                            ((PlayScreen) GameApp.getCurrentScreen()).showGameOver();

                    })


            ));
            // FireJump only hurts a player whose effect type is NONE, so this keeps its hazards
            // harmless during the finish.
            player.setEffectType(CreatureEffectType.INVINCIBLE);
            // The body becomes kinematic so it can be moved, slides 5 units down over 1 s, then is
            // made static again.
            addAction(sequence(
                    ChangeBodyTypeAction.New(BodyDef.BodyType.KinematicBody),
                    GameObjectMoveToAction.New(getX(), getY() - 5, 1f),
                    ChangeBodyTypeAction.New(BodyDef.BodyType.StaticBody)
            ));

        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        init("object");
        setWorld(world, mapObject);
        changeAnimation("flag", true);
        initPhysics(world);
        setVelocity(0, 0);
        controlVelocityY = true;
        collision = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        // A thin sensor 0.3 wide and 8 tall, centred 0.2 left of and 2.8 below the body origin.
        // The shared centerWorld vector is read at once by setAsBox.
        shape.setAsBox(0.15f, 4, GameObject.centerWorld.set(-0.2f, -2.8f), 0);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void reset() {
        super.reset();
        collision = false;
    }

    @Override
    public void setPhysicsPosition(float xWorld, float yWorld) {
        // Every placement is shifted 0.7 right and 0.2 down before being passed to the base class.
        super.setPhysicsPosition(xWorld + 0.7f, yWorld - 0.2f);
    }
}
