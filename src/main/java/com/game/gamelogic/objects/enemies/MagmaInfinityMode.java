/*
 * Builds an endless-mode magma floor that rises toward the player instead of scrolling the camera.
 * act skips Magma's follow-actor logic through actSuper. Once the start hint has switched movement
 * on, act raises the magma each frame, faster the farther the player is above it. initPhysics
 * creates a damaging box and a bounding line two viewports wide, and draw tiles a six-frame
 * animated surface over a base texture across that width.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class MagmaInfinityMode extends Magma {
    TextureRegion magna;
    TextureRegion[] magmaTR;
    static Vector2 pos = new Vector2();
    static Vector2 distance = new Vector2();
    /**
     * Current surface animation frame, from 0 to 5.
     */
    int index = 0;
    
    @Override
    public void act(float dt) {
        if (LevelManager2.isPaused()) return;
        super.actSuper(dt);
        if (LevelManager2.getPlayer().isDead()) return;
        
        if (isMoving()) {
            pos.set(getX(), getY());
            distance.set(LevelManager2.getPlayer().getX(), LevelManager2.getPlayer().getY());
            distance.sub(pos);
            // Step per 60 fps frame: with the player 16.5 units above, (16.5 - 6.5) * 0.02 = 0.2,
            // which is 12 units a second. Within 7 units the 0.01 floor applies, so the magma
            // never stops rising.
            float speed = Math.max((distance.y - 6.5f) * 0.02f, 0.01f);
            
            // Always moves upward; direction and velocity play no part here.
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
            
            // Each column draws the current surface frame, then the base texture 4.5 units lower
            // and 2.5 units taller, so the base lies on top wherever the two overlap.
            batch.draw(magmaTR[index], getX() - spriteW / 2 + x, getY() - magnaH / 2f + 1.5f,
                    magnaW, magnaH);
            batch.draw(magna, getX() - spriteW / 2f + x, getY() - magnaH / 2f - 3f,
                    magnaW,
                    magnaH + 2.5f);
        }
        
        // The frame advances at most once per draw, when more than 0.1 s has built up, so about
        // ten frames a second; index 6 wraps back to 0.
        if (timeScale > 0.1f) {
            timeScale = 0;
            index++;
        }
        if (index > 5) index = 0;
        
    }
    
    @Override
    public void initPhysics(World world) {
        // Twice the viewport width, so both boxes reach one viewport to each side of the magma's
        // x.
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
            // Each frame is a square region whose side is that texture's height.
            magmaTR[i] = new TextureRegion(magnaTs, 0, 0, magnaTs.getHeight(), magnaTs.getHeight());
        }
    
        spriteW = camW;
        spriteH = magmaTR[0].getTexture().getHeight() / LevelManager.pixelsPerUnit;
    }
    
}
