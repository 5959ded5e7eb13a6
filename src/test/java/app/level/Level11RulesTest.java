/*
 * Covers the rules met on levels 11 and 12, using the shared headless app. The local play first
 * moves the player to (2, 2) and runs two frames before Headless.play, so hits he has already
 * posted are taken in the level he leaves. grimoire() brings level 11's boss to its idle2 stance
 * and then clears its actions, so each boss test starts the one behaviour it checks. plays waits
 * up to a frame limit for a Spine animation, and find(path) looks up HUD and screen actors through
 * the viewport.
 */
package app.level;

import static com.game.Headless.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.core.object.SpineActor;
import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Armor;
import com.game.gamelogic.objects.enemies.Barrel;
import com.game.gamelogic.objects.enemies.boss.BossGrimoire;
import com.game.gamelogic.objects.mapobject.Finish;
import com.game.gamelogic.objects.mapobject.Princess;
import com.game.gamelogic.objects.weapons.GrimoireFireball;
import com.game.gamelogic.objects.weapons.GrimoireLightning;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;

/** The rules met on levels 11 and 12. */
public class Level11RulesTest {
    @BeforeClass
    public static void started() throws InterruptedException {
        Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        // Reset because the victory test moves the session on to level 12.
        GameApp.getSession().level.curLevel = 1;
        play(1);
    }

    private static Player play(int level) throws InterruptedException {
        // away from any hazard, and the hits it already posted taken in this level
        LevelManager2.getPlayer().setPhysicsPosition(2, 2);
        // Two frames let those pending hits resolve before the level changes.
        frames(2);
        return Headless.play(level);
    }

    private static <T> T find(GTileLayer layer, Class<T> type) {
        return Headless.find(layer, type);
    }

    private static Actor find(String path) {
        // Paths such as "hud_play/bossHealthBar" go to the viewport's lookup. The tests compare
        // the result with null, or its stage with null, to tell whether a screen has come up.
        return GameApp.getViewport().find(path, Actor.class);
    }

    /** Frames until the actor plays the animation, at most n. */
    private static boolean plays(SpineActor actor, String animation, int n) {
        // Advances one frame at a time. It stops as soon as curAnimation equals the name, and
        // after n frames the final check gives false.
        for (int i = 0; i < n && !animation.equals(actor.curAnimation); i++)
            frames(1);
        return animation.equals(actor.curAnimation);
    }

    /** Level 11's boss after its trigger, come in and standing, its behaviour loop stopped. */
    private static BossGrimoire grimoire() throws InterruptedException {
        Player player = play(11);
        // x 48 is short of the boss's trigger, and walkToBoss walks the player on to it.
        player.setPhysicsPosition(48, 2);
        BossGrimoire boss = Headless.walkToBoss(player, BossGrimoire.class);
        // The visible health bar shows that the trigger has fired.
        assertTrue(find("hud_play/bossHealthBar").isVisible());
        // Waits at most six seconds of frames for the boss to reach its idle2 stance.
        assertTrue(plays(boss, "idle2", 6 * 60));
        // the boss's walls stand and the player is let go
        frames(2);
        boss.clearActions();
        return boss;
    }

    @Test
    public void theGrimoiresStaffFiresAVolleyOfThreeToFiveFireballsAtThePlayer() throws InterruptedException {
        BossGrimoire boss = grimoire();
        // Starts the staff attack directly. Over 120 frames, each fireball is recorded with the x
        // where it was first seen, because putIfAbsent keeps that first value.
        boss.changeAnimation("atk1", false);
        Map<Actor, Float> fireballs = new HashMap<>();
        for (int i = 0; i < 120; i++) {
            frames(1);
            for (Actor actor : GTileLayer.enemies.getGroup().getChildren())
                if (actor instanceof GrimoireFireball)
                    fireballs.putIfAbsent(actor, actor.getX());
        }
        assertTrue(fireballs.size() >= 3 && fireballs.size() <= 5);
        // from the staff on to the player, on his left
        for (Map.Entry<Actor, Float> fireball : fireballs.entrySet())
            assertTrue(fireball.getKey().getX() < fireball.getValue() - 0.5f);
    }

    @Test
    public void theGrimoiresLightningStrikesThePlayerOnlyFromItsHitOn() throws InterruptedException {
        BossGrimoire boss = grimoire();
        Player player = LevelManager2.getPlayer();
        boss.changeAnimation("atk2", false);
        GrimoireLightning lightning = null;
        // Polls for at most 60 frames until the lightning actor appears.
        for (int i = 0; i < 60 && lightning == null; i++) {
            frames(1);
            lightning = find(GTileLayer.enemies, GrimoireLightning.class);
        }
        // The strike lands on the player's x, within 0.1.
        assertEquals(player.getX(), lightning.getX(), 0.1f);
        frames(10);
        // He is still alive 10 frames on and dead 20 frames later, so the strike only hurts from a
        // point part way through it.
        assertFalse(player.isDead());
        frames(20);
        assertTrue(player.isDead());
    }

