/*
 * Shows a full-screen gallery of up to five random ad-unlockable skins, one card per
 * inventory.characterRandom entry keyed 1 to 5. Each card's button counts ad views toward the
 * skin's watchAd target. Reaching the target plays a reward animation, unlocks the skin and
 * selects it in the shop. The refresh button, after an ad, re-rolls the selection from skins the
 * player does not own and rebuilds the grid. Card buttons are bound by path
 * "skinGift/grid/gift{i}/ads" with i as the event arg, so the slot number ties the grid, the
 * inventory map and the ad callbacks together.
 */
package app.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.exSprite.ExSprite;
import com.core.model.dto.CharacterDto;

import app.event.ActionListener;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import app.widget.Button;
import app.widget.GridWidget;
import app.widget.Icon;

import app.builder.ButtonBuilder;
import app.builder.ExSpriteBuilder;
import app.builder.GridBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.game.GameApp;

public class SkinGiftPopup extends BasePopup implements ActionListener {

    public SkinGiftPopup() {
        setSize(StageManager.getWorldWidth(), StageManager.getWorldHeight());
        setOrigin(Align.center);

        AssetRegistry.loadGroup("ui");

        // Full world width but three world heights tall, so the dim backdrop still covers the
        // screen when the popup is offset vertically.
        ImageBuilder.create().color("000000", 0.9f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight() * 3)
                .align(Align.center).into(this).name("ov").build();

        // The back "button" is a plain image that gets its action from bindButton and its press
        // effect from addPressFeedback.
        ImageBuilder.create().image("btn_back").position(15, 15, Align.topLeft).into(this).name("hide").build();

        ButtonBuilder.create().checkable(true).background("btnL_green")
                .label("Refresh", "font_normal", 15, 12, Align.center)
                .icon("ic_ads", 25, 7, Align.center | Align.left).position(15, 15, Align.topRight)
                .scale(0.9f)
                .name("refresh").into(this).build();

        GridBuilder.create().columns(5).size(getWidth(), getHeight()).position(0, 20, Align.center).into(this).name("grid").build();

        // The grid is filled once here and again on every "show", so cards reflect the inventory
        // at the time the popup opens.
        fillGiftGrid();

        LabelBuilder.create().text("Gifts").font("font_title").scale(1.1f).offset(120, 15).align(Align.topLeft).name("title").into(this).build();

        registerListeners();

        addPressFeedback(find("hide", Actor.class));

        // With childrenOnly, the full-screen grid takes no touches itself, so only its card
        // buttons react.
        find("grid", Actor.class).setTouchable(Touchable.childrenOnly);
    }

    /**
     * Rebuilds all cards from scratch. It clears the grid, then removes any leftover gift1 to
     * gift5 actors so no stale card survives a re-roll that yields fewer skins.
     */
    private void fillGiftGrid() {


        find("grid", GridWidget.class).clearItems();

        for (int i = 1; i <= 5; i++) {
            if (find("grid/gift" + i, Actor.class) != null) {
                find("grid/gift" + i, Actor.class).remove();
            }
        }

        // Slots are read with keys 1 up to min(5, size). For example, a map holding 3 skins gives
        // cards gift1 to gift3.
        for (int i = 1; i <= Math.min(5, GameApp.getSession().inventory.characterRandom.size); i++) {
            var skinDto = CharacterDto.characterMap.get(GameApp.getSession().inventory.characterRandom.get(i));
            boolean unlocked = GameApp.getSession().inventory.charIsUnlock(skinDto.id);

            AssetRegistry.loadGroup("ui");

            var g = GroupBuilder.create().size(228.8f, 366.8f).children(
                            ImageBuilder.create().image("window").align(Align.center).scaleXY(0.8f, 0.7f).offset(0, 10),
                            ExSpriteBuilder.create().sprite("PLAYER").skin(skinDto.skin).align(Align.center).offset(0, -60).scale(1.5f).name("skin"),
                            ButtonBuilder.create().checkable(true).background("btnL_blue")
                                    .label(unlocked ? "Own Skin" : GameApp.getSession().inventory.timeWatchCharacterAds(skinDto.id) + "/" + skinDto.watchAd, "font_normal", unlocked ? 0 : 15, 12, Align.center)
                                    .icon("ic_ads", 45, 7, Align.center | Align.left).position(0, -50, Align.bottom | Align.center)
                                    .scale(0.7f)
                                    .name("ads")
                    )
                    .visible(true)
                    .build();

            g.find("ads", Button.class).getIconImage().setVisible(!unlocked);
            find("grid", GridWidget.class).addItem(g, "gift" + i);
            if (unlocked) {
                // Owned cards get the red, untouchable styling from updateGiftButton.
                updateGiftButton(i);
            }
            // The slot number i becomes the event arg, which "watch_ads" passes to onWatchAdResult
            // to find the skin again.
            GameApp.getViewport().bindButton("skinGift/grid/gift" + i + "/ads", "skinGiftHandler", "watch_ads", i, null);
        }
    }

