/*
 * Gecko enemy that walks and, once at least 2 seconds have passed since its last roll, curls up
 * when the player comes within 3 units. roll() plays "died" once, then switches to ROLLING, tints
 * red, follows the player and schedules unRoll after 2.1 s. unRoll() stands the gecko up and
 * restores walking opposite to its scale X sign. geckoState gates each step, and act() spins the
 * sprite while it rolls.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFollowPlayerAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;

import app.level.LevelManager2;

public class GeckoV2 extends Enemy {
    float geckoSpeed = 1.5f;
    boolean active = false;
    /**
     * rotation is the spin angle while rolling. delayRoll counts seconds since the last roll
     * ended, and a new roll is possible only once it passes 2.
     */
    float rotation =0, delayRoll=0;
    float timeToJump;
    private enum GeckoState {
        IDLE, WALK, START_ROLL, ROLLING
    }

    private GeckoState geckoState;


    private void roll() {
        System.out.println("roll");
        geckoState = GeckoState.START_ROLL;
        // Speed 4 and zero velocity stop the walk; the follow action does the moving during the
        // roll.
        this.setSpeed(4);
        setVelocity(0,0);
        addAction(
                Actions.sequence(
                        ChangeAnimationAction.New("died", false),
                        Actions.run(()->{
                            geckoState = GeckoState.ROLLING;
                            rotation = 0;
                            activateEffectType(CreatureEffectType.ENEMY_RED, 2, false);
                            // For 2.1 s the gecko follows the player while the red effect runs for
                            // 2. After that, delayRoll is cleared and unRoll restores walking.
                            addAction(Actions.parallel(
                                    CreatureFollowPlayerAction.New(2f, 4),
                                    Actions.delay(2.1f, Actions.run(()-> {
                                                delayRoll= 0;
                                                unRoll();
                                            })
                                    )
                            ));
                        })
                )
        );

    }

    private void unRoll() {
        geckoState = GeckoState.WALK;
        // Takes the sign of scale X, negates it and scales it by geckoSpeed, so scale X -1 gives
        // velocity 1.5.
        float dir = getScaleX() / Math.abs(getScaleX());
        dir *= -geckoSpeed;
        final float velo = dir;
        // Clears any follow action still running before standing up.
        clearActions();
        addAction(Actions.sequence(
                ChangeAnimationAction.New("standup", false),
                Actions.run(()->{
                    setVelocity(velo, 0);changeAnimation(defaultIdle, true);
                    setSpeed(velo);
                    updateHoleSensor();
                })
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(isDead()) return;
        delayRoll +=delta;
        // Once delayRoll passes 2, a walking or idle gecko rolls if the player is within 3 units.
        // Either way, this frame ends here.
        if(delayRoll >2 && (this.geckoState == GeckoState.IDLE ||  this.geckoState == GeckoState.WALK)) {
            if (getBody() == null || LevelManager2.getPlayer().getBody() == null) return;
            float dis = LevelManager2.getPlayer().getPosition().dst(getPosition());
            if (dis < 3)
                roll();
            return;
        }
        if(this.geckoState == GeckoState.ROLLING) {
            // Spins at 400 degrees per second while rolling.
            rotation += delta * 400;
            setRotation(rotation);
        }
    }

    @Override
    public void init(GEnemySpine spine, World world, MapObject obj, float speed) {
        // The speed argument is ignored in favour of geckoSpeed.
        super.init(spine, world, obj, geckoSpeed);
        defaultIdle = "move";
        defaultDead = "dead2";
        active = true;
        changeAnimation("move", true);
        this.geckoState = GeckoState.WALK;
        timeToJump = 0;
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.49f, 0.49f, centerWorld.set(0, 0.45f), (short) 16,
                (short) 119,
                false, false, true);
    }


}
