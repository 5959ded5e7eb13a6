/*
 * Shows a reward popup that offers a doubled bonus for watching an ad, with a skip button and an
 * ad button. The constructor builds the layout and registers the popup as handler
 * "bonusVictory"/"bonusHandler", and everything afterwards is driven through handleEvent. On
 * "show" it scales in with slideIn, and the buttons only pop in once that animation ends. An ad
 * success removes the popup, credits GameConfig.getCoinAds() coins, refreshes the money HUD and
 * flies coins toward the HUD coin icon. Every exit goes through "hide", which tells
 * "victoryHandler" to continue with "bonus_show".
 */
package app.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import app.event.ActionListener;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import app.widget.Button;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.GroupBuilder;
import app.builder.LabelBuilder;

import app.game.GameApp;
import app.level.GameConfig;

public class BonusVictoryPopup extends BasePopup implements ActionListener {

    /**
     * Kept so "show" can rewrite its amount. It is built hidden, so setting the text does not make
     * it appear.
     */
    Label coinLabel;

    public BonusVictoryPopup() {
        setTransform(false);
        setSize(541f, 634f);
        setOrigin(Align.center);


        AssetRegistry.loadGroup("play");

        // The dim layer is twice the world size and centred on the popup, so it covers the whole
        // screen wherever the popup sits. Being touchable, it swallows taps meant for anything
        // behind.
        ImageBuilder.create().color("000000", 0.9f).size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2)
                .align(Align.center).touchable(true).into(this).build();
        ImageBuilder.create().image("windowpopup1").offset(0f, 0f).align(Align.center).into(this).build();
        ImageBuilder.create().nineSlice("board", 31, 31, 31, 31).size(360, 160).offset(0, 30).align(Align.center).into(this).build();
        GroupBuilder.create().transform(false)
                .size(110, 31)
                .children(
                        ImageBuilder.create().image("board_info_gameplay").align(Align.center).scale(1.3f),
                        ImageBuilder.create().image("coin").offset(-20, 0).align(Align.right | Align.center)
                )
                .offset(0, -90).align(Align.center)
                .into(this)
                .build();

        // Both buttons sit 20 units up from the bottom, mirrored to the left and right corners.
        // Their actions are bound by name in registerListeners.
        ButtonBuilder.create().background("btnL_red").label(bundle.get("skip"), "font_normal", 0, 12, Align.center).position(20, 70, Align.bottomLeft).name("skip").into(this).build();
        ButtonBuilder.create().background("btnL_blue").label(bundle.get("watch_ads"), "font_normal", 90, 12, Align.center | Align.left).icon("ic_ads", 35, 7, Align.center | Align.left).position(20, 70, Align.bottomRight).name("ads").into(this).build();

        // Title and description are built from bundle strings here, and the "locale_change" case
        // re-sets them by name.
        LabelBuilder.create().text("x2 " + bundle.get("bonus")).font("font_title").offset(0, 210).align(Align.center).name("title").into(this).build();

        LabelBuilder.create().text(bundle.get("bonus_ads"))
                .font("font_normal")
                .scale(1)
                .wrap(true, 330)
                .offset(0, 40)
                .align(Align.center)
                .name("desc")
                .into(this).build();

        coinLabel = LabelBuilder.create().text("200").color("FFFF67").font("font_normal").offset(0, -82).align(Align.center).name("coin").visible(false).into(this).build();

        registerListeners();

