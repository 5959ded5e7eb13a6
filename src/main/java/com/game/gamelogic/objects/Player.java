/*
 * Runs the player character: a Box2D body made of several fixtures whose contacts drive the
 * ground, water, rope and enemy logic, together with Spine animation choice, items and the
 * shooting skill. The contact callbacks (OnBeginContact, OnEndContact, OnPreSolve) only update
 * counters and flags or queue work. Joints are created and destroyed through Gdx.app.postRunnable,
 * and the body rebuilds for growing or shrinking are only flagged there and then done in act. Each
 * frame act runs the death checks, extra gravity, stomp bounces, fall detection and animation
 * choice before the superclass update. Flags such as isOnGround, isUnderWater, isOnRope and the
 * cur* references are shared by the callbacks, the input methods and act, and init must run first
 * because it builds the body.
 */
package com.game.gamelogic.objects;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.action.exAction.GSimpleAction;
import com.core.model.dto.CharacterDto;
import com.core.object.GameObject;
import com.game.Logger;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.PlayerActiveItemAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.enums.PlatformType;
import com.game.gamelogic.objects.enemies.Cactus;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.enemies.Dandelion;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.enemies.EnemyShell;
import com.game.gamelogic.objects.enemies.MosquitoHerd;
import com.game.gamelogic.objects.enemies.Pipe;
import com.game.gamelogic.objects.enemies.Squid;
import com.game.gamelogic.objects.enemies.Support;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.enemies.boss.MiniBossFish;
import com.game.gamelogic.objects.items.Magnet;
import com.game.gamelogic.objects.mapobject.BrickItem;
import com.game.gamelogic.objects.mapobject.Gate;
import com.game.gamelogic.objects.mapobject.GroundDead;
import com.game.gamelogic.objects.mapobject.Princess;
import com.game.gamelogic.objects.mapobject.Tutorial;
import com.game.gamelogic.objects.platform.Ground;
import com.game.gamelogic.objects.weapons.PlayerSkill;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

/**
 * Contact handling below tells cases apart by cDef, the OR of both fixtures' category bits: the
 * player body uses 2, the head sensor 128, and the feet and balancer fixtures 32. So 33 and 36
 * mean a feet or balancer fixture touching category 1 or 4, 48 means feet or balancer touching
 * category 16, and 18 and 144 mean the body or head touching category 16.
 */
public class Player extends Creature {

	
	/**
	 * The balancer fixtures are the two small sensors under the body that report ground contact;
	 * headFix is the top sensor used to tell whether the head is in water.
	 */
	Fixture bodyTopBig, balancerLFix, balancerRFix, headFix;
	int footstep;
	int bulletMoney;
	/**
	 * Extra horizontal velocity given when jumping off a non-top rope: it is -3 times the climb
	 * direction for 0.2 seconds and zero otherwise, and while it is non-zero moveLeft and
	 * moveRight only apply it.
	 */
	int additionJumpRope;
	private Pipe curPipe;
	private Gate curGate;
	private Tutorial curTutorial;
	private Cannon curCannon;
	private RopeSwing curRope;
	private Dandelion curDandelion;
	private Ostrich curOstrich;

	/**
	 * Animation name prefix, "S_" for small and "B_" for big; every animation name is built as
	 * animState plus a suffix such as "idle" or "jump".
	 */
	String animState;

	PlayerActiveItemAction activeItemAction;
	/**
	 * Seconds the jump has been held while rising; act increases it and jump turns it into extra
	 * upward impulse until delayForJump is reached.
	 */
	private float holdJumpTime;
	/**
	 * Hold time seen by the previous jump call; if the next call sees the same value, holdJumpTime
	 * stopped growing and the hold window is closed.
	 */
	float totalJump;
	private float delayParticleUnderWater;


	boolean playSoundBump, lockSoundBump;
	public static boolean jumped;
	public static boolean playSoundFalling;
	private float coolDownSkill;
	Effect magnetEff;
	Effect effShield, invincibleEff;
	String moveParticle, underwaterParticle,skill;
	/**
	 * playerIsBig is the logical size. timeToDefineBigBody and timeToRedefineBody ask act to
	 * rebuild the body, and timeToTransform is true while the grow or shrink animation runs, which
	 * blocks movement and idle changes.
	 */
	private boolean playerIsBig, timeToDefineBigBody,
	timeToRedefineBody,startIsBig, timeToTransform;
	boolean blockTrigger;

	private float fallingTime;
	private boolean isUnderWater, isOnRope, isOnOstrich, isOnSpring;

	private boolean isOnGround;
	boolean onBalanceL,onBalanceR;
	/**
	 * Number of ground contacts touching each balancer; a plain boolean would go false as soon as
	 * the first of two overlapping tiles ended contact.
	 */
	private int checkOnGroundLeft, checkOnGroundRight;
	boolean isCannonFly;

	private boolean isOnDandelion;

	private boolean isPlayerJump;

	/**
	 * Count of hidden triggers the player is inside; isInHiddenTrigger is true while it is above
	 * zero.
	 */
	private int countInHidden;

	/**
	 * Count of water fixtures overlapping the player, kept beside fixturesOnWater so overlapping
	 * water areas do not end the swim early.
	 */
	private int checkUnderWater;

	Magnet currentMagnet;
	/**
	 * Count of rope segments touched, moved by plus or minus one in onRopeSwing and reset to zero
	 * when it drops to zero or below.
	 */
	private int checkOnRopeSwing;
	public int checkpointPassed;
	int directionClimb;
	/**
	 * Horizontal marks used while on a rope: input in one direction acts only once the player has
	 * passed the mark on that side.
	 */
	float maxRopeLeft, maxRopeRight;
	float timeMoveLeft, timeMoveRight;
	boolean soundSwim1, startFall;
	float delayDust = 0;
	boolean isFeetHit = false;
	PlatformType platformType = PlatformType.GROUND;
	/**
	 * Item state by item id; ids 7 and 8 start the invincible and magnet effects in setActiveItem.
	 */
	public IntMap<ActiveItemData> activeItems = new IntMap<>();
	boolean jointDandelion = false;
	
	/**
	 * Water fixtures overlapping the player, used by onTheWater to check whether headFix itself is
	 * in water.
	 */
	Array<Fixture> fixturesOnWater = new Array<>();

	/**
	 * Activate magnet.
	 */
	private void activeMagnet() {
		// Creates the magnet object bound to this player and world and puts it on the player
		// layer, then spawns a looping magnet effect that act keeps on the player.
		currentMagnet = (Magnet)GameObject.createGameObject(RicoGameObjectType.MAGNET);
		currentMagnet.init(this, world);
		LevelManager2.level.getMap().addActor(GTileLayer.player, currentMagnet);

		magnetEff = EffectFactory.get("magnet").spawn(GTileLayer.player.getGroup(),
				getX(), getY());
		magnetEff.setLoop(true);
		magnetEff.setScale(1f);

	}

	/**
	 * Check OnGround on both left & right's Block
	 * call when player is OnbalanceL & R
	 */
	private void checkOnGround() {
		// Both balancers touching while not yet marked on ground means standing.
		if(!isOnGround){
			if(onBalanceL){
				if(onBalanceR){
						setStanding();
				}
			}
		}

		// Touching with one balancer while not rising also counts as standing, so the player can
		// rest on a ledge edge.
		if(getBody().getLinearVelocity().y <= 0 &&
				(onBalanceL || onBalanceR) ) {
			setStanding();
		}

		boolean isOnGroundx = isOnGround;
		// isOnGround needs both balancers; the old value is kept first so the landing sound plays
		// only on the change from false to true.
		isOnGround = onBalanceL && onBalanceR ;

		if(onBalanceL || onBalanceR) {
			// Any ground contact lets go of a dandelion with an upward impulse of 8.
			destroyJoinDandelion(8f);
		}

		if(isOnGround && !isOnGroundx){
			setStanding();
			if(isBig()){
				SoundManager.playSoundId("p_step_b.mp3");
			}else{
				SoundManager.playSoundId("p_step_s.mp3");
			}
		}
		fallingTime = 0;
		playSoundFalling=false;
	}

	/**
	 * Shared scratch vector for the velocity set by moveLeft and moveRight and used by moving; it
	 * is static, so every Player writes the same instance.
	 */
	static Vector2 moveVelocity = new Vector2();

