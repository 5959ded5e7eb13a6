/*
 * Builds and runs one level at a time from a Tiled map. initLevel resets the shared static state,
 * reads the map size and camera areas through loadCount, creates a fresh Box2D world, then turns
 * each named map layer into bodies and game objects before placing the player. Every field is
 * static, so the player, world, stage, counters and scratch vectors are shared by all methods and
 * keep their values between calls. updateLevel steps the physics and then drains five deferred
 * queues, one entry each per call, so gameplay code can request spawns, removals, moves, tutorials
 * and layer hiding without touching the world directly. Gate, vine and boss sequences run as
 * chained actor actions that call back into these methods, and updateCamera eases the camera
 * toward its target inside the current area's bounds.
 */
package app.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.Map;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.GameObjectBodyMoveByAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.actions.SpineObjectAlphaAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.enums.GateTypeMove;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.model.Level;
import com.game.gamelogic.model.MapData;
import com.game.gamelogic.objects.BoundingBoss;
import com.game.gamelogic.objects.BoundingInfinityMode;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.EggOstrich;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.RopeSwing;
import com.game.gamelogic.objects.UnderWater;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.enemies.CannonMovable;
import com.game.gamelogic.objects.enemies.CannonShooter;
import com.game.gamelogic.objects.enemies.Dandelion;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.enemies.EnemyPipe;
import com.game.gamelogic.objects.enemies.FallingStone;
import com.game.gamelogic.objects.enemies.Magma;
import com.game.gamelogic.objects.enemies.Pipe;
import com.game.gamelogic.objects.enemies.SawBlade;
import com.game.gamelogic.objects.enemies.Spider;
import com.game.gamelogic.objects.enemies.SpikeTrap;
import com.game.gamelogic.objects.enemies.SpinePathMovingObject;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.items.Item;
import com.game.gamelogic.objects.items.ItemDef;
import com.game.gamelogic.objects.mapobject.AdsFairy;
import com.game.gamelogic.objects.mapobject.AdsItem;
import com.game.gamelogic.objects.mapobject.AreaTrigger;
import com.game.gamelogic.objects.mapobject.BossTrigger;
import com.game.gamelogic.objects.mapobject.Brick;
import com.game.gamelogic.objects.mapobject.BrickCloud;
import com.game.gamelogic.objects.mapobject.BrickItem;
import com.game.gamelogic.objects.mapobject.CheckPointPlayer;
import com.game.gamelogic.objects.mapobject.Finish;
import com.game.gamelogic.objects.mapobject.FinishTrigger;
import com.game.gamelogic.objects.mapobject.FireJump;
import com.game.gamelogic.objects.mapobject.FirePin;
import com.game.gamelogic.objects.mapobject.Gate;
import com.game.gamelogic.objects.mapobject.GatePlant;
import com.game.gamelogic.objects.mapobject.GoldenChest;
import com.game.gamelogic.objects.mapobject.GroundDead;
import com.game.gamelogic.objects.mapobject.HiddenTrigger;
import com.game.gamelogic.objects.mapobject.HomeShop;
import com.game.gamelogic.objects.mapobject.LevelGate;
import com.game.gamelogic.objects.mapobject.NPCShop;
import com.game.gamelogic.objects.mapobject.NormalChest;
import com.game.gamelogic.objects.mapobject.PlantDecorate;
import com.game.gamelogic.objects.mapobject.Princess;
import com.game.gamelogic.objects.mapobject.SlotMachine;
import com.game.gamelogic.objects.mapobject.SpawnItem;
import com.game.gamelogic.objects.mapobject.Springs;
import com.game.gamelogic.objects.mapobject.Tutorial;
import com.game.gamelogic.objects.platform.BalancePlatform;
import com.game.gamelogic.objects.platform.FlipPlatform;
import com.game.gamelogic.objects.platform.Ground;
import com.game.gamelogic.objects.platform.MovePlatform;
import com.game.gamelogic.objects.platform.Platform;

import app.effect.EffectFactory;
import app.game.GameApp;
import app.game.audio.BaseScreen;
import app.game.audio.SoundManager;
import app.game.audio.WaypointPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract and made only of static members, so it is used through the class itself and not through
 * instances; all per-level data lives in the static fields below and is cleared by resetLevelState
 * at the start of initLevel.
 */
public abstract class LevelManager2 {

    /**
     * Returns the stage stored by loadCount; it stays null until the first level has been loaded.
     */
    public static LevelManager getGameStage() {
        return gameStage;
    }

    /**
     * NORMAL clamps the camera vertically to the area bounds in updateCamera; any other mode,
     * INFINITY_H included, leaves the vertical position unclamped.
     */
    public enum CameraMode {
        NORMAL, INFINITY_H
    }

    static BaseScreen screenListener;
    /**
     * Physics world for the current level; initLevel disposes the previous one and creates a new
     * one with a downward gravity of 25, so bodies from an older level cannot be carried over.
     */
    static World world;
    static LevelManager gameStage;
    /**
     * Created per level in initLevel and disposed in disposeLevel; renderDebug draws with it.
     */
    static Box2DDebugRenderer debugRenderer;
    /**
     * Kept across levels: respawnPlayer creates it only when it is null and otherwise
     * re-initialises the same instance in the current world.
     */
    static Player player;
    public static Level level;
    /**
     * Camera limits for the current area in map units, with y counted from the top of the map;
     * updateCamera flips it against mapHeight. It is null after resetLevelState and briefly during
     * a gate transfer, until setArea stores the new area's bounds.
     */
    static Rectangle cameraBounds;
    /**
     * Background name of the current area, stored by setArea with its first letter upper-cased.
     */
    public static String bgMapName;
    static boolean hamMusic;
    /**
     * Stars counted while the map is built: each Star item, each BrickItem whose ItemId is 3 and
     * each enemy whose DropItem starts with id 3.
     */
    static int starCount;
    /**
     * Incremented once per GoldenChest, SilverChest or NormalChest object on the Spawn layer.
     */
    static int chestCount;
    /**
     * Counts HiddenTrigger objects whose Count property is true or absent.
     */
    static int hiddenCount;
    /**
     * While true, updateLevel skips the world step; resetCount sets it together with the pause
     * flags of the layer groups.
     */
    static boolean paused;
    static boolean cameraLocked;
    static boolean specialLevel;
    static boolean mapLoaded;
    static boolean transformMap;
    /**
     * Read from the IsBig property of the Spawn object and passed to player.init on every respawn.
     */
    public static boolean isBig;
    /**
     * Last enemy map object whose name contains Boss; it is not spawned while the map is built but
     * kept for spawnBoss.
     */
    static MapObject bossMapObject;
    static GameObject magmaObject;
    static GameObject npcShop;
    static GameObject finishObject;
    static GameObject princessObject;
    /**
     * Set by spawnBoss and cleared by the boss-respawn handling in updateLevel;
     * playBackgroundMusic picks the boss track while it is set.
     */
    static Boss currentBoss;
    static Ostrich ostrich;
    /**
     * Counted in milliseconds; updateLevel lowers it by delta times 1000 while it is positive.
     */
    public static int cooldownTimer = 0;
    /**
     * Coins granted for each claimed coin spawn in processSpawnQueue, read from GameConfig once
     * per level in resetLevelState.
     */
    static int coinValue;

    /**
     * Clears the per-level counters, references, lists and queues before the next map is built;
     * initLevel calls it before the new Level and world are created. The world, player, ostrich,
     * shop reference and positionHistory are not touched here.
     */
    public static void resetLevelState() {
        mapLoaded = false;
        starCount = 0;
        chestCount = 0;
        hiddenCount = 0;
        checkpointCount = 0;
        magmaObject = null;
        currentBoss = null;
        bossMapObject = null;
        cameraBounds = null;
        paused = false;
        finishObject = null;
        princessObject = null;
        checkpointItems.clear();
        spareList.clear();
        activeObjects.clear();
        gateList.clear();
        adsItems.clear();
        bossTriggers.clear();
        finishTriggers.clear();
        objectsA.clear();
        objectsB.clear();
        spawnItemQueue.clear();
        destroyItemQueue.clear();
        moveQueue.clear();
        tutorialQueue.clear();
        layerQueue.clear();
        // A zero lastCheckpoint is how respawnPlayer tells that no checkpoint was reached, so it
        // then falls back to the level start.
        lastCheckpoint.set(0, 0);
        balancePlatforms.clear();
        levelObjectsList.clear();
        bossBounds.clear();
        hamMusic = false;
        // The coin value is read once here and then fixed for the whole level.
        coinValue = GameConfig.getCoinCollect();
        SoundManager.playSound("sf_stuned.mp3");
    }

    /**
     * Puts the player back into the world at level start or after a death. A non-null player is
     * removed from the stage, loses its body, is freed and has its actions cleared, then is
     * re-initialised in the current world. The position is picked in order: the boss checkpoint
     * when checkpointBossTrigger is true and one is stored, then lastCheckpoint, then the level's
     * start point. Objects recorded for the checkpoint are then recreated and balance platforms
     * reset.
     */
    public static void respawnPlayer(boolean checkpointBossTrigger) {
        // Restarts music through playBackgroundMusic, then makes the play HUD fully opaque by
        // setting its alpha to 1.
        playBackgroundMusic();
        (GameApp.getViewport().findActor("hud_play", Actor.class)).getColor().a = 1.0f;
        System.out.println("checkpointBossTrigger: " + checkpointBossTrigger);

        if (player != null) {
            System.out.println("player not null");
            player.remove();
            player.removeBody();
            player.free();
            player.clearActions();
        } else {
            player = (Player) GameObject.createGameObject(RicoGameObjectType.PLAYER);
        }
        // HARMLESS is set on the player before init runs.
        player.setEffectType(CreatureEffectType.HARMLESS);
        player.init(world, isBig);

        // isZero is the unset test for both stored positions, so a checkpoint at exactly (0,0)
        // counts as absent. Example: with the flag true and getCheckpointPosition returning
        // (40,12), the boss path places the player at (39,13); with the flag false and
        // lastCheckpoint (25,6), the player appears at (25,6).
        if (checkpointBossTrigger && !getCheckpointPosition().isZero()) {
            respawnBossCheckpoint();
        } else if (!getLastCheckpoint().isZero()) {
            player.setPhysicsPosition(getLastCheckpoint().x, getLastCheckpoint().y);
        } else {
            player.setPhysicsPosition(level.startX, level.startY);
        }
        System.out.println("checkpoint player at " + player.getX() + "-" + player.getY());
        // The player is added to the player tile layer only after its position is set.
        gameStage.addActor(GTileLayer.player, player);

        // The camera goes back to the player only when it was already following a Player, so a
        // camera pointed at another actor keeps that target.
        if (cameraTarget instanceof Player) {
            setCameraTarget(player);
        }

        // A magma object, when present, is moved back as part of the death reset.
        if (getMagmaObject() != null) {
            ((Magma) getMagmaObject()).moveBackWhenPlayerDead();
        }
        // Each recorded CheckpointObject recreates one object of its stored type, and the list is
        // cleared afterwards so each record is restored at most once.
        for (CheckpointObject item : checkpointItems) {
            GameObject gameObj = GameObject.createGameObject(item.getObjectType());
            gameObj.respawn(item);
        }
        checkpointItems.clear();
        // Balance platforms are listed while the Platform layer is built, so every one of them is
        // reset here.
        for (BalancePlatform plat : balancePlatforms) {
            plat.resetBalance();
        }
    }

    /**
     * Respawn path for a death during a boss fight. It raises bossRespawnPending so the next
     * updateLevel clears the boss state, removes the current boss (currentBoss must be set here),
     * and puts the player one unit left of and one unit above the stored checkpoint, snapping the
     * camera there as well. Objects in spareList, recorded through addCheckpointObject, are then
     * recreated and the list cleared.
     */
    private static void respawnBossCheckpoint() {
        setBossRespawnPending(true);
        currentBoss.removeGameObject();
        // Example: a checkpoint at (40,12) places both the player and the camera at (39,13).
        player.setPhysicsPosition(
                getCheckpointPosition().x - 1,
                getCheckpointPosition().y + 1);
        setCameraTarget(player);
        gameStage.getCamera().position.set(
                getCheckpointPosition().x - 1,
                getCheckpointPosition().y + 1,
                0);

        for (CheckpointObject item : spareList) {
            GameObject obj = GameObject.createGameObject(item.getObjectType());
            obj.respawn(item);
            System.out.println("respawn boss object: " + obj);
        }
        spareList.clear();
    }

