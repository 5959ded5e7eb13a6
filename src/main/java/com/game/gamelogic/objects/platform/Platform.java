/*
 * Makes a static Box2D box from a rectangle map object, which works as a surface creatures can
 * land on but can also pass through. In pre-solve, the contact is kept only when the other body's
 * velocity at a contact point passes the Side.Top check. When it is kept, the creature is marked
 * as standing on this body and the player receives this platform's type. On end-contact, the
 * contact is re-enabled, the creature's standing state is cleared and the player goes back to
 * GROUND. init has to run before draw, because it builds the body and loads the textures, either
 * tiled sky-platform pieces or a single moving-platform region, that draw uses.
 */
package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.core.object.GameObject;
import com.game.gamelogic.enums.PlatformType;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

import app.level.LevelManager;

public class Platform extends GameObject {
	
	/**
	 * Region drawn only on the isPlatform path, when no Render suffix was given.
	 */
	TextureRegion platform;
	boolean isPlatform;
	
	TextureRegion pinRope;
	Texture regionPin;
	boolean isPin;
	Rectangle bounds;
	/**
	 * Vertical shift in units, applied only when cloneMapObject copies the map rectangle.
	 */
	int offsetY = 0;
	
	Texture regionLeft;
	Texture regionMid;
	Texture regionRight;
	Texture regionBody;
	/**
	 * True when the map object has a non-empty Render property; it selects the tiled cap-and-vine
	 * drawing.
	 */
	boolean render;
	float drawingWidth;
	float drawingHeight;
	boolean isOnCloud;
	
	PlatformType platformType = PlatformType.GROUND;
	
	@Override
	public void OnEndContact(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		super.OnEndContact(ct, otherFixture, contact, ownFixture);
		contact.setEnabled(true);
		if ((ct instanceof Creature))
			((Creature) ct).setOnMovePlatform(false, getBody());
		
		if(ct instanceof Player)
			((Player) ct).setPlatformType(PlatformType.GROUND);
	}
	
	@Override
	public void OnPreSolve(GameObject ct, Fixture otherFixture, Contact contact, Fixture ownFixture) {
		if (otherFixture.isSensor()) {
			return;
		}

		// A creature already on a platform leaves a MovePlatform contact untouched, so its enabled
		// state is not changed here.
		if ((ct instanceof Creature) && ((Creature) ct).isOnPlatform() && this instanceof MovePlatform) {
			return;
		}

		WorldManifold manifold = contact.getWorldManifold();
		Vector2[] mn = manifold.getPoints();
		int c = contact.getWorldManifold().getNumberOfContactPoints();
		if (otherFixture.getUserData() != null) {
			Body pf = otherFixture.getBody();
			boolean isPlayer = ct instanceof Player;
			// A player touching with anything other than its feet fixture, as judged by
			// isContactWithFixture, passes through the platform.
			if (isPlayer && !isContactWithFixture((((Creature) ct).getFeetFix()))) {
				contact.setEnabled(false);
				return;
			}

			// Walks the valid manifold points from index c-1 down to 0, so only the points the
			// manifold reports are read.
			while (c-- > 0) {
				Vector2 d = pf.getLinearVelocityFromWorldPoint(mn[c]);
				// Rounds to one decimal so tiny jitter does not decide the side: 0.04 becomes 0.0,
				// and -2.36 becomes Math.round(-23.6) / 10 = -2.4.
				d.x = Math.round(d.x * 10f) / 10f;
				d.y = Math.round(d.y * 10f) / 10f;

				if (Side.Top.isOpposite(d)) {
					standOnPlatform(ct);
					if (isPlayer){
						((Player) ct).setPlatformType(platformType);
					}
					return;
				}
			}
		}
		// Reached when the fixture has no user data or no point passes the top check, so the body
		// goes through the platform.
		contact.setEnabled(false);
	}
	