	/**
	 * Builds the body fixtures. centerBig is the main circle center; a non-zero centerLittle adds
	 * a second circle there, which gives the big, tall player, while a zero one gives the small
	 * player. The head sensor sits at (0, 0.47) times 3, which is 1.41, when big and times 2.3,
	 * which is about 1.08, when small. The two balancer sensors are 0.2 by 0.2 boxes at x minus
	 * and plus 0.25, 0.15 below the origin. The sizes depend on w and center being set by
	 * createBody first.
	 */
	private void defineBody(Vector2 centerBig, Vector2 centerLittle) {
		///Body
		createBody(0.47f,0.47f, centerBig, (short) 2, (short) 797, true, true);
		PolygonShape shape = new PolygonShape();
		FixtureDef fdef = new FixtureDef();
		Vector2 headpos = new Vector2(0, 0.47f);
		// Two bodies: Big & Little
		float sx = getScaleX()/Math.abs(getScaleX());
		if (!centerLittle.isZero()) {
			setScale(sx * 0.83f, 0.83f);

			CircleShape shapex = new CircleShape();
			shapex.setRadius(0.47f);
			shapex.setPosition(centerLittle);
			Filter filter = fdef.filter;
			filter.categoryBits = 2;
			filter.maskBits = 797;
			fdef.isSensor = false;
			fdef.friction = 0;
			fdef.shape = shapex;

			bodyTopBig = body.createFixture(fdef);
			bodyTopBig.setUserData(this);

			shapex.dispose();

			headpos.scl(3);
		} else {
			// Small player: no top circle, but a thin solid box at head height with mask 536
			// instead of the usual 797.
			bodyTopBig = null;
			setScale(sx * 0.83f, 0.83f);
			headpos.scl(2.3f);
			shape.setAsBox(0.6f * w, 0.01f, headpos, 0);
			Filter filter = fdef.filter;
			filter.categoryBits = 2;
			filter.maskBits = 536;
			fdef.isSensor = false;
			fdef.shape = shape;
			body.createFixture(fdef).setUserData(this);
		}
		shape.setAsBox(0.6f * w, 0.01f, headpos, 0);
		Filter filter = fdef.filter;
		filter.categoryBits = 128;
		filter.maskBits = 797;
		fdef.isSensor = true;
		// The fixture connected to the shape and add it to this body
		fdef.shape = shape;
		headFix = body.createFixture(fdef);
		headFix.setUserData(this);

		//SensorCheck on Player
		body.setActive(true);
		shape.setAsBox(0.1f, 0.1f, centerWorld.set(-0.25f, -0.15f), 0);
		fdef.shape = shape;
		fdef.isSensor = true;
		Filter filterx = fdef.filter;
		filterx.categoryBits = 32;
		filterx.maskBits = 5;
		balancerLFix = body.createFixture(fdef);

		shape.setAsBox(0.1f, 0.1f, centerWorld.set(0.25f, -0.15f), 0);
		fdef.shape = shape;
		fdef.isSensor = true;
		Filter filtery = fdef.filter;
		filtery.categoryBits = 32;
		filtery.maskBits = 5;
		balancerRFix = body.createFixture(fdef);

		// Half size of a square that fits inside a circle of radius 0.47: 0.47 times the square
		// root of 2, divided by 2, is about 0.332. The square therefore spans about 0.665 and only
		// collides with category 1.
		float size = (float)(0.47f * Math.sqrt(2))/2;

		shape.setAsBox(size, size, centerWorld.set(0, 0.47f), 0);
		fdef.shape = shape;
		Filter polyfilter = fdef.filter;
		polyfilter.categoryBits = 2;
		polyfilter.maskBits = 1;
		body.createFixture(fdef).setUserData(this);

		shape.dispose();
		// The princess scales itself to match the player after each body rebuild.
		if (LevelManager2.getPrincessObject() != null)
			((Princess) LevelManager2.getPrincessObject()).playerScale();
	}

	/**
	 * Update the last checkpoint when the player stands on ground
	 * far enough from it
	 */
	private void jumpCheckPoint() {
		// Only moves the checkpoint when it is more than 5 units away. It then looks at world
		// contacts for the first one with cDef 33, stores the player position if either side is
		// Ground, and stops at that contact whatever it held. x is cut to an int, y is not.
		if( ( Math.abs(LevelManager2.getLastCheckpoint().dst(getPosition())) > 5) ) {
			for (Contact contact : world.getContactList()) {
				Fixture fixA = contact.getFixtureA();
				Fixture fixB = contact.getFixtureB();
				int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;
				if (cDef == 33) {
					Object object = fixA.getUserData();
					if (fixB.getUserData() instanceof Ground || object instanceof Ground) {
						LevelManager2.setLastCheckpointXY((int) getX(),(getY()));
					}
					break;
				}
			}
		}
	}

	/**
	 * Clears per-life state: the contact counters, rider references, water tracking and transform
	 * flags. init calls it before the body is built.
	 */
	private void resetPlayer() {
		isOnGround = false;
		isOnRope = false;
		isOnOstrich = false;
		jointRopeSwing = false;
		countInHidden = 0;
		checkOnGroundLeft = 0;
		checkOnGroundRight = 0;
		checkUnderWater = 0;
		checkOnRopeSwing = 0;
		delayParticleUnderWater = 0;
		allowActive = false;
		timeToDefineBigBody = false;
		timeToRedefineBody = false;
		timeToTransform = false;
		playerIsBig = false;
		isFeetHit = false;
		curCannon = null;
		curRope = null;
		curPipe = null;
		curDandelion = null;
		curOstrich = null;
		curTutorial = null;
		setVisible(true);
		setLock(false);
		fixturesOnWater.clear();
		isUnderWater = false;
		setOnMovePlatform(false, platformMoving);
	}

	@Override
	public void OnBeginContact(GameObject other, Fixture otherFixture,
			Contact contact, Fixture ownFixture) {
		// The feet and balancers meeting an enemy (48) may be a stomp. A stomp is only queued here
		// in hitOnHeadEnemy and carried out in act, outside the physics step.
		int cDef = otherFixture.getFilterData().categoryBits | ownFixture.getFilterData().categoryBits;
		switch (cDef) {
		case 48:
			if (otherFixture.isSensor())
				return;
			isFeetHit = false;
			if(!isDead()&&!isInvincible()){
				if (other instanceof Cactus) {
					break;
				}
				if(((Creature)other).isHarmless()){
					break;
				}

				if(((Creature)other).isEnemyRed()){
					contact.setEnabled(false);
				}else{
					// While harmless, the player stomps only when falling; rising into an enemy
					// passes through.
					if(isHarmless()){
						if(getBody().getLinearVelocity().y<0){
							hitOnHeadEnemy((Enemy) other);
							isFeetHit = true;
							body.setAwake(true);
						}else{
							contact.setEnabled(false);
						}
					}else{
						hitOnHeadEnemy((Enemy) other);
						isFeetHit = true;
						body.setAwake(true);
					}
				}
			}
			break;
		case 33:
		case 36:
			// A hidden BrickItem does not count as ground.
			if (!(other instanceof BrickItem && ((BrickItem) other).isHiding()) )
				if (ownFixture == balancerLFix) {
					onGroundLeft(true);
				}
			if (!(other instanceof BrickItem && ((BrickItem) other).isHiding()) )
				if (ownFixture == balancerRFix) {
					onGroundRight(true);
				}
			break;
		}
		// A trap GroundDead counts as ground for the balancers whatever its category bits.
		if(other instanceof GroundDead &&
				((GroundDead)other).isTrap()
				){
			if (ownFixture == balancerLFix) {
				onGroundLeft(true);
			}
			if (ownFixture == balancerRFix) {
				onGroundRight(true);
			}
		}
		super.OnBeginContact(other, otherFixture, contact, ownFixture);
	}


	@Override
	public void OnEndContact(GameObject other, Fixture otherFixture,
			Contact contact, Fixture ownFixture) {
		// Undoes any setEnabled(false) made during pre-solve before this contact is handled.
		contact.setEnabled(true);
		int cDef = otherFixture.getFilterData().categoryBits | ownFixture.getFilterData().categoryBits;

		switch (cDef) {
		case 33:
		case 36:
			if (!(other instanceof BrickItem && ((BrickItem) other).isHiding()) )
				if (ownFixture == balancerLFix)
					onGroundLeft(false);
			if (!(other instanceof BrickItem && ((BrickItem) other).isHiding()) )
				if (ownFixture == balancerRFix)
					onGroundRight(false);
			break;
			
		default:
			break;
		}
		if(other instanceof GroundDead &&
				((GroundDead)other).isTrap()
				){
			// These decrements match the trap increments in OnBeginContact, so the balancer
			// counters return to where they were.
			if (ownFixture == balancerLFix)
				onGroundLeft(false);
			if (ownFixture == balancerRFix)
				onGroundRight(false);
		}
		
		super.OnEndContact(other, otherFixture, contact, ownFixture);
	}



