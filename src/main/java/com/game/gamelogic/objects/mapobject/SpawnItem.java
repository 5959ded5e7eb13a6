/*
 * A collectible item body, with behaviour chosen by itemId. It is a kinematic circle after init;
 * NormalChest turns it dynamic when launching coins. OnPreSolve lets it pass through category-2
 * fixtures and other items, and claims it on the first touch by a living Player or Ostrich. A
 * claimed coin is credited at once and then vanishes or plays actionDrop. Other items go through
 * actionClaim or are removed directly, and hearts and stars fly an icon via flyItem, whose
 * callback applies the reward. cloneMapObject and respawn carry Skin and ItemId through
 * checkpoints.
 */
package com.game.gamelogic.objects.mapobject;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.items.Item;

import app.game.audio.SoundManager;

import app.game.GameApp;

import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;

import app.playscreen.PlayScreen;

public class SpawnItem extends SpineActor {
    String skin;
    int itemId;
    /**
     * claimed makes the claim logic run once even though OnPreSolve repeats every step while
     * touching; attracted is only set from outside and only changes how a coin leaves.
     */
    boolean claimed, attracted;

    private Effect showParticle(String e, float scale) {
        Effect effect = EffectFactory.get(e).spawn(GTileLayer.player.getGroup(), getX(), getY());
        effect.setScale(scale);
        return effect;
    }

