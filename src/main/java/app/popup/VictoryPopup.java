/*
 * Builds the level-complete window, animates up to three stars for the result, stores the star
 * count for the level, then hands off to the bonus handler. Images named star1 to star3 sit on
 * matching empty stars; showResult hides all three and fades in the earned ones, one every half
 * second. slideIn scales the window in with transform on, and two seconds after the scale,
 * showButtons pops the buttons in and turns transform off again. Button names match the victory
 * paths bound to a ResultListener in registerHandlers.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.handler.ResultListener;

import app.builder.ButtonBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

public class VictoryPopup extends BasePopup {
    Label levelLabel, scoreLabel;

    public VictoryPopup() {
        // Transform stays off except while slideIn's scale animation runs.
        setTransform(false);
        setSize(541, 634);
        setOrigin(Align.center);
        AssetRegistry.useAtlas("play");
        ImageBuilder.create().fill("000000", 0.9f).size(StageManager.getWorldWidth() * 3, StageManager.getWorldHeight() * 3).align(Align.center).addTo(this).build();
        ImageBuilder.create().image("windowpopup1").position(0, 0).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("board", 31, 31, 31, 31).size(360, 80).position(0, 35).align(Align.center).addTo(this).build();
        ImageBuilder.create().image("ribbon_victory").offset(0, 47, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").offset(0, -54, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").scale(0.8f).rotation(20).offset(-100, -40, Align.center | Align.top).addTo(this).build();
        ImageBuilder.create().image("star_empty").scale(0.8f).rotation(-20).offset(100, -40, Align.center | Align.top).addTo(this).build();

        // Earned-star images laid over the empty ones with the same offsets, scales and rotations;
        // showResult finds them by the names star1 to star3.
        ImageBuilder.create().image("star").offset(0, -54, Align.center | Align.top).addTo(this).name("star1").build();
        ImageBuilder.create().image("star").scale(0.8f).rotation(20).offset(-100, -40, Align.center | Align.top).addTo(this).name("star2").build();
        ImageBuilder.create().image("star").scale(0.8f).rotation(-20).offset(100, -40, Align.center | Align.top).addTo(this).name("star3").build();


        ButtonBuilder.create().background("btn_home").offset(-130, 63, Align.center | Align.bottom).addTo(this).name("home").build();
        ButtonBuilder.create().background("btn_replay").offset(0, 63, Align.center | Align.bottom).addTo(this).name("replay").build();
        // resume is built at 0.7 scale, so setButtonsVisible grows it back to 0.7 rather than 1.
        ButtonBuilder.create().background("btn_play1").scalable(true).scale(0.7f).offset(130, 44.1f, Align.center | Align.bottom).addTo(this).name("resume").build();
        // Ad bonus button group; setButtonsVisible shows and hides it with the other buttons but
        // gives it no scale pop.
        GroupBuilder.create().size(244, 93).children(
                        ImageBuilder.create().image("btnL_green").align(Align.center),
                        ImageBuilder.create().image("coin").position(20, 5).align(Align.center | Align.right),
                        ImageBuilder.create().image("ic_ads").offset(35, 7, Align.center | Align.left),
                        LabelBuilder.create().text("50").font("font_normal").color("FFFF67").offset(75, 12, Align.center | Align.right).name("lb")
                )
                .offset(0, -80, Align.center).name("bonus_ads").addTo(this).build();
        levelLabel = LabelBuilder.create().text(bundle.get("level") + " 100").color("8c3501").fontScale(0.8f).font("font_big").position(0, 125).align(Align.center).addTo(this).build();
        scoreLabel = LabelBuilder.create().text("999999").color("8c3501").fontScale(0.7f).font("font_big").position(110, 37).align(Align.center | Align.right).addTo(this).build();
        LabelBuilder.create().text("Score: ").color("8c3501").fontScale(0.7f).font("font_big").position(105, 37).align(Align.center | Align.left).name("score").addTo(this).build();
        registerHandlers();
    }


    private void showButtons() {
        setButtonsVisible(true);
        setTransform(false);
    }

    /**
     * Hands over to the bonus handler and hides this popup.
     */
    private void hideAfterDelay() {
        GameApp.getViewport().dispatch("bonusHandler", "show", 0, null);
        this.setVisible(false);
    }

    /**
     * Index 1 to 3 picks s1.mp3 to s3.mp3, one sound per star as it lands.
     */
    private static void playStarSound(int index) {
        SoundManager.playSoundId("s" + index + ".mp3");
    }

    private void setButtonsVisible(boolean aVisible) {
        Actor resume = find("resume", Actor.class);
        Actor replay = find("replay", Actor.class);
        Actor home = find("home", Actor.class);
        Actor adsBonus = find("bonus_ads", Actor.class);

        home.setVisible(aVisible);
        adsBonus.setVisible(aVisible);
        replay.setVisible(aVisible);
        resume.setVisible(aVisible);

        if (aVisible) {
            resume.setScale(0);
            replay.setScale(0);
            home.setScale(0);
            Interpolation fastSlow = Interpolation.fastSlow;
            resume.addAction(Actions.scaleTo(0.7f, 0.7f, 0.3f, fastSlow));
            replay.addAction(Actions.scaleTo(1, 1, 0.3f, fastSlow));
            home.addAction(Actions.scaleTo(1, 1, 0.3f, fastSlow));
        }
    }

    void registerHandlers() {
        GameApp.getViewport().register("victory", this);
        GameApp.getViewport().addHandler("victoryHandler", new ResultListener(this));
        GameApp.getViewport().bind("victory/home", "victoryHandler", "home", 0, null);
        GameApp.getViewport().bind("victory/resume", "victoryHandler", "resume", 0, null);
        GameApp.getViewport().bind("victory/replay", "victoryHandler", "replay", 0, null);
        GameApp.getViewport().bind("victory/bonus_ads", "victoryHandler", "vic_ads", 0, null);

    }

    /**
     * Shows the result of a level; at most three stars are shown.
     *
     * @param boardId
     * @param star
     */
    public void showResult(int boardId, int star, int score) {
        levelLabel.setText(bundle.get("level") + " " + boardId);
        scoreLabel.setText(score);
        // star is capped at 3 but not floored. The hand-off fires half a second after the last
        // star lands: with 3 stars the third starts at 1.0 s, ends at 1.5 s, and hideAfterDelay
        // runs at 2.0 s; with 0 stars it runs at 0.5 s.
        star = Math.min(star, 3);
        addAction(Actions.delay(0.5f * star + 0.5f, Actions.run(this::hideAfterDelay)));
        // All three stars are hidden first so stars from an earlier result don't stay visible.
        for (int i = 0; i < 3; i++) {
            Image top = find("star" + (i + 1), Image.class);
            top.setVisible(false);
        }
        // Each earned star starts transparent at scale 3. After i*0.5 s it shrinks to 1 (middle
        // star) or 0.8 (side stars, matching their built scale) while fading in over 0.5 s, then
        // plays its sound.
        for (int i = 0; i < star; i++) {
            Image top = find("star" + (i + 1), Image.class);
            if (top == null) continue;
            top.clearActions();
            top.setVisible(true);
            top.getColor().a = 0;
            top.setScale(3f);
            int finalI1 = i;
            float s = 1f;
            if (i > 0) s = 0.8f;
            float finalS = s;
            top.addAction(Actions.sequence(
                    Actions.delay(i * 0.5f),
                    Actions.parallel(
                            Actions.scaleTo(finalS, finalS, 0.5f),
                            Actions.fadeIn(0.5f)
                    ),
                    Actions.run(() -> playStarSound(finalI1 + 1))
            ));
        }
        // Stores the capped star count for the level, then asks the chapter UI to refresh that
        // level before data is reloaded.
        GameApp.getSession().level.putStar(boardId, star);
        GameApp.getViewport().dispatch("chapterUIHandler", "updateLevel", boardId, null);
        GameApp.reloadData();
    }

    @Override
    public void slideIn() {
        setButtonsVisible(false);
        setScale(0);
        // Turns transform on so the scale animation is drawn; showButtons turns it off after the
        // buttons appear 2 s after the 0.6 s scale.
        setTransform(true);
        addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut),
                Actions.delay(2f, Actions.run(this::showButtons))
        ));
    }

    @Override
    public void refreshLocale() {
        super.refreshLocale();
        Label l = find("score", Label.class);
        l.setText(bundle.get("score") + ":");
    }
}