        this.find("skip", Button.class).setTransform(false);
        this.find("ads", Button.class).setTransform(false);
    }

    private void onShowFinished() {
        setButtonsVisible(true);
        setTransform(false);
    }

    private static void refreshMoneyHud() {
        GameApp.getViewport().sendEvent("homeUIHandler", "updateMoney", 0, null);
        GameApp.getViewport().sendEvent("hudPlayHandler", "updateCoin", 0, null);
    }

    /**
     * Starts 10 coins at the world centre aimed at the HUD coin's bottom-left plus (37, 33), and
     * passes refreshMoneyHud as the callback.
     */
    private static void flyCoinsToHud(Vector2 coinHdrPos) {
        flyCoins(10, StageManager.getWorldWidth() / 2, StageManager.getWorldHeight() / 2,
                coinHdrPos.x + 37, coinHdrPos.y + 33, BonusVictoryPopup::refreshMoneyHud);
    }

    /**
     * Does nothing unless the ad succeeded. The HUD coin position is converted to stage
     * coordinates now, before the 0.5 s delay, so the flight target is fixed at reward time. The
     * balance update and HUD events run right away; the delayed flight sends the same HUD events
     * again through refreshMoneyHud.
     */
    private void onBonusAdResult(Actor actor, int arg, Object data, boolean success) {
        if (success) {
            Vector2 coinHdrPos = BasePopup.toStageCoords(GameApp.getViewport().find("hud_play/coin", Actor.class), 0, 0, Align.bottomLeft);

            GameApp.getViewport().addAction(Actions.delay(0.5f, Actions.run(() -> flyCoinsToHud(coinHdrPos))));

            // Hiding first removes the popup and forwards the original arg and data to
            // "victoryHandler".
            handleEvent(actor, "hide", arg, data);
            GameApp.getSession().profile.addMoney(GameConfig.getCoinAds());
            GameApp.getViewport().sendEvent("homeUIHandler", "updateMoney", 0, null);
            GameApp.getViewport().sendEvent("hudPlayHandler", "updateCoin", 0, null);

            ObjectMap<String, Object> payload = new ObjectMap<>();
            payload.put("type", "bonus_coin");
            GameApp.getHost().logEventWithParams("videoads", payload);
        }
    }

    /**
     * When showing, each button restarts at scale 0 and grows to 1 over 0.3 s with fastSlow
     * easing. Hiding only toggles visibility.
     */
    private void setButtonsVisible(boolean v) {
        Actor skipBtn = find("skip", Actor.class);
        Actor adsBtn = find("ads", Actor.class);
        skipBtn.setVisible(v);
        adsBtn.setVisible(v);

        if (v) {
            skipBtn.setScale(0f);
            adsBtn.setScale(0f);

            Interpolation ip = Interpolation.fastSlow;
            skipBtn.addAction(Actions.scaleTo(1, 1, 0.3f, ip));
            adsBtn.addAction(Actions.scaleTo(1, 1, 0.3f, ip));
        }
    }


    void registerListeners() {
        GameApp.getViewport().addHandler("bonusVictory", this);
        GameApp.getViewport().registerHandler("bonusHandler", this);
        // Skip maps to "hide" and ads to "vic_ads", both with arg 1, which "hide" passes on as the
        // arg of "bonus_show".
        GameApp.getViewport().bindButton("bonusVictory/skip", "bonusHandler", "hide", 1, true);
        GameApp.getViewport().bindButton("bonusVictory/ads", "bonusHandler", "vic_ads", 1, false);
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object data) {
        switch (action) {
            case "show": {
                GameApp.getViewport().showPopup(this, 0, 0, Align.center);
                slideIn();

                coinLabel.setText(GameConfig.getCoinAds());
                break;
            }
            case "vic_ads": {
                // If no forced ad can be shown, the player gets a toast and a click sound and
                // nothing is requested.
                if (!GameApp.getHost().showForcedAd(true)) {
                    showToast(getBundle().get("video_not_ready"));
                    SoundManager.playSound("u_click.mp3");
                    return;
                }
                GameApp.requestAd(success -> onBonusAdResult(actor, arg, data, success));
                break;
            }
            case "hide": {
                SoundManager.playSound("u_click.mp3");
                // Pending actions are cleared so a running slideIn sequence cannot call
                // onShowFinished after removal.
                clearActions();
                remove();
                GameApp.getViewport().sendEvent("victoryHandler", "bonus_show", arg, data);
                break;
            }
            case "locale_change": {
                refreshLocale();
                find("title", Label.class).setText("x2 " + bundle.get("bonus"));
                find("desc", Label.class).setText(bundle.get("bonus_ads"));
                break;
            }
        }
    }

    /**
     * Scene2d only applies a group's scale to its children while transform is on, so it is enabled
     * for the 0.6 s swingOut grow from 0. onShowFinished turns it off again 0.1 s after the grow
     * ends and reveals the buttons.
     */
    @Override
    public void slideIn() {
        setButtonsVisible(false);
        setScale(0);
        setTransform(true);
        addAction(sequence(scaleTo(1, 1, 0.6f, Interpolation.swingOut), delay(0.1f, run(this::onShowFinished))));
    }
}
