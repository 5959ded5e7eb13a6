/*
 * Runs a flying enemy that patrols and chases the player when close. If it touches the player, it
 * locks them in place for 5 seconds and then flies back to its start point. herdState drives
 * act(): WALK becomes FOLLOW within 4 units, and FOLLOW becomes RETURN when either distance
 * exceeds 4. contactPlayer() turns FOLLOW into CARRY.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.gamelogic.actions.CreatureFollowPlayerAction;
import com.game.gamelogic.actions.GameObjectMoveToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.Player;

import app.level.LevelManager2;

public class MosquitoHerd extends EnemyFly {

    private enum HerdState{
        IDLE,
        WALK,
        FOLLOW,
        CARRY,
        RETURN
    }

    private HerdState herdState;

    /**
     * Kept so returnBack() removes only the chase action.
     */
    private Action followAction;

    @Override
    public void init(GEnemySpine eSpine, World world, MapObject mapObject, float exSpeed) {
        super.init(eSpine, world, mapObject, exSpeed);
        defaultIdle = "move";
        changeAnimation("move", true);
        herdState = HerdState.WALK;
    }

    float delayFollow = 0;
    float timeCarry = 0;

    private void follow(){
        // Drops the patrol movement before the chase starts.
        clearActions();
        herdState = HerdState.FOLLOW;
        addAction(followAction = CreatureFollowPlayerAction.New(5, 4, true));
    }

    private void returnBack(){
        herdState = HerdState.RETURN;
        if(followAction != null) removeAction(followAction);
        // Flattens the patrol path to the start height.
        getMoveFrom().y = getSrcPos().y;
        getMoveTo().y = getSrcPos().y;
        addAction(Actions.sequence(
                GameObjectMoveToAction.New(getSrcPos().x, getSrcPos().y, 2),
                Actions.run(()->{
                    herdState = HerdState.WALK;
                    // Once back, the physics body is moved to the actor's position.
                    setPhysicsPosition(getX(), getY());
                })
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(isDead()) return;

        if(herdState == HerdState.CARRY){
            timeCarry += delta;

            if(timeCarry >= 5){
                returnBack();
                LevelManager2.getPlayer().changeAnimation("idle", true);
                LevelManager2.getPlayer().setLock(false);
            }

        }

        // This counter is never reset, so after the first 2 seconds the proximity check runs every
        // frame.
        delayFollow += delta;

        // In IDLE or WALK this branch returns, so the FOLLOW check below is skipped.
        if(delayFollow > 2 && (herdState == HerdState.IDLE || herdState == HerdState.WALK)){
            if(getBody() == null || LevelManager2.getPlayer().getBody() == null) return;
            if(LevelManager2.getPlayer().getPosition().dst(getPosition()) < 4){
                follow();
            }
            return;
        }

        if(herdState == HerdState.FOLLOW)
        if(getBody() != null && LevelManager2.getPlayer().getBody() != null){
            float distance = LevelManager2.getPlayer().getPosition().dst(getPosition());
            float distance2SrcPos = getSrcPos().dst(getPosition());
            // Example: start (0,0), herd (3,0) and player (7.5,0) give distances 4.5 and 3, so the
            // herd returns.
            if(distance > 4 || distance2SrcPos > 4)
                returnBack();
        }
    }

    public boolean contactPlayer(Player player) {
        if(herdState == HerdState.FOLLOW){
            // Only a chasing herd grabs the player. The lock lasts until act() counts 5 seconds of
            // carry.
            herdState = HerdState.CARRY;
            timeCarry = 0;
            player.setLock(true);

            player.changeAnimation("idle_tired", true);
            return true;
        }

        System.out.println("mosquito idle: " + herdState);

        // A carrying herd still reports contact; every other state reports none.
        if(herdState == HerdState.CARRY) return true;

        return false;
    }

    @Override
    public void hurt(int damage) {
        // Damage is ignored while carrying.
        if(herdState == HerdState.CARRY) return;
        super.hurt(damage);
    }
}
