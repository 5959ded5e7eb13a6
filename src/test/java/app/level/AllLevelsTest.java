package app.level;

import static com.game.Headless.frames;
import static com.game.Headless.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.model.composite.Level;
import com.game.Headless;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import org.junit.Test;

import app.game.GameApp;
import app.playscreen.PlayScreen;

/** Every shipped level, built from its map as a replay builds it, runs with the player passing every part of it. */
public class AllLevelsTest {
    @Test
    public void everyLevelBuildsAndItsObjectsRunWhereverThePlayerGoes() throws InterruptedException {
        Headless.started();
        for (int level = 1; level <= Level.maxLevel; level++) {
            play(level);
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
        Headless.backToLevelOne();
    }
}
