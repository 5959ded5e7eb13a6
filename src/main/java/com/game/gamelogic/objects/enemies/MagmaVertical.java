/*
 * Builds the vertical magma, which also launches carnivorous fish from its surface. act bypasses
 * Magma's follow-actor logic through actSuper and schedules a wave of fish every four seconds. It
 * also removes fish that fall back below the surface, and raises the magma toward the player while
 * no boss is present. For BOTTOM it hands the camera back to the player and stops once it is more
 * than 5 units above the camera center. Physics and drawing match MagmaInfinityMode; init adds the
 * Fishs map property.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class MagmaVertical extends Magma {
    TextureRegion magna;
    TextureRegion[] magmaTR;
    static Vector2 pos = new Vector2();
    static Vector2 distance = new Vector2();
    int index = 0;
    /**
     * Fish per wave, read from the Fishs property (0 when absent); it stays 0 once the BOTTOM stop
     * in act triggers.
     */
    int countFishEnemy;
    
    /**
     * Schedules countFishEnemy fish, each after its own random delay of 0 to 3 seconds, so a wave
     * of 3 appears at three separate moments. Each callback creates the fish from the enemy type
     * with an empty map object named after it. It then places the fish at the magma's position at
     * that moment, records it in fishSpawns, adds it to the enemies layer and makes it jump.
     */
    private void spawnFishEnemy() {
        final GEnemySpine enemyType = GEnemySpine.CarnivorousFish;
        for (int i = 0; i < countFishEnemy; i++) {
            addAction(Actions.delay(MathUtils.random(0f, 3f), Actions.run(() -> {
                CarnivorousFish cFish = (CarnivorousFish) GameObject.createGameObject(enemyType.getGameObjectType());
                MapObject mapObj = new RectangleMapObject();
                mapObj.setName(enemyType.getName());
                cFish.init(enemyType, world, mapObj, 2f);
                cFish.setPhysicsPosition(getX(), getY());
                fishSpawns.add(cFish);
                LevelManager2.getGameStage().addActor(GTileLayer.enemies, cFish);
                cFish.jump();
            })));
        }
    }
    
    @Override
    public void act(float dt) {
        if (LevelManager2.isPaused()) return;
        super.actSuper(dt);
        // For BOTTOM, once the magma is more than 5 units above the camera center, the camera
        // follows the player again and spawning and movement stop. This frame then returns early,
        // skipping fish cleanup.
        if (direction == DIRECTION_BOTTOM && LevelManager2.isBossAbsent()) {
            float cameraY = LevelManager2.getGameStage().getCamera().position.y;
            
            if (getY() > cameraY && Math.abs(getY() - cameraY) > 5) {
                LevelManager2.setCameraTarget(LevelManager2.getPlayer());
                countFishEnemy = 0;
                setMoving(false);
                return;
            }
        }
        
        
        // The timer counts even while the magma is not moving, so waves start before the hint
        // ends; with Fishs at 0 a wave schedules nothing.
        timeFishJump += dt;
        if (timeFishJump > 4f) {
            timeFishJump = 0;
            spawnFishEnemy();
        }
        
        if (body != null) {
            // Iterates backward so that removing an entry does not skip the next one. Fish without
            // a body stay listed; fish more than 0.5 below the magma are dropped and removed with
            // removeGameObject.
            for (int i = fishSpawns.size - 1; i >= 0; i--) {
                GameObject gObj = fishSpawns.get(i);
                if (gObj.getBody() == null) continue;
                
                if (gObj.getY() < getY() - 0.5f) {
                    fishSpawns.removeValue(gObj, true);
                    gObj.removeGameObject();
                }
            }
        }
        
        
        if (body != null) {
            for (int i = fishSpawns.size - 1; i >= 0; i--) {
                GameObject gObj = fishSpawns.get(i);
                if (gObj.getBody() == null) continue;
                
                if (gObj.getY() < getY() - 0.5f) {
                    fishSpawns.removeValue(gObj, true);
                    gObj.removeGameObject();
                }
            }
        }
        
        if (LevelManager2.getPlayer().isDead()) return;
        
        // Moves only while no boss is in play, using the same
        // catch-up speed as the infinity mode.
        if (LevelManager2.isBossAbsent() && isMoving()) {
            pos.set(getX(), getY());
            distance.set(LevelManager2.getPlayer().getX(), LevelManager2.getPlayer().getY());
            distance.sub(pos);
            // A player 9 units above gives (9 - 6.5) * 0.02 = 0.05 per frame, which is 3 units a
            // second at 60 fps.
            float speed = Math.max((distance.y - 6.5f) * 0.02f, 0.01f);
            
            moveBy(0, speed * dt * 60);
        }
    }
    
    @Override
    public void draw(Batch batch, float alpha) {
        float magnaW = magna.getRegionWidth() / LevelManager.pixelsPerUnit;
        float magnaH = magna.getRegionHeight() / LevelManager.pixelsPerUnit;
        int magnaCount = (int) (spriteW / magnaW) + 1;
        for (int i = 0; i < magnaCount; i++) {
            float x = magnaW * i;
            
            batch.draw(magmaTR[index], getX() - spriteW / 2 + x, getY() - magnaH / 2f + 1.5f, magnaW, magnaH);
            batch.draw(magna, getX() - spriteW / 2f + x, getY() - magnaH / 2f - 3f, magnaW, magnaH + 2.5f);
        }
        
        if (timeScale > 0.1f) {
            timeScale = 0;
            index++;
        }
        if (index > 5) index = 0;
        
    }
    
    @Override
    public void init(World world, MapObject obj) {
        // The fish count is read after super.init has built the physics and started the hint, but
        // before any act call can spawn fish.
        super.init(world, obj);
        countFishEnemy = obj.getProperties().get("Fishs", 0, Integer.class);
    }
    
    @Override
    public void initPhysics(World world) {
        // Two viewports wide with a damaging box 4 units tall, whatever the direction.
        float camW = LevelManager2.getGameStage().getCamera().viewportWidth * 2;
        float hW = camW / 2;
        float hH = 2f;
        float backW = hW;
        float backH = 0f;
        
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        
        body = world.createBody(bodyDef);
        bounding = world.createBody(bodyDef);
        
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        
        // CREATE FIXTURE
        fixtureDef.filter.maskBits = 2;
        shape.setAsBox(hW, hH);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        fixtureDef.isSensor = false;
        shape.setAsBox(backW, backH);
        fixtureDef.shape = shape;
        bounding.createFixture(fixtureDef).setUserData(this);
        
        shape.dispose();
        
        Texture magnaTls = GameApp.getAssetCache().getTexture("magma/magma.png");
        magna = new TextureRegion(magnaTls, 0, 0, magnaTls.getWidth(), magnaTls.getHeight() * 2);
        magmaTR = new TextureRegion[6];
        for (int i = 0; i < magmaTR.length; i++) {
            Texture magnaTs = GameApp.getAssetCache().getTexture("magma/magma" + (i + 1) + ".png");
            magmaTR[i] = new TextureRegion(magnaTs, 0, 0, magnaTs.getHeight(), magnaTs.getHeight());
        }
        
        spriteW = camW;
        spriteH = magmaTR[0].getTexture().getHeight() / LevelManager.pixelsPerUnit;
    }
    
    @Override
    public void moveBackWhenPlayerDead() {
        for (GameObject gameObject : fishSpawns)
            gameObject.removeGameObject();
        fishSpawns.clear();
        
        float heightLook = LevelManager2.getGameStage().getCamera().viewportHeight;
    
        float moveY = getY();
    
        Vector2 lastCheckPoint = LevelManager2.getLastCheckpoint();
        if (lastCheckPoint.isZero()) return;
        switch (direction) {
            case DIRECTION_TOP:
                moveY = lastCheckPoint.y + heightLook / 2f;
                break;
            case DIRECTION_BOTTOM:
                moveY = lastCheckPoint.y - heightLook / 2f;
                break;
        }
    
        setPhysicsPosition(getX(), Math.max(0, moveY));
    }
}
