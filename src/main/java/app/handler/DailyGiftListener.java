/*
 * Handles the daily gift popup's actions against the session's DailyGift record. show refreshes
 * the claim state for the current day and slides the popup in. claim grants the gift once, and ads
 * grants it doubled after a rewarded video succeeds. Both routes grant through claim(int), so they
 * share its guard on isReceiveGift.
 */
package app.handler;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.composite.DailyGift;
import com.core.model.dto.DailyGiftDto;
import com.game.gamelogic.objects.items.Item;

import app.event.ActionListener;
import app.game.GameApp;
import app.game.audio.SoundManager;
import app.popup.BasePopup;
import app.popup.DailyGiftPopup;

/** The daily gift popup's actions: show, claim today's gift, claim it doubled by an ad, hide. */
public class DailyGiftListener implements ActionListener {
    final DailyGiftPopup popup;

    public DailyGiftListener(DailyGiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object ext) {
        // Read anew on each event instead of being cached in a field.
        DailyGift dailyGift = GameApp.getSession().dailyGift;
        switch (action) {
            case "show":
                popup.updateClaimState(dailyGift.day);
                popup.slideIn();
                break;
            case "claim":
                SoundManager.playSoundId("u_click.mp3");
                claim(1);
                break;
            case "ads":
                SoundManager.playSoundId("u_click.mp3");
                // An already claimed gift stops here, before any ad is checked or requested.
                if (dailyGift.isReceiveGift) break;
                // Without a loaded rewarded video the player gets only a toast and nothing is
                // granted.
                if (!GameApp.getHost().isRewardedLoaded()) {
                    BasePopup.showToast(popup.getBundle().get("video_not_ready"));
                } else {
                    GameApp.requestAd(success -> {
                        // Doubles only when the ad reports success; claim checks isReceiveGift
                        // again, so a gift claimed while the ad ran is not granted twice.
                        if (success) claim(2);
                    });
                }
                break;
            case "hide":
                SoundManager.playSoundId("u_click.mp3");
                // When ext is an actor, it is removed along with the popup.
                if (ext instanceof Actor) ((Actor) ext).remove();
                popup.remove();
                break;
        }
    }

    /** Grants today's gift once, its quantities times mul, and marks it received. */
    void claim(int mul) {
        DailyGift dailyGift = GameApp.getSession().dailyGift;
        if (dailyGift.isReceiveGift) return;
        DailyGiftDto gift = DailyGiftDto.gifts.get(dailyGift.day);
        // Day 7 hands the whole gift, with all its entries, to showRewards7, while other days show
        // a single entry.
        if (dailyGift.day == 7) {
            popup.showRewards7(gift, mul);
        } else {
            // The board shows the second gift when the first is a skin already owned.
            DailyGiftDto.GiftData first = gift.gift.get(0);
            // qty is passed as the character to check. Example: a first entry with itemId SKIN
            // whose qty is an unlocked character picks index 1.
            boolean ownedSkin = first.itemId == Item.SKIN && GameApp.getSession().inventory.charIsUnlock(first.qty);
            popup.showReward(gift.gift.get(ownedSkin ? 1 : 0), mul);
        }
        // Set before updateClaimState so the popup shows the day as claimed, and so later claim
        // calls return early.
        dailyGift.isReceiveGift = true;
        popup.updateClaimState(dailyGift.day);
        GameApp.reloadData();
    }
}
