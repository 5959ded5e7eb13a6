/*
 * Drives the running headless game through stage touches, key events and direct handler
 * dispatches, and checks money, inventory, hearts, HUD visibility and popups. The app is started
 * once for the class, and the tests share it, each starting its own level with play(n). Popups are
 * judged shown when their actor has a stage; frames(n) advances the game between steps.
 */
package app.game;

import static com.game.Headless.frames;
import static com.game.Headless.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.game.Headless;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Slime;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.mapobject.Finish;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

/** A level's jobs as its HUD and popups run them, on level 2 (no tutorial there), level 1's gate and the boss level 4. */
public class PlayJobsTest {
    @BeforeClass
    public static void started() throws InterruptedException {
        Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        Headless.backToLevelOne();
    }

    private static Session session() {
        return GameApp.getSession();
    }

    /**
     * Calls the named handler's action on the viewport directly, with no touch, so a test reaches
     * an action whose button it never locates.
     */
    private static void send(String handler, String action, int arg, Object ext) {
        GameApp.getViewport().dispatch(handler, action, arg, ext);
    }

    private static Actor find(String path) {
        return GameApp.getViewport().find(path, Actor.class);
    }

    private static void tap(Actor actor) {
        tap(actor, 0);
    }

    /** A touch at the actor's centre, held for the given frames. */
    private static void tap(Actor actor, int held) {
        // The actor's centre goes from local to stage to screen coordinates, because
        // Stage.touchDown takes screen coordinates.
        Vector2 at = StageManager.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        StageManager.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
        // Holding for some frames between down and up lets a button that acts on a held touch,
        // such as jump, see it.
        frames(held);
        StageManager.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
    }

    @Test
    public void anItemIsBoughtWithCoinsAboveItsPriceElseByAnAd() throws InterruptedException {
        // as a tutorial area leaves it; the next level shows the whole HUD again
        GameApp.getPlayScreen().playController.setHudVisible(false, null);
        Player player = play(2);
        assertTrue(find("hud_play/gShopItem").isVisible() && find("hud_play/gShopItem/shield").isVisible());
        // An empty inventory makes each purchase below pay with coins or an ad instead of spending
        // an owned item.
        session().inventory.items.clear();

        int price = GameConfig.getShopItemPrice(5);
        // Money equal to the price is not above it, so the item comes by the ad: after 120 frames
        // money is still the price and the player is big.
        session().profile.money = price;
        send("hudPlayHandler", "transform", 5, null);
        frames(120);
        assertEquals(price, session().profile.money);
        assertTrue(player.isBig());

        // Price plus 5 is above the price, so the coins pay at once and 5 remain; the item is
        // active two frames later.
        session().profile.money = GameConfig.getShopItemPrice(7) + 5;
        send("hudPlayHandler", "shield", 7, null);
        assertEquals(5, session().profile.money);
        frames(2);
        assertTrue(player.isActiveItem(7));

        // one owned goes first
        session().inventory.addItem(7, 1);
        // With one shield owned, that one is spent: the count goes from 1 to 0 and the 5 coins
        // stay.
        send("hudPlayHandler", "shield", 7, null);
        assertEquals(0, session().inventory.remain(7));
        assertEquals(5, session().profile.money);
    }

    @Test
    public void pauseStopsTheLevelOpensTheSettingsOverItAndResumes() throws InterruptedException {
        play(2);
        tap(find("hud_play/pause"));
        assertTrue(LevelManager2.isPaused());
        // A non-null stage means the pause popup is shown; settings then open over it and are
        // hidden before resuming.
        assertNotNull(find("pause").getStage());
        send("pauseHandler", "setting", 0, null);
        assertNotNull(find("setting").getStage());
        send("settingHandler", "hide", 0, null);

        send("pauseHandler", "resume", 0, null);
        assertFalse(LevelManager2.isPaused());
        assertNull(find("pause").getStage());
    }

    @Test
    public void revivingWithCoinsTakesThePriceAndBringsThePlayerBackWithAllHearts() throws InterruptedException {
        Player player = play(2);
        session().profile.money = 1000;
        // With hp and hearts both at 1, this hurt ends the player's life, which the revive popup
        // then follows.
        player.setHp(1);
        LevelManager2.setHeart(1);
        player.hurt(1, true);
        // a move held through the death reaches no player
        GameApp.getPlayScreen().setMoveRightHeld(true);
        // 240 frames let the death play out before the revive popup is looked for.
        frames(4 * 60);
        GameApp.getPlayScreen().setMoveRightHeld(false);
        assertNotNull(find("revive").getStage());

        // a tap on the price over the coin button
        tap(find("revive/coin"));
        frames(2);
        // Worked example: 1000 coins less the revive price, and the hearts back at the starting
        // hp.
        assertEquals(1000 - GameConfig.getCoinRevive(), session().profile.money);
        assertEquals(GameConfig.getStartHp(), session().playData.heart);
        // The player is looked up again, so the checks hold whether the revive reuses the object
        // or makes a new one.
        player = LevelManager2.getPlayer();
        assertFalse(player.isDead());
        assertTrue(player.getParent() == GTileLayer.player.getGroup());
        assertNull(find("revive").getStage());
    }

