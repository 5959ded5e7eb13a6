/*
 * Routes named UI events from a result popup to game actions: showing the victory result, closing
 * the popup, going home or to the chapter screen through the loading screen, and returning to the
 * map. The "home", "resume" and "replay" cases each run the "hide" case first, so the counter
 * reset, click sound and popup removal happen before the screen change. A watched bonus ad credits
 * the profile, hides the bonus button and, after half a second, flies coins from the screen centre
 * to the HUD coin icon; their arrival refreshes the money displays.
 */
package app.handler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;
import app.popup.BasePopup;
import app.popup.RatePopup;
import app.popup.VictoryPopup;

import app.event.ActionListener;

public class ResultListener implements ActionListener{
    /**
     * The popup this listener drives; the "show" case casts it to VictoryPopup, so it must be one
     * when that event arrives.
     */
    BasePopup screen;
    public ResultListener(BasePopup main){
        this.screen = main;
    }

    /**
     * Asks the home UI and play HUD handlers, by name through the viewport, to redraw their money
     * and coin counts.
     */
    private static void refreshHud() {
        GameApp.getViewport().dispatch("homeUIHandler","updateMoney",0,null);
        GameApp.getViewport().dispatch("hudPlayHandler","updateCoin",0,null);
    }

    private static void spawnCoinEffect(Vector2 iconPos) {
        // Ten coins start at the world centre and aim 37 and 33 units right of and above the
        // icon's bottom-left corner.
        BasePopup.flyCoins(10, StageManager.getWorldWidth()/2, StageManager.getWorldHeight()/2,
                iconPos.x + 37, iconPos.y + 33, () -> refreshHud());
    }
    private void onBonusAdWatched(boolean success) {
        if(success){
            GameApp.getSession().profile.addMoney(GameConfig.getCoinAds());
            screen.findActor("bonus_ads",Actor.class).setVisible(false);
            // The icon's stage position is taken now, before the delay, and the delayed coin
            // flight reuses it.
            Vector2 targetIconPos = BasePopup.toStageCoords(GameApp.getViewport().findChild("hud_play/coin",Actor.class),0,0,Align.bottomLeft);
            screen.addAction(Actions.delay(0.5f,Actions.run(() -> spawnCoinEffect(targetIconPos))));
            ObjectMap map = new ObjectMap<>();
            map.put("type","bonus_coin");
            GameApp.getHost().logEventWithParams("videoads",map);
        }
    }

    @Override
    public void handleEvent(Actor widget, String name, int id, Object data) {
        switch (name){
            case "hide":
                // Passes false here, while "show" passes true, so closing and showing the popup
                // reset the level counter differently.
                LevelManager2.resetCount(false);
                SoundManager.playSoundId("u_click.mp3");
                screen.clearActions();
                screen.remove();
                break;
            case "bonus_show":
                screen.setVisible(true);
                // Data must be a Boolean for this event; it decides whether the bonus-ad button is
                // visible.
                screen.findActor("bonus_ads",Actor.class).setVisible((Boolean) data);
                screen.findActor("bonus_ads/lb",Label.class).setText(GameConfig.getCoinAds()+"");
                // The rating popup is added only when the level just finished (curLevel minus one)
                // equals the configured rating level and the profile has not rated; an existing
                // "rate" child is reused instead of building a new one.
                if((GameApp.getSession().level.curLevel-1) == GameConfig.getLevelRate() && !GameApp.getSession().profile.isRate) {
                    RatePopup p7 = GameApp.getViewport().findChild("rate", RatePopup.class);
                    p7 = p7 != null ? p7 : new RatePopup();
                    GameApp.getViewport().addActorAt(p7, 0, 0, Align.center);
                }
                break;
            case "home":
                handleEvent(widget,"hide",id,data);
                GameApp.getLoadingScreen().switchScreen(GameApp.getHomeScreen());
                GameApp.instance.showScreen(GameApp.getLoadingScreen());
                break;
            case "resume":
                handleEvent(widget,"hide",id,data);
                GameApp.getLoadingScreen().switchScreen(GameApp.getChapterScreen());
                GameApp.instance.showScreen(GameApp.getLoadingScreen());
                break;
            case "replay":
                handleEvent(widget,"hide",id,data);
                GameApp.getPlayScreen().returnToMap();
                break;
            case "show":
                LevelManager2.resetCount(true);
                // Data must be an Integer here; it is passed with id and the level scale to
                // showResult.
                int ostScope = (int) data;
                ((VictoryPopup)screen).showResult(LevelManager2.levelScale,id,ostScope);
                GameApp.getViewport().addActorAt(screen,0,0,Align.center);
                screen.slideIn();
                SoundManager.stopMusic();
                SoundManager.playSoundId("win.mp3");
                GameApp.reloadData();
                break;
            case "locale_change":
                screen.refreshLocale();
                break;
            case "vic_ads":
                SoundManager.playSoundId("u_click.mp3");
                // With no rewarded video loaded, a localized toast is shown and no ad is
                // requested.
                if(!GameApp.getHost().isRewardedLoaded()){
                    BasePopup.showToast(screen.getBundle().get("video_not_ready"));
                }else{
                    GameApp.requestAd(success -> onBonusAdWatched(success));
                }
                break;

        }
    }
}
