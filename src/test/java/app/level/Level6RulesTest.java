/*
 * Each test starts level 6 afresh through Headless.play on the shared app and checks one of that
 * level's objects: a checkpoint, the crab boss, a rabbit, the bullet item and the fox, a
 * dandelion, the rope, a spring and a trap. Positions come from the map or from bodies found in a
 * tile layer. The class teardown leaves level 1 playing.
 */
package app.level;

import static com.game.Headless.find;
import static com.game.Headless.frames;
import static com.game.Headless.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RopeSwing;
import com.game.gamelogic.objects.enemies.Dandelion;
import com.game.gamelogic.objects.enemies.Fox;
import com.game.gamelogic.objects.enemies.Rabbit;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.mapobject.Springs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;

/** Rules of the objects on level 6 (Map_3_2), each met on that level as the map places it. */
public class Level6RulesTest {
    /**
     * Used by untilAlive for single render calls.
     */
    private static GameApp game;

    @BeforeClass
    public static void started() throws InterruptedException {
        game = Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        Headless.backToLevelOne();
    }

    private static Player untilAlive() {
        // Renders at most 600 frames while the player is dead, then reads the player from
        // LevelManager2 again.
        for (int i = 0; i < 600 && LevelManager2.getPlayer().isDead(); i++)
            game.render();
        return LevelManager2.getPlayer();
    }

    @Test
    public void aDeathReturnsThePlayerToTheLastCheckpointTouched() throws InterruptedException {
        Player player = play(6);
        // the checkpoint past the rope's pit
        player.setPhysicsPosition(33.5f, 2);
        // Ten frames let the player touch the checkpoint before the hurt that kills him.
        frames(10);
        player.hurt(1, true);
        player = untilAlive();
        assertFalse(player.isDead());
        // He respawns at the checkpoint's x, within 0.1.
        assertEquals(33.5f, player.getBody().getPosition().x, 0.1f);
    }

    @Test
    public void theHermitCrabIsHurtByAStompOnlyWhileStunned() throws InterruptedException {
        Player player = play(6);
        // through the gate of the crab's area, on to its trigger
        player.setPhysicsPosition(65.5f, 2);
        Boss boss = Headless.walkToBoss(player, Boss.class);
        assertNotNull(boss);
        // the fight starts once the crab has walked in
        for (int i = 0; i < 5 * 60 && player.isLock(); i++)
            frames(1);
        int hp = boss.getHp();
        // Before any stun, the stomp leaves the boss's hp as it was and kills the player.
        boss.hitOnHead(player);
        assertEquals(hp, boss.getHp());
        assertTrue(player.isDead());

        // Stunned by the test, the boss loses one hp from the same stomp.
        boss.setStunned(true);
        boss.hitOnHead(player);
        assertEquals(hp - 1, boss.getHp());
    }

    @Test
    public void aRabbitsFirstHitOnlyScaresItAway() throws InterruptedException {
        Player player = play(6);
        Rabbit rabbit = find(GTileLayer.enemies, Rabbit.class);
        // After the first stomp the rabbit lives, and 90 frames later it plays move2. The second
        // stomp kills it.
        rabbit.hitOnHead(player);
        frames(90);
        assertFalse(rabbit.isDead());
        assertEquals("move2", rabbit.curAnimation);
        rabbit.hitOnHead(player);
        assertTrue(rabbit.isDead());
    }

    @Test
    public void theBulletItemPaysBulletsThatShotsSpendAndAStompedFoxHurtsThePlayerAndABulletBeatsIt() throws InterruptedException {
        Player player = play(6);
        // Inventory slot 4 holds the bullets counted here. The money is read to show that the item
        // pays no coins.
        int bullets = GameApp.getSession().inventory.remain(4), money = GameApp.getSession().profile.money;
        // The bullet item lies at x 47.5. In 40 frames it is collected and adds
        // GameConfig.getBulletCollect() bullets.
        player.setPhysicsPosition(47.5f, 2);
        frames(40);
        assertEquals(bullets + GameConfig.getBulletCollect(), GameApp.getSession().inventory.remain(4));
        // A shot spends one bullet and leaves the money as it was.
        player.useSkill();
        assertEquals(bullets + GameConfig.getBulletCollect() - 1, GameApp.getSession().inventory.remain(4));
        assertEquals(money, GameApp.getSession().profile.money);
        Fox fox = find(GTileLayer.enemies, Fox.class);
        // past the harmless spell of a level start
        for (int i = 0; i < 5 * 60 && player.isHarmless(); i++)
            frames(1);
        // The stomp kills the player and leaves the fox alive. A single one-point shot and two
        // frames then kill the fox.
        fox.hitOnHead(player);
        assertFalse(fox.isDead());
        assertTrue(player.isDead());
        fox.fireHurt(1);
        frames(2);
        assertTrue(fox.isDead());
    }

