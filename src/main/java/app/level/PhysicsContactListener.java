/*
 * Forwards Box2D contact events to the GameObjects stored as body user data. For begin, end and
 * pre-solve, each side that has a GameObject is called with the other object, the other fixture,
 * the contact and then its own fixture. This way both sides see the pair from their own view.
 * Post-solve events are ignored.
 */
package app.level;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.core.object.GameObject;

public class PhysicsContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        // User data must be a GameObject or null, since anything else fails this cast. A null side
        // is not notified but is still passed to the other side as its partner.
        GameObject gameObjectA = (GameObject) fixtureA.getBody().getUserData();

        GameObject gameObjectB = (GameObject) fixtureB.getBody().getUserData();

        if (gameObjectA != null) {
            gameObjectA.OnBeginContact(gameObjectB, fixtureB, contact, fixtureA);
        }
        if (gameObjectB != null) {
            gameObjectB.OnBeginContact(gameObjectA, fixtureA, contact, fixtureB);
        }

    }

    @Override
    public void endContact(Contact contact) {

        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        GameObject gameObjectA = (GameObject) fixtureA.getBody().getUserData();

        GameObject gameObjectB = (GameObject) fixtureB.getBody().getUserData();

        if (gameObjectA != null) {
            gameObjectA.OnEndContact(gameObjectB, fixtureB, contact, fixtureA);
        }
        if (gameObjectB != null) {
            gameObjectB.OnEndContact(gameObjectA, fixtureA, contact, fixtureB);
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        GameObject gameObjectA = (GameObject) fixtureA.getBody().getUserData();

        GameObject gameObjectB = (GameObject) fixtureB.getBody().getUserData();

        if (gameObjectA != null) {
            // Box2D calls preSolve on every step for touching contacts before resolving them, so
            // this runs repeatedly, not once per contact.
            gameObjectA.OnPreSolve(gameObjectB, fixtureB, contact, fixtureA);
        }
        if (gameObjectB != null) {
            gameObjectB.OnPreSolve(gameObjectA, fixtureA, contact, fixtureB);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
