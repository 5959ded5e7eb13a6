/*
 * Checks level 9's chests, shop keeper, fairy, TV item, yeti, chest enemy and lemur in a headless
 * GameApp that the class shares and puts back on level 1 afterwards. Before play(9), tests set
 * session profile fields such as openedChests and chestKey so the chest's outcome is decided in
 * advance. Input is driven through moveRight and through stage touch events at screen points.
 * Results are read from session counters and from counts of SpawnItem actors on the spawn layer.
 */
package app.level;

import static com.game.Headless.frames;
import static com.game.Headless.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.game.Headless;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.ChestEnemy;
import com.game.gamelogic.objects.enemies.Lemur;
import com.game.gamelogic.objects.enemies.boss.BossYeti;
import com.game.gamelogic.objects.items.Item;
import com.game.gamelogic.objects.mapobject.AdsFairy;
import com.game.gamelogic.objects.mapobject.AdsItem;
import com.game.gamelogic.objects.mapobject.GoldenChest;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;
import app.game.audio.StageManager;
import app.playscreen.PlayScreen;
import app.popup.ShopPanel;

/** Level 9's rules as play meets them: chests, the NPC shop, the fairy, the TV item and the yeti. */
public class Level9RulesTest {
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

    /** The last of that kind on the layer: the golden chest, which the map places after the silver one. */
    private static <T extends Actor> T last(GTileLayer layer, Class<T> type) {
        // Walks the whole child list and keeps the final match, or returns null when none matches.
        T found = null;
        for (Actor actor : layer.getGroup().getChildren())
            if (type.isInstance(actor))
                found = type.cast(actor);
        return found;
    }

    /**
     * Dropped coins are counted as SpawnItem actors on the spawn layer.
     */
    private static int coins() {
        int n = 0;
        for (Actor actor : GTileLayer.spawn.getGroup().getChildren())
            if (actor instanceof SpawnItem)
                n++;
        return n;
    }

    /** Walks the player from just left of the chest into its sensor. */
    private static void walkIntoChest(Player player) {
        player.setPhysicsPosition(last(GTileLayer.spawn, GoldenChest.class).getX() - 1.2f, 2);
        // Stops once an ad popup pauses the game or the opening locks the player, after at most 40
        // frames, and then stops the walk.
        for (int i = 0; i < 40 && !LevelManager2.isPaused() && !player.isLock(); i++) {
            player.moveRight();
            frames(1);
        }
        player.moveStop();
    }

    private static void touchDownAt(Vector2 screen) {
        // A press and a release at the same screen point, with pointer 0 and button 0.
        StageManager.getStage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        StageManager.getStage().touchUp((int) screen.x, (int) screen.y, 0, 0);
    }

    @Test
    public void aKeyOpensTheGoldenChestAndItPaysItsCoins() throws InterruptedException {
        // Clearing openedChests closes chest 9 again, whatever earlier tests did.
        session().profile.openedChests.clear();
        session().profile.chestKey = 1;
        Player player = play(9);
        int chests = session().playData.chest;
        int before = coins();

        walkIntoChest(player);
        assertTrue(session().profile.chestIsOpen(9));
        // out of the coins' reach, so that none is picked up
        player.setPhysicsPosition(35, 2);
        frames(4 * 60);
        assertEquals(chests + 1, session().playData.chest);
        assertEquals(before + 10, coins());
    }

    @Test
    public void withoutAKeyTheGoldenChestAsksForAnAdAndTheAdOpensIt() throws InterruptedException {
        session().profile.openedChests.clear();
        session().profile.chestKey = 0;
        Player player = play(9);
        int chests = session().playData.chest;

        walkIntoChest(player);
        // The popup is on the stage and the game is paused, and during 60 paused frames the chest
        // count does not change.
        assertNotNull(GameApp.getViewport().find("videoReward", Actor.class).getStage());
        assertTrue(LevelManager2.isPaused());
        frames(60);
        assertEquals(chests, session().playData.chest);

        // The "yes" answer stands for a watched ad; the game resumes and the chest opens.
        GameApp.getViewport().dispatch("videoRewardHandler", "yes", 0, null);
        assertFalse(LevelManager2.isPaused());
        frames(4 * 60);
        assertEquals(chests + 1, session().playData.chest);
    }

