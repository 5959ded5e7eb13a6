/*
 * A platform with a safe side and a spiked side that swap on a timer. Its body holds two stacked
 * boxes, groundFix and spikeFix, and the player is hurt on contact with the spike box. act counts
 * time and calls flip every Delay seconds. flip rebuilds both boxes on opposite sides and runs a
 * 0.3-second animation that mirrors the drawn caps and middle strip vertically.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.core.object.GameObject;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;
import app.level.LevelManager;

public class FlipPlatform extends GameObject {

    float delayFlip;
    Fixture groundFix, spikeFix;
    Rectangle bounds;
    float drawingHeight;
    float drawingWidth;
    Texture regionLeft, regionRight, regionMid;
    /**
     * 1 while the ground box sits on top and -1 after an odd number of flips; it sets both box
     * offsets and the animation direction.
     */
    int directFlip = 1;
    float scaleRegion = 1;
    float delayDelta = 0;

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        if(ownFixture == spikeFix){
            if(object instanceof Player){
                Player player = (Player) object;
                // Only a player with no active effect who is not invincible is hurt, and the
                // platform's name is recorded as the cause of death first.
                if(player.getEffectType() == CreatureEffectType.NONE  && !player.isInvincible()) {
                    GameApp.getSession().playData.reason_dead = getName();
                    player.hurt(1);
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        delayDelta += delta;
        if(delayDelta >= delayFlip){
            flip();
            // The timer is reset to zero rather than reduced by delayFlip, so overshoot from a
            // long frame is dropped.
            delayDelta = 0;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The middle strip is the width less 96 pixels; e.g. width 200 puts caps at 0 and 152 and
        // a 104-pixel middle from 48.
        float v = getWidth() - 96;
        float w = v;
        int h = regionMid.getHeight();
        float w1 = getX() * LevelManager.pixelsPerUnit - getWidth()/2;
        float w2 = getY() * LevelManager.pixelsPerUnit;
        float h1 = -24;
        // Each piece is scaled in y by scaleRegion about half its texture height, so it mirrors
        // around its vertical middle.
        batch.draw(regionLeft,w1,w2 + h1,0,h/2f,regionLeft.getWidth(),h,1f,scaleRegion,0,0,0,regionLeft.getWidth(),h,false,false);
        batch.draw(regionRight,w1 + getWidth() - 48,w2 + h1,0,h/2f,regionRight.getWidth(),h,1f,scaleRegion,0,0,0,regionRight.getWidth(),h,false,false);
        // Because the middle texture repeats horizontally, a source width equal to the drawn width
        // tiles it instead of stretching it.
        batch.draw(regionMid,w1 + 48,w2+ h1,0,h/2f,v,h,1f,scaleRegion,0,0,0,(int)w,h,false,false);
    }

    public void flip(){
        directFlip *= -1;
        body.destroyFixture(groundFix);
        body.destroyFixture(spikeFix);

        float w = bounds.getWidth() / LevelManager.pixelsPerUnit;
        float h = bounds.getHeight() / LevelManager.pixelsPerUnit;
        FixtureDef fix = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // ground and spike halves swap sides on every flip
        polygonShape.setAsBox(w/2, h/2 / 2, centerWorld.set(0, directFlip * 0.25f), 0);
        fix.shape = polygonShape;
        groundFix = body.createFixture(fix);

        polygonShape.setAsBox(w/2, h/2 / 2, centerWorld.set(0, directFlip * -0.25f), 0);
        fix.shape = polygonShape;
        spikeFix = body.createFixture(fix);

        // One shape serves both fixtures because createFixture copies it, so it is disposed only
        // after both exist.
        polygonShape.dispose();
        addAction(new TemporalAction(0.3f) {
            @Override
            protected void update(float percent) {
                if(directFlip < 0){
                    // Runs from 1 to -1 when the ground moves to the bottom and from -1 to 1 when
                    // it returns on top, passing 0 at 0.15 seconds.
                    scaleRegion = 1 - percent*2;
                }else {
                    scaleRegion = percent*2 + -1;
                }
            }
        });
    }

    @Override
    public void init(World world, MapObject mapObject) {
        this.bounds = ((RectangleMapObject) mapObject).getRectangle();
        setWorld(world,mapObject);
        initPhysics(world);

        drawingWidth = bounds.getWidth();
        drawingHeight = bounds.getHeight();
        setSize(drawingWidth,drawingHeight);

        regionLeft = GameApp.getAssetCache().loadTexture("platform/flip_left.png");
        regionRight =GameApp.getAssetCache().loadTexture("platform/flip_right.png");
        regionMid = GameApp.getAssetCache().loadTexture("platform/flip_mid.png");
        regionMid.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // Seconds between flips; 4 if the map object gives none.
        delayFlip = mapObject.getProperties().get("Delay",4f,Float.class);
    }

    @Override
    public void initPhysics(World world){
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        float w = bounds.getWidth() / LevelManager.pixelsPerUnit;
        float h = bounds.getHeight() / LevelManager.pixelsPerUnit;

        body = world.createBody(bodyDef);
        // Starts with ground on top: each box is the full width and half the height, centred 0.25
        // units above or below the body's centre.
        shape.setAsBox(w/2, h/2 / 2, centerWorld.set(0, 0.25f), 0);
        fixtureDef.shape = shape;
        groundFix = body.createFixture(fixtureDef);

        shape.setAsBox(w/2, h/2 / 2, centerWorld.set(0, -0.25f), 0);
        fixtureDef.shape = shape;
        spikeFix = body.createFixture(fixtureDef);
        shape.dispose();
    }
}
