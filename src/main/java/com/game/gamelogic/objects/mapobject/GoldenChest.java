/*
 * A chest that opens once when the player touches its sensor, then throws out coins. init chooses
 * golden or silver from the type argument and from whether this level scale's chest is already
 * recorded as open, then builds a solid box and a wider sensor. A golden chest spends a key, or
 * without one goes through the video reward handler; both routes reach openGoldenChest, which
 * flies a key into the chest before openChest and spawnCoin. A silver chest opens directly.
 * chestOpened blocks repeat triggers.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;

import app.game.audio.SoundManager;

import app.widget.ButtonImage;

import app.builder.ImageBuilder;
import app.builder.GroupBuilder;
import app.builder.LabelBuilder;

import app.game.GameApp;

import app.ads.AdCallback;

import app.level.LevelManager;
import app.level.LevelManager2;

public class GoldenChest extends SpineActor {

	String curChest;;
	int coinSpawn;
	boolean isGoldenChest;
	boolean chestOpened = false;

	private void checkOpenChest() {
		if (isGoldenChest) {
			// A golden chest needs a key. Without one, the video reward popup is shown and its ad
			// opens the chest through the callback.
			if (GameApp.getSession().profile.chestKey > 0) {
				GameApp.getSession().profile.openChest(LevelManager2.levelScale);
				openGoldenChest();
			} else {
				LevelManager2.resetCount(true);
				GameApp.getViewport().invokeHandler("videoRewardHandler", "show", 0,
						(AdCallback) ok -> { if (ok) { GameApp.getSession().profile.openChest(LevelManager2.levelScale); openGoldenChest(); } });
			}
		} else {
			openSilverChest();
		}
	}

	private void openChest() {
		changeAnimation(curChest + "open", false);

		// Box2D does not allow fixtures to be destroyed during a contact callback, so removal is
		// posted to run outside the world step.
		Gdx.app.postRunnable(() -> {
			// iterate over a copy, destroyFixture removes from the body's list
			for (Fixture fixture : new Array<>(getBody().getFixtureList())) {
				getBody().destroyFixture(fixture);
			}
		});

		SoundManager.playSoundId("open_chest_gold.mp3");
	}

	private void openGoldenChest() {
		chestOpened = true;
		LevelManager2.getPlayer().setLock(true);
		// The bubble shows the key count, at least 1 when the ad opened the chest.
		final int shownKeys = Math.max(GameApp.getSession().profile.chestKey, 1);
		Vector2 pPos = LevelManager2.getPlayer().getPosition();

		ButtonImage emoji = GroupBuilder.create().size(78, 63).scale(1f)
				.parent(GTileLayer.player.getGroup()).children(
						ImageBuilder.create()
								.image("bubble_pop").position(0, 0,Align.center),
						ImageBuilder.create()
								.image("key-G")
								.position(10, 10,Align.left | Align.center).scale(.6f).origin(Align.left | Align.center).name("ic"),
						LabelBuilder.create().text( shownKeys +"").font("font_normal").offset(40, 0).name("lbContent").align(Align.center))
				.build();
		// The bubble sits 3 units above the player, converted to pixels.
		emoji.setPosition(pPos.x * LevelManager.pixelsPerUnit, (pPos.y + 3) * LevelManager.pixelsPerUnit,Align.center);

		Actor key = ImageBuilder.create().image("key-G")
				.position(10, 10,Align.left | Align.center).scale(.6f).origin(Align.left | Align.center).name("key").parent(GTileLayer.player.getGroup())
				.build();
		key.setPosition(pPos.x * LevelManager.pixelsPerUnit + 10,
				(pPos.y + 3) * LevelManager.pixelsPerUnit + 10,Align.center);

		Label lb = emoji.findChild("lbContent", Label.class);
		emoji.toFront();
		// Timeline: the player is unlocked here at 2.2s. The key's sequence opens the chest at
		// 1.4s, spawns coins at 1.9s, and unlocks the player there as well.
		emoji.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
				Actions.run(() -> {
					key.setVisible(true);
				}), Actions.delay(0.5f), Actions.run(() -> {
					lb.setText(shownKeys-1);
				}), Actions.delay(1.5f),Actions.run(() -> {
					LevelManager2.getPlayer().setLock(false);
				}), Actions.removeActor()));
		key.addAction(Actions.sequence(
				Actions.delay(0.4f),
				Actions.parallel(Actions.moveToAligned((getX() + 0.5f) * LevelManager.pixelsPerUnit,
						getY() * LevelManager.pixelsPerUnit,Align.center, 1f, Interpolation.pow2),Actions.scaleTo(0.3f, 0.3f, 1f)),
				Actions.visible(false),Actions.run(() -> {
					openChest();
					LevelManager2.getPlayer().setLock(true);
					addAction(Actions.sequence(Actions.delay(0.5f,Actions.run(()->{
						spawnCoin(coinSpawn);
						GameApp.getSession().playData.chest++;
					})),Actions.run(() -> {
						LevelManager2.getPlayer().setLock(false);
					})));
				}),Actions.removeActor()));

	}

	private void openSilverChest() {
		chestOpened = true;
		openChest();
		LevelManager2.getPlayer().setLock(true);
		addAction(Actions.sequence(Actions.delay(0.5f,Actions.run(()->{
			spawnCoin(coinSpawn);
			GameApp.getSession().playData.chest++;
		})),Actions.run(() -> {
			LevelManager2.getPlayer().setLock(false);
		})));
	}

	/**
	 * Coins appear 0.1s apart, so the default 15 take 1.4s. Each one is made dynamic with
	 * restitution 0.5 and launched 0.5 units above the chest with an impulse of 18 upward and a
	 * random sideways value in [-3, 3].
	 */
	private void spawnCoin(int countCoin) {
		for (int i = 0; i < countCoin; i++) {
			addAction(Actions.delay(i * 0.1f, Actions.run(() -> {
				SpawnItem go = (SpawnItem) createGameObject(RicoGameObjectType.SPAWNITEM);
				go.init(world, new RectangleMapObject(), 0);
				go.getBody().setType(BodyDef.BodyType.DynamicBody);
				for (Fixture fix : go.getBody().getFixtureList()) {
					Filter filter = fix.getFilterData();
					fix.setRestitution(0.5f);
					fix.setFilterData(filter);
				}
				Vector2 pos = getPosition();
				go.setPhysicsPosition(pos.x, pos.y + 0.5f);

				go.getBody().applyLinearImpulse(
						impulseTmp.set(MathUtils.random(-3.0f, 3.0f), 18.0f),
						go.getBody().getWorldCenter(), true);
				LevelManager2.getGameStage().addActor(GTileLayer.spawn, go);
			})));
		}
	}

	@Override
	public void OnBeginContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		// Only the sensor fixture touching the player counts; contacts on the solid box are
		// ignored here.
		if (ownFixture.isSensor() && gameObject instanceof Player) {
			if (chestOpened)
				return;
			checkOpenChest();
		}
	}

	public void init(World world, MapObject mapObject, String type) {

		init("object");

		setWorld(world, mapObject);

		// A chest is golden only if this level scale's chest is not yet open and the type contains
		// "Golden"; otherwise it falls back to silver.
		isGoldenChest = GameApp.getSession().profile.chestIsOpen(LevelManager2.levelScale) == false
				&& type.contains("Golden");
		curChest = isGoldenChest ? "it/chestG_" : "it/chestS_";
		changeAnimation(curChest + "idle", true);
		initPhysics(world);
		chestOpened = false;
		coinSpawn = mapObject.getProperties().get("CoinSpawn",	15, Integer.class);
	}

	@Override
	public void initPhysics(World world) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.5f, 0.5f, centerWorld.set(0, 0), 0f);
		fixtureDef.filter.maskBits = 39;

		fixtureDef.shape = shape;
		Fixture fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);

		// A sensor 1.2 wide and 0.6 tall, centred on the body, which reacts only to bodies with
		// mask 2.
		shape.setAsBox(0.6f, 0.3f);
		fixtureDef.filter.maskBits = 2;
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);

		shape.dispose();

	}

}
