/*
 * A sensor box that starts a boss fight the first time anything in its collision mask touches it.
 * The contact shows the boss warning, plays a sound, locks the player and pans a new camera-target
 * actor to the CenterBoss x over two seconds; after that, the boss triggers are removed and the
 * boss is spawned there. In parallel, either the player walks to a fixed spot left of the boss or,
 * when a magma object exists, the magma is lowered below the view and the player stays in place;
 * in both cases a checkpoint is recorded. removeGameObject and respawn let the trigger come back
 * from a cloned map object.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.enemies.Magma;

import app.game.audio.SoundManager;
import app.game.audio.TilePoint;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class BossTrigger extends GameObject {
    Rectangle bounds;
    int playerMoveTo;
    int centerBoss;
    TilePoint[] tilesHide;
    TiledMapTile[] tiledMapTiles;
    boolean collision = false;
    CellBar cellBar;

    @Override
    public void OnBeginContact(GameObject objectA, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(objectA, otherFixture, contact, ownFixture);

        // The contacting object's type is not checked, so the first contact of any fixture in mask
        // bit 2 fires the trigger.
        if(!collision) {
            GameApp.getViewport().callHandler("hudPlayHandler", "showWarningBoss", 0, true);
            collision = true;
            SoundManager.playSoundId("warning.mp3");

            Player player = LevelManager2.getPlayer();
            player.setLock(true);

            float vpw = LevelManager2.getGameStage().getCamera().viewportWidth;
            float vph = LevelManager2.getGameStage().getCamera().viewportHeight;

            Actor cam = new Actor();
            LevelManager2.getGameStage().addActor(GTileLayer.spawn, cam);
            LevelManager2.setCameraTarget(cam);
            // The camera actor starts at the contacting object's x and keeps this fixed height, so
            // only its x changes during the pan.
            cam.setPosition(objectA.getX(), getY() - (bounds.height / LevelManager.pixelsPerUnit) / 2);
            cam.addAction(Actions.sequence(
                    Actions.moveTo(centerBoss, cam.getY(), 2f),
                    Actions.run(() -> {
                        LevelManager2.removeBossTriggers();
                        LevelManager2.spawnBoss(centerBoss);
                    })));

            // With no magma, the player walks to 3 units inside the left edge of a view centred on
            // the boss; for centerBoss 50 and a view 20 units wide, pX is 50 - 10 + 3 = 43.
            if(LevelManager2.getMagmaObject() == null) {
                player.setMoving();
                float pX = centerBoss - vpw / 2 + 3;
                player.addAction(Actions.sequence(
                        CreatureMoveToAction.New(pX),
                        Actions.run(() -> {
                            // The checkpoint is stored at the walk target, and the player is
                            // locked before switching to the idle animation.
                            player.setLock(true);
                            LevelManager2.pushPositionXY(pX, player.getY());
                            LevelManager2.setLastCheckpointXY(pX, player.getY());
                        }),
                        ChangeAnimationAction.New(player.getDefaultIdle(), true)
                ));
            } else {
                // The magma is lowered to one unit below the bottom edge of the camera view over 1
                // second, then stopped.
                LevelManager2.getMagmaObject().addAction(Actions.sequence(
                        GameObjectMoveToAction.New(LevelManager2.getMagmaObject().getX(), LevelManager2.getGameStage().getCamera().position.y - vph / 2 - 1, 1f),
                        Actions.run(() -> ((Magma)LevelManager2.getMagmaObject()).setMoving(false))
                ));

                // Here the player does not walk: after 1 second its current position becomes the
                // checkpoint, with x truncated to an int.
                player.addAction(Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(() -> {
                            player.setLock(true);
                            LevelManager2.pushPositionVec(player.getPosition());
                            LevelManager2.setLastCheckpointXY((int) player.getX(), player.getY());
                        }),
                        ChangeAnimationAction.New(player.getDefaultIdle(), true)
                ));
            }
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        setWorld(world, mapObject);

        bounds = ((RectangleMapObject) mapObject).getRectangle();

        playerMoveTo = mapObject.getProperties().get("PlayerMoveTo", 0, Integer.class);
        // CenterBoss has no default, so the map object must define it.
        centerBoss = mapObject.getProperties().get("CenterBoss", Integer.class);

        // TileHide is a semicolon list of x,y pairs: "3,4;5,6" yields two TilePoints, and a
        // non-integer part throws NumberFormatException.
        String tileHide = mapObject.getProperties().get("TileHide", "", String.class);
        if(!tileHide.isEmpty()) {
            String[] tiles = tileHide.split(";");
            tilesHide = new TilePoint[tiles.length];
            tiledMapTiles = new TiledMapTile[tiles.length];
            for(int i = 0; i < tiles.length; ++i) {
                String[] arr = tiles[i].split(",");
                TilePoint t = new TilePoint(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
                tilesHide[i] = t;
            }
        }

        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox((bounds.getWidth() / 2) / LevelManager.pixelsPerUnit, (bounds.getHeight() / 2) / LevelManager.pixelsPerUnit);
        fixtureDef.filter.maskBits = 2;

        fixtureDef.shape = polygonShape;
        // As a sensor, the box reports contacts without pushing anything.
        fixtureDef.isSensor = true;
        fixtureDef.friction = 1f;

        body.createFixture(fixtureDef).setUserData(this);

        polygonShape.dispose();
    }

    @Override
    public void removeGameObject() {
        // Removes the trigger in the respawn-aware way; when respawn is set, a clone of the map
        // object is registered as a checkpoint object so respawn can rebuild the trigger.
        super.removeObjectWhenRespawn();

        if(respawn) {
            LevelManager2.addCheckpointObject(RicoGameObjectType.getByClassType(this.getClass()),
                    cloneMapObject(getMapObject()));
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing the flag lets the trigger fire again.
        collision = false;
    }

    @Override
    public void respawn(CheckpointObject obj) {
        super.respawn(obj);
        // init rebuilds the bounds, properties and a new body, and the body is then moved to the
        // centre of the stored bounds in world units; for x 320, width 64 and 32 pixels per unit,
        // the centre x is 10 + 1 = 11.
        init(obj.getWorld(), obj.getMapObject());
        setPhysicsPosition(obj.getBounds().getX() / LevelManager.pixelsPerUnit + (obj.getBounds().getWidth() / LevelManager.pixelsPerUnit) / 2,
                obj.getBounds().getY() / LevelManager.pixelsPerUnit + (obj.getBounds().getHeight() / LevelManager.pixelsPerUnit) / 2);
    }

    public void setCellBar(CellBar cellBar) {
        this.cellBar = cellBar;
    }
}