    @Override
    public void OnBeginContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(object, otherFixture, contact, ownFixture);
    }

    @Override
    public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Undoes the setEnabled(false) that OnPreSolve may have applied to this contact.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Items pass through fixtures whose category bits are exactly 2 and through each other, so
        // they never push the player or pile up.
        if (otherFixture.getFilterData().categoryBits == 2 || object instanceof SpawnItem) {
            contact.setEnabled(false);
        }

        if (object instanceof Player || object instanceof Ostrich) {
            if (((Creature) object).isDead()) return;
            if (!claimed) {
                setLinearVel(0, 0);
                // Marked claimed before the switch, so later PreSolve calls in following steps
                // skip it even while removal is still pending.
                setClaimed(true);
                switch (itemId) {
                    case 0: // coin
                        // Coins are credited here, to both playData.coin and profile.money, and do
                        // not go through flyItem.
                        int coin = LevelManager2.getCoinValue();
                        SoundManager.playSoundWithVolume("sf_take_coin.mp3", 0.5f);
                        lbCoin(coin);
                        lbScore(10);
                        GameApp.getSession().playData.coin += coin;
                        GameApp.getSession().profile.money += coin;
                        GameApp.getViewport().dispatch("hudPlayHandler", "updateCoin", 0, true);
                        // An attracted coin disappears immediately; any other coin bounces up and
                        // fades through actionDrop.
                        if (isAttracted()) removeGameObject();
                        else actionDrop();
                        break;
                    case 1: // heart
                        SoundManager.playSoundId("it_collect.mp3");
                        // A heart's reward comes later, from flyItem's callback, and only if HP is
                        // below the maximum.
                        actionClaim(0f);
                        break;
                    case 4: // bullets
                        SoundManager.playSoundId("it_collect.mp3");
                        LevelManager2.addBullets(GameConfig.getBulletCollect());
                        actionClaim(.0f);
                        break;
                    case 3: // star
                        SoundManager.playSoundId("sf_take_star.mp3");
                        actionClaim(0f);
                        break;
                    case 12: // diamond
                        SoundManager.playSoundId("it_collect.mp3");
                        GameApp.getSession().playData.diamond++;
                        actionClaim(0f);
                        break;
                    case 5:
                        SoundManager.playSoundId("it_collect.mp3");
                        LevelManager2.getPlayer().transformPlayer(true);
                        actionClaim(.0f);
                        break;
                    case 6:
                        // Ids 6, 7 and 8 apply their effect and remove the item at once, with no
                        // claim animation; id 6 plays no sound.
                        LevelManager2.getPlayer().activateEffectType(CreatureEffectType.IMMORTAL, 15);
                        removeGameObject();
                        break;
                    case 8:
                        SoundManager.playSoundId("it_collect.mp3");
                        LevelManager2.getPlayer().activeItemType(8, 10f);
                        removeGameObject();
                        break;
                    case 7:
                        LevelManager2.getPlayer().activeItemType(7, 15f);
                        removeGameObject();
                        SoundManager.playSoundId("it_collect.mp3");
                        break;
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body != null) {
            // Upward speed is capped at 10, which limits how high launched coins rise.
            if (body.getLinearVelocity().y > 10) {
                body.setLinearVelocity(body.getLinearVelocity().x, 10);
            }
            // An extra downward impulse of 0.3 is added every act call, not scaled by delta, so
            // items fall faster than gravity alone would make them.
            body.applyLinearImpulse(GameObject.impulseTmp.set(0, -0.3f), body.getWorldCenter(), true);
        }
    }

    public void actionClaim() {
        actionClaim(.4f);
    }

    public void actionDrop() {
        // Deferred because this runs from inside a contact callback; as a kinematic body without
        // fixtures, the item ignores gravity and collisions while it animates.
        Gdx.app.postRunnable(() -> {
            body.setType(BodyDef.BodyType.KinematicBody);
            for (Fixture f : body.getFixtureList()) body.destroyFixture(f);
        });
        // getX and getY are captured when the sequence is built. The item rises 1.5 units in 0.2
        // s, drops back to 0.2 above the start in 0.2 s, shows the particle, and is removed 0.3 s
        // later, with its animation at 4× speed.
        addAction(Actions.sequence(
                Actions.run(() -> setTimeScale(4f)),
                GameObjectMoveToAction.New(getX(), getY() + 1.5f, 0.2f, Interpolation.fastSlow),
                GameObjectMoveToAction.New(getX(), getY() + 0.2f, 0.2f, Interpolation.slowFast),
                Actions.run(() -> showParticle("eatItem", 1f).setScaleX(MathUtils.randomBoolean() ? -1f : 1f)),
                Actions.delay(0.3f, Actions.run(this::removeGameObject))
        ));
    }

    public void actionClaim(float delay) {
        addAction(Actions.sequence(Actions.run(() -> {
                    // A small upward velocity of 3 is set before the delay, so the item pops up
                    // while waiting.
                    body.setLinearVelocity(body.getLinearVelocity().x, 3f);
                }),
                Actions.delay(delay, Actions.run(() -> {
                    float scale = 1f, rotation = 0;
                    String effect = "eatItem";

                    // Hearts use a 0.48 particle scale and fly to the HUD. Stars use a 0.7 scale,
                    // a random rotation from -140 to 70, a 500 score label and also fly. Any other
                    // id keeps the default "eatItem" at scale 1.
                    if (itemId == Item.HEART) {
                        scale = 0.48f;
                        flyItem(1);
                        effect = "claim_heart";
                    }
                    if (itemId == Item.STAR) {
                        scale = 0.7f;
                        flyItem(1);
                        rotation = MathUtils.random(-140, 70);
                        lbScore(500);
                        effect = "star.p";
                    }
                    if (itemId == Item.COIN) {
                        SoundManager.playSoundWithVolume("sf_take_coin.mp3", 0.5f);
                    }
                    Effect claimEffect = showParticle(effect, scale);
                    claimEffect.setRotation(rotation);
                    // Randomly mirrors the particle horizontally while keeping its scale.
                    claimEffect.setScaleX(MathUtils.randomBoolean() ? -scale : scale);
                    removeGameObject();
                }))));
    }

    @Override
    public MapObject cloneMapObject(MapObject obj) {
        MapObject mapObject =  super.cloneMapObject(obj);
        // Stores skin and id in the clone so respawn can rebuild this item from the checkpoint's
        // map object.
        mapObject.getProperties().put("Skin", skin);
        mapObject.getProperties().put("ItemId", itemId);
        return mapObject;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void init(World world, MapObject obj, int id) {
        this.skin = Item.getSpineAnim(id);
        this.itemId = id;
        this.claimed = false;
        this.attracted = false;
        setWorld(world, obj);
        init("object");
        setTimeScale(1f);
        changeAnimation(skin, true);
        initPhysics(world);
        float scale = 1;
        // Hearts (id 1) draw at half size and stars (id 3) at 1.2.
        if (id == 1) scale = 0.5f;
        else if (id == 3) scale = 1.2f;
        setScale(scale);
    }

    public void flyItem(int flyNumber) {
        CoinSpawnItem coin = CoinSpawnItem.createCoinSpawn();
        coin.changeAnimation(skin, true);
        // Projects the item's world position to screen pixels, then divides by uiScale to get UI
        // coordinates for the flying icon.
        Vector3 cam = LevelManager2.getGameStage().getCamera().project(new Vector3(getX(), getY(), 0));
        cam.scl(1f / GameApp.uiScale);
        coin.setPosition(cam.x, cam.y);
        // Copied into a local so the callback uses the id as it was when the flight started.
        int itemId = this.itemId;
        ((PlayScreen) GameApp.getCurrentScreen()).playController.flyToTarget(coin, this.itemId, () -> {
            if (itemId == Item.HEART) {
                // A heart is added only below the level's maximum HP, and the player's HP is then
                // set from the session heart count.
                if (LevelManager2.getPlayer().getHp() < LevelManager2.level.getMaxHP()) {
                    LevelManager2.addHeart(flyNumber);
                    LevelManager2.getPlayer().setHp(GameApp.getSession().playData.heart);
                }
            }

            if (itemId == Item.COIN) {
                GameApp.getSession().profile.addMoney(flyNumber);
                GameApp.getViewport().dispatch("hudPlayHandler", "updateCoin", 0, true);
            }

            if (itemId == Item.STAR) {
                LevelManager2.collectStar();
            }
            coin.remove();
        });
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.48f);
        // Circle of radius 0.48 units in category 512, colliding with mask 7, with restitution
        // 0.4.
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 7;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.4f;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void respawn(CheckpointObject cpPoint) {
        super.respawn(cpPoint);
        String skin = cpPoint.getMapObject().getProperties().get("Skin", String.class);
        // Unboxing requires the checkpoint map object to carry ItemId, which cloneMapObject
        // stores.
        int itemId = cpPoint.getMapObject().getProperties().get("ItemId", Integer.class);
        init(cpPoint.getWorld(), cpPoint.getMapObject(), itemId);
        // Checkpoint bounds are in pixels, so both coordinates are divided by pixelsPerUnit before
        // placing the body.
        setPhysicsPosition(cpPoint.getBounds().getX() / LevelManager.pixelsPerUnit, cpPoint.getBounds().getY() / LevelManager.pixelsPerUnit);
        LevelManager2.getGameStage().addActor(GTileLayer.spawn, this);
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public boolean isAttracted() {
        return attracted;
    }

    public void setAttracted(boolean attracted) {
        this.attracted = attracted;
    }

    public int getItemId() {
        return itemId;
    }

}