	@Override
	public void OnPreSolve(GameObject other, Fixture otherFixture,
			Contact contact, Fixture ownFixture) {

		// Body or head touching an enemy (18, 144). If invincible, the enemy is destroyed and the
		// contact disabled, except for bosses. Otherwise, in this order: an immortal boss is
		// passed through, a red boss hurts, a harmless side passes through, a MosquitoHerd may
		// take the contact, and shells are kicked or stomped. Any other touch is judged on a later
		// frame.
		int cdef = otherFixture.getFilterData().categoryBits|ownFixture.getFilterData().categoryBits;
		switch(cdef){
		case 18:
		case 144:
			// In a cannon the player is jointed to it, so enemy touches are ignored.
			if(isInCannon()){
				return;
			}
			if(other instanceof Squid){
				if(isInvincible()){
					contact.setEnabled(false);
					((Squid) other).destroy();
					SoundManager.playSoundId("sf_enemy_die.mp3");
				}
			}else if(other instanceof MiniBossFish){
				if(isInvincible()){
					contact.setEnabled(false);
					((MiniBossFish) other).destroy();
					SoundManager.playSoundId("sf_enemy_die.mp3");
				}
			}
			else{
				Enemy anotherObj = (Enemy)other;
				if(anotherObj.isDead()){
					break;
				}
				if (isInvincible()) {
					if (!(other instanceof Boss)){
						contact.setEnabled(false);
						anotherObj.destroy();
						SoundManager.playSoundId("sf_enemy_die.mp3");
					}
						break;
					} else {
						if (other instanceof Boss &&
								((Creature)other).isImmortal()) {
							contact.setEnabled(false);
							break;
						}
						if(other instanceof Boss &&
								((Creature)other).isEnemyRed()
								){
							{
								GameApp.getSession().playData.reason_dead = other.getName();
								GameApp.getSession().playData.id_enemy_dead = other.getIdEnemy();
								hurt(1);
							}
						}else{
							boolean passe = false;
							if (isHarmless() || ((Creature)other).isHarmless()) {
								passe = true;
								contact.setEnabled(false);
							}
							if (!passe && other instanceof MosquitoHerd) {
								if(((MosquitoHerd) other).contactPlayer(this)){
									passe = true;
									contact.setEnabled(false);
								}
							}
							if (!passe) {
								// A standing shell touched without a feet hit is kicked;
								// restitution 2 bounces the player off.
								if (!isFeetHit && other instanceof EnemyShell
										&&
										((EnemyShell) other).currentState == EnemyShell.ShellState.STANDING_SHELL) {
									passe = true;
									hitOnHeadEnemy(((Enemy) other));
									contact.setRestitution(2f);
								} else if (isFeetHit && other instanceof EnemyShell
										&&((EnemyShell)other).currentState ==
										EnemyShell.ShellState.MOVING_SHELL) {
									passe = true;
									hitOnHeadEnemy((Enemy)other);
									contact.setRestitution(2f);
								} else {
									// Other touches are checked again later through postRunnable,
									// outside this physics step, with the same shell rules. A feet
									// contact that set isFeetHit by then turns the touch into a
									// stomp, and only a touch that is still not a feet hit hurts
									// the player and turns the enemy around.
									if(!isFeetHit){
										Gdx.app.postRunnable(() -> {
											if (!isFeetHit && other instanceof EnemyShell
													&&
													((EnemyShell) other).currentState == EnemyShell.ShellState.STANDING_SHELL) {
												hitOnHeadEnemy(((Enemy) other));
												setRestitutionOnLiveContact(otherFixture, ownFixture, 2f);
											} else if (isFeetHit && other instanceof EnemyShell
													&&((EnemyShell)other).currentState ==
													EnemyShell.ShellState.MOVING_SHELL) {
												hitOnHeadEnemy((Enemy)other);
												setRestitutionOnLiveContact(otherFixture, ownFixture, 2f);
											} else {
												boolean harmless = ((Enemy) other).isHarmless();
												if(!isFeetHit){
													if (!harmless) {
														if(((Enemy) other).isDead()){
															return;
														}
														if(other instanceof Support){
															return;
														}
														GameApp.getSession().playData.reason_dead = other.getName();
														GameApp.getSession().playData.id_enemy_dead = other.getIdEnemy();
														hurt(1);
														((Enemy) other).reverseVelocity(true, false);
													}
												}
											}
										});
									}

								}
							}
						}
					}
			}
			
			break;
			case 33:
			case 36:
				// Feet and balancer fixtures never push against ground; only the body fixtures
				// collide with it. The early return keeps super.OnPreSolve from running twice.
				contact.setEnabled(false);
				super.OnPreSolve(other, otherFixture, contact, ownFixture);
				return;
			default:
			
			break;
		}
		super.OnPreSolve(other, otherFixture, contact, ownFixture);
	}

	@Override
	public void act(float delta) {
		if (body == null)
			return;
		// Falling below y 0 or the level timer running out kills the player once, with reason
		// "TimeOut".
		if (GameApp.getCurrentScreen() instanceof PlayScreen &&
				(getY() < 0 || ((PlayScreen) GameApp.getCurrentScreen()).isTimedOut()) && !isDead()) {
			GameApp.getSession().playData.reason_dead = "TimeOut";
			die();
			return;
		}
		// The block hit sound plays once and is then locked until the next jump clears
		// lockSoundBump.
		if(playSoundBump&&!lockSoundBump){
			SoundManager.playSoundWithVolume("sf_blockhit.mp3",0.4f);
			playSoundBump = false;
			lockSoundBump = true;
		}
		// Extra downward impulse per frame while gravity is on. At 60 fps (delta 1/60), volume
		// times 60 times delta is -0.31 normally, -0.1 while jumping so the rise lasts longer, and
		// 0 while flying from a cannon. When riding, it goes to the ostrich.
		if(body.getGravityScale()>0){
			float volume =
					-.31f;
			if(isCannonFly){
				volume = 0;
			}
			if(getCurState()== State.JUMPING){
				volume = -0.1f;
			}
			//Ostrich Jump
			if(isOnOstrich){
				Ostrich ostrich = curOstrich;
				if(curOstrich!=null) {
					ostrich.applyLinearImpulse(0, volume*60*delta, false);
				}else{
					applyLinearImpulse(0,volume*60*delta,false);
				}
			}else{
				applyLinearImpulse(0,volume*60*delta,false);
			}
		}
		String testAnim = "";
		if(isOnRope){
			// After a rope is let go: on a non-top rope the velocity becomes (additionJumpRope,
			// 0). On a top rope, once the player is 1 unit or more below the rope, it stops,
			// gravity goes off and the climb animation starts.
			if(startFall){
				if(curRope ==null || !curRope.isTopRope()){
					setLinearVel(additionJumpRope,0);
				}else{
					if(curRope.getPosition().y - getPosition().y >= 1
							&& getBody().getGravityScale()>0){
						setLinearVel(getBody().getLinearVelocity().x,0);
						getBody().setGravityScale(0);
						testAnim = animState + "climb";
					}

				}
			}
		}
		delayDust +=delta;
		coolDownSkill+=delta;
		// Any state other than jumping or falling ends the jump: fallingTime is cleared and a new
		// jump is allowed.
		if (!(getCurState() == State.JUMPING || getCurState() == State
				.FALLING)) {
			resetJumpStep();
		}

		if (invincibleEff != null)
			invincibleEff
				.setPosition(getX()*LevelManager.pixelsPerUnit, getY() *
						LevelManager.pixelsPerUnit + getHeight()
						/ 3f);
		if (magnetEff != null)
			magnetEff
				.setPosition(getX()*LevelManager.pixelsPerUnit, getY() *
						LevelManager.pixelsPerUnit + getHeight()
						/ 3f);

		// Hit on head
		for (Enemy enemy:hitOnHeadEnemy) {
			enemy.hitOnHead(this);
			impulseTmp.set(0,13);
			fallingTime = 0;
			applyLinearImpulse(impulseTmp.x,
					impulseTmp.y ,true);
		}
		if(hitOnHeadEnemy.notEmpty()){
			hitOnHeadEnemy.clear();
			isFeetHit = false;
		}
		if(effShield!=null){
			effShield.setPosition(getX(), getY());
		}
		// Redefine/Define body
		if (timeToDefineBigBody) {
			defineBigBody();
		}else
		if (timeToRedefineBody) {
			redefineBody();
		}
		// Falling means moving down with neither balancer on ground and no lock, transform, water,
		// cannon or ostrich. The first fall after a rope grab sets startFall and keeps the rope's
		// climb direction.
		if (body.getLinearVelocity().y < 0 && !onBalanceL
				&& !onBalanceR
				&& !isLock() &&
				!isTransform()&&
				!isUnderWater() && !isInCannon() && !isOnOstrich)
		{
			fallingTime += delta;
			isCannonFly = false;
			boolean climb = isOnDandelion || isOnRope;
			testAnim = animState + (climb ? "climb":"jump");
			if (isOnRope&&!startFall) {
				startFall = true;
				if(curRope!=null){
					directionClimb = curRope.getDirection();
					testAnim = animState + "climb";
				}
			}
		} else {
			if(getCurState().equals(State.JUMPING)){
				if(getBody().getLinearVelocity().y > 0 && !isUnderWater()){
					testAnim = animState + "jump";
					// Hold time only grows while rising from a player jump, not from a spring, and
					// jump turns it into extra height.
					if((isPlayerJump)&&!isOnSpring) {
						holdJumpTime += delta;
					}

				}
			}
		}

		String animStr = testAnim;
		delayParticleUnderWater += delta;
		// Under water a bubble effect and one of two swim sounds come once per second, the sounds
		// alternating. Out of water, standing on only one balancer shows the jump pose as an edge
		// wobble.
		if(isUnderWater()){
			if(delayParticleUnderWater > 1f){
				delayParticleUnderWater = 0f;
				EffectFactory.get(underwaterParticle).spawn(
						GTileLayer.player.getGroup(),getX(),getY() + .4f).setScale(getScaleX(), 1);
				if(soundSwim1)
				SoundManager.playSoundId("sf_player_swim_1.mp3");
				else
					SoundManager.playSoundId("sf_player_swim_2.mp3");
				soundSwim1 = !soundSwim1;
			}
		}else {
			delayParticleUnderWater = 0;
			if (onBalanceL != onBalanceR) {
				if (!getCurState().equals(State.JUMPING)) {
					if (!isDead()) {
							animStr = animState + "jump";
					}
				}
			}
		}
		// An empty name means nothing picked an animation this frame. Jump and climb play once;
		// other animations loop.
		if( !animStr.isEmpty()&&!isInCannon()){
			if(isOnOstrich && curOstrich != null && animStr.contains("jump")){
				curOstrich.changeAnimation("jump",false);
			}else {
				changeAnimation( animStr, !(animStr.contains("jump") ||
						animStr.contains("climb")));
			}
		}
		// A moving platform carries the player standing on it, as Enemy.act does for enemies.
		if (onPlatform && platformMoving != null)
			additionVelocity.set(platformMoving.getLinearVelocity());
		super.act(delta);
	}

