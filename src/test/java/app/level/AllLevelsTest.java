package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.composite.Level;
import com.game.Headless;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import org.junit.Test;

import app.game.GameApp;
import app.playscreen.PlayScreen;

/** Every shipped level, built from its map as a replay builds it, runs with the player passing every part of it. */
public class AllLevelsTest {
    private static GameApp game;

    private static void frames(int n) {
        for (int i = 0; i < n; i++)
            game.render();
    }

    private static void untilPlaying() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !(GameApp.getCurrentScreen() instanceof PlayScreen)
                && System.currentTimeMillis() < end; Thread.sleep(5))
            game.render();
        // past the countdown
        frames(240);
    }

    @Test
    public void everyLevelBuildsAndItsObjectsRunWhereverThePlayerGoes() throws InterruptedException {
        game = Headless.startGame();
        untilPlaying();
        for (int level = 1; level <= Level.maxLevel; level++) {
            for (Actor actor : GameApp.getViewport().getChildren().toArray())
                if (!"hud_play".equals(actor.getName()))
                    actor.remove();
            GameApp.getSession().level.curLevel = Math.max(level, GameApp.getSession().level.curLevel);
            LevelManager2.levelScale = level;
            GameApp.getMenuScreen().returnToMap();
            frames(1);
            untilPlaying();
            assertEquals(level, LevelManager2.levelScale);
            Player player = LevelManager2.getPlayer();
            float y = player.getBody().getPosition().y;
            // each stretch of the map near the camera, so that its objects wake and act
            for (int x = 2; x < LevelManager2.mapWidth; x += 6) {
                player.activateEffectType(CreatureEffectType.HARMLESS, 60);
                player.setPhysicsPosition(x, y);
                frames(30);
            }
            assertTrue(GameApp.getCurrentScreen() instanceof PlayScreen);
        }
        GameApp.getSession().level.curLevel = 1;
        LevelManager2.levelScale = 1;
        GameApp.getMenuScreen().returnToMap();
        frames(1);
        untilPlaying();
    }
}
