/*
 * A spinning tomato thrown by the player that breaks on impact and fades out. init sets its speed
 * and loads a whole image and a broken image. act turns the spin angle and ends the throw once the
 * tomato leaves its starting height. draw renders the current image by hand, tinted by the actor
 * color. removeGameObject works only once: it switches to the broken image, defers body removal,
 * spawns a hit effect and fades alpha to zero over 0.3 s before the final removal.
 */
package com.game.gamelogic.objects.weapons;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.game.gamelogic.enums.GTileLayer;

import app.game.GameApp;

import app.level.LevelManager;

public class Tomato extends PlayerSkill {
    TextureRegion tomatoRg, tomatoBreakRg;
    float rotation;
    /**
     * tomatoBreak marks that removal has begun and selects the broken image in draw.
     */
    boolean setToDestroy = false, tomatoBreak = false;

    @Override
    public void act(float delta) {
        super.act(delta);
        //spin
        rotation += 10;
        if (rotation >= 360) rotation = 0;
        // This is an exact float comparison, so any vertical difference from getSrcPos().y ends
        // the throw.
        if(getSrcPos().y !=  getY())
            removeGameObject();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float spriteW, spriteH;
        // Standard alpha blending lets the fade applied in removeGameObject show.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setColor(getColor());
        // Actor coordinates are in world units and are scaled to pixels for drawing.
        float px = getX() * LevelManager.pixelsPerUnit, py = getY() * LevelManager.pixelsPerUnit;
        if(!tomatoBreak) {
            spriteW = tomatoRg.getRegionWidth(); spriteH = tomatoRg.getRegionHeight();
            // The region is centered on the actor with its origin in the middle, so it spins and
            // scales about its center; a 32 px region is drawn from px - 16. The sign of direct
            // sets the spin direction.
            batch.draw(tomatoRg, px - spriteW/2, py - spriteH/2,
                    spriteW/2, spriteH/2, spriteW, spriteH, getScaleX(), getScaleY(), -rotation * direct);
        } else {
            spriteW = tomatoBreakRg.getRegionWidth(); spriteH = tomatoBreakRg.getRegionHeight();
            // The broken image does not spin: it is shifted 5 px along direct and tilted a fixed
            // 20 degrees toward it.
            batch.draw(tomatoBreakRg, px - spriteW/2 + direct * 5, py - spriteH/2,
                    spriteW/2, spriteH/2, spriteW, spriteH, getScaleX(), getScaleY(), direct * 20);
        }
        // Resetting the color keeps later draws on the same batch from being tinted or faded.
        batch.setColor(Color.WHITE);
    }

    @Override
    public void init(World world, int direct, float startX, float startY) {
        super.init(world, direct, startX, startY);
        setVelocityX(15);
        // Flags and a fully opaque white color are reset, undoing the fade from any earlier
        // removal.
        setToDestroy=false; tomatoBreak = false;

        setColor(Color.WHITE);
        tomatoRg = GameApp.getAssetCache().getRegion("object", "tomato");
        tomatoBreakRg = GameApp.getAssetCache().getRegion("object", "tomato-break");
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.3f);
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 64;
        // Category 64; mask 21 is 1 + 4 + 16, so only those three categories can touch the tomato.
        filter.maskBits = 21;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 1;
        body.setBullet(true);
        // No gravity acts on the tomato, so it does not fall.
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);

        shape.dispose();
    }

    @Override
    public void removeGameObject() {
        // This guard makes repeat calls, such as from several contacts, return at once.
        if(tomatoBreak) return;
        tomatoBreak = true;
        System.out.println("tomato breack");
        // Box2D does not allow bodies to be destroyed during a world step, so removing the body is
        // posted to run later.
        Gdx.app.postRunnable(this::removeBody);
        // The hit effect is placed 0.3 * scaleX from the center, shrunk to 0.6 and turned 90
        // degrees.
        Effect effect = EffectFactory.get("potato_hit.p").spawn(GTileLayer.player.getGroup(), getX() + getScaleX() * 0.3f, getY());
        effect.setLoop(false);
        effect.setScale(0.6f);
        effect.rotateBy(90f);
        addAction(Actions.sequence(new TemporalAction(0.3f) {
            @Override
            protected void update(float percent) {
                Color color = getColor();
                // Alpha falls linearly, so halfway through the 0.3 s it is 0.5.
                color.a = 1 - percent;
                setColor(color);
            }
        }, Actions.run(()->{
            // The base removal runs only after the fade has finished.
            super.removeGameObject();
        })));
    }
}
