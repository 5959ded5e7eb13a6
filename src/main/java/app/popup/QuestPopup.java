package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.QuestDto;

import app.builder.BossBarBuilder;
import app.builder.ButtonBuilder;
import app.builder.GridBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.event.ActionListener;
import app.widget.BossHealthBar;
import app.widget.Button;
import app.widget.ButtonImage;
import app.widget.GridWidget;
import app.widget.Icon;

public class QuestPopup extends BasePopup implements ActionListener {

    /**
     * Scrolling list of quest rows; refreshProgress and handleEvent reach each row's widgets
     * through paths of the form "quest_<i>/<child>".
     */
    GridWidget grid;

    public QuestPopup() {
        setSize(803, 634);
        setOrigin(Align.center);
        // The "ui" atlas is selected before the builders below run; grantQuestReward later
        // switches to "wheel".
        AssetRegistry.useAtlas("ui");

        ImageBuilder.create().color("000000", 0.9f).size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2).align(Align.center).addTo(this).
                name("quest/ov").build();

        ImageBuilder.create().region("windowpopup2").position(0, 0).align(Align.center).addTo(this).
                name("quest/windowpopup2").build();
        // The close image is named "hide" so that the "quest/hide" binding sends taps on it to
        // handleEvent.
        ImageBuilder.create().region("btn_close").positionAligned(-5, 110, Align.topRight).addTo(this).
                name("hide").build();

        buildQuestList();
        registerHandler();

