package com.game.gamelogic.actions;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.core.object.GameObject;

/**
 * Receives the contact callbacks of the GameObject it is registered on (addContactAction), in
 * the order PhysicsContactListener passes them.
 */
public interface IActionContact {
    void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture);

    void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture);

    void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture);

    void OnPostSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture);
}
