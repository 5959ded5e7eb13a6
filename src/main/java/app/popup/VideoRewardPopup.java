/*
 * Builds a dialog offering a rewarded video, with a backdrop, board, ribbon title, description,
 * close button, and watch and decline buttons. It registers as actor "videoReward" with handler
 * "videoRewardHandler" and binds the three buttons to "hide", "yes" and "no". A "show" event
 * carries the AdCallback to keep until the player answers; "yes" hands it to GameApp.requestAd
 * when a rewarded ad is loaded, and every close path clears it. LevelManager2.resetCount gets true
 * on show and false on close.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.LevelManager2;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.ads.AdCallback;

import app.event.ActionListener;

public class VideoRewardPopup extends BasePopup implements ActionListener {
    /**
     * The callback from the latest show event; null when the popup is closed or was never shown.
     */
    AdCallback pendingCallback;

    public VideoRewardPopup() {
        setSize(542, 500);
        ImageBuilder.create().fill("000000", .8f).size(StageManager.getWorldWidth(),
                StageManager.getWorldHeight() * 3).align(Align.center).addTo(this).build();

        // The board nine-patch stretches to the 542x500 size set above, so setSize must come
        // first.
        ImageBuilder.create().ninePatch("board", 40, 40, 40, 40).size(getWidth(), getHeight())
                .align(Align.center).addTo(this).build();

        ImageBuilder.create().region("ribbon").pos(0, -85).align(Align.center | Align.top).addTo(this).build();
        LabelBuilder.create().text(bundle.get("rewarded_ads")).font("font_normal").fontScale(.6f).pos(0, -60).align(Align.center | Align.top).name("title").addTo(this)
                .build();

        ButtonBuilder.create().background("btn_exit").pos(-21, -17).align(Align.topRight).name("hide").addTo(this).build();

        LabelBuilder.create().text(bundle.get("watch_ads_reward")).font("font_normal").color("b8763b").fontScale(.7f).wrap(true, 500)
                .pos(0, -40).align(Align.center).name("desc").addTo(this).build();

        // The watch button is named "yes" and its label "lb", giving the path "yes/lb" that
        // refreshLocale uses.
        ButtonBuilder
                .create()
                .background("btn_green")
                .pos(67, 40)
                .align(Align.bottomRight)
                .name("yes")
                .addTo(this)
                .children(LabelBuilder.create().text(bundle.get("watch_ads")).font("font_normal")
                        .fontScale(.55f).pos(0, 12).align(Align.center).name("lb"),
                        ImageBuilder.create().region("tag_ads").pos(-96, 27).name("ads").align(Align.center | Align.right)).build();

        ButtonBuilder.create().background("btn_red").pos(67, 40).align(Align.bottomLeft).name("no")
                .addTo(this)
                .children(LabelBuilder.create().text(bundle.get("no")).font("font_normal").fontScale(.6f).pos(0, 12).align(Align.center).name("lb")).build();

        registerListeners();
    }

    void registerListeners() {
        GameApp.getViewport().registerActor("videoReward", this);
        GameApp.getViewport().registerHandler("videoRewardHandler", this);
        GameApp.getViewport().bindClick("videoReward/hide", "videoRewardHandler",
                "hide", 0, null);
        GameApp.getViewport().bindClick("videoReward/yes", "videoRewardHandler", "yes",
                0, null);
        GameApp.getViewport().bindClick("videoReward/no", "videoRewardHandler", "no", 0,
                null);
    }

    @Override
    public void handleEvent(Actor actor, String event, int arg, Object ext) {
        switch (event) {
            case "show":
                // ext must be an AdCallback or null. Any other type throws here. With null, "yes"
                // always falls through to the not-ready toast.
                pendingCallback = (AdCallback) ext;
                setX(0);
                GameApp.getViewport().addAligned(this,
                        Align.center);
                slideIn();
                LevelManager2.resetCount(true);
                break;
            case "yes":
                // Both conditions are needed: without a loaded ad or a stored callback, the player
                // only sees the not-ready toast and the popup stays open.
                if (GameApp.getHost().isRewardedLoaded() && pendingCallback != null) {
                    GameApp.requestAd(pendingCallback);
                    // Closing through "hide" after the request also clears pendingCallback and
                    // calls resetCount(false); the callback has already been passed on.
                    handleEvent(actor, "hide", 0, null);
                } else {
                    BasePopup.showToast(bundle.get("video_not_ready"));
                }
                break;
            case "locale_change":
                refreshLocale();
                break;
            case "no":
            // The decline button and the close button share this path.
            case "hide":
                LevelManager2.resetCount(false);
                SoundManager.playSoundId("u_click.mp3");
                pendingCallback = null;
                remove();
                break;
        }
    }

    @Override
    public void refreshLocale() {
        // super reloads the bundle before the four texts are reset.
        super.refreshLocale();
        findChild("title", Label.class).setText(bundle
                .get("rewarded_ads"));
        findChild("desc", Label.class).setText(bundle
                .get("watch_ads_reward"));
        findChild("yes/lb", Label.class)
                .setText(bundle.get("watch_ads"));
        findChild("no/lb", Label.class).setText(bundle.get("no"));
    }
}
