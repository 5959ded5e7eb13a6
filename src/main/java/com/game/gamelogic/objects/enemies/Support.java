/*
 * An enemy that ignores stomps, its own death call and hits from other enemies, and lets the
 * player and the ostrich walk through it. The contact with those two is disabled in every
 * pre-solve and turned back on when they separate.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;

public class Support extends Enemy {

    enum SupportState {
        IDLE, FEAR, FEAR_IDLE
    }

    SupportState supportState;

    /**
     * Empty overrides: a stomp, a die call and a hit from another enemy all leave this enemy
     * unchanged.
     */
    @Override
    public void hitOnHead(Creature hitter) {
    }

    @Override
    public void die() {
    }

    @Override
    public void hitByEnemy(Enemy otherEnemy) {
    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        if ((other instanceof Player) || (other instanceof Ostrich)) {
            // Undo the disable set in OnPreSolve once the player or ostrich leaves, so the contact
            // does not end in a disabled state.
            contact.setEnabled(true);
        }
    }

    @Override
    public void OnPreSolve(GameObject other, final Fixture otherFixture, final Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        // the player and the ostrich pass through
        if ((other instanceof Player) || (other instanceof Ostrich)) {
            contact.setEnabled(false);
        }
    }
}