        LabelBuilder.create().text("QUEST").font("font_title").position(0, 210).align(Align.center).name("title").addTo(this).build();

    }

    /**
     * Overlays a reward animation on the popup and then credits the reward to the session. The
     * overlay group removes itself after 2 seconds, which also removes the two effect images that
     * otherwise rotate forever.
     */
    private void grantQuestReward(QuestDto dto) {
        SoundManager.playSoundId("bonus.mp3");
        AssetRegistry.useAtlas("wheel");
        ButtonImage group = GroupBuilder.create().size(this.getWidth(), this.getHeight()).position(0, 0).align(Align.center).
                children(ImageBuilder.create().color("000000", 0.3f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center),
                        ImageBuilder.create().region("eff_light").position(0, 0).align(Align.center).name("eff_left"),
                        ImageBuilder.create().region("effect").position(0, 0).align(Align.center).name("eff_right"),
                        LabelBuilder.create().text(dto.reward + "").font("font_big").fontScale(0.7f).color("ffff00").position(0, -80).align(Align.center)
                ).addTo(this).name("grReward").build();

        // The icon comes from the "play" atlas, with the region name chosen by rewardIcon.
        Icon bonus = new Icon(GameApp.getAssetCache().getRegion("play", rewardIcon(dto.idReward)));
        float rwX = group.getX(Align.center);
        float rwY = group.getY(Align.center);
        // The icon starts 112 units above the group center at 0.6 scale, then over 0.5 seconds
        // grows to 1.5 and moves onto the center.
        bonus.setPosition(rwX, rwY + 112f, Align.center);
        bonus.setOrigin(Align.center);
        bonus.setScale(0.6f);
        bonus.setName("quest/rwItem_" + dto.id);
        group.addActor(bonus);

        group.addAction(Actions.delay(2f, Actions.run(() -> {
            group.remove();
        })));

        bonus.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.5f), Actions.moveToAligned(rwX, rwY, Align.center, 0.5f)));
        group.find("eff_left", Icon.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        group.find("eff_right", Icon.class).addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));

        // An idReward of 0 means money, so the reward is added to the profile balance; any other
        // id adds that many of the item to the inventory.
        if (dto.idReward == 0) {
            GameApp.getSession().profile.addMoney(dto.reward);
        } else {
            GameApp.getSession().inventory.addItem(dto.idReward, dto.reward);
        }

        // The home screen's money label reads the profile balance, so it is refreshed after
        // crediting.
        GameApp.getViewport().callAction("homeUIHandler", "updateMoney", 0, null);

        GameApp.reloadData();
    }

    /**
     * Reward ids 5, 7 and 8 map to item icons; every other id, including 0 for money, falls back
     * to "coin".
     */
    private String rewardIcon(int idReward) {
        switch (idReward) {
            case 5:
                return "item_transform";
            case 7:
                return "item_shield";
            case 8:
                return "item_magnet";
        }
        return "coin";
    }

    private void buildQuestList() {
        // One column spaced 10 apart in a 435-unit-tall area whose bottom sits 39 units above the
        // popup's bottom.
        grid = GridBuilder.create().columns(1).spacing(10).scroll(true, false).size(this.getWidth(), 435).position(0, 39).align(Align.bottom | Align.center).addTo(this).
                name("grid").build();

        // Rows are numbered from 1 up to quests.size and named "quest_" plus that number;
        // registerHandler and refreshProgress walk the same range, so their paths line up with
        // these names.
        for (int i = 1; i <= QuestDto.quests.size; i++) {
            QuestDto dto = QuestDto.quests.get(i);

            ButtonImage item = GroupBuilder.create().transform(false).size(650, 140).
                    children(ImageBuilder.create().ninePatch("board", 31, 31, 31, 31).
                                    size(650, 140).
                                    align(Align.center).name("board"),
                            BossBarBuilder.create().background("progress_quest_empty").foreground("progress_quest_filled").maxValue(100).padding(1f, 4f).position(40, 30).
                                    align(Align.bottomLeft).name("percent"),
                            ButtonBuilder.create().background("btn_questreward2").label("x" + dto.reward, "font_normal", 5, 5, Align.right | Align.center).align(Align.right | Align.center).name("btn_claim").position(30, 0),
                            LabelBuilder.create().text("Collect " + dto.amount + " Stars").fontScale(0.6f).font("font_big").color("8c3501").positionAligned(50, 40, Align.left | Align.center),
                            LabelBuilder.create().text("6/" + dto.amount).fontScale(0.75f).positionAligned(-135, -20, Align.center).name("lb_per"),
                            ImageBuilder.create().color("000000", 0.7f).size(650, 140).align(Align.center).name("overlay").visible(false),
                            LabelBuilder.create().text("CLAIMED").positionAligned(0, 0, Align.center).name("lb_claimed").visible(false)
                    ).align(Align.center).name("quest_" + i).build();

            grid.addItem(item, "quest_" + i);
            grid.setName("grid");

        }
    }

    void registerHandler() {
        GameApp.getViewport().addView("quest", this);
        GameApp.getViewport().addHandler("questHandler", this);
        GameApp.getViewport().bindAction("quest/hide", "questHandler", "hide", 0, null);

        // Each claim button passes its row index as id, which handleEvent uses to look the quest
        // up again.
        for (int i = 1; i <= QuestDto.quests.size; i++)
            GameApp.getViewport().bindAction("quest/grid/quest_" + i + "/btn_claim", "questHandler", "claim", i, null);
    }

    /**
     * For each row the percentage is totalStars / amount * 100 capped at 100, and the label shows
     * min(stars, amount)/amount, e.g. 30 stars against 50 gives 60 and "30/50". Rows whose target
     * is reached but not yet claimed get the "btn_questreward" image, and claimed rows show their
     * overlay. Nothing here hides an overlay again.
     */
    public void refreshProgress() {
        for (int i = 1; i <= QuestDto.quests.size; i++) {
            QuestDto dto = QuestDto.quests.get(i);
            // The float cast keeps the division from truncating, e.g. 30/50 stays 0.6 instead of
            // 0.
            float per = (GameApp.getSession().level.totalStars / (float)dto.amount * 100f);
            grid.findPath("quest_" + i + "/percent", BossHealthBar.class).setValue(Math.min(per, 100), false);
            grid.findPath("quest_" + i + "/lb_per", Label.class).setText(Math.min(GameApp.getSession().level.totalStars, dto.amount) + "/" + dto.amount);

            if (dto.amount <= GameApp.getSession().level.totalStars && !GameApp.getSession().profile.questIsClaim(dto.id))
                grid.findPath("quest_" + i + "/btn_claim", Button.class).setImage(new Icon(GameApp.getAssetCache().getRegion("ui", "btn_questreward")));

            if (GameApp.getSession().profile.questIsClaim(dto.id)) {
                grid.findPath("quest_" + i + "/overlay", Actor.class).setVisible(true);
                grid.findPath("quest_" + i + "/lb_claimed", Actor.class).setVisible(true);
            }
        }


    }

    @Override
    public void handleEvent(Actor actor, String action, int id, Object params) {
        switch (action) {
            case "show":
                // X is reset and progress recomputed before the view is shown, so the rows reflect
                // the current star total.
                this.setX(0);
                refreshProgress();
                GameApp.getViewport().showView(this, Align.center);
                slideInOffset(0, 60);
                break;
            case "hide":
                SoundManager.playSoundId("u_click.mp3");

                GameApp.reloadData();
                remove();
                // Appends "null;" to the shared status text and passes the whole text to the host
                // under the crash key "currentPopup".
                GameApp.statusText += "null;";
                GameApp.getHost().setCrashKey("currentPopup", GameApp.statusText);
                break;
            case "claim":
                SoundManager.playSoundId("u_click.mp3");
                QuestDto dto = QuestDto.quests.get(id);
                // The condition is checked again at tap time, so a tap on a quest that is already
                // claimed or not yet reached does nothing; claimQuest runs only after the reward
                // is granted.
                if (dto.amount <= GameApp.getSession().level.totalStars && !GameApp.getSession().profile.questIsClaim(dto.id)) {
                    grantQuestReward(dto);
                    GameApp.getSession().profile.claimQuest(dto.id);
                    // The button goes back to the "btn_questreward2" image it had when the row was
                    // built.
                    grid.findPath("quest_" + dto.id + "/btn_claim", Button.class).setImage(new Icon(GameApp.getAssetCache().getRegion("ui", "btn_questreward2")));

                    grid.findPath("quest_" + id + "/overlay", Actor.class).setVisible(true);
                    grid.findPath("quest_" + id + "/lb_claimed", Actor.class).setVisible(true);
                }
                break;
        }
    }
}
