/*
 * Builds the level-failed window with a dim backdrop, three empty stars, level and score labels,
 * and home and restart buttons bound through the viewport to a FailedListener. updateResult fills
 * in the level number and score. slideIn pops the window in and reveals the buttons about a second
 * after the scale ends. refreshLocale re-localizes the score caption.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.StageManager;
import app.handler.FailedListener;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

public class FailedPopup extends BasePopup {
    Label levelLabel, scoreLabel;

    public FailedPopup() {
        setTransform(true);
        setSize(541, 634);
        setOrigin(Align.center);
        AssetRegistry.useAtlas("play");
        ImageBuilder.create().fill("000000", 0.8f).size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2).align(Align.center).addTo(this).build();
        ImageBuilder.create().image("windowpopup1").position(0, 0).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("board", 31, 31, 31, 31).size(360, 90).position(0, 10).align(Align.center).addTo(this).build();
        ImageBuilder.create().image("ribbon_failed").offset(0, 47, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").offset(0, -54, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").scale(0.8f).rotation(20).offset(-100, -40, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").scale(0.8f).rotation(-20).offset(100, -40, Align.center | Align.top).addTo(this).build();

        ButtonBuilder.create().background("btn_home").offset(-100, 90, Align.center | Align.bottom).addTo(this).name("home").build();
        ButtonBuilder.create().background("btn_replay").offset(100, 90, Align.center | Align.bottom).addTo(this).name("restart").build();
        // updateResult overwrites the level and score texts set here.
        levelLabel = LabelBuilder.create().text(bundle.get("level") + " 100").color("8c3501").fontScale(0.8f).font("font_big").position(0, 110).align(Align.center).addTo(this).build();
        scoreLabel = LabelBuilder.create().text("999999").color("8c3501").fontScale(0.7f).font("font_big").position(110, 12).align(Align.center | Align.right).addTo(this).build();
        // Named score so refreshLocale can replace its caption with the localized word and a
        // colon.
        LabelBuilder.create().text("Score: ").color("8c3501").fontScale(0.7f).font("font_big").position(105, 12).align(Align.center | Align.left).name("score").addTo(this).build();
        registerHandlers();
    }


    private void showButtons() {
        setButtonsVisible(true);
    }

    /**
     * Shows or hides both buttons; when showing, each restarts at scale 0 and grows to 1 over 0.3
     * s, so the buttons pop in rather than appear.
     */
    private void setButtonsVisible(boolean aVisible) {
        Actor home = find("home", Actor.class);
        Actor replay = find("restart", Actor.class);
        home.setVisible(aVisible);
        replay.setVisible(aVisible);
        if (aVisible) {
            home.setScale(0);
            replay.setScale(0);
            Interpolation fastSlow = Interpolation.fastSlow;
            home.addAction(Actions.scaleTo(1, 1, 0.3f, fastSlow));
            replay.addAction(Actions.scaleTo(1, 1, 0.3f, fastSlow));
        }
    }

    void registerHandlers() {
        // The child names home and restart must match the failed/home and failed/restart paths
        // bound here.
        GameApp.getViewport().register("failed", this);
        GameApp.getViewport().addHandler("failedHandler", new FailedListener(this));
        GameApp.getViewport().bind("failed/home", "failedHandler", "home", 0, null);
        GameApp.getViewport().bind("failed/restart", "failedHandler", "restart", 0, null);
    }

    public void updateResult(int boardId, int score) {
        levelLabel.setText(bundle.get("level") + " " + boardId);
        scoreLabel.setText(score);
    }

    @Override
    public void slideIn() {
        // Buttons start hidden; the 0.6 s swing-out scale is followed by a 1 s delay, so
        // showButtons pops them in about 1.6 s after slideIn.
        setButtonsVisible(false);
        setScale(0);
        addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut),
                Actions.delay(1f, Actions.run(this::showButtons))
        ));
    }

    @Override
    public void refreshLocale() {
        super.refreshLocale();
        Label l = find("score", Label.class);
        l.setText(bundle.get("score") + ":");
    }
}