    /**
     * Registers an object to be removed on the next setArea call; the identity check keeps the
     * same object from being listed twice.
     */
    public static void addLevelObject(GameObject obj) {
        if (!activeObjects.contains(obj, true)) {
            activeObjects.add(obj);
        }
    }

    /**
     * Sets the paused flag, which stops world stepping in updateLevel, and applies the same value
     * to the pause state of seven tile-layer groups; passing false resumes them all.
     */
    public static void resetCount(boolean value) {
        paused = value;

        GTileLayer.enemies.getGroup().setPause(value);
        GTileLayer.player.getGroup().setPause(value);
        GTileLayer.spawn.getGroup().setPause(value);
        GTileLayer.behind.getGroup().setPause(value);
        GTileLayer.graphics.getGroup().setPause(value);
        GTileLayer.ground.getGroup().setPause(value);
        GTileLayer.TopObject.getGroup().setPause(value);
    }

    public static boolean isSpecialLevel() {
        return specialLevel;
    }

    public static boolean isCameraLocked() {
        return cameraLocked;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Creates one boss bounding object from an empty RectangleMapObject and keeps it in
     * bossBounds, where updateCamera centres it on the camera each frame and the boss-respawn
     * handling removes it.
     */
    private static void addBoundingBoss() {
        BoundingBoss bound = new BoundingBoss();
        bound.init(world, new RectangleMapObject());
        bossBounds.add(bound);
    }

    /**
     * Walks the stage's map layers in map order and builds objects for each layer according to its
     * name; layers with other names are left as they are. Every layer needs a name, because a
     * switch on a null String throws NullPointerException. Positions are converted from Tiled
     * pixels to world units by dividing by pixelsPerUnit, and many branches cast objects to
     * RectangleMapObject, so those layers must hold rectangles.
     */
    public static void processLayers() {
        for (MapLayer layer : gameStage.getMap().getLayers()) {
            switch (layer.getName()) {
                case "decoRandom":
                case "prototype":
                case "prototypedeco":
                case "prototypebg":
                case "autotile":
                case "prototypeobjects":
                    System.out.println("layer prototype");
                    // Editor-only layers are hidden, not removed, so they stay in the map but are
                    // not drawn.
                    if (layer.isVisible()) layer.setVisible(false);
                    break;
                case "Ground":
                    createGroundLayer(layer);
                    break;
                case "Platform":
                    for (MapObject obj : layer.getObjects()) {
                        // The rectangle's bottom-left corner plus half its size gives the centre
                        // used for placement. Example, at 32 pixels per unit: a 64 by 32 rectangle
                        // at (320, 96) gives a corner of (10, 3) and a centre of (11, 3.5).
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();
                        tempPos.set(
                                pos.getX() / LevelManager.pixelsPerUnit,
                                pos.getY() / LevelManager.pixelsPerUnit);
                        tempPos.add(pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                        // Naming unnamed objects sends them to the default plain-platform case and
                        // keeps null out of the switch below.
                        if (obj.getName() == null) {
                            obj.setName("Platform");
                        }

                        Platform platform = null;
                        switch (obj.getName()) {
                            case "FallResetPlatform":
                                platform = (Platform)
                                        GameObject.createGameObject(RicoGameObjectType.FALLRESETPLATFORM);
                                break;
                            case "FallPlatform":
                                platform = (Platform)
                                        GameObject.createGameObject(RicoGameObjectType.FALLPLATFORM);
                                break;
                            // Balance platforms are listed so respawnPlayer can reset each one
                            // after a death.
                            case "BalancePlatform":
                                platform = (Platform)
                                        GameObject.createGameObject(RicoGameObjectType.BALANCEPLATFORM);
                                balancePlatforms.add((BalancePlatform) platform);
                                break;
                            // Flip platforms are initialised and placed here, and continue skips
                            // the shared init at the end of the loop body.
                            case "FlipPlatform":
                                FlipPlatform flipPlatform =
                                        (FlipPlatform) GameObject.createGameObject(RicoGameObjectType.FLIPPLATFORM);
                                flipPlatform.init(world, obj);
                                flipPlatform.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.ground, flipPlatform);
                                continue;
                            case "MovePlatform":
                                MovePlatform movePlatform = (MovePlatform)
                                        GameObject.createGameObject(RicoGameObjectType.MOVEPLATFORM);
                                // Move platforms are placed from their path, so tempPos is set
                                // back to the rectangle's corner instead of its centre.
                                tempPos.set(pos.getX() / LevelManager.pixelsPerUnit,
                                        pos.getY() / LevelManager.pixelsPerUnit);
                                WaypointPath path = new WaypointPath();

                                // Seconds given to each waypoint, 4 when the Time property is
                                // missing.
                                float time =
                                        obj.getProperties().get("Time", 4f, Float.class);

                                // Positions holds points as "x,y" pairs separated by semicolons,
                                // in tile units with y counted from the top of the map; an entry
                                // that is not two integers makes the parse throw.
                                String pointsStr = obj.getProperties().get(
                                        "Positions", "", String.class);
                                if (!pointsStr.isEmpty()) {
                                    String[] points = pointsStr.split(";");

                                    for (String s : points) {
                                        String[] point = s.split(",");
                                        // Each point is flipped with mapHeight and shifted by half
                                        // the platform's size, right and down. Example: with
                                        // mapHeight 20, point "5,3" and a 2 by 1 unit platform
                                        // give (5,17) plus (1,-0.5), so (6,16.5); the platform's
                                        // own point list gets the unshifted (5,17).
                                        path.addPoint(
                                                new Vector2(Integer.parseInt(point[0]),
                                                        getMapHeight() - Integer.parseInt(point[1])).add(
                                                        pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                                        -pos.getHeight() / LevelManager.pixelsPerUnit / 2
                                                ),
                                                time
                                        );
                                        movePlatform.addPoint(Integer.parseInt(point[0]), getMapHeight() - Integer.parseInt(point[1]));
                                    }
                                }
                                // Without Positions the path holds one point at the rectangle's
                                // centre with a time of 1.
                                if (path.isEmpty()) {

                                    path.addPoint(new Vector2(
                                            tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                            tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2), 1f);
                                }
                                movePlatform.init(world, obj);
                                // The body starts at the path's from point, not at the rectangle,
                                // which makes a difference only when Positions are given.
                                movePlatform.setPhysicsPosition(path.getFromPoint().x, path.getFromPoint().y);
                                gameStage.addActor(GTileLayer.ground, movePlatform);

                                movePlatform.setPath(path);
                                // setPosPin is called after the body is placed and the path is
                                // set.
                                movePlatform.setPosPin();

                                continue;
                            default:
                                platform = (Platform)
                                        GameObject.createGameObject(RicoGameObjectType.PLATFORM);
                                break;
                        }
                        if (platform != null) {
                            platform.init(world, obj);
                            platform.setPhysicsPosition(tempPos.x, tempPos.y);
                            gameStage.addActor(GTileLayer.ground, platform);
                        }
                    }
                    break;
                case "Line":
                    createLineLayer(layer);
                    break;
                case "Rope":
                    createRopeLayer(layer);
                    break;
                case "UnderWater":
                    createWaterLayer(layer);
                    break;

                // Player-layer objects must be named, since their names are compared with equals;
                // both kinds start from the rectangle's bottom-left corner in tempPos.
                case "Player":
                    for (MapObject obj : layer.getObjects()) {
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();
                        tempPos.set(
                                pos.getX() / LevelManager.pixelsPerUnit,
                                pos.getY() / LevelManager.pixelsPerUnit);

                        if (obj.getName().equals("Spawn")) {
                            // The Spawn object's corner becomes the level start and spawnMode is
                            // set to 4.
                            level.setLevelStartPoint(tempPos.x, tempPos.y);
                            spawnMode = 4;
                            isBig = obj.getProperties().get("IsBig", Boolean.FALSE, Boolean.class);
                        } else if (obj.getName().equals("CheckPoint")) {
                            // Player checkpoints are placed at the centre of their rectangle; they
                            // are not added to a tile layer here.
                            CheckPointPlayer cp = (CheckPointPlayer)
                                    GameObject.createGameObject(RicoGameObjectType.CHECKPOINT_PLAYER);
                            cp.init(world, obj);
                            cp.setPhysicsPosition(tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                    tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                        }
                    }
                    break;

                // Gates are placed at their rectangle's corner and listed in gateList, which the
                // boss-respawn handling re-enables and empties. Gate plants get the map and sit
                // half a unit in from the corner on each axis.
                case "Gate":
                    for (MapObject obj : layer.getObjects()) {
                        if (obj.getName() == null) continue;
                        System.out.println("create gate");
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();
                        switch (obj.getName()) {
                            case "Gate":
                                Gate gate = (Gate) GameObject.createGameObject(RicoGameObjectType.GATE);
                                gate.init(world, obj);
                                gate.setPhysicsPosition(
                                        pos.getX() / LevelManager.pixelsPerUnit,
                                        pos.getY() / LevelManager.pixelsPerUnit);
                                gateList.add(gate);
                                break;
                            case "GatePlant":
                                GatePlant plant = (GatePlant) GameObject.createGameObject(RicoGameObjectType.GATE_PLANT);
                                plant.init(world, obj);
                                plant.setTiledMap(gameStage.getMap());
                                tempPos.set(
                                        pos.getX() / LevelManager.pixelsPerUnit,
                                        pos.getY() / LevelManager.pixelsPerUnit);
                                plant.setPhysicsPosition(tempPos.x + 0.5f, tempPos.y + 0.5f);

                                gameStage.addActor(GTileLayer.spawn, plant);
                                break;
                        }
                    }
                    break;
                case "Dead":
                    for (MapObject obj : layer.getObjects()) {
                        // Every object on this layer becomes a GroundDead body initialised with 0
                        // and the world's gravity; levelObjectsList holds it so disposeLevel can
                        // dispose it.
                        if (obj.getName() == null) obj.setName("Dead");
                        GroundDead dead2 = (GroundDead) GameObject.createGameObject(RicoGameObjectType.GROUNDDEAD);
                        dead2.init(world, obj, 0, world.getGravity());
                        levelObjectsList.add(dead2);
                    }
                    break;
                case "HiddenTrigger":
                    for (MapObject obj : layer.getObjects()) {
                        if (obj.getName() == null) {
                            obj.setName("HiddenTrigger");
                        }
                        // Hidden triggers are centred on their rectangle and drawn on the behind
                        // layer.
                        RectangleMapObject rect = ((RectangleMapObject) obj);
                        Rectangle pos = rect.getRectangle();

                        tempPos.set(
                                pos.getX() / LevelManager.pixelsPerUnit,
                                pos.getY() / LevelManager.pixelsPerUnit);
                        Rectangle rec = rect.getRectangle();

                        HiddenTrigger trigger = (HiddenTrigger) GameObject.createGameObject(RicoGameObjectType.HIDDENTRIGGER);
                        trigger.init(world, obj);
                        trigger.setPhysicsPosition((rec.getX() + rec.getWidth() / 2) / LevelManager.pixelsPerUnit,
                                (rec.getY() + rec.getHeight() / 2) / LevelManager.pixelsPerUnit);
                        gameStage.addActor(GTileLayer.behind, trigger);
                        // The Count property defaults to true, so only triggers that set it to
                        // false stay out of hiddenCount.
                        if (obj.getProperties().get("Count", true, Boolean.class)) {
                            hiddenCount++;
                        }
                    }
                    break;

                case "Enemies":
                    for (MapObject obj : layer.getObjects()) {
                        // Unnamed enemy objects are skipped; the rest go through spawnEnemy with
                        // no vertical offset.
                        if (obj.getName() == null) continue;
                        spawnEnemy(obj);
                    }
                    break;
                case "Spawn":
                    for (MapObject obj : layer.getObjects()) {
                        if (obj.getName() == null) continue;
                        // Spawn-layer objects must be rectangles; tempPos holds the rectangle's
                        // bottom-left corner in world units, and each case adds its own offset.
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();

                        tempPos.set(
                                pos.getX() / LevelManager.pixelsPerUnit,
                                pos.getY() / LevelManager.pixelsPerUnit);
                        switch (obj.getName()) {
                            // Area triggers, boss triggers, finish triggers and pipes are centred
                            // on their rectangle and not added to a tile layer here.
                            case "AreaTrigger":
                                AreaTrigger at =
                                        (AreaTrigger) GameObject.createGameObject(RicoGameObjectType.AREA_TRIGGER);
                                at.init(world, obj);
                                at.setPhysicsPosition(
                                        tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                        tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                                break;
                            case "BossTrigger":
                                BossTrigger bt =
                                        (BossTrigger) GameObject.createGameObject(RicoGameObjectType.BOSSTRIGGER);
                                bt.init(world, obj);
                                bt.setPhysicsPosition(
                                        tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                        tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                                // Boss and finish triggers are kept both in their own list, for
                                // removeBossTriggers and removeFinishTriggers, and in
                                // levelObjectsList, for disposeLevel.
                                bossTriggers.add(bt);
                                levelObjectsList.add(bt);
                                break;
                            case "FinishTrigger":
                                FinishTrigger f =
                                        (FinishTrigger) GameObject.createGameObject(RicoGameObjectType.FINISHTRIGGER);
                                f.init(world, obj);
                                f.setPhysicsPosition(
                                        tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                        tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                                finishTriggers.add(f);
                                levelObjectsList.add(f);
                                break;
                            case "Pipe":
                                Pipe p = (Pipe) GameObject.createGameObject(RicoGameObjectType.PIPE);
                                p.init(world, obj);
                                p.setPhysicsPosition(tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                                        tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
                                break;
                            case "Dandelion":
                                Dandelion de = (Dandelion) GameObject.createGameObject(RicoGameObjectType.DANDELION);
                                de.init(world, obj);
                                de.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.player, de);
                                break;

                            case "GoldenChest":
                            case "SilverChest":
                                // Golden and silver chests share one object type; the map name
                                // passed to init carries the difference. Both add to chestCount.
                                GoldenChest g =
                                        (GoldenChest) GameObject.createGameObject(RicoGameObjectType.GOLDEN_CHEST);
                                g.init(world, obj, obj.getName());
                                g.setPhysicsPosition(tempPos.x + 0.5f, tempPos.y + 0.5f);
                                gameStage.addActor(GTileLayer.spawn, g);
                                chestCount++;
                                break;
                            case "NormalChest":
                                NormalChest normal =
                                        (NormalChest) GameObject.createGameObject(RicoGameObjectType.NORMAL_CHEST);
                                normal.init(world, obj, obj.getName());
                                // Normal chests are offset half a unit only horizontally, unlike
                                // golden chests.
                                normal.setPhysicsPosition(tempPos.x + 0.5f, tempPos.y);
                                gameStage.addActor(GTileLayer.spawn, normal);
                                chestCount++;
                                break;
                            case "Fairy":
                                // The fairy object is built only when GameConfig enables fairy
                                // ads.
                                if (GameConfig.isFairyAdsEnabled()) {
                                    AdsFairy f3 = (AdsFairy) GameObject.createGameObject(RicoGameObjectType.ADS_FAIRY);
                                    f3.init(world, obj);
                                    f3.setPhysicsPosition(tempPos.x, tempPos.y);
                                    gameStage.addActor(GTileLayer.spawn, f3);
                                }

                                break;

                            case "Pet":
                                // The ostrich starts at scale 0, and an egg is placed at the same
                                // point; the ostrich is kept in the static field for getOstrich.
                                Ostrich pet = (Ostrich) GameObject.createGameObject(RicoGameObjectType.OSTRICH);
                                pet.init(world, obj);
                                pet.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.player, pet);
                                pet.setScale(0);
                                ostrich = pet;

                                EggOstrich egg = (EggOstrich) GameObject.createGameObject(RicoGameObjectType.EGG_OSTRICH);
                                egg.init(world, obj);
                                egg.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.player, egg);
                                break;

                            // init items
                            case "HeartBundle":
                            case "GoldenHeart":
                            case "invincible":
                            case "FreezeTime":
                            case "Magnet":
                            case "Shield":
                            case "DoubleCoin":
                            case "TripleJump":
                            case "Invincible":
                            case "Transform":
                            case "Diamond":
                            case "Coin":
                            case "Star":
                            case "Heart":
                            case "Bullet":
                                // Every listed item name becomes a SpawnItem at the corner
                                // position, with its id taken from Item.getItemID.
                                float x = tempPos.x;
                                float y = tempPos.y;

                                // Stars are counted and raised half a unit.
                                if (obj.getName().equals("Star")) {
                                    starCount++;
                                    y += 0.5f;
                                }
                                int item = Item.getItemID(obj.getName());
                                // Disposable items are passed to the profile with levelScale, the
                                // item id and the position truncated to integers, and are spawned
                                // only while the returned entry is not claimed; the break skips
                                // the normal spawn below. Example: a Star at (12.7, 4) is raised
                                // to 4.5 and checked as (12, 4).
                                if (obj.getProperties().get("Disposable", false, Boolean.class)) {
                                    if (!GameApp.getSession().profile.putDisposableItem(levelScale, item, (int) x, (int) y).isClaimed()) {
                                        SpawnItem sp = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
                                        sp.init(world, obj, item);
                                        sp.setPhysicsPosition(x, y);
                                        gameStage.addActor(GTileLayer.spawn, sp);
                                    }
                                    break;
                                }
                                SpawnItem sp = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
                                sp.init(world, obj,
                                        item);
                                sp.setPhysicsPosition(x, y);
                                gameStage.addActor(GTileLayer.spawn, sp);
                                break;

                            case "BrickItemEmpty":
                            case "BrickItem":
                                BrickItem b =
                                        (BrickItem) GameObject.createGameObject(RicoGameObjectType.BRICK_ITEM);
                                // CountItem is set to 0 before init so the empty variant is built
                                // with no contents.
                                if (obj.getName().contains("Empty")) {
                                    obj.getProperties().put("CountItem", 0);
                                }
                                b.init(world, obj);
                                b.setTiledMap(gameStage.getMap());
                                // Bricks sit half a unit in from the corner, less one pixel
                                // vertically. Example, at 32 pixels per unit: a corner of (8, 2)
                                // gives (8.5, 2.46875).
                                b.setPhysicsPosition(
                                        tempPos.x + 0.5f,
                                        tempPos.y + 0.5f - 1.0f / LevelManager.pixelsPerUnit);
                                gameStage.addActor(GTileLayer.spawn, b);

                                // An ItemId of 3 adds to starCount, like a DropItem id of 3 on
                                // enemies.
                                if (obj.getProperties().get("ItemId", -1, Integer.class) == 3) {
                                    starCount++;
                                }
                                break;
                            case "BrickCloud":
                                BrickCloud c =
                                        (BrickCloud) GameObject.createGameObject(RicoGameObjectType.BRICK_CLOUD);
                                c.init(world, obj);
                                c.setTiledMap(gameStage.getMap());
                                c.setPhysicsPosition(
                                        tempPos.x + 0.5f,
                                        tempPos.y + 0.5f);
                                gameStage.addActor(GTileLayer.spawn, c);

                                break;

                            case "Brick":
                                Brick brick = (Brick) GameObject.createGameObject(RicoGameObjectType.BRICK);
                                brick.init(world, obj);
                                brick.setTiledMap(gameStage.getMap());
                                brick.setPhysicsPosition(tempPos.x + 0.5f, tempPos.y + 0.5f - 1.0f / LevelManager.pixelsPerUnit);
                                gameStage.addActor(GTileLayer.spawn, brick);
                                break;

                            case "Shop":
                                // The shop is kept in npcShop as well as added to the spawn layer.
                                NPCShop shop = (NPCShop) GameObject.createGameObject(RicoGameObjectType.SHOP);
                                shop.init(world, obj);
                                shop.setPhysicsPosition(tempPos.x, tempPos.y);
                                npcShop = shop;
                                gameStage.addActor(GTileLayer.spawn, shop);
                                break;

                            case "Tutorial":
                                Tutorial t = (Tutorial) GameObject.createGameObject(RicoGameObjectType.TUTORIAL);
                                t.init(world, obj);
                                t.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.spawn, t);
                                break;
                            // Ads items are built only when GameConfig enables the item TV. Their
                            // waypoint path is parsed like the move-platform path but each point
                            // is shifted half a unit right and one unit down; without Positions
                            // the path is one point at the rectangle's corner and the item is set
                            // to move automatically. StartPos can move the first placement away
                            // from the path start, and Delay, 0 by default, goes to setDelay.
                            case "AdsItem":
                                if (GameConfig.isItemTvEnabled()) {
                                    AdsItem adsItem = (AdsItem) GameObject.createGameObject(RicoGameObjectType.ADSITEM);
                                    adsItem.setMovingAuto(false);
                                    WaypointPath path = new WaypointPath();

                                    float time2 =
                                            obj.getProperties().get(
                                                    "Time",
                                                    4f,
                                                    Float.class);
                                    float delay2 =
                                            obj.getProperties().get(
                                                    "Delay",
                                                    0f,
                                                    Float.class);

                                    String pointsStr = obj.getProperties().get(
                                            "Positions", "", String.class);
                                    if (!pointsStr.isEmpty()) {
                                        String[] points = pointsStr.split(";");

                                        for (String s : points) {
                                            String[] point = s.split(",");
                                            path.addPoint(
                                                    new Vector2(Integer.parseInt(point[0]),
                                                            getMapHeight() - Integer.parseInt(point[1])).add(
                                                            0.5f,
                                                            -1f
                                                    ),
                                                    time2
                                            );
                                        }
                                    }
                                    if (path.isEmpty()) {

                                        path.addPoint(new Vector2(
                                                pos.getX() / LevelManager.pixelsPerUnit,
                                                pos.getY() / LevelManager.pixelsPerUnit), 1f);
                                        adsItem.setMovingAuto(true);
                                    }

                                    String posStart = obj.getProperties().get("StartPos", "", String.class);
                                    // The start position is a copy, so a StartPos override leaves
                                    // the path's own first point unchanged.
                                    Vector2 posRs = path.getFromPoint().cpy();
                                    if (!posStart.isEmpty()) {
                                        String[] point = posStart.split(",");
                                        posRs.set(Integer.parseInt(point[0]),
                                                getMapHeight() - Integer.parseInt(point[1]));
                                    }
                                    adsItem.init(world, obj);
                                    adsItem.setPhysicsPosition(posRs.x, posRs.y);
                                    adsItem.setPath(path);
                                    adsItem.setDelay(delay2);

                                    gameStage.addActor(GTileLayer.spawn, adsItem);
                                    // Listed in adsItems so resetAdsItems can hide and reset each
                                    // one.
                                    adsItems.add(adsItem);
                                }
                                break;
                            case "Spring":
                                Springs springs =
                                        (Springs) GameObject.createGameObject(RicoGameObjectType.SPRING);
                                springs.init(world, obj);
                                // Springs go on the ground layer, half a unit in from the corner
                                // horizontally.
                                springs.setPhysicsPosition(tempPos.x + 0.5f, tempPos.y);
                                gameStage.addActor(GTileLayer.ground, springs);
                                break;
                            case "Cannon":
                                Cannon ca =
                                        (Cannon) GameObject.createGameObject(RicoGameObjectType.CANNON);
                                ca.init(world, obj);
                                ca.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.spawn, ca);
                                break;
                            case "CannonDirection":
                                CannonMovable cMov =
                                        (CannonMovable) GameObject.createGameObject(RicoGameObjectType.CANNON_MOVABLE);
                                cMov.init(world, obj);
                                cMov.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.spawn, cMov);
                                break;

                            case "SlotMachine":
                                SlotMachine sl =
                                        (SlotMachine) GameObject.createGameObject(RicoGameObjectType.SLOT_MACHINE);
                                sl.init(world, obj);
                                sl.setPhysicsPosition(tempPos.x, tempPos.y);
                                // Slot machines, home shops and level gates are drawn on the
                                // background layer at the rectangle's corner.
                                gameStage.addActor(GTileLayer.background, sl);
                                System.out.println("init machine");
                                break;
                            case "HomeShop":
                                HomeShop hs =
                                        (HomeShop) GameObject.createGameObject(RicoGameObjectType.HOME_SHOP);
                                hs.init(world, obj);
                                hs.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.background, hs);
                                System.out.println("init homeShop");
                                break;

                            case "LevelGate":
                                LevelGate lg =
                                        (LevelGate) GameObject.createGameObject(RicoGameObjectType.LEVEL_GATE);
                                lg.init(world, obj);
                                lg.setPhysicsPosition(tempPos.x, tempPos.y);
                                gameStage.addActor(GTileLayer.background, lg);
                                System.out.println("init lv gate");
                                break;
                        }
                    }
                    // Extra items from GameConfig are added after this layer's objects; any
                    // exception is logged so a bad entry does not stop the remaining layers from
                    // being built. This runs once for each layer named Spawn.
                    try {
                        createExtraItems(levelScale);
                    } catch (Exception e) {
                        Gdx.app.log("getExtraItemObject", e.getMessage());
                    }
                    break;
                case "Water":
                case "WaterOVL":
                    // Water layers are drawn at 65 percent opacity; no bodies are built for them
                    // here.
                    layer.setOpacity(0.65f);
                    break;
                case "Finish":
                    // Castle only sets the finish position; Princess sets it too and creates the
                    // princess; any other named object becomes the Finish object.
                    // getFinishPosition returns castlePosition, so the last Castle or Princess
                    // read wins.
                    for (MapObject obj : layer.getObjects()) {
                        if (obj.getName() == null) continue;
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();

                        if (obj.getName().equals("Castle")) {
                            castlePosition.set(pos.getX() / LevelManager.pixelsPerUnit, pos.getY() / LevelManager.pixelsPerUnit);
                        } else if (obj.getName().equals("Princess")) {
                            castlePosition.set(pos.getX() / LevelManager.pixelsPerUnit, pos.getY() / LevelManager.pixelsPerUnit);
                            Princess p = (Princess) GameObject.createGameObject(RicoGameObjectType.PRINCESS);
                            p.init(world, obj);
                            p.setPhysicsPosition(pos.getX() / LevelManager.pixelsPerUnit, pos.getY() / LevelManager.pixelsPerUnit);
                            princessObject = p;
                            gameStage.addActor(GTileLayer.spawn, p);
                        } else {

                            System.out.println("create Finish");

                            Finish tra = (Finish) GameObject.createGameObject(RicoGameObjectType.FINISH);
                            tra.init(world, obj);
                            tra.setPhysicsPosition(
                                    pos.getX() / LevelManager.pixelsPerUnit,
                                    pos.getY() / LevelManager.pixelsPerUnit);
                            gameStage.addActor(GTileLayer.spawn, tra);
                            finishObject = tra;
                        }
                    }
                    break;
                case "PlantDecorate":
                    for (MapObject obj : layer.getObjects()) {
                        Rectangle pos = ((RectangleMapObject) obj).getRectangle();

                        PlantDecorate p =
                                (PlantDecorate) GameObject.createGameObject(RicoGameObjectType.PLANTDECORATE);
                        p.init(world, obj);
                        // Decorations are placed with the actor's setPosition instead of
                        // setPhysicsPosition.
                        p.setPosition(
                                pos.getX() / LevelManager.pixelsPerUnit,
                                pos.getY() / LevelManager.pixelsPerUnit);

                        gameStage.addActor(GTileLayer.spawn, p);
                    }
                    break;
            }
        }
    }

    /**
     * Turns polyline objects into chain fixtures and polygon objects into polygon fixtures, one
     * body per object, with vertices converted to world units; objects of other kinds are skipped.
     * The BodyDef and FixtureDef are reused for every object, and a default BodyDef makes each
     * body static.
     */
    private static void createChains(MapLayer layer, int mapY) {
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();
        for (MapObject obj : layer.getObjects()) {
            float[] vertices = null;

            Shape shape = null;

            boolean createChain = false;

            if (obj instanceof PolylineMapObject) {
                createChain = true;
                shape = new ChainShape();
                vertices = ((PolylineMapObject) obj).getPolyline().getTransformedVertices();
            } else if (obj instanceof PolygonMapObject) {
                vertices = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
                shape = new PolygonShape();
            }
            if (vertices == null) {
                continue;
            }
            // Transformed vertices already include the object's position, so scaling them is
            // enough to place the shape.
            float[] cloneVal = new float[vertices.length];
            for (int i = 0; i < vertices.length; i++) {
                cloneVal[i] = vertices[i] / LevelManager.pixelsPerUnit;
            }
            // A new body starts at the origin, so this moves it up by exactly mapY; with the 0
            // passed from createLineLayer it stays where it is.
            Body body = world.createBody(bd);
            body.setTransform(body.getPosition().x, body.getPosition().y + mapY, 0);

            if (createChain) {
                ((ChainShape) shape).createChain(cloneVal);
            } else {
                ((PolygonShape) shape).set(cloneVal);
            }

            fd.shape = shape;
            body.createFixture(fd);

            // Box2D copies the shape into the fixture, so the shape is disposed at once to free
            // its native memory.
            shape.dispose();
        }
    }

    /**
     * Each rope object, named RopeSwing when unnamed, is placed at its rectangle's bottom-left
     * corner on the spawn layer.
     */
    private static void createRopeLayer(MapLayer layer) {
        for (MapObject obj : layer.getObjects()) {

            if (obj.getName() == null) {
                obj.setName("RopeSwing");
            }

            RopeSwing r = (RopeSwing) GameObject.createGameObject(RicoGameObjectType.ROPE);
            r.init(world, obj);
            Rectangle rect = ((RectangleMapObject) obj).getRectangle();
            tempPos.set(rect.getX() / LevelManager.pixelsPerUnit, rect.getY() / LevelManager.pixelsPerUnit);
            r.setPhysicsPosition(tempPos.x, tempPos.y);
            gameStage.addActor(GTileLayer.spawn, r);
        }
    }

    /**
     * Builds the Ground layer with no vertical offset.
     */
    private static void createGroundLayer(MapLayer layer) {
        createGround(layer, 0);
    }

    /**
     * Starts the pipe transfer for the player's current gate, doing nothing when the player has no
     * body or no gate. It locks the player, clears ground and water state, and picks an entry
     * velocity: DOWN gates move 1.5 sideways toward the gate's x while sinking at 1.3; LEFT and
     * RIGHT gates move 1.5 in their direction and 1.3 up or down toward a mouth 0.3 above the
     * gate. The body turns kinematic and updateGateEntry runs each frame with that velocity.
     */
    public static void handleGateEntry() {
        if (getPlayer().getBody() == null) return;
        Gate gate = getPlayer().getCurGate();
        if (gate == null) return;
        gate.setInGate(true);
        player.onGate(null);
        player.resetOnGround();
        player.resetUnderWater();
        player.setLock(true);
        SoundManager.playSoundId("sf_gopipe.mp3");
        System.out.println("goto gate: " + gate.area);
        Vector2 speedEnter = new Vector2();
        // Saved before the shrink so the player's scale can be restored after the transfer.
        float originalScaleY = player.getScaleY();

        if (gate.getTypeMove() == GateTypeMove.DOWN) {
            if (player.getPosition().x > gate.getPosition().x) {
                speedEnter.set(-1.5f, -1.3f);
            } else {
                speedEnter.set(1.5f, -1.3f);
            }
        } else if (gate.getTypeMove() == GateTypeMove.RIGHT) {
            // Example: a RIGHT gate at y 5 and a player at y 5.6 give (1.5, -1.3), since 5.6 is
            // above the mouth at 5.3; a player at y 5.1 gets (1.5, 1.3).
            if (player.getPosition().y > gate.getPosition().y + 0.3f) {
                speedEnter.set(1.5f, -1.3f);
            } else {
                speedEnter.set(1.5f, 1.3f);
            }
        } else if (gate.getTypeMove() == GateTypeMove.LEFT) {
            if (player.getPosition().y > gate.getPosition().y + 0.3f) {
                speedEnter.set(-1.5f, -1.3f);
            } else {
                speedEnter.set(-1.5f, 1.3f);
            }
        }

        // Both actions run in parallel: the body becomes kinematic and the per-frame step keeps
        // setting its velocity, so gravity does not pull the player during the transfer.
        getPlayer().addAction(
                Actions.parallel(
                        ChangeBodyTypeAction.New(BodyDef.BodyType.KinematicBody),
                        GSimpleAction.simpleAction(
                                (fDelta, actor2) -> updateGateEntry(gate, speedEnter, 0.3f, originalScaleY, 1.3f, fDelta, actor2)
                        )
                )
        );
    }

    /**
     * Runs each frame of a gate entry and returns true once the one-second entry is over, false
     * before that. Velocity components are zeroed as the player lines up with the gate: x within
     * 0.1 for DOWN gates, y within 0.1 of the mouth for side gates. When the time is up it
     * switches to the gate's area, moves the player and camera to the spawn point and adds
     * updateGateExit as a new action.
     */
    private static boolean updateGateEntry(Gate gate, Vector2 speedEnter, float mouthOffset, float originalScaleY, float exitSpeed, float delta, Actor actor) {
        if (gate.getTypeMove() == GateTypeMove.DOWN) {
            if (Math.abs(player.getPosition().x - gate.getPosition().x) < 0.1f) {
                speedEnter.x = 0;
            }
        } else if (gate.getTypeMove() == GateTypeMove.LEFT ||
                gate.getTypeMove() == GateTypeMove.RIGHT) {
            // This is the distance in y from the gate mouth, mouthOffset units (0.3) above the gate
            // position. Vertical speed stops once it is within 0.1.
            float dyToMouth = player.getPosition().y - (gate.getPosition().y + mouthOffset);
            // Side gates shrink the player by 0.4 per second vertically; horizontally the scale
            // grows for LEFT and shrinks for RIGHT at the same rate. Example: over one second a
            // scale of (1, 1) becomes about (0.6, 0.6) for a RIGHT gate.
            float newScaleX;
            if (gate.getTypeMove() == GateTypeMove.LEFT) {
                newScaleX = player.getScaleX() + delta * 0.4f;
            } else {
                newScaleX = player.getScaleX() - delta * 0.4f;
            }

            player.setScale(newScaleX, player.getScaleY() - 0.4f * delta);
            if (Math.abs(dyToMouth) < 0.1f)
                speedEnter.y = 0;
        }

        player.animIdle();
        player.getBody().setLinearVelocity(speedEnter);

        // gateTimer is shared with updateGateExit, and each phase resets it to 0 when it
        // completes.
        gateTimer += delta;
        if (gateTimer >= 1.0f) {
            // Bounds are cleared before setArea installs those of the new area, and setArea also
            // removes objects registered through addLevelObject.
            cameraBounds = null;
            setArea(gate.area);


            // Sets both axes to the saved vertical scale.
            player.setScale(originalScaleY);
            // posSpawn has y counted from the top of the map, so it is flipped with mapHeight.
            // Example: posSpawn (12, 4) with mapHeight 30 places the player and the camera at (12,
            // 26).
            getPlayer().setPhysicsPosition(
                    gate.posSpawn.x,
                    mapHeight - gate.posSpawn.y);

            gameStage.getCamera().position.set(
                    gate.posSpawn.x,
                    mapHeight - gate.posSpawn.y,
                    0);

            // The same vector now carries the exit speed: straight up at exitSpeed (1.3).
            speedEnter.set(0, exitSpeed);
            // The entry step returns true below, and the exit step is added as a separate action
            // on the player.
            gateTimer = 0.0f;

            getPlayer().addAction(
                    GSimpleAction.simpleAction(
                            (fDelta, actor2) -> updateGateExit(gate, speedEnter, fDelta, actor2)
                    )
            );
            return true;
        }
        return false;
    }

    static float gateTimer = 0f;

    /**
     * Runs each frame after the area switch, pushing the body at the exit velocity. Side gates
     * keep going for one second of gateTimer; any other gate type sets the timer to 1 and so
     * finishes on its first call. At the end it restores an unlocked dynamic body, retargets the
     * camera, stops movement, records a checkpoint at the player's position and releases the gate.
     */
    private static boolean updateGateExit(Gate gate, Vector2 speedExit, float delta, Actor actor) {

        if (gate.getTypeMove() == GateTypeMove.LEFT ||
                gate.getTypeMove() == GateTypeMove.RIGHT) {
            gateTimer += delta;
        } else {
            gateTimer = 1;
        }

        player.getBody().setLinearVelocity(speedExit);

        if (gateTimer >= 1.0f) {
            gateTimer = 0.0f;
            getPlayer().getBody().setType(BodyDef.BodyType.DynamicBody);
            getPlayer().setLock(false);
            setCameraTarget(getPlayer());
            player.animIdle();
            player.moveStop();
            // x is truncated to an int while y is kept. Example: (12.8, 4.3) is stored as (12,
            // 4.3).
            setLastCheckpointXY((int) player.getPosition().x, player.getPosition().y);
            player.onGroundLeft(false);
            player.onGroundRight(false);
            player.resetOnGround();
            gate.setInGate(false);
            return true;
        }
        return false;
    }

    /**
     * Moves the player into the plant's area and has it climb. The player is placed at posSpawn,
     * flipped against mapHeight and offset by 0.1 when scaleX is positive or 1 otherwise; an
     * action then moves it up by heightVine over two seconds, turns it toward plant.dir, moves the
     * body with GameObjectBodyMoveByAction given plant.dir, 2 and 0.4 with smoother easing, and
     * ends through finishVineClimb. Example: posSpawn (10, 5), mapHeight 30, heightVine 3 and a
     * positive scale start the player at (10.1, 25) and move it to (10.1, 28).
     */
    public static void climbPlant(final GatePlant plant) {
        LevelManager2.getPlayer().resetOnGround();
        setArea(plant.area);
        float dirOffset = LevelManager2.player.getScaleX() > 0 ? 0.1f : 1f;

        LevelManager2.player.setPhysicsPosition(
                plant.posSpawn.x + dirOffset, getMapHeight() - plant.posSpawn.y);
        gameStage.getCamera().position.set(
                plant.posSpawn.x, getMapHeight() - plant.posSpawn.y, 0);

        setCameraLocked(false);
        LevelManager2.player.animClimb(true);

        LevelManager2.player.addAction(
                Actions.sequence(
                        GameObjectMoveToAction.New(
                                plant.posSpawn.x + dirOffset,
                                getMapHeight() - plant.posSpawn.y + plant.heightVine,
                                2f),
                        Actions.run(() -> flipPlayerOnVine(plant)),
                        GameObjectBodyMoveByAction.New(plant.dir, 2f, 0.4f,
                                Interpolation.smoother),
                        Actions.run(LevelManager2::finishVineClimb)
                )
        );
    }

    /**
     * Negates scaleX when its sign disagrees with plant.dir; a dir of 0 leaves the facing as it
     * is.
     */
    private static void flipPlayerOnVine(final GatePlant plant) {
        if ((plant.dir < 0 && LevelManager2.player.getScaleX() > 0) ||
                (plant.dir > 0 && LevelManager2.player.getScaleX() < 0)) {
            LevelManager2.player.setScaleX(-LevelManager2.player.getScaleX());
        }
        LevelManager2.player.animJump(false);
    }

    /**
     * Ends the climb with a dynamic, unlocked, idle player and stores its position as the last
     * checkpoint, with x truncated to an int.
     */
    private static void finishVineClimb() {
        getPlayer().getBody().setType(BodyDef.BodyType.DynamicBody);
        player.animIdle();
        player.setLock(false);
        setLastCheckpointXY((int) player.getPosition().x, player.getPosition().y);
    }

    /**
     * In prototype mode builds collision straight from the prototype tile layer: every filled cell
     * with at least one empty neighbour above, below, left or right gets a static one-unit box
     * centred in the cell, so solid interiors get no bodies. Example: a filled 3 by 3 block
     * produces eight boxes and none for its centre. getCell returns null outside the layer, so
     * filled cells on the layer's edge always get a box. Otherwise the map layers are processed.
     * In both cases the player is then respawned.
     */
    private static void initSpawnPoints() {
        if (prototypeMode) {
            TiledMapTileLayer layer = (TiledMapTileLayer) gameStage.getMap().getLayers().get("prototype");
            for (int col = 0; col < layer.getWidth(); col++) {
                for (int row = 0; row < layer.getHeight(); row++) {
                    if ((layer.getCell(col, row) != null && layer.getCell(col, row + 1) == null)
                            || (layer.getCell(col, row) != null && layer.getCell(col, row - 1) == null
                    )
                            || (layer.getCell(col, row) != null && layer.getCell(col + 1, row) == null
                    )
                            || (layer.getCell(col, row) != null && layer.getCell(col - 1, row) == null
                    )
                    ) {

                        BodyDef bdef = new BodyDef();
                        PolygonShape shape = new PolygonShape();
                        FixtureDef fdef = new FixtureDef();

                        bdef.type = BodyDef.BodyType.StaticBody;
                        bdef.position.set(col + 0.5f, row + 0.5f);
                        Body obj = world.createBody(bdef);

                        shape.setAsBox(0.5f, 0.5f);
                        fdef.shape = shape;
                        obj.createFixture(fdef);
                        shape.dispose();
                    }
                }
            }

            // The prototype start point is the layer's top-left corner.
            level.setLevelStartPoint(0, layer.getHeight());
            spawnMode = 4;

            respawnPlayer(false);
        } else {
            processLayers();
            System.out.println("checkpoint at init");

            respawnPlayer(false);
        }
    }

    /**
     * Loads a level: resets state, creates the Level, reads the stage's areas, replaces the
     * physics world, builds the map and player through initSpawnPoints, then refreshes the HUD and
     * snaps the camera onto the player. The order matters: loadCount must store the stage and map
     * height before layers are processed, and the world must exist before any object is
     * initialised in it.
     */
    public static void initLevel(final int levelId, BaseScreen screen) {
        screenListener = screen;
        resetLevelState();

        level = new Level(levelId);
        // Max HP is fixed at 3, both in the Level and on the HUD.
        level.setMaxHP(3);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "maxHP", 3, true);
        loadCount(level.getMap());

        // The previous level's world goes with all its bodies; the player, kept across levels,
        // leaves it first.
        if (world != null) {
            player.removeBody();
            world.dispose();
        }
        // Gravity is 25 units per second squared downward and bodies may sleep; the contact
        // listener is attached before any body exists.
        world = new World(new Vector2(0, -25), true);
        world.setContactListener(new PhysicsContactListener());
        debugRenderer = new Box2DDebugRenderer();

        // On the first level player is null and respawnPlayer creates it; on later levels its
        // active item and effect type are cleared first.
        if (player != null) {
            player.resetActiveItem();
            player.clearEffectType();
        }

        initSpawnPoints();
        // The heart total comes from the session, so it carries over between levels.
        setHeart(GameApp.getSession().playData.heart);

        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateLevel", levelId, null);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "showBossHealthBar", 0, false);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "showWarningBoss", 0, false);

        Gdx.app.error("Init", "Star on map: " + starCount);

        // Called with zero to refresh the bullet HUD; the session total stays the same.
        addBullets(0);
        setCameraTarget(player);
        getGameStage().getCamera().position.set(
                player.getX(),
                player.getY(), 0);
        System.out.println("world cam: " + getGameStage().getCamera().position);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "update_item", 0, null);
    }

    /**
     * Scratch vector shared by every builder method; a caller must use its value before calling
     * anything else that writes it.
     */
    static Vector2 tempPos = new Vector2();
    /**
     * Set from Castle or Princess objects on the Finish layer, in world units.
     */
    static Vector2 castlePosition = new Vector2();

    public static Vector2 getFinishPosition() {
        return castlePosition;
    }

    public static Player getPlayer() {
        return player;
    }

    public static GameObject getPrincessObject() {
        return princessObject;
    }

    /**
     * Advances one frame of level logic. The world steps with 6 velocity and 2 position iterations
     * only when not paused, but the five queues are drained either way, one entry per queue per
     * call, destroys first. A pending boss respawn is handled here, after the world step.
     */
    public static void updateLevel(float delta) {
        if (!paused) {
            world.step(delta, 6, 2);
        }
        processDestroyQueue();
        processSpawnQueue();
        processMoveQueue();
        processTutorialQueue();
        processLayerQueue();

        if (bossRespawnPending) {
            bossRespawnPending = false;
            currentBoss = null;
            playBackgroundMusic();
            // Pushing (0,0) makes the newest history slot zero, so getCheckpointPosition falls
            // back to the older one. Example: [(30,8), (10,4)] becomes [(0,0), (30,8)], and the
            // checkpoint reads (30,8).
            pushPositionXY(0, 0);
            GameApp.getViewport().invokeHandler("hudPlayHandler", "showBossHealthBar", 0, false);
            // Every boss bound is popped and removed, and every listed gate is re-enabled before
            // the gate list is emptied.
            while (bossBounds.notEmpty())
                bossBounds.pop().removeObjectWhenRespawn();
            for (Gate g : gateList) {
                g.setEnable(true);
            }
            gateList.clear();
        }

        if (cooldownTimer > 0) {
            // The compound assignment casts the result back to int, truncating it. Example: 500
            // minus 16.6 becomes 483.
            cooldownTimer -= delta * 1000;
        }
    }

    // the latest position, or the one before it when the latest was cleared
    public static Vector2 getCheckpointPosition() {
        // positionHistory always holds two vectors: first is the newest push and peek the one
        // before it.
        if (positionHistory.first().isZero()) {
            return positionHistory.peek();
        }
        return positionHistory.first();
    }

    public static Vector2 getLastCheckpoint() {
        return lastCheckpoint;
    }

    /**
     * Adds items listed as a JSON array by GameConfig for the given map number. Each entry needs
     * Name, X, Y and Respawn; a missing field makes get return null and the call throws, which
     * processLayers catches and logs. X and Y are pixels with y counted from the top, so y becomes
     * mapHeight minus Y in units. Names that Item.getItemID does not know, with an id below 0, are
     * skipped.
     */
    private static void createExtraItems(int map) {
        JsonReader r = new JsonReader();
        JsonValue jsonValue = r.parse(GameConfig.getExtraItemObject(map));
        JsonValue.JsonIterator jar = jsonValue.iterator();

        while (jar.hasNext()) {
            JsonValue item = jar.next();
            RectangleMapObject obj = new RectangleMapObject();
            obj.setName(item.get("Name").asString());
            obj.getRectangle().setX(item.get("X").asFloat());
            obj.getRectangle().setY(item.get("Y").asFloat());
            obj.getProperties().put("Respawn", item.get("Respawn").asBoolean());

            Rectangle pos = obj.getRectangle();
            String whatItem = obj.getName();
            float x = (pos.getX() / LevelManager.pixelsPerUnit);
            // Example, at 32 pixels per unit and mapHeight 30: X 320 and Y 64 give (10, 28).
            float y = getMapHeight() - (pos.getY() / LevelManager.pixelsPerUnit);

            int item2 = Item.getItemID(whatItem);
            if (item2 < 0) continue;
            SpawnItem spawn = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
            spawn.init(world, obj, item2);
            spawn.setPhysicsPosition(x, y);
            gameStage.addActor(GTileLayer.spawn, spawn);
        }
    }

    private static void spawnEnemy(MapObject obj) {
        spawnEnemyWithOffset(obj, 0);
    }

    /**
     * Creates one enemy from a map object, raised by i world units. Rectangles are placed from
     * their bottom-left corner and tile objects from the centre of their texture region. The named
     * cases in the switch build their own objects; names containing Boss are only stored for
     * spawnBoss; other names are looked up as spine enemies.
     */
    private static void spawnEnemyWithOffset(MapObject obj, int i) {
        if (obj instanceof RectangleMapObject) {
            Rectangle pos = ((RectangleMapObject) obj).getRectangle();
            tempPos.set(pos.getX() / LevelManager.pixelsPerUnit,
                    pos.getY() / LevelManager.pixelsPerUnit);
        } else if (obj instanceof TiledMapTileMapObject) {
            TiledMapTileMapObject obt = (TiledMapTileMapObject) obj;
            tempPos.set(
                    obt.getX() / LevelManager.pixelsPerUnit + obt.getTextureRegion().getRegionWidth() / 2f / LevelManager.pixelsPerUnit,
                    obt.getY() / LevelManager.pixelsPerUnit + obt.getTextureRegion().getRegionHeight() / 2f / LevelManager.pixelsPerUnit);
        }
        tempPos.y += i;

        // A DropItem whose first comma-separated field is 3 adds to starCount. Example: "3,1"
        // counts one star; "5,1" does not.
        if (obj.getProperties().containsKey("DropItem")) {
            String itemStr = obj.getProperties().get("DropItem", "", String.class);

            if (!itemStr.isEmpty()) {
                String[] s = itemStr.split(",");
                int id = Integer.parseInt(s[0]);
                if (id == 3) {
                    starCount++;
                }
            }
        }

        // pos is built for the switch below; an object that is neither a rectangle nor a tile
        // object fails this cast.
        Rectangle pos;
        if (obj instanceof RectangleMapObject) {
            pos = ((RectangleMapObject) obj).getRectangle();
        } else {
            TiledMapTileMapObject obt = (TiledMapTileMapObject) obj;
            pos = new Rectangle(obt.getX(), obt.getY(), obt.getTextureRegion().getRegionWidth(),
                    obt.getTextureRegion().getRegionHeight());
        }
        // A new rectangle, raised by i times pixelsPerUnit, is made so the map object's own
        // rectangle is not changed.
        pos = new Rectangle(pos.x, pos.y + i * LevelManager.pixelsPerUnit, pos.width, pos.height);
        switch (obj.getName()) {
            case "Carnivorous":
                // Carnivorous plants are centred horizontally on the rectangle at its bottom edge.
                GameObject car = GameObject.createGameObject(RicoGameObjectType.CARNIVOROUS_VERTICAL);
                car.init(world, obj);
                car.setPhysicsPosition(
                        pos.getX() / LevelManager.pixelsPerUnit + pos.width / LevelManager.pixelsPerUnit / 2,
                        pos.getY() / LevelManager.pixelsPerUnit);
                gameStage.addActor(GTileLayer.enemies, car);
                break;
            case "SawBlade":
            case "Urchin":
            case "Squid":
            case "NavalMine":

                // Each of the four path-moving kinds maps to its own object type and shares the
                // path building below.
                String obName = obj.getName();
                RicoGameObjectType type =null;
                switch (obName) {
                    case "SawBlade":
                        type = RicoGameObjectType.SAWBLADE;
                        break;
                    case "Squid":
                        type = RicoGameObjectType.SQUID;
                        break;
                    case "Urchin":
                        type = RicoGameObjectType.URCHIN;
                        break;
                    case "NavalMine":
                        type = RicoGameObjectType.NAVAL_MINE;
                        break;
                }
                SpinePathMovingObject blade = (SpinePathMovingObject) GameObject.createGameObject(type);
                WaypointPath path = new WaypointPath();

                float time =
                        obj.getProperties().get("Time", 4f, Float.class);
                float delay =
                        obj.getProperties().get("Delay",
                                0f,
                                Float.class);

                // Points are "x,y" pairs in tile units separated by semicolons, y counted from the
                // top, shifted half a unit right and one unit down. Example: with mapHeight 20,
                // "4,6" becomes (4.5, 13). Saw blades also get the unshifted point.
                String pointsStr = obj.getProperties().get(
                        "Positions", "", String.class);
                if (!pointsStr.isEmpty()) {
                    String[] points = pointsStr.split(";");

                    for (String s : points) {
                        String[] point = s.split(",");
                        path.addPoint(
                                new Vector2(Integer.parseInt(point[0]),
                                        getMapHeight() - Integer.parseInt(point[1])).add(
                                        0.5f,
                                        -1
                                ),
                                time
                        );
                        if (blade instanceof SawBlade) {
                            ((SawBlade) blade).addPoint(Integer.parseInt(point[0]),
                                    getMapHeight() - Integer.parseInt(point[1]));
                        }
                    }
                }
                // Without Positions, the path is one point at the rectangle's corner with a time
                // of 1.
                if (path.isEmpty()) {

                    path.addPoint(new Vector2(pos.getX() / LevelManager.pixelsPerUnit,
                            pos.getY() / LevelManager.pixelsPerUnit), 1f);
                }

                // StartPos, in the same flipped tile units, moves only the first placement; the
                // path still starts at its own first point.
                String posStart = obj.getProperties().get("StartPos", "", String.class);
                Vector2 posRs = path.getFromPoint().cpy();
                if (!posStart.isEmpty()) {
                    String[] point = posStart.split(",");
                    posRs.set(Integer.parseInt(point[0]),
                            getMapHeight() - Integer.parseInt(point[1]));
                }
                blade.init(world, obj);
                blade.setPhysicsPosition(posRs.x, posRs.y);
                blade.setPath(path);
                blade.setDelay(delay);

                gameStage.addActor(GTileLayer.enemies, blade);
                return;

            case "FireBallJump":
                // Fire jumpers get the offset i in init and sit half a unit above the corner.
                FireJump f1 = (FireJump) GameObject.createGameObject(RicoGameObjectType.FIRE_JUMPING);
                f1.init(world, obj, i);
                f1.setPhysicsPosition(pos.getX() / LevelManager.pixelsPerUnit,
                        pos.getY() / LevelManager.pixelsPerUnit + 0.5f);
                gameStage.addActor(GTileLayer.enemies, f1);
                return;
            case "CannonShooter":
                // Cannon shooters are initialised without the map object and placed half a unit in
                // from the corner on both axes.
                CannonShooter shooter = (CannonShooter) GameObject.createGameObject(RicoGameObjectType.CANNON_SHOOTER);
                shooter.init(world);
                shooter.setPhysicsPosition(pos.getX() / LevelManager.pixelsPerUnit + 0.5f,
                        pos.getY() / LevelManager.pixelsPerUnit + 0.5f);
                gameStage.addActor(GTileLayer.enemies, shooter);

                return;
            case "SpikeTrap":
                SpikeTrap trap = (SpikeTrap) GameObject.createGameObject(RicoGameObjectType.SPIKETRAP);
                trap.init(world, obj);
                // Spike traps are centred on their rectangle.
                trap.setPhysicsPosition((pos.getX() + pos.getWidth() / 2) / LevelManager.pixelsPerUnit,
                        (pos.getY() + pos.getHeight() / 2) / LevelManager.pixelsPerUnit);
                gameStage.addActor(GTileLayer.enemies, trap);
                return;

            case "FirePin":
                FirePin p = (FirePin) GameObject.createGameObject(RicoGameObjectType.FIREPIN);
                p.init(world, obj);
                p.setPhysicsPosition(
                        pos.getX() / LevelManager.pixelsPerUnit + 0.5f,
                        pos.getY() / LevelManager.pixelsPerUnit + 0.5f);
                gameStage.addActor(GTileLayer.enemies, p);
                return;
        }

        // A name containing Boss anywhere is stored instead of spawned; a later boss object
        // replaces an earlier one.
        if (obj.getName().contains("Boss")) {
            bossMapObject = obj;
            return;
        }

        // Other names must match a GEnemySpine entry; unknown names are logged and skipped.
        GEnemySpine spine = GEnemySpine.getByName(obj.getName());
        if (spine == null) {
            Gdx.app.error("createEnemy", "Spine is null: " + obj.getName());
            return;
        }
        // Pipe enemies get the offset i; spiders and falling stones get 2 and i; all others get
        // only 2.
        final Enemy enemy = (Enemy) GameObject.createGameObject(spine.getGameObjectType());

        if (enemy instanceof EnemyPipe) {
            ((EnemyPipe) enemy).init(spine, world, obj, i);
        } else if (enemy instanceof Spider) {
            ((Spider) enemy).init(spine, world, obj,
                    2,
                    i);
        } else if (enemy instanceof FallingStone) {
            ((FallingStone) enemy).init(spine, world, obj,
                    2,
                    i);
        } else {
            enemy.init(spine, world, obj, 2);
        }
        gameStage.addActor(GTileLayer.enemies, enemy);
        // The enemy is placed from tempPos, which for tile objects is the region centre, not pos.
        enemy.setPhysicsPosition(tempPos.x, tempPos.y);
    }

    /**
     * Stores the stage, reads the map's integer width and height properties, and rebuilds areaMap
     * from every map property whose key starts with area. Each value is "x,y,width,height,bgMap"
     * with an optional sixth boolean for isTransform, true when absent. Example: area1 =
     * "0,0,120,20,forest" gives bounds (0,0,120,20), background forest and isTransform true. It
     * then switches to "area" plus areaIndex, which must be one of the parsed keys.
     */
    public static void loadCount(LevelManager stage) {
        gameStage = stage;
        areaMap.clear();

        Map map = stage.getMap();
        mapWidth = map.getProperties().get("width", Integer.class);
        mapHeight = map.getProperties().get("height", Integer.class);

        for (Iterator<String> iter = map.getProperties().getKeys(); iter.hasNext(); ) {
            String str = iter.next();
            if (str.startsWith("area")) {
                String[] datas = map.getProperties().get(str, String.class).split(",");
                boolean isTransform = true;
                Rectangle rect = new Rectangle(Float.parseFloat(datas[0]),
                        Float.parseFloat(datas[1]),
                        Float.parseFloat(datas[2]),
                        Float.parseFloat(datas[3]));
                String mapUrl = datas[4];
                if (datas.length >= 6)
                    isTransform = Boolean.parseBoolean(datas[5]);

                MapData mapData = new MapData(mapUrl, rect, isTransform);
                areaMap.put(str, mapData);
            }
        }

        setArea("area" + areaIndex);
    }

    /**
     * Builds the Line layer's chains with no vertical offset.
     */
    private static void createLineLayer(MapLayer layer) {
        createChains(layer, 0);
    }

    public static int getCoinValue() {
        return coinValue;
    }

    // moves the latest position into the second slot before storing the new one
    public static void pushPositionVec(Vector2 pos) {
        // The newest value is first copied into the older slot and then overwritten. Values are
        // copied, so the caller's vector can change afterwards without effect here.
        positionHistory.peek().set(positionHistory.first());
        positionHistory.first().set(pos);
    }

    /**
     * Same as pushPositionVec, for raw coordinates.
     */
    public static void pushPositionXY(float x, float y) {
        positionHistory.peek().set(positionHistory.first());
        positionHistory.first().set(x, y);
    }

    /**
     * Each water object, named Water when unnamed, becomes an UnderWater body centred on its
     * rectangle and drawn on the graphics layer.
     */
    private static void createWaterLayer(MapLayer layer) {
        for (MapObject obj : layer.getObjects()) {
            if (obj.getName() == null) {
                obj.setName("Water");
            }
            UnderWater underWater = (UnderWater) GameObject.createGameObject(RicoGameObjectType.UNDER_WATER);
            underWater.init(world, obj);
            Rectangle pos = ((RectangleMapObject) obj).getRectangle();
            tempPos.set(pos.getX() / LevelManager.pixelsPerUnit, pos.getY() / LevelManager.pixelsPerUnit);
            underWater.setPhysicsPosition(tempPos.x + pos.getWidth() / LevelManager.pixelsPerUnit / 2,
                    tempPos.y + pos.getHeight() / LevelManager.pixelsPerUnit / 2);
            gameStage.addActor(GTileLayer.graphics, underWater);
        }
    }

    public static boolean isBossAbsent() {
        return currentBoss == null;
    }

    public static int getMapHeight() {
        return mapHeight;
    }

    public static GameObject getMagmaObject() {
        return magmaObject;
    }

    public static Ostrich getOstrich() {
        return ostrich;
    }

    /**
     * The flag is read and cleared by the next updateLevel, which then clears the boss, its bounds
     * and the gate list.
     */
    public static void setBossRespawnPending(boolean bossAlive) {
        bossRespawnPending = bossAlive;
    }
    //**************** CAMERA ****************************************************//

    static Actor cameraTarget;
    /**
     * Key into areaMap for the area the player is in.
     */
    static String currentArea;
    static int mapWidth;
    static int mapHeight;
    /**
     * Each queue adds at the front and removes from the front, so it is last in, first out: when
     * two entries wait, the newer one is handled first. Entries are stored untyped and cast back
     * by each process method.
     */
    private static Queue spawnItemQueue = new Queue<>();
    private static Queue destroyItemQueue = new Queue<>();
    private static Queue moveQueue = new Queue<>();
    private static Queue tutorialQueue = new Queue<>();
    private static Queue layerQueue = new Queue<>();

    /**
     * The item is created later by processSpawnQueue, called from updateLevel.
     */
    public static void queueSpawnItem(final ItemDef itemDef) {
        spawnItemQueue.addFirst(itemDef);
    }

    public static void queueDestroyItem(ItemDef itemDef) {
        destroyItemQueue.addFirst(itemDef);
    }

    public static void setCameraLocked(boolean b) {
        cameraLocked = b;
    }

    /**
     * updateCamera reads the target every frame while a player exists, so it must be set by then.
     */
    public static void setCameraTarget(Actor target) {
        cameraTarget = target;
    }

    public static String getCurrentArea() {
        return currentArea;
    }

    static boolean bossRespawnPending = false;

    public static void setHamMusic(boolean b) {
        hamMusic = b;
    }

    /**
     * Adds to the session's heart total and pushes the new total to the HUD.
     */
    public static void addHeart(int i) {
        GameApp.getSession().playData.heart += i;
        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateHeart", GameApp.getSession().playData.heart, null);
    }

    public static void setHeart(int heart) {
        GameApp.getSession().playData.heart = heart;
        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateHeart", GameApp.getSession().playData.heart, null);
    }

    /**
     * Adds to the session score and sends the new total to the HUD.
     */
    public static void addScore(int value) {
        GameApp.getSession().playData.score += value;
        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateScore", GameApp.getSession().playData.score, null);
    }

    /**
     * Counts one collected star in the session and on the HUD.
     */
    public static void collectStar() {
        GameApp.getSession().playData.star++;
        GameApp.getViewport().invokeHandler("hudPlayHandler", "collectStar", GameApp.getSession().playData.star, null);
    }

    /**
     * Selects the starting area in loadCount. Example: 2 opens "area2".
     */
    public static int areaIndex = 0;

    /**
     * QueryAABB callback for a queued destroy: game objects other than hidden triggers, platforms,
     * the player and underwater areas are removed through removeObjectByTrigger. It always returns
     * true, so Box2D keeps reporting the remaining fixtures in the box.
     */
    private static boolean destroyFixtureObject(float pushX, float pushY, Fixture fixture) {
        if (fixture.getBody().getUserData() instanceof GameObject) {

            GameObject obj2 = (GameObject) fixture.getBody().getUserData();
            if (obj2 instanceof HiddenTrigger
                    || obj2 instanceof Platform
                    || obj2 instanceof Player) {
                System.out.println("ignore obj destroy");
            } else if (obj2 instanceof UnderWater) {
                System.out.println("ignore obj destroy");
            } else {

                obj2.removeObjectByTrigger();
                System.out.println("destroy item: " + obj2 + ": " + pushX + "," + pushY);
            }

        }
        return true;
    }

    /**
     * QueryAABB callback for a queued move, where pushX is the source and pushY the destination.
     * Objects other than hidden triggers, the player and the ostrich become kinematic, slide to
     * the destination over 0.5 seconds with smooth easing, and then get back the body type they
     * had before. Returns true so every overlapping fixture is visited.
     */
    private static boolean moveFixtureObject(Vector2 pushX, Vector2 pushY, Fixture fixture) {
        if (fixture.getBody().getUserData() instanceof GameObject) {
            GameObject obj2 = (GameObject) fixture.getBody().getUserData();
            if (obj2 instanceof HiddenTrigger
                    || obj2 instanceof Player
                    || obj2 instanceof Ostrich) {
                System.out.println("ignore move trigger");
            } else {

                System.out.println("move from: " + pushX + " to " + pushY);
                // Saved before the kinematic switch so the last action can restore it.
                BodyDef.BodyType originType = obj2.getBody().getType();
                obj2.addAction(
                        Actions.sequence(
                                ChangeBodyTypeAction.New(BodyDef.BodyType.KinematicBody),
                                GameObjectMoveToAction.New(pushY.x, pushY.y, 0.5f, Interpolation.smooth),
                                ChangeBodyTypeAction.New(originType)
                        )
                );
            }

        }
        return true;
    }

    /**
     * Handles at most one move per call. The query box is the single point SourcePos, so only
     * fixtures whose bounding boxes contain that point are moved; missing keys default to
     * Vector2.Zero.
     */
    public static void processMoveQueue() {
        if (!moveQueue.isEmpty()) {
            ObjectMap o = (ObjectMap) moveQueue.removeFirst();
            Vector2 pushX = (Vector2) o.get("SourcePos", Vector2.Zero);
            Vector2 pushY = (Vector2) o.get("DestPos", Vector2.Zero);

            world.QueryAABB(
                    fixture -> moveFixtureObject(pushX, pushY, fixture),
                    pushX.x, pushX.y, pushX.x, pushX.y);
        }
    }

    /**
     * Handles at most one destroy per call, querying the single point at the item's sourcePos.
     */
    public static void processDestroyQueue() {
        if (!destroyItemQueue.isEmpty()) {
            ItemDef itemDef = (ItemDef) destroyItemQueue.removeFirst();
            Vector2 pushX = itemDef.sourcePos;
            float pushY = pushX.y;
            float pushX2 = pushX.x;

            world.QueryAABB(
                    fixture -> destroyFixtureObject(pushX2, pushY, fixture),
                    pushX2, pushY, pushX2, pushY);
        }
    }

    /**
     * The map holds SourcePos and DestPos vectors, read by processMoveQueue.
     */
    public static void queueMove(ObjectMap map) {
        moveQueue.addFirst(map);
    }

    /**
     * The map's LayerName entry names the layer to hide.
     */
    public static void queueLayerHide(ObjectMap map) {
        layerQueue.addFirst(map);
    }

    /**
     * The map carries SourcePos, Title and Description, read by processTutorialQueue.
     */
    public static void queueTutorial(ObjectMap map) {
        tutorialQueue.addFirst(map);
    }

    /**
     * Hides the named layer by setting its opacity to 0; the layer is kept, and a name that
     * matches no layer is ignored.
     */
    public static void processLayerQueue() {
        if (!layerQueue.isEmpty()) {
            ObjectMap o = (ObjectMap) layerQueue.removeFirst();

            String pushX = o.get("LayerName", "") + "";
            MapLayer pushY = gameStage.getMapLayer(pushX);
            if (pushY != null) {
                pushY.setOpacity(0);
            }
        }
    }

    /**
     * Creates a tutorial at SourcePos from a zero-sized map object; Description is stored under
     * the Content key, and a missing title or text becomes an empty string.
     */
    public static void processTutorialQueue() {
        if (!tutorialQueue.isEmpty()) {
            ObjectMap o = (ObjectMap) tutorialQueue.removeFirst();
            Vector2 pushX = (Vector2) o.get("SourcePos", Vector2.Zero);
            String title = o.get("Title", "") + "";
            String content = o.get("Description", "") + "";

            MapObject obj = new RectangleMapObject(
                    pushX.x,
                    pushX.y,
                    0, 0);
            obj.getProperties().put("Title", title);
            obj.getProperties().put("Content", content);

            Tutorial tutorial = (Tutorial) GameObject.createGameObject(RicoGameObjectType.TUTORIAL);
            tutorial.init(world, obj);
            tutorial.setPhysicsPosition(pushX.x, pushX.y);

            gameStage.addActor(GTileLayer.spawn, tutorial);
        }
    }

    /**
     * Builds one queued object per call. SpawnItem definitions are created without a map object
     * and then placed by spawnType; an empty-brick id builds a BrickItem with no contents;
     * platforms get a three by half unit rectangle; any other type is built from an empty
     * rectangle and placed at sourcePos.
     */
    public static void processSpawnQueue() {
        if (!spawnItemQueue.isEmpty()) {
            final ItemDef itemDef = (ItemDef) spawnItemQueue.removeFirst();
            if (itemDef.objectType.equals(RicoGameObjectType.SPAWNITEM)) {
                SpawnItem spawnItem = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
                spawnItem.init(world, null, itemDef.itemId);
                gameStage.addActor(GTileLayer.spawn, spawnItem);
                if (Item.getName(itemDef.itemId).isEmpty()) {
                    System.out.println("spawn item name is empty: " + itemDef.itemId);
                }

                switch (itemDef.spawnType) {
                    // A claimed item appears half a unit above the source and is claimed at once:
                    // coin and score labels show, and coinValue is added to both the session coins
                    // and the profile money. Example: with coinValue 5 both totals rise by 5.
                    case CLAIMED:
                        spawnItem.setPhysicsPosition(
                                itemDef.sourcePos.x,
                                itemDef.sourcePos.y + 0.5f
                        );
                        spawnItem.setClaimed(true);
                        spawnItem.toBack();
                        spawnItem.actionClaim();
                        spawnItem.lbCoin(coinValue);
                        spawnItem.lbScore(10);
                        GameApp.getSession().playData.coin += coinValue;
                        GameApp.getSession().profile.money += coinValue;
                        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateCoin", 0, true);
                        break;
                    // An idle item takes the definition's body type, sits 0.1 above the source,
                    // and fades from transparent to opaque over 0.3 seconds with an eatItem effect
                    // at the source.
                    case IDLE:
                        spawnItem.getBody().setType(itemDef.bodyType);
                        spawnItem.setPhysicsPosition(
                                itemDef.sourcePos.x,
                                itemDef.sourcePos.y + 0.1f
                        );
                        spawnItem.getColor().a = 0f;
                        spawnItem.addAction(
                                SpineObjectAlphaAction.New(1, 0.3f)
                        );
                        EffectFactory.obtain("eatItem").play(GTileLayer.player.getGroup(),
                                itemDef.sourcePos.x, itemDef.sourcePos.y);
                        break;
                    case POWER_UP:
                        spawnItem.getBody().setType(itemDef.bodyType);
                        spawnItem.setPhysicsPosition(
                                itemDef.sourcePos.x,
                                itemDef.sourcePos.y + 0.1f
                        );
                        // Dynamic power-ups play the claim action and, after a one-second delay,
                        // bob up and down by 0.1 every 0.3 seconds forever; others first rise 0.9
                        // over 0.7 seconds and then bob the same way.
                        if (itemDef.bodyType == BodyDef.BodyType.DynamicBody) {
                            spawnItem.actionClaim();
                            spawnItem.addAction(
                                    Actions.delay(1,
                                            Actions.forever(
                                                    Actions.sequence(
                                                            GameObjectBodyMoveByAction.New(0f, 0.1f, .3f),
                                                            GameObjectBodyMoveByAction.New(0f, -0.1f, .3f)
                                                    )
                                            )
                                    )
                            );
                        } else {
                            spawnItem.addAction(
                                    Actions.sequence(
                                            GameObjectBodyMoveByAction.New(0f, 0.9f, .7f),
                                            Actions.forever(
                                                    Actions.sequence(
                                                            GameObjectBodyMoveByAction.New(0f, 0.1f, .3f),
                                                            GameObjectBodyMoveByAction.New(0f, -0.1f, .3f)
                                                    )
                                            )
                                    )
                            );
                        }
                        break;
                }
            } else if (itemDef.itemId == Item.BRICK_ITEM_EMPTY) {
                // Reached only for definitions that are not SpawnItem; the CountItem of 0 makes an
                // empty brick.
                BrickItem b = (BrickItem) GameObject.createGameObject(RicoGameObjectType.BRICK_ITEM);
                MapObject obj = new RectangleMapObject();
                obj.getProperties().put("CountItem", 0);
                b.init(world, obj);
                b.setTiledMap(getGameStage().getMap());
                b.setPhysicsPosition(itemDef.sourcePos);
                gameStage.addActor(GTileLayer.spawn, b);
            } else if (itemDef.objectType.equals(RicoGameObjectType.PLATFORM)) {
                GameObject p = GameObject.createGameObject(itemDef.objectType);
                // sourcePos is used as the rectangle's origin, with a width of three units and a
                // height of half a unit in pixels, and the Render property set to ground.
                MapObject obj = new RectangleMapObject(
                        itemDef.sourcePos.x,
                        itemDef.sourcePos.y,
                        LevelManager.pixelsPerUnit * 3,
                        0.5f * LevelManager.pixelsPerUnit);
                obj.getProperties().put("Render", "ground");
                p.init(world, obj);
                p.setPhysicsPosition(itemDef.sourcePos.x, itemDef.sourcePos.y);
                gameStage.addActor(GTileLayer.ground, p);
            } else {
                GameObject obj = GameObject.createGameObject(itemDef.objectType);
                obj.init(world, new RectangleMapObject());
                obj.setTiledMap(getGameStage().getMap());
                obj.setPhysicsPosition(itemDef.sourcePos);
                gameStage.addActor(GTileLayer.spawn, obj);
            }
        }
    }

    /**
     * When true, collision bodies and camera bounds come from the prototype tile layer instead of
     * the map's object layers and areas.
     */
    static boolean prototypeMode = false;

    /**
     * Switches to an area from areaMap; the key must exist, since a missing one leaves mapData
     * null and the next line throws. It updates the background and transform state, camera bounds
     * and music, then removes every object registered through addLevelObject.
     */
    public static void setArea(String area) {
        currentArea = area;
        MapData mapData = areaMap.get(currentArea);
        bgMapName = mapData.bgMap;
        transformMap = mapData.isTransform;

        setCameraBounds(mapData.bounds);
        playBackgroundMusic();

        // Upper-cases the first letter. Example: "forest" becomes "Forest".
        bgMapName = bgMapName.substring(0, 1).toUpperCase() + bgMapName.substring(1);

        for (GameObject obj : activeObjects) {
            obj.removeGameObject();
        }
        activeObjects.clear();
    }

    /**
     * Picks a level track from levelScale. Example, with levelPerBg at 10: level 23 gives 22 / 10
     * + 1 = 3 and plays bg_3; level 41 gives 5, 5 % 5 is 0, and Math.max turns that into bg_1.
     */
    public static void playLevelMusic() {
        int beforeLevel = levelScale - 1;
        int areaBelongs = beforeLevel / com.core.model.composite.Level.levelPerBg + 1;
        int musicId = Math.max(1, areaBelongs % 5);
        SoundManager.playMusic("bg_" + musicId + ".mp3");
    }

    /**
     * Boss music takes priority, then the ham track, then the level track.
     */
    public static void playBackgroundMusic() {
        System.out.println("playmusic");
        if (currentBoss != null) {
            SoundManager.playMusic("bg_boss.mp3");
        } else {
            if (hamMusic) {
                SoundManager.playMusic("bg_ham.mp3");
            } else {
                playLevelMusic();
            }
        }
    }

    static int checkpointCount = 0;
    public static int pendingCount = 0;

    /**
     * Removes every boss trigger built from the map and empties the list; they stay in
     * levelObjectsList for disposeLevel.
     */
    public static void removeBossTriggers() {
        for (GameObject r : bossTriggers) {
            r.removeGameObject();
        }
        bossTriggers.clear();
    }

    /**
     * Removes every finish trigger built from the map and empties the list, as removeBossTriggers
     * does for boss triggers.
     */
    public static void removeFinishTriggers() {
        for (GameObject r : finishTriggers) {
            r.removeGameObject();
        }
        finishTriggers.clear();
    }

    /**
     * Spawns the boss stored from the Enemies layer, logging and returning when none is stored or
     * its name has no GEnemySpine entry. An existing boss only has its spawned objects removed.
     * The new boss is placed at its rectangle corner on the behind layer and runs its appear
     * action for spawnId, then onBossTriggered, then its behaviour. currentBoss is set at once,
     * and the HUD shows the boss health bar with the maximum and current HP.
     */
    public static void spawnBoss(int spawnId) {
        System.out.println("spawn boss");
        if (bossMapObject == null) {
            Gdx.app.error("SPAWN BOSS", "bossObject is null");
            return;
        }
        GEnemySpine spine = GEnemySpine.getByName(bossMapObject.getName());
        if (spine == null) {
            Gdx.app.error("spawn boss", "Spine is null: " + bossMapObject.getName());
            return;
        }
        if (currentBoss != null) {
            System.out.println("remove bullet current boss");
            currentBoss.removeObjectSpawns();
        }
        final Boss boss = (Boss) GameObject.createGameObject(spine.getGameObjectType());

        boss.init(spine, world, bossMapObject, 2);
        Rectangle pos = ((RectangleMapObject) bossMapObject).getRectangle();
        tempPos.set(pos.getX() / LevelManager.pixelsPerUnit, pos.getY() / LevelManager.pixelsPerUnit);
        gameStage.addActor(GTileLayer.behind, boss);
        boss.setPhysicsPosition(tempPos.x, tempPos.y);
        Action spawnMot = boss.appearAction(spawnId);
        Action behave = boss.behaviorAction();

        boss.addAction(
                Actions.sequence(
                        spawnMot,
                        Actions.run(LevelManager2::onBossTriggered),
                        behave
                )
        );
        currentBoss = boss;
        GameApp.getViewport().invokeHandler("hudPlayHandler", "showBossHealthBar", boss.getMaxHp(), true);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateBossHealthBar", boss.getHp(), null);
    }

    /**
     * Runs once the appear action has finished: boss bounds are added and the player is unlocked.
     */
    private static void onBossTriggered() {
        createBoundBoss();
        player.setLock(false);
    }

    // checkpoint items
    public static void addCheckpointObject(final RicoGameObjectType type, final MapObject obj) {
        // Records go to spareList, which respawnBossCheckpoint recreates after a death in a boss
        // fight.
        CheckpointObject o = new CheckpointObject(type, obj, world, null);
        if (!spareList.contains(o, true))
            spareList.add(o);
    }

    // checkpoint items
    public static void addCheckpointObjectWithParent(final RicoGameObjectType type, final MapObject obj, GameObject parent) {
        // Records go to checkpointItems, which respawnPlayer recreates and clears after each
        // death.
        CheckpointObject o = new CheckpointObject(type, obj, world, parent);
        if (!checkpointItems.contains(o, true))
            checkpointItems.add(o);
    }

    /**
     * Music is refreshed first; postRunnable then runs addBoundingBoss on the render thread before
     * the next frame, so the body is created outside the current call.
     */
    public static void createBoundBoss() {
        System.out.println("create bound boss");
        playBackgroundMusic();

        Gdx.app.postRunnable(
                LevelManager2::addBoundingBoss
        );
    }

    /**
     * In prototype mode the bounds span the whole prototype tile layer and the given rectangle is
     * ignored.
     */
    public static void setCameraBounds(Rectangle rect) {
        if (prototypeMode) {
            TiledMapTileLayer layer = (TiledMapTileLayer) gameStage.getMap().getLayers().get("prototype");
            cameraBounds = new Rectangle(0, 0, layer.getWidth(), layer.getHeight());
        } else {
            LevelManager2.cameraBounds = rect;
        }
    }

    /**
     * Eases the camera toward a point one unit above the target, level with it once the player is
     * dead, by 7 percent of the distance per call, then clamps it into cameraBounds. Nothing
     * happens when the camera is locked or frozen or no player exists. Example: camera x 10 and
     * target x 20 give 10.7. cameraBounds must be set by this point.
     */
    public static void updateCamera() {
        if (isCameraLocked()) return;
        if (!cameraFrozen && player != null) {
            cameraPosition.set(gameStage.getCamera().position.x, gameStage.getCamera().position.y);
            cameraOffset.set(cameraTarget.getX(),
                    cameraTarget.getY() + 1);
            if (player.getCurState() == Creature.State.DEAD) {
                cameraOffset.sub(0, 1);
            }

            cameraOffset.sub(cameraPosition);

            gameStage.getCamera().position.set(cameraPosition.x + cameraOffset.x * 0.07f,
                    cameraPosition.y + cameraOffset.y * 0.07f, 0);
            float halfWidth = gameStage.getCamera().viewportWidth * 0.5f;
            float halfHeight = gameStage.getCamera().viewportHeight * 0.5f;
            float cameraCenterX = Math.max(cameraBounds.x + halfWidth,
                    Math.min(gameStage.getCamera().position.x, cameraBounds.x + cameraBounds.width - halfWidth));

            // When the area is narrower than the view, the clamp leaves the view past the right
            // edge, so the camera centres on the area instead. Example: bounds x 0 and width 10
            // with a view 16 units wide clamp to 8, which with a half width of 8 passes 10, so the
            // centre becomes 5.
            if (halfWidth + cameraCenterX > cameraBounds.x + cameraBounds.width) {
                cameraCenterX = cameraBounds.x + cameraBounds.width / 2;
            }

            // bounds are stored top-down, so clamp in flipped coordinates
            float cameraCenterY = mapHeight - gameStage.getCamera().position.y;
            // Only NORMAL clamps vertically; a null cameraMode skips it too. Example: with
            // mapHeight 30, camera y 25 is 5 from the top; bounds y 0 and height 30 with a half
            // height of 6 clamp that to 6, which flips back to y 24.
            if (cameraMode == CameraMode.NORMAL) {
                cameraCenterY = Math.max(cameraBounds.y + halfHeight,
                        Math.min(cameraCenterY, cameraBounds.y + cameraBounds.height - halfHeight));
            }
            cameraCenterY = mapHeight - cameraCenterY;
            gameStage.getCamera().position.set(
                    cameraCenterX,
                    cameraCenterY, 0);

            // Boss bounds follow the camera centre; infinity bounds keep their x and follow the
            // camera height.
            for (BoundingBoss bound : bossBounds) {
                bound.setPhysicsPosition(cameraCenterX, cameraCenterY);
            }
            for (BoundingInfinityMode bound : infinityBounds) {
                bound.setPhysicsPosition(bound.getX(), cameraCenterY);
            }
        }
    }

    static boolean cameraFrozen = false;

    static Vector2 cameraOffset = new Vector2();
    static Vector2 cameraPosition = new Vector2();

    /**
     * Set to 4 when a start point is read from the map or the prototype layer.
     */
    public static int spawnMode;
    public static CameraMode cameraMode;

    /**
     * Parsed area data by property key, rebuilt by loadCount.
     */
    static HashMap<String, MapData> areaMap = new HashMap<>();
    static Array<BoundingBoss> bossBounds = new Array<>();
    static Array<BoundingInfinityMode> infinityBounds = new Array<>();
    /**
     * Gates from the Gate layer, re-enabled and cleared when a boss respawn is processed.
     */
    static Array<Gate> gateList = new Array<>();
    static Array<BalancePlatform> balancePlatforms = new Array<>();

    /**
     * Current level number, used for the music track, disposable item records and the extra-item
     * lookup.
     */
    public static int levelScale = 1;

    /**
     * Hides each ads item by scaling it to 0 and marks it not ready; entries that are not AdsItem
     * are skipped.
     */
    public static void resetAdsItems() {
        for (int i = 0; i < adsItems.size; i++) {
            if (adsItems.get(i) instanceof AdsItem) {
                adsItems.get(i).setScale(0);
                ((AdsItem) adsItems.get(i)).adsReady = false;
            }
        }
    }

    //*********** LAYERS****************//
    private static void createGround(final MapLayer layer, final int mapY) {
        // Every object on the layer becomes Ground with the given vertical offset and is kept for
        // disposal.
        for (MapObject obj : layer.getObjects()) {
            Ground f = (Ground) GameObject.createGameObject(RicoGameObjectType.GROUND);
            f.init(world, obj, mapY);
            levelObjectsList.add(f);
        }
    }

    public static long lastTickTime = 0L;

    /**
     * Adds to the session's bullet count and passes the same value to inventory item 4, then
     * refreshes the bullet HUD.
     */
    public static void addBullets(final int value) {
        GameApp.getSession().playData.bullet += value;
        GameApp.getSession().inventory.addItem(4, value);
        GameApp.getViewport().invokeHandler("hudPlayHandler", "updateBullet", 0, null);
    }

    /**
     * A stored zero makes respawnPlayer use the level start.
     */
    public static void setLastCheckpointXY(float x, float y) {
        lastCheckpoint.set(x, y);
    }

    public static void setLastCheckpoint(Vector2 vec) {
        setLastCheckpointXY(vec.x, vec.y);
    }

    /**
     * Records restored on a boss-checkpoint respawn.
     */
    static Array<CheckpointObject> spareList = new Array<>();
    public static ArrayList objectsA = new ArrayList<>();
    public static ArrayList objectsB = new ArrayList<>();
    /**
     * Records restored and cleared on each ordinary respawn.
     */
    static Array<CheckpointObject> checkpointItems = new Array<>();
    static Array<GameObject> bossTriggers = new Array<>();
    static Array<GameObject> finishTriggers = new Array<>();
    static Array<GameObject> adsItems = new Array<>();
    static Vector2 lastCheckpoint = new Vector2();
    /**
     * Two preallocated slots that are never added to or removed, so first and peek always return a
     * vector: index 0 is the newest position and index 1 the one before.
     */
    static Array<Vector2> positionHistory = new Array<Vector2>() {{
        add(new Vector2());
        add(new Vector2());
    }};
    static Array extraObjects = new Array<>();
    /**
     * Objects removed on the next area switch.
     */
    static Array<GameObject> activeObjects = new Array<>();

    static int spareCount = 0, spareScale = 1;

    public static int resetTotal = 0;

    /**
     * Pauses the world and layer groups, disposes every object kept in levelObjectsList (ground,
     * dead zones, boss and finish triggers), then the level and the debug renderer. The world
     * itself is disposed when the next initLevel replaces it.
     */
    public static void disposeLevel() {
        resetCount(true);
        for (GameObject obj : levelObjectsList) {
            if (obj != null) obj.dispose();
        }
        levelObjectsList.clear();
        level.dispose();
        debugRenderer.dispose();
    }

    /**
     * Ground, GroundDead, boss trigger and finish trigger objects created while the map is built,
     * disposed by disposeLevel.
     */
    private static ArrayList<GameObject> levelObjectsList = new ArrayList<>();

    /**
     * Draws fixture outlines in world units with the stage camera's combined matrix.
     */
    public static void renderDebug() {
        debugRenderer.render(world, gameStage.getCamera().combined);
    }

}
