/*
 * An invisible rectangular trigger, built as a static sensor from the map, that ends the level
 * without a flag. On first contact it locks the player and jumps them 10 units toward the finish
 * position. It then walks them to 2 units short of that point, idles for 2 s, unlocks the next
 * level, shows victory and removes the finish triggers. It also registers itself as a checkpoint
 * object when removed, so respawn can rebuild it at its map rectangle.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.model.composite.Level;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureJumpByAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;

import app.game.GameApp;
import app.level.LevelManager;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

public class FinishTrigger extends GameObject {
    Rectangle bounds;
    /**
     * Ensures the finish sequence is started only once until reset.
     */
    boolean collision = false;

    @Override
    public void OnBeginContact(GameObject otherGO, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(otherGO, otherFixture, contact, ownFixture);

        if (!collision) {
            collision = true;
            final Player player = (Player) otherGO;
            player.setLock(true);
            player.setMoving();
            final Vector2 endTo = LevelManager2.getFinishPosition();
            // The jump goes 10 units in the direction of the finish point: 10 if it lies to the
            // right, otherwise -10.
            float pievot = endTo.x - player.getX() > 0 ? 10 : -10;
            // One second per 100 units of horizontal distance, never under 1: a distance of 250
            // takes 2.5 s, and one of 40 takes 1 s.
            float dur = Math.max(1, Math.abs(endTo.x - player.getX()) / 100);
            System.out.println("dur: " + Math.abs(endTo.x - player.getX()) / 100);
            player.addAction(sequence(
                    CreatureJumpByAction.New(pievot, 5, player.curAnimState() + "jump", player.curAnimState() + "jump"),
                    run(()-> player.setLock(true)),
                    ChangeAnimationAction.New(player.getDefaultWalk(), true),
                    run(()-> player.setLock(true)),
                    GameObjectMoveToAction.New(endTo.x - 2, endTo.y, dur),
                    run(()-> player.setLock(true)),
                    ChangeAnimationAction.New(player.getDefaultIdle(), true),
                    run(()-> player.setLock(true)),
                    delay(2),
                    run(() -> {
                        player.setLock(true);
                        PlayScreen playScreen = (PlayScreen) GameApp.getCurrentScreen();
                        // Same unlock rule as the flag finish. When levelScale already equals
                        // maxLevel, curLevel is held at maxLevel.
                        GameApp.getSession().level.curLevel = Math.min(Math.max(LevelManager2.levelScale + 1, GameApp.getSession().level.curLevel), Level.maxLevel);
                        GameApp.reloadData();
                        GameApp.getSession().playData.time = playScreen.getCountdownSeconds();
                        System.out.println("finish or end game: " + LevelManager2.levelScale);
                        ((PlayScreen) GameApp.getCurrentScreen()).showVictory();
                        // Triggers are removed only after victory is shown, at the very end of the
                        // sequence.
                        LevelManager2.removeFinishTriggers();
                    })
            ));
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        // Half-extents of the map rectangle converted from pixels to world units.
        shape.setAsBox(bounds.getWidth() / 2 / LevelManager.pixelsPerUnit, bounds.getHeight() / 2 / LevelManager.pixelsPerUnit);
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;

        fixtureDef.friction = 1f;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        // When respawn is set, the trigger re-registers with its type and a clone of its map
        // object, which respawn later receives to rebuild it.
        super.removeObjectWhenRespawn();
        if (respawn)
            LevelManager2.addCheckpointObject(
                    RicoGameObjectType.getByClassType(getClass()),
                    cloneMapObject(getMapObject()));
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the flag lets a rebuilt trigger fire again.
        collision = false;
    }

    @Override
    public void respawn(CheckpointObject obj) {
        super.respawn(obj);
        init(obj.getWorld(), obj.getMapObject());
        // The map rectangle is converted to world units and its centre is used. With pixelsPerUnit
        // 32, x 320 and width 64 give 10 + 1 = 11.
        setPhysicsPosition(
                obj.getBounds().getX() / LevelManager.pixelsPerUnit + obj.getBounds().getWidth() / LevelManager.pixelsPerUnit / 2f,
                obj.getBounds().getY() / LevelManager.pixelsPerUnit + obj.getBounds().getHeight() / LevelManager.pixelsPerUnit / 2f);
    }
}
