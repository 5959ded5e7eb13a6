/*
 * Builds and runs the level-select screen. It has a fixed UI group with home, shop, gift,
 * chapter-arrow, play and ads buttons, plus one full-width page per chapter that holds a 10-column
 * grid of level buttons. The widget tree is built once, on the first createScene. Each show
 * refreshes the labels and either slides to the chapter of the current level or, when
 * setLevelProgress has left a pending result, plays the star and unlock animation through
 * refreshSelection. Bound clicks, level-button listeners and coin refreshes all reach handleEvent
 * as string keys, which share currentChapter, selectedLevel, pressedActor and the clickCooldown
 * timer that update advances every frame.
 */
package app.playscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.action.exAction.GSimpleAction;
import com.core.model.composite.Level;
import com.core.model.dto.CharacterDto;

import app.game.audio.AssetRegistry;
import app.game.audio.BaseScreen;
import app.game.audio.Layer;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import app.game.CompactNumberFormatter;
import app.game.GameApp;

import app.level.GameConfig;
import app.level.LevelManager2;

import app.popup.BasePopup;
import app.popup.ShopPanel;
import app.popup.SkinGiftPopup;
import app.popup.VideoRewardPopup;

import app.widget.ButtonImage;
import app.widget.GridWidget;
import app.viewport.GameView;

import app.builder.ActorBuilder;
import app.builder.GridBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.event.ActionListener;

public class ChapterScreen extends BaseScreen implements ActionListener {

    /**
     * Viewport root, taken on the first createScene. Every group registration, handler
     * registration and click binding goes through it.
     */
    GameView uiManager;
    /**
     * chapterUI is the root of the screen UI, and levelsGroup is its "levels" child that holds one
     * page per chapter. adsButton and coinGroup are cached in buildUi for show and the ad reward.
     */
    ButtonImage chapterUI, levelsGroup, adsButton, coinGroup;
    I18NBundle bundle;
    /**
     * Keeps buildUi and preloadDialogs to the first createScene, so the widget tree is never built
     * twice.
     */
    boolean initialized;
    /**
     * The level button currently held down, or null. Only one level button reacts at a time, and
     * createScene clears this field so a press cut short by leaving the screen cannot block later
     * presses.
     */
    Actor pressedActor;
    /**
     * The button that shows hat_select. It is set in createLevelButton only for the level equal to
     * the unlocked count, and later code uses it without a null check, so that button must exist.
     */
    ButtonImage selectedLevel;
    /**
     * Result recorded by setLevelProgress and consumed by show. A level of -1 and a star count of
     * 0 mean no pending result, and animateStars and markLevelUnlocked reset to those values.
     */
    int pendingLevel = -1;
    int pendingStar = 0;
    /**
     * A pressed level button drops to normalScale - 0.1 (0.45), and the selected button rests at
     * 0.6.
     */
    float selectedScale = 0.6f, normalScale = 0.55f;
    /**
     * The 1-based page now on screen. It starts at 1 because buildChapter makes only chapter 1
     * visible.
     */
    int currentChapter = 1;
    /**
     * Seconds since the last chapter switch or the last show. The arrow keys are ignored until it
     * reaches 0.5.
     */
    float clickCooldown = 0f;

    /**
     * Reveals the first star filled stars of level lvl, one after another. Star i starts invisible
     * at scale 10, waits 0.5 + 0.5i seconds, then shrinks to 1 while fading in over 0.5 s and
     * plays s1, s2 or s3. With three stars the reveals start at 0.5, 1.0 and 1.5 s.
     */
    private void animateStars(int star, int lvl) {
        // Nothing to show. The pending values are left as they are in this case.
        if (star == 0 || lvl < 1) return;
        // Levels are global indexes: level levelPerBg falls in chapter 1, and level levelPerBg + 1
        // falls in chapter 2.
        int chapter = (lvl - 1) / Level.levelPerBg + 1;
        ButtonImage grid = levelsGroup.find("chapter"+chapter+"/grid/lv" + lvl, ButtonImage.class);
        for (int i = 0; i < star; i++) {
            // The lambda below needs an effectively final copy of the 1-based star index.
            final int index = i + 1;
            Image s = grid.find("star" + index, Image.class);
            if (s != null) {
                s.clearActions();
                s.setVisible(true);
                s.getColor().a = 0;
                s.setScale(10f);
                s.addAction(Actions.sequence(
                    Actions.delay(0.5f + i * 0.5f),
                    Actions.parallel(Actions.scaleTo(1f, 1f, 0.5f), Actions.fadeIn(0.5f)),
                    Actions.run(() -> playStarSound(index))
                ));
            }
        }
        // Clears the pending result so the next show does not replay this animation.
        pendingLevel = -1;
        pendingStar = 0;
    }

