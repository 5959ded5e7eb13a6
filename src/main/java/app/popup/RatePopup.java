package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.event.ActionListener;

public class RatePopup extends BasePopup implements ActionListener {

    /**
     * The chosen star count, from 1 to 5 once set; it stays 0 until a star is entered, and the
     * Rate button only appears after it is set.
     */
    int rating;

    public RatePopup() {
        setTransform(false);
        setOrigin(Align.center);
        setSize(541, 634);
        AssetRegistry.useAtlas("play");

        ImageBuilder.create().color("000000", 0.8f).size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2).align(Align.center).visible(true).addTo(this).build();

        ImageBuilder.create().region("windowpopup1").position(0, 0).align(Align.center).addTo(this).build();
        // The Rate button starts hidden and is revealed by the first star choice in buildStars'
        // listener.
        ButtonBuilder.create().background("btnL_green").label("Rate", "font_normal", 90, 12, Align.left | Align.center).positionAligned(0, 100, Align.bottom | Align.center).name("rate_us").visible(false).addTo(this).build();

        LabelBuilder.create().text(bundle.get("rate_us")).font("font_title").position(0, 210).align(Align.center).name("title").addTo(this).build();

        LabelBuilder.create().text(bundle.get("rate_us_desc")).font("font_big").wrap(true, getWidth() - 150).fontScale(0.7f).color("8c3501").position(0, 100).align(Align.center).name("desc").addTo(this).build();

        buildStars();
        registerHandler();
    }

    private void buildStars() {
        // Stars sit 85 units apart and are shifted right by 65 below, e.g. star 3 is at 170 + 65 =
        // 235.
        int[] arrX = new int[]{0, 85, 170, 255, 340};
        for (int i = 0; i < 5; i++) {
            final int star = i + 1;
            ImageBuilder.create().region("ic_star_empty").position(arrX[i] + 65, -20).align(Align.left | Align.center).name("star_off" + star).addTo(this).build();
            // The filled star is not touchable, so pointer events pass through to the empty star
            // beneath it, which carries the listener; it stays hidden until showRating.
            ImageBuilder.create().region("ic_star").position(arrX[i] + 65, -20).align(Align.left | Align.center).name("star" + star).addTo(this).touchable(false).visible(false).build();
            find("star_off" + star, Actor.class).addListener(new InputListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    // Entering the star that is already selected does nothing, so the rating
                    // changes only when the pointer moves to another star.
                    if(rating != star) {
                        rating = star;
                        showRating(star);
                        System.out.println("rate: " + rating);
                        find("rate_us", Actor.class).setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Shows filled stars 1 to s and hides the rest, e.g. s = 3 shows stars 1–3 and hides 4 and 5,
     * so lowering the rating also works.
     */
    private void showRating(int s) {
        for (int i = 1; i <= 5; i++) {
            find("star" + i, Actor.class).setVisible(s >= i);
        }
    }

    void registerHandler() {
        GameApp.getViewport().addView("rate", this);
        GameApp.getViewport().addHandler("rateHandler", this);
        GameApp.getViewport().bindAction("rate/rate_us", "rateHandler", "rate", 0, null);
    }


    @Override
    public void handleEvent(Actor actor, String action, int id, Object params) {
        switch (action) {
            case "rate":
                // The profile is marked as rated whatever the score.
                GameApp.getSession().profile.isRate = true;
                SoundManager.playSoundWithVolume("u_click.mp3", 0.3f);
                GameApp.getHost().logRating(rating, GameApp.getSession().level.curLevel);
                // Every rating is logged, but only 4 or 5 stars open the store page.
                if(rating > 3)
                    GameApp.getHost().openStorePage();
                remove();
                break;
        }
    }
}
