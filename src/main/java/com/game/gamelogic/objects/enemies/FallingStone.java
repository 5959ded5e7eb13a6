/*
 * A falling-stone trap that hangs at its start position and drops when the player passes beneath
 * it. act checks checkDistance each frame and calls startDrop, which makes the body dynamic. A
 * ground contact makes the body kinematic again, and rollback lifts the stone back to startPos.y
 * three seconds after the drop began. OnPreSolve disables physical contact with several
 * categories, spawn items and enemies so the stone passes through them, and OnEndContact
 * re-enables it. A stone cannot be destroyed or hurt, because both destroy and fireHurt are empty
 * overrides.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.EffectFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.items.Magnet;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.audio.SoundManager;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class FallingStone extends Enemy {
    /**
     * true from startDrop until rollback; act only starts a drop while it is false.
     */
    protected boolean isDrop = false;
    /**
     * Seconds since the last startDrop or rollback; it gates the ground check (over 0.1 s) and the
     * return (3 s).
     */
    protected float delayTime = 0f;
    /**
     * Vertical speed is multiplied by this every frame, so a falling stone keeps speeding up.
     */
    protected float dropSpeed = 1.05f;
    Vector2 startPos;

    @Override
    public void OnBeginContact(GameObject otherObject, Fixture otherFixture, final Contact contact, Fixture ownFixture) {
        if(otherObject instanceof Enemy || otherObject instanceof Magnet) return;

        // The 0.1 s guard ignores category-1 contacts at the moment the drop starts, so the stone
        // does not stop before it falls.
        if(otherFixture.getFilterData().categoryBits  == 1 && !(otherObject instanceof SpawnItem) && delayTime > 0.1f) {

            int pointCount = contact.getWorldManifold().getNumberOfContactPoints();
            Vector2 oldCollisionPoint[] = contact.getWorldManifold().getPoints();

            // average the manifold points to place the impact effect
            Vector2 MidPoint = oldCollisionPoint[0];

            for(int i=1; i<pointCount; i++) {
                MidPoint.x += oldCollisionPoint[i].x;
                MidPoint.y += oldCollisionPoint[i].y;
            }

            MidPoint.x /= pointCount;
            MidPoint.y /= pointCount;

            contactGround(MidPoint);

            return;
        }

        if (otherFixture.getFilterData().categoryBits == 128) {
            if (otherObject instanceof Creature) {
                Creature creature = (Creature) otherObject;
                if (creature.getEffectType() == CreatureEffectType.NONE && !creature.isInvincible()) {
                    GameApp.getSession().playData.reason_dead = getName();
                    creature.hurt(1);
                    // Besides hurting the creature, this zeroes the shared checkpoint position
                    // vector in place.
                    LevelManager2.getCheckpointPosition().setZero();
                }
            }
        }
    }

    @Override
    public void OnEndContact(GameObject otherObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(otherObject, otherFixture, contact, ownFixture);
        // Disabling a contact in OnPreSolve only affects the current step, so it is re-enabled
        // here before the fixtures touch again.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject otherObject, Fixture otherFixture, final Contact contact, Fixture ownFixture) {
        super.OnPreSolve(otherObject, otherFixture, contact, ownFixture);
        if (otherFixture.getFilterData().categoryBits == 128 ||
                otherFixture.getFilterData().categoryBits == 0
                || otherFixture.getFilterData().categoryBits == 4 || otherObject instanceof SpawnItem || otherObject instanceof Enemy) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {

        // The whole update, including super.act, is skipped until the player has a body.
        Body pBody = LevelManager2.getPlayer().getBody();
        if(pBody == null) return;

        super.act(delta);

        if (!isDrop && checkDistance(pBody)) {
            startDrop();
        }

        if (isDrop && delayTime >= 3f) {
            rollback();
        }

        // x velocity is forced to 0 so the stone only moves vertically, and y grows by 5% each
        // frame while falling.
        if(body != null) body.setLinearVelocity(0, body.getLinearVelocity().y * dropSpeed);

        delayTime += delta;
    }

    @Override
    public void destroy() {

    }

    protected void contactGround(Vector2 vector2) {

        SoundManager.playSoundId("rockhit.mp3");
        EffectFactory.obtain("rockhit").show(getParent(), vector2.x, vector2.y).setLoop(false);
        Gdx.app.postRunnable(() -> {
            // The body type change is posted to run later instead of being done inside the contact
            // callback, which stops the fall.
            body.setType(BodyDef.BodyType.KinematicBody);
        });
    }

    @Override
    public void fireHurt(int dame) {

    }

    @Override
    public void hitOnHead(Creature player) {

        GameApp.getSession().playData.reason_dead = getName();

        player.hurt(1);
    }

    public void init(GEnemySpine type, World w, MapObject map ,float width,int row) {
        super.init(type, w, map,width);

        defaultIdle = "revert";
        // The "revert" animation is both the idle and the rollback animation.
        changeAnimation("revert", false);

        Rectangle bounds = ((RectangleMapObject)map).getRectangle();
        Rectangle rect = new Rectangle(bounds.x,bounds.y + row * LevelManager.pixelsPerUnit,bounds.width,bounds.height);

        // Each row raises startPos.y by one world unit; checkDistance and rollback both measure
        // against this height.
        startPos = new Vector2(rect.getX() / LevelManager.pixelsPerUnit,rect.getY()/LevelManager.pixelsPerUnit);

        // Turning off both velocity controls in the base class leaves this class to set the body
        // velocity in act.
        controlVelocityX = false;
        controlVelocityY = false;

        isDrop = false;
        setVelocity(0, 0);
    }

    @Override
    public void initPhysics(World world) {
        // A 1.1 by 1.6 box raised 1.4, starting kinematic so the stone hangs until startDrop.
        createBody(1.1f, 1.6f
                , GameObject.centerWorld.set(0,1.4f)
                , BodyDef.BodyType.KinematicBody
                , (short) 16
                , (short) 103
                , false, false, false);
    }

    protected void rollback() {
        isDrop = false;
        delayTime = 0;

        Gdx.app.postRunnable(() -> body.setType(BodyDef.BodyType.KinematicBody));

        float dist =  Math.abs(startPos.y - getY());
        // The return takes at least 1 s and stays at 1 s for any distance below 100 units, e.g. 5
        // units gives max(1, 0.05) = 1.
        float duration = Math.max(1,dist / 100f);

        changeAnimation(defaultIdle, false);
        addAction(GameObjectMoveToAction.New(getX(), startPos.y, duration, Interpolation.smoother));

    }
    private boolean checkDistance(Body bPlayer) {
        boolean allow = false;

        // A drop is only allowed while the stone is exactly at startPos.y, so it cannot drop again
        // until rollback has finished its move.
        if (getY() > bPlayer.getPosition().y && getY() == startPos.y) {
            Vector3 gamePos = LevelManager2.getGameStage().getCamera().position;

            // The stone must be within half the viewport height plus 2 units of the camera centre,
            // e.g. a height of 10 allows up to 7 units.
            if (Math.abs(getPosition().dst(gamePos.x,gamePos.y)) < LevelManager2.getGameStage().getCamera().viewportHeight/2 + 2f) {

                float xEnemy = getX();
                float xPlayer = bPlayer.getPosition().x;

                // The player must also be within 2 units horizontally, which keeps the drop to a
                // player directly below.
                if (Math.abs(xEnemy - xPlayer) < 2f) {
                    allow = true;
                }
            }

        }

        return allow;
    }

    protected void startDrop() {
        isDrop = true;
        delayTime = 0;

        // The animation and the type change run from an action on the next act rather than inside
        // act itself.
        addAction(Actions.run(() -> {
            changeAnimation("attack",false);
            Gdx.app.postRunnable(() -> body.setType(BodyDef.BodyType.DynamicBody));
		}));

    }

}
