package app.handler;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.event.ActionListener;
import app.game.GameApp;
import app.game.audio.SoundManager;
import app.popup.WheelPopup;

/** The wheel popup's actions: show, hide, the free spin and the spin by ad. */
public class WheelHandler implements ActionListener {
    final WheelPopup popup;

    public WheelHandler(WheelPopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object ext) {
        switch (action) {
            case "show":
                GameApp.getViewport().showPopup(popup, 0, 0, Align.center);
                popup.slideIn();
                break;
            case "hide":
                SoundManager.playSoundId("u_click.mp3");
                popup.remove();
                GameApp.reloadData();
                GameApp.statusText += "null;";
                GameApp.getHost().setCrashKey("currentPopup", GameApp.statusText);
                break;
            case "spin":
                SoundManager.playSoundId("u_click.mp3");
                popup.claimFreeSpin();
                break;
            case "ads_spin":
                SoundManager.playSoundId("u_click.mp3");
                // Input is locked while the ad runs and the wheel turns; showSpinAd unlocks it
                // when no video is ready.
                popup.setInputLocked(true);
                popup.showSpinAd();
                break;
        }
    }
}
