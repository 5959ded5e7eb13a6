/*
 * A Box2D creature that, once switched on, turns its own contacts into state changes on the
 * level's player. Its balancer sensors set the player's left and right ground flags, its
 * category-32 feet stomp enemies, and its main circle turns body contact with enemies into kills,
 * bounces or damage. init builds a kinematic body with all contact handling off (state NONE);
 * growUp later sets IDLE, plays a scale-in, passes itself to the player through onOstrich and
 * makes the body dynamic. OnBeginContact sets player.isFeetHit when a stomp lands, and OnPreSolve,
 * including its deferred runnable, reads it to choose between a bounce and damage.
 */
package com.game.gamelogic.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.objects.enemies.BobbitWorm;
import com.game.gamelogic.objects.enemies.Cactus;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.enemies.EnemyShell;
import com.game.gamelogic.objects.enemies.MosquitoHerd;
import com.game.gamelogic.objects.enemies.Support;
import com.game.gamelogic.objects.enemies.boss.Boss;
import com.game.gamelogic.objects.mapobject.BrickItem;
import com.game.gamelogic.objects.mapobject.GroundDead;

import app.game.GameApp;
import app.game.audio.SoundManager;
import app.level.LevelManager2;

public class Ostrich extends Creature {

    float width, height;
    boolean flipX;
    Vector2 center;
    Fixture headFix, balancerLFix, balancerRFix;
    /**
     * Gate for every contact callback: while NONE, which init sets, they return at once. growUp,
     * moveStop and setMoving move it out of NONE.
     */
    private OstrichState ostrichState;

    public enum OstrichState {
        NONE,
        IDLE,
        MOVING,
        JUMPING,
        FALLING,
        ATTACK
    }

    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (ostrichState == OstrichState.NONE) {
            return;
        }

        System.out.println("OstrichState: " + ostrichState);
        Player player = LevelManager2.getPlayer();
        // ORing both fixtures' category bits selects the case. A balancer or the feet (32)
        // touching a category-1 fixture gives 33, category 4 gives 36 and category 16 gives 48.
        final short cDef = (short) (ownFixture.getFilterData().categoryBits | otherFixture.getFilterData().categoryBits);

        boolean isEnemy = other instanceof Enemy;
        if (isEnemy) System.out.println("cDef: " + ownFixture.getFilterData().categoryBits + ", " + otherFixture.getFilterData().categoryBits);

        switch (cDef) {
            case 33:
            case 36:
                // A hiding BrickItem leaves the ground flags untouched.
                if (other instanceof BrickItem && ((BrickItem) other).isHiding()) {
                    break;
                }
                if (ownFixture == balancerLFix) {
                    player.onGroundLeft(true);
                }
                if (ownFixture == balancerRFix) {
                    player.onGroundRight(true);
                }
                break;
            case 48:
                // Only the feet can produce 48 from this side: the balancer mask 5 lacks bit 16,
                // and the main circle is category 2. isFeetHit is reset first, so it stays true
                // only when this contact counts as a stomp.
                player.isFeetHit = false;
                if (player.isDead() || player.isInvincible()) {
                    break;
                }
                if (other instanceof Cactus) {
                    break;
                }
                Creature enemy = (Creature) other;
                // Hit Dead Enemy
                if (enemy.isHarmless()) {
                    break;
                }
                // Hit box
                if (enemy.isEnemyRed()) {
                    contact.setEnabled(false);
                    break;
                }
                // Hit enemy with head
                if (isEnemy) {
                    // Hit from above
                    if (player.isHarmless()) {
                        // A harmless player stomps only while the ostrich is falling. With a y
                        // velocity of -3 the enemy is hit; at 0 or when rising, the contact is
                        // disabled for this step.
                        final float linearVelocityY = getBody().getLinearVelocity().y;
                        if (linearVelocityY < 0) {
                            player.hitOnHeadEnemy((Enemy) other);

                            // OnPreSolve and its deferred runnable read this flag to avoid hurting
                            // the player on the same touch.
                            player.isFeetHit = true;
                            // set awake for feet contact
                            body.setAwake(true);
                        } else {
                            contact.setEnabled(false);
                        }
                    } else {
                        player.hitOnHeadEnemy((Enemy) other);
                        player.isFeetHit = true;
                        body.setAwake(true);
                    }
                }
                break;
        }