	@Override
	public MapObject cloneMapObject(MapObject o) {
		MapObject c_obj;
		if (o instanceof RectangleMapObject) {
			Rectangle r = ((RectangleMapObject) o).getRectangle();
			// Moves the copy up by offsetY converted to pixels, so an offsetY of 2 adds 2 *
			// pixelsPerUnit to y. Name, colour, opacity, visibility and all properties are carried
			// over; any other map object type yields an empty RectangleMapObject.
			c_obj = new RectangleMapObject(r.x, r.y + offsetY * LevelManager.pixelsPerUnit, r.width, r.height);
			c_obj.setName(o.getName());
			c_obj.setColor(o.getColor());
			c_obj.setOpacity(o.getOpacity());
			c_obj.setVisible(o.isVisible());
			c_obj.getProperties().putAll(o.getProperties());
		} else {
			c_obj = new RectangleMapObject();
		}
		return c_obj;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (render) {
			batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);
			// Left and right caps each take 48 pixels, so the repeated middle fills the rest: a
			// 200-pixel width gives a 104-pixel middle running from body_x+48 to body_x+152, where
			// the right cap starts.
			float mid_w = getWidth() - 96;
			float body_h = getHeight();
			// getX/getY are the body centre in physics units; subtracting half the width gives the
			// left edge in pixels, and the caps end up 48 pixels below the top edge (body_y - 24).
			float body_x = getX() * LevelManager.pixelsPerUnit - getWidth() / 2;
			float body_y = getY() * LevelManager.pixelsPerUnit + getHeight() / 2 - 24;
			if (regionLeft != null) {
				// Draws the vine strip from the bottom edge over the full height, starting 24
				// pixels left of centre. Because the source height equals body_h and the texture
				// uses Repeat wrapping on V, the strip tiles instead of stretching.
				batch.draw(regionBody, body_x + getWidth() / 2 - 24, (getY() * LevelManager.pixelsPerUnit - getHeight() / 2), 0, 0, regionBody.getWidth(),
						body_h, 1, 1, 0, 0, 0, regionBody.getWidth(), (int) body_h, false, false);
				batch.draw(regionLeft, body_x, body_y - 24);
				// Source width mid_w, together with Repeat wrapping on U, tiles the middle texture
				// across the gap.
				batch.draw(regionMid, body_x + 48, body_y - 24, 0, 0, mid_w, regionMid.getHeight(), 1, 1, 0, 0, 0, (int) mid_w,
						regionMid.getHeight(), false, false);
			} else {
				// Without a left cap, only one middle tile is drawn at its natural size, centred
				// 24 pixels right of the left edge.
				batch.draw(regionMid, body_x + 24 - regionMid.getWidth() / 2f, body_y - 24, regionMid.getWidth(), regionMid.getHeight());
			}
			if (regionRight != null) {
				batch.draw(regionRight, body_x + getWidth() - 48, body_y - 24);
			}
		} else if (isPlatform) {
			float platformWidth = platform.getRegionWidth();
			float platformHeight = platform.getRegionHeight();
			float platformX = getX() * LevelManager.pixelsPerUnit - getWidth() / 2;
			float platformY = getY() * LevelManager.pixelsPerUnit;
			// Origin at the region centre makes scale and rotation pivot around the body position.
			batch.draw(platform, platformX, platformY - platformHeight / 2, platformWidth / 2, platformHeight / 2, platformWidth, platformHeight,
					getScaleX(), getScaleY(), getRotation());
		}

	}
	
	@Override
	public void init(World world, MapObject o) {
		setWorld(world, o);
		// o must be a RectangleMapObject; bounds has to be set before initPhysics, which sizes the
		// box from it.
		bounds = ((RectangleMapObject) o).getRectangle();
		initPhysics(world);
		controlVelocityX = true;
		controlVelocityY = true;
		offsetY = 0;
		drawingWidth = bounds.getWidth();
		drawingHeight = bounds.getHeight();
		setSize(drawingWidth, drawingHeight);
		pinRope = GameApp.getAssetCache().getRegion("object", "silk");
		regionPin = GameApp.getAssetCache().getTexture("platform/pin.png");

		// The Render suffix picks the texture set; an empty value disables tiled drawing and falls
		// back to the moving-platform region.
		String render = o.getProperties().get("Render", "", String.class);
		isPin = o.getProperties().get("Pin", false, Boolean.class);
		isOnCloud = render.contains("cloud");
		
		this.render = !render.isEmpty();
		
		if (this.render) {
			regionLeft = GameApp.getAssetCache().getTexture("platform/skyplatformL" + render + ".png");
			regionRight = GameApp.getAssetCache().getTexture("platform/skyplatformR" + render + ".png");
			regionMid = GameApp.getAssetCache().getTexture("platform/skyplatformM" + render + ".png");
			regionBody = GameApp.getAssetCache().getTexture("platform/bigvine" + render + ".png");
			
			// These wrap modes are what let draw tile the middle horizontally and the vine
			// vertically.
			regionMid.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
			regionBody.setWrap(TextureWrap.ClampToEdge, TextureWrap.Repeat);
		} else {
			platform = GameApp.getAssetCache().getRegion("object", "movingplatform");

		}
		
		// OnCloud takes precedence over OnBridge; with neither set, the type keeps its current
		// value, GROUND by default.
		if(o.getProperties().get("OnCloud", false, Boolean.class)){
			platformType = PlatformType.CLOUD;
		}else if(o.getProperties().get("OnBridge", false, Boolean.class)){
			platformType = PlatformType.BRIDGE;
		}
	}
	
	@Override
	public void initPhysics(World world) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.type = BodyType.StaticBody;

		// Half extents in physics units, because setAsBox takes half sizes: a 96-pixel width at
		// pixelsPerUnit 32 gives wb = 1.5.
		final float wb = bounds.getWidth() / 2 / LevelManager.pixelsPerUnit;
		final float hb = bounds.getHeight() / 2 / LevelManager.pixelsPerUnit;
		
		// Create a body in the world using our definition
		body = world.createBody(bodyDef);

		// Create a shape and set its size
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(wb, hb);

		// Create our fixture and attach it to the body
		fixtureDef.shape = shape;
		fixtureDef.friction=1.f;
		// User data links the fixture back to this object, so contact callbacks can find the
		// Platform.
		body.createFixture(fixtureDef).setUserData(this);

		// Box2D copies the shape into the fixture, so the shape can be freed right away.
		shape.dispose();

	}
	
	public boolean isOnCloud() {
		return isOnCloud;
	}
	
	public void setOffsetY(int offset) {
		offsetY = offset;
	}

	/**
	 * Marks a creature as riding this platform's own body; the second overload lets a caller
	 * supply another body.
	 */
	protected void standOnPlatform(GameObject ct) {
		if ((ct instanceof Creature))
			((Creature) ct).setOnMovePlatform(true, getBody());
	}

	protected void standOnPlatform(GameObject ct, Body pf) {
		if ((ct instanceof Creature))
			((Creature) ct).setOnMovePlatform(true, pf);
	}
}
