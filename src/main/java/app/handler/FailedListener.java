/*
 * Handles the failed popup's actions. show calls resetCount(true), fills in the level scale and
 * the session score, then centers the popup and slides it in. home and restart first run hide,
 * then leave: home reaches the home screen through the loading screen, and restart returns to the
 * map.
 */
package app.handler;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.event.ActionListener;
import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager2;
import app.popup.FailedPopup;

/** The failed popup's actions: show with the level and score, home, restart. */
public class FailedListener implements ActionListener {
    final FailedPopup popup;

    public FailedListener(FailedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleEvent(Actor actor, String action, int arg, Object ext) {
        switch (action) {
            case "show":
                // Paired with resetCount(false) in hide, which both home and restart run before
                // they leave.
                LevelManager2.resetCount(true);
                popup.updateResult(LevelManager2.levelScale, GameApp.getSession().playData.score);
                GameApp.getViewport().showPopup(popup, 0, 0, Align.center);
                popup.slideIn();
                break;
            case "hide":
                LevelManager2.resetCount(false);
                SoundManager.playSoundId("u_click.mp3");
                popup.remove();
                break;
            case "home":
                handleEvent(actor, "hide", arg, ext);
                GameApp.getLoadingScreen().switchScreen(GameApp.getHomeScreen());
                // The loading screen is told its next screen before it is shown.
                GameApp.instance.showScreen(GameApp.getLoadingScreen());
                break;
            case "restart":
                handleEvent(actor, "hide", arg, ext);
                GameApp.getPlayScreen().returnToMap();
                break;
            case "locale_change":
                popup.refreshLocale();
                break;
        }
    }
}
