/*
 * Base for actions that wait for a physics contact on a Creature. On the first act it registers
 * itself with the creature as a contact listener. It then calls update every frame until isContact
 * is set, and at that point it unregisters and finishes. The contact callbacks are empty here for
 * subclasses to override and set isContact.
 */
package com.game.gamelogic.actions;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;

public abstract class ObjContactAction extends Action implements IActionContact {
    protected Creature go;
    protected boolean isContact = false;

    boolean init = false;

    @Override
    public void OnBeginContact(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {

    }

    @Override
    public void OnEndContact(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {

    }

    @Override
    public void OnPreSolve(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {

    }

    @Override
    public void OnPostSolve(GameObject obj, Fixture otherFixture, Contact contact, Fixture ownFixture) {

    }

    @Override
    public boolean act(float delta) {
        if (!init) {
            begin();
            init = true;
        }

        // This is checked before update, so the frame that sees the contact does not run update.
        if (isContact) {
            end();
            return true;
        }

        update(delta);

        return false;
    }

    protected void update(float delta) {

    }

    void begin() {
        go = ((Creature) getActor());
        go.addContactAction(this);
    }

    void end() {
        go.removeContactAction(this);
    }

    @Override
    public void reset() {
        super.reset();
        init = false;
        isContact = false;
    }

    @Override
    public void restart() {
        // It unregisters only if begin ran, so the creature does not keep the listener from the
        // previous run.
        if (init) end();
        super.restart();
        init = false;
        isContact = false;
    }

}
