/*
 * Exercises the menu popups on the shared headless game. Each test builds a popup and drives it,
 * either by dispatching handler and action names through the viewport or by tapping its actors on
 * the stage, then checks the session fields it changes. The level is paused for the whole class,
 * and its earlier pause state is put back afterwards. No method order is fixed and the session is
 * shared, so each test first sets the fields it depends on.
 */
package app.popup;

import static com.game.Headless.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.core.model.dto.CharacterDto;
import com.core.model.dto.WheelDto;
import com.game.Headless;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;
import app.game.audio.StageManager;
import storage.LocalSessionStore;

/** The menus' popups, built and driven as the home screen builds and binds them, on the loaded game. */
public class PopupJobsTest {
    private static GameApp game;
    /**
     * Pause state found after start-up, put back in resume.
     */
    private static boolean wasPaused;

    @BeforeClass
    public static void loaded() throws InterruptedException {
        game = Headless.startGame();
        Headless.untilPlayScreen();
        // the level stands still while the popups run
        wasPaused = GameApp.getPlayScreen().isPaused();
        GameApp.getPlayScreen().setPaused(true);
    }

    @AfterClass
    public static void resume() {
        GameApp.getPlayScreen().setPaused(wasPaused);
    }

    private static Session session() {
        return GameApp.getSession();
    }

    private static void send(String handler, String action, int arg, Object ext) {
        GameApp.getViewport().dispatch(handler, action, arg, ext);
    }

    /** A touch at the actor's centre, on the stage as the window hands it on. */
    private static void tap(Actor actor) {
        // Stage.touchDown takes screen coordinates, so the actor's centre goes from local to stage
        // to screen space, with y flipped on the way.
        Vector2 at = StageManager.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        StageManager.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
        // Down then up at the same point makes one click.
        StageManager.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
    }

    @Test
    public void buyingASkinTakesItsPriceOnlyWhenTheMoneyIsThereAndOwnsIt() {
        new ShopPanel();
        CharacterDto ninja = CharacterDto.characterMap.get(2);
        // Skin 2 starts locked whatever earlier tests did, and the money falls one short of its
        // price, so the first buy must fail.
        session().inventory.characters.remove(2);
        session().profile.money = ninja.price - 1;
        send("shopHandler", "select_skin", 2, null);
        send("shopHandler", "buySkin", 0, null);
        assertFalse(session().inventory.charIsUnlock(2));

        // With the price plus 7, a successful buy leaves exactly 7, which shows that only the
        // price was taken, and it selects skin 2.
        session().profile.money = ninja.price + 7;
        send("shopHandler", "buySkin", 0, null);
        assertTrue(session().inventory.charIsUnlock(2));
        assertEquals(7, session().profile.money);
        assertEquals(2, session().profile.characterId);
    }

    @Test
    public void aQuestPaysOnceItsStarsAreCollectedAndOnlyOnce() {
        new QuestPopup();
        // Quest 1 starts unclaimed and pays nothing at 2 stars. At 3 stars it pays 100, and the
        // second claim adds nothing.
        session().profile.claimedQuests.clear();
        session().profile.money = 0;
        session().level.totalStars = 2;
        send("questHandler", "claim", 1, null);
        assertEquals(0, session().profile.money);

        session().level.totalStars = 3;
        send("questHandler", "claim", 1, null);
        send("questHandler", "claim", 1, null);
        assertEquals(100, session().profile.money);
    }

    @Test
    public void theFreeSpinPaysTheSlotTheWheelStopsOnAndIsThenUsedUp() {
        WheelPopup popup = new WheelPopup();
        session().profile.haveSpin = true;
        session().profile.money = 0;
        session().inventory.items.clear();
        send("wheelHandler", "show", 0, null);
        send("wheelHandler", "spin", 0, null);
        // Seven seconds of frames for the wheel to stop.
        frames(7 * 60);

        // Rounds the rotation to whole slots, then wraps it, with map keys starting at 1. With 8
        // slots of 45°, a rotation of 810° gives 18, and 18 % 8 = 2 selects key 3.
        int slot = Math.round(popup.wheel.getRotation() / (360f / WheelDto.wheelMap.size));
        WheelDto prize = WheelDto.wheelMap.get(slot % WheelDto.wheelMap.size + 1);
        // Item 0 pays money; any other item is counted in the inventory.
        assertEquals(prize.quantity, prize.itemId == 0 ? session().profile.money : session().inventory.remain(prize.itemId));
        assertFalse(session().profile.haveSpin);
        // lastSpin is expected to fall within the last minute.
        assertTrue(System.currentTimeMillis() - session().profile.lastSpin < 60000);

        float rotation = popup.wheel.getRotation();
        // With the spin used up, a second spin must not turn the wheel at all.
        send("wheelHandler", "spin", 0, null);
        frames(60);
        assertEquals(rotation, popup.wheel.getRotation(), 0);
    }

