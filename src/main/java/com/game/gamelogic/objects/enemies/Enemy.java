/*
 * Provides the shared Box2D behaviour of map enemies. init reads the map object's properties
 * (scale, HP, velocity, drop item, patrol distances, move duration) and prepares HP-bar regions
 * and a hidden stun effect, while createBody builds the scaled body and, on request, a small hole
 * sensor. Contact callbacks count ground touches on that sensor, and OnPreSolve keys on the OR of
 * both fixtures' category bits to disable contacts or turn around on side hits. Patrol movement
 * lives in forever actions kept in moveXAction/moveYAction, which stunned and pushBack remove and
 * later re-add through pauseMoveAction/resumeMoveAction. Damage goes through fireHurt or hurt into
 * updateHpBar, and death goes through destroy or die, which spawn drops and award score.
 */
package com.game.gamelogic.objects.enemies;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.core.action.exAction.GSimpleAction.simpleAction;
import static app.level.LevelManager.pixelsPerUnit;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.CreatureMoveToAction;
import com.game.gamelogic.actions.EnemyReverseVelocityAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.enemies.boss.DropTrap;
import com.game.gamelogic.objects.items.Item;
import com.game.gamelogic.objects.items.Magnet;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;

import app.level.LevelManager2;

public abstract class Enemy extends Creature {
	/**
	 * Small sensor box near the enemy's feet. Its begin and end contacts change countOnGround. It
	 * stays null when createBody is called without createFeet, and updateHoleSensor and the
	 * contact checks handle that case.
	 */
	public Fixture holeSensor;
	/**
	 * -1 after updateDirection picks left or zero X velocity, 1 otherwise.
	 */
	int direction;
	
	/**
	 * allowReverseVel gates reverseVelocity and is switched off while stunned, pushed back or
	 * patrolling on X. allowDistMoveX/Y come from DistMoveX/DistMoveY being greater than 0.
	 * allowHoleSensor gates turning at ledges.
	 */
	boolean allowReverseVel, allowDistMoveX, allowDistMoveY, allowHoleSensor;
	boolean showHpBar = true;
	/**
	 * Number of fixtures currently overlapping holeSensor, not counting magnets, drop traps or
	 * spawned items. It never goes below 0.
	 */
	int countOnGround;
	/**
	 * Forever patrol actions built by initPosition. They are kept in fields so pauseMoveAction can
	 * remove them and resumeMoveAction can add the same instances back.
	 */
	public Action moveXAction, moveYAction;
	/**
	 * True only while updateHpBar's shrink-and-fade sequence runs. draw shows the bar only then.
	 */
	boolean actionShowHPBar = false;
	public boolean isColliderFeet;
	float moveDuration = 4f;
	/**
	 * Patrol endpoints in world units: the map rectangle origin minus and plus
	 * DistMoveX/DistMoveY.
	 */
	Vector2 moveFrom = new Vector2(), moveTo = new Vector2();

	int dropItemId, dropItemAmount;
	/**
	 * Alpha of the HP bar, set to 1 when the bar appears and faded to 0 over 0.3 s.
	 */
	float hpBarAlpha;
	/**
	 * hp_empty starts as a copy of originTG and its region width shrinks with hp. originTG keeps
	 * the full width that the ratio is measured against.
	 */
	TextureRegion hp_full, hp_empty, originTG;
	/**
	 * Value of the "Scale" map property. It also multiplies body size and center in createBody.
	 */
	float scaleInMap;
	int score = 50;
	Effect stun;
	
