/*
 * Each test starts level 5 through the local play on the shared headless app, then checks one
 * platform, enemy or boss rule by the positions of physics bodies over counted frames. Before the
 * level changes, play makes the player harmless, lifts him to y 30 and runs two frames, so hurts
 * already posted are taken in the old level. standOn drops the player half a unit above a given
 * top and lets him settle for 20 frames. hurtable waits until he is alive with no effect left, and
 * the tests that kill him call it again at their end so the next test starts alive.
 */
package app.level;

import static com.game.Headless.find;
import static com.game.Headless.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.Headless;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Hedgehog;
import com.game.gamelogic.objects.enemies.Spider;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.platform.BalancePlatform;
import com.game.gamelogic.objects.platform.FallPlatform;
import com.game.gamelogic.objects.platform.FallResetPlatform;
import com.game.gamelogic.objects.platform.FlipPlatform;
import com.game.gamelogic.objects.platform.MovePlatform;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;

/** The rules of level 5's platforms, enemies and scorpion boss, on the shipped level 5. */
public class Level5RulesTest {
    @BeforeClass
    public static void started() throws InterruptedException {
        Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        // Reset so that level 1 starts as on a first start.
        GameApp.getSession().level.curLevel = 1;
        play(1);
    }

    /** Level 5 afresh, as the pause popup's replay starts it. */
    private static Player play(int level) throws InterruptedException {
        // out of every enemy's reach first: a hurt that a step posts must land on this level
        if (LevelManager2.getPlayer() != null && LevelManager2.getPlayer().getBody() != null) {
            // Skipped on the first call, when no player or body exists yet.
            LevelManager2.getPlayer().setEffectType(CreatureEffectType.HARMLESS);
            LevelManager2.getPlayer().setPhysicsPosition(LevelManager2.getPlayer().getX(), 30);
            frames(2);
        }
        return Headless.play(level);
    }

    /** Puts the player half a unit above the top of the object's body. */
    private static Player standOn(Player player, float x, float top) {
        // He then settles for 20 frames: resting on a flat top puts his body at the top itself, as
        // the tests' y checks show.
        player.setPhysicsPosition(x, top + 0.5f);
        frames(20);
        return player;
    }

    /** Frames until the player can be hurt again (a start or a respawn leaves it harmless for a while). */
    private static Player hurtable() {
        // Waits at most ten seconds of frames while the player is dead or still under an effect.
        for (int i = 0; i < 10 * 60 && (LevelManager2.getPlayer().isDead()
                || LevelManager2.getPlayer().getEffectType() != CreatureEffectType.NONE); i++)
            frames(1);
        return LevelManager2.getPlayer();
    }

    private static float y(Player player) {
        return player.getBody().getPosition().y;
    }

    @Test
    public void aFallPlatformDropsASecondAfterThePlayerStandsOnItAndIsThenRemoved() throws InterruptedException {
        Player player = play(5);
        FallPlatform platform = find(GTileLayer.ground, FallPlatform.class);
        // The tests take a platform's top as a quarter unit above its body's centre.
        float top = platform.getBody().getPosition().y + 0.25f;
        standOn(player, platform.getBody().getPosition().x, top);
        assertEquals(top, y(player), 0.1f);
        // A second after he lands, the platform has dropped more than a unit. 120 frames later it
        // has no parent, so it has been removed.
        frames(60);
        assertTrue(platform.getBody().getPosition().y < top - 1);
        frames(120);
        assertTrue(platform.getParent() == null);
    }

    @Test
    public void aFallResetPlatformFallsAndIsBackAtItsPlaceToFallAgain() throws InterruptedException {
        Player player = play(5);
        FallResetPlatform platform = find(GTileLayer.ground, FallResetPlatform.class);
        float x = platform.getBody().getPosition().x, y = platform.getBody().getPosition().y;
        for (int i = 0; i < 2; i++) {
            standOn(player, x, y + 0.25f);
            // off again before it drops
            player.setPhysicsPosition(42, 2);
            frames(60);
            assertTrue(platform.getBody().getPosition().y < y - 1);
            frames(120);
            // 120 frames later it is back at its first y, and the loop repeats to prove that it
            // falls a second time.
            assertEquals(y, platform.getBody().getPosition().y, 0.01f);
        }
    }

    @Test
    public void aMovePlatformCarriesThePlayerAlongItsPathAndAroundItsCircle() throws InterruptedException {
        Player player = play(5);
        // Iterates over a snapshot of the children, because frames run inside the loop.
        for (Actor actor : GTileLayer.ground.getGroup().getChildren().toArray())
            if (actor instanceof MovePlatform) {
                MovePlatform platform = (MovePlatform) actor;
                standOn(player, platform.getBody().getPosition().x, platform.getBody().getPosition().y + 0.25f);
                float x = player.getBody().getPosition().x, y = y(player);
                frames(90);
                // In 90 frames the player moves more than a unit, yet stays within 0.6 of the
                // platform's x and 0.2 of its top.
                assertTrue(player.getBody().getPosition().dst(x, y) > 1);
                assertEquals(platform.getBody().getPosition().x, player.getBody().getPosition().x, 0.6f);
                assertEquals(platform.getBody().getPosition().y + 0.25f, y(player), 0.2f);
            }
    }