        // Hit Dead Obj
        if (other instanceof GroundDead && ((GroundDead) other).isTrap()) {
            if (ownFixture == balancerLFix) {
                player.onGroundLeft(true);
            }
            if (ownFixture == balancerRFix) {
                player.onGroundRight(true);
            }
        }

        super.OnBeginContact(other, otherFixture, contact, ownFixture);
    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (ostrichState == OstrichState.NONE) {
            return;
        }

        Player player = LevelManager2.getPlayer();
        // Re-enables a contact that OnBeginContact or OnPreSolve may have disabled, before the
        // flags are cleared.
        contact.setEnabled(true);

        final short cDef = (short) (ownFixture.getFilterData().categoryBits | otherFixture.getFilterData().categoryBits);

        switch (cDef) {
            case 33:
            case 36:
                if (other instanceof BrickItem && ((BrickItem) other).isHiding()) {
                    break;
                }
                // The same balancer that set a ground flag on begin clears it here, which keeps
                // the flags paired.
                if (ownFixture == balancerLFix) {
                    player.onGroundLeft(false);
                }
                if (ownFixture == balancerRFix) {
                    player.onGroundRight(false);
                }
                break;
        }

        // Hit Dead Obj
        if (other instanceof GroundDead && ((GroundDead) other).isTrap()) {
            if (ownFixture == balancerLFix) {
                player.onGroundLeft(false);
            }
            if (ownFixture == balancerRFix) {
                player.onGroundRight(false);
            }
        }

        super.OnEndContact(other, otherFixture, contact, ownFixture);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (ostrichState == OstrichState.NONE) {
            return;
        }
        Player player = LevelManager2.getPlayer();
        final short cDef = (short) (ownFixture.getFilterData().categoryBits | otherFixture.getFilterData().categoryBits);

        switch (cDef) {
            // 18 is the main circle (category 2) against a category-16 fixture. The branches are
            // checked in order, so invincibility takes priority over every boss or shell rule.
            case 18:
                Enemy enemy = (Enemy) other;
                if (enemy.isDead()) {
                    break;
                }
                // invincible contact enemy
                if (player.isInvincible()) {
                    contact.setEnabled(false);
                    enemy.destroy();
                    SoundManager.playSoundId("sf_enemy_die.mp3");
                } else {
                    // Immortal bosses are passed through without damage, and red bosses hurt the
                    // player directly.
                    if (other instanceof Boss && ((Creature) other).isImmortal()) {
                        contact.setEnabled(false);
                    } else if (other instanceof Boss && ((Creature) other).isEnemyRed()) {
                        GameApp.getSession().playData.reason_dead = other.getName();
                        GameApp.getSession().playData.id_enemy_dead = other.getIdEnemy();
                        player.hurt(1);
                    } else if (player.isHarmless() || ((Creature) other).isHarmless()) {
                        contact.setEnabled(false);
                        break;
                    } else if (other instanceof MosquitoHerd && ((MosquitoHerd) other).contactPlayer(player)) {
                        contact.setEnabled(false);
                        break;
                    } else if (!player.isFeetHit && other instanceof EnemyShell && ((EnemyShell) other).currentState == EnemyShell.ShellState.STANDING_SHELL) {
                        player.hitOnHeadEnemy((Enemy) other);
                        // A restitution of 2 throws the ostrich back harder than it arrived; an
                        // approach of about 3 along the normal leaves at about 6.
                        contact.setRestitution(2f);
                    } else if (player.isFeetHit && other instanceof EnemyShell && ((EnemyShell) other).currentState == EnemyShell.ShellState.MOVING_SHELL) {
                        player.hitOnHeadEnemy((Enemy) other);
                        contact.setRestitution(2f);
                    } else if (!player.isFeetHit) {
                        // Any other hit is decided on the next frame, after this step's
                        // begin-contact calls may have set isFeetHit. The runnable re-tests every
                        // condition because the state may have changed.
                        Gdx.app.postRunnable(() -> {
                            if (!player.isFeetHit && other instanceof EnemyShell && ((EnemyShell) other).currentState == EnemyShell.ShellState.STANDING_SHELL) {
                                player.hitOnHeadEnemy((Enemy) other);
                                // A Box2D Contact is only valid during its callback, so the
                                // runnable sets restitution from the two fixtures instead.
                                setRestitutionOnLiveContact(otherFixture, ownFixture, 2f);
                            } else if (player.isFeetHit && other instanceof EnemyShell && ((EnemyShell) other).currentState == EnemyShell.ShellState.MOVING_SHELL) {
                                player.hitOnHeadEnemy((Enemy) other);
                                setRestitutionOnLiveContact(otherFixture, ownFixture, 2f);
                            } else if (!player.isFeetHit && !((Enemy) other).isHarmless()) {
                                // Dead enemies and Support enemies end the runnable without
                                // damage.
                                if (((Enemy) other).isDead()) {
                                    return;
                                }
                                if (other instanceof Support) {
                                    return;
                                }
                                // Stores the enemy's name and id in the session's play data before
                                // applying 1 damage. It then calls reverseVelocity on the enemy
                                // and triggers a BobbitWorm's attack.
                                GameApp.getSession().playData.reason_dead = other.getName();
                                GameApp.getSession().playData.id_enemy_dead = other.getIdEnemy();
                                player.hurt(1);
                                final Enemy enemyOther = (Enemy) other;
                                enemyOther.reverseVelocity(true, false);
                                if (enemyOther instanceof BobbitWorm) {
                                    ((BobbitWorm) enemyOther).attackAction();
                                }
                            }
                        });
                    }
                }
                break;
            case 33:
            case 36:
                // Contacts between category 32 and bits 1 or 4 are disabled on every step, so they
                // never push the body. Box2D still reports begin and end for them, which keeps the
                // ground flags working.
                contact.setEnabled(false);
                break;
        }

