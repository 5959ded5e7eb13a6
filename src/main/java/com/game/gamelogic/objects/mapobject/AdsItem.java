/*
 * A map pickup that offers a rewarded video ad and, when the video succeeds, grants a reward
 * chosen by its item id. init reads the id from the map object's "Item" property, creates a
 * kinematic sensor body and hides the pickup at scale 0. A polling action added in initPhysics
 * then grows it to 0.8 and sets adsReady once an ad is loaded and the shared cooldown in
 * LevelManager2 has run out. A contact while ready marks it claimed and calls showVideoReward,
 * whose success path runs videoSuccess, logs an analytics event, restarts the cooldown and resets
 * the level's ads items.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.action.exAction.GSimpleAction;
import com.core.model.dto.CharacterDto;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.enemies.SpinePathMovingObject;
import com.game.gamelogic.objects.items.Item;

import app.effect.EffectFactory;
import app.game.GameApp;
import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;
import app.popup.BasePopup;

public class AdsItem extends SpinePathMovingObject {
    Rectangle bounds;
    int itemId;
    int idSkin;
    /**
     * Set on the first ready contact and cleared only by init, so every later contact does
     * nothing.
     */
    public boolean claimed;
    public boolean adsReady = false;
    boolean isMovingAuto;
    float jumpDelta = 0;

    private void showParticle() {
        EffectFactory.create("claimed").show(GTileLayer.spawn.getGroup(), getX(), getY());
    }

    private void showVideoReward() {
        // Checks that an ad is loaded first, so the player sees a toast with the localized
        // "video_not_ready" text instead of a request that cannot play.
        if (!GameApp.getHost().isRewardedLoaded()) {
            BasePopup.showToast(GameApp.getAssetCache().getI18nBundle(GameApp.getSession().setting.getI18nKey()).get("video_not_ready"));
            return;
        }

        GameApp.requestAd(success -> {
            if (success) {
                videoSuccess();
                // The analytics parameters send the item id and map id both as numbers and as
                // strings, under separate keys.
                ObjectMap<String, Object> params = new ObjectMap<>();
                params.put("type", "itemtv");
                params.put("item_id", itemId);
                params.put("map_id", LevelManager2.levelScale);
                params.put("item_name", itemId + "");
                params.put("map_name", LevelManager2.levelScale + "");

                GameApp.getHost().logEventWithParams("videoads", params);

                // While this timer is above zero, the polling action of any pickup returns without
                // making it ready.
                LevelManager2.cooldownTimer = GameConfig.getTimeWaitItemTv();
                LevelManager2.resetAdsItems();
            }
        });
    }

    @Override
    public void OnBeginContact(GameObject objectA, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(objectA, otherFixture, contact, ownFixture);

        // Only one contact triggers the ad, and only after the polling action has marked the
        // pickup ready.
        if (!claimed && adsReady) {
            claimed = true;

            showVideoReward();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // bob gently up and down
        if (isMovingAuto) {
            // The phase grows by 0.05 per act call regardless of delta, so a full sine cycle takes
            // about 126 frames and each step moves at most 0.01 units.
            jumpDelta += 0.05f;
            moveBy(0, (float) (Math.sin(jumpDelta) * 0.01f));
        }
    }

    /**
     * Maps the item id to an animation name; any id other than 0, 5, 7, 8 and 13 gives an empty
     * string.
     */
    public String getItem() {
        String str = "";
        switch (itemId) {
            case 0:
                str = "moneybag";
                break;
            case 5:
                str = "transform";
                break;
            case 7:
                str = "shield";
                break;
            case 8:
                str = "magnet";
                break;
            case 13:
                str = "skin";
                break;
        }
        return str;
    }

    @Override
    public void init(World world, MapObject mapObject) {
        // A missing "Item" property defaults to 13, which getItem maps to the "skin" animation.
        int itemType = mapObject.getProperties().get("Item", 13, Integer.class);

        setWorld(world, mapObject);
        String name = "ingameads";
        if (itemType == Item.COIN)
            name = "moneybag";

        // itemId must be assigned before initPhysics, because the fixture offset is chosen from
        // it.
        init(name);
        itemId = itemType;
        initPhysics(world);

        bounds = ((RectangleMapObject) mapObject).getRectangle();
        claimed = false;
        adsReady = false;
        // The pickup starts invisible at scale 0 until the polling action scales it to 0.8.
        setScale(0);
        changeAnimation(getItem(), true);
        jumpDelta = 0;

        // Picks the highest still-locked character id, counting down from characterMap.size to 2.
        // With size 6, ids 6 and 5 unlocked and 4 locked, idSkin becomes 4; if none of them is
        // locked it stays at the map size.
        idSkin = CharacterDto.characterMap.size;
        for (int i = idSkin; i > 1; --i) {
            if (!GameApp.getSession().inventory.charIsUnlock(i)) {
                idSkin = i;
                break;
            }
        }

        setPremultipliedAlpha(false);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();

        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        // The 1.2 by 1.2 unit sensor box is centred 0.2 below the body for the coin and 0.6 above
        // it for other items.
        float offsety = itemId == Item.COIN ? -0.2f : 0.6f;

        polygonShape.setAsBox(0.6f, 0.6f, centerWorld.set(0, offsety), 0);
        // maskBits 2 limits the sensor to fixtures whose category includes bit 2.
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;

        body.createFixture(fixtureDef).setUserData(this);

        polygonShape.dispose();

        // The polling action is added only when the cooldown is already over at creation time.
        if (LevelManager2.cooldownTimer <= 0) {
            // every 2 seconds, check whether a video ad can be offered
            addAction(GSimpleAction.simpleAction(new GSimpleAction.ActInterface() {
                // Starting at 2 makes the first check run on the first act call instead of after
                // two seconds.
                float elapsed = 2f;

                @Override
                public boolean act(float delta, Actor actor) {
                    elapsed += delta;

                    if (elapsed >= 2f) {
                        elapsed = 0;

                        if (GameApp.getHost().isRewardedLoaded()) {
                            // A skin pickup is offered only while its target skin is locked and no
                            // skin trial is active; otherwise it skips the next block and never
                            // becomes ready.
                            if (!(GameApp.getSession().inventory.charIsUnlock(idSkin) || GameApp.getSession().playData.isTrySkin) && itemId == Item.SKIN) {
                                if (LevelManager2.cooldownTimer > 0) {
                                    return true;
                                }

                                addAction(Actions.scaleTo(0.8f, 0.8f, 0.15f));
                                adsReady = true;
                                return true;
                            }

                            if (itemId != Item.SKIN) {
                                if (itemId == Item.COIN && !GameConfig.isItemTvCoinEnabled())
                                    return true;
                                else if (LevelManager2.cooldownTimer > 0) {
                                    return true;
                                }
                                addAction(Actions.scaleTo(0.8f, 0.8f, 0.15f));
                                adsReady = true;
                            }
                            // Once an ad is loaded every branch returns true; false is returned
                            // only between checks or while no ad is loaded.
                            return true;
                        }
                    }

                    return false;
                }
            }));
        }
    }

    public void setMovingAuto(boolean movingAuto) {
        isMovingAuto = movingAuto;
    }

    public void videoSuccess() {
        removeGameObject();

        showParticle();

        // Rewards use the same ids as getItem: coins for 0, player item activations for 7 and 8, a
        // transform for 5 and the chosen locked skin for 13.
        switch (itemId) {
            case 0:
                GameApp.getSession().profile.addMoney(GameConfig.getCoinAds());

                // After 0.3 s, ten coins fly from the screen centre to a point 37, 5 past the
                // bottom-left of the HUD coin actor, and the money and coin labels refresh when
                // they land.
                Vector2 v = BasePopup.toStageCoords(GameApp.getViewport().findActor("hud_play/coin", Actor.class), 0, 0, Align.bottomLeft);
                GameApp.getViewport().addAction(Actions.delay(0.3f, Actions.run(() -> BasePopup.flyCoins(10, StageManager.getWorldWidth() / 2f, StageManager.getWorldHeight() / 2f, v.x + 37, v.y + 5, () -> {
                    GameApp.getViewport().callHandler("homeUIHandler", "updateMoney", 0, null);
                    GameApp.getViewport().callHandler("hudPlayHandler", "updateCoin", 0, null);
                }))));
                break;
            case 7:
                LevelManager2.getPlayer().activeItemType(7, 15);
                break;
            case 8:
                LevelManager2.getPlayer().activeItemType(8, 20);
                break;
            case 5:
                LevelManager2.getPlayer().transformPlayer(true);
                break;
            case 13:
                LevelManager2.getPlayer().changeSkin(CharacterDto.characterMap.get(idSkin).skin);
                break;
        }
    }
}