    private void resetTransform() {
        setTransform(false);
    }

    /**
     * On success, one view is recorded for the slot's skin. When the count reaches watchAd, e.g.
     * the 3rd view of a skin needing 3, the reward is shown and the skin selected.
     * updateGiftButton runs after showSkinReward has unlocked the skin, so the card then reads
     * "Own Skin".
     */
    private void onWatchAdResult(int idx, boolean success) {
        if (success) {
            var skinDto = CharacterDto.characterMap.get(GameApp.getSession().inventory.characterRandom.get(idx));

            GameApp.getSession().inventory.watchCharacter(skinDto.id);

            if (skinDto.watchAd <= GameApp.getSession().inventory.timeWatchCharacterAds(skinDto.id)) {
                showSkinReward(idx);
                GameApp.getViewport().sendEvent("shopHandler", "select_skin", skinDto.id, null);
            }
            updateGiftButton(idx);

            ObjectMap<String, Object> payload = new ObjectMap<>();
            payload.put("type", "skin_gift");
            payload.put("skin_id", skinDto.id);
            payload.put("skin_name", skinDto.id + "");
            payload.put("count", GameApp.getSession().inventory.timeWatchCharacterAds(skinDto.id));
            GameApp.getHost().logEventWithParams("videoads", payload);

        }
    }

    /**
     * On success, stamps lastSkinGift, empties the slot map and refills it from the candidate
     * list.
     */
    private void onRefreshAdResult(boolean success) {
        if (success) {
            GameApp.getSession().profile.lastSkinGift = System.currentTimeMillis();
            GameApp.getSession().inventory.characterRandom.clear();

            // Ad-unlockable skins from id 2 on that the player does not own yet
            Array<Integer> skinFree = new Array<>();

            // Ids are walked from 2 to characterMap.size, and each is kept only if it needs ads
            // (watchAd != 0) and is not unlocked yet.
            for (int i = 2; i <= CharacterDto.characterMap.size; i += 1) {
                if (CharacterDto.characterMap.get(i).watchAd != 0 && !GameApp.getSession().inventory.charIsUnlock(i)) {
                    skinFree.add(i);
                }
            }
            skinFree.shuffle();

            // After shuffling, at most the first 5 candidates are stored under keys 1 to 5. If
            // there are no candidates, the map stays empty and the grid shows no cards.
            for (int i = 0; i < Math.min(skinFree.size, 5); i++) {
                GameApp.getSession().inventory.characterRandom.put(i + 1, skinFree.get(i));
            }

            fillGiftGrid();
            ObjectMap<String, Object> payload = new ObjectMap<>();
            payload.put("type", "refresh_skin_gift");
            GameApp.getHost().logEventWithParams("videoads", payload);
        }
    }

    /**
     * Adds a temporary overlay with a light dim and two effect images spinning opposite ways
     * forever. The skin sprite grows from 0.6 to 1.5 while moving from 112 above centre to 50
     * below over 0.7 s. The whole group removes itself after 1.5 s, which also ends the endless
     * rotations. The unlock, money HUD event and data reload happen immediately, not after the
     * animation.
     */
    public void showSkinReward(int idx) {

        var skinDto = CharacterDto.characterMap.get(GameApp.getSession().inventory.characterRandom.get(idx));
        SoundManager.playSound("bonus.mp3");

        AssetRegistry.loadGroup("wheel");

        var g = GroupBuilder.create().size(getWidth(), getHeight())
                .offset(0, 0)
                .align(Align.center)

                .children(
                        ImageBuilder.create().color("000000", 0.3f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center),
                        ImageBuilder.create().image("eff_light").offset(0, 0).align(Align.center).name("eff_left"),
                        ImageBuilder.create().image("effect").offset(0, 0).align(Align.center).name("eff_right")

                ).into(this).name("grReward").build();

        var skin = new ExSprite("PLAYER", "PLAYER", false);
        skin.setSkin(skinDto.skin);
        skin.setPosition(g.getX(Align.center), g.getY(Align.center) + 112, Align.center);
        skin.setOrigin(Align.center);
        skin.setScale(0.6f);
        g.addActor(skin);

        g.addAction(delay(1.5f, run(g::remove)));
        skin.addAction(parallel(scaleTo(1.5f, 1.5f, 0.7f), moveToAligned(g.getX(Align.center), g.getY(Align.center) - 50, Align.center, 0.7f)));
        g.find("eff_left", Icon.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        g.find("eff_right", Icon.class).addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));

