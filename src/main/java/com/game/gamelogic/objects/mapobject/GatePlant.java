/*
 * A static block that, when hit through a contact with filter category 128 while the player's
 * block trigger is clear, bumps upward, grows a vine and lets the player climb that vine into an
 * area. init reads the map properties and builds the body through initPhysics: a 1x1 solid box and
 * a thin sensor for the vine. For a hidden block, OnPreSolve decides whether a contact passes
 * through, and OnBeginContact reads that decision from returnPreSolve. draw renders the vine
 * stretched to the current line height, then the brick region, then the animation, and skips all
 * of them while hidden. respawn reruns init and puts the actor back on the spawn layer.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.actions.ChangeBodyTypeAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;

import app.game.audio.SoundManager;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class GatePlant extends SpineActor {
	/**
	 * Vine height in world units. initPhysics sizes the sensor from its value at that moment, a
	 * hit animates it from 0 to 10, and draw and the climb target both read it.
	 */
	float line = 5;
	float baseOffset = 0;
	Texture vine;
	private String typeBrick;
	private boolean isDrawBrick;
	TextureRegion tgBrick;
	boolean isVine;
	/**
	 * Set to 1 by init. Only a hit while it is non-zero grows the vine and decrements it.
	 */
	private int countItem; // so luong vat pham
	private boolean isHiding;
	boolean actionHit;
	Fixture fixtureVine;
	public Vector2 posSpawn;
    public int heightVine;
    public int dir;
    public String area;
    public GatePlant() {
		super();
	}

	/**
	 * Bump animation: the block scales up while the body rises over 0.1s, then returns over
	 * another 0.1s. The offset and scale are 0.1 and 1.1 when countItem is 0, otherwise 0.3 and
	 * 1.3. The flag drops any repeat call until end() clears it.
	 */
	private void actionHit() {
		if (actionHit)
			return;
		float offsetAmount = countItem == 0 ? 0.1f : 0.3f;
		float scale = countItem == 0 ? 1.1f : 1.3f;
		actionHit = true;
		Vector2 startPos = getPosition().cpy();
		addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(scale, scale, 0.1f), new TemporalAction(0.1f) {
					@Override
					protected void update(float percent) {
						// The body is static, so it is moved with setTransform. For example, with
						// startPos.y 4, offset 0.3 and percent 0.5, y is 4.15.
						body.setTransform(getX(), startPos.y + offsetAmount * percent, 0);
					}
				}), Actions.parallel(Actions.scaleTo(1, 1, 0.1f), new TemporalAction(0.1f) {
					@Override
					protected void update(float percent) {
						body.setTransform(getX(), startPos.y + offsetAmount * (1 - percent), 0);
					}

					@Override
					protected void end() {
						super.end();
						actionHit = false;
					}
				})));
	}

	/**
	 * Set by OnPreSolve: true only when the last pre-solve on a hidden block left the contact
	 * enabled.
	 */
	boolean returnPreSolve;

	@Override
	public void OnBeginContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnBeginContact(gameObject, otherFixture, contact, ownFixture);
		if (otherFixture.getFilterData().categoryBits == 128) {
			// A hidden block ignores a falling body whose contact OnPreSolve disabled, so it stays
			// hidden.
			if (isHiding && gameObject.getBody().getLinearVelocity().y < 0 && !returnPreSolve)
				return;
			if (!LevelManager2.getPlayer().getBlockTrigger()) {
				if (isHiding)
					isHiding = false;
				if (respawn) {
					LevelManager2.addCheckpointObjectWithParent(RicoGameObjectType.getByClassType(getClass()),
							cloneMapObject(getMapObject()), this);
				}
				if (countItem == 0)
					LevelManager2.getPlayer().setPlaySoundBump(true);
				else {
					SoundManager.playSoundId("sf_vine.mp3");
					isVine = true;
					// Grows the vine from 0 to 10 units over 2 seconds. draw reads line every
					// frame, while the sensor keeps the size it was built with.
					addAction(new TemporalAction(2) {

						@Override
						protected void update(float percent) {
							line = 10 * percent;
						}
					});
					actionHit();

					LevelManager2.getPlayer().setPlaySoundBump(false);
					LevelManager2.getPlayer().setBlockTrigger(true);
					SoundManager.playSoundWithVolume("sf_blockhit.mp3", 0.4f);
					checkTrigger();
					checkTriggerLayer();
					// The decrement comes after the triggers fire. At 0 the block switches to its
					// used animation and stops drawing the brick, and later hits only set the bump
					// sound.
					countItem--;
					if (countItem == 0) {
						changeAnimation("block_question2", false);
						isDrawBrick = false;
					}
				}
			}
		}
		// Any contact on the vine sensor after the vine appears starts the climb. The player is
		// frozen, aimed at getY() + line, and offset half a unit to the side opposite its facing
		// (-0.5 when scaleX > 0).
		if (isVine && ownFixture == fixtureVine) {
			Player player = LevelManager2.getPlayer();
			player.setLock(true);
			player.setLinearVel(0, 0);
			float desY = getY() + line;
            float offsetX = player.getScaleX() > 0 ? -0.5f : 0.5f;
  			LevelManager2.setCameraLocked(true);
			// The player is made kinematic so gravity cannot pull it off the vine. When it reaches
			// the top, it climbs through into the plant's area.
			player.addAction(Actions.sequence(ChangeBodyTypeAction.New(BodyDef.BodyType.KinematicBody),Actions.run(() -> {
				player.getBody().setTransform(getX() + offsetX, player.getY(), 0);
                          player.animClimb(true);
                          player.setTimeScale(1.5f);
                          }), GameObjectMoveToAction.New(getX() + offsetX, desY, 2f),Actions.run(() ->{
                              LevelManager2.climbPlant(this);
                        	  }))
                  );
		}
	}

	@Override
	public void OnEndContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(gameObject, otherFixture, contact, ownFixture);
		// Re-enables any contact that OnPreSolve disabled.
		contact.setEnabled(true);
	}

	@Override
	public void OnPreSolve(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		if (!isHiding) {
			return;
		}
		// Bodies moving downward pass through a hidden block.
		if (gameObject.getBody().getLinearVelocity().y < 0) {
			contact.setEnabled(false);
			returnPreSolve = false;
			return;
		}
		WorldManifold manifold = contact.getWorldManifold();
		Vector2[] pointCt = manifold.getPoints();
		int pointSize = manifold.getNumberOfContactPoints();
		for (int i = 0; i < pointSize; i++) {
			Vector2 worldPos = pointCt[i];
			// Offset from the contact point to the body centre, rounded to 0.1 so the side tests
			// are not thrown off by tiny errors; for example (0.04, -0.53) becomes (0.0, -0.5).
			worldPos = body.getWorldCenter().sub(worldPos);
			worldPos.x = Math.round(worldPos.x * 10f) / 10f;
			worldPos.y = Math.round(worldPos.y * 10f) / 10f; 
			if (Side.Top.isOpposite(worldPos) || Side.Left.isOpposite(worldPos) || Side.Right.isOpposite(worldPos)) {
				contact.setEnabled(false);
				returnPreSolve = false;
				return;
			}
		}
		// Reached only when no contact point matched the top, left or right test, so the contact
		// stays solid.
		returnPreSolve = true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (!isHiding) {
			if(isVine) {
				int w = vine.getWidth();
				// Full texture width and line * pixelsPerUnit in height, with the source rectangle
				// the same height. With the Repeat wrap set in init, the texture tiles vertically
				// instead of stretching.
				batch.draw(vine, (getSrcPos().x - 0.5f) * LevelManager.pixelsPerUnit, (getSrcPos().y) * LevelManager.pixelsPerUnit, getOriginX(), getOriginY(), vine.getWidth(), line  * LevelManager.pixelsPerUnit, 1, 1, 0,
	                            0, 0,
	                            w, (int)(line * LevelManager.pixelsPerUnit), false, false);

			}
			if (isDrawBrick) {
				batch.draw(tgBrick, (getSrcPos().x - 0.5f) * LevelManager.pixelsPerUnit,
						(getSrcPos().y - 0.5f) * LevelManager.pixelsPerUnit);
			}
			super.draw(batch, parentAlpha);
		}

	}
	@Override
    public void init(World world, MapObject mapObject) {
        init("object");

        setWorld(world, mapObject);

        initPhysics(world);

        setOrigin(Align.center | Align.bottom);
	    isHiding= mapObject.getProperties().get("Hidden", Boolean.FALSE, Boolean.class);
		typeBrick = mapObject.getProperties().get("TypeBrick", "block_question", String.class);
        area = mapObject.getProperties().get("area", "area0", String.class);
        String str =  mapObject.getProperties().get("Spawn", "0,0,0,0", String.class);
        String[] arr = str.split(",");
        // Spawn is "x,y,height,dir" as four integers. Fewer parts, or a value that is not an
        // integer, throws.
        posSpawn = new Vector2(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]));
        heightVine = Integer.parseInt(arr[2]);
        dir = Integer.parseInt(arr[3]);
        vine = GameApp.getAssetCache().getTexture("vine.png");
        vine.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		
		// The assignment inside the condition sets isDrawBrick: a TypeBrick containing "brick"
		// uses a static region, and anything else is played as an animation.
		if(isDrawBrick = typeBrick.contains("brick"))
			tgBrick = GameApp.getAssetCache().getRegion("object", typeBrick);
		else 
			changeAnimation(typeBrick, true);
		isVine = false;
		baseOffset = 0;
		countItem = 1;
	}

	@Override
	public void initPhysics(World world) {

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(bodyDef);
		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape shape = new PolygonShape();

		shape.setAsBox(0.5f, 0.5f, centerWorld.set(0, 0), 0f);
		fixtureDef.filter.categoryBits = 4;
		fixtureDef.shape = shape;
		Fixture fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);
		float h = line;
		// The sensor fixture keeps category 4 but masks to 2. The same shape object is reused and
		// disposed after both fixtures exist.
		fixtureDef.filter.maskBits = 2;
		
		fixtureDef.isSensor = true;
		// A half-height of h centred at h places the sensor from the body centre up to 2h. With
		// line at 5 that is 10 units, matching the full vine length.
		shape.setAsBox(0.15f, h,  centerWorld.set(0, h), 0);
		fixtureDef.shape = shape;

		fixtureVine = body.createFixture(fixtureDef);
		
		shape.dispose();
	}

	public boolean isHiding() {
		return isHiding;
	}
	@Override
	public void respawn(CheckpointObject checkpoint) {
		super.respawn(checkpoint);
		init(checkpoint.getWorld(), checkpoint.getMapObject());
		// Checkpoint bounds are in pixels. They are converted to units, and 0.5 is added to centre
		// the 1x1 body.
		setPhysicsPosition(checkpoint.getBounds().getX() / LevelManager.pixelsPerUnit + 0.5f,
				checkpoint.getBounds().getY() / LevelManager.pixelsPerUnit + 0.5f);
		LevelManager2.getGameStage().addActor(GTileLayer.spawn, this);
	}
}
