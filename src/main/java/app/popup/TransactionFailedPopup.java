/*
 * Shows a fixed "transaction failed" message with a single continue button that closes it. On
 * "show", the inherited overlay is added to the viewport before the popup, fades in and is centred
 * horizontally. "hide" removes both the popup and the overlay through dismiss. Handlers are
 * registered as "transactionFailed" and "transactionFailedHandler" in the constructor.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.event.ActionListener;
import app.game.audio.AssetRegistry;
import app.game.audio.StageManager;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.game.GameApp;

public class TransactionFailedPopup extends BasePopup implements ActionListener {

    public TransactionFailedPopup() {
        setSize(803, 634f);
        setOrigin(Align.center);

        AssetRegistry.loadGroup("ui");

        ImageBuilder.create().image("windowpopup2").align(Align.center).into(this).build();

        ImageBuilder.create().image("btn_close").position(0, 70, Align.center).origin(Align.center).scale(1.5f).into(this).build();

        ButtonBuilder.create().background("btnL_green").position(0, 60, Align.bottom | Align.center)
                .content(LabelBuilder.create().text(bundle.get("continue") + "!").scale(0.9f).position(0, 13, Align.center))
                .name("continue")
                .into(this).build();

        // The title label is built hidden, so only the description text shows.
        LabelBuilder.create().text("Transaction Failed").font("font_title").scale(1f).visible(false).position(0, 210, Align.center).into(this).name("title").build();
        LabelBuilder.create().text("There is a problem with your transaction!")
                .color("8c3501").wrap(true, getWidth() - 150).scale(0.8f).font("font_big")
                .position(0, -50, Align.center)
                .name("desc").into(this).build();

        registerListeners();
    }

    /**
     * The overlay was added to the viewport separately in "show", so it must be removed here as
     * well or it would stay on screen.
     */
    public void dismiss() {
        remove();
        overlay.remove();
    }

    protected void registerListeners() {
        GameApp.getViewport().addHandler("transactionFailed", this);
        GameApp.getViewport().registerHandler("transactionFailedHandler", this);
        GameApp.getViewport().bindButton("transactionFailed/continue", "transactionFailedHandler", "hide", 0, null);
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object data) {
        switch (action) {
            case "show":
                // Adding the overlay before showPopup puts it earlier in the viewport's actors,
                // and therefore drawn beneath the popup.
                GameApp.getViewport().addActor(overlay);
                GameApp.getViewport().showPopup(this, 0, 0, Align.center);
                slideIn();
                break;
            case "hide":
                dismiss();
                break;
            case "locale_change":
                refreshLocale();
                break;
        }
    }

    /**
     * Runs the inherited entrance, then centres the overlay on the world's horizontal middle at y
     * 0 and fades it in from alpha 0 over 0.2 s.
     */
    @Override
    public void slideIn() {
        super.slideIn();

        overlay.setPosition(StageManager.getWorldWidth() / 2, 0, Align.center);
        overlay.getColor().a = 0;
        overlay.addAction(Actions.fadeIn(0.2f));
    }
}