    @Test
    public void aDandelionCarriesItsRiderDownAsTheArrowsSteerAndGoesBackWhenTheRiderDies() throws InterruptedException {
        Player player = play(6);
        Dandelion dandelion = find(GTileLayer.player, Dandelion.class);
        float x = dandelion.getBody().getPosition().x, y = dandelion.getBody().getPosition().y;
        // Placed a unit above the dandelion, he has 60 frames to land. Holding right for another
        // 60 frames, he must then have sunk and moved right by more than half a unit each, with
        // his x within 0.2 of the dandelion's.
        player.setPhysicsPosition(x, y + 1);
        frames(60);
        GameApp.getPlayScreen().setMoveRightHeld(true);
        frames(60);
        GameApp.getPlayScreen().setMoveRightHeld(false);
        assertTrue(dandelion.getBody().getPosition().y < y - 0.5f);
        assertTrue(dandelion.getBody().getPosition().x > x + 0.5f);
        assertEquals(dandelion.getBody().getPosition().x, player.getBody().getPosition().x, 0.2f);

        // 150 frames after its rider dies, the dandelion is back at its first x and y, within 0.1.
        player.hurt(1, true);
        frames(150);
        assertEquals(x, dandelion.getBody().getPosition().x, 0.1f);
        assertEquals(y, dandelion.getBody().getPosition().y, 0.1f);
    }

    @Test
    public void theRopeHoldsAJumperUntilTheNextJumpKicksHimOffOverThePit() throws InterruptedException {
        Player player = play(6);
        RopeSwing rope = find(GTileLayer.spawn, RopeSwing.class);
        // A unit below the rope's last segment, he is caught within 40 frames, as a joint on his
        // body shows. His height stays within 0.5 over the next 40 frames.
        player.setPhysicsPosition(rope.getLastRope().getPosition().x, rope.getLastRope().getPosition().y - 1);
        frames(40);
        assertTrue(player.getBody().getJointList().notEmpty());
        float y = player.getBody().getPosition().y;
        frames(40);
        assertEquals(y, player.getBody().getPosition().y, 0.5f);

        // Right is held before the jump. Ten frames later the joint is gone and he is rising.
        GameApp.getPlayScreen().setMoveRightHeld(true);
        player.jump();
        frames(10);
        assertTrue(player.getBody().getJointList().isEmpty());
        assertTrue(player.getBody().getLinearVelocity().y > 0);
        // kicked toward the pit's far side, he flies over it as the arrow steers, not caught again
        frames(60);
        GameApp.getPlayScreen().setMoveRightHeld(false);
        assertTrue(player.getBody().getJointList().isEmpty());
        // x 32 is past the pit.
        assertTrue(player.getBody().getPosition().x > 32);
    }

    @Test
    public void aSpringThrowsAPlayerLandingOnItHigh() throws InterruptedException {
        Player player = play(6);
        Springs spring = find(GTileLayer.ground, Springs.class);
        // Dropped from y 4 onto the spring, the player's highest y is tracked over 90 frames and
        // must pass 8.
        player.setPhysicsPosition(spring.getBody().getPosition().x, 4);
        float top = 0;
        for (int i = 0; i < 90; i++) {
            frames(1);
            top = Math.max(top, player.getBody().getPosition().y);
        }
        assertTrue(top > 8);
    }

    @Test
    public void aTrapKillsThePlayer() throws InterruptedException {
        Player player = play(6);
        // Waits at most five seconds of frames for the harmless spell of the level start to end.
        for (int i = 0; i < 5 * 60 && player.isHarmless(); i++)
            frames(1);
        // the trap block on the ground before the boss's arena
        player.setPhysicsPosition(63, 3.5f);
        // Within 30 frames the player is dead, with "GroundTrap" recorded as the reason.
        frames(30);
        assertTrue(player.isDead());
        assertEquals("GroundTrap", GameApp.getSession().playData.reason_dead);
    }
}
