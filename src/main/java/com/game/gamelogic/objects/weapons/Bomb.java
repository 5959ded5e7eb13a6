/*
 * Player bomb built on PlayerSkill. It caps its upward speed at 4 and draws a bullet region until
 * it explodes. The first call to removeGameObject starts the explosion: a sound plays, body
 * removal is deferred, a particle effect spawns, the sprite fades over 0.3 seconds and only then
 * does the real removal happen. isExplode stops that sequence from starting twice.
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.game.gamelogic.enums.GTileLayer;

import app.game.audio.SoundManager;

import app.game.GameApp;

import app.level.LevelManager;

public class Bomb extends PlayerSkill {
	
	TextureRegion bullet;
	/**
	 * Set on the first removal; it hides the bullet sprite and blocks later removals.
	 */
	boolean isExplode;
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (body == null) {
			return;
		}
		
		// Limits upward speed, so a bounce with restitution 1 cannot fling it higher: a y velocity
		// of 6.5 becomes 4, and downward motion is left alone.
		if (body.getLinearVelocity().y > 4) {
			body.setLinearVelocity(body.getLinearVelocity().x, 4);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setColor(getColor());
		float drawX = getX() * LevelManager.pixelsPerUnit;
		float drawY = getY() * LevelManager.pixelsPerUnit;
		if (!isExplode) {
			float bulletWidth = bullet.getRegionWidth();
			float bulletHeight = bullet.getRegionHeight();
			// Puts the region point (w/2 - 6, h/2 - 6) on the body position and pivots scaling
			// there: a 20x20 region gives offsets of 4.
			float offsetX = (bulletWidth / 2) - 6;
			float offsetY = (bulletHeight / 2) - 6;
			
			batch.draw(
				bullet, drawX - offsetX, drawY - offsetY, offsetX, offsetY, bulletWidth, bulletHeight, getScaleX(), getScaleY(), 0);
		}
		// Resets the batch tint so the fade alpha does not spill into later draws.
		batch.setColor(Color.WHITE);
	}
	
	@Override
	public void init(World world, int direct, float posX, float posY) {
		super.init(world, direct, posX, posY);
		setVelocityX(10);
		isExplode = false;
		// Restores full alpha, which the explosion fade drives toward 0.
		setColor(Color.WHITE);
		bullet = GameApp.getAssetCache().getRegion("object", "bullet");
		setScale(1.1f);
	}
	
	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.bullet = true;
		body = world.createBody(bodyDef);
		
		FixtureDef fixtureDef = new FixtureDef();
		Shape shape = new CircleShape();
		
		float sx = 0.27f;
		shape.setRadius(sx);
		fixtureDef.filter.categoryBits = 64;
		// Category 64, mask 21 (1 + 4 + 16): it collides with categories 1, 4 and 16.
		fixtureDef.filter.maskBits = 21;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 1f;
		fixtureDef.friction = 0;

		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
		// The launch direction follows the sign of direct; the vertical speed starts at 0.
		body.setLinearVelocity(direct > 0 ? getVelocity().x : -getVelocity().x, 0);
	}
	
	@Override
	public void removeGameObject() {
		// Repeated calls during the explosion return at once, so the sound, the effect and the
		// fade run once.
		if (isExplode) {
			return;
		}
		SoundManager.playSoundId("sf_bombex.mp3");
		isExplode = true;
		
		// Box2D bodies cannot be destroyed while the world is stepping, so removal is posted to
		// run later.
		Gdx.app.postRunnable(this::removeBody);
		
		Effect bomb_ex = EffectFactory.obtain("fireball_boom1.p").spawn(GTileLayer.player.getGroup(), getX(), getY());
		bomb_ex.setLoop(false);
		bomb_ex.setScale(0.6f);
		bomb_ex.rotateBy(90);
		// fade out, then remove for real
		addAction(Actions.sequence(new TemporalAction(0.3f) {
			@Override
			protected void update(float percent) {
				Color c = getColor();
				c.a = 1 - percent;
				setColor(c);
				
			}
		}, Actions.run(()->{
			super.removeGameObject();
		})));
	}
	
	@Override
	public void showParticle() {
		Effect ringEffect = EffectFactory.obtain("FireBall").spawn(getParent(), getX(), getY());
		effFire = ringEffect;
		// A negative x scale mirrors the fire effect for leftward shots.
		if (direct > 0) {
			effFire.setScale(0.7f, 0.7f);
		} else {
			effFire.setScale(-0.7f, 0.7f);
		}
	}
	
}
