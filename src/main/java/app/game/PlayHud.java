/*
 * Builds the in-game heads-up display as one scene2d group tree, keeps references to the children
 * it needs, and changes them in response to named events. Other code reaches it by sending events
 * to the viewport handler "hudPlayHandler", and the constructor binds taps on shop widgets to
 * event names, passing item ids as the int argument. The move, jump, skill, down and pause buttons
 * get listeners that set held flags on the play screen or call into LevelManager2. Counters for
 * hearts, stars, boss health and time warnings live in fields. The static flags inputArmed and
 * firstVisit decide whether the next hover over a move button starts movement. The constructor has
 * to finish before any event arrives, and "resetHud" puts the HUD back to its level-start state.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.action.exAction.GSimpleAction;
import com.game.Logger;
import com.game.gamelogic.model.LdbData;

import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import app.widget.Button;
import app.widget.ButtonImage;
import app.widget.BossHealthBar;

import app.builder.ActionBuilder;
import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.builder.GroupBuilder;
import app.builder.BossBarBuilder;

import app.event.ActionListener;

import app.level.GameConfig;
import app.level.LevelManager2;

import app.playscreen.PlayScreen;

import app.popup.BasePopup;

public class PlayHud implements ActionListener {

    /**
     * Static, so every instance shares it. While it is false, the next enter on the left or right
     * button only sets it back to true and does not start movement; resetState decides its value.
     */
    public static boolean inputArmed = true;
    /**
     * Set until the first {@link #resetState()} on WebGL; that first reset keeps
     * input armed, later ones disarm it until the next hover over a move button.
     */
    public static boolean firstVisit = true;
    /**
     * Receives the held flags for left, right and skill, while the jump button reaches its play
     * screen through GameApp.getPlayScreen().
     */
    PlayScreen controller;
    Button pauseBtn;
    /**
     * Static and built on the first showPassedToast, then registered as "toast" and reused. Later
     * calls replace only its label text, so the avatar image stays the one from the first call.
     */
    static ButtonImage toastPanel;
    /**
     * Number of filled hearts shown, kept at or below maxHearts by updateHearts; flyToTarget aims
     * at the heart slot after it.
     */
    int currentHearts = 1;
    /**
     * Number of filled stars shown, set by setStars; flyToTarget aims at the star slot after it.
     */
    int starCount = 0;
    boolean active = true;
    /**
     * Increased by one on each showPassedToast call.
     */
    int overcomeCount = 0;
    I18NBundle bundle;
    /**
     * Full boss health set by setBossHp; updateBossHealthBar divides by it to turn raw hp into a
     * percentage.
     */
    int bossMaxHp;
    /**
     * Time warnings shown since the countdown last went above 30, so "running out" shows once and
     * "time out" shows once at zero.
     */
    int timeOutCount;
    ButtonImage root;
    Button btnUp, btnDown, btnLeft, btnRight, btnSkill;
    Label scoreLabel, countdownLabel, levelLabel, bulletLabel;
    /**
     * Read once from GameConfig.getStartHp() when the HUD is built.
     */
    int startValue;
    /**
     * Groups found by name after the build; stars and hearts hold the numbered images, shopItems
     * is the sliding item panel "gShopItem".
     */
    ButtonImage stars, hearts, shopItems;
    /**
     * The "touchUse" action actor, placed over a world point by showTouchUse and handed out by
     * getTouchUse.
     */
    Actor touchUse;
    /**
     * The "shop" button group, which slides the opposite way from shopItems in moveShopArrow.
     */
    Actor shopPanel;
    ButtonImage notEnoughPanel;
    /**
     * Camera mode passed as ext with "resetHud"; updateScore reads the static
     * LevelManager2.cameraMode instead of this field.
     */
    LevelManager2.CameraMode mode;
    /**
     * Set only by the "maxHP" event. It limits currentHearts and the number of heart slots
     * updateHearts touches; while it is still 0, updateHearts shows no hearts and hides none.
     */
    int maxHearts;

    /**
     * Builds the tree, caches children, wires listeners, registers root as "hudPlay" and this
     * object as "hudPlayHandler", styles the buttons, binds shop taps to events and fills in the
     * shop labels. The bind paths below begin with the registered name hudPlay and target the
     * handler added just before them.
     */
    public PlayHud(PlayScreen controller) {
        this.controller = controller;
        startValue = GameConfig.getStartHp();
        // The locale bundle supplies toast and warning texts; "locale_change" swaps it for the
        // bundle of the new key.
        bundle = GameApp.getAssetCache().getBundle(GameApp.getSession().setting.getI18nKey());
        // Activates the "play" asset set before the tree below is built from regions named in it.
        AssetRegistry.activate("play");
        // Children are found later by name, and a slash walks into a nested group, as in
        // "status/scoreLabel" or "gShopItem/transform/lb". The jump and down buttons share the
        // spot (50, 50) at the bottom right, and "showBtnGate" moves jump up to y 250 when down is
        // shown. The not-enough panel's reward text is fixed at build time from
        // GameConfig.getNotEnoughMoneyAds(). The boss banner strips each hold two tiles one world
        // width apart, which startBossWarning scrolls.
        root = GroupBuilder.create()
                .visible(false)
                .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
                .align(Align.center)
                .name("hud_play")
                .stage(GameApp.getViewport())
                .children(
                        ImageBuilder.create()
                                .color("000000", 0.8f)
                                .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
                                .align(Align.center)
                                .name("ov_tutorial")
                                .touchable(false)
                                .visible(false)
                        ,

                        LabelBuilder.create()
                                .text("EVERY TIME SHOOT BULLET YOUR MONEY WILL BE -10")
                                .style("font_title")
                                .color("E5E44D")
                                .fontScale(1.2f)
                                .wrap(true,StageManager.getWorldWidth()-100)
                                .position(0, 70)
                                .align(Align.center)
                                .name("lbTutorial")
                                .clip(false)
                                .visible(false)
                                .touchable(false)
                        ,
                        ButtonBuilder.create()
                                .image("ring_btn")
                                .position(70, 50)
                                .align(Align.bottomLeft)
                                .name("btnLeft")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_arrowL")
                                                .align(Align.center),
                                        ActionBuilder.create()
                                                .size(250,300)
                                                .layout(0,50,Align.center)

                                )
                        ,
                        ButtonBuilder.create()
                                .image("ring_btn")
                                .position(320, 50)
                                .align(Align.bottomLeft)
                                .name("btnRight")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_arrowR")
                                                .align(Align.center),
                                        ActionBuilder.create()
                                                .size(250,300)
                                                .layout(0,50,Align.center)

                                )
                        ,

                        ButtonBuilder.create()
                                .image("ring_btn")
                                .position(250, 50)
                                .align(Align.bottomRight)
                                .name("btnSkill")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_bullet")
                                                .align(Align.center | Align.top),
                                        ActionBuilder.create()
                                                .size(200,280)
                                                .layout(-5,20,Align.center),
                                        LabelBuilder.create()
                                                .text("0")
                                                .style("font_normal")
                                                .fontScale(0.8f)
                                                .position(0,8)
                                                .align(Align.bottomRight)
                                                .name("bulletLabel")

                                )
                        ,
                        ButtonBuilder.create()

                                .image("ring_btn")
                                .position(50, 50)
                                .align(Align.bottomRight)
                                .name("btnJump")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_arrowU")
                                                .align(Align.center),
                                        ActionBuilder.create()
                                                .size(180, 280)
                                                .align(Align.center)
                                )
                        ,
                        ButtonBuilder.create()

                                .image("ring_btn")
                                .position(50, 50)

                                .align(Align.bottomRight)
                                .name("btnDown")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_arrowD")
                                                .align(Align.center),
                                        ActionBuilder.create()
                                                .size(180, 250)
                                                .align(Align.center)
                                )
                                .touchable(false)
                        ,

                        ButtonBuilder.create()
                                .image("btn_pause")
                                .position(10, 10)
                                .align(Align.topLeft)
                                .name("pause")
                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .position(150, 10)
                                .size(230, 94)
                                .align(Align.topLeft)
                                .name("hearts")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_heart_empty")
                                                .align(Align.center | Align.left),

                                        ImageBuilder.create()
                                                .region("ic_heart_empty")
                                                .align(Align.center),
                                        ImageBuilder.create()
                                                .region("ic_heart_empty")
                                                .align(Align.center | Align.right),
                                        ImageBuilder.create()
                                                .region("ic_heart")
                                                .align(Align.center | Align.left)
                                                .name("heart1"),
                                        ImageBuilder.create()
                                                .region("ic_heart")
                                                .align(Align.center)
                                                .name("heart2"),
                                        ImageBuilder.create()
                                                .region("ic_heart")
                                                .align(Align.center | Align.right)
                                                .name("heart3")

                                )
                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .size(230, 94)
                                .layout(10, 10, Align.topRight)
                                .name("stars")
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_star_empty")
                                                .align(Align.center | Align.left)
                                                .name("star_empty1"),

                                        ImageBuilder.create()
                                                .region("ic_star_empty")
                                                .align(Align.center)
                                                .name("star_empty2"),
                                        ImageBuilder.create()
                                                .region("ic_star_empty")
                                                .align(Align.center | Align.right)
                                                .name("star_empty3"),
                                        ImageBuilder.create()
                                                .region("ic_star")
                                                .align(Align.center | Align.left)
                                                .name("star1"),

                                        ImageBuilder.create()
                                                .region("ic_star")
                                                .align(Align.center)
                                                .name("star2"),
                                        ImageBuilder.create()
                                                .region("ic_star")
                                                .align(Align.center | Align.right)
                                                .name("star3")


                                )
                        ,
                        
                        BossBarBuilder.create()
                                .background("bosshp_empty")
                                .foreground("bosshp_filled")
                                .maxHp(100)
                                .position(0, 50)
                                .align(Align.center | Align.top)
                                .name("bossHealthBar")
                                .touchable(false)
                        ,
                        ActionBuilder.create()
                                .size(100, 50)
                                .enabled(false)
                                .name("touchUse")
                                .align(Align.center)
                        ,
                        GroupBuilder.create()
                                .size(100, 50)
                                .position(220, 85)
                                .align(Align.topLeft)
                                .touchable(true)
                                .name("coin")
                                .stage(GameApp.getViewport())
                                .children(
                                        ImageBuilder.create()
                                                .region("coin")
                                                .position(-20, 0)
                                                .align(Align.center | Align.left)
                                                .fill(1)
                                                .zoom(0.6f),
                                        LabelBuilder.create()
                                                .text("0")
                                                .style("font_normal")
                                                .color("E5E44D")
                                                .fontScale(0.7f)
                                                .position(10, 6)
                                                .align(Align.center)
                                                .name("lb")
                                )
                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .size(50, 50)
                                .children(
                                        ImageBuilder.create()
                                                .region("ic_heart")
                                                .align(Align.center | Align.right)
                                                .zoom(0.8f)
                                        ,
                                        LabelBuilder.create()
                                                .text("-")
                                                .style("font_big")
                                                .fontScale(0.8f)
                                                .position(-30, 0)
                                                .align(Align.center | Align.left)
                                )
                                .name("lost_heart")
                                .touchable(false)
                        ,
                        LabelBuilder.create()
                                .text("Fps: ")
                                .style("font_normal")
                                .fontScale(1f)
                                .position(20, 90)
                                .align(Align.topRight)
                                .name("fps")
                                .touchable(false)
                        ,
                        LabelBuilder.create()
                                .text("Map: ")
                                .style("font_normal")
                                .fontScale(0.7f)
                                .position(20, 90)
                                .align(Align.topLeft)
                                .name("map")
                                .touchable(false)
                        ,

                        LabelBuilder.create()
                                .text("")
                                .style("font_big")
                                .fontScale(0.7f)
                                .position(0, 0)
                                .align(Align.center)
                                .name("warningTime")
                                .clip(false)
                                .touchable(false)
                        ,
                        LabelBuilder.create()
                                .text("")
                                .style("font_title")
                                .position(0, 0)
                                .align(Align.center)
                                .name("lbScore")
                                .clip(false)
                                .touchable(false)
                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .size(550, 94)
                                .position(25, 10)
                                .align(Align.center | Align.top)
                                .name("status")
                                .children(
                                        ImageBuilder.create()
                                                .region("board_info_gameplay")
                                                .align(Align.center | Align.left),
                                        ImageBuilder.create()
                                                .region("board_info_gameplay")
                                                .align(Align.center),
                                        ImageBuilder.create()
                                                .region("board_info_gameplay")
                                                .align(Align.center | Align.right),

                                        ImageBuilder.create()
                                                .region("ic_score")
                                                .position(-65, 0)
                                                .align(Align.center),
                                        ImageBuilder.create()
                                                .region("clock")
                                                .position(80, 0)
                                                .align(Align.center | Align.right),
                                        LabelBuilder.create()
                                                .text("Lv")
                                                .style("font_title")
                                                .fontScale(0.8f)
                                                .position(-5, 10)
                                                .align(Align.center | Align.left)
                                        ,
                                        LabelBuilder.create()
                                                .text("0")
                                                .style("font_normal")
                                                .fontScale(0.8f)
                                                .position(-210, 15)
                                                .align(Align.center | Align.top)
                                                .name("levelLabel")
                                        ,
                                        LabelBuilder.create()
                                                .text("0")
                                                .style("font_normal")
                                                .fontScale(0.8f)
                                                .position(10, 15)
                                                .align(Align.center | Align.top)
                                                .name("scoreLabel")

                                        ,
                                        LabelBuilder.create()
                                                .text("0")
                                                .style("font_normal")
                                                .fontScale(0.8f)
                                                .position(230, 15)
                                                .align(Align.center | Align.top)
                                                .name("countdownLabel")

                                )
                        ,

                        GroupBuilder.create()
                                .visible(false)
                                .size(94, 94)

                                .children(
                                        ImageBuilder.create()
                                                .region("board_shop_ingame")
                                                .align(Align.center),
                                        ImageBuilder.create()
                                                .region("ic_shop")
                                                .align(Align.center)
                                                .zoom(0.5f)
                                )
                                .name("shop")
                                .layout(10, 110, Align.topLeft)

                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .size(94, 250)
                                .children(
                                        ImageBuilder.create()
                                                .style("board_shop_ingame", 31, 31, 31, 31)
                                                .size(94, 250)
                                                .align(Align.center)
                                        ,
                                        GroupBuilder.create()
                                                .size(48, 48)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("item_transform")
                                                                .align(Align.center)
                                                                .zoom(1.15f),
                                                        ImageBuilder.create()
                                                                .region("coin_shop")
                                                                .align(Align.center)
                                                                .position(10, -25)
                                                                .zoom(0.6f)
                                                                .name("coin"),
                                                        LabelBuilder.create()
                                                                .text("50")
                                                                .fontScale(0.6f)
                                                                .position(55, -18)
                                                                .align(Align.bottomLeft)
                                                                .name("lb"),
                                                        ImageBuilder.create()
                                                                .region("ic_ads")
                                                                .align(Align.center)
                                                                .position(15, -15)
                                                                .zoom(0.6f)
                                                                .name("ads")
                                                )
                                                .layout(0, 15, Align.center | Align.top)
                                                .name("transform")
                                        ,
                                        GroupBuilder.create()
                                                .size(48, 48)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("item_shield")
                                                                .align(Align.center)
                                                                .zoom(1.15f),
                                                        ImageBuilder.create()
                                                                .region("coin_shop")
                                                                .align(Align.center)
                                                                .position(10, -25)
                                                                .zoom(0.6f)
                                                                .name("coin"),
                                                        LabelBuilder.create()
                                                                .text("50")
                                                                .fontScale(0.6f)
                                                                .position(55, -18)
                                                                .align(Align.bottomLeft)
                                                                .name("lb"),
                                                        ImageBuilder.create()
                                                                .region("ic_ads")
                                                                .align(Align.center)
                                                                .position(15, -15)
                                                                .zoom(0.6f)
                                                                .name("ads")
                                                )
                                                .layout(0, 100, Align.center | Align.top)
                                                .name("shield")
                                        ,
                                        GroupBuilder.create()
                                                .size(48, 48)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("item_magnet")
                                                                .align(Align.center)
                                                                .zoom(1.15f),
                                                        ImageBuilder.create()
                                                                .region("ic_ads")
                                                                .align(Align.center)
                                                                .position(15, -15)
                                                                .zoom(0.6f)
                                                )
                                                .layout(0, 185, Align.center | Align.top)
                                                .name("magnet")
                                        ,
                                        ImageBuilder.create()
                                                .region("arrow2_shop")
                                                .zoom(1)
                                                .position(-50, 0)
                                                .align(Align.center | Align.right)
                                                .name("arrow")
                                )
                                .name("gShopItem")
                                .layout(-100, 110, Align.topLeft)
                        ,
                        GroupBuilder.create()
                                .size(550, 300)
                                .position(0, 120)
                                .align(Align.topRight)
                                .children(
                                        ImageBuilder.create()
                                                .region("windowfairyshop")
                                                .scale(-1f, 1f)
                                                .align(Align.center),
                                        GroupBuilder.create()
                                                .size(230, 90)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("btnL_green")
                                                                .align(Align.center),
                                                        ImageBuilder.create()
                                                                .region("coin_shop")
                                                                .position(-15, 8)
                                                                .align(Align.center | Align.right),
                                                        ImageBuilder.create()
                                                                .region("ic_ads")
                                                                .zoom(0.9f)
                                                                .layout(20, 7, Align.center | Align.left),
                                                        LabelBuilder.create()
                                                                .text("x" + GameConfig.getNotEnoughMoneyAds())
                                                                .style("font_normal")
                                                                .color("FFFF67")
                                                                .layout(0, 12, Align.center)
                                                                .name("lb")
                                                )
                                                .layout(-60, 30, Align.center | Align.bottom)
                                                .name("btn")
                                        ,
                                        LabelBuilder.create()
                                                .text("Not Enough \nMoney!")
                                                .style("font_title")
                                                .fontScale(1)
                                                .wrap(true, 390)
                                                .position(-60, 55)
                                                .name("lbContent")
                                                .align(Align.center)
                                )
                                .zoom(0.8f)
                                .name("notEnough")
                                .visible(false)
                                .touchable(false)
                        ,
                        GroupBuilder.create()
                                .visible(false)
                                .clip(false)
                                .size(StageManager.getWorldWidth(), StageManager.getWorldHeight())
                                .align(Align.center)
                                .children(
                                        ImageBuilder.create()
                                                .region("bossbanner1")
                                                .size(StageManager.getWorldWidth(), StageManager.getWorldWidth())
                                                .align(Align.center)
                                                .name("warning")
                                        ,
                                        ImageBuilder.create()
                                                .region("bossbanner2")
                                                .size(StageManager.getWorldWidth(), 130)
                                                .align(Align.center | Align.top)
                                        ,
                                        ImageBuilder.create()
                                                .region("bossbanner2")
                                                .size(StageManager.getWorldWidth(), 130)
                                                .align(Align.center | Align.bottom)
                                        ,
                                        GroupBuilder.create()
                                                .size(StageManager.getWorldWidth(), 130)
                                                .align(Align.center | Align.top)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("bossbanner3")
                                                                .size(StageManager.getWorldWidth(), 130)
                                                                .align(Align.center)
                                                                .name("1")
                                                        ,
                                                        ImageBuilder.create()
                                                                .region("bossbanner3")
                                                                .position(StageManager.getWorldWidth(), 0)
                                                                .size(StageManager.getWorldWidth(), 130)
                                                                .align(Align.center)
                                                                .name("2")
                                                )
                                                .name("warning_t")
                                        ,
                                        GroupBuilder.create()
                                                .size(StageManager.getWorldWidth(), 130)
                                                .align(Align.center | Align.bottom)
                                                .children(
                                                        ImageBuilder.create()
                                                                .region("bossbanner3")
                                                                .size(StageManager.getWorldWidth(), 130)
                                                                .align(Align.center)
                                                                .name("1")
                                                        ,
                                                        ImageBuilder.create()
                                                                .region("bossbanner3")
                                                                .position(-StageManager.getWorldWidth(), 0)
                                                                .size(StageManager.getWorldWidth(), 130)
                                                                .align(Align.center)
                                                                .name("2")
                                                )
                                                .name("warning_b")
                                )
                                .name("bossWarning")
                )
                .build();
        // These references are cached once; the lookups rely on the names given in the tree above.
        btnLeft = root.find("btnLeft", Button.class);
        btnRight = root.find("btnRight", Button.class);
        btnUp = root.find("btnJump", Button.class);
        btnDown = root.find("btnDown", Button.class);
        btnSkill = root.find("btnSkill", Button.class);
        Label fps = root.find("fps", Label.class);
        // Searched inside btnSkill rather than root because the bullet label is a child of the
        // skill button.
        bulletLabel = btnSkill.find("bulletLabel", Label.class);
        levelLabel = root.find("status/levelLabel", Label.class);
        scoreLabel = root.find("status/scoreLabel", Label.class);
        countdownLabel = root.find("status/countdownLabel", Label.class);
        stars = root.find("stars", ButtonImage.class);
        hearts = root.find("hearts", ButtonImage.class);
        shopItems = root.find("gShopItem", ButtonImage.class);
        pauseBtn = root.find("pause", Button.class);
        touchUse = root.find("touchUse", Actor.class);
        shopPanel = root.find("shop", Actor.class);
        notEnoughPanel = root.find("notEnough", ButtonImage.class);
        // With childrenOnly the full-screen root takes no hits itself, so a touch on an empty part
        // of the HUD is not consumed by it; only its children can take one.
        root.setTouchable(Touchable.childrenOnly);
        // Updates the FPS text every frame. Returning false means the action never reports itself
        // done, following the scene2d convention, so it runs for as long as the label exists.
        fps.addAction(GSimpleAction.simpleAction((delta, target) -> {
            fps.setText("Fps: " + Gdx.graphics.getFramesPerSecond());
            return false;
        }));
        addButtonListeners();
        // Other code reaches this HUD through these two names, for example refreshMoney sends
        // "updateCoin" to "hudPlayHandler".
        GameApp.getViewport().register("hudPlay", root);
        GameApp.getViewport().addHandler("hudPlayHandler", this);
        // Idle look of the five control buttons: alpha 0.6, scale 1.1 and a gray face. The
        // listeners switch to scale 1.2 and white while a button is held and restore exactly these
        // values on release, so a change here needs the same change there.
        btnLeft.getColor().a = 0.6f;
        btnRight.getColor().a = 0.6f;
        btnDown.getColor().a = 0.6f;
        btnUp.getColor().a = 0.6f;
        btnSkill.getColor().a = 0.6f;
        btnLeft.setScale(1.1f);
        btnRight.setScale(1.1f);
        btnDown.setScale(1.1f);
        btnUp.setScale(1.1f);
        btnSkill.setScale(1.1f);
        btnLeft.getFace().setColor(Color.GRAY);
        btnRight.getFace().setColor(Color.GRAY);
        btnDown.getFace().setColor(Color.GRAY);
        btnUp.getFace().setColor(Color.GRAY);
        btnSkill.getFace().setColor(Color.GRAY);
        // Starts the banner animations now, while the warning group is still hidden. Scene2d acts
        // actors whether or not they are visible, so the strips are already scrolling when the
        // warning appears.
        startBossWarning();
        // Tapping the shop area shows the shop panel.
        GameApp.getViewport().bind("hudPlay/shop", "hudPlayHandler", "shop", 0, null);

        // Toggle the shop item panel between open and closed.
        GameApp.getViewport().bind("hudPlay/gShopItem/arrow", "hudPlayHandler", "showShopItem", 0, null);

        // In-game shop: transform, shield and magnet items, passing the item id.
        GameApp.getViewport().bind("hudPlay/gShopItem/transform", "hudPlayHandler", "transform", 5, null);
        // The int given to bind comes back as arg in handleEvent and is used as the item id for
        // inventory counts, prices and applyItem: 5 for transform, 7 for shield, 8 for magnet.
        GameApp.getViewport().bind("hudPlay/gShopItem/shield",    "hudPlayHandler", "shield",    7, null);
        GameApp.getViewport().bind("hudPlay/gShopItem/magnet",    "hudPlayHandler", "magnet",    8, null);

        // "Not enough money" popup: watch an ad to get coins.
        GameApp.getViewport().bind("hudPlay/notEnough/btn", "hudPlayHandler", "ads_coin", 0, null);

        // Fills in the coin, price and ad markers from the money and inventory at build time;
        // "update_item" runs it again.
        refreshShopItems();

        // Adds press feedback to the not-enough panel's ad button and to the pause button.
        BasePopup.addPressFeedback(notEnoughPanel.find("btn", Actor.class));
        BasePopup.addPressFeedback(pauseBtn);
    }

    /**
     * Dispatches by event name, where arg and ext carry case-specific data that each case casts,
     * so a wrong ext type throws. Some cases return and others break, which has the same effect
     * because nothing follows the switch.
     */
    @Override
    public void handleEvent(Actor target, String event, int arg, Object ext) {
        switch (event) {
            // Level-start reset. ext must be a CameraMode or null.
            case "resetHud":
                root.getColor().a = 1;
                // Hides the three star images, but starCount keeps its old value until setStars
                // runs.
                for (int i = 0; i < 3; i++) {
                    stars.find("star" + (i + 1), Image.class).setVisible(false);
                }
                scoreLabel.setText(0);
                // Applies the WebGL input arming rule before the level starts.
                resetState();
                // Coin counter shows "x" plus the compact-formatted money.
                root.find("coin/lb", Label.class).setText("x" + CompactNumberFormatter.format(GameApp.getSession().profile.money));
                mode = (LevelManager2.CameraMode) ext;
                root.find("lbScore", Label.class).setVisible(false);
                // Every level starts with the whole HUD shown; a tutorial area hides parts of it.
                setHudVisible(true, null);
                // and with no gate: the down button hides, so jump takes its taps.
                handleEvent(null, "showBtnGate", 0, false);
                break;
            // arg is the countdown value. At 30 or below the label blinks red and white and the
            // timeout sound loops. Trace: at 30 the blink starts and "time_run_out" shows, making
            // timeOutCount 1; from 29 to 1 nothing new happens; at 0 "time_out" shows and the
            // count becomes 2, so later zeros show nothing. A value above 30 stops the blink and
            // resets the count.
            case "updateCountdown":
                if (arg <= 30) {
                    // The forever blink is the only action this class adds to countdownLabel, so
                    // an empty action list means the blink and its sound have not been started
                    // yet.
                    if (countdownLabel.getActions().size == 0) {
                        countdownLabel.addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.2f), Actions.color(Color.WHITE, 0.2f))));
                        SoundManager.loopSoundWithVolume("sf_timeout.mp3", 1.0f);
                    }
                    if (timeOutCount == 0) {
                        showTimeWarning(false);
                    } else if (timeOutCount == 1 && arg == 0) {
                        showTimeWarning(true);
                    }
                } else {
                    // Clearing the actions can leave the label red or white mid-blink, so the
                    // color is reset to white explicitly.
                    if (countdownLabel.getActions().size > 0) {
                        countdownLabel.clearActions();
                        countdownLabel.setColor(Color.WHITE);
                    }
                    timeOutCount = 0;
                }
                countdownLabel.setText(arg);

                break;

            // Negative heights are clamped to 0, for example -5 becomes 0, and the result is
            // stored as the session's playData.score.
            case "updateHeight":
                arg = Math.max(0, arg);


                GameApp.getSession().playData.score = arg;
                // The countdown label here shows the larger of this score and the stored best
                // score, and the level label shows the height itself.
                countdownLabel.setText(Math.max(GameApp.getSession().playData.score, GameApp.getSession().profile.bestScore));
                root.find("status/levelLabel", Label.class).setText(arg);

                break;

            // Shows the inventory count of item 4 plus one per 10 money, using integer division:
            // with 3 left and 125 money the label shows 3 + 12 = 15.
            case "updateBullet":
                int value = GameApp.getSession().inventory.remain(4) + GameApp.getSession().profile.money / 10;
                bulletLabel.setText(value);

                break;

            // Re-evaluates the shop item markers after the inventory or money changed.
            case "update_item":
                refreshShopItems();
                break;

            case "show":
                root.setVisible(true);
                break;

            case "hide":
                root.setVisible(false);
                break;

            // The score label changes only while the static camera mode is NORMAL; in other modes
            // updates are dropped.
            case "updateScore":
                if (LevelManager2.cameraMode == LevelManager2.CameraMode.NORMAL) {
                    scoreLabel.setText(arg);
                }
                break;

            // Bullets depend on money, so a coin update also refreshes the bullet count through
            // "updateBullet".
            case "updateCoin":
                root.find("coin/lb", Label.class).setText("x" + CompactNumberFormatter.format(GameApp.getSession().profile.money));
                handleEvent(null, "updateBullet", 0, null);

                break;

            case "updateLevel":
                levelLabel.setText(arg);
                break;

            // The FPS label follows the session's showFps flag; its text keeps updating even while
            // hidden.
            case "showFps":
                root.find("fps", Label.class).setVisible(GameApp.getSession().playData.showFps);
                break;

            // arg is the boss's full hp and ext a boolean. Showing starts the bar just above the
            // top edge and, after 0.3 s, slides it down over 0.3 s until its top is 100 units
            // below the top of root. Hiding snaps it to 50 units below the top, slides it up out
            // of view, then hides it. With a 720-high root and a 40-high bar, showing ends at y
            // 580.
            case "showBossHealthBar":

                // Runs in both cases, so hiding also resets bossMaxHp and the bar to full.
                setBossHp(arg);
                boolean show = (boolean) ext;
                Actor bossBar = root.find("bossHealthBar", Actor.class);

                if (show) {
                    bossBar.setVisible(true);


                    bossBar.setY(root.getHeight());
                    bossBar.addAction(Actions.delay(0.3f, Actions.moveTo(bossBar.getX(), root.getHeight() - 100 - bossBar.getHeight(), 0.3f)));

                } else {
                    bossBar.setY(root.getHeight() - 50 - bossBar.getHeight());
                    bossBar.addAction(Actions.sequence(Actions.moveTo(bossBar.getX(), root.getHeight(), 0.3f), Actions.visible(false)));

                }
                return;

            // Texts already on screen keep the old language; only texts read from the bundle later
            // use the new one.
            case "locale_change":
                String lang = GameApp.getSession().setting.getI18nKey();
                bundle = GameApp.getAssetCache().getBundle(lang);
                return;

            // true lifts jump to y 250 and shows down at the spot jump had. false puts jump back
            // at y 50 and hides down, so taps there go to jump.
            case "showBtnGate":
                boolean showGate = (boolean) ext;
                btnUp.setY(showGate ? 250 : 50);
                btnDown.setVisible(showGate);
                return;

            case "updateHeart":
                updateHearts(arg);

                return;
            // Sets the cap first, then fills every heart up to it. This must come before
            // "updateHeart" events, which are limited by maxHearts.
            case "maxHP":
                this.maxHearts = arg;
                updateHearts(arg);

                return;

            // ext must be an LdbData holding the passed entry's name, score and avatar id.
            case "overcomeScore":

                showPassedToast((LdbData) ext);
                break;
            // Visibility comes from ext, but a hide is scheduled 6 s later on every call, whatever
            // ext was. Each call adds its own delayed hide.
            case "showWarningBoss":
                boolean booleanExt = (boolean) ext;
                ButtonImage warning = root.find("bossWarning", ButtonImage.class);
                warning.setVisible(booleanExt);

                warning.addAction(Actions.delay(6, Actions.run(() -> hideBossWarning(warning))));
                break;
            // Converts raw hp to a percentage of bossMaxHp, for example 30 of 120 gives 25. While
            // bossMaxHp is still 0 the float division gives Infinity or NaN.
            case "updateBossHealthBar":
                BossHealthBar bossHealthBar = root.find("bossHealthBar", BossHealthBar.class);
                float pc = (float) arg / bossMaxHp * 100f;
                System.out.println("hp: " + arg + " maxHp: " + bossMaxHp + " pc: " + pc);
                bossHealthBar.setHealth(pc, true);
                break;

            case "collectStar":
                setStars(arg);
                break;
            // Opens the pause screen and then its shop page, and calls
            // LevelManager2.resetCount(true) just as the pause button does.
            case "shop":
                GameApp.getViewport().send("pauseHandler", "show",0,null);
                GameApp.getViewport().send("pauseHandler", "shop",0,null);

                LevelManager2.resetCount(true);




                break;
            // arg is the item id. An owned item is used and one is taken from the inventory.
            // Without one, money strictly above the price buys and uses it, so 50 money for a
            // price of 50 is not enough. Otherwise a rewarded ad is offered if one is loaded, else
            // a toast says the video is not ready. Using or buying closes the item panel.
            case "transform":
            case "shield":



                SoundManager.playSoundId("u_click.mp3");

                int id = arg;
                int price = GameConfig.getShopItemPrice(id);
                if (GameApp.getSession().inventory.remain(id) > 0) {

                    applyItem(id);
                    GameApp.getSession().inventory.addItem(id, -1);
                    // When the last one is used, the slot switches to the coin icon and price at x
                    // 45; otherwise it shows the remaining "xN" at x 35, matching
                    // refreshShopItems.
                    if (GameApp.getSession().inventory.remain(id) <= 0) {
                        root.find("gShopItem/" + event + "/coin", Actor.class).setVisible(true);
                        root.find("gShopItem/" + event + "/lb", Label.class).setText(price);
                        root.find("gShopItem/" + event + "/lb", Label.class).setPosition(45, root.find("gShopItem/" + event + "/lb", Actor.class).getY());

                    } else {
                        root.find("gShopItem/" + event + "/lb", Label.class).setText("x" + GameApp.getSession().inventory.remain(id));
                        root.find("gShopItem/" + event + "/lb", Label.class).setPosition(35, root.find("gShopItem/" + event + "/lb", Actor.class).getY());

                    }


                    // The arrow's x scale is negative while the item panel is open, so passing
                    // scaleX > 0 toggles the panel; from the open panel this closes it.
                    moveShopArrow(root.find("gShopItem/arrow", Actor.class).getScaleX() > 0);
                } else {
                    if (GameApp.getSession().profile.money > price) {
                        SoundManager.playSoundId("bonus.mp3");


                        // Pays first, then applies the item.
                        GameApp.getSession().profile.addMoney(-price);

                        applyItem(id);

                        // Refreshes the home screen's money and this HUD's coin and bullet labels
                        // through the viewport handlers.
                        GameApp.getViewport().send("homeUIHandler", "updateMoney",0,null);
                        GameApp.getViewport().send("hudPlayHandler", "updateCoin",0,null);
                        // Analytics event "item_ingame" carrying the bought item id.
                        ObjectMap map = new ObjectMap();
                        map.put("item_id", id);
                        GameApp.getHost().logEventWithParams("item_ingame", map);
                        moveShopArrow(root.find("gShopItem/arrow", Actor.class).getScaleX() > 0);
                    } else {

                        if (GameApp.getHost().isRewardedLoaded()) {
                            // The callback gets whether the ad finished; useItemWithAd applies the
                            // item only then.
                            GameApp.requestAd(ok -> useItemWithAd(id, ok));
                        } else {
                            BasePopup.showToast(bundle.get("video_not_ready"));
                        }
                    }


                }
                break;
            // From the not-enough panel's button: plays a rewarded ad for coins, or shows the
            // not-ready toast when none is loaded.
            case "ads_coin":
                SoundManager.playSoundId("u_click.mp3");
                if (GameApp.getHost().isRewardedLoaded()) {
                    GameApp.requestAd(ok -> grantAdMoney(ok));
                } else {
                    BasePopup.showToast(bundle.get("video_not_ready"));
                }
                break;

            // Opens or closes the item panel by the arrow's current direction, as at the purchase
            // path.
            case "showShopItem":
                SoundManager.playSoundId("u_click.mp3");

                moveShopArrow(root.find("gShopItem/arrow", Actor.class).getScaleX() > 0);
                break;

            // Magnet has no inventory or price path here; it is obtained only by watching a
            // rewarded ad.
            case "magnet":

                SoundManager.playSoundId("u_click.mp3");
                if (GameApp.getHost().isRewardedLoaded()) {
                    GameApp.requestAd(ok -> useMagnetWithAd(ok));
                } else {
                    BasePopup.showToast(bundle.get("video_not_ready"));
                }
                break;


            case "not_enough_money":
                slideInNotEnough();
                break;

            // ext is appended as a string, so null shows as "Map: null".
            case "updateMapName":
                root.find("map", Label.class).setText("Map: " + ext);

                break;


            // true blocks every touch on root and its children. false sets the root to enabled,
            // not back to childrenOnly as the constructor set it, so root itself can then take
            // hits.
            case "lockUI":

                root.setTouchable((boolean) ext ? Touchable.disabled : Touchable.enabled);
                break;

            default:
                break;
        }
    }

    /**
     * Reward path for transform and shield: applies the item only if the ad finished, with no
     * payment and no inventory change, logs a "videoads" event and closes the item panel.
     */
    private void useItemWithAd(int id, boolean ok) {
        if (ok) {



            SoundManager.playSoundId("bonus.mp3");

            applyItem(id);
            ObjectMap map = new ObjectMap();
            map.put("type", "itemIngame");
            map.put("item_id", id);
            map.put("item_name", id + "");
            GameApp.getHost().logEventWithParams("videoads", map);
            moveShopArrow(root.find("gShopItem/arrow", Actor.class).getScaleX() > 0);
        }
    }

    /**
     * Same reward path fixed to item 8, the magnet, with the same "videoads" parameters.
     */
    private void useMagnetWithAd(boolean ok) {
        if (ok) {


            SoundManager.playSoundId("bonus.mp3");
            applyItem(8);
            ObjectMap map = new ObjectMap();
            map.put("type", "itemIngame");
            map.put("item_id", 8);
            map.put("item_name", "8");
            GameApp.getHost().logEventWithParams("videoads", map);
            moveShopArrow(root.find("gShopItem/arrow", Actor.class).getScaleX() > 0);
        }
    }

    /**
     * On a finished ad, adds GameConfig.getNotEnoughMoneyAds() money, hides the not-enough panel
     * and, after 0.5 s, flies coins to the HUD coin icon. The labels change only when the coins
     * land, through refreshMoney.
     */
    private void grantAdMoney(boolean ok) {
        if (ok) {
            GameApp.getSession().profile.addMoney(GameConfig.getNotEnoughMoneyAds());


            notEnoughPanel.setVisible(false);
            // Looked up through the viewport by the root group's own name "hud_play", not its
            // registered key "hudPlay".
            Actor coin = GameApp.getViewport().find("hud_play/coin", Actor.class);
            // The target is taken in stage coordinates now, before the 0.5 s delay.
            Vector2 v2 = BasePopup.toStageCoords(coin, 0, 0, Align.bottomLeft);
            GameApp.getViewport().addAction(Actions.delay(0.5f,Actions.run(()->flyCoinEffect(v2))));


            ObjectMap map = new ObjectMap();
            map.put("type", "not_enough_money");
            GameApp.getHost().logEventWithParams("videoads", map);


        }
    }

    /**
     * clearActions first lets a repeated call restart the slide. The panel starts at the right
     * edge and slides in until its left side is at world width minus panel width plus 200, for
     * example 1280 - 550 + 200 = 930. It holds 2 s, slides back out and is hidden.
     */
    private void slideInNotEnough() {
        notEnoughPanel.setVisible(true);
        notEnoughPanel.clearActions();
        notEnoughPanel.setX(StageManager.getWorldWidth());
        notEnoughPanel.addAction(
                Actions.sequence(Actions.moveTo(StageManager.getWorldWidth() - notEnoughPanel.getWidth() + 200, notEnoughPanel.getY(), 0.2f, Interpolation.smoother),
                        Actions.delay(2),
                        Actions.moveTo(StageManager.getWorldWidth(), notEnoughPanel.getY(), 0.2f, Interpolation.smoother),
                        Actions.run(() -> hideNotEnough())
                )
        );
    }

    /**
     * Ten coins fly from the screen center to the coin icon, offset by (37, 5) from its
     * bottom-left, and refreshMoney runs when they arrive.
     */
    private void flyCoinEffect(Vector2 v2) {
        BasePopup.flyCoins(10, StageManager.getWorldWidth() / 2, StageManager.getWorldHeight() / 2, v2.x + 37, v2.y + 5,()->refreshMoney());
    }

    /**
     * Sends the money update to both the home screen and this HUD; static because it uses only the
     * viewport.
     */
    private static void refreshMoney() {
        GameApp.getViewport().send("homeUIHandler", "updateMoney",0,null);
        GameApp.getViewport().send("hudPlayHandler", "updateCoin",0,null);
    }

    private void hideNotEnough() {
        notEnoughPanel.setVisible(false);
    }

    /**
     * Sets up the endless boss banner animations: the center image pulses in and out every second,
     * the top strip scrolls left and the bottom strip scrolls right.
     */
    private void startBossWarning() {


        root.find("bossWarning/warning", Actor.class).addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));
        ButtonImage image = root.find("bossWarning/warning_t", ButtonImage.class); //boss line top
        image.addAction(GSimpleAction.simpleAction((delta, target) -> {
            // Moves a fixed 8 units per frame and ignores delta, so the scroll speed follows the
            // frame rate.
            float speed = 8;
            Actor icon = image.find("1", Actor.class);
            icon.moveBy(-speed, 0);

            // Tile 1 starts at 0 and tile 2 one tile width to its right. A tile that passes a full
            // width off the left jumps to one width on the right, so with 1280-wide tiles each
            // wraps after 160 frames and the pair covers the strip.
            if (icon.getX() <= -icon.getWidth()) {
                icon.setPosition(icon.getWidth(), icon.getY());
            }

            icon = image.find("2", Actor.class);
            icon.moveBy(-speed, 0);

            if (icon.getX() <= -icon.getWidth()) {
                icon.setPosition(icon.getWidth(), icon.getY());
            }

            return false;
        }));
        ButtonImage bottomImage = root.find("bossWarning/warning_b", ButtonImage.class);//boss line bottom
        // Mirror of the top strip: tile 2 starts one width to the left, and a tile that moves a
        // full width right jumps back to one width on the left.
        bottomImage.addAction(GSimpleAction.simpleAction((delta, target) -> {
            float speed = 8;
            Actor icon = bottomImage.find("1", Actor.class);
            icon.moveBy(speed, 0);

            if (icon.getX() >= icon.getWidth()) {
                icon.setPosition(-icon.getWidth(), icon.getY());
            }

            icon = bottomImage.find("2", Actor.class);
            icon.moveBy(speed, 0);

            if (icon.getX() >= icon.getWidth()) {
                icon.setPosition(-icon.getWidth(), icon.getY());
            }

            return false;
        }));
    }

    private void hideBossWarning(ButtonImage warning) {
        warning.setVisible(false);
    }


    /**
     * Stores the full hp for later percentage math and resets the bar to 100 with the flag false,
     * where updates pass true.
     */
    private void setBossHp(int hp) {
        this.bossMaxHp = hp;
        BossHealthBar bossHealthBar = root.find("bossHealthBar", BossHealthBar.class);
        bossHealthBar.setHealth(100, false);
    }

    /**
     * Each call adds one to timeOutCount. It shows "time_out" in red when the time has run out,
     * otherwise "time_run_out" in white, starts at mid-height and rises off the top over 3 s
     * before hiding. clearActions lets a new warning replace one still moving.
     */
    private void showTimeWarning(boolean ranOut) {
        timeOutCount++;
        Label timeOut = root.find("warningTime", Label.class);
        timeOut.setText(bundle.get(ranOut ? "time_out" : "time_run_out"));
        timeOut.setColor(ranOut ? Color.RED : Color.WHITE);
        timeOut.setFontScale(1.2f);
        timeOut.setPosition(timeOut.getX(), StageManager.getWorldHeight() / 2);
        timeOut.setVisible(true);
        timeOut.clearActions();
        timeOut.addAction(Actions.sequence(Actions.moveTo(timeOut.getX(), StageManager.getWorldHeight() + timeOut.getPrefHeight(), 3, Interpolation.slowFast), Actions.run(() -> hideLabel(timeOut))));
    }

    /**
     * Builds the toast text from bundle strings with libGDX color markup around the name and
     * score, creates the shared panel on first use, and slides it from the right edge to 350 units
     * in, holds 2 s and slides it back. The panel stays off-screen afterwards and is not hidden.
     */
    private void showPassedToast(LdbData data) {
        overcomeCount++;

        String lbText =bundle.get("you_passed") + "\n\"[GREEN]" + data.name + "[]\"\n " + bundle.get("score") + ": [RED]" + data.score;
        if (toastPanel == null) {
            toastPanel = GroupBuilder.create()
                    .size(400, 100)
                    .position(-400, 100)
                    .align(Align.topRight)
                    .stage(GameApp.getViewport())
                    .children(
                            ImageBuilder.create()
                                    .style("board_shop", 40, 40, 40, 40)
                                    .size(400, 100)
                                    .align(Align.center),
                            ImageBuilder.create()
                                    .region("ava_" + data.avtId)
                                    .position(5, 5)
                                    .align(Align.center | Align.left)
                                    .fill(1)
                                    .scale(0.8f, 0.8f)
                                    .name("avt"),
                            LabelBuilder.create()
                                    .text(lbText)
                                    .style("font_normal")
                                    .color("b8763b")
                                    .fontScale(0.4f)
                                    .wrap(true, 250)
                                    .position(20, 10)
                                    .name("lbContent")
                                    .align(Align.center)
                    )
                    .build();
            GameApp.getViewport().register("toast", toastPanel);
        }

        Label content = toastPanel.find("lbContent", Label.class);
        content.setText(lbText);
        // toFront keeps the toast above actors added after it was created.
        toastPanel.toFront();
        toastPanel.clearActions();
        toastPanel.setX(GameApp.getViewport().getWidth());
        toastPanel.addAction(
                Actions.sequence(Actions.moveTo(GameApp.getViewport().getWidth() - 350, toastPanel.getY(), 0.2f, Interpolation.swingOut),
                        Actions.delay(2),
                        Actions.moveTo(GameApp.getViewport().getWidth(), toastPanel.getY(), 0.2f, Interpolation.swingIn)
                )
        );

    }

    private void hideLabel(Label timeOut) {
        timeOut.setVisible(false);
    }

    /**
     * Places target on root centered at (x, y) and turns on the dark overlay. Since the overlay is
     * root's first child, the newly added target is drawn above it; removeActor undoes both.
     */
    public void showTutorial(Table target, float x, float y, String tutorial) {
        root.place(target, x, y, Align.center);
        root.setTutorialText(tutorial, target);
        root.find("ov_tutorial", Actor.class).setVisible(true);
    }

    public Actor getTouchUse() {
        return this.touchUse;
    }

    /**
     * Reparents item onto root and moves it in 0.5 s to the next heart slot (type 1), the next
     * star slot (type 3), or otherwise the coin group shifted by (-70, 2), scaling it at the same
     * time. onComplete runs after both finish, and item is not removed here.
     */
    public void flyToTarget(Actor item, int type, Runnable onComplete) {

        root.addActor(item);
        Actor target;
        Vector2 v2 = new Vector2();
        if (type == 1) {

            // Clamped to 1..3, so with 3 hearts already shown it still aims at heart3, and with 0
            // it aims at heart1.
            target = hearts.find("heart" + MathUtils.clamp(currentHearts + 1, 1, 3), Image.class);

        } else if (type == 3) {
            target = stars.find("star" + MathUtils.clamp(starCount + 1, 1, 3), Image.class);

        } else {
            target = root.find("coin", Image.class);
            v2.x = -70;
            v2.y = 2;

        }
        v2 = BasePopup.toStageCoords(target, v2.x, v2.y, Align.center);
        // Ends at the target's scale divided by the item's starting scale, for example 1 / 2 = 0.5
        // for an item starting at scale 2.
        float scale = target.getScaleX() / item.getScaleX();
        item.addAction(
                Actions.sequence(Actions.parallel(Actions.moveTo(v2.x, v2.y, 0.5f), Actions.scaleTo(scale, scale, 0.5f)),
                        Actions.run(onComplete))
        );
    }

    /**
     * On WebGL the first call leaves input armed and every later call disarms it until the next
     * hover over left or right. On other platforms input is always armed.
     */
    public void resetState() {
        Logger.logMessage("resetHUD");
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            if (firstVisit) {
                firstVisit = false;
                inputArmed = true;
            } else {
                inputArmed = false;
            }
        } else {
            inputArmed = true;
        }
    }

    /**
     * Left and right work by hover: enter and exit, which scene2d also fires when a touch lands on
     * or leaves the button. Jump also works by enter and exit, while down, skill and pause work by
     * touchDown and touchUp. Only left and right check inputArmed.
     */
    public void addButtonListeners() {
        btnLeft.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // The first enter after a disarming reset is used up here, so only the following
                // enter starts movement.
                if (!inputArmed) {
                    // First hover after a disarming reset only re-arms input.
                    inputArmed = true;
                    return;
                }
                controller.setMoveLeftHeld(true);
                btnLeft.setScale(1.2f);
                btnLeft.getFace().setColor(Color.WHITE);

            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
                // Exit always releases the hold and stops the player, whether or not the enter
                // started movement.
                controller.setMoveLeftHeld(false);
                LevelManager2.getPlayer().moveStop();
                Logger.logMessage("left exit");
                btnLeft.setScale(1.1f);
                btnLeft.getFace().setColor(Color.GRAY);

            }
        });
        btnRight.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (!inputArmed) {
                    inputArmed = true;
                    return;
                }
                btnRight.setScale(1.2f);
                controller.setMoveRightHeld(true);
                btnRight.getFace().setColor(Color.WHITE);

            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
                controller.setMoveRightHeld(false);
                btnRight.setScale(1.1f);
                LevelManager2.getPlayer().moveStop();
                btnRight.getFace().setColor(Color.GRAY);

            }
        });
        btnDown.addListener(new ClickListener() {


            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the event so listeners on parent actors do not also react to the tap.
                event.stop();
                btnDown.setScale(1.2f);

                btnDown.getFace().setColor(Color.WHITE);

                // Only when the player stands at a gate does the tap enter it, also finishing a
                // running tutorial step.
                if (LevelManager2.getPlayer().getCurGate() != null) {
                    System.out.println("keydown gate");
                    LevelManager2.handleGateEntry();
                    if (LevelManager2.getPlayer().getCurTutorial() != null) {
                        LevelManager2.getPlayer().getCurTutorial().finishStepTutorial();
                    }

                }

                // ClickListener accepts the touch here, so touchUp arrives for this pointer and
                // restores the idle look.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                btnDown.setScale(1.1f);

                btnDown.getFace().setColor(Color.GRAY);
                super.touchUp(event, x, y, pointer, button);
            }

        });
        btnUp.addListener(new ClickListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                btnUp.setScale(1.2f);

                // Jump is held for as long as the pointer stays over the button, and leaving it
                // also clears the player's jump.
                GameApp.getPlayScreen().setJumpHeld(true);
                btnUp.getFace().setColor(Color.WHITE);
                if (LevelManager2.getPlayer().getCurTutorial() != null) {
                    LevelManager2.getPlayer().getCurTutorial().finishStepTutorial();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
                btnUp.setScale(1.1f);

                GameApp.getPlayScreen().setJumpHeld(false);
                LevelManager2.getPlayer().setPlayerJump(false);
                btnUp.getFace().setColor(Color.GRAY);
            }
        });

        btnSkill.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                btnSkill.setScale(1.2f);
                controller.setSkillHeld(true);
                btnSkill.getFace().setColor(Color.WHITE);

                if (LevelManager2.getPlayer().getCurTutorial() != null) {
                    LevelManager2.getPlayer().getCurTutorial().finishStepTutorial();
                }
                // Returns true without calling super, which still ensures touchUp for this pointer
                // arrives and clears the skill hold.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                controller.setSkillHeld(false);
                event.stop();

                btnSkill.setScale(1.1f);
                btnSkill.getFace().setColor(Color.GRAY);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        pauseBtn.addListener(new ClickListener() {


            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Opens the pause screen on touch down, without waiting for release, and calls
                // LevelManager2.resetCount(true).
                GameApp.getViewport().send("pauseHandler", "show",0,null);
                SoundManager.playSoundId("pause.mp3");
                LevelManager2.resetCount(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * For transform (5) and shield (7): with none owned and money above the price, shows the coin
     * icon and price at x 45; with none owned and money at or below it, shows only the ad icon;
     * with some owned, shows "xN" at x 35. With a price of 50, money 80 shows the price and money
     * 50 shows the ad icon. The magnet slot is not touched here.
     */
    public void refreshShopItems() {
        int[] ids = {5, 7};
        String[] names = {"transform", "shield"};
        for (int i = 0; i < 2; i++) {
            int price = GameConfig.getShopItemPrice(ids[i]);
            if (GameApp.getSession().inventory.remain(ids[i]) <= 0) {
                if (GameApp.getSession().profile.money > price) {
                    root.find("gShopItem/" + names[i] + "/coin", Actor.class).setVisible(true);
                    root.find("gShopItem/" + names[i] + "/ads", Actor.class).setVisible(false);
                    root.find("gShopItem/" + names[i] + "/lb", Actor.class).setVisible(true);
                    root.find("gShopItem/" + names[i] + "/lb", Label.class).setText(price);
                    root.find("gShopItem/" + names[i] + "/lb", Label.class).setPosition(45, root.find("gShopItem/" + names[i] + "/lb", Actor.class).getY());
                } else {
                    root.find("gShopItem/" + names[i] + "/coin", Actor.class).setVisible(false);
                    root.find("gShopItem/" + names[i] + "/lb", Actor.class).setVisible(false);
                    root.find("gShopItem/" + names[i] + "/ads", Actor.class).setVisible(true);
                }
            } else {
                root.find("gShopItem/" + names[i] + "/ads", Actor.class).setVisible(false);
                root.find("gShopItem/" + names[i] + "/coin", Actor.class).setVisible(false);
                root.find("gShopItem/" + names[i] + "/lb", Actor.class).setVisible(true);
                root.find("gShopItem/" + names[i] + "/lb", Label.class).setText("x" + GameApp.getSession().inventory.remain(ids[i]));
                root.find("gShopItem/" + names[i] + "/lb", Label.class).setPosition(35, root.find("gShopItem/" + names[i] + "/lb", Actor.class).getY());
            }
        }
    }

    /**
     * toRight slides the item panel to x 10 and the shop button to -100, and flips the arrow to
     * -0.8; false does the reverse. Touches on both groups and the arrow are off for the 0.5 s
     * slide and come back when the item panel stops, so a second tap cannot start the opposite
     * slide midway.
     */
    public void moveShopArrow(boolean toRight) {
        float x = toRight ? 10 : -100;
        float shopX = !toRight ? 10 : -100;
        shopItems.find("arrow", Actor.class).setTouchable(Touchable.disabled);
        shopItems.setTouchable(Touchable.disabled);
        shopPanel.setTouchable(Touchable.disabled);
        shopItems.addAction(Actions.sequence(Actions.moveTo(x, shopItems.getY(), 0.5f), Actions.run(() -> enableShopTouch())));
        shopPanel.addAction(Actions.moveTo(shopX, shopPanel.getY(), 0.5f));

        shopItems.find("arrow", Actor.class).setScale(toRight ? -0.8f : 0.8f, 0.8f);
    }

    private void enableShopTouch() {
        shopItems.find("arrow", Actor.class).setTouchable(Touchable.enabled);
        shopItems.setTouchable(Touchable.enabled);
        shopPanel.setTouchable(Touchable.enabled);

    }

    /**
     * Shows or hides the controls, status board, hearts, stars, coin and shop together. Pause
     * shows only from level 2 up, and the tutorial label is always hidden. Every value in the map
     * is then a name path under root that is made visible, whatever visible was, for example to
     * bring back one control during a tutorial.
     */
    public void setHudVisible(boolean visible, IntMap hide) {
        btnLeft.setVisible(visible);
        btnRight.setVisible(visible);
        btnUp.setVisible(visible);
        btnSkill.setVisible(visible);
        pauseBtn.setVisible(GameApp.getSession().level.curLevel > 1 && visible);
        root.find("status", Actor.class).setVisible(visible);

        root.find("hearts", Actor.class).setVisible(visible);
        root.find("stars", Actor.class).setVisible(visible);
        root.find("coin", Actor.class).setVisible(visible);
        root.find("shop", Actor.class).setVisible(visible);
        root.find("gShopItem", Actor.class).setVisible(visible);

        root.find("lbTutorial", Actor.class).setVisible(false);


        if (hide != null) {
            for (IntMap.Entry entry : (Iterable<IntMap.Entry>) hide) {
                root.find((String) entry.value, Actor.class).setVisible(true);
            }
        }
    }

    /**
     * Values above 3 are ignored. Otherwise the first min(i, maxHearts) slots are filled and the
     * rest up to maxHearts are hidden: with maxHearts 3 and i 2, heart1 and heart2 show and heart3
     * hides. Slots beyond maxHearts are left as they are.
     */
    public void updateHearts(int i) {
        if (i > 3) return;
        currentHearts = Math.min(i, maxHearts);

        for (int h = 0; h < maxHearts; h++) {
            Image heart = hearts.find("heart" + (h + 1), Image.class);
            // A missing heart image is logged and skipped instead of stopping the loop.
            if (heart == null) {
                System.out.println("heart i:" + h);
                continue;
            }
            heart.setVisible(h < currentHearts);
        }
    }


    /**
     * Removes the named child of root and hides the tutorial overlay, reversing showTutorial; an
     * unknown name does nothing.
     */
    public void removeActor(String name) {
        if (root.find(name, Actor.class) != null) {
            root.find(name, Actor.class).remove();
            root.find("ov_tutorial", Actor.class).setVisible(false);


        }
    }

    /**
     * Values above 3 are ignored. All three stars are hidden first, then the first num are shown,
     * so going from 3 to 1 leaves only star1.
     */
    public void setStars(int num) {
        if (num > 3) return;
        starCount = num;
        for (int s = 0; s < 3; s++) {
            stars.find("star" + (s + 1), Image.class).setVisible(false);
        }
        for (int s = 0; s < num; s++) {
            stars.find("star" + (s + 1), Image.class).setVisible(true);
        }
    }

    /**
     * 5 transforms the player. 7 and 8 set the item and then activate it with 15 and 20 as the
     * second argument. Any other id does nothing.
     */
    public void applyItem(int item) {
        switch (item) {
            case 5:
                LevelManager2.getPlayer().transformPlayer(true);
                break;

            case 7:
                LevelManager2.getPlayer().setActiveItem(7, false, 0);
                LevelManager2.getPlayer().activeItemType(7, 15);
                break;

            case 8:
                LevelManager2.getPlayer().setActiveItem(8, false, 0);
                LevelManager2.getPlayer().activeItemType(8, 20);
                break;


            default:
                break;
        }
    }

    /**
     * Projects the world point through the game camera to screen pixels and divides by uiScale to
     * get HUD units. The icon is placed 10 left and 50 above, set fully transparent so it stays
     * unseen during the 0.5 s delay, then fades in while rising to the top over 2 s, and is
     * hidden.
     */
    public void showLostHeart(float x, float y) {
        Actor lostHeart = root.find("lost_heart", Actor.class);
        Vector3 pos = LevelManager2.getGameStage().getCamera().project(new Vector3(x, y, 0));
        pos.scl(1f / GameApp.uiScale);
        lostHeart.setVisible(true);
        lostHeart.getColor().a = 0;
        lostHeart.setPosition(pos.x - 10, pos.y + 50);
        lostHeart.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.fadeIn(0.3f),
                        Actions.moveTo(lostHeart.getX(), StageManager.getWorldHeight(), 2, Interpolation.pow2Out)
                ),
                Actions.run(() -> hideActor(lostHeart))

        ));
    }

    /**
     * Uses the same projection as showLostHeart and centers the actor horizontally on the point.
     * It is left visible; nothing here hides it again.
     */
    public void showTouchUse(float x, float y) {
        Actor touch = touchUse;
        Vector3 pos = LevelManager2.getGameStage().getCamera().project(new Vector3(x, y, 0));
        pos.scl(1f / GameApp.uiScale);
        touch.setVisible(true);
        touch.setPosition(pos.x - touch.getWidth() / 2, pos.y);
    }

    private void hideActor(Actor lostHeart) {
        lostHeart.setVisible(false);
    }
}
