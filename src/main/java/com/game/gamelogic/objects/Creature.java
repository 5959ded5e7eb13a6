package com.game.gamelogic.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.core.object.SpineActor;
import com.game.gamelogic.actions.CreatureActiveEffectAction;
import com.game.gamelogic.enums.CreatureEffectType;

/**
 * A living skeleton with a body: the player, the ostrich and every enemy. It holds the state, the
 * hit points, the one effect it carries and the default animations, and builds the round body
 * with its optional feet.
 */
public abstract class Creature extends SpineActor {

    public enum State {
        STANDING,
        MOVING,
        JUMPING,
        FALLING,
        ATTACK,
        HURT,
        STUNNED,
        DEAD
    }

    protected String defaultIdle = "idle", defaultWalk = "move", defaultDead = "died";
    protected int defaultScore = 50;
    protected int hp, maxHp;
    protected float speed;
    /** Set by createBody: the circle radius, the feet depth below center, and the circle's center. */
    protected float w, h;
    protected Vector2 center = new Vector2();
    /** True when the art faces right: facing left then means a negative scaleX. */
    protected boolean flipX;
    protected Fixture mainBodyFix, feetFix;
    protected boolean onPlatform;
    protected Body platformMoving;
    private State curState = State.STANDING;
    private CreatureEffectType effectType = CreatureEffectType.NONE;
    private boolean dead;

    public void activateEffectType(CreatureEffectType effectType, float duration) {
        activateEffectType(effectType, duration, true);
    }

    /**
     * Carries the effect for duration seconds, then NONE again; a new call replaces a running one.
     * With tint, ENEMY_RED shows the creature red.
     */
    public void activateEffectType(CreatureEffectType effectType, float duration, boolean tint) {
        removeEffectActions();
        setEffectType(effectType);
        if (tint && effectType == CreatureEffectType.ENEMY_RED) setColor(Color.RED);
        addAction(CreatureActiveEffectAction.New(effectType, duration));
    }

    public void applyLinearImpulse(float x, float y, boolean wake) {
        if (body != null) body.applyLinearImpulse(x, y, body.getWorldCenter().x, body.getWorldCenter().y, wake);
    }

    public void clearEffectType() {
        removeEffectActions();
        setEffectType(CreatureEffectType.NONE);
    }

    protected void createBody(float w, float h, Vector2 center, short categoryBits, short maskBits, boolean flipX, boolean hasFeet) {
        createBody(w, h, center, BodyDef.BodyType.DynamicBody, categoryBits, maskBits, flipX, hasFeet);
    }

    /**
     * A circle of radius w at center, without friction, and the feet h below center when hasFeet.
     * Its x velocity is the one set by setVelocity (a stop, a patrol); a push back, a stun or a
     * cannon shot hand it to the physics for a while.
     */
    protected void createBody(float w, float h, Vector2 center, BodyDef.BodyType type, short categoryBits, short maskBits, boolean flipX, boolean hasFeet) {
        this.w = w;
        this.h = h;
        this.flipX = flipX;
        controlVelocityX = true;
        // Callers pass the shared centerWorld, so a copy is kept.
        this.center = new Vector2(center);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        bodyDef.fixedRotation = true;
        body = world.createBody(bodyDef);
        body.setSleepingAllowed(false);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(w);
        shape.setPosition(this.center);
        fixtureDef.friction = 0;
        fixtureDef.filter.categoryBits = categoryBits;
        fixtureDef.filter.maskBits = maskBits;
        fixtureDef.shape = shape;
        mainBodyFix = body.createFixture(fixtureDef);
        mainBodyFix.setUserData(this);
        shape.dispose();

        if (hasFeet) createFeet(bodyDef, fixtureDef);
    }

