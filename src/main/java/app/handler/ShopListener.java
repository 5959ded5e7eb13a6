/*
 * Handles named events from the shop panel: switching tabs, paging the skin grid, buying skins and
 * items with coins, watching ads for coins, items or a skin trial, using items, and forwarding
 * store purchases. Most cases cast the popup to ShopPanel, so it must be one. Purchases and ad
 * rewards change the session's money and inventory first, then refresh the panel, tell the home
 * and HUD handlers to update money, and log an analytics event. Item rewards play an animation in
 * which a copy of the item icon grows, flies to the item's slot and then redraws that slot.
 */
package app.handler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.CharacterDto;
import com.core.model.dto.ShopDto;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.LevelManager2;
import app.playscreen.LoadingScreen;
import app.popup.BasePopup;
import app.popup.ShopPanel;

import app.widget.GridWidget;

import app.builder.ImageBuilder;

import app.event.ActionListener;

public class ShopListener implements ActionListener{
    BasePopup screen;
    public ShopListener(BasePopup main){
        this.screen = main;
    }
    /**
     * Static scratch vectors shared by every flyItemIcon call and overwritten each time; moveTo
     * receives their float values when the action is built, so a later call does not retarget an
     * icon already in flight.
     */
    static Vector2 iconPos = new Vector2(), targetPos = new Vector2();

    private void flyMoneyIcon() {
        // Coins aim at the bottom-left of the panel's "money" actor, measured before the
        // half-second delay.
        Vector2 tPos = BasePopup.toStageCoords(screen.findActor("money",Actor.class),0,0,Align.bottomLeft);
        screen.addAction(Actions.delay(0.5f,Actions.run(() -> spawnCoinEffect(tPos))));
    }

