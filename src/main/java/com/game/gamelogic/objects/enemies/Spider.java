/*
 * A hanging enemy that waits at its start point and drops on a silk line when the player passes
 * below it. The player must be within 2 units horizontally. act switches the state from STANDING
 * to FALLING and starts an action sequence, and that sequence sets STANDING again when it
 * finishes. draw renders the silk from the spider up to startPos using line_height, which act
 * refreshes each frame. Setup goes through the five-argument init, whose indx shifts the start
 * point by whole units on y.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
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
import app.level.LevelManager2;

public class Spider extends Enemy {

    /**
     * Start position in world units; act and draw measure the silk from it.
     */
    Vector2 startPos;
    TextureRegion spider_line;
    /**
     * Vertical distance in world units from startPos down to the spider.
     */
    float line_height = 0;

    @Override
    public void act(float delta) {
        super.act(delta);
        // A dead spider stops updating its silk and no longer reacts to the player.
        if(isDead()) return;
        line_height = startPos.y - getY();
        // drop down when the player is close below
        if (getCurState().equals(State.STANDING)) {
            // Triggers when the player is within 2 world units horizontally and anywhere lower.
            if (Math.abs(LevelManager2.getPlayer().getX() - getX()) <= 2 && LevelManager2.getPlayer().getY() < getY()) {
                setCurState(State.FALLING);
                actionFall();
            }
        }
    }

    private void actionFall() {
        System.out.println("fall");
        // Drops to moveFrom.y in 1 s with a swing-out overshoot, rests 2 s, climbs back to
        // moveTo.y over 5 s, then rests 1 s before it can drop again. For example, startPos.y 10
        // with DistMoveY 4 drops to 6.
        addAction(Actions.sequence(
                Actions.run(() -> changeAnimation(defaultWalk, true)),
                GameObjectMoveToAction.New(getSrcPos().x, moveFrom.y, 1f, new Interpolation.SwingOut(1)),
                Actions.run(() -> changeAnimation(defaultIdle, true)),
                Actions.delay(2f),
                Actions.run(() -> changeAnimation(defaultWalk, true)),
                GameObjectMoveToAction.New(getSrcPos().x, moveTo.y, 5f),
                Actions.run(() -> changeAnimation(defaultIdle, true)),
                Actions.delay(1f),
                Actions.run(() -> setCurState(State.STANDING))
        ));
    }

    @Override
    public void destroy() {
        super.destroy();
        // The body becomes dynamic and gets an upward impulse of 6, deferred to run outside the
        // current physics step.
        Gdx.app.postRunnable(() -> {
            body.setType(BodyDef.BodyType.DynamicBody);
            body.applyLinearImpulse(GameObject.impulseTmp.set(0, 6), body.getWorldCenter(), true);
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (!isDead()) {
            // The silk starts 4 pixels left of the source x and runs from the spider's y to 1.6
            // units above startPos. For example, 3 units below the start gives a 4.6 unit strand.
            batch.draw(spider_line, getSrcPos().x * LevelManager.pixelsPerUnit - 4, getY() * LevelManager.pixelsPerUnit, spider_line.getRegionWidth(), (line_height + 1.6f) * LevelManager.pixelsPerUnit);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hitOnHead(Creature other) {
        // Landing on the spider hurts the stomper instead of killing it, and the cause of death is
        // recorded first.
        GameApp.getSession().playData.reason_dead = this.getName();
        other.hurt(1);
    }

    /**
     * Not an override of the four-argument init: it takes an extra indx that offsets the start
     * point vertically.
     */
    public void init(GEnemySpine spineType, World world, MapObject object, float deltaY, int indx) {
        super.init(spineType, world, object, deltaY);
        defaultScore = 50;
        defaultDead = "idle";
        changeAnimation(defaultIdle, true);

        spider_line = GameApp.getAssetCache().getRegion("object", "silk");

        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        // For example, indx 2 with 32 pixels per unit adds 64 pixels to the rectangle's y.
        rect = new Rectangle(rect.x, rect.y + indx * LevelManager.pixelsPerUnit, rect.width, rect.height);
        startPos = new Vector2(rect.getX() / LevelManager.pixelsPerUnit, rect.getY() / LevelManager.pixelsPerUnit);
        line_height = 0;

        float distY = object.getProperties().get("DistMoveY", 0f, Float.class);
        // The drop target is DistMoveY units below the start and the return target is the start
        // itself. A missing property gives 0, so the spider never moves down.
        moveFrom.y = startPos.y - distY;
        moveTo.y = startPos.y;

        setVelocity(0, 0);
        allowDistMoveY = false;
        controlVelocityY = false;
        setDropCoin(3);
    }

    @Override
    public void initPhysics(World world) {
        // Kinematic, so the move actions place it without gravity pulling it off its silk.
        createBody(0.9f, 0.9f,
                GameObject.centerWorld.set(0, 0.4f), BodyDef.BodyType.KinematicBody,
                (short) 16, (short) 119,
                false, false,false);
    }
}
