/*
 * Builds and runs the home menu. The first createScene assembles a named actor tree, binds its
 * click paths to event ids for handleEvent, and constructs the menu's popups. show refreshes
 * per-visit state (previewed skin, coins, wheel badge, daily gift, banner) and restarts the
 * scrolling background; hide pauses it and hides the tree. handleEvent plays a click sound, then
 * opens a popup through a named viewport handler, changes screen, cycles the previewed skin, or
 * starts a rewarded skin trial through applyTrySkin. skinIndex is shared by the arrows, show and
 * the trial.
 */
package app.playscreen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.exSprite.ExSprite;
import com.core.model.composite.Level;
import com.core.model.dto.CharacterDto;

import app.game.CompactNumberFormatter;
import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.BaseScreen;
import app.game.audio.Layer;
import app.game.audio.ScrollingBackground;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;
import app.popup.BasePopup;
import app.popup.DailyGiftPopup;
import app.popup.QuestPopup;
import app.popup.RemoveAdsSuccessPopup;
import app.popup.SettingPopup;
import app.popup.ShopPanel;
import app.popup.SkinGiftPopup;
import app.popup.TransactionFailedPopup;
import app.popup.WheelPopup;

import app.viewport.GameView;
import app.widget.ButtonImage;

import app.builder.ImageBuilder;
import app.builder.GroupBuilder;
import app.builder.LabelBuilder;
import app.builder.ButtonBuilder;
import app.builder.ExSpriteBuilder;

import app.event.ActionListener;

public class HomeScreen extends BaseScreen implements ActionListener {
    /**
     * Shared game viewport, captured on the first createScene; routes and popup messages go
     * through it.
     */
    GameView viewport;
    /**
     * Root "homeUI" group; child names serve both as click paths ("homeUI/play") and as findChild
     * paths ("money/lb", "wheel/noti").
     */
    ButtonImage root;
    I18NBundle bundle;

    /**
     * Guards one-time construction, so returning to this screen reuses the same tree and handlers.
     */
    boolean created;

    /**
     * Kept in a field so hide and show can stop and restart its scrolling.
     */
    ScrollingBackground background;
    /**
     * 1-based key into CharacterDto.characterMap for the skin on the player sprite; it wraps
     * between 1 and the map size.
     */
    int skinIndex = 1;

    /**
     * Constructs popups only for their side effects and keeps no reference to them. The first four
     * are skipped when an actor with their name is already on the viewport; the last four are
     * built on every call, and createScene makes only one call.
     */
    private void registerHandlers() {
        if (GameApp.getViewport().findActor("shop", Actor.class) == null) {
            new ShopPanel();
        }
        if (GameApp.getViewport().findActor("setting", Actor.class) == null) {
            new SettingPopup();
        }
        if (GameApp.getViewport().findActor("removeAdsSuccess", Actor.class) == null) {
            new RemoveAdsSuccessPopup();
        }
        if (GameApp.getViewport().findActor("transactionFailed", Actor.class) == null) {
            new TransactionFailedPopup();
        }
        new WheelPopup();
        new SkinGiftPopup();
        new DailyGiftPopup();
        new QuestPopup();
    }

    /**
     * Needs root to exist. Each bindClick maps a child path to the id that handleEvent switches
     * on: the play button sends "levelScreen" and the arrows send "left" and "right".
     */
    private void registerRoutes() {
        viewport.addGroup("homeUI", root);
        viewport.addHandler("homeUIHandler", this);
        viewport.bindClick("homeUI/play", "homeUIHandler", "levelScreen", 0, null);
        viewport.bindClick("homeUI/setting", "homeUIHandler", "setting", 0, null);
        viewport.bindClick("homeUI/shop", "homeUIHandler", "shop", 0, null);
        viewport.bindClick("homeUI/quest", "homeUIHandler", "quest", 0, null);
        viewport.bindClick("homeUI/wheel", "homeUIHandler", "wheel", 0, null);
        viewport.bindClick("homeUI/gift", "homeUIHandler", "gift", 0, null);
        viewport.bindClick("homeUI/left_spine", "homeUIHandler", "left", 0, null);
        viewport.bindClick("homeUI/right_spine", "homeUIHandler", "right", 0, null);
        viewport.bindClick("homeUI/trySkin", "homeUIHandler", "try_skin", 0, null);
    }

