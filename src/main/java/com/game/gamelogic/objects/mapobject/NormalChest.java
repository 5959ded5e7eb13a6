/*
 * A map chest that opens when a Player or Ostrich touches its sensor fixture and then scatters
 * coin items. checkOpenChest picks the path: a golden chest spends a key, or goes through the
 * video reward popup when there is none, and plays a key-bubble animation first; any other chest
 * opens at once. Both paths set chestOpened, lock the player while animating, and call openChest,
 * which plays the open animation and strips the body's fixtures on a later frame. Half a second
 * later spawnCoin launches coinSpawn items and playData.chest goes up by one. init must run before
 * any contact, since it builds the body and reads the golden flag and coin count.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;

import app.game.audio.SoundManager;

import app.widget.ButtonImage;

import app.builder.ImageBuilder;
import app.builder.GroupBuilder;
import app.builder.LabelBuilder;

import app.game.GameApp;

import app.ads.AdCallback;

import app.level.LevelManager;
import app.level.LevelManager2;

public class NormalChest extends SpineActor {
    /**
     * chestOpened stops a second opening once a path has started; isGoldenChest is decided once in
     * init.
     */
    boolean chestOpened = false, isGoldenChest;
    /**
     * Number of coin items launched on opening, read from the map's CoinSpawn property (15 when
     * absent).
     */
    int coinSpawn;

    @Override
    public void OnBeginContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Only the sensor fixture built second in initPhysics (mask 2) can open the chest; touches
        // on the solid box are ignored.
        if (ownFixture.isSensor()) {
            if ((object instanceof Player) || (object instanceof Ostrich)) {
                if (chestOpened) return;
                checkOpenChest();
            }
        }
    }

    private void openChest() {
        changeAnimation("chest_open", false);
        // Box2D does not allow fixtures to be destroyed while the world is stepping or reporting
        // contacts, so removal waits for the next runnable pass; afterwards the chest neither
        // blocks nor senses anything.
        Gdx.app.postRunnable(() -> {
            // iterate over a copy, destroyFixture removes from the body's list
            for (Fixture fix : new Array<>(body.getFixtureList())) {
                body.destroyFixture(fix);
            }
        });
        SoundManager.playSoundId("open_chest_gold.mp3");
    }

    private void openGoldenChest() {
        chestOpened = true;
        // The player stays locked until the bubble sequence ends (0.2 + 0.5 + 1.5 = 2.2 s); the
        // key's arrival relocks it at 1.4 s, and the chest's own sequence unlocks it again about
        // 0.5 s later.
        LevelManager2.getPlayer().setLock(true);
        // The bubble first shows this value (the key count, at least 1), then one less half a
        // second after the pop.
        final int shownKeys = Math.max(GameApp.getSession().profile.chestKey, 1);
        Vector2 pos = LevelManager2.getPlayer().getPosition();

        ButtonImage key = GroupBuilder.create().size(78, 63).scale(1).parent(GTileLayer.player.getGroup()).children(
                ImageBuilder.create().image("bubble_pop").position(0, 0, Align.center),
                ImageBuilder.create().image("key-G").position(10, 10, Align.center | Align.left).scale(0.6f).origin(Align.center | Align.left).name("ic"),
                LabelBuilder.create().text(shownKeys + "").font("font_normal").offset(40, 0).name("lbContent").align(Align.center)).build();
        // The bubble is centred 3 world units above the player, converted to stage pixels with
        // pixelsPerUnit.
        key.setPosition(pos.x * LevelManager.pixelsPerUnit, (pos.y + 3) * LevelManager.pixelsPerUnit, Align.center);
        // A second key image, separate from the one inside the bubble and offset by the same 10
        // pixels, is the one that flies to the chest.
        Actor keyIcon = ImageBuilder.create().image("key-G").position(10, 10, Align.center | Align.left).scale(0.6f).origin(Align.center | Align.left).name("key").parent(GTileLayer.player.getGroup()).build();
        keyIcon.setPosition(pos.x * LevelManager.pixelsPerUnit + 10, (pos.y + 3) * LevelManager.pixelsPerUnit + 10, Align.center);
        Label lb = key.findChild("lbContent", Label.class);
        key.toFront();
        key.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                Actions.run(() -> keyIcon.setVisible(true)),
                Actions.delay(0.5f),
                Actions.run(() -> lb.setText(shownKeys - 1)),
                Actions.delay(1.5f),
                Actions.run(() -> LevelManager2.getPlayer().setLock(false)),
                Actions.removeActor()));
        // After 0.4 s the key travels for 1 s to half a unit right of the chest origin while
        // shrinking to 0.3. It then hides and starts the same open, lock and coin sequence the
        // silver chest uses.
        keyIcon.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.parallel(
                        Actions.moveToAligned((getX() + 0.5f) * LevelManager.pixelsPerUnit, getY() * LevelManager.pixelsPerUnit, Align.center, 1f, Interpolation.pow2),
                        Actions.scaleTo(0.3f, 0.3f, 1f)),
                Actions.visible(false),
                Actions.run(() -> {
                    openChest();
                    LevelManager2.getPlayer().setLock(true);
                    addAction(Actions.sequence(
                            Actions.delay(0.5f, Actions.run(() -> {
                                spawnCoin(coinSpawn);
                                GameApp.getSession().playData.chest++;
                            })),
                            Actions.run(() -> LevelManager2.getPlayer().setLock(false))
                    ));
                }),
                Actions.removeActor()));
    }

    private void openSilverChest() {
        chestOpened = true;
        openChest();
        // Actions.delay wraps the coin run, so the unlock runs right after the coins spawn, 0.5 s
        // after opening.
        LevelManager2.getPlayer().setLock(true);
        addAction(Actions.sequence(
                Actions.delay(0.5f, Actions.run(() -> {
                    spawnCoin(coinSpawn);
                    GameApp.getSession().playData.chest++;
                })),
                Actions.run(() -> LevelManager2.getPlayer().setLock(false))
        ));
    }

    private void checkOpenChest() {
        if (isGoldenChest) {
            if (GameApp.getSession().profile.chestKey > 0) {
                // Passes the same levelScale that init checks with chestIsOpen when deciding
                // whether the chest is golden.
                GameApp.getSession().profile.openChest(LevelManager2.levelScale);
                openGoldenChest();
            } else {
                // With no key, the video reward popup is shown instead. Its ad callback runs the
                // golden opening directly, without checking chestKey again.
                LevelManager2.resetCount(true);
                GameApp.getViewport().dispatch("videoRewardHandler", "show", 0, (AdCallback) ok -> { if (ok) { GameApp.getSession().profile.openChest(LevelManager2.levelScale); openGoldenChest(); } });
            }
        } else {
            openSilverChest();
        }
    }

    /**
     * Each coin is delayed i × 0.1 s, so 15 coins finish launching 1.4 s after the first. Each one
     * is a SpawnItem with item id 0, switched to a dynamic body with restitution 0.5, placed half
     * a unit above the chest, and kicked upward with an impulse of 18 and a random sideways part
     * from -3 to 3.
     */
    private void spawnCoin(int coinCount) {
        for (int i = 0; i < coinCount; i++) {
            addAction(Actions.delay(i * .1f, Actions.run(() -> {
                SpawnItem spawnItem = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
                spawnItem.init(world, new RectangleMapObject(), 0);
                spawnItem.getBody().setType(BodyDef.BodyType.DynamicBody);
                for (Fixture fix : spawnItem.getBody().getFixtureList()) {
                    Filter filter = fix.getFilterData();
                    fix.setRestitution(0.5f);
                    fix.setFilterData(filter);
                }
                Vector2 chestPos = getPosition();
                spawnItem.setPhysicsPosition(chestPos.x, chestPos.y + 0.5f);
                spawnItem.getBody().applyLinearImpulse(GameObject.impulseTmp.set(MathUtils.random(-3, 3f), 18f), spawnItem.getBody().getWorldCenter(), true);
                LevelManager2.getGameStage().addActor(GTileLayer.spawn, spawnItem);
            })));
        }
    }

    public void init(World world, MapObject obj, String key) {
        init("object");
        setWorld(world, obj);
        // The chest is golden only when the map key contains "Golden" and the profile has not yet
        // recorded a chest opening at this level scale; otherwise it behaves as a silver chest.
        isGoldenChest = (!GameApp.getSession().profile.chestIsOpen(LevelManager2.levelScale) && key.contains("Golden")) ;
        changeAnimation("chest_idle", true);
        initPhysics(world);
        chestOpened = false;
        coinSpawn = obj.getProperties().get("CoinSpawn", 15, Integer.class);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        PolygonShape polygonShape = new PolygonShape();
        // Solid 1×1-unit box whose bottom sits on the body origin, colliding with the categories
        // in mask 39.
        polygonShape.setAsBox(0.5f, 0.5f, GameObject.centerWorld.set(0, 0.5f), 0f);
        fixtureDef.filter.maskBits = 39;
        fixtureDef.shape = polygonShape;
        body.createFixture(fixtureDef).setUserData(this);
        // The FixtureDef is reused. isSensor is only set after the solid box has been created, so
        // just this wider, lower box (1.2 × 0.6 units) is a sensor.
        polygonShape.setAsBox(0.6f, 0.3f, GameObject.centerWorld.set(0, 0.3f), 0f);
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef).setUserData(this);
        // Box2D copies the shape into each fixture, so disposing it after both createFixture calls
        // is fine.
        polygonShape.dispose();
    }
}