	@Override
	public void activateEffectType(CreatureEffectType effectType, float
			duration) {
		// The super star shield is spawned once, only if the effect leaves the player immortal;
		// setEffectType and init free it.
		super.activateEffectType(effectType, duration);
		if(isImmortal()){
			System.out.println("create shield");
			if(effShield==null){
				effShield = EffectFactory.get("SuperStar").spawn(
						GTileLayer.player.getGroup(),
						getX(),getY());
				effShield.setScale(.43f);
			}

		}
	}

	/**
	 * Activate the invincible effect when the player gets the super star
	 */
	public void activeInvincible() {
		// The effect loops until setActiveItem or setBeforeEndActiveItem turns looping off; act
		// keeps it on the player.
		invincibleEff = EffectFactory.get("invincible").spawn(
				GTileLayer.player.getGroup(),
				getX(),getY());
		invincibleEff.setLoop(true);
		invincibleEff.setScale(1f);
			setEffectType(CreatureEffectType.INVINCIBLE);


	}

	/**
	 * Starts the timed action for an item. An active entry is first marked inactive, presumably
	 * for the action to turn on again. Id 7 passes an extra 1.3 to the action.
	 */
	public void activeItemType(int id, float duration) {
		ActiveItemData data = activeItems.get(id);
		if(data!=null) {
			if(data.active){
				data.active = false;
			}
		}
		if(id == 7){
			activeItemAction = PlayerActiveItemAction.active(id, duration, 1.3f ,Interpolation.pow2Out);
		}else {
			activeItemAction = PlayerActiveItemAction.active(id, duration, Interpolation.pow2Out);
		}
		addAction(activeItemAction);
	}
	
	public void animCannonShoot() {
		changeAnimation(animState+"roll", true);
	}
	
	public void animClimb(boolean complete) {
		changeAnimation(animState+"climb", complete);
	}
	
	public void animIdle() {

		changeAnimation(animState+"idle", true);
	}
	
	public void animInCannon() {
		changeAnimation(animState + "head", true);
	}

	public void jumpingAnimation(){
		jumpingAnimation(false);
	}
	/**
	 * Plays the jump animation, sound and dust. After 0.05 seconds, if still jumping, it adds a
	 * check that ends once it acts: it stands the player when on ground, or switches to FALLING as
	 * soon as vertical velocity is below zero.
	 */
	public void jumpingAnimation(boolean complete){
		animJump(complete);
		SoundManager.playSoundId("sf_player_jump.mp3");
		final Effect effect = EffectFactory.get(moveParticle).spawn(GTileLayer
						.player.getGroup(),
				getX(),
				getY());
		effect.setScale(.8f);
		effect.setPersistent(false);
		addAction(Actions.delay(.05f,
				Actions.run(() -> {
					if (isDead()) {
						return;
					}
					if(getCurState() == State.JUMPING)
						addAction(GSimpleAction.simpleAction((v, a) -> {
							if (isOnGround) {
								setStanding();
								return true;
							} else if (body.getLinearVelocity().y < 0) {
								setCurState(State.FALLING);
								return true;
							}
							return false;
						}));
				})));
	}

	public void animJump(boolean complete) {
		changeAnimation(animState+"jump", complete);
	}
	
	public void animMount() {
		System.out.println("animMount");
		changeAnimation(animState+"mount", true);
	}
	
	public void animRun() {
		changeAnimation(animState+"run", true);
	}
	
	public void animSwim() {
		changeAnimation(animState+"swim", true);
	}

	/**
	 * Skills are spaced by at least 0.3 seconds; act adds delta to coolDownSkill and useSkill sets
	 * it to zero.
	 */
	public boolean canUseSkill(){
		return coolDownSkill>0.3f;
	}

	
	@Override
	public void changeAnimation(String name, boolean loop,
	                                String nextName, boolean nextLoop,
	                                boolean force) {
		// While riding, only "mount" names reach the skeleton, "atk" plays the ostrich attack
		// instead, and any other name does nothing.
		if(isOnOstrich && curOstrich!=null){
			if(name.contains("mount")) {
				super.changeAnimation(name, loop, nextName, nextLoop, force);
			}
			if(name.contains("atk")){
				curOstrich.changeAnimation("attack",curOstrich.curAnimation,true);
				return;
			}
		}else{
			// Attack, death and "return" animations are not cut off until they finish unless force
			// is set; in a cannon every request becomes the head animation, played once.
			if ((curAnimation.contains("atk") || curAnimation.contains
					("died")|| curAnimation.contains("return")) && !isComplete() && !force) {
			} else if (isInCannon()) {
				super.changeAnimation(curAnimState() + "head", false, "", false, false);
			} else {
				super.changeAnimation(name, loop, nextName, nextLoop, force);
			}
		}
	}
	
	public void changeSkin(String id) {
		GameApp.getSession().playData.id_skin_ingame = id;
		setSkin(id);
	}

	@Override
	protected void createFeet(BodyDef bd, FixtureDef fdef) {
		PolygonShape shape = new PolygonShape();
		bd.type = BodyDef.BodyType.DynamicBody;
		Vector2 cpy = center.cpy();
		cpy.y -= h;
		shape.setAsBox(MathUtils.clamp(0.8f * w, 0.3f, 0.8f), 0.3f,
				cpy, 0);
		fdef.filter.categoryBits = 32;
		fdef.shape = shape;
		feetFix = body.createFixture(fdef);
		feetFix.setUserData(this);
		
		shape.dispose();
	}
	
	public String curAnimState() {
		return animState;
	}
	
	/**
	 * Called from act after growUp sets the flag. It keeps the position, destroys the old body and
	 * its joints, builds the two-circle body and puts it back. The ground counters restart because
	 * the new fixtures have no contacts yet.
	 */
	public void defineBigBody() {
		Vector2 pos = body.getPosition();
		world.destroyBody(body);
		defineBody( new Vector2(0, 0.5f), new Vector2(0,0.9f));
		timeToDefineBigBody = false;
		setPhysicsPosition(pos.x, pos.y);
		resetOnGround();
	}



//	Detach dandelion from Player
	public void destroyJoinDandelion(float jumpForce) {
		if (curDandelion != null) {
			for (JointEdge jointEdge : curDandelion.getBody().getJointList()) {
				Gdx.app.postRunnable(()->{
					world.destroyJoint(jointEdge.joint);
					applyLinearImpulse(0, jumpForce, true);
					setJumping();
					jumpingAnimation(false);
				});
			}
			curDandelion.destroyJoint();
		}
		onDandelion(null);
	}

//	Detach Ostrich from Player

	public void destroyJoinOstrich(float jumpForce) {
		// Removes every joint on the player's own body, not just the ostrich joint, and restores
		// gravity after the jump impulse.
		if (curOstrich != null) {
			for (JointEdge jointEdge : getBody().getJointList()) {
				Gdx.app.postRunnable(()->{
					world.destroyJoint(jointEdge.joint);
					applyLinearImpulse(0, jumpForce, true);
					setJumping();
					jumpingAnimation(false);
					getBody().setGravityScale(1);
				});
			}
			curOstrich.destroyJoint();
		}
		onOstrich(null);
		setTimeScale(1);
	}

	public void destroyJoinRopeSwing(float jumpForce) {
		// Letting go is ignored until the rope's delayJoint passes 0.5. From a non-top rope there
		// is also a push of -3 times the climb direction for 0.2 seconds, for example -3 when the
		// direction is 1.
		if (curRope != null&& curRope.delayJoint >.5f) {
			if (!curRope.isTopRope()) {
				additionJumpRope = -3*directionClimb;
				addAction(Actions.delay(.2f, Actions.run(() -> additionJumpRope = 0)));
			}
			for (JointEdge jointEdge : getBody().getJointList()) {
				Gdx.app.postRunnable(()->{
					world.destroyJoint(jointEdge.joint);
					applyLinearImpulse(0, jumpForce, true);
					setJumping();
					jumpingAnimation(false);
					getBody().setGravityScale(1);
					onRopeSwing(null);
				});
			}
			curRope.destroyJoint();
		}
	}



