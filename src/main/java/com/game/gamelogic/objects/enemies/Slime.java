/*
 * A shell enemy that starts out flying or walking, depending on the map's Fly property. A flyer
 * gets a kinematic body with no gravity, and a walker gets a dynamic one. A stomp on a flyer
 * grounds it and turns it into a gravity-bound walker, while a stomp on a walker kills it.
 * initPhysics picks the body type from currentState, which init sets before calling super.init.
 */
package com.game.gamelogic.objects.enemies;

import app.game.audio.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;

import app.effect.EffectFactory;

public class Slime extends EnemyShell {

    @Override
    public void hitOnHead(Creature other) {
        EffectFactory.obtain("hit_head.p").spawn(GTileLayer.enemies.getGroup(), getX(), getY() + 1);
        SoundManager.playSoundId("sf_enemy_die.mp3");
        // A flying slime survives its first stomp and drops into walking mode.
        if (currentState == ShellState.FLYING) {
            clearActions();
            setAllowReverseVel(true);
            // The slime is harmless for 0.5 seconds after losing flight.
            activateEffectType(CreatureEffectType.HARMLESS, 0.5f);
            setShellState(ShellState.WALKING);
            setVelocity(-getSpeed(), 0);
            body.setGravityScale(1);
            // The body type change is deferred with postRunnable so that it doesn't happen during
            // a physics step.
            Gdx.app.postRunnable(() -> body.setType(BodyDef.BodyType.DynamicBody));
            controlVelocityY = false;
            reverseVelocity(true, false);
            changeAnimation("move1", true);
        } else {
            changeAnimation("died", false);
            SoundManager.playSoundId("sf_enemy_die.mp3");
            die();
        }
    }


    @Override
    public void init(GEnemySpine spineType, World world, MapObject object, float deltaY) {
        boolean isFlying = object.getProperties().get("Fly", false, Boolean.class);
        this.currentState = isFlying ? ShellState.FLYING : ShellState.WALKING;
        super.init(spineType, world, object, deltaY);
        defaultIdle = "idle";
        defaultWalk = isFlying ? "move2" : "move1";
        changeAnimation(defaultWalk, true);
        setSkin(object.getProperties().get("Skin", "1", String.class));
        setScale(1);
        // Gravity scale 0 keeps a flyer at its height, while a walker falls normally.
        body.setGravityScale(isFlying ? 0 : 1f);
    }

    @Override
    public void initPhysics(World world) {
        // Flyers get a kinematic body that ignores gravity and pushes, and walkers get a dynamic
        // one.
        BodyDef.BodyType bodyType = currentState == ShellState.FLYING ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.DynamicBody;
        createBody(0.58f, 0.58f,
                GameObject.centerWorld.set(0, 0.58f), bodyType,
                (short) 16, (short) 247,
                false, false, true);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
