/*
 * Drives level 1 of the one shared headless game: the countdown after a replay, the layers holding
 * a player, an enemy and spawn items, the player's walk and stop, and the finish flag. Tests run
 * in name order, so the flag test comes after the two that need level 1, because it moves curLevel
 * to 2 and saves. Each render() is a 1/60 s frame, as Headless sets it up.
 */
package app.level;

import static com.game.Headless.untilPlayScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.mapobject.Finish;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.GameApp;
import app.playscreen.PlayScreen;

/** The shipped level 1, reached from the loading screen as on a first start; the victory comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelManager2Test {
    private static GameApp game;

    @BeforeClass
    public static void playLevelOne() throws InterruptedException {
        game = Headless.startGame();
        untilPlayScreen();
    }

    /** Leaves level 1 playing, its victory and the popups that follow it closed, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        Headless.backToLevelOne();
    }

    /**
     * Returns the first child of the layer's group that is an instance of type. An itemId of -1
     * matches any such child, while a non-negative id casts the child to SpawnItem and compares
     * ids.
     */
    private static Actor find(GTileLayer layer, Class<?> type, int itemId) {
        for (Actor actor : layer.getGroup().getChildren())
            if (type.isInstance(actor) && (itemId < 0 || ((SpawnItem) actor).getItemId() == itemId))
                return actor;
        return null;
    }

    @Test
    public void aLevelStartsPausedBehindItsThreeSecondCountdown() throws InterruptedException {
        // started again, as a replay does
        GameApp.getPlayScreen().returnToMap();
        // One frame lets the replay begin before waiting for the play screen.
        game.render();
        untilPlayScreen();
        PlayScreen screen = (PlayScreen) GameApp.getCurrentScreen();
        // 120 frames are 2 s, still inside the 3 s countdown; the next 120 bring it to 4 s, past
        // it.
        for (int i = 0; i < 2 * 60; i++)
            game.render();
        assertTrue(screen.isPaused());
        for (int i = 0; i < 2 * 60; i++)
            game.render();
        assertFalse(screen.isPaused());
    }

    @Test
    public void levelOneHoldsPlayerEnemyAndCoinAndThePlayerWalksOnTheGroundAndStops() {
        Player player = LevelManager2.getPlayer();
        // Reference equality: the actor on the player layer must be the very player the manager
        // holds.
        assertTrue(find(GTileLayer.player, Player.class, -1) == player && player != null);
        assertTrue(find(GTileLayer.enemies, Enemy.class, -1) != null);
        assertTrue(find(GTileLayer.spawn, SpawnItem.class, 0) != null);

        float x = player.getBody().getPosition().x;
        // Thirty physics steps of 1/60 s, bypassing render, must carry the player more than one
        // unit in half a second.
        for (int i = 0; i < 30; i++) {
            player.moveRight();
            LevelManager2.updateLevel(1 / 60f);
        }
        assertTrue(player.getBody().getPosition().x > x + 1);
        // the ground's top is 2 units up
        assertEquals(2, player.getBody().getPosition().y, 0.1f);

        // Ten frames with no move held come first; thirty more must then leave x within 0.01, so
        // the player halts once input stops.
        for (int i = 0; i < 10; i++)
            game.render();
        x = player.getBody().getPosition().x;
        for (int i = 0; i < 30; i++)
            game.render();
        assertEquals(x, player.getBody().getPosition().x, 0.01f);
    }

    @Test
    public void reachingTheFlagRaisesCurLevelAndSavesTheStars() {
        Player player = LevelManager2.getPlayer();
        Actor star = find(GTileLayer.spawn, SpawnItem.class, 3);
        player.setPhysicsPosition(star.getX(), star.getY());
        for (int i = 0; i < 30; i++)
            game.render();
        // a heart lost, and right held from the respawn on to the flag
        player.hurt(1, true);
        GameApp.getPlayScreen().setMoveRightHeld(true);
        // Renders for up to 5 s but stops as soon as the player is no longer dead.
        for (int i = 0; i < 5 * 60 && player.isDead(); i++)
            game.render();
        player.setPhysicsPosition(find(GTileLayer.spawn, Finish.class, -1).getX(), 2);
        // Renders for up to 900 frames, or 15 s, and ends once the session's curLevel leaves 1.
        for (int i = 0; i < 900 && GameApp.getSession().level.curLevel == 1; i++)
            game.render();
        // Released so that the held key does not carry over into tests that share the app.
        GameApp.getPlayScreen().setMoveRightHeld(false);

        Session[] saved = new Session[1];
        // The one-element array takes the session from the callback, and a fresh store reads what
        // was saved. With a heart lost, level 1 is expected to hold one star.
        GameApp.getHost().createSessionStore().load(session -> saved[0] = session);
        assertEquals(2, saved[0].level.curLevel);
        assertEquals(1, saved[0].level.getStar(1));
    }
}