	@Override
	public void die() {

		// First call only: it stops the body and sets every fixture's category to zero so nothing
		// collides with the body. It then stops music, locks input, counts the death and, in
		// normal camera mode, logs it with the position divided by 10, so (123.4, 45) gives
		// "12_4".
		if (!isDead()) {
			getBody().setGravityScale(1);
			clearActions(); //avoid move in die
			setDead(true);
			setCurState(State.DEAD);
			// a dandelion whose rider dies stops and glides back to its place
			if (curDandelion != null)
				curDandelion.destroyJoint();

			body.setLinearVelocity(0, 0);

			for (Fixture fx : body.getFixtureList()) {
				Filter filterData = fx.getFilterData();
				filterData.categoryBits = 0;
				fx.setFilterData(filterData);
			}
			SoundManager.stopMusic();
			SoundManager.playSoundId("sf_player_die.mp3");

			body.setAwake(true);
			setLock(true);
			GameApp.getSession().playData.times_dead++;
			changeAnimation(animState + "died", false);
			GameApp.getViewport().dispatch("hudPlayHandler", "pauseBuff", 0, true);
			if(LevelManager2.cameraMode == LevelManager2.CameraMode.NORMAL) {
				ObjectMap<String, Object> extras = new ObjectMap<String, Object>();
				extras.put("pos",(int)(body.getPosition().x/10)+"_"+(int)(body.getPosition().y/10));
				extras.put("reason",GameApp.getSession().playData.reason_dead);
				extras.put("object_id",GameApp.getSession().playData.id_enemy_dead);
				extras.put("map_id",LevelManager2.levelScale);
				extras.put("map_name",""+LevelManager2.levelScale);
				GameApp.getHost().logEventWithParams("level_dead", extras);

				GameApp.getSession().playData.id_enemy_dead = 0;
				GameApp.getSession().profile.totalDead++;
			}
		}


		// The death hop runs on every call while dead. The body is kinematic and still for 1
		// second, then dynamic with an upward impulse of 10, and 2 seconds later comes the end. On
		// a timeout or with no hp left, the objects are removed and the revive dialog shown;
		// otherwise the player respawns.
		if(isDead()) {

			setVelocity(0,0);
			Runnable endDead;
			if (((PlayScreen) GameApp.getCurrentScreen()).isTimedOut()) {
				endDead = () -> {
					removeObjectWhenRespawn();
					GameApp.getViewport().dispatch("reviveHandler", "show", 0, null);
				};

			} else {
				if (hp > 0) {
					endDead = () -> {
						System.out.println("" + GameApp.getSession().playData.reason_dead);

						LevelManager2.respawnPlayer(false);


						LevelManager2.setCameraLocked(false);

					};

				} else
					endDead = () -> {
						removeObjectWhenRespawn();
						GameApp.getViewport().dispatch("reviveHandler", "show", 0, null);
					};
			}
			addAction(Actions.sequence(
					Actions.run(() -> {
						Gdx.app.postRunnable(() -> {
							body.setType(BodyDef.BodyType.KinematicBody);
						});
						body.setLinearVelocity(0, 0);
						setVelocity(0, 0);
					}),
					Actions.delay(1f),
					Actions.run(()->{
						LevelManager2.setCameraLocked(true);
						Gdx.app.postRunnable(() -> {
							body.setType(BodyDef.BodyType.DynamicBody);
						});
						body.applyLinearImpulse(new Vector2(0, 10),
								body.getWorldCenter(), true);
					}),
					Actions.delay(2f, Actions.run(endDead))
					));
		}
	}

	public boolean getBlockTrigger() {
		return blockTrigger;
	}

	public Gate getCurGate() {
		return curGate;
	}

	public Tutorial getCurTutorial() {
		return curTutorial;
	}


	/**
	 * Sets big state and animation names now. The body becomes kinematic and still on the next
	 * frame; act rebuilds it as big through timeToDefineBigBody. The action then plays idle or
	 * mount, makes the body dynamic again, unlocks and ends the transform. It also remounts the
	 * ostrich and makes a new magnet, since their earlier attachment was to the old body.
	 */
	public void growUp() {
		if (!isBig()) {
			playerIsBig = true;
			timeToDefineBigBody = true;
			animState = "B_";
			defaultIdle = animState+"idle";
			defaultWalk = animState+"run";
			timeToTransform = true;
			Gdx.app.postRunnable(
					() -> {
						body.setType(BodyDef.BodyType.KinematicBody);
						setLinearVel(0,0);
						setVelocity(0,0);
					}
			);
			addAction(Actions.sequence(
					ChangeAnimationAction.New(isOnOstrich ? animState+"mount" :
							defaultIdle, true),
					ChangeBodyTypeAction.New(BodyDef.BodyType.DynamicBody),
					Actions.run(() -> {
						setLock(false);
						timeToTransform = false;
						if(curOstrich!=null){
							onOstrich(curOstrich);
						}
						if(currentMagnet!=null){
							currentMagnet = (Magnet)GameObject.createGameObject(RicoGameObjectType.MAGNET);
							currentMagnet.init(this, world);
							LevelManager2.level.getMap().addActor(GTileLayer.player, currentMagnet);
						}
					})
					));
		}
	}

	/**
	 * Enemies stomped during this physics step, without duplicates; act handles and clears them.
	 */
	Array<Enemy> hitOnHeadEnemy = new Array<>();

	public void hitOnHeadEnemy(Enemy enemy){
		if(!hitOnHeadEnemy.contains(enemy,true)){
			hitOnHeadEnemy.add(enemy);
			System.out.println("hit on head");
		}
	}

	@Override
	public void hurt(int damage) {
		// The one-argument form is never forced, so effects, lock and cannon can block the damage.
		hurt(damage,false);
	}
	
	public void inCannon(Cannon cannon) {

		curCannon = cannon;
		moveStop();
		SoundManager.playSoundId("p_in_cannon.mp3");
		cannon.animJumpIn();
		animInCannon();
		// The joint joins the player at 0.5 above its origin to the cannon's origin, so the
		// cannon's rotation carries the player; isCannonFly is set with it and blocks jumps and
		// walking.
		Gdx.app.postRunnable(() -> {
			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
			revoluteJointDef.type = JointDef.JointType.RevoluteJoint;
			revoluteJointDef.bodyA = getBody();
			revoluteJointDef.bodyB = cannon.getBody();
			setRotation(cannon.getCurRotation());
			revoluteJointDef.localAnchorA.set(0,.5f);
			revoluteJointDef.localAnchorB.set(0,0);
			world.createJoint(revoluteJointDef);
			isCannonFly = true;
		});
	}
	public void inHiddenTrigger(boolean flag){
		if(flag){
			countInHidden++;
		}else{
			countInHidden--;
		}
	}