    protected void createFeet(BodyDef bodyDef, FixtureDef fixtureDef) {
        PolygonShape shape = new PolygonShape();
        Vector2 feetPos = center.cpy();
        feetPos.y -= h;
        shape.setAsBox(MathUtils.clamp(w * 0.8f, 0.3f, 0.8f), 0.3f, feetPos, 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.shape = shape;
        feetFix = body.createFixture(fixtureDef);
        feetFix.setUserData(this);
        shape.dispose();
    }

    /**
     * Plays the dead animation once, then the creature is removed.
     */
    public void die() {
        setDead(true);
        setCurState(State.DEAD);
        changeAnimation(defaultDead, this::removeGameObject, true);
    }

    public State getCurState() {
        return curState;
    }

    public String getDefaultIdle() {
        return defaultIdle;
    }

    public String getDefaultWalk() {
        return defaultWalk;
    }

    /**
     * 1 while heading left, -1 while heading right; standing still, the way it faces.
     */
    public int getDirect() {
        float velX = getVelocity().x;
        if (velX == 0) return getScaleX() * (flipX ? -1 : 1) > 0 ? 1 : -1;
        return velX < 0 ? 1 : -1;
    }

    public CreatureEffectType getEffectType() {
        return effectType;
    }

    public Fixture getFeetFix() {
        return feetFix;
    }

    public int getHp() {
        return hp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Loses damage hit points; at none left it dies.
     */
    public void hurt(int damage) {
        if (isDead()) return;
        hp -= damage;
        if (hp <= 0) {
            hp = 0;
            die();
        }
    }

    public void idle() {
        setStanding();
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isEnemyRed() {
        return effectType == CreatureEffectType.ENEMY_RED;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isHarmless() {
        return effectType == CreatureEffectType.HARMLESS;
    }

    public boolean isImmortal() {
        return effectType == CreatureEffectType.IMMORTAL;
    }

    public boolean isInvincible() {
        return effectType == CreatureEffectType.INVINCIBLE;
    }

    public boolean isOnPlatform() {
        return onPlatform;
    }

    /**
     * A small hop, for creatures that move by physics.
     */
    public void jump() {
        if (body != null && !isDead() && body.getType() == BodyDef.BodyType.DynamicBody)
            setLinearVel(body.getLinearVelocity().x, 6);
    }

    public void moveStop() {
        setVelocity(0, getVelocity().y);
        setStanding();
    }

    private void removeEffectActions() {
        Array<Action> actions = getActions();
        for (int i = actions.size - 1; i >= 0; i--) {
            if (actions.get(i) instanceof CreatureActiveEffectAction) removeAction(actions.get(i));
        }
    }

    @Override
    public void reset() {
        super.reset();
        dead = false;
        effectType = CreatureEffectType.NONE;
        defaultIdle = "idle";
        defaultWalk = "move";
        defaultDead = "died";
        onPlatform = false;
        platformMoving = null;
        additionVelocity.setZero();
    }

    public void setCurState(State state) {
        curState = state;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public void setEffectType(CreatureEffectType effectType) {
        if (this.effectType == CreatureEffectType.ENEMY_RED && effectType != CreatureEffectType.ENEMY_RED)
            setColor(Color.WHITE);
        this.effectType = effectType;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    /**
     * Loops the walk animation unless in the air, attacking, hurt, stunned or dead. The state stays
     * STANDING, from which enemies on a patrol still start their attacks.
     */
    public void setMoving() {
        if (curState == State.STANDING || curState == State.MOVING) {
            changeAnimation(defaultWalk, true);
        }
    }

    /**
     * Leaving the platform drops the velocity it added (Enemy.act).
     */
    public void setOnMovePlatform(boolean onPlatform, Body platform) {
        this.onPlatform = onPlatform;
        this.platformMoving = platform;
        if (!onPlatform) additionVelocity.setZero();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    protected void setStanding() {
        setCurState(State.STANDING);
        changeAnimation(defaultIdle, true);
    }

    /**
     * Sets the restitution on the live contact between the two fixtures. A runnable posted out of
     * the physics step can't use the contact it was handed, because libGDX reuses that wrapper.
     */
    protected void setRestitutionOnLiveContact(Fixture ownFixture, Fixture otherFixture, float restitution) {
        for (Contact c : world.getContactList()) {
            if ((c.getFixtureA() == ownFixture && c.getFixtureB() == otherFixture)
                    || (c.getFixtureA() == otherFixture && c.getFixtureB() == ownFixture)) {
                c.setRestitution(restitution);
            }
        }
    }
}
