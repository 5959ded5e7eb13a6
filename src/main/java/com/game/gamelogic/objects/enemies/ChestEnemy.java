/*
 * A chest-shaped enemy that waits still and charges the player when the player is level with it
 * and close, then stops and returns to idle. The charge is driven by Creature.State: act switches
 * STANDING to ATTACK and starts the charge actions. Both act and OnBeginContact return it to
 * STANDING through returnIdle, act when the player gets too far away and OnBeginContact when a
 * side collision happens in the direction of travel. hitOnHead only hurts the player while the
 * state is ATTACK.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.GameObject;
import com.game.gamelogic.actions.ChangeAnimationAction;
import com.game.gamelogic.actions.CreatureFaceToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Creature;

import app.game.GameApp;

import app.level.LevelManager2;

public class ChestEnemy extends Enemy {

    @Override
    public void OnBeginContact(GameObject otherObject,Fixture otherFixture,final Contact contact, Fixture ownFixture) {
        super.OnBeginContact(otherObject,otherFixture,contact, ownFixture);
        // The category bits of both fixtures are OR-ed, so for example own bits 16 with other bits
        // 1 give 17, the only combination that can end a charge here.
        int combineCate = ownFixture.getFilterData().categoryBits
                | otherFixture.getFilterData().categoryBits ;

        if(getCurState().equals(Creature.State.ATTACK) && combineCate == 17){
            Vector2 oldCollisionPoint[] = contact.getWorldManifold().getPoints();
            int numContactPoint = contact.getWorldManifold().getNumberOfContactPoints();
            for (int i = 0; i < numContactPoint; i++) {
                // Each contact point is converted into an offset from the body's world centre,
                // which modifies the manifold's point vector in place.
                Vector2 contactSrc = oldCollisionPoint[i].sub(getBody().getWorldCenter());

                if(ownFixture.getShape() instanceof CircleShape){
                    // For a circle fixture the circle's local position is also subtracted, so the
                    // offset is measured from the circle's own centre.
                    contactSrc.sub( ((CircleShape) ownFixture.getShape()).getPosition() );
                }

                // Rounding to one decimal place lets the side checks tolerate tiny float error,
                // e.g. 0.46 becomes Math.round(4.6)/10 = 0.5.
                contactSrc.x = (float)Math.round(contactSrc.x * 10)/10f;
                contactSrc.y = (float)Math.round(contactSrc.y * 10)/10f;

                // Points that Side.Top.isOpposite accepts never stop the charge; only the side
                // facing the current x velocity is checked below.
                boolean pass = GameObject.Side.Top.isOpposite(contactSrc);

                if(!pass)
                    if(getVelocity().x > 0 && GameObject.Side.Left.isOpposite(contactSrc)) {
                        returnIdle();
                        return;
                    } else if(getVelocity().x < 0 && GameObject.Side.Right.isOpposite(contactSrc)) {
                        returnIdle();
                        return;
                    }
            }
        }
    }

    /**
     * Resets the animation speed, idle animation, velocity and state together, so a charge
     * interrupted at any point ends in the same resting setup.
     */
    private void returnIdle(){
        setTimeScale(1);
        changeAnimation(defaultIdle,true);
        setVelocity(0, 0);
        setCurState(Creature.State.STANDING);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        GameObject simPlayer = LevelManager2.getPlayer();


        float xDist = simPlayer.getX() - getX();
        float yDist = simPlayer.getY() - getY();

        xDist = Math.abs(xDist);
        yDist = Math.abs(yDist);

        // The trigger needs the player within 4 units horizontally and under 0.1 units vertically,
        // so a player on a different platform height never starts a charge.
        if(getCurState().equals(Creature.State.STANDING) && xDist < 4 && yDist < .1f){
            setCurState(Creature.State.ATTACK);
            setVelocity(0, 0);
            addAction(Actions.sequence( CreatureFaceToAction.New(LevelManager2.getPlayer())
                    , ChangeAnimationAction.New("open", "move",true)
                    ,Actions.run(() -> {
                        // The state is checked again because returnIdle may have run while the
                        // face and open animations were playing; without this the chest would
                        // start moving after being reset.
                        if(!getCurState().equals(Creature.State.ATTACK)) return;
                        setTimeScale(1.5f);
                        // The charge speed is 5 units, with its sign picked from the sign of
                        // scaleX, which the preceding face action sets.
                        setVelocity(getScaleX() < 0 ? 5 : -5, 0);
                    })));
        } else if(getCurState().equals(Creature.State.ATTACK) ){
            // Only the straight-line distance is checked here, so a charge continues until the
            // player is more than 8 units away or a side contact ends it.
            if(simPlayer.getPosition().dst(getPosition()) > 8){
                returnIdle();
            }
        }
    }

    @Override
    public void hitOnHead(Creature player) {
        if(getCurState().equals(Creature.State.ATTACK)) {
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
        }
    }

    @Override
    public void init(GEnemySpine type, World w, MapObject map, float width) {
        // Animation names and the idle state are set after super.init, so they override whatever
        // the base class chose.
        super.init(type, w, map, width);
        defaultIdle = "idle";
        defaultDead = "move";
        defaultWalk = "move";
        changeAnimation(defaultIdle,true);
        setVelocity(0,0);
        setTimeScale(1);
        setDropCoin(3);
    }

    @Override
    public void initPhysics(World world) {
        // A 0.6 by 0.6 body raised 0.6 above the origin, with category 16 and mask 103.
        createBody(0.6f, 0.6f
                , GameObject.centerWorld.set(0, 0.6f)
                , (short) 16
                , (short) 103
                , false, false, true);
        // Runs after the body exists so the facing applies to the new body.
        updateDirection();
    }
}