	/**
	 * Sets up a new life: skin (taking the character default when the session has none), skill,
	 * particles and hp from the session. The bullet cost is zero on level 1. It then resets state,
	 * builds the body and gives 3 seconds of harmlessness. Items 7 and 8 are set inactive first,
	 * so the loop can only restart other active items with their remaining time.
	 */
	public void init(World world, boolean isBig) {
		init("PLAYER", "PLAYER");

		final CharacterDto characterDto = CharacterDto.characterMap.get(GameApp.getSession().profile.characterId);

		if ((GameApp.getSession()).playData.id_skin_ingame == null || GameApp.getSession().playData.id_skin_ingame.isEmpty()) {
			GameApp.getSession().playData.id_skin_ingame = characterDto.skin;
			GameApp.getSession().playData.isTrySkin = false;
		}
		setSkin((GameApp.getSession()).playData.id_skin_ingame);
		skill = characterDto.skill;
		moveParticle = characterDto.moveParticle;
		hp = GameApp.getSession().playData.heart;
		maxHp = GameApp.getSession().playData.heart;

		animState = "S_";
		defaultIdle = animState+"idle";
		defaultWalk = animState+"run";
		defaultDead = animState+"died";
		checkpointPassed = -1;


		this.startIsBig = isBig;
		
		//Load Global Data for Player
		bulletMoney = GameApp.getSession().level.curLevel > 1 ?
				GameConfig.getBulletBuy() : 0;
		footstep = 1;
		underwaterParticle = "bubble_underwater.p";
		
		//Init New Stage
		resetPlayer();
		setActiveItem(7, false, 0);
		setActiveItem(8, false, 0);
		
		setWorld(world,null);
		animIdle();
		initPhysics(world);
		setCurState(State.STANDING);
		setSpeed(characterDto.speed);
		setVelocityX(0);
		setLinearVel(0, 0);
		
		activateEffectType(CreatureEffectType.HARMLESS, 3f);
		for (IntMap.Entry<ActiveItemData> item : activeItems) {
			if (item.value.active)
			activeItemType(item.key, item.value.durationLeft);
		}
		// Effects from a previous life are freed after the reset so new ones are spawned only when
		// needed.
		if (effShield != null) {
			effShield.free();
			effShield = null;
		}
		if (invincibleEff != null) {
			invincibleEff.free();
			invincibleEff = null;
		}
		if (magnetEff != null) {
			magnetEff.free();
			magnetEff = null;
		}
		hitOnHeadEnemy.clear();
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry trackEntry,
			                    Event event) {
				if("footstep".equals(event.getData().getName())) {
					if (isUnderWater()) return;
					// Footstep events alternate two sounds and leave dust 0.3 times scaleX ahead
					// of the player; under water they are silent.
					if (footstep == 1) {
						footstep++;
						SoundManager.playSoundWithVolume("sf_footstep_1.mp3",0.3f);
					} else {
						footstep = 1;
						SoundManager.playSoundWithVolume("sf_footstep_2.mp3",0.3f);
					}


					float tmp = getScaleX()*0.3f;
					Effect effect = EffectFactory.get(moveParticle).spawn(
							GTileLayer.player.getGroup(),
							getX()+tmp, getY());
					effect.setScale(getScaleX(), 1);
					effect.setPersistent(false);
				}
			}
		});
	}
	
	@Override
	public void initPhysics(World world) {
		// startIsBig picks the two-circle body with its top circle at 0.9; otherwise a zero
		// centerLittle gives the small body.
		if(startIsBig) {
			playerIsBig=true;
			animState = "B_";
			defaultIdle = animState+"idle";
			defaultWalk = animState+"run";
			defineBody( new Vector2(0, 0.5f), new Vector2(0,0.9f));
		}else {
			defineBody( new Vector2(0, 0.5f), new Vector2(0,0f));
		}
	}


	public boolean isActiveItem(int type) {
		ActiveItemData data = activeItems.get(type);
		if (data == null)
			return false;
		return data.active;
	}

	public boolean isBig() {
		return playerIsBig;
	}

	@Override
	public boolean isHarmless() {
		return super.isHarmless();
	}

	@Override
	public boolean isImmortal() {
		return super.isImmortal();
	}

	
	// GETTER/SETTER---------------------------
	public boolean isInCannon() {
		return curCannon != null;
	}
	public boolean isInHiddenTrigger() {return countInHidden > 0;}
	

	@Override
	public boolean isInvincible() {

		return super.isInvincible();
	}

	@Override
	public boolean isLock() {
	return super.isLock();

	}

	public boolean isOnGround(){
		return isOnGround;
	}

	public boolean isOnOstrich() {
		return isOnOstrich;
	}

	public boolean isTransform() {
		return timeToTransform;
	}

	public boolean isUnderWater() {
		return isUnderWater;
	}
	

	/**
	 * Rope riders let go instead of jumping. Under water a jump only happens with the head in
	 * water and then swims up. From the ground a full impulse of 14 (28 on an ostrich) is applied.
	 * Later calls while rising add hold force times holdJumpTime times 60 times frame delta. For
	 * example, at 60 fps with 0.1 seconds held, that is 2 times 0.1, which is 0.2, until 0.29
	 * seconds.
	 */
	@Override
	public void jump() {
		if (isLock() || body == null)
			return;
		if(isCannonFly) return;
		if(isOnRope) {
			destroyJoinRopeSwing(17f);
			return;
		}
		
		if (isUnderWater()) {
			if (onTheWater()) {
				resetJumpStep();
				swimmingUp();
			} else
			return;
		}

		blockTrigger = false;

		
		boolean jumpPlayer = false;
		float holdForce;
		float delayForJump;
		if (curOstrich!= null) {
			holdForce = 2.7f;
			delayForJump = 0.3f;
		} else {
			delayForJump = 0.29f;
			holdForce = 2f;
		}

		// A new jump needs a grounded state, no jump in progress and no water; it saves a
		// checkpoint first when on ground.
		if (!(getCurState().equals( State.JUMPING) ||
				getCurState().equals( State.FALLING)) &&
				!isPlayerJump &&
				!isUnderWater()) {
			if (isOnGround) {
				jumpCheckPoint();
			}
			jumpPlayer = true;
			isPlayerJump = true;
		} else {
			if (getCurState() == State.JUMPING && holdJumpTime < delayForJump) {
				float hol = Math.min(holdJumpTime, delayForJump);
				// If hold time did not grow since the last call, rising stopped, so the hold
				// window is closed.
				if (totalJump == hol) {
					holdJumpTime = delayForJump;
				}

				totalJump = hol;

				applyLinearImpulse(additionJumpRope, holdForce * hol * 60 * Gdx.graphics
						  .getDeltaTime() , false);
			} else if (getCurState() == State.JUMPING) {
				// Holding past the window switches to falling; if already moving down, the player
				// stands and the jump check ends.
				setCurState(State.FALLING);
				if(curOstrich!=null)
					curOstrich.setOstrichState(Ostrich
							.OstrichState.FALLING);
				if (body.getLinearVelocity().y < 0) {
					setStanding();
				}
			}
		}
		float alt = curOstrich != null ? 28 : 14;

		if (jumpPlayer) {
			additionJumpRope = 0;
			startFall = false;
			body.setGravityScale(1);
			// Vertical speed is cleared so the jump height does not depend on speed at take-off.
			setLinearVel(body.getLinearVelocity().x, 0);
			if(curRope!=null && !curRope.isTopRope()){
				final int direction = -3*directionClimb;
				additionJumpRope = direction;
			}
			addAction(Actions.delay(.2f, Actions.run(() ->{
				additionJumpRope = 0;
			})));
			applyLinearImpulse(additionJumpRope, alt, false);

			holdJumpTime = 0;
			setJumping();
			jumpingAnimation(false);
			lockSoundBump = false;
			setPlaySoundBump(false);
		}
	}

	/**
	 * Checks in order: rope push, cannon aiming, blocking states, rope marks, then a dandelion, an
	 * ostrich or normal walking gets the velocity. The facing sign depends on flipX.
	 */
	public void moveLeft() {
		timeMoveLeft +=Gdx.graphics.getDeltaTime();
		if(additionJumpRope!=0&&body!=null ) {
			setVelocity(additionJumpRope, body.getLinearVelocity().y);
			return;
		}
		if (isInCannon()) {
			curCannon.rotationLeft();
			setRotation(curCannon.getCurRotation());
			return;
		}

		if (isLock() || isDead()||isTransform()||isCannonFly) {
			return;
		}
		// On a rope, input acts only once the swing has carried the player left of the mark, and
		// both marks then move to the current x.
		if (curRope!=null){
			if(getX()<maxRopeLeft) {
				maxRopeLeft = getX();
				maxRopeRight = getX();
			}else{
				return;
			}
		}
		setMoving();
		setScale((flipX?-1:1) * Math.abs(getScaleX()), getScaleY());
		if (curDandelion != null) {
			curDandelion.moveLeft();
			return;
		}
		moveVelocity.set(-speed, body.getLinearVelocity().y);

		if(curOstrich!=null) {
			curOstrich.moveLeft(moveVelocity);
			curOstrich.setScaleX(flipX?-1:1);
		}else{
			moving();
		}


	}

	public void moveRight() {
		timeMoveRight +=Gdx.graphics.getDeltaTime();
		if(additionJumpRope!=0&&body!=null ) {
			setVelocity(additionJumpRope, body.getLinearVelocity().y);
			return;
		}
		if (isInCannon()) {
			curCannon.rotationRight();
			setRotation(curCannon.getCurRotation());
			return;
		}

		if (isLock() || isDead()||isTransform()||isCannonFly) {
			return;
		}
		if (curRope!=null){
			if(getX()>maxRopeRight) {
				maxRopeLeft = getX();
				maxRopeRight = getX();
			}else{
				return;
			}
		}
		setMoving();
		setScale((flipX?1:-1) * Math.abs(getScaleX()), getScaleY());
		if (curDandelion != null) {
			curDandelion.moveRight();
			return;
		}
		moveVelocity.set(speed, body.getLinearVelocity().y);

		if(curOstrich!=null) {
			curOstrich.moveRight(moveVelocity);
			curOstrich.setScaleX(flipX?1:-1);
		}else{
			moving();
		}
	}

	
	@Override
	public void moveStop() {
		// Idle is set only from walking-type states, not from jumping, falling, attacking or
		// already standing, dead or hurt. A rider hands the stop to the ostrich and returns before
		// the velocity reset.
		if (isLock() || isDead()) {
			return;
		}
		timeMoveRight =0;
		timeMoveLeft=0;
		if (curDandelion != null)
			curDandelion.moveStop();
		if (!(getCurState() ==
				   State.FALLING ||
				   getCurState() == State.JUMPING ||
				   getCurState() == State.ATTACK)) {
			if (!(getCurState() == State.STANDING || getCurState() ==
					State.DEAD || getCurState() == State.HURT)) {
				changeAnimation(defaultIdle, true);
				setCurState(State.STANDING);
				if(curOstrich!=null) {
					curOstrich.moveStop();
					return;
				}
			}
		}
		if (curRope != null && curRope.isTopRope()){
			changeAnimation(animState+"climb", false);
		}
		if (isUnderWater()) {
			if (isOnGround)
				animIdle();
			else
				changeAnimation(animState+"swim", true);
		}

		if(body!=null) {
			// Keeps vertical speed and sets horizontal speed to additionJumpRope, which is zero
			// except just after a rope jump.
			setVelocity(additionJumpRope, body.getLinearVelocity().y);
		}
	}

	// Apply the move velocity, slowed down while climbing or swimming
	private void moving() {
		// After letting go of a rope, velocity is set directly, with x halved on a top rope. In
		// water, speed is 0.8 times while swimming and 0.3 times on the bottom; speed 5 gives 4 or
		// 1.5.
		if (isOnRope && startFall) {
			if (curRope != null && curRope.isTopRope()) {
				changeAnimation(animState + "climb", true);
				moveVelocity.scl(0.5f, 1);
			}
			setLinearVel(moveVelocity);
			return;
		}
		if (isUnderWater()) {
			if (!isOnGround) {
				changeAnimation(animState + "swim", true);
				moveVelocity.scl(0.8f, 1);
			} else {
				moveVelocity.scl(0.3f, 1);
			}
		}
		body.setLinearVelocity(moveVelocity);
	}
	
	/**
	 * Passing null detaches the player. A second dandelion while one is held is ignored, and
	 * jointDandelion stops a second joint. The joint sits 1.8 above the player origin when big and
	 * 1 when small, and is made on the next frame.
	 */
	public void onDandelion(Dandelion dandelion) {
		isOnDandelion = dandelion != null;
		if (isOnDandelion) {
			if (curDandelion != null)
				return;
			curDandelion = dandelion;
		} else {
			curDandelion = null;
			jointDandelion = false;
			return;
		}
		if(jointDandelion)return;
		jointDandelion = true;
		dandelion.playerOn();
			Gdx.app.postRunnable(() -> {
			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
			revoluteJointDef.type = JointDef.JointType.RevoluteJoint;
			revoluteJointDef.bodyA = getBody();
			revoluteJointDef.bodyB = dandelion.getBody();
			float anchorY = isBig() ? 1.8f : 1f;
			revoluteJointDef.localAnchorA.set(0,anchorY);
			revoluteJointDef.localAnchorB.set(0,0);
			world.createJoint(revoluteJointDef);
			dandelion.moveDown(isBig());
		});
	}
	
	public void onGate(Gate gate) {
		curGate = gate;
		GameApp.getViewport().dispatch("hudPlayHandler","showBtnGate",0,gate != null);

	}

	/**
	 * Counts ground contacts on the left sensor and runs checkOnGround only when the count crosses
	 * zero. Two tiles give 2, and losing one leaves 1, still on ground.
	 */
	public void onGroundLeft(boolean onGround) {
		if(onGround){
			checkOnGroundLeft++;
		}else{
			checkOnGroundLeft--;
		}

		if(onBalanceL!=(checkOnGroundLeft>0)){
			onBalanceL = checkOnGroundLeft >0;
			checkOnGround();
		}

	}

	public void onGroundRight(boolean onGround) {
		if(onGround){
			checkOnGroundRight++;
		}else{
			checkOnGroundRight--;
		}

		if(onBalanceR !=(checkOnGroundRight>0) ){
			onBalanceR = checkOnGroundRight >0;
			checkOnGround();
		}
	}


	/**
	 * Mounting faces the player right and joins it 1 unit below its origin to the ostrich's origin
	 * on the next frame; passing null only clears the reference.
	 */
	public void onOstrich(Ostrich ostrich) {
		isOnOstrich = ostrich != null;
		if (isOnOstrich) {
			curOstrich = ostrich ;
			animMount();
			setScale(Math.abs(getScaleX()), getScaleY());
			Gdx.app.postRunnable(() -> {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.type = JointDef.JointType.RevoluteJoint;
				revoluteJointDef.bodyA = getBody();
				revoluteJointDef.bodyB = ostrich.getBody();
				revoluteJointDef.localAnchorA.set(0,-1f);
				revoluteJointDef.localAnchorB.set(0,0);
				world.createJoint(revoluteJointDef);
			});
		} else{
			curOstrich = null;
		}
	}

	public void onPipe(Pipe pipe) {
		curPipe = pipe;
	}
	boolean jointRopeSwing = false;
	public void onRopeSwing(RopeSwing rope) {
		// Several rope segments can touch at once, so this is a count. The first rope taken is
		// kept, and leaving clears all rope state.
		checkOnRopeSwing += rope != null ? 1:-1;
		isOnRope = checkOnRopeSwing>0;

		maxRopeLeft = maxRopeRight = getX();

		if(isOnRope){
			if(curRope != null)
				return;
			curRope = rope;
		}
		else {
			curRope = null;
			jointRopeSwing = false;
			checkOnRopeSwing = 0;
			return;
		}
		if (jointRopeSwing)return;
		// The player stops, loses gravity and is joined 0.8 above its origin to the rope's last
		// segment on the next frame.
		if (rope != null){
			jointRopeSwing = true;
			directionClimb = rope.getDirection();
			setLinearVel(0,0);
			body.setGravityScale(0);

			changeAnimation(animState + "climb", false);

			Gdx.app.postRunnable(() -> {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.type = JointDef.JointType.RevoluteJoint;
				revoluteJointDef.bodyA = rope.getLastRope();
				revoluteJointDef.bodyB = getBody();
				revoluteJointDef.localAnchorA.set(0,0);
				revoluteJointDef.localAnchorB.set(0,.8f);
				world.createJoint(revoluteJointDef);
			});
		}
	}
	
	public boolean onTheWater() {
		if (headFix == null)
			return false;
		// Head in water means the head sensor is among the overlapping water fixtures; jump needs
		// this to swim up.
		return isUnderWater && fixturesOnWater.contains(headFix, true);
	}
	
	/**
	 * Locks input and turns off horizontal control, then pushes back against the facing direction:
	 * with scaleX 0.83 the impulse is (-1.66, 7). After the jump animation, control returns with
	 * idle.
	 */
	public void playerPushBack() {
		setLock(true);
		getBody().setGravityScale(1);
		setControlVelocityX(false);
			applyLinearImpulse(getScaleX() * -2f, 7, true);
			addAction(Actions.sequence(
					ChangeAnimationAction.New(curAnimState() + "jump", false, true),
					Actions.run(() -> {
						idle();
						setControlVelocityX(true);
					})
			));
	}

	/**
	 * Called from act after transformPlayer shrinks the player. It rebuilds the small body at the
	 * same position, switches animation names to "S_", keeps timeToTransform true until the idle
	 * animation has played, and makes a new magnet, since the old body is gone.
	 */
	public void redefineBody() {
		timeToRedefineBody = false;
		timeToTransform = true;
		Vector2 pos = body.getPosition();
		world.destroyBody(body);
		defineBody(new Vector2(0, 0.5f), new Vector2(0,0f));
		setPhysicsPosition(pos.x, pos.y);
		animState = "S_";
		defaultIdle = animState+"idle";
		defaultWalk = animState+"run";
		addAction(Actions.sequence(
				ChangeAnimationAction.New(defaultIdle, true),
				Actions.run(() ->{
					timeToTransform = false;
				})
		));
		if(currentMagnet!=null){
			currentMagnet = (Magnet)GameObject.createGameObject(RicoGameObjectType.MAGNET);
			currentMagnet.init(this, world);
			LevelManager2.level.getMap().addActor(GTileLayer.player, currentMagnet);
		}
	}
	
	@Override
	public void removeGameObject() {
		super.removeGameObject();
		if (currentMagnet != null) {
			currentMagnet.setDestroy(true);
		}
	}
	
	public void resetActiveItem() {
		activeItems.clear();
	}
	
	public void resetJumpStep() {
		fallingTime = 0;
		isPlayerJump = false;
	}
	
	public void resetOnGround() {
		checkOnGroundLeft = 0;
		checkOnGroundRight = 0;
		checkOnGround();
	}

	public void resetUnderWater() {
		checkUnderWater = 0;
		fixturesOnWater.clear();
		isUnderWater = false;
		defaultIdle = animState + "idle";
	}

	@Override
	protected void rotationChanged() {
		super.rotationChanged();
		if (isInCannon()) {
					getSkeleton().getRootBone().setRotation(curCannon.getCurRotation() * getScaleX());
		}
	}
	/**
	 * A new entry keeps the given duration; an existing one only changes its active flag. Starting
	 * is posted to the next frame. Stopping tells the HUD and ends the item: 7 returns the effect
	 * type to NONE, and 8 removes the magnet. Both stop looping their effects.
	 */
	public void setActiveItem(int type, boolean active, float duration) {
		ActiveItemData data = activeItems.get(type);
		if (data == null)
			activeItems.put(type, new ActiveItemData(active, duration));
		if (data != null)
			data.active = active;

		if (active)
			switch (type) {
				case 7:
					Gdx.app.postRunnable(this::activeInvincible);
					break;
				case 8:
					Gdx.app.postRunnable(this::activeMagnet);
					break;
				default:
					break;
			}
		else {
			GameApp.getViewport().dispatch("hudPlayHandler", "unBuffItem", type, duration);
			switch (type) {
				case 7:
					Logger.logMessage("end invincible");
					if(invincibleEff!=null)
						invincibleEff.setLoop(false);

				setEffectType(CreatureEffectType.NONE);
					break;

				case 8:
					Logger.logMessage("end magnet");
					if(magnetEff!=null)
						magnetEff.setLoop(false);
					if(currentMagnet!=null){
						currentMagnet.setDestroy(true);
					}
					break;
			}
		}
	}
	/**
	 * Stops the effect loop early so it fades out by itself before the item ends.
	 */
	public void setBeforeEndActiveItem(int type) {
		switch (type) {
			case 7:
				Logger.logMessage("before end invincible");
				if(invincibleEff!=null)
					invincibleEff.setLoop(false);
				break;

			case 8:
				Logger.logMessage("before end magnet");
				if(magnetEff!=null)
					magnetEff.setLoop(false);
				break;
		}

	}

	public void setBlockTrigger(boolean blockTrigger) {
		this.blockTrigger = blockTrigger;
	}

	public void setCannonFly(boolean b) {
		isCannonFly = b;
	}

	@Override
	public void setCurState(State state) {
		super.setCurState(state);
	}

	public void setCurTutorial(Tutorial tutorial) {
		curTutorial = tutorial;
	}

	@Override
	public void setEffectType(CreatureEffectType effectType){
		// Clearing effects while immortal also removes the shield spawned in activateEffectType.
		if(effectType==CreatureEffectType.NONE && isImmortal()){
			if (effShield != null) {
				effShield.free();
				effShield = null;
			}
		}
		super.setEffectType(effectType);
	}

	public void setJumping(){
		setCurState(State.JUMPING);
		if(curOstrich!=null)
			curOstrich.setOstrichState(Ostrich.OstrichState.JUMPING);
		fallingTime = 0;
	}
	
	public void setOnSpring(boolean onSpring) {
		isOnSpring = onSpring;
	}

	public void setPlatformType(PlatformType platformType) {
		this.platformType = platformType;
	}

	public void setPlaySoundBump(boolean playSoundBump) {
		this.playSoundBump = playSoundBump;
	}
	public void setPlayerJump(boolean isPlayerJump){
	     this.isPlayerJump = isPlayerJump;
    }

	@Override
	protected void setStanding() {
		// A dead player never returns to standing; during a transform the idle animation is
		// skipped so the grow or shrink animation plays through.
		if(getCurState() != State.DEAD) {
			setCurState(State.STANDING);
			if (!isTransform())
				changeAnimation(defaultIdle, true);

			if (curOstrich != null) {
				curOstrich.moveStop();
			}
		}
	}


	/**
	 * Counts water fixtures like the ground counters. Entry and exit sounds play only when the
	 * count crosses zero, and a fall stops on entering water.
	 */
	public void setUnderWater(boolean isUnderWater, Fixture fx) {
		if (isUnderWater) {
			checkUnderWater++;
			fixturesOnWater.add(fx);
		} else {
			checkUnderWater--;
			fixturesOnWater.removeValue(fx, true);
		}

		boolean underWaterx = this.isUnderWater;
		this.isUnderWater = checkUnderWater > 0;

		if (!underWaterx && this.isUnderWater) {
			SoundManager.playSoundId("sf_player_swim_in.mp3");
		} else if (underWaterx && !this.isUnderWater) 
			SoundManager.playSoundId("sf_player_swim_out.mp3");
		if (this.isUnderWater) { 
			defaultIdle = animState + "swim";
			if (getCurState().equals(State.FALLING)) {
				resetJumpStep();
				setCurState(State.STANDING);
			}
		} else {
			defaultIdle = animState + "idle";
		}
	}
	
	public void swimmingUp() {
		if (isUnderWater())
			applyLinearImpulse(0, 3f, false);
	}

	/**
	 * Rope, lock, transform and cannon block the change. Shrinking only sets a flag for act.
	 * Growing locks and freezes the body on the next frame, plays the level-up effect for 1 second
	 * and calls growUp after 0.8 seconds. Growing while big or shrinking while small does nothing.
	 */
	public void transformPlayer(boolean changeBig) {
		if(isLock()){
			System.out.println("locked");
			return;
		}
		if(isOnRope){
			System.out.println("on rope");
			return;
		}
		if(isTransform()){
			System.out.println("is transform");
			return;
		}
		if(isInCannon()){
			System.out.println("in cannon");
			return;
		}

		if (isBig() && !changeBig) {
			SoundManager.playSoundId("sf_power_down.mp3");
			playerIsBig = false;
			timeToRedefineBody = true;
		} else {
			if (!isBig() && changeBig) {
				{
					setLock(true);
					Gdx.app.postRunnable(()->{
						body.setType(BodyDef.BodyType.KinematicBody);
						setLinearVel(0,0);
						setVelocity(0,0);
					});

					SoundManager.playSoundId("sf_power_up.mp3");
					activateEffectType(CreatureEffectType.LEVEL_UP, 1f);
					addAction(Actions.delay(0.8f,
							Actions.run(this::growUp)));
				}
			}
		}
							}

	/**
	 * Ids 7 and 8 clear the old state first, which also tells the HUD, then run 15 and 20 seconds;
	 * id 5 grows the player.
	 */
	public void useItem(int id) {
		switch(id) {
			case 7:
				setActiveItem(id, false, 0);
				activeItemType(id, 15f);
				break;
			case 5:
				transformPlayer(true);
				break;
			case 8:
				setActiveItem(id, false, 0);
				activeItemType(id, 20);
				break;
			default:
				break;
		}
	}

	public void useSkill() {
		if (isDead()||isLock()||!canUseSkill()) return;

		if (isOnRope) {
			System.out.println("on Rope");
			return;
		}

		// Priority: firing from a cannon, then entering a pipe (only when small), and only then
		// throwing a bullet.
		if(isInCannon()) {
			curCannon.shoot(this);
			curCannon = null;
			return;
		}
		if(isCannonFly) {
			return;
		}
		if (curPipe != null && !isBig()) {
			curPipe.moveInPipe(this);
			curPipe = null;
			SoundManager.playSoundId("p_pipe.mp3");
			onGroundLeft(false);
			onGroundRight(false);
			return;
		}

		if(canUseSkill() ) {
			coolDownSkill = 0;
			// Blocked only past level 1 with too little money and no item 4 left. Item 4 is spent
			// first; otherwise bulletMoney is taken from the money.
			if(GameApp.getSession().profile.money < bulletMoney &&
					GameApp.getSession().inventory.remain(4) <= 0 &&
					GameApp.getSession().level.curLevel > 1) {
				GameApp.getViewport().dispatch("hudPlayHandler", "not_enough_money",0, null);
				//Not enough money
				return;
			}

			SoundManager.playSoundId("sf_throw.mp3");

			if (GameApp.getSession().inventory.remain(4) > 0) {
				GameApp.getSession().inventory.addItem(4, -1);
			}else {
				GameApp.getSession().profile.addMoney(-bulletMoney);
				showTextLabel("-" + bulletMoney, Color.YELLOW, 0, 1);
				GameApp.getViewport().dispatch("hudPlayHandler", "updateCoin", 0, null);
			}
			GameApp.getViewport().dispatch("hudPlayHandler", "updateBullet", 0, null);

			GameApp.reloadData();

			// Input stays locked during the attack animation until the projectile is made 0.1
			// seconds later, 0.5 ahead in the facing direction and 0.5 up. An unknown skill name
			// unlocks without firing.
			setLock(true);
			addAction(Actions.sequence(
					ChangeAnimationAction.New(animState+"atk",
							false,
							true
							),
					Actions.run(()->{
						if(getCurState().equals(State.STANDING)){
							idle();
						}else{
							if (curRope==null) {
								 {
									changeAnimation(defaultWalk,true);
									if (getCurState().equals(State.JUMPING) || getCurState().equals(State.FALLING)) {
										moveVelocity.setZero();
									}else{
										moving();
									}
								}
							}
						}
					})
					));
			
			GameApp.getSession().playData.bullet_used++;

			GTileLayer.player.getGroup()
					.addAction(Actions.delay(.1f, Actions.run(() ->  {
						RicoGameObjectType type = RicoGameObjectType.getByName(skill);
						if(type==null) {
							setLock(false);
							return;
						}
						PlayerSkill firePlayer =
								(PlayerSkill) GameObject.createGameObject(type);
						int direction = (int)(getScaleX()/Math.abs(getScaleX()));
						firePlayer.init(world, direction,
								getX() + 0.5f*direction,
								getY() + 0.5f
								);
						GTileLayer.player.getGroup().addActorAt(0, firePlayer);
						firePlayer.showParticle();
						setLock(false);
					})));
			
		}
	}





	public void hurt(int hurt, boolean force) {

		// && binds tighter than ||, so force skips the effect, lock and cannon checks, while dead
		// players are never hurt.
		if (force || getEffectType() == CreatureEffectType.NONE
				&& !isLock()
			&& curCannon == null) {
			if (isDead())
				return;
			// A rider loses the ostrich and is pushed back instead of losing hp, unless the cause
			// is "Abyss" or "GroundTrap", which still kill.
			if (curOstrich != null) {
				destroyJoinOstrich(8f);
				playerPushBack();

			    setCurState(State.HURT);
				SoundManager.playSoundId("p_hurt.mp3");

				activateEffectType(CreatureEffectType.HARMLESS, .5f);
				addAction(Actions.sequence(
						ChangeAnimationAction.New(animState+"idle", false),
						Actions.run(()-> {
					        setStanding();
                        })
				));
				if(GameApp.getSession().playData.reason_dead
						.equals("Abyss") || GameApp.getSession().playData.reason_dead
						.equals("GroundTrap") ) {
					((PlayScreen) GameApp.getCurrentScreen()).
							effects.playDeathEffect(getX(),
							getY());
					hp -= hurt;
					LevelManager2.addHeart(-hurt);
					die();
				}
			}
			else
			if (isBig()) {
				transformPlayer(false);
			    setCurState(State.HURT);
				SoundManager.playSoundId("p_hurt.mp3");

				activateEffectType(CreatureEffectType.HARMLESS, 1.5f);
				addAction(Actions.sequence(
						ChangeAnimationAction.New(animState+"idle", false),
						Actions.run(this::setStanding)
				));
				if(GameApp.getSession().playData.reason_dead
						.equals("Abyss")
						|| GameApp.getSession().playData.reason_dead
						.equals("GroundTrap")
				) {
					((PlayScreen) GameApp.getCurrentScreen()).
							effects.playDeathEffect(getX(),
							getY());
					hp -= hurt;
					LevelManager2.addHeart(-hurt);
					die();
				}
			} else {
				((PlayScreen) GameApp.getCurrentScreen()).effects.playDeathEffect(getX(),
						getY());
				hp -= hurt;
				LevelManager2.addHeart(-hurt);
				die();
			}
		}
	}




	/**
	 * Item state: whether the item is running and how much of its time is left, which init uses to
	 * restart it.
	 */
	public static class ActiveItemData {
		public boolean active;
		public float durationLeft;
		public ActiveItemData(boolean active, float durationLeft) {
			this.active = active;
			this.durationLeft = durationLeft;
		}
	}

}
