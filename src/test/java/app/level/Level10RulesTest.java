/*
 * Before each test, level 10 starts afresh on the shared headless app. Each test then places the
 * player next to an object taken from a tile layer's actor group and advances frames until that
 * object's rule shows. find matches the exact class, so a subclass does not count, and it returns
 * null when no actor of that class is present. The class teardown leaves level 1 playing for the
 * classes that share the app.
 */
package app.level;

import static com.game.Headless.frames;
import static com.game.Headless.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.actions.IfRandomAction;
import com.game.gamelogic.objects.EggOstrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.enemies.CannonShooter;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.enemies.boss.BossTortoise;
import com.game.gamelogic.objects.weapons.CannonBullet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;
import app.game.audio.WeightedAction;

/** Rules met on level 10: the ostrich, the cannon and the tortoise boss. */
public class Level10RulesTest {
    /**
     * Used for single render calls in loops that stop as soon as their condition holds.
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

    @Before
    public void levelTen() throws InterruptedException {
        play(10);
    }

    /**
     * Compares with getClass() ==, so subclasses of type are skipped. The first actor in child
     * order wins.
     */
    private static <T> T find(GTileLayer layer, Class<T> type) {
        for (Actor actor : layer.getGroup().getChildren())
            if (actor.getClass() == type)
                return type.cast(actor);
        return null;
    }

    @Test
    public void theEggHatchesTheOstrichWhichTakesAHitInsteadOfAHeart() {
        Player player = LevelManager2.getPlayer();
        EggOstrich egg = find(GTileLayer.player, EggOstrich.class);
        // Half a unit above the egg, the player falls onto it. The loop then polls for at most 4 *
        // 60 frames until he rides.
        player.setPhysicsPosition(egg.getX(), egg.getY() + 0.5f);
        for (int i = 0; i < 4 * 60 && !player.isOnOstrich(); i++)
            game.render();
        assertTrue(player.isOnOstrich());
        frames(30);

        // The heart count is read while he rides, so the next hurt must cost the ostrich and leave
        // the hearts as they were.
        int hearts = GameApp.getSession().playData.heart;
        player.hurt(1);
        frames(30);
        assertFalse(player.isOnOstrich());
        assertFalse(player.isDead());
        assertEquals(hearts, GameApp.getSession().playData.heart);
    }

    @Test
    public void aCannonLaunchesThePlayerAlongItsAim() {
        Player player = LevelManager2.getPlayer();
        Cannon cannon = find(GTileLayer.spawn, Cannon.class);
        // Dropped onto the cannon, the player is taken in within 60 frames.
        player.setPhysicsPosition(cannon.getX(), cannon.getY() + 0.5f);
        for (int i = 0; i < 60 && !player.isInCannon(); i++)
            game.render();
        assertTrue(player.isInCannon());
        frames(10);
        // aimed 40 degrees to the right of straight up
        for (int i = 0; i < 40; i++)
            player.moveRight();
        // Each moveRight call turns the cannon one degree, and a turn to the right counts as
        // negative, so 40 calls give -40.
        assertEquals(-40, cannon.getCurRotation());
        player.useSkill();
        frames(20);
        assertFalse(player.isInCannon());
        float vx = player.getBody().getLinearVelocity().x, vy = player.getBody().getLinearVelocity().y;
        // Both velocity components above 5 mean the launch went up and to the right.
        assertTrue(vx > 5 && vy > 5);
    }

    @Test
    public void theTortoiseIsHurtByAStompOnlyWhileStunned() {
        Player player = LevelManager2.getPlayer();
        // x 99 is short of the tortoise, and walkToBoss brings the player on to its trigger.
        player.setPhysicsPosition(99, 2);
        Boss boss = Headless.walkToBoss(player, BossTortoise.class);
        assertNotNull(boss);
        // Waits at most ten seconds of frames while the player is locked during the boss's
        // entrance.
        for (int i = 0; i < 10 * 60 && player.isLock(); i++)
            game.render();
        // Stops the boss's own behaviour, so that only the test sets its stun state.
        boss.clearActions();

        int hp = boss.getHp(), hearts = GameApp.getSession().playData.heart;
        // While not stunned, a stomp leaves the boss's hp as it was and costs the player one
        // heart.
        boss.setStunned(false);
        boss.hitOnHead(player);
        assertEquals(hp, boss.getHp());
        assertEquals(hearts - 1, GameApp.getSession().playData.heart);

        boss.setStunned(true);
        boss.hitOnHead(player);
        assertEquals(hp - 1, boss.getHp());
    }

    @Test
    public void aShooterFiresRightwardAtAPlayerHalfAUnitToItsRight() {
        CannonShooter shooter = find(GTileLayer.enemies, CannonShooter.class);
        CannonBullet bullet = null;
        for (int i = 0; i < 7 * 60 && bullet == null; i++) {
            // Set again on each frame, so the player stays 0.5 right of and 2.2 above the shooter
            // for up to seven seconds of frames.
            LevelManager2.getPlayer().setPhysicsPosition(shooter.getX() + 0.5f, shooter.getY() + 2.2f);
            frames(1);
            bullet = find(GTileLayer.enemies, CannonBullet.class);
        }
        assertNotNull(bullet);
        assertTrue(bullet.getX() > shooter.getX());
    }

    @Test
    public void aRandomPickAmongFractionalWeightsChoosesAnAction() {
        Array<WeightedAction> actions = new Array<>();
        // Two weights of 0.5 make a sum of 1. After a single 1/60 step, the chosen one-second
        // delay has not ended, so act returns false and an action is already held.
        actions.add(new WeightedAction(0.5f, Actions.delay(1)));
        actions.add(new WeightedAction(0.5f, Actions.delay(1)));
        IfRandomAction pick = IfRandomAction.New(actions);
        pick.setActor(LevelManager2.getPlayer());
        assertFalse(pick.act(1 / 60f));
        assertNotNull(pick.getAction());
    }
}