    private void addPressEffect(Actor actor) {
        addScaleEffect(actor, 1.0f);
    }

    /**
     * touchDown shrinks the actor by 0.1 at once; touchUp overshoots by 0.1 for 0.1s, then settles
     * on baseScale over 0.2s. A negative baseScale marks a mirrored actor. For -1, touchDown gives
     * (-0.9, 0.9) and touchUp goes to (-1.1, 1.1) then (-1, 1), so the flip is kept and y stays
     * positive.
     */
    private void addScaleEffect(Actor target, float baseScale) {
        ClickListener clickListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Drops any bounce still running from an earlier release so it cannot override the
                // pressed scale.
                target.clearActions();
                target.setScale(baseScale > 0 ? baseScale - 0.1f : baseScale + 0.1f, baseScale > 0 ? baseScale - 0.1f : Math.abs(baseScale + 0.1f));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                target.clearActions();
                target.addAction(Actions.sequence(
                    Actions.scaleTo(baseScale > 0 ? baseScale + 0.1f : baseScale - 0.1f, Math.abs(baseScale) + 0.1f, 0.1f, Interpolation.swingOut),
                    Actions.scaleTo(baseScale, Math.abs(baseScale), 0.2f, Interpolation.swingOut)
                ));
            }
        };
        target.addListener(clickListener);
    }

    /**
     * Builds the tree, then binds routes and attaches the background and press effects by child
     * name. The names used after build() must match the builder names.
     */
    private void buildUi() {
        bundle = GameApp.getAssetCache().getBundle(GameApp.getSession().setting.getI18nKey());
        AssetRegistry.setAtlas("ui");
        // The "money/lb" label starts empty and is filled by show and "updateMoney"; every "noti"
        // ring starts hidden. left_spine is mirrored with scaleXY(-1, 1), which is why its press
        // effect gets baseScale -1.
        root = GroupBuilder.create().transform(false).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center).name("homeUI").children(
            GroupBuilder.create().transform(false).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center).name("backgrounds"),
            ImageBuilder.create().image("btn_setting_mainmenu").position(15, 15, Align.topRight).name("setting"),
            ImageBuilder.create().image("logo").align(Align.center | Align.top).offset(0, 10).scale(0.7f).name("logo").touchable(false),
            ImageBuilder.create().image("arrow_shop").scaleXY(-1, 1).position(-150, 280, Align.center | Align.bottom).name("left_spine"),
            ImageBuilder.create().image("arrow_shop").position(150, 280, Align.center | Align.bottom).name("right_spine"),
            GroupBuilder.create().size(150, 150).children(
                ImageBuilder.create().image("ic_quest").align(Align.center).name("ic_quest"),
                ImageBuilder.create().image("board_mainmenufunction").offset(0, -80).align(Align.center).name("board_mainmenufunction"),
                ImageBuilder.create().image("ring_noti").offset(10, 10).align(Align.topLeft).name("noti").visible(false),
                LabelBuilder.create().text(bundle.get("quest")).align(Align.center).offset(0, -72)
            ).offset(50, 170).align(Align.center | Align.right).scale(0.9f).name("quest"),
            GroupBuilder.create().size(150, 150).children(
                ImageBuilder.create().image("ic_wheel").align(Align.center).name("ic_wheel"),
                ImageBuilder.create().image("board_mainmenufunction").offset(0, -80).align(Align.center).name("board_mainmenufunction"),
                ImageBuilder.create().image("ring_noti").offset(10, 10).align(Align.topRight).name("noti").visible(false),
                LabelBuilder.create().text(bundle.get("wheel")).align(Align.center).offset(0, -72)
            ).offset(35, 210).align(Align.center | Align.left).scale(0.9f).name("wheel"),
            GroupBuilder.create().size(150, 150).children(
                ImageBuilder.create().image("ic_gift").offset(5, 0).align(Align.center).name("ic_gift"),
                ImageBuilder.create().image("board_mainmenufunction").offset(0, -80).align(Align.center).name("board_mainmenufunction"),
                ImageBuilder.create().image("ring_noti").offset(10, 10).align(Align.topRight).name("noti").visible(false),
                LabelBuilder.create().text(bundle.get("gift")).align(Align.center).offset(0, -72)
            ).offset(35, 30).align(Align.center | Align.left).scale(0.9f).name("gift"),
            GroupBuilder.create().size(150, 150).children(
                ImageBuilder.create().image("ic_shop").align(Align.center).name("ic_shop"),
                ImageBuilder.create().image("board_mainmenufunction").offset(0, -80).align(Align.center).name("board_mainmenufunction"),
                ImageBuilder.create().image("ring_noti").offset(10, 10).align(Align.topLeft).name("noti").visible(false),
                LabelBuilder.create().text(bundle.get("shop")).align(Align.center).offset(0, -72)
            ).offset(35, -150).align(Align.center | Align.left).scale(0.9f).name("shop"),
            GroupBuilder.create().transform(false).size(252, 162).children(
                ImageBuilder.create().image("btn_play").align(Align.center),
                LabelBuilder.create().text("PLAY").font("font_big").fontScale(1.1f).align(Align.center).offset(0, 5)
            ).offset(35, -150).align(Align.center | Align.right).name("play"),
            GroupBuilder.create().transform(false).size(146, 39).children(
                ImageBuilder.create().image("shop_board").offset(0, 0).align(Align.center).name("shop_board"),
                ImageBuilder.create().image("coin").offset(-50, 0).align(Align.center).name("coin"),
                LabelBuilder.create().text("").fontScale(0.8f).align(Align.center).offset(20, 7).name("lb")
            ).offset(25, 20).align(Align.topLeft).name("money"),
            ButtonBuilder.create().background("btnL_blue").label("Try Skin", "font_normal", 80, 12, Align.center | Align.left).icon("ic_ads", 25, 7, Align.center | Align.left).position(0, 120, Align.center | Align.bottom).name("trySkin"),
            ExSpriteBuilder.create().skeleton("PLAYER").animation("B_run").loop(true).position(-5, 230, Align.center | Align.bottom).scale(2f).name("player")
        ).attach(viewport).build();
        // Must follow build(), because the routes name children of root.
        registerRoutes();

        addBackground(root.findChild("backgrounds", ButtonImage.class), 1);
        addPressEffect(root.findChild("setting", Actor.class));
        addScaleEffect(root.findChild("shop", Actor.class), 0.8f);
        addPressEffect(root.findChild("quest", Actor.class));
        addScaleEffect(root.findChild("wheel", Actor.class), 0.8f);
        addScaleEffect(root.findChild("gift", Actor.class), 0.8f);
        addScaleEffect(root.findChild("left_spine", Actor.class), -1f);
        addPressEffect(root.findChild("right_spine", Actor.class));
    }

    /**
     * Callback for GameApp.requestAd; it does nothing when allowed is false. Only playData takes
     * the previewed skin, so profile.characterId stays as it was. The stage is the current level
     * capped at Level.maxLevel: with curLevel 57 and a cap of 50, stage 50 is loaded. areaIndex
     * restarts at 0 before the screen switch.
     */
    private void applyTrySkin(boolean allowed) {
        if (allowed) {
            GameApp.getSession().playData.id_skin_ingame = CharacterDto.characterMap.get(skinIndex).skin;
            GameApp.getSession().playData.isTrySkin = true;
            LoadingScreen gameScreen = GameApp.getLoadingScreen();
            gameScreen.initStage(Math.min(GameApp.getSession().level.curLevel, Level.maxLevel));
            LevelManager2.areaIndex = 0;
            GameApp.getCurrentScreen().changeScreen(gameScreen);
            // Analytics parameters for the rewarded video that granted the trial.
            ObjectMap<String, Object> args = new ObjectMap<>();
            args.put("type", "trySkin_home");
            args.put("skin_id", skinIndex);
            args.put("skin_name", "" + skinIndex);
            GameApp.getHost().logEventWithParams("videoads", args);
        }
    }

    /**
     * The root parameter is the "backgrounds" group, not the field. BG{index}_1 to BG{index}_4
     * load in order until the first one that is null or throws, and the platform texture always
     * goes last. For index 1 with only BG1_1 and BG1_2 present, the background gets three
     * textures.
     */
    private void addBackground(ButtonImage root, int index) {
        Array<Texture> textures = new Array<>();
        for (int i = 1; i <= 4; i++) {
            try {
                Texture texture = GameApp.getAssetCache().getTexture("background/BG" + index + "_" + i + ".png");
                if (texture == null) {
                    break;
                }
                textures.add(texture);
            } catch (Exception e) {
                break;
            }
        }
        textures.add(GameApp.getAssetCache().getTexture("platformhomescreen.png"));
        background = new ScrollingBackground(textures);
        background.setSize(StageManager.getWorldWidth(), StageManager.getWorldHeight());
        // The same horizontal speed that show restores after hide sets it to zero.
        background.setVelocity(0.03f, 0);
        root.addActor(background);
        // Also registered under "bg_" + index so it can be found by name.
        root.putChild("bg_" + index, background);
    }

    private void setTrySkinVisible(boolean visible) {
        root.findChild("trySkin", Actor.class).setVisible(visible);
    }

    @Override
    public void dispose() {

    }

    /**
     * Pauses the scrolling background. Unlike show, the banner flag here ignores the level
     * threshold and depends only on removeAd.
     */
    @Override
    public void hide() {
        super.hide();
        root.setVisible(false);
        background.setVelocity(0, 0);
        GameApp.getHost().setBannerPosition(!GameApp.getSession().profile.removeAd, false);
        GameApp.debugText += null + ";";
        GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);
    }

    /**
     * The crash key is set on every call. The tree, routes and popups are built only on the first
     * call. viewport must be assigned before buildUi, because the builders attach to it and
     * registerRoutes uses it. Purchases are initialised only when a purchase manager exists.
     */
    @Override
    public void createScene() {
        GameApp.getHost().setCrashKey("current_screen", "homeScreen");
        if (!created) {
            created = true;
            viewport = GameApp.getViewport();
            buildUi();
            registerHandlers();
            if (GameApp.getPurchaseManager() != null) {
                GameApp.initPurchases();
            }
        }
        // Runs on every call, so the viewport is put back on the UI layer each time the scene is
        // created.
        StageManager.addActor(Layer.ui, viewport);
    }

    @Override
    public void show() {
        super.show();
        GameApp.debugText += "homeScreen;";
        GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);
        SoundManager.playMusic("homescreen.mp3");
        // The saved characterId is used only when character 1 is unlocked; otherwise the preview
        // stays on 1.
        skinIndex = 1;
        if (GameApp.getSession().inventory.charIsUnlock(skinIndex)) {
            skinIndex = GameApp.getSession().profile.characterId;
        }
        // Try Skin is offered only while the previewed skin is locked.
        root.findChild("trySkin", Actor.class).setVisible(!GameApp.getSession().inventory.charIsUnlock(skinIndex));
        root.findChild("player", ExSprite.class).setSkin(CharacterDto.characterMap.get(skinIndex).skin);
        root.setVisible(true);
        background.setVelocity(0.03f, 0);
        root.findChild("money/lb", Label.class).setText(CompactNumberFormatter.format(GameApp.getSession().profile.money));
        // Example: a lastSpin 13 hours ago gives 46,800,000 > 43,200,000, which sets haveSpin and
        // shows the wheel badge. Nothing here hides the badge. lastOnline is then stamped with the
        // same time.
        double now = System.currentTimeMillis();
        // 12 hours in milliseconds
        if (now - GameApp.getSession().profile.lastSpin > 4.32E07) {
            GameApp.getSession().profile.haveSpin = true;
            root.findChild("wheel/noti", Actor.class).setVisible(true);
        }
        GameApp.getSession().profile.lastOnline = (long) now;
        // Opens the daily gift popup on each visit until the gift has been received.
        if (!GameApp.getSession().dailyGift.isReceiveGift)
            GameApp.getViewport().send("dailyGiftHandler", "show", 0, null);
        // The banner flag is true only from GameConfig.getLevelBanner() onward and while ads are
        // not removed.
        GameApp.getHost().setBannerPosition(GameApp.getSession().level.curLevel >= GameConfig.getLevelBanner() && !GameApp.getSession().profile.removeAd, false);
    }

    @Override
    public void update() {

    }

    /**
     * Ids come from the registerRoutes bindings, plus "updateWheel", "updateFreeGift" and
     * "updateMoney", which only refresh a badge or the coin label. Popups open when "show" is sent
     * to their named handler. The crash key at the end records statusText in every case except the
     * early return in "try_skin".
     */
    @Override
    public void handleEvent(Actor sender, String id, int code, Object payload) {
        System.out.println("open: " + id);
        switch (id) {
            case "shop":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.getViewport().send("shopHandler", "show", 0, Boolean.FALSE);
                GameApp.statusText += id + ";";
                break;
            case "levelScreen":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.instance.setScreen(GameApp.getChapterScreen());
                break;
            case "left":
                SoundManager.playSoundId("u_click.mp3");
                // Wraps below 1 to the last key: with 6 characters, left from 1 gives 6.
                skinIndex--;
                if (skinIndex < 1) {
                    skinIndex = CharacterDto.characterMap.size;
                }
                root.findChild("player", ExSprite.class).setSkin(CharacterDto.characterMap.get(skinIndex).skin);
                // The button is shown first, then hidden and the skin saved as chosen if it is
                // unlocked. Browsing onto an unlocked skin selects it at once; a locked one is
                // only previewed.
                setTrySkinVisible(true);
                if (GameApp.getSession().inventory.charIsUnlock(skinIndex)) {
                    setTrySkinVisible(false);
                    GameApp.getSession().profile.characterId = skinIndex;
                }
                break;
            case "right":
                SoundManager.playSoundId("u_click.mp3");
                // Wraps past the map size back to 1: with 6 characters, right from 6 gives 1.
                skinIndex++;
                if (skinIndex > CharacterDto.characterMap.size) {
                    skinIndex = 1;
                }
                root.findChild("player", ExSprite.class).setSkin(CharacterDto.characterMap.get(skinIndex).skin);
                setTrySkinVisible(true);
                if (GameApp.getSession().inventory.charIsUnlock(skinIndex)) {
                    setTrySkinVisible(false);
                    GameApp.getSession().profile.characterId = skinIndex;
                }
                break;
            case "try_skin":
                SoundManager.playSoundId("u_click.mp3");
                // Without a loaded rewarded video, a toast is shown and the method returns.
                if (!GameApp.getHost().isRewardedLoaded()) {
                    BasePopup.showToast(bundle.get("video_not_ready"));
                    return;
                }
                GameApp.requestAd(this::applyTrySkin);
                break;
            case "quest":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.getViewport().send("questHandler", "show", 0, null);
                GameApp.statusText += id + ";";
                break;
            case "wheel":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.getViewport().send("wheelHandler", "show", 0, null);
                GameApp.statusText += id + ";";
                break;
            case "setting":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.getViewport().send("settingHandler", "show", 0, null);
                GameApp.statusText += id + ";";
                break;
            case "gift":
                SoundManager.playSoundId("u_click.mp3");
                GameApp.statusText += id + ";";
                // Rerolls the offers when the reset time (configured in seconds, scaled to ms) has
                // passed since lastSkinGift, or when no offers are stored.
                if (System.currentTimeMillis() - GameApp.getSession().profile.lastSkinGift > GameConfig.getTimeResetSkinGift() * 1000L || GameApp.getSession().inventory.characterRandom.size <= 0) {
                    GameApp.getSession().profile.lastSkinGift = System.currentTimeMillis();
                    GameApp.getSession().inventory.characterRandom.clear();
                    Array<Integer> arr = new Array<>();
                    // Candidates are characters 2 to size that need an ad (watchAd != 0) and are
                    // still locked; character 1 is never offered.
                    for (int i = 2; i <= CharacterDto.characterMap.size; i++) {
                        if (CharacterDto.characterMap.get(i).watchAd != 0 && !GameApp.getSession().inventory.charIsUnlock(i)) {
                            arr.add(i);
                        }
                    }
                    arr.shuffle();
                    // Up to five shuffled candidates are stored under keys 1 to 5. With 8
                    // candidates, 5 are kept; with 3, only keys 1 to 3 exist; with none, the list
                    // stays empty and is rerolled on the next click.
                    for (int i = 0; i < Math.min(arr.size, 5); i++) {
                        GameApp.getSession().inventory.characterRandom.put(i + 1, arr.get(i));
                    }
                }
                GameApp.getViewport().send("skinGiftHandler", "show", 0, null);
                break;
            case "updateWheel":
                root.findChild("wheel/noti", Actor.class).setVisible(false);
                break;
            case "updateFreeGift":
                root.findChild("gift/noti", Actor.class).setVisible(false);
                break;
            case "updateMoney":
                root.findChild("money/lb", Label.class).setText(CompactNumberFormatter.format(GameApp.getSession().profile.money));
                break;
        }
        GameApp.getHost().setCrashKey("currentPopup", GameApp.statusText);
    }
}
