/*
 * Checks level 8's sea rules: strokes under water, drowning, the fish that cannot be stomped, the
 * lantern fish, squids, the carnivorous zone and the boss fish. A @Before method unlocks level 8,
 * sets the money, starts the level and skips the first three seconds, so every test begins from a
 * fresh level with the player able to take harm. Tests place the player by coordinates and poll
 * frame by frame with fixed limits, then assert on enemy states, on parents and on the session's
 * reason_dead string.
 */
package app.level;

import static com.game.Headless.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.object.GameObject;
import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.enemies.CarnivorousFish;
import com.game.gamelogic.objects.enemies.LanternFish;
import com.game.gamelogic.objects.enemies.NormalFish;
import com.game.gamelogic.objects.enemies.Squid;
import com.game.gamelogic.objects.enemies.boss.BossFish;
import com.game.gamelogic.objects.enemies.boss.MiniBossFish;
import com.game.gamelogic.objects.weapons.BossFishBall;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;

/** Level 8 (Map_4_2), the sea level: swimming, drowning, the sea enemies and the boss fish. */
public class Level8RulesTest {
    private Player player;

    @BeforeClass
    public static void started() throws InterruptedException {
        Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        Headless.backToLevelOne();
    }

    @Before
    public void levelEight() throws InterruptedException {
        // Math.max keeps a higher unlocked level from being lowered back to 8.
        GameApp.getSession().level.curLevel = Math.max(8, GameApp.getSession().level.curLevel);
        GameApp.getSession().profile.money = 1000;
        player = Headless.play(8);
        // past the three harmless seconds of a start
        frames(3 * 60);
    }

    /**
     * Searches only the enemies layer.
     */
    private static <T> T find(Class<T> type) {
        return Headless.find(GTileLayer.enemies, type);
    }

    @Test
    public void underWaterAJumpIsAStrokeOfThreeInsteadOfALeap() {
        // on the basin's floor, left of its fish
        player.setPhysicsPosition(11, 2);
        frames(20);
        assertTrue(player.isUnderWater());
        float mass = player.getBody().getMass();
        float vy = player.getBody().getLinearVelocity().y;
        player.jump();
        // A stroke adds 3 / mass to the upward velocity, which is an impulse of 3 on the body;
        // with a mass of 1.5 and vy 0 the result is 2.0.
        assertEquals(vy + 3 / mass, player.getBody().getLinearVelocity().y, 0.01f);
    }

    @Test
    public void aDeadZoneUnderWaterDrownsThePlayerBehindTheWater() {
        player.setPhysicsPosition(58, 3);
        // Polls for up to two seconds and stops as soon as the player dies.
        for (int i = 0; i < 120 && !player.isDead(); i++)
            frames(1);
        assertTrue(player.isDead());
        assertEquals("UnderWater", GameApp.getSession().playData.reason_dead);
        // The drowned player is moved into the behind layer's group.
        assertSame(GTileLayer.behind.getGroup(), player.getParent());
    }

    @Test
    public void aFishCannotBeStompedItHurtsThePlayer() {
        NormalFish fish = find(NormalFish.class);
        // The player starts 1.2 above the fish and moves downward at 6, so it lands on the fish.
        player.setPhysicsPosition(fish.getX(), fish.getY() + 1.2f);
        player.getBody().setLinearVelocity(0, -6);
        for (int i = 0; i < 60 && !player.isDead(); i++)
            frames(1);
        assertTrue(player.isDead());
        assertEquals("Fish", GameApp.getSession().playData.reason_dead);
        assertFalse(fish.isDead());
    }

    @Test
    public void theLanternFishDashesAtAPlayerLevelWithIt() {
        LanternFish fish = find(LanternFish.class);
        // The player is placed level with the fish, 3 units to its left; after 20 frames the fish
        // dashes left at 4.
        player.setPhysicsPosition(fish.getX() - 3, fish.getY());
        frames(20);
        assertEquals(Creature.State.ATTACK, fish.getCurState());
        assertEquals(-4, fish.getBody().getLinearVelocity().x, 0.01f);
    }

