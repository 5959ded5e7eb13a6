/*
 * A looping path through points, where each point is paired with the time needed to reach it from
 * the previous point. Call reset after adding points. The caller moves its own position by
 * getVelocity and calls update each step, which moves on to the next leg once the target is
 * reached.
 */
package app.game.audio;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class WaypointPath {

    int fromIndex;
    int toIndex;
    int direction = 1;

    ArrayList points;
    ArrayList durations;

    Vector2 velocity;


    public WaypointPath() {
        points = new ArrayList();
        durations = new ArrayList();
        velocity = new Vector2();

    }

    public void addPoint(Vector2 point, float time) {
        points.add(point);
        durations.add(time);
    }

    public Vector2 getFromPoint() {
        return (Vector2) points.get(fromIndex);
    }

    int nextIndex() {
        int next = fromIndex + direction;
        // Wraps at both ends: with three points and direction 1, index 2 goes to 0; with direction
        // -1, index 0 goes to 2.
        if (next == points.size()) {
            next = 0;
        } else if (next == -1) {
            next = points.size() - 1;
        }
        return next;
    }

    public Vector2 getToPoint() {
        return (Vector2) points.get(toIndex);
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public boolean isEmpty() {
        int size = points.size();
        return size == 0;
    }

    boolean advanceIfReached(Vector2 position) {
        Vector2 target = (Vector2) points.get(toIndex);
        // A squared distance below 0.1 means the position is within about 0.32 units of the
        // target.
        float len = target.dst2(position);
        if (len < 0.1f) {
            fromIndex = toIndex;
            toIndex = nextIndex();
            computeVelocity();
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        fromIndex = 0;
        toIndex = nextIndex();
        computeVelocity();
    }

    void computeVelocity() {
        Vector2 end = (Vector2) points.get(toIndex);
        Vector2 start = (Vector2) points.get(fromIndex);
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        // The duration comes from the target point: going from (0,0) to (10,4) in 2 gives a
        // velocity of (5,2). A zero duration gives infinite or NaN components.
        float duration = (Float) durations.get(toIndex);
        velocity.set(dx / duration, dy / duration);
    }

    public boolean update(Vector2 position) {
        return advanceIfReached(position);
    }

}
