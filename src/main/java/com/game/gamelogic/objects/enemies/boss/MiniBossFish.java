/*
 * Runs a flying fish enemy on a kinematic, gravity-free circle body. It swims at a fixed
 * horizontal speed, bobs up and down, and turns back when it drifts too far from the player.
 * Touching an unprotected player or ostrich hurts them and removes the fish. A category-64 contact
 * calls destroy instead, which flips it into a tumbling dynamic sensor that falls out of view and
 * drops 2 to 4 spawn items. init(world, direct, x, y) must run first, since act reads the body and
 * widthCam.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class MiniBossFish extends SpineActor {
    float delayScale;
    float dirY;
    int dropItemAmount;
    float widthCam;
    boolean isDead;
    float direct, distY;

    /**
     * Items are staggered by 0.1 s each; three items appear at 0, 0.1 and 0.2 s. Each starts 0.5
     * units above the fish's position at that moment and is kicked upward by 18 with a random
     * sideways push between -3 and 3.
     */
    private void spawnCoin() {
        for (int i = 0; i < dropItemAmount; i++) {
            addAction(
                    Actions.delay(i * 0.1f,
                            Actions.run(() -> {
                                SpawnItem spawnItem = (SpawnItem) GameObject.createGameObject(RicoGameObjectType.SPAWNITEM);
                                spawnItem.init(world, new RectangleMapObject(), 0);
                                Vector2 v = getPosition();
                                spawnItem.setPhysicsPosition(v.x, v.y + 0.5f);
                                spawnItem.getBody().setType(BodyDef.BodyType.DynamicBody);
                                for (Fixture f : spawnItem.getBody().getFixtureList()) {
                                    Filter o = f.getFilterData();
                                    f.setRestitution(0.5f);
                                    f.setFilterData(o);
                                }
                                spawnItem.getBody().applyLinearImpulse(
                                        GameObject.impulseTmp.set(MathUtils.random(-3f, 3f), 18),
                                        spawnItem.getBody().getWorldCenter(),
                                        true
                                );
                                LevelManager2.getGameStage().addActor(GTileLayer.spawn, spawnItem);
                            }))
            );
        }
    }

    @Override
    public void OnEndContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(object, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(object, otherFixture, contact, ownFixture);
        // After destroy, the falling fish neither hurts anyone nor re-triggers.
        if (isDead) return;
        if (otherFixture.getFilterData().categoryBits == 64) {
            destroy();
        }
        if (object instanceof Player || object instanceof Ostrich) {
            // Player fixtures whose mask is exactly 32 are skipped entirely.
            if (otherFixture.getFilterData().maskBits == 32) return;
            Creature player = (Creature) object;
            if (player.getEffectType() == CreatureEffectType.NONE
                    && !player.isInvincible()) {
                // An unprotected creature removes the fish and takes 1 damage. Otherwise,
                // disabling the contact lets the fish pass through.
                removeGameObject();
                GameApp.getSession().playData.reason_dead = getName();
                player.hurt(1);
            } else contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null || isDead) return;
        // turns around when it has drifted too far from the player
        if ((delayScale += delta) > 2 && (getX() > LevelManager2.getPlayer().getX() + widthCam / 3 || getX() < LevelManager2.getPlayer().getX() - widthCam / 3)) {
            delayScale = 0;
            setScaleX(direct = -direct);
        }
        // Vertical speed equals the remaining distY, so it eases down to 0 before dirY flips. For
        // example, distY 2 starts at speed 2 and reaches 0 after 2 s. MathUtils.random(1, 2) with
        // ints yields only 1 or 2.
        setLinearVel(getVelocity().x * -direct, distY * dirY);
        if ((distY -= delta) <= 0) {
            dirY = -dirY;
            distY = MathUtils.random(1, 2);
        }
    }

    public void destroy() {
        if (isDead) return;
        isDead = true;
        setLock(true);

        // This local direction shadows the field. It is -1 when the player is to the right, so the
        // impulse pushes the fish away from the player.
        int direct = LevelManager2.getPlayer().getX() > getX() ? -1 : 1;
        setLoop(false);
        // The body turns dynamic on the next act, outside the world step, so gravity and the impulse apply.
        addAction(Actions.run(() -> {
            body.setType(BodyDef.BodyType.DynamicBody);
            // As sensors its fixtures no longer land on the ground, so it falls out of the view.
            for (Fixture f : body.getFixtureList())
                f.setSensor(true);
            body.setGravityScale(1);
            body.setLinearVelocity(0, -8);
            body.applyLinearImpulse(
                    GameObject.impulseTmp.set(8 * direct, 8),
                    body.getWorldCenter(),
                    true
            );
        }));

        addAction(
                GSimpleAction.simpleAction((deltaTime, actor) -> {
                    // Angular velocity is recomputed from each frame's delta, so it depends on
                    // frame time: at 1/60 s it is 7.8 * direct. The fish is removed once it sinks
                    // 0.7 viewport heights below the camera centre. For example, camera y 50 with
                    // height 10 removes it below 43.
                    body.setAngularVelocity(360 * deltaTime * 1.3f * direct);
                    Vector3 cam = LevelManager2.getGameStage().getCamera().position;
                    float camHeight = LevelManager2.getGameStage().getCamera().viewportHeight;
                    if (getY() < cam.y - camHeight * 0.7f) {
                        removeGameObject();
                        return true;
                    }
                    return false;
                })
        );

        spawnCoin();
    }

    public void init(World world, float direct, float x, float y) {
        init("E12");
        changeAnimation("move", true);
        setSkin("1");
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x, y);
        // The sprite is mirrored by the same sign stored in direct, and act flips both together.
        setScale(direct, 1);
        setVelocityX(3);
        dirY = MathUtils.randomBoolean() ? 1 : -1;
        distY = MathUtils.random(1, 2);
        // The screen width is converted to world units. For example, 960 px at 32 px per unit
        // gives 30, so the fish turns beyond 10 units from the player.
        widthCam = LevelManager2.level.getMap().getViewport().getScreenWidth() / LevelManager.pixelsPerUnit;
        // The int overload gives 2, 3 or 4 items.
        dropItemAmount = MathUtils.random(2, 4);
        isDead = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // Bullet mode gives continuous collision against fast contacts, and zero gravity keeps the
        // fish at the height act sets.
        bodyDef.bullet = true;
        this.body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.45f);
        shape.setPosition(new Vector2(0, 0.3f));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 67;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1f;
        body.setBullet(true);
        body.setGravityScale(0);
        body.createFixture(fixtureDef).setUserData(this);
        // The fixture holds its own copy of the shape, so the shape can be freed once the fixture
        // is created.
        shape.dispose();
    }

}