    /**
     * Builds the page for one chapter, placed ChapterId - 1 stage widths to the right, with only
     * chapter 1 visible at first. The page stacks a stretched background, a 70% black overlay and
     * a horizontally scrolling grid of levelPerBg buttons.
     */
    private void buildChapter(int ChapterId) {
        ActorBuilder b = GroupBuilder.create()
            .transform(false)
            .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
            .position(StageManager.getStageWidth()*(ChapterId-1), 0);

        // root chứa hình chapter + grid
        ButtonImage root = (ButtonImage) b.align(Align.center)
            .name("chapter"+ChapterId)
            .visible(ChapterId==1)
            .parent(levelsGroup)
            .build();
        // nền
        TextureRegion region = GameApp.getAssetCache().getRegion("levelmap/levelscreen_"+ChapterId+".png");
        // The background is stretched to the world size, whatever the size of the region.
        Actor bg = new Image(region);
        bg.setSize(StageManager.getWorldWidth(), StageManager.getWorldHeight());
        root.addChild(bg, Align.center);

        // dim overlay
        ImageBuilder.create().colorRect("000000", 0.7f)
            .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
            .align(Align.center)
            .parent(root)
            .build();

        // grid chapter
        GridWidget grid = GridBuilder.create()
            .columns(10)
            .spacing(0)
            .scroll(true, false)
            .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
            .position(0, 50)
            .align(Align.center)
            .parent(root)
            .name("grid")
            .build();
        for (int i = 1; i <= Level.levelPerBg; i++) {
            // The per-chapter index i becomes a global level. For chapter 3 and i = 1 this gives 2
            // * levelPerBg + 1.
            int lvlIndex = (ChapterId-1)* Level.levelPerBg + i;
            // The item name "lv" plus the global level is what the lookups of the form
            // "chapterN/grid/lvM" in animateStars and refreshSelection rely on.
            grid.addItem(createLevelButton(lvlIndex), "lv"+lvlIndex);
        }
    }

    /**
     * Constructs the shop and skin-gift panels only when the viewport has no actor with that name.
     * The video reward popup is constructed on every call, and createScene calls this only once.
     */
    private void preloadDialogs(){
        if (GameApp.getViewport().find("shop", Actor.class) == null) {
            new ShopPanel();
        }
        if (GameApp.getViewport().find("skinGift", Actor.class) == null) {
            new SkinGiftPopup();
        }

        new VideoRewardPopup();
    }

    /**
     * Registers chapterUI and this screen under the names the bindings use, then maps child paths
     * to event keys. Some keys differ from the child names, such as back_chap becoming
     * back_chapter. It relies on the children created in buildUi, so it runs after them.
     */
    private void bindChapterUi() {

        // đăng ký UI với viewport
        uiManager.registerGroup("chapterUI", chapterUI);
        uiManager.registerHandler("chapterUIHandler", this);

        // home
        uiManager.bindClick("chapterUI/home",      "chapterUIHandler", "home",      0, null);

        // shop + free gift
        uiManager.bindClick("chapterUI/shop",      "chapterUIHandler", "shop",      0, null);
        uiManager.bindClick("chapterUI/free_gift", "chapterUIHandler", "free_gift", 0, null);

        // đổi chapter
        uiManager.bindClick("chapterUI/back_chap",       "chapterUIHandler", "back_chapter",         0, null);
        uiManager.bindClick("chapterUI/next_chap",       "chapterUIHandler", "next_chapter",         0, null);

        // Play & ads
        uiManager.bindClick("chapterUI/play",      "chapterUIHandler", "play",        0, null);
        uiManager.bindClick("chapterUI/btnAds",    "chapterUIHandler", "ads_coin",    0, null);
    }