    @Test
    public void aSquidDiesToTheShotOfThePlayer() {
        Squid squid = find(Squid.class);
        player.setPhysicsPosition(squid.getX() - 2.5f, squid.getY() + 0.3f);
        player.useSkill();
        // Waits up to four seconds for the shot to remove the squid from its parent.
        for (int i = 0; i < 4 * 60 && squid.getParent() != null; i++)
            frames(1);
        assertTrue(squid.getParent() == null);
        assertFalse(player.isDead());
    }

    @Test
    public void theCarnivorousZoneLaunchesFishOnlyAtAPlayerAboveIt() {
        // the zone spans x 52 to 64; left of it nothing comes
        player.setPhysicsPosition(50, 2);
        // Eight seconds at x 50 bring no fish; then up to eight more seconds at x 54 must bring
        // one.
        frames(8 * 60);
        assertTrue(find(CarnivorousFish.class) == null);
        player.setPhysicsPosition(54, 2);
        for (int i = 0; i < 8 * 60 && find(CarnivorousFish.class) == null; i++)
            frames(1);
        assertNotNull(find(CarnivorousFish.class));
    }

    @Test
    public void theBossFishComesOnItsTriggerAndFiresAMiniFishOrAnUrchinFromItsMouth() {
        player.setPhysicsPosition(66, 2);
        BossFish boss = null;
        // The player walks right from x 66 for up to ten seconds while the behind layer is
        // searched for the boss.
        for (int i = 0; i < 10 * 60 && boss == null; i++) {
            player.moveRight();
            frames(1);
            for (Actor actor : GTileLayer.behind.getGroup().getChildren())
                if (actor instanceof BossFish)
                    boss = (BossFish) actor;
        }
        assertNotNull(boss);
        boolean fired = false;
        // its move is drawn at random each time, and its rolls (up to 12 s each) fire nothing
        for (int i = 0; i < 120 * 60 && !fired; i++) {
            // The hearts and hp are reset every frame, so the player survives the up to two
            // minutes of waiting.
            LevelManager2.setHeart(3);
            LevelManager2.getPlayer().setHp(3);
            frames(1);
            fired = find(MiniBossFish.class) != null || find(BossFishBall.class) != null;
        }
        assertTrue(fired);
    }

    @Test
    public void aKilledSquidIsFlungAwayFromThePlayer() {
        Squid squid = find(Squid.class);
        player.setPhysicsPosition(squid.getX() - 2.5f, squid.getY() + 0.3f);
        frames(1);
        // One frame after the destroy, x is noted; within 20 more frames the squid must move more
        // than 1 unit right, away from the player on its left.
        squid.destroy();
        frames(1);
        float x = squid.getX();
        frames(20);
        assertTrue(squid.getX() - x > 1);
    }

    @Test
    public void aHitMiniFishIsFlungAwayAndFallsOutOfTheView() {
        MiniBossFish fish = (MiniBossFish) GameObject.createGameObject(RicoGameObjectType.MINI_BOSS_FISH);
        // The fish is set up 3 units right of and 2 units above the player, in the player's own
        // world.
        fish.init(player.getBody().getWorld(), 1, player.getX() + 3, player.getY() + 2);
        GTileLayer.enemies.getGroup().addActor(fish);
        frames(1);
        float x = fish.getX(), dx = 0;
        fish.destroy();
        for (int i = 0; i < 3 * 60 && fish.getParent() != null; i++) {
            frames(1);
            // Tracks the furthest rightward move until the fish leaves its parent, which must
            // happen within three seconds.
            dx = Math.max(dx, fish.getX() - x);
        }
        assertTrue(dx > 1);
        assertNull(fish.getParent());
    }
}