    @Test
    public void aBalancePlatformSinksUnderThePlayer() throws InterruptedException {
        Player player = play(5);
        BalancePlatform balance = find(GTileLayer.ground, BalancePlatform.class);
        // the left one hangs from the pulley's left end, 4 units below it
        float x = balance.getBody().getPosition().x - 2.5f, top = balance.getBody().getPosition().y - 4 + 0.25f;
        // Standing 4 units below the pulley and 2.5 to the left, he must sink more than half a
        // unit within 60 frames.
        standOn(player, x, top);
        float y = y(player);
        frames(60);
        assertTrue(y(player) < y - 0.5f);
    }

    @Test
    public void resettingTheBalancePlatformLeavesNoOldPlatformsBehind() throws InterruptedException {
        play(5);
        BalancePlatform balance = find(GTileLayer.ground, BalancePlatform.class);
        // Two resets in a row must leave the world's body count as it was, so each reset replaces
        // its bodies rather than adding to them.
        int bodies = LevelManager2.world.getBodyCount();
        balance.resetBalance();
        balance.resetBalance();
        assertEquals(bodies, LevelManager2.world.getBodyCount());
    }

    @Test
    public void aFlipPlatformTurnsItsSpikesUpWithinItsDelayAndTheyHurt() throws InterruptedException {
        play(5);
        Player player = hurtable();
        FlipPlatform flip = find(GTileLayer.ground, FlipPlatform.class);
        // The player stands on the flip platform and must die within three seconds of frames.
        standOn(player, flip.getBody().getPosition().x, flip.getBody().getPosition().y + 0.5f);
        for (int i = 0; i < 3 * 60 && !player.isDead(); i++)
            frames(1);
        assertTrue(player.isDead());
        hurtable();
    }

    @Test
    public void theLineLayersPolylineAndPolygonAreGround() throws InterruptedException {
        Player player = play(5);
        // the hill's top runs from 34 to 37, the block's from 45 to 48; no ground under the hill
        standOn(player, 35.5f, 4);
        frames(40);
        assertEquals(4, y(player), 0.1f);
        standOn(player, 46.5f, 4);
        frames(40);
        assertEquals(4, y(player), 0.1f);
    }

    @Test
    public void aHedgehogHurtsThePlayerWhoStompsIt() throws InterruptedException {
        play(5);
        Player player = hurtable();
        Hedgehog hedgehog = find(GTileLayer.enemies, Hedgehog.class);
        // Falling from 2 units above, the player is killed by the hedgehog, and the hedgehog lives
        // on.
        player.setPhysicsPosition(hedgehog.getBody().getPosition().x, hedgehog.getBody().getPosition().y + 2);
        for (int i = 0; i < 60 && !player.isDead(); i++)
            frames(1);
        assertTrue(player.isDead());
        assertFalse(hedgehog.isDead());
        hurtable();
    }

    @Test
    public void aSpiderDropsOnThePlayerBelowItAndClimbsBack() throws InterruptedException {
        Player player = play(5);
        Spider spider = find(GTileLayer.enemies, Spider.class);
        float x = spider.getBody().getPosition().x, y = spider.getBody().getPosition().y;
        // 1.9 units left of the spider, within a second of frames, the spider has dropped more
        // than 3 units.
        player.setPhysicsPosition(x - 1.9f, 2);
        frames(60);
        assertTrue(spider.getBody().getPosition().y < y - 3);
        // Moved 4 units to its right, the player waits 8 seconds of frames while the spider climbs
        // back to its first y.
        player.setPhysicsPosition(x + 4, 2.5f);
        frames(8 * 60);
        assertEquals(y, spider.getBody().getPosition().y, 0.1f);
    }

    @Test
    public void theScorpionComesOnItsTriggerAndAStompHurtsItOnlyWhileItIsStunned() throws InterruptedException {
        Player player = play(5);
        // x 108 is short of the scorpion's trigger, and walkToBoss walks the player on to it.
        player.setPhysicsPosition(108, 2);
        Boss boss = Headless.walkToBoss(player, Boss.class);
        assertNotNull(boss);
        // its attacks miss a harmless player until one of them ends in a stun
        for (int i = 0; i < 60 * 60 && !boss.isStunned(); i++) {
            // Set again on each frame, for at most a minute of frames.
            player.setEffectType(CreatureEffectType.HARMLESS);
            frames(1);
        }
        assertTrue(boss.isStunned());
        int hp = boss.getHp();
        // Dropped from 3 units above the stunned boss, the player waits at most 60 frames for its
        // hp to fall.
        player.setPhysicsPosition(boss.getBody().getPosition().x, boss.getBody().getPosition().y + 3);
        for (int i = 0; i < 60 && boss.getHp() == hp; i++)
            frames(1);
        // The pre-decrement keeps hp at the new value for the check after the stun.
        assertEquals(--hp, boss.getHp());
        assertFalse(player.isDead());

        // Six units to the left, the player waits at most ten seconds of frames for the stun to
        // end.
        player.setPhysicsPosition(boss.getBody().getPosition().x - 6, 2);
        for (int i = 0; i < 10 * 60 && boss.isStunned(); i++)
            frames(1);
        player = hurtable();
        player.setPhysicsPosition(boss.getBody().getPosition().x, boss.getBody().getPosition().y + 3);
        for (int i = 0; i < 60 && !player.isDead(); i++)
            frames(1);
        // Once the boss is no longer stunned, the same stomp kills the player and leaves the
        // boss's hp unchanged.
        assertTrue(player.isDead());
        assertEquals(hp, boss.getHp());
        hurtable();
    }
}
