package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameApp;
import app.level.GameConfig;

/**
 * Notice of a successful purchase, on the layout of the failed-transaction notice. arg of "show": 0 ads removed, 3 ads removed plus coins, 2 all
 * skins unlocked; ext, when given, is the Runnable that grants the extra, run on continue.
 */
public class RemoveAdsSuccessPopup extends TransactionFailedPopup {
    Runnable onContinue;

    @Override
    protected void registerListeners() {
        GameApp.getViewport().register("removeAdsSuccess", this);
        GameApp.getViewport().registerHandler("removeAdsSuccessHandler", this);
        GameApp.getViewport().bindButton("removeAdsSuccess/continue", "removeAdsSuccessHandler", "hide", 0, null);
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object data) {
        if (action.equals("show")) {
            onContinue = (Runnable) data;
            find("desc", Label.class).setText(arg == 2 ? "All skins are unlocked!"
                    : arg == 3 ? "Forced ads are removed!\n+" + GameConfig.getAdsPackQtyCoin() + " coin"
                    : "Forced ads are removed!");
        } else if (action.equals("hide") && onContinue != null) {
            Gdx.app.postRunnable(onContinue);
            onContinue = null;
        }
        super.handleEvent(actor, action, arg, data);
    }
}