    @Test
    public void theBonusByAdAfterAVictoryPaysItsCoinsOnceAndTheRatePopupComesAtItsLevel() throws InterruptedException {
        play(2);
        session().profile.isRate = false;
        // One level past the rate level, with isRate false, so the rate popup is due after this
        // victory.
        session().level.curLevel = GameConfig.getLevelRate() + 1;
        session().profile.money = 0;
        ((PlayScreen) GameApp.getCurrentScreen()).showVictory();
        frames(60);
        assertNotNull(find("bonusVictory").getStage());

        send("bonusHandler", "vic_ads", 1, false);
        frames(2);
        // Money starts at 0, so ending at exactly the ad bonus shows it was paid once.
        assertEquals(GameConfig.getCoinAds(), session().profile.money);
        assertNull(find("bonusVictory").getStage());
        assertFalse(find("victory/bonus_ads").isVisible());
        assertNotNull(find("rate").getStage());

        send("rateHandler", "rate", 0, null);
        assertTrue(session().profile.isRate);
        assertNull(find("rate").getStage());
    }

    @Test
    public void theBossBarShowsWhenTheBossComesAndGoesWhenItIsDefeated() throws InterruptedException {
        Player player = play(4);
        // From x 37 the player walks right for up to 600 frames until a Boss shows up in the
        // behind layer.
        player.setPhysicsPosition(37, 2);
        Boss boss = null;
        for (int i = 0; i < 10 * 60 && boss == null; i++) {
            player.moveRight();
            frames(1);
            for (Actor actor : GTileLayer.behind.getGroup().getChildren())
                if (actor instanceof Boss)
                    boss = (Boss) actor;
        }
        assertNotNull(boss);
        assertTrue(find("hud_play/bossHealthBar").isVisible());

        // Up to 20 hits, ten frames apart, stopping as soon as the boss is dead; 60 more frames
        // then let the bar hide.
        for (int i = 0; i < 20 && !boss.isDead(); i++) {
            boss.fireHurt(1);
            frames(10);
        }
        frames(60);
        assertFalse(find("hud_play/bossHealthBar").isVisible());
    }

    @Test
    public void theJumpButtonTakesItsTapsAtALevelsStartAndAfterLevelOnesDownButtonTookItsGate() throws InterruptedException {
        Player player = play(2);
        float y = player.getY();
        tap(find("hud_play/btnJump"), 10);
        frames(10);
        // A rise of more than one unit shows the tap became a jump.
        assertTrue(player.getY() > y + 1);

        // level 1's tutorial step 6 stands at a gate: its down button goes down, ends it and hides
        session().profile.finishedTutorials.remove(6);
        // With tutorial 6 no longer finished, level 1 shows that step again; x 42 puts the player
        // at its gate.
        player = play(1);
        player.setPhysicsPosition(42, 2);
        frames(10);
        tap(find("hud_play/btnDown"));
        frames(90);
        assertTrue(session().profile.isFinishTutorial(6));
        assertFalse(find("hud_play/btnDown").isVisible());
        y = player.getY();
        // After the gate is taken, the jump button must still answer as it did at the level's
        // start.
        tap(find("hud_play/btnJump"), 10);
        frames(10);
        assertTrue(player.getY() > y + 1);
    }

    @Test
    public void theArrowKeysMoveThePlayerWhileHeld() throws InterruptedException {
        Player player = play(2);
        float x = player.getX();
        StageManager.getStage().keyDown(Input.Keys.RIGHT);
        frames(30);
        StageManager.getStage().keyUp(Input.Keys.RIGHT);
        // Thirty frames with RIGHT held must carry the player more than one unit right.
        assertTrue(player.getX() > x + 1);

        frames(10);
        x = player.getX();
        // After ten frames to settle, the position must hold within 0.01 over thirty frames, so
        // releasing the key stops the player.
        frames(30);
        assertEquals(x, player.getX(), 0.01f);
    }

    @Test
    public void twoLethalHitsInOneFrameGiveTheKillsScoreOnce() throws InterruptedException {
        Player player = play(1);
        Slime slime = Headless.find(GTileLayer.enemies, Slime.class);
        // Three units left of the slime and one above it.
        player.setPhysicsPosition(slime.getX() - 3, slime.getY() + 1);
        frames(30);
        int score = session().playData.score;
        // Two lethal hits in the same frame, yet the score rises by exactly 50, one kill's worth.
        slime.fireHurt(1);
        slime.fireHurt(1);
        frames(2);
        assertEquals(50, session().playData.score - score);
    }

    @Test
    public void aFlagTouchedLowEndsItsScoreCountAndTheLabelGoes() throws InterruptedException {
        Player player = play(2);
        Finish finish = Headless.find(GTileLayer.spawn, Finish.class);
        // at the pole's foot, where the climb scores little
        player.setPhysicsPosition(finish.getX(), finish.getY() - 6.5f);
        // Waits up to 900 frames, stopping as soon as the victory popup has a stage.
        for (int i = 0; i < 15 * 60 && find("victory").getStage() == null; i++)
            frames(1);
        assertNotNull(find("victory").getStage());
        // Once the flag's score count has ended, its label is hidden.
        assertFalse(find("hud_play/lbScore").isVisible());
    }
}
