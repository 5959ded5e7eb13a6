/*
 * Runs a question block that hands out items when a player fixture with category bits 128 strikes
 * it. It can be hit CountItem times; each hit bumps the block, queues an item spawn if ItemId is
 * non-negative, and fires the block's triggers. A hidden block is not drawn. OnPreSolve lets it
 * collide only from below while the other body is not falling, and stores that result in
 * returnPreSolve for OnBeginContact. On its first hit it can register a checkpoint clone so
 * respawn can rebuild it.
 */
package com.game.gamelogic.objects.mapobject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.items.ItemDef;

import app.level.LevelManager;
import app.level.LevelManager2;

public class BrickItem extends SpineActor {
    boolean actionHit;


    /**
     * Bump tween in two 0.1 s phases. A block with items left rises 0.3 units and scales to 1.3,
     * and an empty block uses 0.1 and 1.1. The flag is cleared in the second phase's end().
     */
    private void actionHit() {
        if (actionHit)
            return;

        float duration = 0.1f;
        float offset = countItem == 0 ? 0.1f : 0.3f;
        float scale = countItem == 0 ? 1.1f : 1.3f;

        actionHit = true;
        setZIndex(0);
        var posit = getPosition().cpy();
        addAction(sequence(
                parallel(scaleTo(scale, scale, duration),
                        new TemporalAction(duration) {
                            @Override
                            protected void update(float percent) {
                                body.setTransform(getX(), posit.y + percent * offset, 0);
                            }
                        }),
                parallel(scaleTo(1F, 1F, duration), new TemporalAction(duration) {
                    @Override
                    protected void end() {
                        super.end();
                        actionHit = false;
                    }

                    @Override
                    protected void update(float percent) {
                        body.setTransform(getX(), posit.y + (1 - percent) * offset, 0);
                    }
                })
        ));

    }


    /**
     * Item passed to the spawn queue. The default of -1 means no item.
     */
    private int itemId;
    private boolean isHiding;
    /**
     * Hits left that still pay out. It is decremented after each paying hit, and at zero the block
     * shows "block_question2".
     */
    private int countItem = 1;

    @Override
    public void OnBeginContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(b, otherFixture, contact, ownFixture);
        if (otherFixture.getFilterData().categoryBits == 128) {
            // A hidden block struck while the other body moves down counts only if the latest
            // pre-solve allowed the contact.
            if (isHiding && b.getBody().getLinearVelocity().y < 0) {
                if (!returnPreSolve)
                    return;
            }
            // The level's player is used here, not b, for the sound and trigger flags.
            var creature = LevelManager2.getPlayer();
            if (!creature.getBlockTrigger()) {
                if (isHiding)
                    isHiding = false;

                // Registers a checkpoint entry for this block with a clone of its map object,
                // before the count changes.
                if (respawn)
                    LevelManager2.addCheckpointObjectWithParent(RicoGameObjectType.getByClassType(getClass()),
                            cloneMapObject(getMapObject()), this);


                // An empty block only sets the bump sound and does nothing else.
                if (countItem == 0) {
                    creature.setPlaySoundBump(true);
                    return;
                }
                actionHit();

                creature.setPlaySoundBump(true);
                creature.setBlockTrigger(true);

                if (itemId >= 0) {
                    var def = new ItemDef(new Vector2(getX(), getY()), itemId, ItemDef.SpawnType.CLAIMED);
                    LevelManager2.queueSpawnItem(def);
                }

                checkTrigger();
                checkTriggerLayer();

                // With CountItem 3, three hits each spawn an item. The third also switches the
                // animation, and a fourth only plays the bump.
                countItem -= 1;
                if (countItem == 0)
                    changeAnimation("block_question2", false);
            }
        }
    }


    static boolean isBump;
    /**
     * Holds the result of the most recent OnPreSolve: true when the contact was kept.
     * OnBeginContact reads it for hidden blocks.
     */
    boolean returnPreSolve;

    @Override
    public void OnEndContact(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(b, otherFixture, contact, ownFixture);
        contact.setEnabled(true);

        if (ownFixture.getFilterData().categoryBits == 128
                || otherFixture.getFilterData().categoryBits == 128)
            isBump = false;

    }


    @Override
    public void OnPreSolve(GameObject b, Fixture otherFixture, Contact contact, Fixture ownFixture) {


        // Visible blocks collide normally. The filtering below applies only while the block is
        // hidden.
        if (!isHiding)
            return;

        // A body moving down passes through a hidden block, so it can't be found from above.
        if (b.getBody().getLinearVelocity().y < 0) {
            contact.setEnabled(false);
            returnPreSolve = false;
            return;
        }

        var pts = contact.getWorldManifold().getPoints();
        var n = contact.getWorldManifold().getNumberOfContactPoints();
        for (int i = 0; i < n; i++) {
            // The vector from the contact point to the block center is rounded to one decimal,
            // then rejected if Side tests it as opposite to top, left or right. This leaves only
            // hits from below.
            var dir = body.getWorldCenter().sub(pts[i]);
            dir.x = Math.round(dir.x * 10) / 10f;
            dir.y = Math.round(dir.y * 10) / 10f;
            if (Side.Top.isOpposite(dir) || Side.Left.isOpposite(dir) || Side.Right.isOpposite(dir)) {
                contact.setEnabled(false);
                returnPreSolve = false;
                return;
            }
        }
        returnPreSolve = true;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A hidden block stays invisible until a hit clears isHiding.
        if (!isHiding)
            super.draw(batch, parentAlpha);
    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.init("object");
        setWorld(world, mapObject);
        changeAnimation("block_question", true);
        initPhysics(world);
        setOrigin(Align.center | Align.bottom);

        var mapprop = mapObject.getProperties();

        itemId = mapprop.get("ItemId", -1, Integer.class);

        countItem = mapprop.get("CountItem", 1, Integer.class);
        isHiding = mapprop.get("IsHiding", false, Boolean.class);

        // A block configured with CountItem 0 starts with the empty animation.
        if (countItem == 0) {
            changeAnimation("block_question2", true);
        }

        actionHit = false;


    }


    @Override
    public void initPhysics(World world) {
        float w = 0.5f;
        float h = 0.5f;

        var bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bDef);
        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w, h, centerWorld.set(0f, 0f), 0);
        fDef.filter.categoryBits = 4;
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();


    }


    public boolean isHiding() {
        return isHiding;
    }

    @Override
    public void respawn(CheckpointObject checkpointObject) {
        super.respawn(checkpointObject);
        init(checkpointObject.getWorld(), checkpointObject.getMapObject());
        var rect = checkpointObject.getBounds();
        // Pixel bounds are divided by pixelsPerUnit, and 0.5 is added to center the one-unit body
        // on its tile.
        setPhysicsPosition(rect.getX() / LevelManager.pixelsPerUnit + 0.5f,
                rect.getY() / LevelManager.pixelsPerUnit + 0.5f);
        LevelManager2.getGameStage().addActor(GTileLayer.spawn, this);
    }
}
