/*
 * Builds a full-screen shop popup with four switchable pages: character skins, consumable items,
 * coin rewards earned by watching ads, and store packs. Each page is a group added to this panel,
 * and later code reaches its children by slash-separated actor names. The constructor lays out the
 * static art, builds each page and then binds those named paths to a ShopListener, which calls
 * back into the public methods here to switch tabs, preview or commit a character and refresh
 * counters, ad progress, money and store prices. selectedChar holds the character being previewed,
 * while the session profile holds the committed one. inGame decides whether item Use buttons can
 * appear and whether a committed skin reaches the live player.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.exSprite.ExSprite;
import com.core.model.dto.CharacterDto;
import com.core.model.dto.ShopDto;
import com.game.gamelogic.objects.items.Item;

import app.game.CompactNumberFormatter;
import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.StageManager;
import app.handler.ShopListener;
import app.level.GameConfig;
import app.level.LevelManager2;

import app.widget.Button;
import app.widget.ButtonImage;
import app.widget.GridWidget;
import app.widget.Icon;
import app.widget.ShaderActor;

import app.builder.ButtonBuilder;
import app.builder.ExSpriteBuilder;
import app.builder.GridBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.builder.ShaderBuilder;

/**
 * The panel is itself the parent of every page and tab, so paths passed to find here start at a
 * tab or page name, and viewport bindings prefix them with "shop".
 */
public class ShopPanel extends BasePopup {

    /**
     * Page groups assigned by the build methods; showTab hides all four and then shows exactly
     * one, so each must be built before the first showTab call.
     */
    ButtonImage skinPanel;
    ButtonImage itemPanel;
    ButtonImage coinPanel;
    ButtonImage adsPanel;
    /**
     * Id of the character last passed to showCharacter; it stays 0 until showCharacter runs, so
     * commitSelection before any preview compares the profile's id against 0.
     */
    int selectedChar;

    /**
     * Set only through setInGame and false by default; while false, showTab and refreshItem keep
     * every item Use button hidden and commitSelection leaves the live player's skin alone.
     */
    boolean inGame;
	/**
	 * Children are added in drawing order, so each builder call below draws over the ones before
	 * it.
	 */
	public ShopPanel() {
		super();
        // The layout offsets below are tuned for this fixed 1047 by 634 size.
        setSize(1047, 634);
        setTransform(false);
        setOrigin(Align.center);

        // The "ui" atlas must be loaded before any builder below asks for a region by name.
        AssetRegistry.load("ui");

        //background
        ImageBuilder.create().solid("000000", 0.9f).size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2)
            .align(Align.center)
            .addTo(this)
            .build();

        // The window art sits 85 units right of center, and the page groups below use a matching
        // 90-unit offset from the bottom-right corner.
        ImageBuilder.create().region("windowpopup2")
            .offset(85, 0)
            .align(Align.center)
            .addTo(this)
            .build();

        // --- Tab buttons ---
        GroupBuilder.create().transform(false).size(223, 129)
            .children(ImageBuilder.create().region("board_category_off").align(Align.center),
                ImageBuilder.create().region("board_category_on").align(Align.center).name("board"),
                ImageBuilder.create().region("ic_shop_coin").offset(-20, 0).align(Align.center),
                ImageBuilder.create().region("rope_signboard").offset(-70, -19).align(Align.top | Align.center),
                ImageBuilder.create().region("rope_signboard").offset(30, -19).align(Align.top | Align.center))
            .offset(0, 60)
            .align(Align.left | Align.center)
            .addTo(this)
            .name("tab_coin")
            .build();

        // Each tab stacks an "off" board under an "on" board named "board"; showTab only toggles
        // the "on" board, so an inactive tab still shows the off art. Tabs step down by 110 units:
        // 60, -50, -160, -270.
        GroupBuilder.create().transform(false).size(223, 129)
            .children(ImageBuilder.create().region("board_category_off").align(Align.center),
                ImageBuilder.create().region("board_category_on").align(Align.center).name("board"),
                ImageBuilder.create().region("ic_shop_item").offset(-20, 0).align(Align.center),
                ImageBuilder.create().region("rope_signboard").offset(-70, -19).align(Align.top | Align.center),
                ImageBuilder.create().region("rope_signboard").offset(30, -19).align(Align.top | Align.center))
            .offset(0, -50)
            .align(Align.left | Align.center)
            .addTo(this)
            .name("tab_item")
            .build();

        GroupBuilder.create().transform(false).size(223, 129)
            .children(ImageBuilder.create().region("board_category_off").align(Align.center),
                ImageBuilder.create().region("board_category_on").align(Align.center).name("board"),
                ImageBuilder.create().region("ic_shop_skin").offset(-20, 0).align(Align.center),
                ImageBuilder.create().region("rope_signboard").offset(-70, -19).align(Align.top | Align.center),
                ImageBuilder.create().region("rope_signboard").offset(30, -19).align(Align.top | Align.center))
            .offset(0, -160)
            .align(Align.left | Align.center)
            .addTo(this)
            .name("tab_skin")
            .build();


