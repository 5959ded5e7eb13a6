/*
 * Applies buoyancy, drag, lift and angular damping to bodies that overlap a rectangular water
 * sensor. Begin and end contacts add and remove entries in objectFluidPairs, each mapping an
 * overlapping fixture to the water fixture. On each act step, every paired fixture's world-space
 * polygon is clipped against the water polygon with Sutherland-Hodgman. The area and centroid of
 * the overlap then set the forces, applied at the centroid and along the overlap's edges. The
 * clipper works on the shared lists subject, clipper and result, so the list
 * findIntersectionOfFixtures returns is emptied by its next call.
 */
package com.game.gamelogic.objects;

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
import com.badlogic.gdx.utils.ObjectMap;
import com.core.object.GameObject;

import java.util.ArrayList;

import app.level.LevelManager;

public class UnderWater extends GameObject {
    /**
     * Keyed by the floating fixture, so repeated begin contacts for one fixture keep a single
     * entry and one end contact removes it.
     */
    private final ObjectMap<Fixture, Fixture> objectFluidPairs = new ObjectMap<>();
    ArrayList<Vector2> subject = new ArrayList<>();
    ArrayList<Vector2> clipper = new ArrayList<>();
    ArrayList<Vector2> result  = new ArrayList<>();
    private Rectangle bounds;
    /**
     * World gravity captured in init; buoyancy is scaled from it.
     */
    private Vector2 gravity;

    // Sutherland-Hodgman clipping of result (the subject polygon) against clipper
    private void clipPolygon() {
        // Each clipper edge runs from the previous vertex to vertex i and cuts result down to the
        // part on its inner side; after the last edge result holds the overlap, and with an empty
        // clipper result is left as given.
        int len = clipper.size();
        for (int i = 0; i < len; ++i) {
            int len2 = result.size();
            ArrayList<Vector2> tmp = result;

            // A fresh list is needed because tmp is still read while the new one fills; on the
            // first pass tmp is the subject list passed by doIntersection.
            result = new ArrayList<>(len2);

            Vector2 c_edge_start = clipper.get((i + len - 1) % len);
            Vector2 c_edge_end = clipper.get(i);

            for (int j = 0; j < len2; ++j) {

                // The modulo wrap makes the first edge run from the last vertex to vertex 0; if an
                // earlier edge emptied result, len2 is 0 and this loop is skipped.
                Vector2 s_edge_start = tmp.get((j + len2 - 1) % len2);
                Vector2 s_edge_end = tmp.get(j);

                // Both ends inside keeps the end; entering adds the crossing then the end; leaving
                // adds only the crossing; both outside adds nothing.
                if (isInside(c_edge_start, c_edge_end, s_edge_end)) {
                    if (!isInside(c_edge_start, c_edge_end, s_edge_start)) {
                        result.add(intersection(c_edge_start, c_edge_end, s_edge_start, s_edge_end));
                    }
                    result.add(s_edge_end);
                } else if (isInside(c_edge_start, c_edge_end, s_edge_start)) {
                    result.add(intersection(c_edge_start, c_edge_end, s_edge_start, s_edge_end));
                }
            }
        }
    }

    /**
     * Solves the two lines as Ax + By = C by Cramer's rule; e.g. line (0,0)-(2,0) and line
     * (1,-1)-(1,1) give constA 0, constB 2, det 4 and the point (1,0).
     */
    private Vector2 intersection(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2) {
        float a1a2y = a2.y - a1.y;
        float a2a1x = a1.x - a2.x;
        float constA = a1a2y * a1.x + a2a1x * a1.y;
        float b1b2y = b2.y - b1.y;
        float b2b1x = b1.x - b2.x;
        float constB = b1b2y * b1.x + b2b1x * b1.y;
        float det = a1a2y * b2b1x - b1b2y * a2a1x;

        return new Vector2((b2b1x * constA - a2a1x * constB) / det,
                (a1a2y * constB - b1b2y * constA) / det);
    }

    /**
     * Cross product of the edge ends taken from test; positive means test lies left of the
     * directed edge, e.g. edge (0,0)-(1,0) and test (0.5,1) give 0.5 > -0.5; points exactly on the
     * edge count as outside.
     */
    private boolean isInside(Vector2 c_edge_start, Vector2 c_edge_end, Vector2 test) {
        return (c_edge_start.x - test.x) * (c_edge_end.y - test.y)
                > (c_edge_start.y - test.y) * (c_edge_end.x - test.x);
    }