        super.OnPreSolve(other, otherFixture, contact, ownFixture);
    }

    @Override
    protected void createBody(float width, float height, Vector2 center, short categoryBit, short maskBit, boolean hasBalancer, boolean hasFeet) {
        this.width = width;
        this.height = height;
        this.flipX = hasBalancer;
        this.center = center;
        BodyDef bd = new BodyDef();
        // A kinematic body ignores gravity, so the ostrich stays put until growUp makes it
        // dynamic.
        bd.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bd);
        body.setSleepingAllowed(false);
        body.setGravityScale(1f);

        FixtureDef fd = new FixtureDef();

        CircleShape circleShape = new CircleShape();
        // The radius is the width argument; with initPhysics' 0.8 the circle is 1.6 across and
        // centred at (0, 0.8).
        circleShape.setRadius(width);
        circleShape.setPosition(center);

        fd.friction = 0;
        fd.filter.categoryBits = categoryBit;
        fd.filter.maskBits = maskBit;
        fd.shape = circleShape;
        Fixture fix = body.createFixture(fd);
        fix.setUserData(this);

      // create Polygon shape
        PolygonShape hitPol = new PolygonShape();

        Vector2 temp = new Vector2(0, 1f);
        temp.scl(2.1f);
        // Head sensor: half-width 0.48 (0.6 × 0.8), half-height 0.01, centred at (0, 2.1),
        // category 128.
        hitPol.setAsBox(width * 0.6f, 0.01f, temp, 0);

        fd.filter.categoryBits = 128;
        fd.filter.maskBits = maskBit;
        fd.isSensor = true;
        fd.shape = hitPol;
        headFix = body.createFixture(fd);
        headFix.setUserData(this);

        body.setActive(true);

        // GameObject.centerWorld is shared scratch space; setAsBox reads it immediately, so its
        // value matters only for this call.
        hitPol.setAsBox(0.1f, 0.1f, GameObject.centerWorld.set(-0.25f, -0.15f), 0);
        fd.shape = hitPol;
        fd.isSensor = true;
        fd.filter.categoryBits = 32;
        // Mask 5 limits the balancers to fixtures with bits 1 or 4, the pair handled by cases 33
        // and 36.
        fd.filter.maskBits = 5;
        balancerLFix = body.createFixture(fd);

        hitPol.setAsBox(0.1f, 0.1f, GameObject.centerWorld.set(0.25f, -0.15f), 0);
        fd.shape = hitPol;
        fd.isSensor = true;
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 5;
        balancerRFix = body.createFixture(fd);

        if (hasFeet) {
            createFeet(bd, fd, maskBit);
        }

        hitPol.dispose();
        circleShape.dispose();
    }

    /**
     * Adds the solid feet box and reads the width and height fields, so createBody must set them
     * first. With 0.8 for both, the half-width is clamp(0.64, 0.3, 0.8) = 0.64 and the half-height
     * is 0.3, centred at (0, 0.8 − 0.8) = (0, 0). center is copied, so it stays unchanged.
     */
    protected void createFeet(BodyDef bd, FixtureDef fd, short maskBit) {
        PolygonShape feetShape = new PolygonShape();

        bd.type = BodyDef.BodyType.DynamicBody;
        Vector2 feetPos = center.cpy();
        feetPos.y -= height;
        feetShape.setAsBox(MathUtils.clamp(width * 0.8f, 0.3f, 0.8f), 0.3f, feetPos, 0);

        fd.filter.categoryBits = 32;
        fd.filter.maskBits = maskBit;
        fd.isSensor = false;
        fd.shape = feetShape;
        // Category 32 puts the feet in the same contact cases as the balancers. Its mask 797
        // includes 16, which makes it the fixture behind case 48.
        feetFix = body.createFixture(fd);
        feetFix.setUserData(this);

        feetShape.dispose();
    }

    public void destroyJoint() {
        // Stops the body, cancels pending actions such as an unfinished growUp sequence, and
        // removes the object.
        setLinearVel(0, 0);
        clearActions();
        removeGameObject();
    }

    public void growUp() {
        // Leaving NONE turns on contact handling at once. After 1.5 s, the animation change
        // (delayed 0.1 s) and a 0.3 s scale to 1 run together, so the player is attached about 1.8
        // s after the call. The switch to a dynamic body is posted to the next frame.
        setOstrichState(OstrichState.IDLE);
        addAction(Actions.sequence(
                Actions.delay(1.5f),
                Actions.parallel(
                        Actions.delay(0.1f, ChangeAnimationAction.New("hatch", "idle", true)),
                        Actions.scaleTo(1, 1, 0.3f)
                ),
                Actions.run(() -> {
                    LevelManager2.getPlayer().onOstrich(this);
                    Gdx.app.postRunnable(() -> {
                        body.setType(BodyDef.BodyType.DynamicBody);
                    });
                })
        ));
    }

    @Override
    public void hurt(int dmg) {
        final Player player = LevelManager2.getPlayer();
        // Damage to the ostrich goes to the player, with false as the second argument; no state of
        // the ostrich changes.
        player.hurt(dmg, false);
    }

    @Override
    public void init(World world, MapObject mapObj) {
        // createBody works on the world field rather than its parameter. The state is set to NONE
        // last, so contacts stay ignored until growUp or setMoving.
        super.init("ostrich");
        changeAnimation("idle", true);
        setWorld(world, mapObj);
        this.initPhysics(world);
        setOstrichState(OstrichState.NONE);
    }

    @Override
    public void initPhysics(World world) {
        // Width and height 0.8, circle centre 0.8 above the origin, category 2 and mask 797
        // (512+256+16+8+4+1). The head sensor and feet reuse the same mask.
        this.createBody(0.8f, 0.8f, new Vector2(0, 0.8f), (short) 2, (short) 797, true, true);
    }

    public void moveLeft(Vector2 accToLeft) {
        setMoving();
        // scl changes the caller's vector in place, so (-1.5, 0) becomes (-3, 0). That x becomes
        // the horizontal velocity, and the current vertical velocity is kept.
        accToLeft.scl(2, 1f);
        setLinearVel(accToLeft.x, body.getLinearVelocity().y);
    }

    public void moveRight(Vector2 accToRight) {
        setMoving();
        // Same as moveLeft; the direction comes only from the sign of accToRight.x.
        accToRight.scl(2, 1f);
        setLinearVel(accToRight.x, body.getLinearVelocity().y);
    }

    @Override
    public void moveStop() {
        // Always returns to idle and drops the player's time scale to 0.3, which setMoving raises
        // back to 1.
        changeAnimation("idle", true);
        setOstrichState(OstrichState.IDLE);
        LevelManager2.getPlayer().setTimeScale(0.3f);
    }

    @Override
    public void setLock(boolean isLock) {
        if (LevelManager2.getPlayer() != null) {
            LevelManager2.getPlayer().setLock(isLock);
        }
    }

    @Override
    public void setMoving() {
        // Switches only from IDLE or NONE, so repeated calls while moving do not restart the move
        // animation. Calling it in NONE also turns on contact handling.
        if (ostrichState != OstrichState.MOVING && ostrichState != OstrichState.FALLING
                && ostrichState != OstrichState.JUMPING && ostrichState != OstrichState.ATTACK) {
            changeAnimation("move", true);
            setOstrichState(OstrichState.MOVING);
            LevelManager2.getPlayer().setTimeScale(1f);
        }
    }

    public void setOstrichState(OstrichState ostrichState) {
        // Setting NONE makes all three contact callbacks return immediately.
        this.ostrichState = ostrichState;
    }

}
