/*
 * Serves as the base for player projectiles. init stores a direction, builds the body through the
 * overridable initPhysics and places it. act keeps the x speed at the value given to setVelocityX,
 * in the sign of direct. OnPreSolve reacts only to fixtures in category 16: a non-enemy there
 * removes the projectile, a vulnerable enemy takes damage, and any other enemy is passed through.
 * Removal also removes the fire effect when one is set.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.enemies.GeckoV2;

import app.effect.Effect;

public class PlayerSkill extends GameObject {
    Effect effFire;
    int direct, damageDeal;
    public PlayerSkill() {
        super();
    }

    @Override
    public void OnEndContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameObject, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(gameObject, otherFixture, contact, ownFixture);
        // Contacts with fixtures outside category 16 are left to the physics unchanged.
        if(otherFixture.getFilterData().categoryBits != 16) return;

        if(!(gameObject instanceof Enemy)) {
            removeGameObject();
            return;
        }
        Enemy enemy = (Enemy) gameObject;
        if(!enemy.isImmortal() && !enemy.isHarmless()
                && !enemy.isInvincible()
                && (!enemy.isEnemyRed() || enemy instanceof GeckoV2)
        )
        {
            removeGameObject();
            // The damage call is posted to run later on the application thread, outside this
            // contact callback.
            Gdx.app.postRunnable(()-> enemy.fireHurt(1));
        }
        else{
            contact.setEnabled(false);
        }
    }
    public void act(float delta) {
        super.act(delta);
        if(body == null) return;
        if(effFire != null) effFire.setPosition(getX(), getY());
        // Travel follows the sign of direct. A shot with direct = 1 is removed as soon as its x
        // velocity goes negative, for instance after a bounce.
        if((direct>0 && body.getLinearVelocity().x<0) || (direct<0 && body.getLinearVelocity().x>0)){removeGameObject(); return;}
        // Only x is corrected; the current y velocity is kept.
        if(direct>0 && body.getLinearVelocity().x < getVelocity().x)
            body.setLinearVelocity(getVelocity().x,body.getLinearVelocity().y);
        else if(direct<0 && body.getLinearVelocity().x>-getVelocity().x)
            body.setLinearVelocity(-getVelocity().x,body.getLinearVelocity().y);
    }
    public void init(World world, int direct, float x, float y)
    {
        this.direct = direct;
        // The body is built before setWorld, and no speed is set here; subclasses supply the shape
        // through initPhysics and their own speed.
        initPhysics(world);
        setWorld(world, null);
        setPhysicsPosition(x,y);
        setScale(direct,1);
        damageDeal = 1;
    }


    @Override
    public void removeGameObject() {
        super.removeGameObject();
        if(effFire != null) effFire.remove();
    }

    public void showParticle()
    {

    }

}
