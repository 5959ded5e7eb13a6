/*
 * Places a breakable brick: a static one-unit box that, when struck by a player fixture with
 * category bits 128, plays a bump tween and may hurt enemies standing on it. A big player also
 * breaks the brick into four falling BrickPiece objects. Enemies are found by scanning the world
 * contact list for contacts that touch this body near its horizontal center. After a checkpoint,
 * respawn rebuilds the body from the saved map object.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.enemies.Enemy;

import app.game.audio.SoundManager;

import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;

public class Brick extends SpriteActor {
    /**
     * Value of the map's "Region" property; it picks the brick sprite and is passed on to the
     * pieces when the brick breaks.
     */
    String region;
    boolean setToDestroy = false;
    boolean actionHit;

    /**
     * Bump animation. Over 0.15 s it scales to 1.3 and lifts the body up to 0.3 units, then over
     * 0.1 s it scales back and lowers it. The flag blocks a new bump until the second phase's
     * end() clears it, so overlapping hits can't stack offsets.
     */
    private void actionHit() {
        if (actionHit)
            return;
        actionHit = true;
        setZIndex(0);
        // Start position is copied once, so each frame's offset is measured from the rest height
        // and not added to the previous frame's.
        var posit = getPosition().cpy();
        addAction(sequence(
                parallel(scaleTo(1.3F, 1.3F, 0.15F),
                        new TemporalAction(0.15F) {
                            @Override
                            protected void update(float percent) {
                                body.setTransform(getX(), posit.y + percent * 0.3f, 0);
                            }
                        }),
                parallel(scaleTo(1F, 1F, 0.1F), new TemporalAction(0.1F) {
                    @Override
                    protected void end() {
                        super.end();
                        actionHit = false;
                    }

                    @Override
                    protected void update(float percent) {
                        body.setTransform(getX(), posit.y + (1 - percent) * 0.3f, 0);
                    }
                })
        ));

    }

    /**
     * Returns enemies in contact with this body. An enemy counts only when one of its manifold
     * points lies less than 0.5 units across from the brick's center. For example, with the center
     * at x = 10, a point at 10.4 counts and one at 10.5 does not. Contacts with no manifold points
     * add nothing.
     */
    private Array<Enemy> getCollideEnemies() {
        Array<Enemy> enemies = new Array<>();
        for (Contact contact : body.getWorld().getContactList()) {
            var pts = contact.getWorldManifold().getPoints();
            Enemy enemy = null;
            // The brick can be either fixture of the contact, so both orders are checked, and only
            // user data that is an Enemy is taken.
            if (contact.getFixtureA().getBody() == body) {
                if (contact.getFixtureB().getUserData() instanceof Enemy)
                    enemy = (Enemy) contact.getFixtureB().getUserData();
            } else if (contact.getFixtureB().getBody() == body) {
                if (contact.getFixtureA().getUserData() instanceof Enemy)
                    enemy = (Enemy) contact.getFixtureA().getUserData();
            }
            if (enemy != null) {
                var centerBody = body.getWorldCenter().cpy();
                var n = contact.getWorldManifold().getNumberOfContactPoints();
                for (int i = 0; i < n; i++) {
                    if (Math.abs(centerBody.x - pts[i].x) < 0.5f) {
                        enemies.add(enemy);
                        break;
                    }
                }
            }
        }

        return enemies;
    }

    @Override
    public void OnBeginContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(b, otherFixture, contact, ownFixture);
        if (!(b instanceof Player))
            return;
        var creature = (Player) b;
        // Only the player fixture with category bits 128 triggers a bump. Any other player contact
        // is ignored.
        if (otherFixture.getFilterData().categoryBits == 128) {
            actionHit();
            System.out.println("contact head: "+creature.getCurState());
            // A small player hurts enemies only when the config option allows it, and even then
            // the brick survives. Only a big player reaches breakBrick.
            if (creature.isBig() || GameConfig.isSmallHitBrickHurtEnemy()) {
                // The player's block trigger is set here. While it stays set, further bricks
                // touched skip enemy damage and breaking.
                if (!creature.getBlockTrigger()) {

                    creature.setBlockTrigger(true);
                    creature.setPlaySoundBump(false);

                    var enemies = getCollideEnemies();
                    for (var enemy : enemies) {
                        // An enemy that survives the hit is made to jump.
                        enemy.fireHurt(1);
                        if (!enemy.isDead())
                            enemy.jump();
                    }

                    if (creature.isBig()) {
                        breakBrick();
                    }


                }

            }

        }
    }

    @Override
    public void OnPreSolve(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (b instanceof Player) {


        }


    }

    /**
     * Removes the brick, then spawns four pieces at offsets (0,1), (0,1.5), (0.5,1) and (0.5,1.5)
     * from its old position. Each piece gets a random horizontal impulse between -1 and 1 and an
     * upward impulse of 1.5, and adds 100 score, so one break gives 400. The position is copied
     * before removal.
     */
    public void breakBrick() {
        var pos = getPosition().cpy();
        super.removeGameObject();

        SoundManager.playSound("sf_brickex_1.mp3");

        Vector2 pos1 = new Vector2(0, 1);
        Vector2 pos2 = new Vector2(0, 1.5f);
        Vector2 pos3 = new Vector2(0.5f, 1f);
        Vector2 pos4 = new Vector2(0.5f, 1.5f);

        Vector2 centerPos = new Vector2(0.25f, 1.25f);

        Vector2[] localPos = new Vector2[]{pos1, pos2, pos3, pos4, centerPos};


        for (int i = 0; i < 4; i++) {
            int finalI = i;
            // Creation is deferred with postRunnable because this runs inside a Box2D contact
            // callback, where the world is locked and bodies can't be created.
            Gdx.app.postRunnable(() -> {
                var item = (BrickPiece) createGameObject(RicoGameObjectType.BRICK_PIECE);
                item.init(world, region);
                item.setPhysicsPosition(pos.x + localPos[finalI].x, pos.y + localPos[finalI].y);
                LevelManager2.getGameStage().addActor(GTileLayer.spawn, item);
                float vx = MathUtils.random(-1f, 1f);
                item.getBody().applyLinearImpulse(impulseTmp.set(vx, 1.5f), item.getBody().getWorldCenter(), true);
                lbScore(100);
            });
        }
    }


    @Override
    public void init(World world, MapObject mapObject) {
        MapProperties properties = mapObject.getProperties();
        // Defaults to "1", so the sprite name becomes for example "brick1".
        region = properties.get("Region", "1", String.class);


        super.init("object", "brick" + region);
        setWorld(world, mapObject);
        initPhysics(world);
        setToDestroy = false;
    }


    @Override
    public void initPhysics(World world) {
        var bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bDef);

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();


        float w = 0.5f;
        float h = 0.5f;

        // Half-extents of 0.5 give a box one unit on a side, centered on the body.
        shape.setAsBox(w, h, centerWorld.set(0f, 0f), 0);

        fDef.filter.categoryBits = 4;

        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void respawn(CheckpointObject checkpointObject) {
        super.respawn(checkpointObject);
        init(checkpointObject.getWorld(), checkpointObject.getMapObject());
        var rect = checkpointObject.getBounds();
        // Map bounds are in pixels. Dividing by pixelsPerUnit and adding 0.5 centers the one-unit
        // body on its tile. With 32 pixels per unit, x = 64 gives 2.5.
        setPhysicsPosition(rect.getX() / LevelManager.pixelsPerUnit + 0.5f,
                rect.getY() / LevelManager.pixelsPerUnit + 0.5f);
        LevelManager2.getGameStage().addActor(GTileLayer.spawn, this);
    }
}
