/*
 * A rectangular map region that punishes what falls into it and, when flagged underwater, also
 * acts as a fluid that floats bodies. init reads the map rectangle and its "UnderWater" and "Trap"
 * properties, then builds one box fixture whose user data is this object. The contact callbacks
 * hurt the level's player or kill enemies, and for underwater regions record each touching fixture
 * in objectFluidPairs. update() walks those pairs each call, clips the floating fixture's polygon
 * against this box, and applies buoyancy at the overlap's centroid plus edge drag and rotational
 * drag. The subject, clipper and result lists are shared scratch state reused by every
 * intersection call.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Enemy;

import java.util.ArrayList;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class GroundDead extends GameObject {

	public boolean isTrap() {
		return isTrap;
	}

	/**
	 * Rectangle in pixels, with y already shifted by init; initPhysics reads it, so init must set
	 * it first.
	 */
	Rectangle bounds;
	/**
	 * Maps a floating fixture to the fluid fixture it touches, one entry per floating fixture, so
	 * a repeat begin-contact replaces the earlier value.
	 */
	private final ObjectMap<Fixture, Fixture> objectFluidPairs = new ObjectMap<Fixture, Fixture>();
	private Vector2 gravity;
	boolean isTrap;
	boolean underwater;
	Fixture trapSensor;
	/**
	 * Scratch polygons for clipping: result holds the clipped output that
	 * findIntersectionOfFixtures returns, so a caller must finish with it before the next call
	 * clears it.
	 */
	ArrayList<Vector2> subject = new ArrayList<Vector2>();
	ArrayList<Vector2> clipper = new ArrayList<Vector2>();
	ArrayList<Vector2> result = new ArrayList<Vector2>();



	// Clips the polygon in result against each edge of clipper (Sutherland-Hodgman).
	private void clipPolygon() {
		Vector2 pSub, pClip;
		Vector2 E1, E2;

		int clipLen = clipper.size();

		// Each pass clips the whole current polygon against one clipper edge, from the previous
		// vertex (wrapping to the last) to vertex j, so a box with 4 edges takes 4 passes.
		for (int j = 0; j < clipLen; j++) {
			int len = result.size();

			ArrayList<Vector2> input = result;
			// A fresh list per pass keeps input untouched while it is read; an empty input gives
			// len 0, the inner loop is skipped and result stays empty.
			result = new ArrayList<Vector2>(len);

			E1 = clipper.get((j + clipLen - 1) % clipLen);
			E2 = clipper.get(j);

			for (int i = 0; i < len; i++) {
				// The subject edge runs from the previous vertex to pClip; the modulo wraps i = 0
				// back to the last vertex to close the polygon.
				pSub = input.get((i + len - 1) % len);
				pClip = input.get(i);

				// Entering the clip half-plane adds the crossing point then pClip, staying inside
				// adds only pClip, leaving adds only the crossing point, and staying outside adds
				// nothing.
				if (isInside(E1, E2, pClip)) {
					if (!isInside(E1, E2, pSub))
						result.add(intersection(E1, E2, pSub, pClip));

					result.add(pClip);
				} else if (isInside(E1, E2, pSub)) {
					result.add(intersection(E1, E2, pSub, pClip));
				}
			}
		}
	}

	/**
	 * Intersects the infinite line through E1 and E2 with the line through pSub and pClip. Each
	 * line is written as a*x + b*y = c and solved by Cramer's rule with determinant d. For
	 * example, E1 (0,0), E2 (1,0), pSub (0.5,-1) and pClip (0.5,1) give c1 = 0, c2 = 1 and d = 2,
	 * so the point is (0.5, 0). It is only called when one endpoint is strictly inside and the
	 * other is not, so the segment crosses the line and d is nonzero.
	 */
	private Vector2 intersection(Vector2 E1, Vector2 E2, Vector2 pSub,
			Vector2 pClip) {

		Vector2 dcVec = new Vector2(0,0);
		float c1, c2, d;

		c1 = ((E2.y - E1.y) * E1.x) + ((E1.x - E2.x) * E1.y);
		c2 = ((pClip.y - pSub.y) * pSub.x) + ((pSub.x - pClip.x) * pSub.y);

		d = ((E2.y - E1.y) * (pSub.x - pClip.x))
				- ((pClip.y - pSub.y) * (E1.x - E2.x));

		dcVec.x = ((pSub.x - pClip.x) * c1) - ((E1.x - E2.x) * c2);
		dcVec.y = ((E2.y - E1.y) * c2) - ((pClip.y - pSub.y) * c1);
		dcVec.x = dcVec.x / d;
		dcVec.y = dcVec.y / d;

		return dcVec;
	}

	/**
	 * Tests whether pClip lies strictly left of the directed edge E1 to E2 using the sign of the
	 * cross product of E1 - p and E2 - p. Points on the edge line count as outside. Left means
	 * inside only for a counter-clockwise clipper, which Box2D polygon vertices are.
	 */
	private boolean isInside(Vector2 E1, Vector2 E2, Vector2 pClip) {
		boolean pos1;

		pos1 = (E1.x - pClip.x) * (E2.y - pClip.y) > (E1.y - pClip.y)
				* (E2.x - pClip.x);
		return pos1;

	}

	@Override
	public void OnBeginContact(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
		super.OnBeginContact(gameObject, otherFixture, contact, ownFixture);

		// update() pushes the key's body and reads the value's density as the fluid, so
		// otherFixture is stored as the floating fixture and ownFixture as this one.
		if(underwater) {
			if (gameObject != null) {
				addObjectFluidPair(otherFixture, ownFixture);
			}
		}

		// Damage always goes to the level's player from LevelManager2, even when the touching
		// creature is an Ostrich; the reason and enemy id are stored in the session's playData
		// before hurt is called.
		if (gameObject instanceof Player || gameObject instanceof Ostrich) {

			Creature player = (Creature) gameObject;

			// A dead creature skips everything below, so repeated contacts after death record no
			// new reason.
			if(player.isDead()) return;

			String dead_type = "Abyss";
			if (underwater) {
				// Underwater deaths move the creature's actor into the behind tile layer so it
				// draws behind the water graphics.
				LevelManager2.getGameStage().addActor(GTileLayer.behind, player);
				dead_type = "UnderWater";
			}
			if(isTrap){
				// Only a contact on trapSensor is disabled, so the trap region can be passed
				// through physically while still applying damage.
				if(trapSensor != null && trapSensor == ownFixture)
					contact.setEnabled(false);

				// A trap spares creatures that are harmless, immortal or invincible, whereas a
				// non-trap region below hurts the player with no such checks.
				if(!((Creature)gameObject).isHarmless() && !((Creature)gameObject).isImmortal() && !((Creature)gameObject).isInvincible()){
					GameApp.getSession().playData.reason_dead = "GroundTrap";
					GameApp.getSession().playData.id_enemy_dead = getIdEnemy();
					LevelManager2.getPlayer().hurt(1, true);
				}

			}else {
				GameApp.getSession().playData.reason_dead = dead_type;
				GameApp.getSession().playData.id_enemy_dead = getIdEnemy();
				LevelManager2.getPlayer().hurt(1, true);
			}
		}else if (gameObject instanceof Enemy) {
			// Trap regions ignore enemies here; other regions disable the contact so the enemy
			// falls through, mark it dead once, and remove it 2 seconds later through a delayed
			// action.
			if(!isTrap) {
				contact.setEnabled(false);
				Enemy e = (Enemy) gameObject;

				if (!e.isDead()) {
					System.out.println("enemy dead ");
					e.setDead(true);
					e.setCurState(Creature.State.DEAD);
					e.die();
					e.addAction(Actions.delay(2, Actions.run(gameObject::removeGameObject)));
				}
			}
		}
	}

	@Override
	public void OnEndContact(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
		super.OnEndContact(gameObject, otherFixture, contact, ownFixture);

		// Re-enables the contact that the begin or pre-solve handlers may have disabled.
		contact.setEnabled(true);

		if(underwater) {
			removeObjectFluidPair(otherFixture);
		}
	}

	@Override
	public void OnPreSolve(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
		super.OnPreSolve(gameObject, otherFixture, contact, ownFixture);

		if (gameObject instanceof Player|| gameObject instanceof Ostrich) {

			Creature player = (Creature) gameObject;

			if(player.isDead()) return;

			String dead_type = "Abyss";
			if (underwater) {
				LevelManager2.getGameStage().addActor(GTileLayer.behind, player);
				dead_type = "UnderWater";
			}
			if(isTrap){
				if(trapSensor != null && trapSensor == ownFixture)
					contact.setEnabled(false);

				if(!((Creature)gameObject).isHarmless() && !((Creature)gameObject).isImmortal() && !((Creature)gameObject).isInvincible()){
					GameApp.getSession().playData.reason_dead = "GroundTrap";
					GameApp.getSession().playData.id_enemy_dead = getIdEnemy();
					LevelManager2.getPlayer().hurt(1, true);
				}

			}else {
				GameApp.getSession().playData.reason_dead = dead_type;
				GameApp.getSession().playData.id_enemy_dead = getIdEnemy();
				LevelManager2.getPlayer().hurt(1, true);
			}
		}else if (gameObject instanceof Enemy) {

			contact.setEnabled(false);
			Enemy e = (Enemy) gameObject;

			if (!e.isDead() && !isTrap) {
				System.out.println("enemy dead ");
				e.setDead(true);
				e.setCurState(Creature.State.DEAD);
				e.die();
				e.addAction(Actions.delay(2, Actions.run(gameObject::removeGameObject)));
			}

		}
	}

	/**
	 * Registers f1 as a floating fixture paired with fluid f2; fixtures without user data are not
	 * registered, so update never pushes them.
	 */
	public void addObjectFluidPair(final Fixture f1, final Fixture f2) {

		if(f1.getUserData() != null){
			objectFluidPairs.put(f1, f2);
		}
	}

	// Signed area of the polygon (shoelace formula).
	public float computeArea(final ArrayList<Vector2> a) {
		// For the unit square (0,0), (1,0), (1,1), (0,1) the cross terms are 0, 1, 1 and 0, so the
		// area is 2 * 0.5 = 1. Counter-clockwise order gives a positive area.
		float area = 0.0f;
		for (int p = 0, q; p < a.size(); p = q) {
			q = p + 1;
			Vector2 next = q == a.size() ? a.get(0) : a.get(q);
			area += a.get(p).x * next.y - next.x * a.get(p).y;
		}
		return area * 0.5f;
	}

	/**
	 * Polygon centroid: sums (p + next) times each edge's cross product, then divides by 6 times
	 * the signed area from computeArea. For the unit square, cx sums to 3 and 3 / 6 / 1 = 0.5, so
	 * the centroid is (0.5, 0.5).
	 */
	public Vector2 computeCentroid(final ArrayList<Vector2> a, final float area) {
		float cx = 0.0f, cy = 0.0f;
		for (int p = 0, q; p < a.size(); p = q) {
			q = p + 1;
			Vector2 next = q == a.size() ? a.get(0) : a.get(q);
			float cross = (a.get(p).x * next.y) - (next.x * a.get(p).y);
			cx += (a.get(p).x + next.x) * cross;
			cy += (a.get(p).y + next.y) * cross;
		}
		cx = cx / 6.0f / area;
		cy = cy / 6.0f / area;

		return new Vector2(cx, cy);
	}

	/**
	 * subject and result both point at sub, but clipPolygon replaces result on its first pass, so
	 * sub itself is not modified.
	 */
	public void doIntersection(ArrayList<Vector2> sub, ArrayList<Vector2> clip) {
		subject = sub;
		result = sub;
		clipper = clip;
		clipPolygon();
	}

	public ArrayList<Vector2> findIntersectionOfFixtures(Fixture fixtureA, Fixture fixtureB) {
		// Clearing empties the lists from the previous call, including the list that call
		// returned.
		subject.clear();
		result.clear();
		clipper.clear();

		ArrayList<Vector2> ss = new ArrayList<Vector2>();
		ArrayList<Vector2> cs = new ArrayList<Vector2>();
		// A circle on fixtureA leaves both vertex lists empty, so the result is empty and update
		// applies no force. fixtureB is always cast to PolygonShape.
		if(!(fixtureA.getShape() instanceof CircleShape)) {
			PolygonShape s1 = (PolygonShape) fixtureA.getShape();
			PolygonShape s2 = (PolygonShape) fixtureB.getShape();
			Vector2 buffer = new Vector2();

			for (int i = 0; i < s1.getVertexCount(); i++) {
				s1.getVertex(i, buffer);
				// getWorldPoint returns a vector that libGDX reuses, so each point is copied into
				// a new Vector2 before the next call overwrites it.
				ss.add(new Vector2(fixtureA.getBody().getWorldPoint(buffer)));
			}
			for (int i = 0; i < s2.getVertexCount(); i++) {
				s2.getVertex(i, buffer);
				cs.add(new Vector2(fixtureB.getBody().getWorldPoint(buffer)));
			}
		}
		doIntersection(ss, cs);
		return result;
	}

	public void init(World world, MapObject mapObject, int refHeight, Vector2 grav) {
		bounds = ((RectangleMapObject) mapObject).getRectangle();

		// Moves the rectangle up by refHeight world units, converted to pixels with pixelsPerUnit.
		bounds = new Rectangle(
				bounds.x,
				bounds.y + (refHeight * LevelManager.pixelsPerUnit),
				bounds.width,
				bounds.height);
		// Both flags default to false when the map object lacks the property, and underwater must
		// be set before initPhysics because it decides whether the fixture is a sensor.
		underwater = mapObject.getProperties().get("UnderWater", false, Boolean.class);

		isTrap =  mapObject.getProperties().get("Trap", false, Boolean.class);
		gravity = grav;

		initPhysics(world);
		setWorld(world, mapObject);
		setGameObjectUserData();

	}

	@Override
	public void initPhysics(World world) {
		BodyDef bodyDef = new BodyDef();
		final float width = bounds.getWidth() / LevelManager.pixelsPerUnit;
		final float height = bounds.getHeight() / LevelManager.pixelsPerUnit;

		// Box2D places a box at its body's centre, so the position is the rectangle's centre
		// converted from pixels to world units.
		bodyDef.position.set((bounds.getX() + (bounds.getWidth() / 2)) / LevelManager.pixelsPerUnit,
				(bounds.getY() + (bounds.getHeight() / 2)) / LevelManager.pixelsPerUnit);

		body = world.createBody(bodyDef);

		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();

		// Collision mask for this fixture; the same mask is used for solid and underwater regions.
		fDef.filter.maskBits = 274;

		shape.setAsBox(width / 2, height / 2);

		fDef.shape = shape;
		fDef.restitution = 0.0f;

		// Underwater regions become sensors, so bodies sink into them instead of landing on them;
		// the density of 3 is read back by update as the fluid density and drag coefficient.
		if(underwater) {
			fDef.isSensor = true;
			fDef.density = 3.0f;
			fDef.friction = 0.2f;
		}

		body.createFixture(fDef).setUserData(this);
		shape.dispose();
	}

	public void removeObjectFluidPair(final Fixture f1) {
		objectFluidPairs.remove(f1);
	}

	public void update() {
		for (ObjectMap.Entry<Fixture, Fixture> e : objectFluidPairs) {
			// The set of points that mark out the area of the object that
			// is submerged.
			ArrayList<Vector2> vertices;

			// The object's area which is submerged in the fluid.
			float area;

			// The centroid of the submerged area.
			Vector2 centroid;

			// The buoyant force, applied at the centroid of the submerged area.
			Vector2 resistance;

			// Drag coefficient, taken from the fluid's density.
			float simpleDrag = e.value.getDensity();

			vertices = findIntersectionOfFixtures(e.key, e.value);

			// Fewer than 3 clipped points means no overlapping area, so the pair gets no force
			// this call.
			if (vertices.size() > 2) {

				area = computeArea(vertices);
				centroid = computeCentroid(vertices, area);

				// The buoyant force is the submerged area times the fluid
				// density, acting against gravity.
				resistance = gravity.cpy().scl(-area * e.value.getDensity());


				// Passing false for wake means a sleeping body is not woken by this force.
				e.key.getBody().applyForce(resistance, centroid, false);

				// Compute the body drag on the submerged area.
				for (int i = 0; i < vertices.size(); i++) {
					// Select two neighbouring vertex points.
					final Vector2 vert0 = vertices.get(i);
					// The modulo pairs the last vertex with the first to close the polygon.
					final Vector2 vert1 = vertices.get((i + 1) % vertices.size());

					// Compute various properties from the vertex points
					final Vector2 midPoint = vert0.cpy().add(vert1).scl(0.5f);
					// Drag uses the floating body's velocity relative to the fluid body at the
					// edge midpoint, so a moving fluid carries bodies along.
					final Vector2 velDir = e.key.getBody().getLinearVelocityFromWorldPoint(midPoint)
							.sub(e.value.getBody().getLinearVelocityFromWorldPoint(midPoint));
					final float vel = velDir.len();
					velDir.nor();

					final Vector2 edge = vert1.cpy().sub(vert0);
					final float edgeLength = edge.len();
					edge.nor();

					// Normal force.
					final Vector2 normal = new Vector2(edge.y, -edge.x);
					final float nDot = normal.dot(velDir);
					// The normal (edge.y, -edge.x) points outward for a counter-clockwise polygon;
					// edges whose normal faces away from the motion are trailing edges and get no
					// drag.
					if (nDot < 0.0f) {
						continue;
					}
					// Drag grows with the square of speed: nDot 1, edge length 2, density 3 and
					// speed 2 give 1 * 2 * 3 * 4 = 24, applied opposite the motion.
					final float dragMag = nDot * edgeLength * simpleDrag * vel * vel;
					final Vector2 normalForce = velDir.cpy().scl(-dragMag);
					e.key.getBody().applyForce(normalForce, midPoint, false);

					// Tangent Force.
					final float tDot = edge.dot(velDir);
					// A lift-like force perpendicular to the motion, scaled by how obliquely the
					// edge meets it; it is zero when the edge is square to the motion.
					final float dragMagTangent = nDot * tDot * edgeLength * simpleDrag * vel * vel;
					final Vector2 perp = new Vector2(velDir.y, -velDir.x);
					final Vector2 tangentForce = perp.scl(dragMagTangent);
					e.key.getBody().applyForce(tangentForce, midPoint, false);
				}

				// Compute the body rotational drag on the submerged area
				e.key.getBody().applyTorque(-area * e.key.getBody().getAngularVelocity(), false);
			}
		}
	}
}