    @Override
    public void OnBeginContact(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(obj, otherFixture, contact, ownFixture);
        // Stores otherFixture as key and ownFixture as value. act treats the key as the floating
        // body and uses the value's density as the liquid density.
        addObjectFluidPair(otherFixture, ownFixture);
        // The Player is told which of its fixtures entered the water.
        if (obj instanceof Player) {
            ((Player) obj).setUnderWater(true, otherFixture);
        }
    }
    @Override
    public void OnEndContact(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(obj, otherFixture, contact, ownFixture);
        // Dropping the pair stops act from applying forces to that fixture.
        removeObjectFluidPair(otherFixture);
        if (obj instanceof Player) {
            ((Player) obj).setUnderWater(false, otherFixture);
        }
    }

    @Override
    public void act(float delta) {
        for (ObjectMap.Entry<Fixture, Fixture> pair : objectFluidPairs) {
            // A Player whose current state is JUMPING gets no water forces this step.
            if (((pair.key.getBody().getUserData() instanceof Player) && ((Player) pair.key.getBody().getUserData()).getCurState().equals(Creature.State.JUMPING))){
                continue;
            }
            ArrayList<Vector2> vectorArrayList = findIntersectionOfFixtures(pair.key, pair.value);
            // Fewer than three vertices means no overlap with area, which includes the empty list
            // produced for circles and for fixtures without user data.
            if (vectorArrayList.size() > 2) {
                float displAreaTotal = computeArea(vectorArrayList);
                Vector2 displCenter = computeCentroid(vectorArrayList, displAreaTotal);

                float liquidDensity = pair.value.getDensity();

                // Submerged area times the water fixture's density, directed against gravity:
                // gravity (0,-10), area 2 and density 2.5 give magnitude 5 and force (0,50).
                float buoyancyMagnitude = displAreaTotal * liquidDensity;

                Vector2 buoyancyForce = gravity.cpy().scl(-buoyancyMagnitude);
                if (buoyancyForce.isZero()) {
                    System.out.println("buoyancyForce: " + buoyancyForce + ", " +displCenter );
                    // A zero force, as under zero gravity, ends act for this step, so pairs later
                    // in the iteration get no forces either.
                    return;
                }
                // Applied at the overlap's centroid, so an off-centre overlap also turns the body.
                pair.key.getBody().applyForce(buoyancyForce, displCenter, false);

                for (int i = 0; i < vectorArrayList.size(); ++i) {
                    Vector2 v0 = vectorArrayList.get(i);

                    Vector2 v1 = vectorArrayList.get((i + 1) % vectorArrayList.size());

                    Vector2 midPoint = v0.cpy().add(v1).scl(0.5f);

                    // Velocity of the body relative to the water at the edge midpoint; when it is
                    // zero, nor leaves velDir zero and every force below comes out zero.
                    Vector2 velDir = pair.key.getBody().getLinearVelocityFromWorldPoint(midPoint)
                            .sub(pair.value.getBody().getLinearVelocityFromWorldPoint(midPoint));
                    float vel = velDir.len();
                    velDir.nor();

                    Vector2 edge = v1.cpy().sub(v0);
                    float edgeLength = edge.len();
                    edge.nor();

                    // Right normal of the edge, which points outward on a counter-clockwise polygon.
                    // Edges whose normal faces against the relative velocity are skipped.
                    Vector2 normal = new Vector2(edge.y, -edge.x);
                    float perpDot = normal.dot(velDir);
                    if (perpDot < 0) {
                        continue;
                    }

                    // Drag grows with speed squared and with how squarely the edge faces the flow,
                    // e.g. perpDot 1, edge length 0.5, density 2.5 and speed 2 give 5, applied
                    // against the motion.
                    float dragMag = perpDot * edgeLength * liquidDensity * vel * vel;
                    Vector2 dragForce = velDir.cpy().scl(-dragMag);
                    pair.key.getBody().applyForce(dragForce, midPoint, false);

                    // Same factors times edge·velDir, so lift vanishes for an edge facing the flow
                    // head-on or lying along it, and it acts perpendicular to the velocity.
                    float liftForMag = perpDot * edge.dot(velDir) * edgeLength * liquidDensity * vel * vel;
                    Vector2 liftForce = new Vector2(velDir.y, -velDir.x).scl(liftForMag);
                    pair.key.getBody().applyForce(liftForce, midPoint, false);
                }

                // Damping torque proportional to submerged area, opposing the current spin.
                float torque = displAreaTotal * -pair.key.getBody().getAngularVelocity();
                pair.key.getBody().applyTorque(torque, false);
            }
        }
    }

    public void addObjectFluidPair(Fixture object, Fixture fluid) {
        // Fixtures without user data are never paired, so they get no water forces.
        if (object.getUserData()!=null)
        objectFluidPairs.put(object, fluid);
    }