    @Test
    public void theAdOpensTheGoldenChestWithoutGivingAKey() throws InterruptedException {
        session().profile.openedChests.clear();
        session().profile.chestKey = 0;
        Player player = play(9);

        walkIntoChest(player);
        GameApp.getViewport().dispatch("videoRewardHandler", "yes", 0, null);
        frames(4 * 60);
        // The key count stays 0 while the chest is still marked open.
        assertEquals(0, session().profile.chestKey);
        assertTrue(session().profile.chestIsOpen(9));
    }

    @Test
    public void tappingTheShopKeeperOpensTheShopInItsInGameForm() throws InterruptedException {
        Player player = play(9);
        player.setPhysicsPosition(34, 2);
        frames(60);
        // the keeper's origin on the screen, y from the top
        Vector3 at = LevelManager2.getGameStage().getCamera().project(new Vector3(33, 3, 0));
        touchDownAt(new Vector2(at.x, 720 - at.y));
        frames(2);

        ShopPanel shop = GameApp.getViewport().find("shop", ShopPanel.class);
        assertNotNull(shop.getStage());
        assertTrue(shop.isInGame());
    }

    @Test
    public void theFairyPaysAfterItsAd() throws InterruptedException {
        Player player = play(9);
        AdsFairy fairy = last(GTileLayer.spawn, AdsFairy.class);
        int money = session().profile.money;
        player.setPhysicsPosition(fairy.getX(), 2);
        // the camera catches up, so that the touch area is on the screen
        frames(60);

        // The centre of the touch area is converted from local to stage to screen coordinates
        // before the tap.
        Actor watch = ((PlayScreen) GameApp.getCurrentScreen()).playController.getTouchUse();
        assertTrue(watch.isVisible());
        touchDownAt(StageManager.getStage().stageToScreenCoordinates(
                watch.localToStageCoordinates(new Vector2(watch.getWidth() / 2, watch.getHeight() / 2))));
        frames(5 * 60);
        assertNull(fairy.getParent());
        // Any one of the three outcomes passes: more money, a big player, or the invincible item.
        assertTrue(session().profile.money > money || player.isBig() || player.isActiveItem(Item.INVINCIBLE));
    }

    @Test
    public void theTvItemPaysItsCoinsAfterItsAd() throws InterruptedException {
        Player player = play(9);
        AdsItem tv = last(GTileLayer.spawn, AdsItem.class);
        int money = session().profile.money;
        player.setPhysicsPosition(tv.getX(), tv.getY() - 0.3f);
        frames(10);
        assertNull(tv.getParent());
        // The exact amount is GameConfig.getCoinAds().
        assertEquals(money + GameConfig.getCoinAds(), session().profile.money);
    }

    /** Walks into the boss arena and waits until the yeti has come; the player holds a shield. */
    private static BossYeti stunnedYeti(Player player) {
        // The player walks right from x 95 for up to ten seconds while the yeti is searched for in
        // the behind layer.
        player.setPhysicsPosition(95, 2);
        BossYeti yeti = null;
        for (int i = 0; i < 10 * 60 && yeti == null; i++) {
            player.moveRight();
            frames(1);
            yeti = last(GTileLayer.behind, BossYeti.class);
        }
        assertNotNull(yeti);
        // a shield through the fight, so that no snowball or smash ends the player
        player.activateEffectType(CreatureEffectType.IMMORTAL, 60);
        frames(5 * 60);

        // The yeti's actions are replaced with behaviorJump1, and the test waits up to five
        // seconds for the stun that follows.
        yeti.clearActions();
        yeti.addAction(yeti.behaviorJump1());
        for (int i = 0; i < 5 * 60 && !yeti.isStunned(); i++)
            frames(1);
        return yeti;
    }

