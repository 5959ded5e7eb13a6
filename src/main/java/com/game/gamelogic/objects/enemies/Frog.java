/*
 * Frog that doubles as a spring for the player and hops on its own every few seconds. While idle,
 * a falling player whose feet sensor touches it is bounced upward once per landing. When the
 * player comes near on the side picked by its scale X test, the frog stops hopping and becomes
 * scared. In that state it lets the player pass through, and it recovers only after the player has
 * stayed away for a second. supportState is shared by the contact callbacks and act(), and it
 * gates both the spring and the fear logic.
 */
package com.game.gamelogic.objects.enemies;

import app.effect.Effect;
import app.effect.EffectFactory;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureJumpByAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import app.game.audio.SoundManager;

import app.level.LevelManager2;

public class Frog extends Support {
    /**
     * The endless hop loop. It is kept so it can be removed while the frog is scared and added
     * back afterwards.
     */
    Action actionJump;
    /**
     * Set on the first bounce and cleared when the feet sensor leaves, so one landing bounces the
     * player only once.
     */
    boolean  onSpring =false;
    @Override
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(other, otherFixture, contact, ownFixture);
        // Only an idle frog acts as a spring.
        if(!supportState.equals(SupportState.IDLE))
            return;
        // Category 32 is the feet-sensor category, which the frog's own feet also use. Requiring a
        // Player and downward velocity means only a falling player is bounced.
        if (otherFixture.getFilterData().categoryBits == 32 && other instanceof Player) {
            if(other.getBody().getLinearVelocity().y <0) {
                Player player = (Player) other;
                if(onSpring) return;
                onSpring =true;
                SoundManager.playSoundId("p_spring.mp3");
                player.resetJumpStep();
                player.setJumping();
                // Player velocity is zeroed before the upward impulse of 20, so every bounce
                // starts from rest whatever the fall speed was.
                other.setLinearVel(0,0);
                other.setLinearVel(0,0);
                player.applyLinearImpulse(0, 20, false);
                player.jumpingAnimation();
                changeAnimation("jumped-on","idle",true,true);
                Effect ef =EffectFactory
                        .get("smashdown_hitspring.p")
                        .spawn(GTileLayer.player.getGroup(),player.getX(), getY()+1.5f);
                // The spring effect plays once, at 0.8 scale, at the player's x and 1.5 above the
                // frog.
                ef.setScale(0.8f); ef.setLoop(false);
            }
        }
    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // A feet fixture leaving re-arms the spring. The contact is re-enabled here in case
        // OnPreSolve disabled it.
        if (otherFixture.getFilterData().categoryBits == 32) {
            onSpring = false;

        }
        contact.setEnabled(true);
    }
    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture){
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        if(other instanceof Player ) {
            // While the frog is not idle, contacts with the player are disabled so the player
            // passes through it.
            if(!supportState.equals(SupportState.IDLE))
            contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        GameObject player = LevelManager2.getPlayer();
        // The fear logic runs only when both bodies exist and the frog is idle.
        if(getBody() ==null || player ==null) return;
        if(supportState !=SupportState.IDLE) return;
        float dX = player.getX() - getX();
        float dY = player.getY() - getY();
        float absDX = Math.abs(dX);
        float absDY = Math.abs(dY);
        // Triggers within 3 units horizontally and 0.5 vertically. It also needs the player on the
        // side picked by the scale X test and the frog's body at rest, so not mid-hop.
        if (absDX < 3 && absDY < 0.5f) {
            if (((getScaleX() < 0 && player.getX() > getX()) ||(getScaleX() > 0 && player.getX() <= getX()) )&&
                     getBody().getLinearVelocity().isZero()) {
                supportState = SupportState.FEAR;
                Array<Action> actions = getActions();
                // The hop loop is taken out so the frog stays put while scared; returnToIdle adds
                // the same action back.
                if(actions.contains(actionJump, true))
                    actions.removeValue(actionJump, true);
                addAction(Actions.sequence(
                        ChangeAnimationAction.New("alert", false),
                        Actions.run(() -> {
                            supportState = SupportState.FEAR_IDLE;
                            changeAnimation("idle2", true);
                            addAction(GSimpleAction.simpleAction(new GSimpleAction.ActInterface() {
                                float idleTime = 0;
                                private void returnToIdle(){
                                    changeAnimation("idle", true);
                                    supportState = SupportState.IDLE;
                                    addAction(actionJump);
                                }
                                @Override
                                public boolean act(float dt, Actor actor) {
                                    idleTime += dt;
                                    // idleTime counts continuous time with the player at least 3
                                    // units away, and any approach resets it. The frog therefore
                                    // recovers only after a full second at that distance.
                                    if(Math.abs( LevelManager2.getPlayer().getX() -Frog.this.getX()) >=3 ){
                                        if(idleTime >=1) {
                                            addAction(Actions.sequence( ChangeAnimationAction.New("revert", false),
                                                    Actions.run(()->returnToIdle())));
                                            // Returning true ends this watcher once the recovery
                                            // sequence is queued.
                                            return true;
                                        }
                                    }else
                                        idleTime=0;
                                    return false;
                                }
                            }));
                        }))
                );
            }
        }
    }
    @Override
    protected void createFeet(BodyDef bodyDef, FixtureDef fixtureDef) {
        PolygonShape feetShape = new PolygonShape();
        {//tạo foot hit trigger
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            Vector2 FeetOffset = center.cpy();
            // The feet box is centred h below center, at the bottom of the body.
            FeetOffset.y -= h;
            // Half-width is 0.8 of w clamped to 0.3..0.8, and half-height is 0.1. For w 0.49 the
            // half-width is 0.392.
            feetShape.setAsBox(MathUtils.clamp(w*0.8f, 0.3f, 0.8f ), 0.1f, FeetOffset, 0);
            fixtureDef.filter.categoryBits =32;
            fixtureDef.isSensor = true;
            fixtureDef.shape = feetShape;
            feetFix = body.createFixture(fixtureDef);
            feetFix.setUserData(this);
            // Box2D copies the shape into the fixture, so the shape is disposed right after.
            feetShape.dispose();
        }
    }
    @Override
    public void init(GEnemySpine spine, World world, MapObject mapObject, float velo) {
        // The velocity argument is ignored; the frog moves only through its jump action.
        super.init(spine, world, mapObject, 0);
        changeAnimation(defaultIdle, true);
        setVelocity(0,0);
        controlVelocityY = false;
        allowHoleSensor =false;
        supportState = SupportState.IDLE;
        // After a 3 second delay, plays "move" once and, 0.4 s in, runs a jump-by action with (-5,
        // 7). Forever repeats this until the action is removed.
        addAction(actionJump =Actions.forever(
                Actions.sequence(
                    Actions.delay(3),
                    Actions.parallel(
                            ChangeAnimationAction.New("move", false),
                            Actions.delay(0.4f,CreatureJumpByAction.New(-5.0f, 7.0f))
                    )
                )));
    }

    @Override
    public void initPhysics(World world) {
        createBody(0.49f, 0.49f, centerWorld.set(0, 0.45f), (short) 512, (short) 5,
                false, true , false);

        PolygonShape shape = new PolygonShape();
        FixtureDef fixtureDef= new FixtureDef();
        // Adds a thin top fixture at height w*2 with its own mask 34, separate from the body's
        // mask 5. Its user data is set so that contacts map back to this frog.
        shape.setAsBox(w*0.6f, 0.01f, centerWorld.set(0,w*2f), 0);
        fixtureDef.filter.categoryBits= 512;
        fixtureDef.filter.maskBits= 34;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        body.setActive(true);
        shape.dispose();
    }

}
