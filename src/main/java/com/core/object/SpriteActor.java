/*
 * Actor drawn as a single Sprite, either one texture region or a looping frame sequence stepped in
 * act. Position is scaled by pixelsPerUnit and offset by the sprite origin, which init sets to the
 * region's center. Rotation and color live on the sprite, not in the actor's own fields.
 */
package com.core.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import app.game.GameApp;

import app.level.LevelManager;

public abstract class SpriteActor extends GameObject {
    Sprite sprite;
    /**
     * Null for a static, single-region sprite.
     */
    private Animation<TextureRegion> frames;
    private float frameTime;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the blend function to standard alpha blending before drawing.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        sprite.draw(batch, parentAlpha);
    }

    @Override
    public Color getColor() {
        return sprite.getColor();
    }

    /**
     * setRotation writes only to the sprite and skips super, so the actor's own rotation field and
     * rotationChanged stay untouched.
     */
    @Override
    public float getRotation() {
        return sprite.getRotation();
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void init(TextureRegion reg) {
        frames = null;
        sprite = new Sprite(reg);
        // The actor size and the sprite bounds both use the region's pixel size; the origin is
        // half of each.
        setSize(sprite.getRegionWidth(), sprite.getRegionHeight());
        sprite.setBounds(0, 0, reg.getRegionWidth(), reg.getRegionHeight());
        sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
    }

    /**
     * Loops the regions as frames, a tenth of a second each.
     */
    public void init(Array<TextureAtlas.AtlasRegion> regions) {
        init(regions.first());
        frames = new Animation<TextureRegion>(0.1f, regions, Animation.PlayMode.LOOP);
        frameTime = 0;
    }

    @Override
    public void act(float delta) {
        if (frames != null) {
            frameTime += delta;
            // In LOOP mode the index wraps; for example, with 4 frames of 0.1 s, frameTime 0.45
            // gives index 4 % 4 = 0.
            sprite.setRegion(frames.getKeyFrame(frameTime));
        }
        super.act(delta);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Subtracting the origin places the sprite's origin at the scaled actor position; for
        // example, with x=2, pixelsPerUnit 32 and origin x 16, the sprite x becomes 48.
        sprite.setPosition(getX() * LevelManager.pixelsPerUnit - sprite.getOriginX(), getY() * LevelManager.pixelsPerUnit - sprite.getOriginY());
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        sprite.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setColor(Color color) {
        sprite.setColor(color);
    }

    @Override
    public void setOrigin(float originX, float originY) {
        super.setOrigin(originX, originY);
        sprite.setOrigin(originX, originY);
    }

    @Override
    public void setRotation(float degrees) {
        sprite.setRotation(degrees);
    }

    @Override
    public void setOrigin(int align) {
        super.setOrigin(align);
        // The origin computed by the alignment uses the actor's size, and the sprite is then set
        // to the same origin.
        sprite.setOrigin(getOriginX(), getOriginY());
    }

    public void init(String atlas, String name) {
        TextureAtlas textureAtlas = GameApp.getAssetCache().getAtlas(atlas);
        TextureRegion region = textureAtlas.findRegion(name);
        init(region);
    }
}