        GameApp.getSession().inventory.unlockCharacter(skinDto.id);
        GameApp.getViewport().sendEvent("homeUIHandler", "updateMoney", 0, null);
        GameApp.reloadData();
    }


    void registerListeners() {
        GameApp.getViewport().addHandler("skinGift", this);
        GameApp.getViewport().registerHandler("skinGiftHandler", this);
        GameApp.getViewport().bindButton("skinGift/refresh", "skinGiftHandler", "refresh", 0, null);
        GameApp.getViewport().bindButton("skinGift/hide", "skinGiftHandler", "hide", 0, null);
    }

    /**
     * Re-reads ownership and the watch count for the slot and restyles its button. An owned skin
     * gets the red background, disabled touch, a hidden icon and its label pulled 15 units left of
     * centre. A locked one gets the blue background and the "count/required" text.
     */
    public void updateGiftButton(int idx) {
        var skinDto = CharacterDto.characterMap.get(GameApp.getSession().inventory.characterRandom.get(idx));
        boolean unlocked = GameApp.getSession().inventory.charIsUnlock(skinDto.id);

        Button button = find("grid/gift" + idx + "/ads", Button.class);
        button.getIconImage().setVisible(!unlocked);
        button.setTouchable(unlocked ? Touchable.disabled : Touchable.enabled);
        button.setText(unlocked ? "Own Skin" : GameApp.getSession().inventory.timeWatchCharacterAds(skinDto.id) + "/" + skinDto.watchAd);
        button.getBackground().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", unlocked ? "btnL_red" : "btnL_blue")));
        button.getLabel().setPosition(button.getX() + button.getWidth() / 2 + (unlocked ? -15 : 0), button.getLabel().getY());
    }


    @Override
    public void handleEvent(Actor actor, String action, int arg, Object data) {
        switch (action) {
            case "show": {
                setPosition(0, 0);
                GameApp.getViewport().showPopup(this, Align.center);
                slideIn();

                fillGiftGrid();
                break;
            }
            case "watch_ads": {
                // The ad is requested only if a rewarded ad is already loaded. Here the click
                // sound plays only on this failure path.
                if (!GameApp.getHost().isRewardedLoaded()) {
                    SoundManager.playSound("u_click.mp3");
                    showToast(bundle.get("video_not_ready"));
                    return;
                }

                GameApp.requestAd((success) -> {
                    onWatchAdResult(arg, success);
                });
                break;
            }
            case "refresh": {

                // Unlike "watch_ads", refresh plays the click before checking whether an ad is
                // ready.
                SoundManager.playSound("u_click.mp3");

                if (!GameApp.getHost().isRewardedLoaded()) {
                    showToast(bundle.get("video_not_ready"));
                    return;
                }

                GameApp.requestAd((success) -> {
                    onRefreshAdResult(success);
                });
                break;
            }
            case "hide": {
                SoundManager.playSound("u_click.mp3");
                remove();
                // Each close appends "null;" to the shared status string and stores it under the
                // "currentPopup" crash key.
                GameApp.statusText = GameApp.statusText + "null;";
                GameApp.getHost().setCrashKey("currentPopup", GameApp.statusText);

                break;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * The popup starts at double size and fully transparent with transform on, then shrinks to 1
     * and fades in over 0.2 s. resetTransform switches transform off once both finish.
     */
    @Override
    public void slideIn() {
        setScale(2);
        getColor().a = 0;
        setTransform(true);
        addAction(sequence(parallel(scaleTo(1, 1, 0.2f), fadeIn(0.2f)), run(this::resetTransform)));
    }
}
