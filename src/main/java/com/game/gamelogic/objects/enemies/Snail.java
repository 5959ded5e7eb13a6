/*
 * A shell enemy set up like the slime from the map's Fly and Skin properties. It also shows its
 * idle animation while its shell slides. A standing shell gets up again once the inherited
 * timeToStandUp counter passes 5.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;

public class Snail extends EnemyShell {

    @Override
    public void act(float delta) {
        super.act(delta);
        // Checking the current animation first avoids restarting the idle loop on every frame.
        if (currentState.equals(ShellState.MOVING_SHELL) && !curAnimation.equals("idle")) changeAnimation("idle", true);
        // timeToStandUp is inherited and not declared here; the stand-up only triggers in the
        // STANDING_SHELL state.
        if (timeToStandUp > 5 && currentState == ShellState.STANDING_SHELL) {
            standUp();
        }
    }

    @Override
    public void init(GEnemySpine spineType, World world, MapObject object, float deltaY) {
        boolean isFlying = object.getProperties().get("Fly", false, Boolean.class);
        // Set before super.init because initPhysics reads this state to choose the body type.
        this.currentState = isFlying ? ShellState.FLYING : ShellState.WALKING;
        super.init(spineType, world, object, deltaY);
        defaultIdle = "idle";
        defaultWalk = isFlying ? "move2" : "move1";
        changeAnimation(defaultWalk, true);
        setSkin(object.getProperties().get("Skin", "1", String.class));
        setScale(1);
        body.setGravityScale(isFlying ? 0 : 1f);
    }

    @Override
    public void initPhysics(World world) {
        // Flyers are kinematic, unaffected by gravity or pushes, and walkers are dynamic.
        BodyDef.BodyType bodyType = currentState == ShellState.FLYING ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.DynamicBody;
        createBody(0.58f, 0.58f,
                GameObject.centerWorld.set(0, 0.58f), bodyType,
                (short) 16, (short) 247,
                false, false, true);

    }
}
