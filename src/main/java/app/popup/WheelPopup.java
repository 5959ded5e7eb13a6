package app.popup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.WheelDto;
import com.core.util.GUtils;

import app.builder.ButtonBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.handler.WheelHandler;
import app.widget.Button;
import app.widget.ButtonImage;
import app.widget.Icon;
import app.wheel.WheelItem;
import app.wheel.WheelListener;
import app.wheel.WheelStyle;
import app.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelPopup extends BasePopup {

    /**
     * Built by setupWheel; setInputLocked and both spin paths act on it.
     */
    WheelView wheel;
    /**
     * Kept as a field so claimFreeSpin, act and slideIn can change its image, text and
     * touchability.
     */
    Button spinButton;

    public WheelPopup() {
        setSize(558, 558);
        setOrigin(Align.center);

        AssetRegistry.useAtlas("wheel");

        ImageBuilder.create().color("000000", 0.8f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight() * 3).align(Align.center).addTo(this).
                name("spin/ov").build();
        ImageBuilder.create().region("wheelboard").position(0, 0).align(Align.center).addTo(this).
                name("spin/wheelboard").build();

        // scene2d draws children in the order they are added, so the wheel is added between the
        // board and the base and arrow, which draw over it.
        setupWheel();
        ImageBuilder.create().region("wheelbase").position(46, -80).align(Align.bottom | Align.center).addTo(this).
                name("spin/wheelbase").build();
        ImageBuilder.create().region("wheel_arrow").position(0, -15).align(Align.top | Align.center).addTo(this).
                name("spin/wheel_arrow").build();

        ImageBuilder.create().region("btn_close").positionAligned(0, 0, Align.topRight).addTo(this).
                name("hide").build();

        spinButton = ButtonBuilder.create().background("btnL_green").label("Spin", "font_normal", 0, 12, Align.center).positionAligned(-290, 10, Align.bottomLeft).name("spin").addTo(this).build();

        ButtonBuilder.create().background("btnL_blue").label("Watch", "font_normal", 90, 12, Align.left | Align.center).icon("ic_ads", 35, 7, Align.left | Align.center).positionAligned(-290, 10, Align.bottomRight).name("watch").addTo(this).build();

        registerHandler();
    }

    /**
     * Plays a 2-second reward overlay for the won item and credits it; an item id of 0 adds money,
     * any other id adds items to the inventory. The home UI is then asked to refresh both its
     * money and wheel displays.
     */
    private void grantReward(WheelItem item) {
        SoundManager.playSoundId("bonus.mp3");
        AssetRegistry.useAtlas("wheel");
        ButtonImage group = GroupBuilder.create().size(this.getWidth(), this.getHeight()).position(0, 0).align(Align.center).
                children(ImageBuilder.create().color("000000", 0.3f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center).name("ov"),
                        ImageBuilder.create().region("eff_light").position(0, 0).align(Align.center).name("eff_left"),
                        ImageBuilder.create().region("effect").position(0, 0).align(Align.center).name("eff_right"),
                        LabelBuilder.create().text(item.getQtyText()).font("font_normal").fontScale(0.7f).color("ffff00").position(0, -80).align(Align.center)
                ).name("spin/grReward").addTo(this).build();

        Icon bonus = new Icon(item.getTexture());
        float rwX = group.getX(Align.center);
        float rwY = group.getY(Align.center);
        bonus.setPosition(rwX, rwY + 112f, Align.center);
        bonus.setOrigin(Align.center);
        bonus.setScale(0.6f);
        // The name is built from the texture object's string form, not from the item id.
        bonus.setName("spin/rwItem_" + item.getTexture());
        group.addActor(bonus);

        group.addAction(Actions.delay(2f, Actions.run(() -> {
            group.remove();
        })));

        // The icon grows from 0.6 to 1.5 scale while dropping 112 units onto the group center over
        // 0.7 seconds.
        bonus.addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.7f), Actions.moveToAligned(rwX, rwY, Align.center, 0.7f)));
        group.find("eff_left", Icon.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        group.find("eff_right", Icon.class).addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));

        if (item.getItemId() == 0) {

            GameApp.getSession().profile.addMoney(item.getQty());
        } else {
            GameApp.getSession().inventory.addItem(item.getItemId(), item.getQty());
        }

        GameApp.getViewport().callAction("homeUIHandler", "updateMoney", 0, null);

        GameApp.getViewport().callAction("homeUIHandler", "updateWheel", 0, null);

        GameApp.reloadData();
    }

    private void setupWheel() {
        List<WheelItem> items = new ArrayList<>();
        for (int i = 1; i <= WheelDto.wheelMap.size; i++) {
            WheelDto dto = WheelDto.wheelMap.get(i);
            TextureRegion texture = GameApp.getAssetCache().getRegion("wheel", dto.region);
            // The label is "x" plus the quantity only when the quantity is positive, e.g. 50 gives
            // "x50", and 0 or less gives an empty label; the entry's percent is passed along.
            WheelItem item = WheelItem.create(texture, dto.id, dto.itemId, dto.quantity, dto.quantity > 0 ? "x" + dto.quantity : "", dto.percent);
            items.add(item);
        }

        WheelStyle style = new WheelStyle();
        style.pointerTexture = GameApp.getAssetCache().getRegion("wheel", "board_spin");
        style.wheelTexture = GameApp.getAssetCache().getRegion("wheel", "wheel_light_off");
        style.centerTexture = GameApp.getAssetCache().getRegion("wheel", "wheel_light");
        style.spinSound = SoundManager.getSound("tick.mp3");
        style.font = GameApp.getAssetCache().getFont("font_normal.fnt");
        style.centerRatio = 1f;
        style.innerRatio = 0.5f;
        style.outerRatio = 0.935f;
        style.slotAngle = 8;
        style.radiusScale = 0.7f;
        style.items = items;

        wheel = new WheelView(style);
        // onItemWon credits the prize before input state is set again. onError only sets input
        // state.
        wheel.setListener(new WheelListener() {
            @Override
            public void onError(String resultText) {
                setInputLocked(false);
            }

            @Override
            public void onItemWon(WheelItem item) {
                grantReward(item);
                setInputLocked(false);
            }
        });
        // init runs after the style and listener are set.
        wheel.init();
        this.addAligned(wheel, Align.center);
    }

    /**
     * Only a successful video locks input, spins the wheel and logs a "videoads" event of type
     * "wheel"; a failed result does nothing here.
     */
    private void onVideoReward(boolean success) {

        if (success) {
            setInputLocked(true);
            wheel.spin();
            ObjectMap<String, Object> props = new ObjectMap<>();
            props.put("type", "wheel");
            GameApp.getHost().logEventWithParams("videoads", props);

        }
    }

    /**
     * Switches the wheel, watch button and close image together. The spin button is not changed
     * here because claimFreeSpin and slideIn manage it, and the find calls are null-checked before
     * use.
     */
    public void setInputLocked(boolean locked) {
        Touchable touchable = locked ? Touchable.disabled : Touchable.enabled;
        wheel.setTouchable(touchable);
        if(find("watch", Actor.class) != null)
            find("watch", Actor.class).setTouchable(touchable);

        if(find("hide", Actor.class) != null)
            find("hide", Actor.class).setTouchable(touchable);
    }

    void registerHandler() {
        GameApp.getViewport().addView("wheel", this);
        GameApp.getViewport().addHandler("wheelHandler", new WheelHandler(this));
        GameApp.getViewport().bindAction("wheel/hide", "wheelHandler", "hide", 0, null);
        GameApp.getViewport().bindAction("wheel/spin", "wheelHandler", "spin", 0, null);
        GameApp.getViewport().bindAction("wheel/watch", "wheelHandler", "ads_spin", 0, null);
    }

    /**
     * When no rewarded video is loaded, shows a toast and unlocks input, then returns without
     * requesting an ad.
     */
    public void showSpinAd() {
        if (!GameApp.getHost().isRewardedLoaded()) {
            showToast(bundle.get("video_not_ready"));
            setInputLocked(false);
            return;
        }


        WheelPopup popup = this;
        GameApp.requestAd(result -> popup.onVideoReward(result));
    }

    /**
     * Input is locked before the haveSpin check, and the free spin is then consumed. lastSpin is
     * stamped for the countdown in act, the home UI notice is updated and the wheel spins, while
     * the spin button turns red and stops taking touches.
     */
    public void claimFreeSpin() {
        setInputLocked(true);
        if (GameApp.getSession().profile.haveSpin) {
            GameApp.getSession().profile.haveSpin = false;
            GameApp.getSession().profile.lastSpin = System.currentTimeMillis();
            GameApp.getViewport().callAction("homeUIHandler", "updateNotice", 0, null);

            wheel.spin();
            spinButton.getImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", "btnL_red")));
            spinButton.setTouchable(Touchable.disabled);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!GameApp.getSession().profile.haveSpin) {
            long now = System.currentTimeMillis();
            // 12 hours between free spins
            long countinTime = 43200000L;
            // The remaining time is the 12-hour span minus the time since lastSpin, floored at 0;
            // e.g. a spin 2 hours ago leaves 36,000,000 ms, which msToTime formats for the button.
            long distance = Math.max(0L, countinTime - (now - GameApp.getSession().profile.lastSpin));
            spinButton.setText(GUtils.msToTime(distance));
        }
    }

    @Override
    public void slideIn() {
        // Instead of the base slide, the popup scales from 2 to 1 and fades in from transparent
        // over 0.2 seconds.
        this.setOrigin(Align.center);
        this.setScale(2f);
        this.getColor().a = 0;

        this.addAction(Actions.scaleTo(1f, 1f, 0.2f));
        this.addAction(Actions.fadeIn(0.2f));

        // The spin button state is worked out again from haveSpin each time the popup is shown.
        spinButton.getImage().setDrawable(new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui", GameApp.getSession().profile.haveSpin ? "btnL_green" : "btnL_red")));
        spinButton.setTouchable(GameApp.getSession().profile.haveSpin ? Touchable.enabled : Touchable.disabled);
    }
}
