/*
 * Builds the side-edge magma and draws it as a column of spike sprites. initPhysics is called from
 * Magma.init after the direction is read. It creates the damaging and bounding kinematic bodies
 * sized from the camera viewport and loads the spike texture, and draw then tiles that texture
 * along spriteW.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class MagmaHorizontal extends Magma {
    TextureRegion spikeTR;
    
    @Override
    public void draw(Batch batch, float alpha) {
        // LEFT rotates the spikes by -90 degrees; every other direction uses 90.
        float rotation = direction == DIRECTION_LEFT ? -90 : 90;
        float spikeW = spikeTR.getRegionWidth() / LevelManager.pixelsPerUnit;
        float spikeH = spikeTR.getRegionHeight() / LevelManager.pixelsPerUnit;
        // One extra spike covers the remainder: a spriteW of 9 with 0.5-wide spikes gives 19.
        int spikeCount = (int) (spriteW / spikeW) + 1;
        for (int i = 0; i < spikeCount; i++) {
            // Spikes stack along y from half of spriteW below the magma, stepping by spikeW,
            // because the rotation turns each spike's width into its vertical extent.
            batch.draw(spikeTR,
                    getX() - spikeW / 2f + 0.5f, getY() - spriteW / 2 + i * spikeW,
                    spikeW / 2f, spikeH / 2,
                    spikeW, spikeH,
                    1, 1,
                    rotation);
        }
    }
    
    @Override
    public void initPhysics(World world) {
        // LEFT and RIGHT get a damaging box 2 units wide and twice the viewport height tall, plus
        // a zero-width bounding line. TOP and BOTTOM get a viewport-wide box 4 units tall and a
        // zero-height line. Any other direction keeps a 2 by 2 box.
        float camW = LevelManager2.getGameStage().getCamera().viewportWidth;
        float camH = LevelManager2.getGameStage().getCamera().viewportHeight;
        float hW = 1f;
        float hH = 1f;
        float backW = 0f;
        float backH = 0f;
        switch (direction) {
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT:
                hH = camH;
                backH = camH;
                break;
            case DIRECTION_TOP:
            case DIRECTION_BOTTOM:
                hW = camW / 2f;
                hH = 2f;
                backW = hW;
                break;
            
        }
        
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
        
        Texture spikeTs = GameApp.getAssetCache().getTexture("gr_spike.png");
        spikeTR = new TextureRegion(spikeTs, 0, 0, spikeTs.getWidth(), spikeTs.getHeight());
        // Set to the viewport height for every direction, so draw covers one viewport height with
        // spikes.
        spriteW = camH;
        spriteH = spikeTs.getHeight() / LevelManager.pixelsPerUnit;
    }
    
}