        GroupBuilder.create().transform(false).size(223, 129)
            .children(ImageBuilder.create().region("board_category_off").align(Align.center),
                ImageBuilder.create().region("board_category_on").align(Align.center).name("board"),
                ImageBuilder.create().region("ic_shop_blockads").offset(-20, 0).align(Align.center),
                ImageBuilder.create().region("rope_signboard").offset(-70, -19).align(Align.top | Align.center),
                ImageBuilder.create().region("rope_signboard").offset(30, -19).align(Align.top | Align.center))
            .offset(0, -270)
            .align(Align.left | Align.center)
            .addTo(this)
            .name("tab_ads")
            .build();


        // This top frame is drawn over the tabs and set non-touchable, so taps pass through it to
        // the tabs underneath.
        ImageBuilder.create().region("windowshoptop")
            .align(Align.center)
            .addTo(this)
            .touchable(false)
            .build();
        // --- Close button ---
        ImageBuilder.create().region("btn_close")
            .position(-5, 110, Align.topRight)
            .addTo(this)
            .name("hide")
            .build();

        // --- Money display ---
        GroupBuilder.create().transform(false).size(146, 39)
            .children(ImageBuilder.create().region("shop_board").align(Align.center),
                ImageBuilder.create().region("coin").align(Align.left | Align.center).offset(0, 1),
                LabelBuilder.create().text(CompactNumberFormatter.format(GameApp.getSession().profile.money))
                    .fontScale(0.8f).align(Align.center).offset(10, 7).name("lb"))
            .offset(110, 213)
            .align(Align.topRight)
            .addTo(this)
            .name("money")
            .build();

        // --- Title
        LabelBuilder.create().text("SHOP")
                .font("font_title")
                .offset(-25, 250)
                .align(Align.center)
                .name("title")
                .touchable(false)
            .addTo(this)
            .build();
        //--- Tab contents

        buildSkinTab();
        // The skin page is built without visible(false), so it is the page showing until showTab
        // is first called; these three start hidden.
        buildItemTab();
        buildCoinTab();
        buildAdsTab();