	@Override
	public void OnBeginContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnBeginContact(b, otherFixture, contact, ownFixture);
		if (b instanceof Magnet) {
			return;
		}
		if (b instanceof DropTrap) {
			return;
		}
		if (b instanceof SpawnItem || ownFixture != holeSensor) {
			return;
		}
		countOnGround++;
	}

	@Override
	public void OnEndContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(b, otherFixture, contact, ownFixture);
		if (b instanceof Magnet) {
			return;
		}
		if (b instanceof DropTrap) {
			return;
		}
		if (body == null) {
			return;
		}
		if (b instanceof SpawnItem) {
			return;
		}
		if (ownFixture == holeSensor) {
			// Clamped at zero, so an end event without a matching begin cannot push the count
			// negative. When the last ground contact leaves the sensor, the enemy has walked past
			// a ledge and turns back.
			countOnGround--;
			countOnGround = Math.max(countOnGround, 0);
			if (allowHoleSensor && countOnGround == 0) {
				reverseVelocity(true, false);
			}
		}
		// Turns the contact back on, since OnPreSolve may have disabled it.
		contact.setEnabled(true);
	}

	@Override
	public void OnPreSolve(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		if (b instanceof DropTrap) {
			contact.setEnabled(false);
			return;
		}
		// combined category bits of both fixtures
		int bit = ownFixture.getFilterData().categoryBits
				| otherFixture.getFilterData().categoryBits;
		// OR-ing the bits gives the same key whichever fixture is own or other. Only the listed
		// combinations are handled; any other value keeps the normal solid contact.
		switch (bit) {
		case 18:
			contact.setEnabled(false);
			break;
		case 17:
		case 513:
		case 516:
			// Side-hit test. Each manifold point becomes an offset from the body's world center,
			// minus the circle's local offset for circle fixtures. Points where
			// Side.Top.isOpposite holds are skipped. Moving right with Side.Left.isOpposite, or
			// moving left with Side.Right.isOpposite, reverses once, and the break stops any
			// further reversal for this contact.
			Vector2[] points = contact.getWorldManifold().getPoints();
			int numberOfContactPoints = contact.getWorldManifold().getNumberOfContactPoints();
			for (int i = 0; i < numberOfContactPoints; i++) {
				Vector2 point = points[i].sub(getBody().getWorldCenter());
				if (ownFixture.getShape() instanceof CircleShape) {
					point.sub(((CircleShape) ownFixture.getShape()).getPosition());
				}
				// Rounds to one decimal, so a point at (0.47, -0.03) becomes (0.5, 0.0) before the
				// side tests.
				point.x = Math.round(point.x * 10f) / 10f;
				point.y = Math.round(point.y * 10f) / 10f;
				if (Side.Top.isOpposite(point)) {
					continue;
				}
				if (getVelocity().x > 0 && Side.Left.isOpposite(point)) {
					reverseVelocity(true, false);
					break;
				} else if (getVelocity().x < 0 && Side.Right.isOpposite(point)) {
					reverseVelocity(true, false);
					break;
				}

			}
			break;
		case 48:
			// Only enemies flagged isColliderFeet keep this contact solid.
			if (!isColliderFeet) {
				contact.setEnabled(false);
			}
			break;
		case 16:
		case 528:
			// Bosses and frogs pass through. Other enemies get the same side test, but it calls
			// hitByEnemy, which by default just reverses. Non-enemy objects with these bits stay
			// solid with no extra reaction.
			if (!(b instanceof Boss) && !(b instanceof Frog)) {
				if (b instanceof Enemy) {
					points = contact.getWorldManifold().getPoints();
					numberOfContactPoints = contact.getWorldManifold().getNumberOfContactPoints();
					for (int i = 0; i < numberOfContactPoints; i++) {
						Vector2 point = points[i].sub(getBody().getWorldCenter());
						if (ownFixture.getShape() instanceof CircleShape) {
							point.sub(((CircleShape) ownFixture.getShape()).getPosition());
						}
						point.x = Math.round(point.x * 10f) / 10f;
						point.y = Math.round(point.y * 10f) / 10f;
						if (Side.Top.isOpposite(point)) {
							continue;
						}
						if (getVelocity().x > 0 && Side.Left.isOpposite(point)) {
							hitByEnemy((Enemy) b);
							break;
						} else if (getVelocity().x < 0 && Side.Right.isOpposite(point)) {
							hitByEnemy((Enemy) b);
							break;
						}

					}
				}
			} else {
				contact.setEnabled(false);
			}
			break;
		case 80:
		case 144:
			contact.setEnabled(false);
			break;
		case 20:
			points = contact.getWorldManifold().getPoints();
			numberOfContactPoints = contact.getWorldManifold().getNumberOfContactPoints();
			for (int i = 0; i < numberOfContactPoints; i++) {
				Vector2 point = points[i].sub(getBody().getWorldCenter());
				if (ownFixture.getShape() instanceof CircleShape) {
					point.sub(((CircleShape) ownFixture.getShape()).getPosition());
				}
				point.x = Math.round(point.x * 10f) / 10f;
				point.y = Math.round(point.y * 10f) / 10f;
				if (Side.Top.isOpposite(point)) {
					continue;
				}
				if (getVelocity().x > 0 && Side.Left.isOpposite(point)) {
					reverseVelocity(true, false);
					break;
				} else if (getVelocity().x < 0 && Side.Right.isOpposite(point)) {
					reverseVelocity(true, false);
					break;
				}

			}
			break;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// While riding a moving platform, the platform's velocity is copied into additionVelocity
		// every frame.
		if (onPlatform) {
			additionVelocity = platformMoving.getLinearVelocity().cpy();
		}
	}

	@Override
	protected void activeBody() {
		super.activeBody();
		// Only enemies without patrol actions pick their facing here. The sprite is faced along
		// the X velocity, or kept as scaled when not moving. IsMoveRight then flips the default
		// leftward velocity from init, e.g. -3 becomes 3, unless reversal is disabled.
		if ((moveXAction == null) && (moveYAction == null)) {
			boolean direct = getVelocity().x <= 0;
			if (getVelocity().isZero()) {
				direct = getScaleX() < 0 ? true : false;
			}
			float scaleXAbs = Math.abs(getScaleX());
			setScale(direct ? scaleXAbs * (isFlipX() ? -1 : 1) : scaleXAbs * (isFlipX() ? 1 : -1), getScaleY());
			boolean isMoveRight = mapObject.getProperties().get("IsMoveRight", false, Boolean.class);
			if (isMoveRight) {
				reverseVelocity(true, false);
			}
		}

	}

	public boolean allowReverseVel() {
		return allowReverseVel;
	}

	@Override
	public MapObject cloneMapObject(MapObject object) {
		MapObject mObj = super.cloneMapObject(object);
		// Saves the current speed into the clone; respawn reads "Speed" back from it.
		mObj.getProperties().put("Speed", getSpeed());
		return mObj;
	}

	protected void createBody(float width, float height, Vector2 center, short categoryBits, short mask, boolean noRot,
			boolean sensor, boolean createHoleSensor) {
		// Shortcut that always builds a dynamic body.
		createBody(width, height, center, BodyType.DynamicBody, categoryBits,
				mask, noRot, sensor, createHoleSensor);
	}

	public void createHoleSensor() {
		PolygonShape pShape = new PolygonShape();
		FixtureDef fixDef = new FixtureDef();
		// Box of half-extent 0.1 (0.2 units wide), offset below the center. updateHoleSensor
		// replaces this placement straight away.
		pShape.setAsBox(0.1f, 0.1f, center.cpy().add(0.5f, -0.15f), 0);
		fixDef.filter.maskBits = 5;
		fixDef.isSensor = true;
		fixDef.shape = pShape;
		holeSensor = body.createFixture(fixDef);
		holeSensor.setUserData(this);
		// The shape is disposed once the fixture exists, since a libGDX shape holds native memory.
		pShape.dispose();
		updateHoleSensor();
	}

	public void destroy() {
		// Animated death. Body changes are posted to run later, outside the current physics
		// callback. The isDead check is repeated inside because two calls can both be queued
		// before either runs.
		if (isDead()) {
			return;
		}
		Gdx.app.postRunnable(() -> {
			if (body != null && !isDead()) {
				System.out.println(getName() + " destroy");
				body.setType(BodyType.DynamicBody);
				body.setGravityScale(1);
				setLinearVel(0, 0);
				body.setAngularVelocity(0);
				setVelocity(0, 0);
				clearActions();
				setDead(true);
				setCurState(State.DEAD);
				setColor(Color.GRAY);
				setControlVelocityX(false);
				setControlVelocityY(false);
				// Every fixture becomes a sensor with mask 1, so the corpse stops blocking other
				// bodies while it falls.
				for (Fixture f : body.getFixtureList()) {
					Filter fr = f.getFilterData();
					fr.maskBits = 1;
					f.setSensor(true);
					f.setFilterData(fr);
				}
				setLock(true);
				// -1 when the player is to the right, so the corpse is flung away from the player.
				// For example, an impulse of (-8, 8) pushes it up and left.
				final int sigX = LevelManager2.getPlayer().getX() > getX() ? -1 : 1;
				setLoop(false);
				body.applyLinearImpulse(impulseTmp.set(8 * sigX, 8), body.getWorldCenter(), true);
				addAction(simpleAction((delta, obj) -> {
					// The spin scales with frame time: at delta 1/60 it is 360 × 1.3 / 60 = 7.8.
					body.setAngularVelocity(delta * 360 * 1.3f * sigX);
					Vector3 position = LevelManager2.getGameStage().getCamera().position;
					float viewportHeight = LevelManager2.getGameStage().getCamera().viewportHeight;
					// The corpse is removed once it drops more than 0.7 viewport heights below the
					// camera center.
					if (getY() < position.y - viewportHeight * 0.7f) {
						removeGameObject();
						return true;
					}
					return false;
				}));
				spawnCoin();
				lbScore(defaultScore);
			}
		});
	}

	@Override
	public void die() {
		// Instant death without the fling. Motion is zeroed before the superclass handles death,
		// then drops and score are given as in destroy.
		setVelocity(0, 0);
		body.setAngularVelocity(0);
		super.die();
		spawnCoin();
		lbScore(defaultScore);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (showHpBar && actionShowHPBar) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			// The bar frame is centered on the enemy's X, one world unit above its Y. The fill is
			// drawn 2 px inside it, and the batch alpha is reset to 1 afterwards.
			float w = hp_full.getRegionWidth();
			float h = hp_full.getRegionHeight();
			float x = getX() * pixelsPerUnit - w / 2;
			float y = (getY() + 1) * pixelsPerUnit;
			Color c = batch.getColor();
			c.a = hpBarAlpha;
			batch.setColor(c);
			batch.draw(hp_full, x, y, w, h);

			w = hp_empty.getRegionWidth();
			h = hp_empty.getRegionHeight();
			batch.draw(hp_empty, x + 2, y + 2, w, h);
			c.a = 1;
			batch.setColor(c);
		}
	}

	public void fireHurt(int damage) {
		// Direct damage path, ignored when the enemy is dead or has no body. Example: hp 3 and
		// damage 1 leave 2, so the enemy is knocked back; damage 3 reaches 0 and calls destroy.
		if (isDead() || body == null) {
			return;
		}
		setCurState(State.HURT);
		hp -= damage;
		updateHpBar();
		if (getHp() <= 0) {
			SoundManager.playSoundId("sf_enemy_die.mp3");
			destroy();
		} else {
			SoundManager.playSoundId("e_hurt.mp3");
			pushBack();
		}

	}

	@Override
	public void free() {
		// Also frees the stun effect and clears the patrol references, so a later resume finds no
		// old actions.
		super.free();
		if (stun != null) {
			stun.free();
			stun.remove();
		}
		moveXAction = null;
		moveYAction = null;
	}

	@Override
	public boolean freeze() {
		if (body != null) {
			setLinearVel(0, 0);
		}
		return true;
	}

	public int getDirection() {
		return direction;
	}

	public Vector2 getMoveFrom() {
		return moveFrom;
	}

	public Vector2 getMoveTo() {
		return moveTo;
	}

	public void hitByEnemy(Enemy enemy) {
		// Default reaction to bumping another enemy's side; subclasses may override it.
		reverseVelocity(true, false);
	}

	public void hitOnHead(Creature b) {
		// Spawns a hit effect one unit above the enemy and deals one point of damage through hurt.
		EffectFactory.create("hit_head.p").spawnAt(GTileLayer.enemies.getGroup(), getX(), getY() + 1);
		hurt(1);
	}

	@Override
	public void hurt(int damage) {
		// The sound is picked after super.hurt, so it reflects whether this hit killed the enemy,
		// with separate sounds for Boss subclasses.
		super.hurt(damage);
		if (isDead()) {

			if (this instanceof Boss) {
				SoundManager.playSoundId("b_die.mp3");
			} else {
				SoundManager.playSoundId("sf_enemy_die.mp3");
			}

		} else {
			if (this instanceof Boss) {
				SoundManager.playSoundId("b_hurt.mp3");
			} else {
				SoundManager.playSoundId("e_hurt.mp3");
			}
		}
		updateHpBar();
	}

	public void init(GEnemySpine spineAnim, World world, MapObject mapObject, float speed) {
		// scaleInMap is assigned before initPhysics, because createBody multiplies sizes by it.
		// The default velocity is (-speed, -5), so the enemy walks left and falls.
		init(spineAnim.getSpineName());
		if (!spineAnim.getSpineSkin().isEmpty()) {
			setSkin(spineAnim.getSpineSkin());
		}
		setScale(scaleInMap = mapObject.getProperties().get("Scale", 1f, Float.class));
		setWorld(world, mapObject);
		initPhysics(world);
		setSpeed(speed);
		setVelocity(-speed, -5);
		setCurState(State.STANDING);
		setColor(Color.WHITE);
		int hp = mapObject.getProperties().get("HP", 1, Integer.class);
		setHp(hp);
		setMaxHp(hp);

		allowHoleSensor = true;
		allowReverseVel = true;
		// A one-hit enemy never shows the bar.
		showHpBar = hp > 1 && spineAnim.isShowHpBar();

		dropItemId = Item.NONE;
		dropItemAmount = 0;
		hp_full = AssetRegistry.getInstance().findRegion("play", "HpBar_Enemy_Empty");
		originTG = AssetRegistry.getInstance().findRegion("play", "HpBar_Enemy Filled");
		hp_empty = new TextureRegion(originTG);

		// "Velocity" is "x,y", e.g. "1.5,0" sets (1.5, 0). "DropItem" is "id,amount" in the same
		// comma format.
		String vec2 = mapObject.getProperties().get("Velocity", "", String.class);
		if (!vec2.isEmpty()) {
			String[] data = vec2.split(",");
			setVelocity(Float.parseFloat(data[0]), Float.parseFloat(data[1]));
		}

		String itemInfo = mapObject.getProperties().get("DropItem", "", String.class);
		if (!itemInfo.isEmpty()) {
			String[] data = itemInfo.split(",");
			dropItemId = Integer.parseInt(data[0]);
			dropItemAmount = Integer.parseInt(data[1]);
		}

		Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();
		Vector2 from = new Vector2(rect.getX() / pixelsPerUnit, rect.getY() / pixelsPerUnit);
		// Example: rect.x / pixelsPerUnit = 10 with DistMoveX = 3 gives moveFrom.x = 7 and
		// moveTo.x = 13. X patrol turns off reversal from collisions, since the patrol action
		// handles turning.
		float limitX = mapObject.getProperties().get("DistMoveX", 0f, Float.class);
		allowDistMoveX = limitX > 0;
		if (allowDistMoveX) {
			setAllowReverseVel(false);
			System.out.println(getName() + " allowDistMoveX");
			moveFrom.x = from.x - limitX;
			moveTo.x = from.x + limitX;
			setVelocity(2, 0);
			controlVelocityX = true;
		}

		float limitY = mapObject.getProperties().get("DistMoveY", 0f, Float.class);
		allowDistMoveY = limitY > 0;
		if (allowDistMoveY) {
			System.out.println("allowDistMoveY");
			moveFrom.y = from.y - limitY;
			moveTo.y = from.y + limitY;
			setVelocity(0, 2);
			controlVelocityY = true;
		}

		moveDuration = mapObject.getProperties().get("MoveDuration", 4f, Float.class);
		// The stun effect is created hidden and looping; stunned shows it and positionChanged
		// keeps it above the enemy.
		stun = EffectFactory.create("stun").spawnAt(GTileLayer.enemies.getGroup(), getX(), getY() + 1);
		stun.setVisible(false);
		stun.setLoop(true);

	}

	@Override
	public void initPosition() {
		// The X patrol loops forever: move to moveFrom.x, reverse, move to moveTo.x, reverse. Each
		// leg takes moveDuration seconds. The Y patrol keeps the source X and eases smoothly
		// between the two Y limits.
		if (allowDistMoveX) {
			moveXAction = forever(
					sequence(CreatureMoveToAction.New(moveFrom.x, 0, moveDuration, ""), EnemyReverseVelocityAction.New(true, false),
							CreatureMoveToAction.New(moveTo.x, 0, moveDuration, ""), EnemyReverseVelocityAction.New(true, false)));
			addAction(moveXAction);
			setMoving();
		}
		if (allowDistMoveY) {
			moveYAction = forever(
					sequence(GameObjectMoveToAction.New(getSrcPos().x, moveFrom.y, moveDuration, Interpolation.smooth),
							GameObjectMoveToAction.New(getSrcPos().x, moveTo.y, moveDuration, Interpolation.smooth)));
			addAction(moveYAction);
			setMoving();
		}
	}

	@Override
	public void moveStop() {
		changeAnimation(defaultIdle, true);
		setCurState(State.STANDING);
		if (body != null) {
			// Keeps the vertical velocity, so a falling enemy keeps falling while it stops
			// walking.
			setVelocity(0, body.getLinearVelocity().y);
		}
	}

	public void pauseMoveAction() {
		// Removes the patrol actions by identity. The fields keep them, so resumeMoveAction can
		// add the same objects back.
		Array<Action> actions = getActions();
		if (actions.contains(moveXAction, true)) {
			System.out.println("pauseMoveAction X" + getName());
			actions.removeValue(moveXAction, true);
		}
		if (actions.contains(moveYAction, true)) {
			System.out.println("pauseMoveAction Y" + getName());
			actions.removeValue(moveYAction, true);
		}
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		if (stun != null) {
			// The stun effect follows 1.5 units above the enemy.
			stun.setPosition(getX(), getY() + 1.5f);
		}
	}

	public void pushBack() {
		pushBack(() -> {
		});
	}

	@Override
	public void respawn(CheckpointObject checkpointObject) {
		super.respawn(checkpointObject);
		// Rebuilds the enemy from the checkpoint's map object. "Speed" is the value cloneMapObject
		// stored. The position is the bounds in world units plus 0.5 on each axis.
		GEnemySpine spineAnim = GEnemySpine.getByName(checkpointObject.getMapObject().getName());
		float speed = checkpointObject.getMapObject().getProperties().get("Speed", Float.class);
		init(spineAnim, checkpointObject.getWorld(), checkpointObject.getMapObject(), speed);
		setPhysicsPosition(checkpointObject.getBounds().getX() / pixelsPerUnit + .5f,
				checkpointObject.getBounds().getY() / pixelsPerUnit + .5f);
		LevelManager2.getGameStage().addActor(GTileLayer.enemies, this);
	}

	public void resumeMoveAction() {
		// Each action is added back only if it is missing, so calling this twice does not run a
		// patrol twice. Facing is reset from getDirect(): the scale sign is negative when it is at
		// most 0, times the flip factor.
		if (isDead()) {
			return;
		}
		Array<Action> actions = getActions();
		if (moveXAction != null && !actions.contains(moveXAction, true)) {
			System.out.println(getName() + " resumeMoveAction X");
			addAction(moveXAction);
			setMoving();
			float scaleXAbs = Math.abs(getScaleX());
			setScaleX(scaleXAbs * (isFlipX() ? -1 : 1) * (getDirect() <= 0 ? -1 : 1));
		}
		if (moveYAction != null && !actions.contains(moveYAction, true)) {
			System.out.println(getName() + " resumeMoveAction Y");
			addAction(moveYAction);
			setMoving();
		}
	}

	public void reverseVelocity(boolean x, boolean y) {
		// Does nothing while the enemy is dead, stunned, pushed back or on an X patrol, since each
		// of these clears allowReverseVel.
		if (isDead() || !allowReverseVel()) {
			return;
		}
		if (x) {
			setVelocityX(-getVelocity().x);
		}
		if (y) {
			setVelocityY(-getVelocity().y);
		}
		updateDirection();
	}

	public void setAllowReverseVel(boolean allowReverseVel) {
		this.allowReverseVel = allowReverseVel;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setDropCoin(int amount) {
		// A DropItem from the map takes precedence; coins are set only when no drop was
		// configured.
		if (dropItemId == Item.NONE) {
			dropItemId = Item.COIN;
			dropItemAmount = amount;
		}
	}

	public void setScore(int score) {
		this.score = score;
	}

	protected void spawnCoin() {
		// One scheduled spawn per unit of dropItemAmount, staggered by 0.1 s: amount 3 spawns at
		// 0, 0.1 and 0.2 s. The position is read when each spawn runs. Nothing is spawned when the
		// enemy has no parent.
		for (int i = 0; i < dropItemAmount; i++) {
			if (getParent() == null) {
				continue;
			}
			getParent().addAction(delay(0.1f * i, Actions.run(() -> {
				SpawnItem coin = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
				coin.init(world, new RectangleMapObject(), dropItemId);
				Vector2 pos = getPosition();
				coin.setPhysicsPosition(pos.x, pos.y + 0.5f);
				if (dropItemId == Item.COIN) {
					coin.getBody().setType(BodyType.DynamicBody);
					for (Fixture f : coin.getBody().getFixtureList()) {
						Filter fr = f.getFilterData();
						f.setRestitution(0.5f);
						f.setFilterData(fr);
					}
					// Coins pop upward with a random sideways push between -3 and 3 and bounce
					// with restitution 0.5. Other items are only placed 0.5 above.
					coin.getBody().applyLinearImpulse(impulseTmp.set(MathUtils.random(-3f, 3f), 18),
							coin.getBody().getWorldCenter(), true);
				}
				LevelManager2.getGameStage().addActor(GTileLayer.spawn, coin);
			})));
		}
	}

	public void stunned() {
		// Locks the enemy for 1.5 s. Patrol and reversal are suspended, the body becomes
		// kinematic, and then it turns dynamic again before idle, control and patrol are restored.
		setControlVelocityX(false);
		setAllowReverseVel(false);
		pauseMoveAction();
		setLinearVel(0, 0);
		getBody().setGravityScale(1);
		setCurState(State.STUNNED);
		setLock(true);
		changeAnimation(defaultDead, false);
		stun.setVisible(true);
		SoundManager.playSoundId("e_hurt.mp3");
		addAction(sequence(ChangeBodyTypeAction.New(BodyType.KinematicBody), delay(1.5f),
				ChangeBodyTypeAction.New(BodyType.DynamicBody), Actions.run(() -> {
					stun.setVisible(false);
					changeAnimation(defaultIdle, true);
					setControlVelocityX(true);
					setAllowReverseVel(true);
					resumeMoveAction();
				})));
	}

	public void updateDirection() {
		// A velocity of (0, -5) counts as left, because only an all-zero velocity falls back to
		// the current scale sign.
		boolean direct = getVelocity().x <= 0;
		if (getVelocity().isZero()) {
			direct = getScaleX() < 0 ? true : false;
		}
		direction = direct ? -1 : 1;
		float scaleXAbs = Math.abs(getScaleX());
		// Left keeps |scaleX| times the flip factor, and right negates it. The hole sensor is
		// moved after the new scale is set.
		setScale(direct ? scaleXAbs * (isFlipX() ? -1 : 1) : -scaleXAbs * (isFlipX() ? -1 : 1), getScaleY());
		updateHoleSensor();
	}

	public void updateHoleSensor() {
		if (holeSensor == null) {
			return;
		}
		// keep the sensor in front of the enemy's facing side
		float x = getScaleX() < 0 ? 0.5f : -0.5f;
		if (holeSensor.getShape() instanceof PolygonShape) {
			((PolygonShape) holeSensor.getShape()).setAsBox(0.1f, 0.1f, centerWorld.set(x, -0.15f), 0);
		}
	}

	public void updateHpBar() {
		actionShowHPBar = true;
		hpBarAlpha = 1;
		// Runs on the enemies layer group, so destroy's clearActions on this actor does not cut
		// the animation short. Example: hp 2 of maxHp 4 with a 100 px originTG shrinks the fill
		// from its current width to 50 px over 0.2 s, then fades it over 0.3 s.
		GTileLayer.enemies.getGroup().addAction(sequence(new TemporalAction(0.2f, Interpolation.fastSlow) {
			final float targetRatio = (float) hp / maxHp;
			final int targetWidth = (int) (originTG.getRegionWidth() * targetRatio);
			final int startWidth = hp_empty.getRegionWidth();
			final int widthDelta = targetWidth - startWidth;

			@Override
			protected void update(float percent) {
				hp_empty.setRegionWidth(startWidth + (int) (widthDelta * percent));
			}
		}, new TemporalAction(0.3f) {
			@Override
			protected void end() {
				super.end();
				actionShowHPBar = false;
			}

			@Override
			protected void update(float percent) {
				hpBarAlpha = 1 - percent;
			}
		}));
	}

	protected void createBody(float width, float height, Vector2 center, BodyType type, short categoryBits,
			short maskBits, boolean fixedRotation, boolean isSensor, boolean createFeet) {
		// Width, height and center are all multiplied by scaleInMap. The body starts inactive.
		super.createBody(width * scaleInMap, height * scaleInMap, center.scl(scaleInMap), type, categoryBits, maskBits,
				fixedRotation, isSensor);
		if (createFeet) {
			createHoleSensor();
		}
		body.setActive(false);
	}

	public void pushBack(Runnable completedAction) {
		// An enemy with an X patrol action is never knocked back.
		if (moveXAction != null) {
			return;
		}
		setControlVelocityX(false);
		setAllowReverseVel(false);
		pauseMoveAction();
		setLinearVel(0, 0);
		getBody().setGravityScale(1);
		// The impulse (5 × sig, 6) pushes away from the player. After 0.47 s control, reversal and
		// patrol come back before completedAction runs.
		int sig = LevelManager2.getPlayer().getX() > getX() ? -1 : 1;
		body.applyLinearImpulse(impulseTmp.set(5 * sig, 6), body.getWorldCenter(), true);
		addAction(Actions.sequence(delay(0.47f), Actions.run(() -> {
			idle();
			setControlVelocityX(true);
			setAllowReverseVel(true);
			resumeMoveAction();
		}), run(completedAction)));

	}
}
