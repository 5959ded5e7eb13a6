/*
 * A buffalo boss that walks in from the right edge of the view and then loops forever, picking at
 * random between hammer throws and a charge run that ends in a stun. The two choices are weighted
 * by the behaviorBoss JSON keys Behavior_1 and Behavior_2, or 10 and 10 by default. Each "throw"
 * animation event spawns a Hammer at bone "riu2" and launches it at the player. Only during the 4
 * s stun is isStunned true, which is when Boss.hitOnHead lets the player stomp it.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.CreatureMoveToOppositePosAction;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.weapons.Hammer;

import app.game.audio.SoundManager;
import app.game.audio.WeightedAction;
import app.level.LevelManager;
import app.level.LevelManager2;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

public class BossBuffalo extends Boss {

	@Override
	public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float scale) {
		super.init(enemySpine, world, mapObject, scale);

		changeAnimation(defaultIdle, true);
		setVelocity(0, 0);

		// Added alongside the footstep listener registered in Boss.init, so both handle this
		// boss's animation events.
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				if ("throw".equals(event.getData().getName())) {
					throwHammer();
				}
			}
		});
	}

	@Override
	public Action appearAction(int centerBoss) {
		this.centerBoss = centerBoss;
		// Trace: with centerBoss 20 and viewport width 16, the boss is placed at x 28, level with
		// the player (or the ostrich if ridden), and walks to x 24.
		float vw = LevelManager2.getGameStage().getCamera().viewportWidth;
		float vh = LevelManager2.getPlayer().getY();
		if (LevelManager2.getPlayer().isOnOstrich()) {
			vh = LevelManager2.getOstrich().getY();
		}
		
		float x = centerBoss + vw / 2;
		float y = vh;
		setPhysicsPosition(x, y);
		return CreatureMoveToAction.New(x - 4, "walk");
	}

	@Override
	public void moveStop() {
		// Only horizontal velocity is cleared; the vertical part is kept, and the null check
		// covers calls made before the body exists.
		setCurState(State.STANDING);
		if (body != null)
			setVelocity(0, body.getLinearVelocity().y);
	}
	
	@Override
	public void initPhysics(World world) {
		createBody(1.5f, 1.5f, centerWorld.set(0, 1.5f), BodyDef.BodyType.KinematicBody,
				(short) 16,
				(short) 119,
				false, true, false);
	}

	private void throwHammer() {
		SoundManager.playSoundId("sf_throw_1.mp3");
		Hammer hammer = (Hammer) GameObject.createGameObject(RicoGameObjectType.HAMMER);
		Bone bone = this.getBone("riu2");
		float ppu = LevelManager.pixelsPerUnit;
		float direction = getScaleX();
		// The hand bone's position is in pixels, so it is divided by pixels-per-unit to place the
		// hammer in world units.
		hammer.init(world, direction, bone.getWorldX()/ppu, bone.getWorldY()/ppu);

		// calculate impulse
		GameObject target = LevelManager2.getPlayer();
		float distanceX = target.getX() - hammer.getX();
		float distanceY = target.getY() - hammer.getY();

		// Trace: with the player 5 units left and 1 below, and direction 1, the impulse is (-5,
		// 11). It is applied at the buffalo's world centre, not the hammer's, so the hammer is
		// also given spin.
		float impulseX = Math.abs(distanceX) * (-direction);
		float impulseY = Math.abs(distanceY) + 10;
		GameObject.impulseTmp.set(impulseX, impulseY);
		hammer.getBody().applyLinearImpulse(GameObject.impulseTmp, getBody().getWorldCenter(), true);

		GTileLayer.enemies.getGroup().addActor(hammer);
	}

	private Action behaviorThrow() {
		// Faces the player once, then throws three times: one throw followed by two repeats, with
		// 1.5 s of idle between throws.
		return Actions.sequence(
			ChangeAnimationAction.New(defaultIdle, true),
			Actions.delay(1.5f),
			CreatureFaceToAction.New(LevelManager2.getPlayer()),
			ChangeAnimationAction.New("throw", defaultIdle, true),
			Actions.delay(0.5f),
			Actions.repeat(2, Actions.sequence(
				Actions.delay(1.5f),
				ChangeAnimationAction.New("throw", defaultIdle, true),
				Actions.delay(0.5f)
			))
		);
	}

	@Override
	public Action behaviorAction() {
		Array<WeightedAction> behaviors = new Array<>();
		// An empty config uses equal weights of 10 each.
		if (behaviorBoss.isEmpty()) {
			behaviors.add(new WeightedAction(10f, behaviorThrow()));
			behaviors.add(new WeightedAction(10f, behaviorRun()));
			return Actions.forever(IfRandomAction.New(behaviors));
		}
		
		try {
			// Missing keys or malformed JSON raise an exception, which is logged and replaced by
			// the equal default weights.
			JsonValue root = new JsonReader().parse(behaviorBoss);
			float behavior_1 = root.get("Behavior_1").asFloat();
			float behavior_2 = root.get("Behavior_2").asFloat();

			behaviors.add(new WeightedAction(behavior_1, behaviorThrow()));
			behaviors.add(new WeightedAction(behavior_2, behaviorRun()));
		} catch (Exception e) {
			Gdx.app.error("serialize", e.getMessage());
			behaviors.add(new WeightedAction(10f, behaviorThrow()));
			behaviors.add(new WeightedAction(10f, behaviorRun()));
			return Actions.forever(IfRandomAction.New(behaviors));
		}

		return Actions.forever(IfRandomAction.New(behaviors));
	}

	public Action behaviorRun() {
		// The viewport width is read when the action is built, so the charge limits stay fixed
		// even if the camera later changes.
		float vw = LevelManager2.getGameStage().getCamera().viewportWidth;
		
		int pad = 2;
		// The boss is invincible and cannot reverse during the wind-up and three charges, which
		// stop 2 units inside each edge and re-face the player between runs. It then stands
		// stunned and vulnerable for 4 s with the stun sound looping. After that every flag is
		// restored.
		return Actions.sequence(
			Actions.run(new Runnable() {
				@Override
				public void run() {
					setAllowReverseVel(false);
					setEffectType(CreatureEffectType.INVINCIBLE);
				}
			}),
			ChangeAnimationAction.New(defaultIdle, true),
			Actions.delay(2.0f),
			ChangeAnimationAction.New("antic", true),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundManager.playSoundId("sf_bullyell.mp3");
				}
			}),
			Actions.delay(1.8f),
			CreatureMoveToOppositePosAction.New(centerBoss - (vw / 2) + pad, centerBoss + (vw / 2) - pad, 6, 5, "charge", true),
			CreatureFaceToAction.NewTargetPlayer(),
			CreatureMoveToOppositePosAction.New(centerBoss - (vw / 2) + pad, centerBoss + (vw / 2) - pad, 7, 5, "charge", true),
			CreatureFaceToAction.NewTargetPlayer(),
			CreatureMoveToOppositePosAction.New(centerBoss - (vw / 2) + pad, centerBoss + (vw / 2) - pad, 7, 5, "charge", true),
			CreatureFaceToAction.NewTargetPlayer(),
			ChangeAnimationAction.New("stunned", true),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					setEffectType(CreatureEffectType.NONE);
					SoundManager.loopSoundWithVolume("sf_stuned.mp3", 0.5f);
					isStunned = true;
					isColliderFeet = true;
				}
			}),
			Actions.delay(4f),
			ChangeAnimationAction.New(defaultIdle, true),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundManager.stopSound("sf_stuned.mp3");
					isStunned = false;
					isColliderFeet = false;
					setAllowReverseVel(true);
				}
			})
		);
	}
}
