/*
 * A fairy placed on the map that trades a rewarded video for a random reward. It stays at scale 0
 * until a polling action sees a loaded rewarded ad, then grows in. Touching it while ready shows a
 * popup of five reward slots and wires the play controller's touch button to request the ad. A
 * successful ad starts a roulette in act that steps through the slots more and more slowly. When
 * the roulette ends, receiveReward grants the highlighted slot after a one-second delay and
 * removes the fairy. The flags showPopup, adsReady and startRoll, together with idx and the roll
 * timers, carry this state between the callbacks and act.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.items.Item;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.level.LevelManager;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;
import app.popup.BasePopup;

import app.effect.EffectFactory;

import app.widget.ButtonImage;

import app.builder.ActorBuilder;
import app.builder.ButtonBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

public class AdsFairy extends SpineActor {
    Rectangle bounds;
    boolean showPopup;
    ButtonImage popup;

    private void initPopup() {
        AssetRegistry.findRegion("play");

        // Five reward slots, rw1 to rw5, sit 100 pixels apart from x -200 to 200, and each has a
        // hidden "select" overlay that selectReward toggles. The labels under them (+50, +1, +1,
        // +100, +150) match the cases in receiveReward: 50 money, transform, invincibility, 100
        // money and 150 money.
        ActorBuilder comp = GroupBuilder
                .create().size(550, 300)
                .children(
                        ImageBuilder.create().region("windowfairyshop").align(Align.center),
                        GroupBuilder.create().transform(false).size(94, 94).children(
                                ImageBuilder.create().region("board").align(Align.center).scale(0.85f),
                                ImageBuilder.create().region("board_select").align(Align.center).scale(0.85f).name("select").visible(false),
                                ImageBuilder.create().region("coin").align(Align.center).scale(1f).position(0, 10)
                        ).position(-200, 55).align(Align.center).name("rw1"),
                        GroupBuilder.create().transform(false).size(94, 94).children(
                                ImageBuilder.create().region("board").align(Align.center).scale(0.85f),
                                ImageBuilder.create().region("board_select").align(Align.center).scale(0.85f).name("select").visible(false),
                                ImageBuilder.create().region("item_transform").align(Align.center).scale(1f).position(0, 10)
                        ).position(-100, 55).align(Align.center).name("rw2"),
                        GroupBuilder.create().transform(false).size(94, 94).children(
                                ImageBuilder.create().region("board").align(Align.center).scale(0.85f),
                                ImageBuilder.create().region("board_select").align(Align.center).scale(0.85f).name("select").visible(false),
                                ImageBuilder.create().region("item_shield").align(Align.center).scale(1f).position(0, 10)
                        ).position(0, 55).align(Align.center).name("rw3"),
                        GroupBuilder.create().transform(false).size(94, 94).children(
                                ImageBuilder.create().region("board").align(Align.center).scale(0.85f),
                                ImageBuilder.create().region("board_select").align(Align.center).scale(0.85f).name("select").visible(false),
                                ImageBuilder.create().region("coin").align(Align.center).scale(1f).position(0, 10)
                        ).position(100, 55).align(Align.center).name("rw4"),
                        GroupBuilder.create().transform(false).size(94, 94).children(
                                ImageBuilder.create().region("board").align(Align.center).scale(0.85f),
                                ImageBuilder.create().region("board_select").align(Align.center).scale(0.85f).name("select").visible(false),
                                ImageBuilder.create().region("coin").align(Align.center).scale(1f).position(0, 10)
                        ).position(200, 55).align(Align.center).name("rw5"),
                        ButtonBuilder.create().enabled(true).background("btnL_blue")
                                .label("Watch", "font_normal", 90, 12, Align.center | Align.left)
                                .icon("ic_ads", 35, 7, Align.center | Align.left)
                                .place(0, -30, Align.center).scale(0.7f).name("watch"),
                        LabelBuilder.create().text("+50").color(Color.YELLOW.toString()).fontScale(0.8f).position(-200, 30).align(Align.center),
                        LabelBuilder.create().text("+1").color(Color.YELLOW.toString()).fontScale(0.8f).position(-100, 30).align(Align.center),
                        LabelBuilder.create().text("+1").color(Color.YELLOW.toString()).fontScale(0.8f).position(0, 30).align(Align.center),
                        LabelBuilder.create().text("+100").color(Color.YELLOW.toString()).fontScale(0.8f).position(100, 30).align(Align.center),
                        LabelBuilder.create().text("+150").color(Color.YELLOW.toString()).fontScale(0.8f).position(200, 30).align(Align.center)
                )
                ;

        // The popup starts hidden; OnBeginContact adds it to the fairy's parent and shows it.
        popup = (ButtonImage) comp.touchable(true).visible(false).scale(0.7f).build();

    }

    /**
     * Shows the overlay of slot i only; an i outside 1 to 5 hides all five. The lookup paths
     * depend on the group names set in initPopup.
     */
    private void selectReward(int i) {
        popup.find("rw1/select", Image.class).setVisible(i == 1);
        this.popup.find("rw2/select", Image.class).setVisible(i == 2);
        this.popup.find("rw3/select", Image.class).setVisible(i == 3);
        this.popup.find("rw4/select", Image.class).setVisible(i == 4);
        this.popup.find("rw5/select", Image.class).setVisible(i == 5);
    }

    private void showParticle() {
        EffectFactory.of("claimed").spawn(GTileLayer.spawn.getGroup(), getX(), getY());
    }

    private void showVideoReward() {
        // If no ad is loaded, the player only sees a localized toast and nothing is locked.
        if(!GameApp.getHost().isRewardedLoaded()){
            BasePopup.showToast(GameApp.getAssetCache().getI18n(GameApp.getSession().setting.getI18nKey()).get("video_not_ready"));
            return;
        }

        // The player stays locked while the ad plays. A failed ad unlocks at once; after a
        // successful one the lock lasts until receiveReward.
        LevelManager2.getPlayer().setLock(true);
        GameApp.requestAd(success -> {
            if (success) {
                PlayScreen gameScreen = (PlayScreen) GameApp.getCurrentScreen();
                showPopup = false;
                // Clearing and hiding the touch button stops a second tap from requesting another
                // ad during the roll.
                gameScreen.playController.getTouchUse().clearListeners();
                gameScreen.playController.getTouchUse().setVisible(false);

                videoSuccess();

                // The logged item_id is the roll's starting slot, because videoSuccess only sets
                // up the roll and idx advances later in act.
                ObjectMap map = new ObjectMap();
                map.put("type","ads_fairy");
                map.put("item_id",idx);
                map.put("map_id",LevelManager2.levelScale);
                map.put("item_name",""+idx);
                map.put("map_name",""+LevelManager2.levelScale);
                GameApp.getHost().logEventWithParams("videoads",map);
            } else {
                LevelManager2.getPlayer().setLock(false);
            }

        });
    }


    @Override
    public void OnBeginContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(gameObject, otherFixture, contact, ownFixture);

        // The popup opens once per contact and only after the ad is ready. The mask in initPhysics
        // limits which bodies can trigger this.
        if(!showPopup && adsReady){
            showPopup = true;
            this.getParent().addActorAt(0,popup);
            popup.setVisible(true);
            // Converts the fairy's world position to pixels, centres the popup on it, then shifts
            // it 120 pixels right and 30 pixels up.
            popup.setPosition(getX() * LevelManager.pixelsPerUnit - popup.getWidth() / 2 + 120, getY() * LevelManager.pixelsPerUnit + 30);
            popup.toFront();

            PlayScreen gameScreen = (PlayScreen) GameApp.getCurrentScreen();
            // The play controller's shared touch button becomes a 150 by 50 target whose only
            // listener requests the video.
            gameScreen.playController.getTouchUse().setVisible(true);
            gameScreen.playController.getTouchUse().setSize(150,50);
            gameScreen.playController.getTouchUse().clearListeners();
            gameScreen.playController.getTouchUse().addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    showVideoReward();
                }
            });
        }
    }

    @Override
    public void OnEndContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameObject, otherFixture, contact, ownFixture);
        // This runs on any ending contact. It leaves startRoll alone, so a roll already under way
        // still finishes.
        showPopup = false;
        popup.setVisible(false);

        PlayScreen gameScreen = (PlayScreen) GameApp.getCurrentScreen();
        gameScreen.playController.getTouchUse().clearListeners();
        gameScreen.playController.getTouchUse().setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The fairy faces the player: scaleX matches scaleY when the player is to the right,
        // otherwise it is its negative.
        setScaleX((LevelManager2.getPlayer().getX() - getX() > 0 ? 1 : -1) * Math.abs(getScaleY()));
        if (showPopup) {
            PlayScreen gameScreen = (PlayScreen) GameApp.getCurrentScreen();
            // Keeps the touch button over the fairy, offset by 2.5 and 3 world units, while the
            // popup is open.
            gameScreen.playController.showTouchUse(getX() + 2.5f, getY() + 3);

        }

        if(startRoll){
            // curSpeed counts the seconds since videoSuccess, and oldSpeed records when the slot
            // last changed.
            curSpeed += delta;
            // khoảng cách giữa các lần đổi phần thưởng tăng dần để vòng quay chậm lại
            if(curSpeed - oldSpeed > curSpeed / speedRoll - 0.5f) {
                // Example with speedRoll 2: while curSpeed is under 1 the threshold is negative,
                // so the slot changes every frame. At 1.5 s a change needs 0.25 s since the last
                // one, and at 2 s it needs 0.5 s.
                oldSpeed = curSpeed;
                idx ++ ;
                if(idx > 5) idx = 1;
                selectReward(idx);
            }

            // The roll lasts speedRoll seconds. Clearing startRoll before the call makes
            // receiveReward run only once.
            if(curSpeed >= speedRoll ) {
                startRoll = false;
                receiveReward();
            }
        }
    }

    /**
     * Roll length in seconds. videoSuccess replaces the default of 100 with 2 or 3 before any roll
     * starts.
     */
    float speedRoll = 100;
    float curSpeed;
    float oldSpeed;

    /**
     * The currently highlighted slot, from 1 to 5; it also picks the reward.
     */
    int idx;

    @Override
    public void init(World world, MapObject object) {
        setWorld(world, object);

        init("fairy");
        changeAnimation("idle", true);
        this.initPhysics(world);
        setScale(0.8f);
        setVelocity(0, 0);
        controlVelocityY = true;
        // The cast requires a RectangleMapObject; any other map object type throws
        // ClassCastException.
        bounds = ((RectangleMapObject) object).getRectangle();
        showPopup = false;

        adsReady = false;
        startRoll = false;

        // Random starting slot with both bounds inclusive, so the reward does not depend on roll
        // length alone.
        idx = MathUtils.random(1,5);
        curSpeed = 0;

        // This overrides the 0.8 set above and keeps the fairy invisible until the ad-ready action
        // scales it back to 0.8.
        setScale(0);
        initPopup();
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        // A static body, so the fairy never moves.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // With mask 2, only category 2 fixtures make contact with this sensor.
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        // A 1.2 by 1.2 box centred 0.6 above the body, so it reaches from the body's origin up to
        // 1.2 units.
        shape.setAsBox(0.6f, 0.6f, GameObject.centerWorld.set(0, 0.6f), 0);

        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);

        shape.dispose();

        addAction(GSimpleAction.simpleAction(new GSimpleAction.ActInterface() {
            // Starting at 2 makes the first check happen on the first frame. After that the ad is
            // checked every 2 seconds until a check finds it loaded and returns true.
            float elapsed = 2;

            @Override
            public boolean act(float delta, Actor actor) {
                elapsed += delta;
                if (elapsed >= 2) {
                    elapsed = 0;

                    if (GameApp.getHost().isRewardedLoaded()) {
                        addAction(Actions.scaleTo(0.8f, 0.8f, 0.15f));
                        adsReady = true;
                        return true;
                    }


                }
                return false;
            }
        }));
    }

    /**
     * The polling action sets adsReady; videoSuccess sets startRoll.
     */
    boolean adsReady = false;
    boolean startRoll = false;

    public void receiveReward() {


        // The one-second delay keeps the final highlight visible before the fairy and the popup
        // disappear.
        addAction(Actions.delay(1, Actions.run(() -> {
            // Releases the lock set in showVideoReward.
            LevelManager2.getPlayer().setLock(false);
            removeGameObject();
            showParticle();
            popup.remove();
            SoundManager.playSoundId("collectGems.mp3");

            switch (idx) {
                case 1:
                    GameApp.getSession().profile.addMoney(50);
                    break;
                case 2:
                    LevelManager2.getPlayer().transformPlayer(true);
                    break;
                case 3:
                    // Grants Item.INVINCIBLE with the argument 15.
                    LevelManager2.getPlayer().activeItemType(Item.INVINCIBLE, 15);
                    break;
                case 4:
                    GameApp.getSession().profile.addMoney(100);
                    break;
                case 5:
                    GameApp.getSession().profile.addMoney(150);
                    break;
            }

            // Both UI handlers are told to refresh, even when the reward was not money.
            GameApp.getViewport().sendMessage("homeUIHandler","updateMoney",0,null);
            GameApp.getViewport().sendMessage("hudPlayHandler","updateCoin",0,null);

        })));

    }

    public void videoSuccess() {
        startRoll = true;

        // Integer random with both ends inclusive, so the roll lasts 2 or 3 seconds.
        speedRoll = MathUtils.random(2,3);
        // Resetting both timers starts the step spacing again from zero.
        curSpeed = 0;
        oldSpeed = 0;
    }
}
