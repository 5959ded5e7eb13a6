/*
 * A pipe enemy that rises out of and sinks back into a pipe in an endless loop. init reads the map
 * rectangle and the optional "Flip" property and computes the bottom and top heights of the
 * travel. initPosition then schedules a forever sequence that moves between them on a fixed x. A
 * flipped pipe mirrors the heights and the sprite vertically, and touching the enemy's head hurts
 * the player.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

import app.level.LevelManager;

public class EnemyPipe extends Enemy {

    /**
     * Pause in seconds after reaching the moveFrom height.
     */
    float timeIdle = 2f;
    /**
     * Pause in seconds after reaching the moveTo height.
     */
    float timeReverse = 1f;

    static Vector2 startPos = new Vector2();
    static Vector2 moveFrom = new Vector2();
    static Vector2 moveTo = new Vector2();

    boolean isFlip;

    @Override
    public void hitOnHead(Creature player) {

        GameApp.getSession().playData.reason_dead = getName();

        player.hurt(1);
    }

    public void init(GEnemySpine type, World w, MapObject map ,int row) {

        // Flip defaults to false when the map object lacks the property.
        isFlip = (boolean) map.getProperties().get("Flip", Boolean.FALSE,Boolean.class);

        super.init(type, w, map, 0);
        changeAnimation(defaultIdle,true);
        setVelocity(0,.6f);
        Rectangle bounds = ((RectangleMapObject)map).getRectangle();
        // Each row shifts the rectangle up by one pixelsPerUnit, so startPos.y grows by exactly
        // one world unit per row.
        Rectangle rect = new Rectangle(bounds.x,bounds.y + row * LevelManager.pixelsPerUnit,bounds.width,bounds.height);

        startPos.set(rect.getX() / LevelManager.pixelsPerUnit,rect.getY()/LevelManager.pixelsPerUnit);

        // The hidden height is 1.5 below the start, or 1.5 above it when flipped.
        moveFrom.y = isFlip ? startPos.y + 1.5f : startPos.y - 1.5f;

        // The shown height is 0.45 above the start, or 1 below it when flipped.
        moveTo.y = isFlip ? startPos.y -1f : startPos.y + .45f;

        setScaleY(isFlip ? -1 : 1);
    }

    @Override
    public void initPhysics(World world) {
        initPhysics(GameObject.centerWorld.set(0,0));
    }
    @Override
    public void initPosition() {

        // A random start delay of 0 to 4.5 s keeps instances out of step. Each loop then lasts 0.5
        // + 2 + 2 + 1 = 5.5 s, with x held at the source position.
        addAction(Actions.delay(
                MathUtils.random(0,4.5f),
                Actions.forever(Actions.sequence(
                GameObjectMoveToAction.New(getSrcPos().x, moveFrom.y, 0.5f),
                Actions.delay(timeIdle),
                GameObjectMoveToAction.New(getSrcPos().x, moveTo.y, 2f),
                Actions.delay(timeReverse)))));
    }

    /**
     * A 0.75 by 0.75 kinematic box at the given centre, which the world overload passes as (0, 0).
     */
    public void initPhysics(Vector2 centerWorld) {
        createBody(0.75f, 0.75f
                , centerWorld
                , BodyDef.BodyType.KinematicBody
                , (short) 16
                , (short) 103
                , false, false, false);
    }

}