    /**
     * Builds the button for one global level from the session's star count and unlocked-level
     * count. A locked level gets a light-grey hat, no grey star outlines and no touch. Filled
     * stars appear up to the saved star count, and the last unlocked level also gets the selection
     * ring and the selected scale.
     */
    private ButtonImage createLevelButton(int level) {
        int star = GameApp.getSession().level.getStar(level);
        boolean isUnlock = level <= GameApp.getSession().level.getUnlockedLevels();
        ButtonImage levels = GroupBuilder.create()
            .size(190 * normalScale, 230 * normalScale)
            .children(ImageBuilder.create().image("level_unlocked").name("hat").align(Align.center),
                ImageBuilder.create().image("level_selected").name("hat_select").align(Align.center).visible((GameApp.getSession().level.getUnlockedLevels()==level)),
                ImageBuilder.create().image("level_star1_grey").anchor(0, -15, Align.center | Align.top).name("star_off1").visible(isUnlock),
                ImageBuilder.create().image("level_star2_grey").anchor(-40, -5, Align.center | Align.top).name("star_off2").visible(isUnlock),
                ImageBuilder.create().image("level_star3_grey").anchor(40, -5, Align.center | Align.top).name("star_off3").visible(isUnlock),
                ImageBuilder.create().image("level_star1").anchor(0, -15, Align.center | Align.top).name("star1").visible(star > 0),
                ImageBuilder.create().image("level_star2").anchor(-40, -5, Align.center | Align.top).name("star2").visible(star > 1),
                ImageBuilder.create().image("level_star3").anchor(40, -5, Align.center | Align.top).name("star3").visible(star > 2),
                LabelBuilder.create().text(""+level).font("font_big").color("E75730").outline(0.5f).fontScale(0.9f).align(Align.center).position(-8,20).name("lb"))
            .scale(normalScale).origin(Align.center).build();
        Label nNumber = levels.find("lb", Label.class);
        // The number is shrunk so its width stays within 65. At the builder's 0.9 scale, a pref
        // width of 100 gives 0.9 * 65 / 100 = 0.585. Short numbers keep 0.9.
        nNumber.setFontScale(Math.min(0.9f, 0.9f * 65 / nNumber.getPrefWidth()));
        // Only the level equal to the unlocked count matches, so exactly this button becomes the
        // initial selection.
        if (GameApp.getSession().level.getUnlockedLevels()==level) {
            selectedLevel = levels;
            levels.setScale(selectedScale);
        }
        levels.find("hat", Actor.class).setColor(isUnlock ? Color.WHITE : Color.LIGHT_GRAY);
        levels.setTouchable(isUnlock ? Touchable.enabled : Touchable.disabled);
        // Press, release and click are split: press selects at once, and click opens the level
        // after a short bounce.
        levels.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
                // A second finger on another level button is ignored while one is already held.
                if (pressedActor == null) {
                    pressedActor = levels;
                    // The selection ring moves on touch down, before the release is known to be a
                    // click.
                    levels.setScale(normalScale - 0.1f);
                    selectLevelButton(levels);
                }
                return super.touchDown(e, x, y, p, b);
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int p, int b) {
                // When the release lands over the button, ClickListener's touchUp calls clicked
                // before returning, and clicked clears pressedActor. The bounce below therefore
                // runs only for releases that do not count as clicks, such as dragging off the
                // button.
                super.touchUp(e, x, y, p, b);
                if (pressedActor != levels) return;
                pressedActor = null;
                levels.clearActions();
                // The bounce settles at selectedScale because touchDown has already made this
                // button the selection.
                levels.addAction(Actions.sequence(
                    Actions.scaleTo(selectedScale + 0.1f, selectedScale + 0.1f, 0.1f, Interpolation.swingOut),
                    Actions.scaleTo(selectedScale, selectedScale, 0.2f, Interpolation.swingOut)
                ));
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (pressedActor != levels) return;
                pressedActor = null;
                levels.clearActions();
                // Input to the whole screen UI stays off during the 0.1 s bounce and comes back in
                // selectLevel.
                chapterUI.setTouchable(Touchable.disabled);
                levels.addAction(Actions.sequence(
                    Actions.scaleTo(normalScale + 0.1f, normalScale + 0.1f, 0.05f, Interpolation.swingOut),
                    Actions.scaleTo(selectedScale, selectedScale, 0.05f, Interpolation.swingOut),
                    Actions.run(() -> selectLevel(levels, level))
                ));
            }