    @Test
    public void musicAndSoundSwitchedOffAreKeptInTheSavedSession() {
        new SettingPopup();
        session().setting.musicOn = true;
        session().setting.soundOn = true;
        send("settingHandler", "music", 0, null);
        send("settingHandler", "sound", 0, null);
        send("settingHandler", "hide", 0, null);

        Session[] saved = new Session[1];
        // A new store on that key reads the saved entry, so switching both off and hiding are
        // expected to have saved.
        new LocalSessionStore("com.billyadventure").load(s -> saved[0] = s);
        assertFalse(saved[0].setting.musicOn);
        assertFalse(saved[0].setting.soundOn);
        // Switched back on for later tests.
        send("settingHandler", "music", 0, null);
        send("settingHandler", "sound", 0, null);
    }

    @Test
    public void theDailyGiftDoubledByAnAdIsPaidOnce() {
        DailyGiftPopup popup = new DailyGiftPopup();
        session().dailyGift.day = 2;
        session().dailyGift.isReceiveGift = false;
        session().inventory.items.clear();
        send("dailyGiftHandler", "show", 0, null);
        // Frames let the popup show before its buttons are tapped.
        frames(30);
        tap(popup.find("ads", Actor.class));
        frames(2);
        tap(popup.find("claim", Actor.class));
        // Day 2's gift, doubled by the ad, is expected as 10 of item 4.
        assertEquals(10, session().inventory.remain(4));
        assertTrue(session().dailyGift.isReceiveGift);
    }

    @Test
    public void aGiftSkinUnlocksWithItsLastAd() {
        new SkinGiftPopup();
        session().inventory.characters.remove(4);
        session().inventory.characterAds.clear();
        // Skin 4 starts locked with no ads counted, and it is placed in gift slot 1.
        session().inventory.characterRandom.put(1, 4);
        send("skinGiftHandler", "show", 0, null);
        // The skin must stay locked before each of its watchAd ads and unlock after the last one.
        for (int i = 1; i <= CharacterDto.characterMap.get(4).watchAd; i++) {
            assertFalse(session().inventory.charIsUnlock(4));
            send("skinGiftHandler", "watch_ads", 1, null);
            frames(2);
        }
        assertTrue(session().inventory.charIsUnlock(4));
    }

    @Test
    public void aPurchaseAnsweredUnpaidShowsTheFailedPopupAndRestoreFindsNothing() {
        if (GameApp.getPurchaseManager() == null) {
            // With no purchase manager yet, a Google Billing one is installed and purchases are
            // initialised.
            game.purchaseManager = new PurchaseManagerGoogleBilling(null);
            GameApp.initPurchases();
        }
        new ShopPanel();
        new TransactionFailedPopup();
        session().profile.removeAd = false;
        send("shopHandler", "remove_ads_sku", 0, "remove_ads_sku");
        // A popup that has a stage has been shown.
        assertNotNull(GameApp.getViewport().findActor("transactionFailed", TransactionFailedPopup.class).getStage());

        GameApp.getPurchaseManager().purchaseRestore();
        frames(2);
        // Restore must not grant ad removal.
        assertFalse(session().profile.removeAd);
    }

    @Test
    public void drawingTheWheelLeavesTheZeroVectorZero() {
        new WheelPopup();
        send("wheelHandler", "show", 0, null);
        frames(30);
        // The message prints the shared zero vector if drawing the wheel changed it.
        assertTrue(Vector2.Zero.toString(), Vector2.Zero.isZero());
    }

    @Test
    public void anOwnedGiftSkinStaysInTheGrid() {
        SkinGiftPopup popup = new SkinGiftPopup();
        session().inventory.characterRandom.clear();
        session().inventory.characterRandom.put(1, 4);
        // Skin 4 is owned yet still sits in gift slot 1, and its entry must stay visible.
        session().inventory.unlockCharacter(4);
        send("skinGiftHandler", "show", 0, null);
        assertTrue(popup.find("grid/gift1", Actor.class).isVisible());
    }
}