    @Test
    public void theGrimoireRollsUnhurtAndIsStompedOnlyWhenItLiesStunnedAfterwards() throws InterruptedException {
        BossGrimoire boss = grimoire();
        Player player = LevelManager2.getPlayer();
        // behaviorMove1 is the move whose "reverse" animation must show within three seconds of
        // frames.
        boss.addAction(boss.behaviorMove1());
        assertTrue(plays(boss, "reverse", 3 * 60));
        boss.hitOnHead(player);
        // The stomp during that move leaves the boss at 3 hp.
        assertEquals(3, boss.getHp());
        for (int i = 0; i < 20 * 60 && !boss.isStunned(); i++) {
            // The hearts are reset to 3 on each frame, so hits from the move never end the run,
            // for at most 20 seconds of frames until the boss is stunned.
            LevelManager2.setHeart(3);
            frames(1);
        }
        boss.hitOnHead(player);
        // A stomp while it is stunned takes one hp, from 3 to 2.
        assertEquals(2, boss.getHp());
    }

    @Test
    public void theBossShotToDeathGoesAndLetsThePlayerOnToTheTriggerThatWalksHimToTheCastleAndTheVictory() throws InterruptedException {
        BossGrimoire boss = grimoire();
        // in its fight
        boss.addAction(boss.behaviorAction());
        frames(60);
        while (!boss.isDead())
            boss.fireHurt(1);
        // shot to death, it ends its fight and goes
        frames(3 * 60);
        // A null stage means the boss has been removed from the stage.
        assertNull(boss.getStage());
        Player player = LevelManager2.getPlayer();
        // Walks right one frame at a time, for at most 15 seconds of frames, until the victory
        // actor has a stage.
        for (int i = 0; i < 15 * 60 && find("victory").getStage() == null; i++) {
            player.moveRight();
            frames(1);
        }
        // The walk ends near x 88, and the session has moved on to level 12.
        assertEquals(88, player.getX(), 0.5f);
        assertEquals(12, GameApp.getSession().level.curLevel);
    }

    @Test
    public void anArmorSwingsItsAxeAtAPlayerWithinItsSkinsReach() throws InterruptedException {
        Player player = play(11);
        Array<Armor> armors = new Array<>();
        for (Actor actor : GTileLayer.enemies.getGroup().getChildren())
            if (actor instanceof Armor)
                armors.add((Armor) actor);
        // Sorted by x, so index 0 is the leftmost armor.
        armors.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        // skin 1 reaches 2.5, skin 2 seven
        player.setPhysicsPosition(armors.get(0).getX() + 5, 2);
        assertFalse(plays(armors.get(0), "atk1", 30));
        player.setPhysicsPosition(armors.get(0).getX() + 2, 2);
        assertTrue(plays(armors.get(0), "atk1", 30));
        player.setPhysicsPosition(armors.get(1).getX() + 5, 2);
        assertTrue(plays(armors.get(1), "atk2", 30));
    }

    @Test
    public void aStompedBarrelStopsAndWalksOnAfterFiveSeconds() throws InterruptedException {
        Player player = play(11);
        Barrel barrel = find(GTileLayer.enemies, Barrel.class);
        barrel.hitOnHead(player);
        // Four seconds after the stomp the barrel is still stopped. 90 frames later it moves
        // again.
        frames(4 * 60);
        assertEquals(0, barrel.getBody().getLinearVelocity().x, 0.01f);
        frames(90);
        assertEquals("move", barrel.curAnimation);
        assertNotEquals(0, barrel.getBody().getLinearVelocity().x, 0.01f);
    }

    @Test
    public void aTutorialStepShowsWhileThePlayerIsInItsAreaAndIsDoneOnceHeLeavesIt() throws InterruptedException {
        // not yet done, as on a first visit (an earlier walk through level 12 does it)
        GameApp.getSession().profile.finishedTutorials.remove(7);
        Player player = play(12);
        // x 26 lies in tutorial 7's area and x 33 lies outside it.
        player.setPhysicsPosition(26, 2);
        frames(10);
        assertTrue(find("hud_play/ov_tutorial").isVisible());
        player.setPhysicsPosition(33, 2);
        frames(10);
        assertFalse(find("hud_play/ov_tutorial").isVisible());
        assertTrue(GameApp.getSession().profile.isFinishTutorial(7));
    }

    @Test
    public void onTheLastLevelTheFlagLeadsToThePrincessWhoIsRescuedAndTheGameIsOver() throws InterruptedException {
        Player player = play(12);
        Princess princess = find(GTileLayer.spawn, Princess.class);
        // The player is put at the finish flag. The test then waits at most 900 frames for the
        // remove_ads actor, which marks the game over.
        player.setPhysicsPosition(find(GTileLayer.spawn, Finish.class).getX(), 2);
        for (int i = 0; i < 900 && find("remove_ads") == null; i++)
            frames(1);
        assertNotNull(find("remove_ads"));
        assertEquals(princess.getX(), player.getX(), 0.5f);
        assertEquals("idle2", princess.curAnimation);
    }
}
