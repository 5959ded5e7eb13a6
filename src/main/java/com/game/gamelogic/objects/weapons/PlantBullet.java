/*
 * Fires a plant projectile. init loads the sprite, builds a zero-gravity circular bullet body and
 * sets speed 10. Each frame, act then drives the projectile horizontally, opposite to the sign of
 * direct. OnPreSolve decides for each contact whether the shot passes through, bounces, or hurts a
 * player or ostrich and removes itself. Restitution is 1, so a bounce reverses the x velocity, and
 * act then removes the shot.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.mapobject.SpawnItem;

import app.game.GameApp;

public class PlantBullet extends SpriteActor {
    /**
     * Sign of the facing passed to init. Travel is opposite to it, so direct = -1 moves the bullet
     * toward +x.
     */
    float direct;
    public PlantBullet() {
        super();

    }

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        // Turns the contact back on when the touch ends, so a pair disabled in OnPreSolve starts
        // enabled the next time it touches.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        // Cannons and spawn items are passed through: the contact is disabled for this step and
        // the bullet keeps its speed.
        if(other instanceof Cannon || other instanceof SpawnItem)
        {
            contact.setEnabled(false);
            return;
        }
        if(other instanceof Player || other instanceof Ostrich)
        {
            Creature player = (Creature) other;
            // A creature with any active effect, or one that is invincible, lets the bullet pass
            // without damage.
            if(player.getEffectType()!= CreatureEffectType.NONE || player.isInvincible()){contact.setEnabled(false); return;}
            removeGameObject();
            // The death reason is recorded before hurt(1), so it is already set whatever that hit
            // leads to.
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
            return;

        }
    }

    public void act(float delta)
    {
        super.act(delta);
        if(body == null) return;

        // Example with direct = -1: the first frames push the velocity to (10, 0). After a bounce
        // the x velocity turns negative, matching direct's sign, and the bullet is removed.
        if((direct<0 && body.getLinearVelocity().x<0) || (direct>0 && body.getLinearVelocity().x>0)){removeGameObject(); return;}
        // A speed that has dropped below the set value is restored, and the vertical velocity is
        // zeroed, so the path stays flat.
        if(direct<0 && body.getLinearVelocity().x<getVelocity().x) body.setLinearVelocity(getVelocity().x,0);
        else if(direct>0 && body.getLinearVelocity().x> -getVelocity().x) body.setLinearVelocity(-getVelocity().x,0);
    }

    public void init(World world, float direct, float x, float y)
    {
        init(GameApp.getAssetCache().getRegion("object","plant_bullet"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x,y);
        // Half-size sprite, mirrored on x by -direct so it faces the way it travels.
        setScale(-direct*0.5f,0.5f);
        setVelocityX(10);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.2f);
        // Mask 7 limits collisions to fixtures in categories 1, 2 and 4.
        fixtureDef.filter.maskBits = 7;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1.0f;

        body.setBullet(true);
        body.setGravityScale(0.0f);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