    /**
     * Shoelace formula, positive for counter-clockwise vertices; the unit square
     * (0,0),(1,0),(1,1),(0,1) gives terms 0,1,1,0 and area 1.
     */
    public float computeArea(ArrayList<Vector2> vectors) {
        float area = 0.0f;
        for (int i = 0; i < vectors.size(); ++i) {
            float x0 = vectors.get(i).x;
            float x1 = (i + 1 == vectors.size() ? vectors.get(0).x : vectors.get(i + 1).x);
            float y0 = vectors.get(i).y;
            float y1 = (i + 1 == vectors.size() ? vectors.get(0).y : vectors.get(i + 1).y);
            area += x0 * y1 - x1 * y0;
        }
        return area * 0.5f;
    }

    /**
     * Weights each edge's midpoint sum by its cross term and divides by 6 times the signed area;
     * for the unit square the sums are 3 and 3, giving (0.5,0.5).
     */
    public Vector2 computeCentroid(ArrayList<Vector2> vectors, float area) {
        float centroidX = 0;
        float centroidY = 0;
        for (int i = 0; i < vectors.size(); ++i) {
            float x0 = vectors.get(i).x;
            float x1 = (i + 1 == vectors.size() ? vectors.get(0).x : vectors.get(i + 1).x);
            float y0 = vectors.get(i).y;
            float y1 = (i + 1 == vectors.size() ? vectors.get(0).y : vectors.get(i + 1).y);
            float ai = x0 * y1 - x1 * y0;
            centroidX += (x0 + x1) * ai;
            centroidY += (y0 + y1) * ai;
        }
        centroidX = centroidX / 6.0f / area;
        centroidY = centroidY / 6.0f / area;
        return new Vector2(centroidX, centroidY);
    }

    public void doIntersection(ArrayList<Vector2> subject, ArrayList<Vector2> clipper) {
        this.subject = subject;
        // result starts as the subject list itself; clipPolygon then swaps in a new list for each
        // clipper edge.
        this.result = subject;
        this.clipper = clipper;
        clipPolygon();
    }

    public ArrayList<Vector2> findIntersectionOfFixtures(Fixture fixtureA, Fixture fixtureB) {
        // Clears the lists left by the previous call, which also empties the list that call
        // returned.
        subject.clear();
        result.clear();
        clipper.clear();
        ArrayList<Vector2> verticesA = new ArrayList<>();
        ArrayList<Vector2> verticesB = new ArrayList<>();
        // Only polygon fixtures with user data are converted; otherwise both lists stay empty and
        // so does the result, and fixtureB is read as a polygon, which the water's own box is.
        if (fixtureA.getUserData() != null && !(fixtureA.getShape() instanceof CircleShape)) {
            PolygonShape polygonShape = (PolygonShape) fixtureA.getShape();
            PolygonShape polygonShape1 = (PolygonShape) fixtureB.getShape();
            Vector2 vec = new Vector2();


            for (int i = 0; i < polygonShape.getVertexCount(); i++) {
                polygonShape.getVertex(i, vec);
                // getWorldPoint returns a reused vector in libGDX, so each point is copied into a
                // new Vector2.
                verticesA.add(new Vector2(fixtureA.getBody().getWorldPoint(vec)));
            }
            for (int i = 0; i < polygonShape1.getVertexCount(); i++) {
                polygonShape1.getVertex(i, vec);
                verticesB.add(new Vector2(fixtureB.getBody().getWorldPoint(vec)));
            }

        }
        this.doIntersection(verticesA, verticesB);
        return result;
    }
    @Override
    public void init(World world, MapObject mapObject) {
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        this.gravity = world.getGravity();
        setWorld(world,mapObject);
        initPhysics(world);
        setGameObjectUserData();
    }

    @Override
    public void initPhysics(World world) {
        // A default BodyDef gives a static body; as a sensor, the fixture reports contacts without
        // pushing anything, and its density 2.5 is what act reads as the water density.
        body = world.createBody(new BodyDef());
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // Pixel half sizes divided by pixelsPerUnit give a box the size of the map rectangle in
        // world units.
        polygonShape.setAsBox(bounds.getWidth() / 2/LevelManager.pixelsPerUnit, bounds.getHeight() / 2/LevelManager.pixelsPerUnit);
        // Only fixtures whose category bits overlap mask 402 produce contacts with the water.
        fixtureDef.filter.maskBits = 402;
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0;
        fixtureDef.isSensor= true;
        fixtureDef.density = 2.5f;
        fixtureDef.friction = 0.2f;
        body.createFixture(fixtureDef).setUserData(this);
        polygonShape.dispose();
    }

    public void removeObjectFluidPair(Fixture objectUserData) {
        objectFluidPairs.remove(objectUserData);
    }
}
