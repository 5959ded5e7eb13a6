/*
 * Checks, on the shared headless app, which skin the player's skeleton wears when a level starts
 * after Home's arrow and try-skin buttons are pressed. The picked character and the owned
 * characters live in the session, so they outlast each step: the test sets them first and the
 * class teardown sets them back. play sets the level number, goes back through the map and renders
 * until the play screen shows, then reads the skin name.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import com.core.model.Session;
import com.game.Headless;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.level.LevelManager2;

/** A run's skin follows the character picked on Home, unless a try-skin set it for that run. */
public class SkinChoiceTest {
    /**
     * Set once in started and used by the static helpers for single render calls.
     */
    private static GameApp game;

    @BeforeClass
    public static void started() throws InterruptedException {
        game = Headless.startGame();
        untilPlaying();
    }

    /** Level 1 playing again in the first character, as on a first start. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        // Picks character 1 again, so that the next level starts in the first character for the
        // classes that share the app.
        session().inventory.characters.remove(2);
        session().profile.characterId = 1;
        GameApp.getCurrentScreen().changeScreen(GameApp.getHomeScreen());
        play(1);
    }

    private static Session session() {
        return GameApp.getSession();
    }

    private static void untilPlaying() throws InterruptedException {
        Headless.untilPlayScreen();
        game.render();
    }

    /** Home's play: the level starts. */
    private static String play(int level) throws InterruptedException {
        // The level number must be set before returnToMap, because the level that starts is read
        // from it.
        LevelManager2.levelScale = level;
        GameApp.getPlayScreen().returnToMap();
        game.render();
        untilPlaying();
        return LevelManager2.getPlayer().getSkeleton().getSkin().getName();
    }

    @Test
    public void theSkinPickedOnHomeIsWornInTheNextLevelAndATriedSkinInItsRun() throws InterruptedException {
        session().inventory.unlockCharacter(2);
        // Character 3 is taken out of the inventory, so the second arrow press lands on a
        // character that is not owned and can only be tried.
        session().inventory.characters.remove(3);
        // Starting from character 1, one right arrow press picks character 2.
        session().profile.characterId = 1;
        play(1);
        GameApp.getCurrentScreen().changeScreen(GameApp.getHomeScreen());
        // ▶ to character 2, owned
        GameApp.getViewport().dispatch("homeUIHandler", "right", 0, null);
        assertEquals("2", play(1));

        GameApp.getCurrentScreen().changeScreen(GameApp.getHomeScreen());
        // ▶ to character 3, not owned, and tried
        GameApp.getViewport().dispatch("homeUIHandler", "right", 0, null);
        // Try-skin starts the run by itself, so the test renders and waits here instead of calling
        // play.
        GameApp.getViewport().dispatch("homeUIHandler", "try_skin", 0, null);
        game.render();
        untilPlaying();
        assertEquals("3", LevelManager2.getPlayer().getSkeleton().getSkin().getName());
        // Trying character 3 leaves the picked character at 2.
        assertEquals(2, session().profile.characterId);
    }
}