            // Sends the level through handleEvent under "selectLevel", then turns input back on.
            // Input returns even when handleEvent rejects the level.
            private void selectLevel(ButtonImage lev, int level0) {
                handleEvent(lev, "selectLevel", level0, null);
                chapterUI.setTouchable(Touchable.enabled);
            }
        });
        return levels;
    }

    /**
     * scale is the button's resting scale. A press shrinks it by 0.1, and release overshoots by
     * 0.1 before settling. A negative scale mirrors the x axis only.
     */
    private void addPressScale(Actor target,  float scale) {
        // Splits the scale into sign and size so only x is mirrored. For -0.8, a press gives
        // (-0.7, 0.7), the release overshoots to (-0.9, 0.9), and the button settles back at
        // (-0.8, 0.8).
        final float sx = Math.signum(scale), m = Math.abs(scale);
        target.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
                // Stops any release bounce still running, which would otherwise overwrite the
                // pressed scale.
                target.clearActions();
                target.setScale(sx * (m - 0.1f), m - 0.1f);
                return super.touchDown(e, x, y, p, b);
            }
            @Override
            public void touchUp(InputEvent e, float x, float y, int p, int b) {
                super.touchUp(e, x, y, p, b);
                target.clearActions();
                target.addAction(Actions.sequence(
                    Actions.scaleTo(sx * (m + 0.1f), m + 0.1f, 0.1f, Interpolation.swingOut),
                    Actions.scaleTo(scale, m, 0.2f, Interpolation.swingOut)
                ));
            }
        });
    }

    /**
     * Loads the language bundle and the "ui" atlas, then builds the whole tree under uiManager.
     * After that it builds every chapter page into levelsGroup, binds clicks, attaches the press
     * effects and the spinning lights, and caches adsButton and coinGroup. The lookups here assume
     * the children named in the builder chain exist.
     */
    private void buildUi() {
        bundle = GameApp.getAssetCache().getBundle(GameApp.getSession().setting.getI18nKey());
        AssetRegistry.loadAtlas("ui");
        chapterUI = GroupBuilder.create().transform(false).size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
            .children(
                GroupBuilder.create().transform(false).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center).name("levels"),
                ImageBuilder.create().image("btn_back").anchor(20, 20, Align.topLeft).name("home"),

                ImageBuilder.create().image("arrow_shop").scale(0.8f).anchor(580,50, Align.center)
                    .name("next_chap"),
                ImageBuilder.create().image("arrow_shop").scaleXY(-0.8f, 0.8f).anchor(-580,50, Align.center)
                    .name("back_chap"),

                GroupBuilder.create().size(150,150)
                    .children(
                        ImageBuilder.create().image("eff_light").position(0,0).align(Align.center).touchable(false).scale(0.5f).name("eff"),
                        ImageBuilder.create().image("ic_shop").align(Align.center).name("ic_shop"),
                        ImageBuilder.create().ninePatch("shop_board", 15, 15, 15, 17).size(173, 63).position(0,-80).align(Align.center).name("board_main_menu_function").visible(false),
                        LabelBuilder.create().text(bundle.get("shop")).align(Align.center).position(0, -72).visible(false)
                    ).anchor(30,-15, Align.topRight).scale(0.7f).name("shop"),

                GroupBuilder.create().size(150,150)
                    .children(
                        ImageBuilder.create().image("eff_light").position(0,0).align(Align.center).touchable(false).scale(0.5f).name("eff"),
                        ImageBuilder.create().image("ic_gift").align(Align.center).name("ic_gift"),
                        ImageBuilder.create().ninePatch("shop_board", 15, 15, 15, 17).size(173, 63).position(0,-80).align(Align.center).name("board_main_menu_function").visible(false),
                        LabelBuilder.create().text(bundle.get("shop")).align(Align.center).position(0,-72).visible(false)
                    ).anchor(220,-15, Align.topRight).scale(0.7f).name("free_gift"),

                GroupBuilder.create().size(146, 39).position(130, 40).align(Align.topLeft).visible(true).name("coin")
                    .children(ImageBuilder.create().image("shop_board").align(Align.center),
                        ImageBuilder.create().image("coin").position(0,0).align(Align.center | Align.left).origin(Align.center).scale(1),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(10,7).align(Align.center | Align.right).name("lb")
                    ),

                GroupBuilder.create().size(244, 93)
                    .children(
                        ImageBuilder.create().image("btnL_orange").align(Align.center),
                        LabelBuilder.create().text("PLAY").font("font_title").fontScale(1f).position(-40,12).align(Align.center),
                        LabelBuilder.create().text("").font("font_normal").fontScale(1f).position(50,10).align(Align.center).name("lb")
                    ).position(130,-150).align(Align.center).name("play"),

                GroupBuilder.create().size(230, 93)
                    .children(
                        ImageBuilder.create().image("btnL_green").align(Align.center),
                        ImageBuilder.create().image("coin").position(15,7).align(Align.center | Align.right),
                        ImageBuilder.create().image("ic_ads").scale(0.9f).anchor(12,7, Align.center | Align.left),
                        LabelBuilder.create()
                            .text("x" + GameConfig.getCoinAds()).font("font_normal").color("FFFF67")
                            .anchor(0, 12, Align.center).name("lb")
                    ).position(-130,-150).scale(1).align(Align.center).name("btnAds")
            ).align(Align.center).name("chapterUI").parent(uiManager).build();

        // A hidden label whose attached action rewrites its text with the current frames per
        // second.
        Label f = LabelBuilder.create().text("fps").anchor(0,0,Align.center | Align.top).parent(uiManager).visible(false).build();
        f.addAction(GSimpleAction.simpleAction((delta, actor) -> {
            f.setText("Fps: " + Gdx.graphics.getFramesPerSecond());
            return false;
        }
        ));

        // Must be found before the loop below, because buildChapter parents each page into
        // levelsGroup.
        levelsGroup = chapterUI.find("levels", ButtonImage.class);
        // build chapter/level
        for (int i = 1; i <= Level.maxChapter; i++) {
            // Every chapter page and all its level buttons are built up front, maxChapter pages of
            // levelPerBg buttons each.
            buildChapter(i);
        }
        // bind UI
        bindChapterUi();

        // hiệu ứng nhấn
        addPressScale(chapterUI.find("play",      Actor.class), 1f);

        // Each scale passed to addPressScale matches the scale set in the builder, so the release
        // bounce returns the button to its built size.
        addPressScale(chapterUI.find("btnAds",    Actor.class), 1f);

        addPressScale(chapterUI.find("home",      Actor.class), 1f);
        addPressScale(chapterUI.find("shop",      Actor.class), 0.7f);
        addPressScale(chapterUI.find("free_gift", Actor.class), 0.7f);

        addPressScale(chapterUI.find("next_chap",        Actor.class), 0.8f);
        // Negative because back_chap is built with scaleXY(-0.8, 0.8), so the arrow stays mirrored
        // through the bounce.
        addPressScale(chapterUI.find("back_chap",        Actor.class),-0.8f);

        // Turns the light 10 degrees every 0.2 s, which is 50 degrees per second, without end.
        chapterUI.find("shop/eff", Actor.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        chapterUI.find("free_gift/eff", Actor.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        adsButton = chapterUI.find("btnAds", ButtonImage.class);
        coinGroup = chapterUI.find("coin", ButtonImage.class);
    }

    /**
     * Handles every key this screen receives: bound clicks, "selectLevel" from level buttons,
     * "next_chapter" from autoNextChapter and "updateCoin" through the "chapterUIHandler" name. A
     * key not listed does nothing.
     */
    @Override
    public void handleEvent(Actor sender, String key, int intValue, Object objectValue) {
        switch (key) {
            case "ads_coin": {
                onAdsClicked();
                break;
            }
            case "home": {
                GameApp.instance.switchScreen(GameApp.getHomeScreen());
                break;
            }
            case "play": {
                SoundManager.playSoundId("u_click.mp3");
                LoadingScreen playScreen = GameApp.getLoadingScreen();
                // Starts the session's current level and resets the area index to 0 before the
                // screen change.
                playScreen.initLevel(GameApp.getSession().level.curLevel, false);
                LevelManager2.areaIndex = 0;
                GameApp.getCurrentScreen().changeScreen(playScreen);
                break;
            }
            case "shop": {
                SoundManager.playSoundId("u_click.mp3");
                GameApp.getViewport().dispatch("shopHandler", "show", 0, false);
                break;
            }
            case "free_gift": {
                SoundManager.playSoundId("u_click.mp3");
                // Rolls a new gift list when more than getTimeResetSkinGift seconds have passed
                // since the last roll (multiplied by 1000 to compare milliseconds), or when no
                // choices are stored.
                if (System.currentTimeMillis() - GameApp.getSession().profile.lastSkinGift > GameConfig.getTimeResetSkinGift()*1000L ||  GameApp.getSession().inventory.characterRandom.size <= 0) {
                    GameApp.getSession().profile.lastSkinGift = System.currentTimeMillis();
                    GameApp.getSession().inventory.characterRandom.clear();

                    Array<Integer> list = new Array<>();
                    // Reads character ids 2 through characterMap.size, skipping id 1. It keeps
                    // those with a nonzero watchAd value that are still locked.
                    for (int i = 2; i <= CharacterDto.characterMap.size; i++) {
                        if (CharacterDto.characterMap.get(i).watchAd!=0 && !GameApp.getSession().inventory.charIsUnlock(i)) {
                            list.add(i);
                        }
                    }
                    list.shuffle();
                    // Stores at most 5 shuffled picks under keys 1 to count, so 3 candidates fill
                    // keys 1 to 3. With no candidates nothing is stored, and the next click rolls
                    // again.
                    int countCharacter = Math.min(list.size, 5);
                    for (int i = 0; i < countCharacter; i++) {
                        GameApp.getSession().inventory.characterRandom.put(i+1, list.get(i));
                    }
                }
                // The popup is shown whether or not a new roll happened.
                GameApp.getViewport().dispatch("skinGiftHandler", "show", 0, null);
                break;
            }
            case "next_chapter": {
                // Clicks within 0.5 s of the last switch or of show return silently, with no
                // sound.
                if (clickCooldown < 0.5f) return;
                clickCooldown = 0;
                SoundManager.playSoundId("u_click.mp3");
                // Clamped, so a request past the last chapter names the same chapter and
                // switchChapter returns without doing anything.
                switchChapter( Math.min( Level.maxChapter, currentChapter+1));
                break;
            }
            case "back_chapter": {
                if (clickCooldown < 0.5f) return;
                clickCooldown = 0;
                SoundManager.playSoundId("u_click.mp3");
                switchChapter( Math.max(1,currentChapter-1));
                break;
            }

            case "selectLevel": {
                SoundManager.playSoundId("u_click.mp3");
                // Levels above the current level are ignored, although the click sound has already
                // played.
                if (intValue > GameApp.getSession().level.curLevel) return;

                LoadingScreen playScreen = GameApp.getLoadingScreen();
                playScreen.initLevel(intValue, false);
                LevelManager2.areaIndex = 0;
                GameApp.getCurrentScreen().changeScreen(playScreen);
                break;
            }

            case "updateLevel": {
                // Only records the level and its saved stars. The animation runs on the next show.
                setLevelProgress(intValue, GameApp.getSession().level.getStar(intValue));
                break;
            }

            case "updateCoin": {
                Label coin = coinGroup.find("lb", Label.class);
                // Uses the compact format. show writes the raw amount first and then calls this
                // key, so the compact text is what stays.
                coin.setText(CompactNumberFormatter.format(GameApp.getSession().profile.money));
                break;
            }
        }
    }
    /**
     * Records a finished level for show to act on. Both values must be positive for
     * refreshSelection to run.
     */
    public void setLevelProgress(int level, int star) {
        pendingLevel = level;
        pendingStar = star;
    }
    @Override
    public void dispose() {

    }

    /**
     * Holding number key 1 to 5 slows the stage clock to a time scale of 0.1 to 0.5.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        if (keyCode == Input.Keys.NUM_1) {
            StageManager.setTimeScale(0.1f);
        }
        if (keyCode == Input.Keys.NUM_2) {
            StageManager.setTimeScale(0.2f);
        }
        if (keyCode == Input.Keys.NUM_3) {
            StageManager.setTimeScale(0.3f);
        }
        if (keyCode == Input.Keys.NUM_4) {
            StageManager.setTimeScale(0.4f);
        }
        if (keyCode == Input.Keys.NUM_5) {
            StageManager.setTimeScale(0.5f);
        }
        return super.onKeyDown(keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        // Releasing any of those keys restores normal speed, even while another of them is still
        // held.
        if (keyCode >= Input.Keys.NUM_1 && keyCode <= Input.Keys.NUM_5)
            StageManager.setTimeScale(1f);
        return super.onKeyUp(keyCode);
    }

    /**
     * Plays s1, s2 or s3 to match the star being revealed.
     */
    private static void playStarSound(int i) {
        SoundManager.playSoundId("s" + i + ".mp3");
    }

    /**
     * Turns back on the input that refreshSelection turned off, then advances a chapter through
     * handleEvent. The 0.5 s cooldown still applies, and the 2 s delay before this call normally
     * covers it.
     */
    private void autoNextChapter() {
        chapterUI.setTouchable(Touchable.enabled);
        handleEvent(null, "next_chapter", 0, null);
    }

    /**
     * Finishes unlocking a level. The hat turns white, the selection ring and grey star outlines
     * appear, the button becomes the selection and touchable, the unlock sound plays and the
     * pending result is cleared.
     */
    private void markLevelUnlocked(ButtonImage lv) {
        lv.find("hat", Actor.class).setColor(Color.WHITE);
        lv.find("hat_select", Actor.class).setVisible(true);
        selectedLevel = lv;
        for (int i = 1; i <= 3; i++) {
            selectedLevel.find("star_off" + i, Actor.class).setVisible(true);
        }
        SoundManager.playSoundId("sf_unlock.mp3");
        lv.setTouchable(Touchable.enabled);
        pendingLevel = -1;
        pendingStar = 0;
    }

    @Override
    public void hide() {
        super.hide();
        // Hides the screen UI and appends a marker to the crash key text kept under
        // "currentScreen".
        chapterUI.setVisible(false);
        GameApp.debugText+="null;";
        GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void createScene() {
        GameApp.getHost().setCrashKey("current_screen", "chapterScreen");
        if (!initialized) {
            initialized = true;
            uiManager = GameApp.getViewport();
            buildUi();
            preloadDialogs();
        }
        pressedActor = null;

        StageManager.addActor(Layer.ui, uiManager);
    }

    @Override
    public void show() {
        // Refreshes the screen each time it appears. It resets labels, the cooldown and the
        // pulsing ads button, and chooses between the pending-result animation and a jump to the
        // current level's chapter.
        super.show();
        GameApp.debugText+="chapterScreen;";
        GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);
        SoundManager.playMusic("homescreen.mp3");
        chapterUI.setVisible(true);
        Image btnBack = chapterUI.find("back_chap", Image.class);
        // The back arrow is hidden on chapter 1. The next arrow changes only in switchChapter.
        btnBack.setVisible(currentChapter!=1);
        GameApp.getSession().profile.lastOnline = System.currentTimeMillis();
        // A finished level with stars plays its animation. Otherwise the page slides to the
        // chapter holding curLevel, so curLevel 2 * levelPerBg + 1 gives chapter 3.
        if (pendingStar > 0 && pendingLevel > 0) {
            refreshSelection(pendingLevel);
        } else {
            int currentLevel = GameApp.getSession().level.curLevel;
            int chapterToShow = (currentLevel - 1) / Level.levelPerBg + 1;
            switchChapter(chapterToShow);
        }

        Label playLabel = chapterUI.find("play/lb", Label.class);
        playLabel.setText("Lv " + GameApp.getSession().level.curLevel);

        Label coinLabel = coinGroup.find("lb", Label.class);
        coinLabel.setText(""+GameApp.getSession().profile.money);
        // Resetting the cooldown makes the arrows ignore clicks for the first 0.5 s after showing.
        clickCooldown = 0f;

        // The button is shown again because a successful reward hides it. It then pulses from 1 to
        // 1.1 and back every 0.8 s.
        adsButton.setVisible(true);
        adsButton.clearActions();
        adsButton.addAction(Actions.forever(Actions.sequence(
            Actions.scaleTo(1.1f, 1.1f, 0.4f, Interpolation.linear),
            Actions.scaleTo(1f, 1f, 0.4f, Interpolation.linear))
            )
        );
        handleEvent(null, "updateCoin", 0, null);
    }

    /**
     * Handles the return from level lvl. If lvl ends a chapter, such as lvl = levelPerBg giving 1
     * and 2 below, input turns off and the next chapter follows after 2 s. If lvl was the newest
     * level, its stars animate and the next level unlocks afterwards; otherwise its stars animate
     * and the ring returns to the newest unlocked level.
     */
    public void refreshSelection(int lvl) {
        int noChapPre = (lvl-1)/ Level.levelPerBg + 1;
        int noChapNext = lvl/Level.levelPerBg + 1;
        if (noChapPre!=noChapNext) {
            chapterUI.setTouchable(Touchable.disabled);
            GameApp.getViewport().addAction(Actions.delay(2, Actions.run(() -> autoNextChapter())));
        }

        selectedLevel.find("hat_select", Actor.class).setVisible(false);
        selectedLevel.setScale(selectedScale);
        // True only when finishing lvl unlocked the following level, which makes the unlocked
        // count lvl + 1.
        if (lvl+1 == GameApp.getSession().level.getUnlockedLevels()) {
            int chapter = (lvl-1) / Level.levelPerBg + 1;
            ButtonImage prev = levelsGroup.find("chapter" + chapter + "/grid/lv" + lvl, ButtonImage.class);
            if (prev == null) return;

            int star = GameApp.getSession().level.getStar(lvl);
            animateStars(star, lvl);
            prev.find("hat_select", Actor.class).setVisible(false);
            for (int i = 1; i <= 3; i++) {
                // The finished level now shows all three grey outlines behind its stars.
                prev.find("star_off" + i, Actor.class).setVisible(true);
            }
            prev.setTouchable(Touchable.enabled);

            // The newly unlocked level, whose button may be on the next chapter page.
            int nextLvlIndex = GameApp.getSession().level.getUnlockedLevels();

            int nextChapIndex = (nextLvlIndex-1) / Level.levelPerBg + 1;
            ButtonImage next = levelsGroup.find("chapter" + nextChapIndex + "/grid/lv" + nextLvlIndex, ButtonImage.class);

            if (next == null) return;
            next.setTransform(true);
            // The button stays untouchable until markLevelUnlocked turns it back on after the
            // delay.
            next.setTouchable(Touchable.disabled);
            // The delay is 0.5 + 0.5 * star seconds. With 3 stars that is 2.0 s, when the last
            // star's 0.5 s reveal starting at 1.5 s ends. With 0 stars it is 0.5 s.
            next.addAction(Actions.sequence(
                Actions.delay(0.5f + star * 0.5f),
                Actions.parallel(
                    Actions.scaleTo(selectedScale, selectedScale, 0.2f, Interpolation.sineOut),
                    Actions.run(() -> markLevelUnlocked(next))
                )
            ));
        } else {
            // show calls this with pendingLevel, so the replayed level gets its stars here.
            animateStars(pendingStar, pendingLevel);
            int nextLvlIndex = GameApp.getSession().level.getUnlockedLevels();
            int nextChapIndex = (nextLvlIndex-1) / Level.levelPerBg + 1;
            ButtonImage next = levelsGroup.find("chapter" + nextChapIndex + "/grid/lv" + nextLvlIndex, ButtonImage.class);
            // The ring goes back to the highest unlocked level, because the replay unlocked
            // nothing new.
            next.find("hat_select", Actor.class).setVisible(true);
            selectedLevel = next;
            next.setScale(selectedScale);
        }
    }

    /**
     * Shows a toast when no rewarded video is loaded. Otherwise it requests one and passes the
     * result on.
     */
    private void onAdsClicked() {
        SoundManager.playSoundId("u_click.mp3");
        if ( !GameApp.getHost().isRewardedLoaded()) {
            BasePopup.showToast(bundle.get("video_not_ready"));
            return;
        }

        GameApp.requestAd(success -> {
            onAdRewarded(success);
        });
    }
    /**
     * On success the ads button hides until the next show and the coins are added. After 0.5 s, 10
     * coins fly from the screen centre to the coin icon, then the coin labels refresh and a
     * "videoads" event is logged. On failure nothing happens.
     */
    private void onAdRewarded(boolean success) {
        if (success) {
            adsButton.setVisible(false);
            GameApp.getSession().profile.addMoney(GameConfig.getCoinAds());
            // Bottom-left of the coin group in stage coordinates. The (37, 5) offset below aims
            // the coins at the icon, and the point is taken before the delay.
            Vector2 tmp = BasePopup.toStageCoords(coinGroup, 0, 0, Align.bottomLeft);
            GameApp.getViewport().addAction(Actions.delay(0.5f,
                Actions.run(() -> {
                    BasePopup.flyCoins(10,  StageManager.getWorldWidth()/2,
                        StageManager.getWorldHeight()/2,
                        tmp.x + 37,
                        tmp.y + 5,
                        () -> refreshCoins() );
                })
                )
            );
            ObjectMap data = new ObjectMap();
            data.put("type", "chapterScreen_watchAdsCoin");
            GameApp.getHost().logEventWithParams("videoads", data);
        }
    }
    /**
     * Tells the home UI, the in-play HUD and this screen to redraw their coin labels, each through
     * its own handler name.
     */
    private static void refreshCoins() {
        GameApp.getViewport().dispatch("homeUIHandler", "updateMoney", 0, null);
        GameApp.getViewport().dispatch("hudPlayHandler", "updateCoin", 0, null);
        GameApp.getViewport().dispatch("chapterUIHandler", "updateCoin", 0, null);
    }

    /**
     * Takes the ring away from the old selection, returns it to normalScale, and puts the ring on
     * the new button. The listener sets the new button's scale.
     */
    private void selectLevelButton(ButtonImage levels) {
        selectedLevel.find("hat_select", Actor.class).setVisible(false);
        selectedLevel.setScale(normalScale);
        selectedLevel = levels;
        selectedLevel.find("hat_select", Actor.class).setVisible(true);
    }

    /**
     * Slides from the current page to newChapter over 0.2 s and updates the arrows. The old page
     * is hidden once its slide ends, and currentChapter changes at once, so a second switch during
     * the slide starts from the new page.
     */
    private void switchChapter(int newChapter) {
        if (currentChapter == newChapter) return;

        boolean isLast = (newChapter == Level.maxChapter);
        Image nextBtn = chapterUI.find("next_chap", Image.class);
        Image prevBtn = chapterUI.find("back_chap", Image.class);
        nextBtn.setVisible(!isLast);
        prevBtn.setVisible(newChapter != 1);
        // Going to a lower chapter, the new page enters from the left while the old page leaves to
        // the right.
        boolean moveLeft = currentChapter > newChapter;

        // chuẩn bị
        ButtonImage oldGroup = levelsGroup.find("chapter" + currentChapter, ButtonImage.class);
        ButtonImage newGroup  = levelsGroup.find("chapter" + newChapter, ButtonImage.class);
        newGroup .setVisible(true);

        // đặt x ban đầu
        float width = StageManager.getWorldWidth();
        // The incoming page starts one world width off screen on the side it enters from.
        newGroup.setPosition(moveLeft? -width : width, oldGroup.getY());
        oldGroup.addAction(Actions.sequence(Actions.moveTo(moveLeft ? width : -width, oldGroup.getY(), 0.2f, Interpolation.smoother),
                Actions.run(() -> hideGroup(oldGroup) ) ) );

        newGroup.addAction(Actions.moveTo(0, newGroup.getY(), 0.2f, Interpolation.smoother) );
        currentChapter = newChapter;
    }

    /**
     * Hides a page once it has slid out of view.
     */
    private void hideGroup(ButtonImage g) {
        g.setVisible(false);
    }

    @Override
    public void update() {
        // Adds the frame time to clickCooldown, which the chapter arrows compare against 0.5 s.
        clickCooldown+= Gdx.graphics.getDeltaTime();
    }
}
