/*
 * Shared base for bosses: damage and health-bar reporting, stomp rules, cleanup of spawned
 * objects, footstep feedback and warning icons. Subclasses supply appearAction and behaviorAction.
 * Shots and stomps both go through hurt. On death hurt stops the stun sound, removes everything in
 * objectSpawns and clears pending actions; otherwise it flashes the boss red. The HUD boss bar is
 * skipped for summons. setIsSummon keeps a summoned copy inactive until its stand-up animation
 * ends and then starts its behavior loop. Removing a main boss returns the camera to the player
 * and flags a boss respawn as pending.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.enemies.Enemy;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;

import app.effect.EffectFactory;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public abstract class Boss extends Enemy {
	static Vector2 spawnPos = new Vector2();

	int centerBoss;
	boolean isStunned;
	/**
	 * Alternates between 1 and 2 so successive footstep events switch between two sounds.
	 */
	int footstep = 1;
	/**
	 * Objects owned by this boss; each is removed, and the list emptied, when the boss dies or is
	 * removed.
	 */
	Array<GameObject> objectSpawns = new Array<>();
	boolean isSummon = false;
	String behaviorBoss;
	/**
	 * False while a summon is standing up; set back to true when its behavior starts.
	 */
	boolean active = true;
	
	@Override
	public void pushBack() {
	}
	
	@Override
	public void fireHurt(int value) {
		// Through this class's hurt, so a boss shot to death ends its fight as a stomped one
		// does; here the bar updates only for the main boss.
		hurt(value);
		if (!isSummon)
			GameApp.getViewport().callHandler("hudPlayHandler", "updateBossHealthBar", hp, null);
	}

	@Override
	public void hurt(int value) {
		super.hurt(value);

		// On death (die() has given the coins and score): stop the stun loop, remove spawned
		// objects, drop pending actions.
		if (isDead()) {
			SoundManager.stopSound("sf_stuned.mp3");
			removeObjectSpawns();
			clearContactAction();
			clearActions();
		} else
			activateEffectType(CreatureEffectType.ENEMY_RED, 0.1f);
			
		// Summoned bosses share the fight with the main boss, so only the main boss drives the
		// health bar.
		if (!isSummon)
			GameApp.getViewport().callHandler("hudPlayHandler", "updateBossHealthBar", hp, null);
	}

	@Override
	public void hitOnHead(Creature hitter) {
		// only a stunned boss can be stomped; otherwise the player gets hurt
		if (isStunned) {
			// The stomp is always credited to the player, whatever hitter was passed.
			super.hitOnHead(LevelManager2.getPlayer());
		} else {
			// The death reason is set before hurting, so a fatal touch is credited to this boss.
			GameApp.getSession().playData.reason_dead = this.getName();
			LevelManager2.getPlayer().hurt(1);
		}
	}

	@Override
	public void removeGameObject() {
		// Both sounds may be looping when the boss is removed, and nothing else here stops them.
		SoundManager.stopSound("sf_stuned.mp3");
		SoundManager.stopSound("b_spin.mp3");
		
		super.removeGameObject();
		removeObjectSpawns();
		
		if (!isSummon()) {
			LevelManager2.setCameraTarget(LevelManager2.getPlayer());
			LevelManager2.setBossRespawnPending(true);
		}
	}

	public void removeObjectSpawns() {
		for (GameObject obj : objectSpawns) {
			obj.removeGameObject();
		}
		objectSpawns.clear();
	}

	@Override
	public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float scale) {
		// The behavior config and flags are reset before super.init, so a reused boss starts as a
		// main boss with no leftover actions.
		behaviorBoss = GameConfig.getBehaviorBoss(LevelManager2.levelScale);
		isSummon = false;
		active = true;
		clearActions();
		super.init(enemySpine, world, mapObject, scale);
		// Health comes from the map object's "HP" property (15 if absent); maxHp starts equal to
		// it.
		this.maxHp = this.hp = mapObject.getProperties().get("HP", 15, Integer.class);
		this.setDropCoin(50);
		
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				if ("footstep".equals(event.getData().getName())) {
					// Trace: footstep 1 plays sound 1 and becomes 2; the next event plays sound 2
					// and resets it to 1.
					if (footstep == 1) {
						footstep++;
						SoundManager.playSoundWithVolume("sf_big_footstep_1.mp3", 0.8f);
					} else {
						footstep = 1;
						SoundManager.playSoundWithVolume("sf_big_footstep_2.mp3", 0.8f);
					}

					// The dust spawns 0.3 units ahead in the facing direction; with scaleX -1, dx
					// is -0.3 and the effect is mirrored too.
					float dx = getScaleX() * 0.3f;
					EffectFactory.create("Landing").spawn(getParent(), getX() + dx, getY()).setScale(getScaleX(), 1);
				}
			}
		});
	}
	
	public void warningAction(Vector2 worldPos, float time) {
		warningAction(worldPos.x, worldPos.y, time);
	}

	static class WarningIcon extends Image {
		WarningIcon(String spriteFile, float scale, Group parent) {
			super(GameApp.getAssetCache().getRegion("object", spriteFile));
			setScale(scale);

			setOrigin(Align.center);
			parent.addActor(this);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Forces standard alpha blending for the icon; the previous blend function is not
			// restored afterwards.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			super.draw(batch, parentAlpha);
		}
	}

	public void warningAction(float x, float y, float time) {
		float ppu = LevelManager.pixelsPerUnit;
		
		WarningIcon warningIcon = new WarningIcon("icon_warning", 1, getParent());
		warningIcon.setPosition(x, y, Align.center);
		// The icon removes itself from its parent after time seconds.
		warningIcon.addAction(Actions.sequence(
			Actions.parallel(
				Actions.delay(time, Actions.removeActor())
			)
		));
	}
	
	public abstract Action behaviorAction();
	public abstract Action appearAction(int centerBoss);
	
	public void setSummon(boolean summon) {
		isSummon = summon;
	}
	
	public void setStunned(boolean isStunned) {
		this.isStunned = isStunned;
	}
	
	public boolean isStunned() {
		return isStunned;
	}
	
	public boolean isSummon() {
		return isSummon;
	}
	
	public void setIsSummon() {
		// Stops the boss and marks it inactive until the "stand up" animation finishes; then it
		// goes idle, becomes active and starts its endless behavior loop.
		active = false;
		isSummon = true;
		setVelocity(0, 0);
		addAction(Actions.sequence(
			ChangeAnimationAction.New("stand up", false),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					changeAnimation("idle", true);
					active = true;
					addAction(behaviorAction());
				}
			})
		));
	}
}