    @Test
    public void theYetiCanBeStompedOnlyInTheStunAfterItsSmash() throws InterruptedException {
        Player player = play(9);
        BossYeti yeti = stunnedYeti(player);
        int hp = yeti.getHp();
        assertTrue(yeti.isStunned());
        yeti.hitOnHead(player);
        assertEquals(hp - 1, yeti.getHp());

        // Five seconds end the stun; with the player 6 units away and the shield cleared, the
        // stomp leaves the hp unchanged and kills the player.
        frames(5 * 60);
        assertFalse(yeti.isStunned());
        // clear of the yeti's body, so that only the stomp hurts
        player.setPhysicsPosition(yeti.getX() - 6, 2);
        frames(2);
        player.clearEffectType();
        yeti.hitOnHead(player);
        assertEquals(hp - 1, yeti.getHp());
        assertTrue(player.isDead());
        frames(4 * 60);
    }

    @Test
    public void theYetiStompedToDeathPaysItsCoinsOnce() throws InterruptedException {
        Player player = play(9);
        BossYeti yeti = stunnedYeti(player);
        player.setPhysicsPosition(yeti.getX() - 8, 2);
        int before = coins();
        // With 1 hp a single stunned stomp kills the yeti, and eight seconds later exactly 50 more
        // coins lie on the spawn layer.
        yeti.setHp(1);
        yeti.hitOnHead(player);
        assertTrue(yeti.isDead());
        frames(8 * 60);
        assertEquals(before + 50, coins());
    }

    @Test
    public void theChestThatStartedItsChargeDoesNotSlideOnAfterThePlayerGoesFarAway() throws InterruptedException {
        Player player = play(9);
        // past the three harmless seconds of a start
        frames(3 * 60);
        ChestEnemy chest = Headless.find(GTileLayer.enemies, ChestEnemy.class);
        // For up to 120 frames the player is held 3 units left of the chest at its height until it
        // attacks; then the player is moved 12 left and 3 up.
        for (int i = 0; i < 120 && chest.getCurState() != Creature.State.ATTACK; i++) {
            player.setPhysicsPosition(chest.getX() - 3, chest.getY());
            frames(1);
        }
        player.setPhysicsPosition(chest.getX() - 12, chest.getY() + 3);
        frames(5);
        float x = chest.getX();
        frames(3 * 60);
        // From five frames after the move, the chest must stay within 0.1 of its x for three
        // seconds.
        assertEquals(x, chest.getX(), 0.1f);
    }

    @Test
    public void theLemurGoesBackToStandingAfterAThrowWhileThePlayerStaysInRange() throws InterruptedException {
        Player player = play(9);
        // past the three harmless seconds of a start
        frames(3 * 60);
        Lemur lemur = Headless.find(GTileLayer.enemies, Lemur.class);
        player.setPhysicsPosition(lemur.getX() - 5, lemur.getY() + 1);
        // The player is placed 5 units left of and 1 unit above the lemur; the test waits up to
        // five seconds for an attack, then up to 90 frames for it to end.
        for (int i = 0; i < 5 * 60 && lemur.getCurState() != Creature.State.ATTACK; i++)
            frames(1);
        for (int i = 0; i < 90 && lemur.getCurState() == Creature.State.ATTACK; i++)
            frames(1);
        assertEquals(Creature.State.STANDING, lemur.getCurState());
    }

    @Test
    public void theFairyIsDrawnUnstretchedAndItsTouchAreaGoesWhileItsRollRuns() throws InterruptedException {
        Player player = play(9);
        AdsFairy fairy = last(GTileLayer.spawn, AdsFairy.class);
        player.setPhysicsPosition(fairy.getX(), 2);
        frames(60);
        // Equal absolute scales allow a flip through the sign of scaleX but no stretch.
        assertEquals(fairy.getScaleY(), Math.abs(fairy.getScaleX()), 0.01f);

        Actor watch = ((PlayScreen) GameApp.getCurrentScreen()).playController.getTouchUse();
        touchDownAt(StageManager.getStage().stageToScreenCoordinates(
                watch.localToStageCoordinates(new Vector2(watch.getWidth() / 2, watch.getHeight() / 2))));
        // Thirty frames after the tap the fairy is still there while the touch area is hidden, and
        // five more seconds let the roll finish.
        frames(30);
        assertNotNull(fairy.getParent());
        assertFalse(watch.isVisible());
        frames(5 * 60);
    }
}
