package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.game.GameApp;
import app.game.audio.StageManager;
import app.handler.PauseHandler;
import app.level.LevelManager2;

public class PausePopup extends BasePopup {

    public PausePopup() {
        this.setSize(541, 634);

        // The backdrop is centered on the popup but three world heights tall, so it covers the
        // screen behind the window wherever the popup sits.
        ImageBuilder.create().color("000000", 0.8f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight() * 3).align(Align.center).addTo(this).build();

        ImageBuilder.create().region("windowpopup1").position(0, 0).align(Align.center).addTo(this).build();
        ButtonBuilder.create().background("btn_shop").position(100, 50).align(Align.left | Align.center).name("shop").addTo(this).build();
        ButtonBuilder.create().background("btn_setting").position(100, 50).align(Align.right | Align.center).name("setting").addTo(this).build();

        ButtonBuilder.create().background("btn_home").position(70, 80).align(Align.bottomLeft).name("home").addTo(this).build();
        ButtonBuilder.create().background("btn_play1").position(0, 70).align(Align.bottom | Align.center).name("resume").addTo(this).build();
        ButtonBuilder.create().background("btn_replay").position(70, 80).align(Align.bottomRight).name("replay").addTo(this).build();

        LabelBuilder.create().text(bundle.get("pause")).font("font_title").position(0, 210).align(Align.center).name("title").addTo(this).build();

        registerPauseHandler();
        setTransform(false);
    }

    void registerPauseHandler() {
        // The binding paths below join this view name with the child names set in the constructor,
        // so renaming a child without changing its path leaves that button unbound.
        GameApp.getViewport().addView("pause", this);
        GameApp.getViewport().addHandler("pauseHandler", new PauseHandler(this));
        GameApp.getViewport().bindAction("pause/home", "pauseHandler", "home", 0, null);
        GameApp.getViewport().bindAction("pause/resume", "pauseHandler", "resume", 0, null);
        GameApp.getViewport().bindAction("pause/replay", "pauseHandler", "replay", 0, null);

        GameApp.getViewport().bindAction("pause/shop", "pauseHandler", "shop", 0, null);
        GameApp.getViewport().bindAction("pause/setting", "pauseHandler", "setting", 0, null);
        // The title label is bound as well, to the handler's "showfps" action.
        GameApp.getViewport().bindAction("pause/title", "pauseHandler", "showfps", 0, null);
    }

    @Override
    public void slideIn() {
        super.slideIn();
        Actor lbResume = find("resume", Actor.class);
        Actor lbReplay = find("replay", Actor.class);
        // In INFINITY_H mode replay is hidden and resume takes replay's bottom-right position; in
        // any other mode replay is shown again and resume is recentered, which undoes an earlier
        // move.
        if (LevelManager2.cameraMode == LevelManager2.CameraMode.INFINITY_H) {
            lbReplay.setVisible(false);
            lbResume.setX(lbReplay.getX());
        } else {
            lbReplay.setVisible(true);
            lbResume.setX(this.getWidth() / 2, Align.center);
        }

    }

    @Override
    public void refreshLocale() {
        super.refreshLocale();
        // The title text was fixed at construction, so it has to be read again from the bundle
        // after a locale change.
        find("title", Label.class).setText(bundle.get("pause"));
    }
}
