/*
 * Handles the pause popup's actions from its buttons. show centers the popup and slides it in.
 * hide and resume close it with resetCount(false), and home and replay run that close before they
 * leave. shop and setting open other handlers' popups over it through dispatch, and showfps
 * toggles the session flag and tells the HUD.
 */
package app.handler;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.event.ActionListener;
import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager2;
import app.popup.PausePopup;

/** The pause popup's actions: resume, replay, home, and the shop and settings over it. */
public class PauseHandler implements ActionListener {
    final PausePopup popup;

    public PauseHandler(PausePopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object ext) {
        // An action without a case here does nothing.
        switch (action) {
            case "show":
                GameApp.getViewport().showPopup(popup, 0, 0, Align.center);
                popup.slideIn();
                break;
            case "hide":
            // resume is handled exactly like hide: same click sound, removal and count reset.
            case "resume":
                SoundManager.playSoundId("u_click.mp3");
                popup.remove();
                LevelManager2.resetCount(false);
                break;
            case "home":
                // Going through hide first keeps the count reset and the removal on this exit too.
                handleEvent(actor, "hide", arg, ext);
                GameApp.getLoadingScreen().switchScreen(GameApp.getHomeScreen());
                GameApp.instance.showScreen(GameApp.getLoadingScreen());
                break;
            case "replay":
                handleEvent(actor, "hide", arg, ext);
                GameApp.getPlayScreen().returnToMap();
                break;
            case "shop":
                // The shop opens over the pause popup, in its in-game form.
                GameApp.getViewport().dispatch("shopHandler", "show", 0, Boolean.TRUE);
                break;
            case "setting":
                GameApp.getViewport().dispatch("settingHandler", "show", 0, null);
                break;
            case "showfps":
                // The flag is flipped before the HUD is told, so hudPlayHandler can read the new
                // value from the session.
                GameApp.getSession().playData.showFps = !GameApp.getSession().playData.showFps;
                GameApp.getViewport().dispatch("hudPlayHandler", "showFps", 0, null);
                break;
            case "locale_change":
                popup.refreshLocale();
                break;
        }
    }
}