    private void flyItemIcon(ShopDto data) {
        // The flying copy starts at the grid icon of shop entry data.id and ends at the icon of
        // slot "item_<itemId>" in gItem.
        iconPos.set(BasePopup.toStageCoordsOf(screen.findActor("gItem/grid/"+data.id+"/icon",Image.class), Align.bottomLeft));
        AssetRegistry.ensureLoaded("ui");
        Actor icon = ImageBuilder.getInstance().createImage(data.resKey).position(iconPos.x,iconPos.y).origin(Align.bottomLeft).align(Align.bottomLeft).name("icon").parent(GameApp.getViewport()).build();
        Actor endIcon = screen.findActor("gItem/item_"+data.itemId+"/ic",Image.class);
        // The slot icon's current X scale is the size the copy shrinks back to, so it matches the
        // slot on arrival.
        float origin = endIcon.getScaleX();
        targetPos.set(BasePopup.toStageCoordsOf(endIcon,Align.bottomLeft));
        // Grows to 1.3 over 0.3 s, waits 0.1 s, then moves and rescales together over 0.2 s, so
        // the slot is redrawn 0.6 s after the start, and the temporary icon is then removed.
        icon.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.3f), Actions.delay(0.1f), Actions.parallel(Actions.moveTo(targetPos.x,targetPos.y,0.2f),Actions.scaleTo(origin,origin,0.2f)),
                Actions.run(() -> grantItemUse(data)), Actions.removeActor()));
    }
    /**
     * Besides the home and HUD dispatches, this also redraws the panel's own money label.
     */
    private void refreshHud() {
        GameApp.getViewport().dispatch("homeUIHandler","updateMoney",0,null);
        GameApp.getViewport().dispatch("hudPlayHandler","updateCoin",0,null);
        ((ShopPanel)screen).refreshMoney();
    }

    private void spawnCoinEffect(Vector2 tPos) {
        BasePopup.flyCoins(10, StageManager.getWorldWidth()/2, StageManager.getWorldHeight()/2,
                tPos.x, tPos.y, () -> refreshHud());
    }
    /**
     * Only redraws the slot; the inventory was already credited before the animation began.
     */
    private void grantItemUse(ShopDto data) {
        ((ShopPanel)screen).refreshItem(data.id,data.itemId);
    }
    private void onItemAdWatched(ShopDto data, boolean success) {
        if(success){
            SoundManager.playSoundId("bonus.mp3");
            // The inventory gets qty units before any animation; only ITEM-type entries animate,
            // others are credited silently.
            GameApp.getSession().inventory.addItem(data.itemId,data.qty);
            if(data.shopType == ShopDto.ShopType.ITEM)
                flyItemIcon(data);
            ObjectMap map = new ObjectMap<>();
            map.put("type","shopItem");
            map.put("item_id",data.itemId);
            map.put("item_name",""+data.itemId);
            GameApp.getHost().logEventWithParams("videoads",map);
        }
    }

    private void onSkinTryWatched(CharacterDto data, boolean success) {
        if(success){
            SoundManager.playSoundId("u_click.mp3");
            // Closes the shop through the "hide" case (click sound, data reload, removal) before
            // the trial skin is applied.
            handleEvent(null,"hide",0,null);
            // The trial skin goes into play data with isTrySkin set.
            GameApp.getSession().playData.id_skin_ingame = data.skin;
            GameApp.getSession().playData.isTrySkin = true;
            // During play the player's skin changes at once; otherwise the loading screen is set
            // up for the current level with areaIndex reset to 0 and the game switches to it.
            if(((ShopPanel)screen).isInGame())
                LevelManager2.getPlayer().changeSkin(GameApp.getSession().playData.id_skin_ingame);
            else{
                LoadingScreen loadingScreen = GameApp.getLoadingScreen();
                loadingScreen.initStage(GameApp.getSession().level.curLevel);
                LevelManager2.areaIndex = 0;
                GameApp.getCurrentScreen().changeScreen(loadingScreen);
            }
            ObjectMap map = new ObjectMap<>();
            map.put("type","trySkin_shop");
            map.put("skin_id",data.id);
            map.put("skin_name",""+data.id);
            GameApp.getHost().logEventWithParams("videoads",map);
        }
    }
    /**
     * Coin packs are earned over several views: each view increments a per-pack count, and price
     * is compared with that count. With price 3, views one and two only redraw progress; once the
     * count reaches 3, the pack pays qty coins and flies them to the money label.
     */
    private void onCoinAdWatched(ShopDto data, boolean success) {
        if(success){
            GameApp.getSession().inventory.watchCoin(data.id);
            ((ShopPanel)screen).refreshCoinAds(data);
            if(data.price <= GameApp.getSession().inventory.timeWatchCoinAds(data.id)){
                SoundManager.playSoundId("bonus.mp3");
                GameApp.getSession().profile.addMoney(data.qty);
                flyMoneyIcon();
            }
            ObjectMap map = new ObjectMap<>();
            map.put("type","shopCoin");
            map.put("coin_id",data.id);
            map.put("coin_name",""+data.id);
            // Logs the count after this view was added.
            map.put("count",GameApp.getSession().inventory.timeWatchCoinAds(data.id));
            GameApp.getHost().logEventWithParams("videoads",map);
        }
    }


    @Override
    public void handleEvent(Actor widget, String name, int id, Object data) {
        switch (name){
            case "tab_change":
                SoundManager.playSoundId("u_click.mp3");
                System.out.println("tab change "+data);
                ((ShopPanel)screen).showTab((ShopDto.ShopType) data);
                break;
            case "back":
                SoundManager.playSoundId("u_click.mp3");
                GridWidget grid = screen.findActor("gSkin/grid",GridWidget.class);
                // Scrolls back by one full grid width, so each press moves one page; "next" does
                // the same forward.
                grid.setScrollX(grid.getScrollX() - grid.getWidth());
                break;
            case "hide":
                SoundManager.playSoundId("u_click.mp3");
                // Session data is reloaded before the panel is removed.
                GameApp.reloadData();
                screen.remove();
                GameApp.statusText = GameApp.statusText+ "null;";
                // The appended status text is stored as the "currentPopup" crash key.
                GameApp.getHost().setCrashKey("currentPopup",GameApp.statusText);
                break;
            case "next":
                SoundManager.playSoundId("u_click.mp3");
                GridWidget grid2 = screen.findActor("gSkin/grid",GridWidget.class);
                grid2.setScrollX(grid2.getScrollX() + grid2.getWidth());
                break;
            case "show":
                screen.setX(0);
                GameApp.getViewport().addActorAligned(screen,Align.center);
                // Slides in with an offset of (0, 60) and opens on the character tab; data must be
                // a Boolean telling the panel whether it was opened during play, which later
                // decides how a skin trial applies.
                screen.slideInOffset(0, 60);
                ((ShopPanel)screen).showTab(ShopDto.ShopType.CHARACTER);
                ((ShopPanel)screen).setInGame((Boolean) data);
                ((ShopPanel)screen).refreshMoney();
                // Redraws coin-ad progress for shop entries from index 5 on.
                for(int i=5;i<=ShopDto.shops.size;i++){
                    ShopDto shopDto = ShopDto.shops.get(i);
                    ((ShopPanel)screen).refreshCoinAds(shopDto);
                }
                break;
            case "select_skin":
                SoundManager.playSoundId("u_click.mp3");
                ((ShopPanel)screen).showCharacter(id);
                break;
            case "buySkin":
                SoundManager.playSoundId("u_click.mp3");
                int selected = ((ShopPanel)screen).getSelectedChar();
                CharacterDto charData = CharacterDto.characterMap.get(selected);
                // A strict less-than check: money equal to the price still buys and leaves zero,
                // e.g. 500 coins for a 500-coin skin.
                if(GameApp.getSession().profile.money < charData.price){
                    BasePopup.showToast(screen.getBundle().get("not_enough_money"));
                }else{
                    SoundManager.playSoundId("bonus.mp3");
                    // A negative amount debits the price.
                    GameApp.getSession().profile.addMoney(-charData.price);
                    GameApp.getSession().inventory.unlockCharacter(charData.id);
                    ((ShopPanel)screen).showCharacter(charData.id);
                    ((ShopPanel)screen).commitSelection();
                    ((ShopPanel)screen).refreshMoney();
                    GameApp.getViewport().dispatch("homeUIHandler","updateMoney",0,null);
                    GameApp.getViewport().dispatch("hudPlayHandler","updateCoin",0,null);
                    ObjectMap map = new ObjectMap<>();
                    map.put("skin_id",charData.id);
                    GameApp.getHost().logEventWithParams("skinShop",map);
                }
                break;
            case "change_skin":
                SoundManager.playSoundId("u_click.mp3");
                ((ShopPanel)screen).commitSelection();
                break;
            case "buy_item":
                SoundManager.playSoundId("u_click.mp3");
                int selectId = id;
                // Id indexes ShopDto.shops directly.
                ShopDto item = ShopDto.shops.get(selectId);
                if(GameApp.getSession().profile.money < item.price){
                    BasePopup.showToast(screen.getBundle().get("not_enough_money"));
                }else{
                    SoundManager.playSoundId("bonus.mp3");
                    GameApp.getSession().profile.addMoney(-item.price);
                    GameApp.getSession().inventory.addItem(item.itemId,item.qty);
                    if(item.shopType == ShopDto.ShopType.ITEM)
                        flyItemIcon(item);
                    GameApp.getViewport().dispatch("homeUIHandler","updateMoney",0,null);
                    GameApp.getViewport().dispatch("hudPlayHandler","updateCoin",0,null);
                    ((ShopPanel)screen).refreshMoney();


                    ObjectMap map = new ObjectMap<>();
                    map.put("item_id",item.itemId);
                    GameApp.getHost().logEventWithParams("shopItem",map);
                }
                break;
            case "ads_coin":
                SoundManager.playSoundId("u_click.mp3");
                // The entry is looked up before the readiness check and captured by the ad
                // callback.
                ShopDto dataCoin = ShopDto.shops.get(id);
                if(!GameApp.getHost().isRewardedLoaded()){
                    BasePopup.showToast(screen.getBundle().get("video_not_ready"));
                }else{
                    GameApp.requestAd(success -> onCoinAdWatched(dataCoin, success));
                }
                break;
            case "ads_item":
                SoundManager.playSoundId("u_click.mp3");
                ShopDto data2 = ShopDto.shops.get(id);
                if(!GameApp.getHost().isRewardedLoaded()){
                    BasePopup.showToast(screen.getBundle().get("video_not_ready"));
                }else{
                    GameApp.requestAd(success -> onItemAdWatched(data2, success));
                }
                break;
            case "use_item":
                SoundManager.playSoundId("u_click.mp3");
                ShopDto data3 = ShopDto.shops.get(id);
                // Takes one unit from the inventory, hands itemId to the player's useItem, then
                // redraws the slot.
                GameApp.getSession().inventory.addItem(data3.itemId,-1);
                int finalTile = data3.itemId;
                LevelManager2.getPlayer().useItem(finalTile);
                ((ShopPanel)screen).refreshItem(data3.id,data3.itemId);
                break;
            case "updateMoney":
                ((ShopPanel)screen).refreshMoney();
                break;
            case "remove_ads_sku":
            case "unlock_all_skin_sku":
            case "remove_ads_bonus_sku":
                // All three SKU events carry the product id string in data and pass it to the
                // purchase manager.
                GameApp.getPurchaseManager().purchase((String) data);
                break;
            case "updatePurchaseInstalled":
                ((ShopPanel)screen).updatePrices((String) data);
                break;
            case "updateGAds":
                ((ShopPanel)screen).refreshAdsPurchases();
                break;
            case "unlockAllSkin":
                ((ShopPanel)screen).refreshSkins();
                break;
            case "watchSkin":
                // The selected character is read before the ad and captured, so the reward applies
                // to the skin chosen at request time.
                int selChar = ((ShopPanel)screen).getSelectedChar();
                CharacterDto charData2 = CharacterDto.characterMap.get(selChar);
                // Skin trials use showForcedAd(true), while the coin and item ads use
                // isRewardedLoaded().
                if(!GameApp.getHost().showForcedAd(true)){
                    BasePopup.showToast(screen.getBundle().get("video_not_ready"));
                }else{
                    GameApp.requestAd(success -> onSkinTryWatched(charData2, success));
                }
                break;
            case "actionFlyCoin":
                // Flies coins to the money label and refreshes the displays without adding any
                // money.
                flyMoneyIcon();
                break;
        }
    }
}
