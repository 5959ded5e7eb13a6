/*
 * Fires a tomato-shaped player skill built on PlayerSkill, moving at speed 20 with a small
 * circular body in category 64. act spins the sprite and removes the shot once its y leaves
 * getSrcPos().y. draw renders the tomato region rotated by that spin. Removal happens in two
 * stages: the body is dropped on a later frame and the sprite fades over 0.3 seconds. Only after
 * the fade does PlayerSkill's removal run.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import app.game.GameApp;

import app.level.LevelManager;

public class Shuriken extends PlayerSkill {
    TextureRegion tomatoRg;
    float rotation;
    boolean setToDestroy = false;
    boolean weaponBreak = false;
    public Shuriken() {
        super();
    }

    public void act(float delta)
    {
        super.act(delta);
        // The step ignores delta, so a full turn takes 36 frames whatever their length. At 360 the
        // angle wraps back to 0.
        rotation+=10;
        if (rotation >= 360) rotation = 0;
        // Any vertical drift away from the source y starts removal.
        if(getSrcPos().y!=getY()) removeGameObject();
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setColor(getColor());
        float iX = getX()*LevelManager.pixelsPerUnit;
        float iY = getY()*LevelManager.pixelsPerUnit;
        float iW = tomatoRg.getRegionWidth();
        float iH = tomatoRg.getRegionHeight();
        // The position is converted from physics units to pixels and the region is centered on it.
        // The angle is negated and multiplied by direct, so rotation 30 draws at -30 degrees for
        // direct = 1 and at 30 for direct = -1.
        batch.draw(tomatoRg,iX-iW/2,iY-iH/2,iW/2,iH/2,iW,iH,getScaleX(), getScaleY(),0- rotation *direct);
        // Restores the batch color so later draws are not tinted by this shot's fade.
        batch.setColor(Color.WHITE);
    }
    public void init(World world, int direction, float x, float y) {
        super.init(world, direction, x, y);
        setVelocityX(20);
        // Clears the state left by an earlier removal, so a re-initialised instance is opaque and
        // can be removed again.
        setToDestroy=false;
        weaponBreak = false;
        setColor(Color.WHITE);
        tomatoRg = GameApp.getAssetCache().getRegion("object","tomato");
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef= new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.3f);
        fixtureDef.filter.categoryBits = 64;
        // Mask 21 is 16 + 4 + 1, so the shot reaches the category-16 fixtures that
        // PlayerSkill.OnPreSolve acts on, plus categories 1 and 4.
        fixtureDef.filter.maskBits = 21;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1.0f;

        body.setBullet(true);
        body.setGravityScale(0.0f);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
    @Override
    public void removeGameObject() {
        // The weaponBreak guard makes repeated calls, such as several contacts in one step, start
        // the fade only once.
        if(weaponBreak) return;
        weaponBreak = true;
        Gdx.app.postRunnable(this::removeBody);
        // fade out over 0.3s, then remove for real
        addAction(Actions.sequence(
                new TemporalAction(0.3f) {
                    @Override
                    protected void update(float percent) {
                        Color color = getColor();
                        // Alpha falls linearly from 1 to 0 over the 0.3 seconds.
                        color.a = 1-percent;
                        setColor(color);
                    }
                },
                Actions.run(super::removeGameObject)
        ));
    }
}