        // Must run after all pages are built, because the bindings address actors by names created
        // in the build methods.
        registerHandlers();
	}

    /**
     * Builds three fixed pack cells registered under the names "1", "2" and "3". The purchase
     * bindings, refreshAdsPurchases and updatePrices all reach the cells' buttons through those
     * names.
     */
    private void buildAdsTab() {
        adsPanel =  GroupBuilder.create().size(700, 390).offset(90, 50).align(Align.bottomRight)
            .addTo(this)
            .name("gAds")
            .visible(false)
            .build();

        // x insets the outer cells from the page edges, and yTitle raises each icon by a different
        // amount to fit its label.
        float x = 25, yTitle = 18;
        ButtonImage offAds = buildAdsCell("ic_shop_noads", "[#6F1B1B]Remove \n[#ff0000]forced ads", "", yTitle);
        adsPanel.addAligned(offAds, x, 0, Align.left | Align.center);
        adsPanel.register("1", offAds);
        x = 0;
        yTitle = 40;
        ButtonImage unlockSkin = buildAdsCell("ic_shop_unlockskin", "[#6F1B1B]Unlock \n[#25A970]all skins", "", yTitle);
        adsPanel.addAligned(unlockSkin, x, 0, Align.center);
        adsPanel.register("2", unlockSkin);
        x = 25;
        yTitle = 30;
        // Only the third pack's label carries the coin bonus, read from GameConfig when the page
        // is built.
        ButtonImage offAds2 = buildAdsCell("ic_shop_noads2", "[#6F1B1B]Remove \n[#ff0000]forced ads \n[#D58A27]+" + GameConfig.getAdsPackQtyCoin() + " coin", "", yTitle);
        adsPanel.addAligned(offAds2, x, 0, Align.right | Align.center);
        adsPanel.register("3", offAds2);
    }

    /**
     * desc becomes the text of the button named "purchase"; every caller passes an empty string,
     * and updatePrices or refreshAdsPurchases fills the button in later.
     */
    ButtonImage buildAdsCell(String resId, String name, String desc, float yTitle) {

        ButtonImage ads = GroupBuilder.create().size(191, 240)
            .children(
                ImageBuilder.create().region("board_shop_special").align(Align.center),
                ImageBuilder.create().region(resId).offset(0, yTitle).align(Align.center),
                ButtonBuilder.create().animated(true).background("btnL_green").label(desc, "font_normal", 0, 12, Align.center).textScale(1f).textColor("FFFF67").position(0, -90, Align.bottom | Align.center).scale(0.7f).name("purchase"),
                LabelBuilder.create().text(name).font("font_big").fontScale(0.5f).offset(0, 5).align(Align.bottom | Align.center))
            .build();

        return ads;
    }

    /**
     * Coin offers are the shop entries from index 4 up to shops.size; entries 1 to 3 belong to the
     * item page. Each cell is added under its shop id, so later code finds its button as
     * "grid/<id>/ads".
     */
    private void buildCoinTab() {
        coinPanel =  GroupBuilder.create().size(700, 390).offset(90, 40).align(Align.bottomRight)
            .addTo(this)
            .name("gCoin")
            .visible(false)
            .build();

        GridWidget grid = GridBuilder.create().columns(ShopDto.shops.size).scroll(false, true).size(700, 390).offset(0, -30).align(Align.bottom | Align.center).addTo(coinPanel).name("grid").build();
        for (int i = 4; i <= ShopDto.shops.size; i++) {
            ShopDto shop = ShopDto.shops.get(i);
            Actor cell = buildCoinCell(shop);
            grid.addItem(cell, "" + shop.id);
        }
    }

    /**
     * For a paid offer, price is the number of ads to watch, and the button shows progress as
     * watched/price. For example, 2 of 5 watched shows "2/5". A price of 0 makes a free offer with
     * a blue "WATCH ADS" button, and refreshCoinAds never touches it afterwards.
     */
    ButtonImage buildCoinCell(ShopDto shop) {
        boolean isFree = shop.price == 0;
        ButtonImage cell = GroupBuilder.create().size(180, 300).name("" + shop.id)
            .children(
                ImageBuilder.create().ninePatch("board",31,31,31,31).size(180, 240).align(Align.top | Align.center),
                ImageBuilder.create().region(shop.resKey).align(Align.center).offset(0, 40).scale(1.5f).name("icon"),
                ButtonBuilder.create().animated(true).background(isFree ? "btnL_blue" : "btnL_green").label(isFree ? "WATCH ADS" : GameApp.getSession().inventory.timeWatchCoinAds(shop.id) + "/" +  shop.price, "font_normal", (isFree ? 20 : 20), 12, Align.center).textScale(isFree ? 0.86f : 1f).icon("ic_ads", isFree ? 25 : 45, 7, Align.left | Align.center).position(0, -25, Align.bottom | Align.center).scale(0.7f)
                    .name("ads"),
                LabelBuilder.create().text(shop.name).fontScale(0.9f).offset(0, -10).align(Align.top | Align.center),
                LabelBuilder.create().text("+" + shop.qty + " " + shop.desc).fontScale(0.8f).offset(0, -30).align(Align.center))
            .build();
        return cell;
    }

    /**
     * Three counter boards sit above the grid, one for each of the item ids 4, 7 and 5, spaced 170
     * units apart. Each is named "item_<itemId>" so that refreshItem can rewrite its "lb" label
     * from inventory.remain.
     */
    private void buildItemTab() {
        itemPanel =  GroupBuilder.create().size(700, 390).offset(90, 40).align(Align.bottomRight)
            .children(
                GroupBuilder.create().transform(false).size(146, 39)
                    .children(ImageBuilder.create().region("shop_board").align(Align.center),
                        ImageBuilder.create().region("bullet").align(Align.left | Align.center).scale(1.2f).offset(-8, 5).name("ic"),
                        LabelBuilder.create().text("" + GameApp.getSession().inventory.remain(4))
                            .fontScale(0.8f).align(Align.center).offset(0, 7).name("lb")).offset(190, 10).align(Align.topRight).name("item_4"),
                GroupBuilder.create().transform(false).size(146, 39)
                    .children(ImageBuilder.create().region("shop_board").align(Align.center),
                        ImageBuilder.create().region("item_shield").align(Align.left | Align.center).offset(-8, 0).name("ic"),
                        LabelBuilder.create().text("" + GameApp.getSession().inventory.remain(7))
                            .fontScale(0.8f).align(Align.center).offset(0, 7).name("lb")).offset(360, 10).align(Align.topRight).name("item_7"),
                GroupBuilder.create().transform(false).size(146, 39)
                    .children(ImageBuilder.create().region("shop_board").align(Align.center),
                        ImageBuilder.create().region("item_transform").align(Align.left | Align.center).offset(-8, 2).name("ic"),
                        LabelBuilder.create().text("" + GameApp.getSession().inventory.remain(5))
                            .fontScale(0.8f).align(Align.center).offset(0, 7).name("lb")).offset(530, 10).align(Align.topRight).name("item_5")
            )
            .addTo(this)
            .name("gItem")
            .visible(false)
            .build();

        // The item grid holds only shop entries 1 to 3, the same range registerHandlers binds for
        // ads, buy and use.
        GridWidget grid = GridBuilder.create().columns(ShopDto.shops.size).scroll(false, true).size(700, 390).offset(0, -30).align(Align.bottom | Align.center).addTo(itemPanel).name("grid").build();
        for (int i = 1; i <= 3; i++) {
            ShopDto shop = ShopDto.shops.get(i);
            Actor cell = buildItemCell(shop);
            grid.addItem(cell, "" + shop.id);
        }
    }

    /**
     * Each item cell has three buttons: "ads", "buy" with the coin price, and "use". Use is never
     * shown for bullets, and for other items showTab and refreshItem set its visibility later from
     * inventory and player state.
     */
    ButtonImage buildItemCell(ShopDto shop) {
        ButtonImage cell = GroupBuilder.create().size(180, 300).name("" + shop.id)
            .children(
                ImageBuilder.create().ninePatch("board",31,31,31,31).size(180, 140).align(Align.top | Align.center),
                ImageBuilder.create().region(shop.resKey).align(Align.center).offset(0, 60).scale(1.5f).name("icon"),
                ButtonBuilder.create().animated(true).background("btnL_blue").label("Watch", "font_normal", 90, 12, Align.left | Align.center).icon("ic_ads", 35, 7, Align.left | Align.center).position(0, -30, Align.bottom | Align.center).scale(0.7f)
                    .name("ads"),
                ButtonBuilder.create().animated(true).background("btnL_green").label("" + shop.price, "font_normal", -10, 12, Align.center).textColor("FFFF67").icon("coin", 20, 5, Align.right | Align.center).position(0, 40, Align.bottom | Align.center).scale(0.7f)
                    .name("buy"),
                ButtonBuilder.create().animated(true).background("btnL_red").label("Use", "font_normal", 0, 12, Align.center).textScale(1.2f).textColor("FFFF67").position(0, 100, Align.bottom | Align.center).scale(0.4f)
                    .name("use").visible(shop.itemId != Item.BULLET),
                LabelBuilder.create().text(shop.qty + "x " + shop.name).fontScale(0.8f).offset(0, -10).align(Align.top | Align.center))
            .build();
        return cell;
    }

    /**
     * Header state for the committed character. isNotUnlock is true only when the character is
     * locked and its unlock level is reached, so a character still above the player's level shows
     * the "select" group rather than buy and ads.
     */
    private void buildSkinTab() {
        CharacterDto currentCharacter = CharacterDto.characterMap.get(GameApp.getSession().profile.characterId);
        boolean levelReached = GameApp.getSession().level.curLevel >= currentCharacter.lvUnlock;
        boolean isNotUnlock = !GameApp.getSession().inventory.charIsUnlock(currentCharacter.id) && levelReached;
        // A watchAd of 0 marks a daily-release character: its buy button reads "Daily Reward" and
        // cannot be touched.
        boolean isDailyRelease = currentCharacter.watchAd == 0;

        // The header shows a large preview with a shadow, scroll arrows, try and buy buttons, and
        // a "select" group whose grayscale shader marks the committed character. showCharacter
        // later rewrites all of these.
        skinPanel = GroupBuilder.create().size(700, 390)
            .children(
                ImageBuilder.create().region("shadowskin").offset(-210, 35).align(Align.center).name("shadow"),
                ExSpriteBuilder.create().skeleton("PLAYER").skin(currentCharacter.skin).scale(1.3f).align(Align.center).offset(-220, 35).name("choose_char"),
                ImageBuilder.create().region("arrow_shop").position(10, -83, Align.right | Align.center).name("next"),
                ImageBuilder.create().region("arrow_shop").scaleXY(-1, 1).position(10, -83, Align.left | Align.center).name("back"),

                ButtonBuilder.create().animated(true).background("btnL_blue").label("Try Skin", "font_normal", 90, 12, Align.left | Align.center)
                    .icon("ic_ads", 35, 7, Align.left | Align.center)
                    .position(220, 60, Align.center).scale(0.7f)
                    .name("ads").visible(isNotUnlock),
                ButtonBuilder.create().animated(true).background("btnL_green").label(isDailyRelease ? "Daily Reward" : ("" + currentCharacter.price), "font_normal", 0, 12, Align.center).textColor("FFFF67").icon("coin", 20, 5, Align.right | Align.center).position(20, 60, Align.center).scale(0.7f).visible(isNotUnlock).touchable(!isDailyRelease)
                    .name("buy"),
                GroupBuilder.create().size(244, 93)
                    .children(
                        ShaderBuilder.create().region("btnL_green").shader("grayscale")
                            .uniforms(s -> applyGrayscale(s)).active(true).align(Align.center).name("shader"),
                        LabelBuilder.create().text("SELECTED").font("font_normal").color("FFFFFF").offset(0, 12).align(Align.center).name("lb")
                    ).offset(120, 60).align(Align.center).scale(0.7f).visible(!isNotUnlock).name("select"),
                LabelBuilder.create().text(currentCharacter.name).fontScale(1.1f).offset(120, 160).align(Align.center).name("name")
                )
            .offset(90, 40)
            .align(Align.bottomRight)
            .addTo(this)
            .name("gSkin")
            .build();

        // Characters are keyed 1 to size, so index i loads id i + 1. The grid gets half as many
        // columns as characters; for example, 12 characters give 6 columns.
        int max = CharacterDto.characterMap.size;
        GridWidget grid = GridBuilder.create().columns(max / 2).spacing(4).scroll(false, true).size(580, 230).align(Align.bottom | Align.center).addTo(skinPanel).name("grid").build();
        for (int i = 0; i < max; i++) {
            CharacterDto dto = CharacterDto.characterMap.get(i + 1);
            Actor skinCell = buildSkinCell(dto);
            grid.addItem(skinCell, "" + dto.id);
        }
        // The two arrows get press feedback with opposite signs, matching their mirrored art (back
        // is flipped with scale -1).
        addPressFeedbackScaled(skinPanel.find("next", Actor.class), 1);
        addPressFeedbackScaled(skinPanel.find("back", Actor.class), -1);
    }

    /**
     * Sets the grayscale shader fully gray; whether it applies depends on the ShaderActor's active
     * flag, which commitSelection and showCharacter toggle.
     */
    private static void applyGrayscale(ShaderProgram s) {
        s.setUniformf("u_grayness", 1f);
    }

    /**
     * Makes the previewed character the committed one. It returns early when they already match,
     * so repeated taps do nothing.
     */
    public void commitSelection() {
        if (GameApp.getSession().profile.characterId == selectedChar) {
            return;
        }

        // The header switches to the committed look: gray button and white label, the same state
        // showCharacter gives when the ids match.
        skinPanel.find("select/shader", ShaderActor.class).setActive(true);
        skinPanel.find("select/lb", Label.class).setColor(Color.WHITE);
        // Moves the grid highlight from the old cell to the new one. This must run before the
        // profile is updated, because the old id is read from the profile.
        skinPanel.find("grid/" + GameApp.getSession().profile.characterId + "/select", Actor.class).setVisible(false);
        skinPanel.find("grid/" + selectedChar + "/select", Actor.class).setVisible(true);

        //change skin
        GameApp.getSession().profile.characterId = selectedChar;

        //apply skin ingame
        GameApp.getSession().playData.id_skin_ingame = CharacterDto.characterMap.get(selectedChar).skin;
        // The skin id is stored in playData either way, but it is pushed to the live player only
        // while the shop is open in-game.
        if (inGame) {
            LevelManager2.getPlayer().changeSkin(GameApp.getSession().playData.id_skin_ingame);
        }
    }

    /**
     * Cell tint encodes state: black when the unlock level is not reached, dark gray when reached
     * but locked, and white when unlocked. The cell is named by character id so that
     * "grid/<id>/select" and "grid/<id>/icon" can be found later.
     */
    ButtonImage buildSkinCell(CharacterDto dto) {
        boolean levelReached = GameApp.getSession().level.curLevel >= dto.lvUnlock;
        boolean isNotUnlock = !GameApp.getSession().inventory.charIsUnlock(dto.id) && levelReached;
        boolean isSelect = GameApp.getSession().profile.characterId == dto.id;
        ButtonImage g = GroupBuilder.create().size(94, 94).name("" + dto.id)
            .children(ImageBuilder.create().region("board").position(0, 0, Align.center),
                ImageBuilder.create().region("shop_board_skin_select").visible(isSelect).name("select").align(Align.center),
                ExSpriteBuilder.create().skeleton("PLAYER").skin(dto.skin).color(levelReached ? (isNotUnlock ? Color.DARK_GRAY.toString() : "ffffff") : "000000").scale(0.6f).offset(0, 12).align(Align.bottom | Align.center).name("icon")
                )
            .build();

        return g;
    }

    public int getSelectedChar() {
        return selectedChar;
    }

    /**
     * Each bind links a path under the "shop" actor to an action name on "shopHandler". The int
     * argument carries a shop or character id for per-cell actions, and the object argument
     * carries a tab type or store SKU.
     */
    void registerHandlers() {
        GameApp.getViewport().registerActor("shop", this);
        GameApp.getViewport().registerHandler("shopHandler", new ShopListener(this));

        // The path matches the actor named "hide", the close button image.
        GameApp.getViewport().bind("shop/hide", "shopHandler", "hide", 0, null);

        //tab
        GameApp.getViewport().bind("shop/tab_coin", "shopHandler", "tab_change", 0, ShopDto.ShopType.COIN);
        GameApp.getViewport().bind("shop/tab_skin", "shopHandler", "tab_change", 0, ShopDto.ShopType.CHARACTER);
        GameApp.getViewport().bind("shop/tab_item", "shopHandler", "tab_change", 0, ShopDto.ShopType.ITEM);
        GameApp.getViewport().bind("shop/tab_ads", "shopHandler", "tab_change", 0, ShopDto.ShopType.ADS);

        //skin
        GameApp.getViewport().bind("shop/gSkin/next", "shopHandler", "next", 0, null);
        GameApp.getViewport().bind("shop/gSkin/back", "shopHandler", "back", 0, null);
        GameApp.getViewport().bind("shop/gSkin/ads", "shopHandler", "watchSkin", 0, null);
        GameApp.getViewport().bind("shop/gSkin/buy", "shopHandler", "buySkin", 0, null);

        // Tapping the header's "select" group sends "change_skin".
        GameApp.getViewport().bind("shop/gSkin/select", "shopHandler", "change_skin", 0, null);
        // Uses the same 1 to size key range as buildSkinTab, so every grid cell built there gets a
        // "select_skin" binding carrying its id.
        for (int i = 1; i <= CharacterDto.characterMap.size; i++) {
            CharacterDto dto = CharacterDto.characterMap.get(i);
            GameApp.getViewport().bind("shop/gSkin/grid/" + dto.id, "shopHandler", "select_skin", dto.id, null);
        }

        //item
        for (int i = 1; i <= 3; i++) {
            // Three bindings per item cell, each carrying the shop id so the listener knows which
            // entry was tapped.
            ShopDto item = ShopDto.shops.get(i);
            GameApp.getViewport().bind("shop/gItem/grid/" + item.id + "/ads", "shopHandler", "ads_item", item.id, null);
            GameApp.getViewport().bind("shop/gItem/grid/" + item.id + "/buy", "shopHandler", "buy_item", item.id, null);
            GameApp.getViewport().bind("shop/gItem/grid/" + item.id + "/use", "shopHandler", "use_item", item.id, null);
        }

        //coin
        for (int i = 4; i <= ShopDto.shops.size; i++) {
            // Only the "ads" button of each coin cell is bound, over the same index range
            // buildCoinTab uses.
            ShopDto shop = ShopDto.shops.get(i);
            GameApp.getViewport().bind("shop/gCoin/grid/" + shop.id + "/ads", "shopHandler", "ads_coin", shop.id, null);
        }

        // These SKUs serve both as action names and as object arguments; updatePrices queries the
        // same three strings.
        String[] skus = {
            "remove_ads_sku",
            "unlock_all_skin_sku",
            "remove_ads_bonus_sku"
        };

        // Index i - 1 pairs each SKU with the cell registered under that name in buildAdsTab. For
        // example, i = 2 binds "shop/gAds/2/purchase" to "unlock_all_skin_sku".
        String[] detectAdsid = {
            "1",
            "2",
            "3"
        };

        for (int i = 1; i <= 3; i++) {
            GameApp.getViewport().bind("shop/gAds/" + detectAdsid[i - 1] + "/purchase", "shopHandler", skus[i - 1], 0, skus[i - 1]);
        }
    }

    public boolean isInGame() {
        return inGame;
    }

    /**
     * Previews a character in the header without committing it. Unlike buildSkinCell, only unlock
     * state is checked here, not level: a locked character shows as a black silhouette with buy
     * and ads buttons, and an unlocked one shows its shadow and the select group.
     */
    public void showCharacter(int id) {
        selectedChar = id;
        CharacterDto dto = CharacterDto.characterMap.get(id);

        boolean isUnlock = GameApp.getSession().inventory.charIsUnlock(dto.id);
        boolean isNotUnlock = !isUnlock;
        boolean isDailyRelease = dto.watchAd == 0;

        ExSprite choose = skinPanel.find("choose_char", ExSprite.class);
        choose.setSkin(dto.skin);
        choose.setColor(isNotUnlock ? Color.BLACK : Color.WHITE);

        skinPanel.find("shadow", Actor.class).setVisible(isUnlock);
        // Only the previewed character's grid icon is recolored; the rest keep their last tint.
        skinPanel.find("grid/" + id + "/icon", Actor.class).setColor(isNotUnlock ? Color.DARK_GRAY : Color.WHITE);

        Label name = skinPanel.find("name", Label.class);
        name.setText(dto.name);
        // Resets the name's height on every call. For example, the 390-unit page puts it at 195 +
        // 70 = 265.
        name.setPosition(name.getX(), skinPanel.getHeight() / 2 + 70);

        skinPanel.find("buy", Button.class).setVisible(isNotUnlock);
        skinPanel.find("ads", Button.class).setVisible(isNotUnlock);
        skinPanel.find("select", Actor.class).setVisible(!isNotUnlock);

        // A daily-release character hides the coin icon and disables the buy button, matching the
        // initial state set in buildSkinTab.
        skinPanel.find("buy", Button.class).setText(isDailyRelease ? "Daily Reward" : ("" + dto.price));
        skinPanel.find("buy", Button.class).getIconImage().setVisible(!isDailyRelease);
        skinPanel.find("buy", Button.class).setTouchable(isDailyRelease ? Touchable.disabled : Touchable.enabled);

        // The gray shader and white label show only when the preview is the committed character;
        // otherwise a yellow label marks the group as a choice to commit.
        skinPanel.find("select/shader", ShaderActor.class).setActive(id == GameApp.getSession().profile.characterId);
        skinPanel.find("select/lb", Label.class).setColor(id == GameApp.getSession().profile.characterId ? Color.WHITE : Color.valueOf("FFFF67"));
    }

    public void setInGame(boolean b) {
        inGame = b;
    }

    /**
     * Hides every page and every active tab board, then shows the pair matching type. The item and
     * store pages also refresh their state on the way in.
     */
    public void showTab(ShopDto.ShopType type) {
        Icon itemTab = find("tab_item/board", Icon.class);
        Icon skinTab = find("tab_skin/board", Icon.class);
        Icon coinTab = find("tab_coin/board", Icon.class);
        Icon adsTab = find("tab_ads/board", Icon.class);

        itemPanel.setVisible(false);
        skinPanel.setVisible(false);
        coinPanel.setVisible(false);
        adsPanel.setVisible(false);
        skinTab.setVisible(false);
        itemTab.setVisible(false);
        coinTab.setVisible(false);
        adsTab.setVisible(false);

        switch (type) {
            case CHARACTER:
                skinPanel.setVisible(true);
                skinTab.setVisible(true);
                break;
            case ITEM:
                itemPanel.setVisible(true);
                itemTab.setVisible(true);

                // Walks all shop entries, but only the invincible and transform entries change
                // anything; bullets are skipped before any lookup.
                for (int i = 1; i <= ShopDto.shops.size; i++) {
                    ShopDto shopDto = ShopDto.shops.get(i);
                    if (shopDto.itemId == Item.BULLET) {
                        continue;
                    }
                    // Out of game, or with none left, Use stays hidden. In-game, invincible needs
                    // the item not already active, and transform needs the player not already big.
                    boolean available = inGame && GameApp.getSession().inventory.remain(shopDto.itemId) > 0;
                    if (shopDto.itemId == Item.INVINCIBLE) {
                        itemPanel.find("grid/" + shopDto.id + "/use", Actor.class).setVisible(available && !LevelManager2.getPlayer().isActiveItem(shopDto.itemId));
                    } else if (shopDto.itemId == Item.TRANSFORM) {
                        itemPanel.find("grid/" + shopDto.id + "/use", Actor.class).setVisible(available && !LevelManager2.getPlayer().isBig());
                    }

                }
                break;
            case COIN:
                coinPanel.setVisible(true);
                coinTab.setVisible(true);
                break;
            case ADS:
                adsPanel.setVisible(true);
                adsTab.setVisible(true);
                // Re-applies the purchased state each time the store page opens, over whatever
                // prices updatePrices wrote.
                refreshAdsPurchases();
                break;
        }
    }

    /**
     * Each pass previews character i and then the committed one, so grid icons from 2 upward are
     * recolored. The header and selectedChar end on the committed character.
     */
    public void refreshSkins() {
        for (int i = 2; i <= CharacterDto.characterMap.size; i++) {
            showCharacter(i);
            showCharacter(GameApp.getSession().profile.characterId);
        }
    }

    /**
     * Free offers are skipped. Otherwise, while watched is below price, the button is green with
     * the count; for example, 2 of 5 shows "2/5". At 5 of 5 it turns red, reads "Out of stock",
     * hides its icon and stops taking touches.
     */
    public void refreshCoinAds(ShopDto shop) {
        if (shop.price == 0) {
            return;
        }
        Button buyCoin = coinPanel.find("grid/" + shop.id + "/ads", Button.class);
        if (shop.price > GameApp.getSession().inventory.timeWatchCoinAds(shop.id)) {
            buyCoin.getBackgroundImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_green")));
            buyCoin.setText(GameApp.getSession().inventory.timeWatchCoinAds(shop.id) + "/" +  shop.price);
            // With the ad icon showing, the label is placed 15 units right of center to clear it;
            // the out-of-stock branch centers it.
            buyCoin.getTextLabel().setPosition(buyCoin.getX() + buyCoin.getWidth() / 2 + 15, buyCoin.getTextLabel().getY());
            buyCoin.getIconImage().setVisible(true);
            buyCoin.setTouchable(Touchable.enabled);
        } else {
            buyCoin.getBackgroundImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_red")));
            buyCoin.setText("Out of stock");
            buyCoin.getTextLabel().setPosition(buyCoin.getX() + buyCoin.getWidth() / 2, buyCoin.getTextLabel().getY());
            buyCoin.getIconImage().setVisible(false);
            buyCoin.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Both remove-ads packs (cells 1 and 3) follow the removeAd flag, and the unlock pack (cell 2)
     * follows unlockAllSkin. A false flag leaves its buttons as they were, so prices written by
     * updatePrices stay.
     */
    public void refreshAdsPurchases() {
        if (GameApp.getSession().profile.removeAd) {
            ((Button) adsPanel.find("1/purchase", Button.class)).setText("Purchased");
            ((Button) adsPanel.find("3/purchase", Button.class)).setText("Purchased");
            ((Button) adsPanel.find("1/purchase", Button.class)).setTouchable(Touchable.disabled);
            ((Button) adsPanel.find("3/purchase", Button.class)).setTouchable(Touchable.disabled);
            ((Button) adsPanel.find("1/purchase", Button.class)).getBackgroundImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_blue")));
            ((Button) adsPanel.find("3/purchase", Button.class)).getBackgroundImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_blue")));
        }

        if (GameApp.getSession().profile.unlockAllSkin) {
            ((Button) adsPanel.find("2/purchase", Button.class)).setText("Purchased");
            ((Button) adsPanel.find("2/purchase", Button.class)).setTouchable(Touchable.disabled);
            ((Button) adsPanel.find("2/purchase", Button.class)).getBackgroundImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_blue")));
        }
    }

    /**
     * Rewrites the counter for idItem and, for invincible or transform, recomputes the Use button
     * of cell idShop by the same rule as showTab.
     */
    public void refreshItem(int idShop, int idItem) {
        boolean available = inGame && GameApp.getSession().inventory.remain(idItem) > 0;
        itemPanel.find("item_" + idItem + "/lb", Label.class).setText(GameApp.getSession().inventory.remain(idItem));

        if (idItem == Item.INVINCIBLE) {
            itemPanel.find("grid/" + idShop + "/use", Actor.class).setVisible(available && !LevelManager2.getPlayer().isActiveItem(idItem));
        } else if (idItem == Item.TRANSFORM) {
            itemPanel.find("grid/" + idShop + "/use", Actor.class).setVisible(available && !LevelManager2.getPlayer().isBig());
        }
    }

    /**
     * Writes the session's current money into the label named "lb" inside the money board.
     */
    public void refreshMoney() {
        find("money/lb", Label.class).setText(GameApp.getSession().profile.money);
    }

    /**
     * While the skin page is visible, each frame shows the back arrow once the grid has scrolled
     * at least 30 units, and shows next until it is within 30 of the end. With maxX 400, back
     * appears at 30 and next hides past 370.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (skinPanel.isVisible()) {
            GridWidget tabGrid = skinPanel.find("grid", GridWidget.class);

            skinPanel.find("back", Actor.class).setVisible(tabGrid.getScrollX() >= 30);
            skinPanel.find("next", Actor.class).setVisible(tabGrid.getScrollX() <= tabGrid.getMaxX() - 30);
        }
    }

    /**
     * Reads localized prices for the three store SKUs from the purchase manager. A null or
     * UNAVAILABLE result leaves "Not available" and disables the button. The flags map across
     * cells: purchasable1 drives cell 1, purchasable3 (the unlock SKU) drives cell 2, and
     * purchasable2 (the bonus SKU) drives cell 3.
     */
    public void updatePrices(String errorMessage) {
        System.out.println("updatePurchaseInstalled");
        // For getting the prices from localised pricing
        Information noAdsInformation = GameApp.getPurchaseManager().getInformation("remove_ads_sku");
        Information noAdsBonusInformation = GameApp.getPurchaseManager().getInformation("remove_ads_bonus_sku");
        Information unlockSkinInformation = GameApp.getPurchaseManager().getInformation("unlock_all_skin_sku");

        // Defaults shown for any SKU the store does not report.
        String noAdsPrice = "Not available";
        String unlockSkinPrice = "Not available";
        String noAdsBonusPrice = "Not available";

        boolean purchasable1 = false;
        boolean purchasable2 = false;
        boolean purchasable3 = false;

        if (noAdsInformation != null && !noAdsInformation.equals(Information.UNAVAILABLE)) {
            noAdsPrice = noAdsInformation.getLocalPricing();
            purchasable1 = true;
        }

        if (noAdsBonusInformation != null && !noAdsBonusInformation.equals(Information.UNAVAILABLE)) {
            noAdsBonusPrice = noAdsBonusInformation.getLocalPricing();
            purchasable2 = true;
        }

        if (unlockSkinInformation != null && !unlockSkinInformation.equals(Information.UNAVAILABLE)) {
            unlockSkinPrice = unlockSkinInformation.getLocalPricing();
            purchasable3 = true;
        }

        ((Button) adsPanel.find("1/purchase", Button.class)).setText(noAdsPrice);
        ((Button) adsPanel.find("2/purchase", Button.class)).setText(unlockSkinPrice);
        ((Button) adsPanel.find("3/purchase", Button.class)).setText(noAdsBonusPrice);
        ((Button) adsPanel.find("1/purchase", Button.class)).setTouchable(purchasable1 ? Touchable.enabled : Touchable.disabled);
        ((Button) adsPanel.find("2/purchase", Button.class)).setTouchable(purchasable3 ? Touchable.enabled : Touchable.disabled);
        ((Button) adsPanel.find("3/purchase", Button.class)).setTouchable(purchasable2 ? Touchable.enabled : Touchable.disabled);

        // A null errorMessage is replaced with a fixed message, so the log line below always has
        // text.
        errorMessage = (errorMessage == null ? "Error instantiating the purchase system" : errorMessage + "");

        // Logged under the "IAP" tag on every call, whether or not the prices loaded.
        Gdx.app.error("IAP", "errorMessage: " + errorMessage);
    }

}
