/*
 * Lets the player ride in a cannon whose aim is drawn as a chain of filled circles with a
 * ShapeRenderer, in place of Cannon's dots. init reads the starting angle from Degree and the
 * half-range from DistMoveX. A positive half-range builds a repeating move action, which
 * pauseMoveAction and resumeMoveAction take off the actor and put back as the same instance. Aim
 * is clamped to ±45°, and after a shot the patrol resumes and the angle becomes 1° at 0.4 s. init
 * must run before draw, because it creates the ShapeRenderer.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.objects.Player;

import com.esotericsoftware.spine.Bone;

import app.game.GameApp;
import app.level.LevelManager;

/**
 * Cannon that patrols between startX − DistMoveX and startX + DistMoveX. fireVel hides Cannon's
 * field: methods in this class use this copy, and inherited Cannon methods use their own.
 */
public class CannonMovable extends Cannon {
    float moveFrom, moveTo;
    Action moveAction;
    boolean allowDistMoveX;
    private ShapeRenderer shapeRenderer;
    private Vector2 fireVel = new Vector2();

    /**
     * Private, so it does not replace Cannon's copy; only this class's draw calls it, and it also
     * changes initial in place.
     */
    private Vector2 getProjectionPoint(Vector2 initial, Vector2 velocity, float timeOfFlight) {
        Vector2 s = velocity.cpy().scl(1 / 60f);
        Vector2 gScaled = world.getGravity().cpy().scl((1 / 60f) * (1 / 60f));
        Vector2 end = initial.add(s.scl(timeOfFlight)); // translation vector
        return end.add(gScaled.scl(timeOfFlight * timeOfFlight + timeOfFlight).scl(0.5f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        // The batch pauses while the shapes draw (both bind their own shader), and the shapes end
        // before super.draw so that shape output and the skeleton batch do not overlap.
        batch.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // There are 120 points starting at step 0, so the first circle sits on the cannon's own
        // position. Unlike Cannon's dots, these points are not scaled by pixelsPerUnit.
        for (int i = 0; i < 120; i++) {
            Vector2 point = getProjectionPoint(getPosition().cpy(), fireVel, i);

            shapeRenderer.circle(point.x, point.y, 0.2f);
        }

        shapeRenderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    @Override
    public void init(World world, MapObject object) {
        init("S1");

        MapProperties p = object.getProperties();

        // Degree defaults to 0. This class never assigns defaultRotation, so Cannon's post-shot
        // reset uses 0.
        curRotation = p.get("Degree", 0, Integer.class);

        changeAnimation("idle", true);
        setWorld(world, object);
        initPhysics(world);
        setReadyToShoot(true);
        setVelocity(0, 0);

        // The renderer is created only once, so repeated init calls reuse it.
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }

        // The cast requires a rectangle map object; its pixel coordinates are divided by
        // pixelsPerUnit to get world units.
        Rectangle bounds = ((RectangleMapObject)mapObject).getRectangle();
        float distX = mapObject.getProperties().get("DistMoveX", 0f, Float.class);
        // Any positive DistMoveX enables the patrol; zero or a negative value leaves the cannon
        // fixed and moveAction null.
        allowDistMoveX= distX > 0;
        float startX = bounds.getX() / LevelManager.pixelsPerUnit;
        float startY = bounds.getY() / LevelManager.pixelsPerUnit;
        aimDot = GameApp.getAssetCache().getRegion("circle.png");
        fireVel.set(0, 25).rotateDeg(getCurRotation());

        if(allowDistMoveX){
            moveFrom = startX - distX;
            moveTo = startX + distX;

            controlVelocityX = true;

            // Each leg lasts 1.2 s per unit of half-range, so DistMoveX 5 gives 6 s for each leg.
            float duration1 = Math.abs(moveFrom - startX) * 1.2f;
            float duration2 = Math.abs(moveTo - startX) * 1.2f;

            Bone wheel1 = getBone("wheel1");
            // The wheel bone turns 4° on each update call, so its spin follows the frame rate
            // rather than the distance covered.
            addAction(moveAction = Actions.forever(Actions.sequence(Actions.parallel(GameObjectMoveToAction.New(moveFrom, startY, duration1), new TemporalAction(duration1) {
                @Override
                protected void update(float percent) {
                    wheel1.setRotation(wheel1.getRotation()+4);
                }
            }), Actions.parallel(GameObjectMoveToAction.New(moveTo, startY, duration2), new TemporalAction(duration2) {
                @Override
                protected void update(float percent) {
                    wheel1.setRotation(wheel1.getRotation()-4);
                }
            }))));

            // With a patrol the body starts at the right end, moveTo; otherwise it starts at the
            // rectangle's x and y.
            startX = moveTo;
        }

        getBody().setTransform(startX, startY, curRotation * MathUtils.degreesToRadians);
    }

    @Override
    public void initPhysics(World world) {
        super.initPhysics(world);
    }

    public void pauseMoveAction(){
        Array<Action> actions = getActions();
        // The comparison is by identity, so only this instance is removed, and the reference stays
        // in moveAction for resume.
        if(actions.contains(moveAction, true)){
            actions.removeValue(moveAction, true);
        }
    }

    public void resumeMoveAction(){
        Array<Action> actions = getActions();
        if(moveAction != null){
            // The contains check keeps the patrol from being added twice, which would make it act
            // twice per frame.
            if(!actions.contains(moveAction, true)){
                addAction(moveAction);
            }
        }
    }

    @Override
    protected void rotationChanged() {
        // The actor itself stays unrotated; only the barrel bone turns.
        setRotation(0);
        getBone("cannon1").setRotation(curRotation + 90);
    }

    @Override
    public void rotationLeft() {
        curRotation++;
        curRotation = Math.min(45, curRotation);

        getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
        fireVel.set(0, 25).rotateDeg(getCurRotation());
    }

    @Override
    public void rotationRight() {
        curRotation--;
        curRotation = Math.max(-45, curRotation);

        getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
        fireVel.set(0, 25).rotateDeg(getCurRotation());
    }

    @Override
    public void shoot(Player player) {
        super.shoot(player);

        // This delay is queued after Cannon's own 0.4 s reset, so it runs after that reset and the
        // final angle is 1° rather than 0.
        addAction(Actions.delay(0.4f, Actions.run(()->{
            resumeMoveAction();
            curRotation = 1;
            getBody().setTransform(getPosition(), curRotation * MathUtils.degreesToRadians);
            fireVel.set(0, 25).rotateDeg(getCurRotation());
        })));
    }
}
