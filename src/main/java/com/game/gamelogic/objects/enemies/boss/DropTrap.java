/*
 * Drives a sprite trap that hangs above the player and falls once the player comes within reach.
 * Each act checks the distance until triggered; then vibrate shakes it for 0.5 s, turns the body
 * dynamic and calls the startDrop hook. Landing on a category-1 fixture passes the averaged
 * contact point to the contactGround hook. These hooks and startDrop are empty here for subclasses
 * to fill. A player touching through a category-128 fixture is hurt. One of the two init overloads
 * must run before act.
 */
package com.game.gamelogic.objects.enemies.boss;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.core.action.exAction.GShakeAction;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.items.Magnet;
import com.game.gamelogic.objects.mapobject.SpawnItem;
import app.game.GameApp;
import app.level.LevelManager2;

public class DropTrap extends SpriteActor {
    protected Rectangle bounds;
    protected boolean isDrop = false;
    protected float delayTime = 0;
    protected Fixture bottomSensor;
    protected float dropSpeed = 1;

    public DropTrap() {

    }

    // true when the player is alive and below the trap, and the trap is near the camera and above the player
    private boolean checkDistance(Body platform) {
        boolean canDrop = false;
        if (LevelManager2.getPlayer().isDead()) return false;
        if (getY() > platform.getPosition().y) {
            Vector3 v3CamPosition = LevelManager2.getGameStage().getCamera().position;
            float DISTANCE = 2;
            canDrop = Math.abs(getPosition().dst(v3CamPosition.x, v3CamPosition.y)) < (LevelManager2.getGameStage().getCamera().viewportHeight / 2 + DISTANCE)
                    && Math.abs(getX() - platform.getPosition().x) < DISTANCE;
        }
        return canDrop;
    }

    @Override
    public void OnBeginContact(GameObject object, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Enemies and magnets never trigger the landing or the damage.
        if (object instanceof Enemy || object instanceof Magnet) return;
        // delayTime is reset to 0 when the drop begins, so ground contacts in the first 0.1 s
        // after release are ignored.
        if (otherFixture.getFilterData().categoryBits == 1
                && !(object instanceof SpawnItem)
                && delayTime > 0.1f
        ) {
            // The manifold points are averaged. For example, (1,0) and (3,0) give (2,0). Taking
            // max with 1 avoids dividing by zero when no point is reported.
            Vector2[] vectors = contact.getWorldManifold().getPoints();
            int count = Math.max(1, contact.getWorldManifold().getNumberOfContactPoints());
            Vector2 pos = vectors[0];
            for (int i = 1; i < count; i++) {
                pos.x += vectors[i].x;
                pos.y += vectors[i].y;
            }
            pos.x /= count;
            pos.y /= count;
            contactGround(pos);
        } else if (otherFixture.getFilterData().categoryBits == 128) {
            if (object instanceof Player) {
                Player player = (Player) object;
                if (player.getEffectType() == CreatureEffectType.NONE && !player.isInvincible()) {
                    // A hit records this trap's name as the death reason and zeroes the checkpoint
                    // position.
                    GameApp.getSession().playData.reason_dead = getName();
                    player.hurt(1);
                    LevelManager2.getCheckpointPosition().setZero();
                }
            }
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
        // The contact is disabled for these categories, spawned items and enemies, so the trap
        // passes through them. OnEndContact turns the contact back on.
        if (otherFixture.getFilterData().categoryBits == 128 ||
                otherFixture.getFilterData().categoryBits == 0 ||
                otherFixture.getFilterData().categoryBits == 4 ||
                object instanceof SpawnItem ||
                object instanceof Enemy) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        // With no player body, the method returns before super.act, so queued actions such as the
        // shake also pause.
        Body platform = LevelManager2.getPlayer().getBody();
        if (platform == null) return;
        super.act(delta);
        if (!isDrop) {
            boolean check = checkDistance(platform);
            if (check) {
                vibrate();
            }
        }
        // Horizontal speed is forced to 0, so the trap falls straight. The vertical speed is
        // multiplied by dropSpeed every frame, so values above 1 compound: 1.05 over 10 frames is
        // about 1.63 times.
        if (body != null) {
            body.setLinearVelocity(0, body.getLinearVelocity().y * dropSpeed);
        }
        delayTime += delta;
    }

    public float getDropSpeed() {
        return dropSpeed;
    }

    public void init(World world, MapObject mapObject, String id, String skin) {
        super.init(id, skin);
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        setWorld(world, mapObject);
        initPhysics(world);
        controlVelocityX = false;
        controlVelocityY = false;
        isDrop = false;
        setVelocity(0, 0);
    }

    public void setDropSpeed(float dropSpeed) {
        this.dropSpeed = dropSpeed;
    }

    protected void vibrate() {
        // Setting isDrop first stops checkDistance from queuing a second shake while this one
        // plays.
        isDrop = true;
        addAction(
                Actions.sequence(
                        GShakeAction.shakeAction(0.5f, 0.02f, Interpolation.swing),
                        Actions.run(() -> {
                            delayTime = 0;
                            body.setType(BodyDef.BodyType.DynamicBody);
                            startDrop();
                        })
                )
        );
    }

    public void init(World world, MapObject obj, TextureRegion textureRegion) {
        super.init(textureRegion);
        setWorld(world, obj);
        initPhysics(world);
        bounds = ((RectangleMapObject) obj).getRectangle();
        controlVelocityX = false;
        controlVelocityY = false;
        isDrop = false;
        setVelocity(0, 0);
    }

    protected void startDrop() {

    }

    protected void contactGround(Vector2 pos) {

    }
}
