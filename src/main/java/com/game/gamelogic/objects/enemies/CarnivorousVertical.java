/*
 * Releases waves of CarnivorousFish from a static rectangular zone while the player is
 * horizontally over it. act runs only when the game is not paused, the player is within the zone's
 * half-width in x, and the zone is not more than 5 units above the camera centre. Under those
 * conditions, every 4 s it spawns Count fish, each after a random 0–3 s delay, and later removes
 * any that have dropped below the zone. init must run before act, because initPhysics reads bounds
 * and act reads bodyW.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;

import app.level.LevelManager;
import app.level.LevelManager2;

public class CarnivorousVertical extends GameObject {

    Rectangle bounds;
    int countFishEnemy;
    /**
     * Fish spawned by this zone, kept so they can be removed once they fall back.
     */
    Array<GameObject> fishSpawns;

    float timeFishJump = 0, bodyW, bodyH;

    public CarnivorousVertical() {
        fishSpawns = new Array<>();
    }

    @Override
    public void act(float delta) {

        if (LevelManager2.isPaused()) return;

        float posY = LevelManager2.getGameStage().getCamera().position.y;
        GameObject player = LevelManager2.getPlayer();
        // Example: with x 10 and bodyW 2, the player must be between 8 and 12.
        if (player.getX() < getX() - bodyW || player.getX() > getX() + bodyW) return;

        // Only a zone more than 5 units above the camera centre stops here; a zone below it always
        // continues.
        if (getY() > posY) {
            if (Math.abs(getY() - posY) > 5) {
                return;
            }
        }

        timeFishJump += delta;

        if (timeFishJump > 4) {
            timeFishJump = 0;
            spawnFishEnemy();
        }

        if (body == null) return;

        // Iterating backward lets removeValue drop entries without skipping the next one. Fish
        // whose body does not exist yet are skipped.
        for (int i = fishSpawns.size - 1; i >= 0; i--) {
            GameObject go = fishSpawns.get(i);
            if (go.getBody() == null) continue;

            if (go.getY() < getY() - 0.5f) {
                fishSpawns.removeValue(go, true);
                go.removeGameObject();
                System.out.println("remove fish");
            }
        }
    }

    private void spawnFishEnemy() {

        GEnemySpine fish = GEnemySpine.CarnivorousFish;

        for (int i = 0; i < countFishEnemy; i++) {
            // The delays run on the enemies layer group rather than on this object.
            GTileLayer.enemies.getGroup().addAction(Actions.delay(MathUtils.random(0f, 3f), Actions.run(() -> {
                CarnivorousFish enemy = (CarnivorousFish) GameObject.createGameObject(fish.getGameObjectType());
                // Each fish gets a fresh rectangle map object carrying only its name, and a width
                // of 2.
                RectangleMapObject mapObject = new RectangleMapObject();
                mapObject.setName(fish.getName());
                enemy.init(fish, world, mapObject, 2);
                enemy.setPhysicsPosition(getX(), getY());
                fishSpawns.add(enemy);
                LevelManager2.getGameStage().addActor(GTileLayer.enemies, enemy);
                enemy.jump(this, bodyW);
            })));
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {

        setWorld(world, mapObject);

        bounds = ((RectangleMapObject) mapObject).getRectangle();

        // Count defaults to 1.
        countFishEnemy = mapObject.getProperties().get("Count", 1, Integer.class);

        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        // Half sizes in world units: a rectangle 200 pixels wide with pixelsPerUnit 100 gives
        // bodyW 1.
        bodyH = bounds.height / 2f / LevelManager.pixelsPerUnit;
        bodyW = bounds.width / 2f / LevelManager.pixelsPerUnit;

        BodyDef bodyDef = new BodyDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        // Mask 2 limits collisions to fixtures whose category includes bit 2.
        fixDef.filter.maskBits = 2;

        shape.setAsBox(bodyW, bodyH);
        fixDef.shape = shape;
        body.createFixture(fixDef).setUserData(this);
        shape.dispose();
    }
}
