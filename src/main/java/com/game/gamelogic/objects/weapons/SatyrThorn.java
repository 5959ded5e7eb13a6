/*
 * Fires a thorn projectile with a flat, zero-gravity box body. init loads the animated regions and
 * builds the body but sets no speed, and act never pushes it, so its motion comes from whatever
 * velocity the body is given. OnPreSolve passes through spawn items and ground. On touching a
 * player or ostrich it hurts the level's player, unless that player has an active effect or is
 * invincible. act removes the thorn once its x velocity takes the sign of direct.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpriteActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.mapobject.SpawnItem;
import com.game.gamelogic.objects.platform.Ground;

import app.game.GameApp;

import app.level.LevelManager2;

public class SatyrThorn extends SpriteActor {
    float direct;
    public SatyrThorn() {
        super();

    }
    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other, otherFixture, contact, ownFixture);
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other, otherFixture, contact, ownFixture);
        if(other instanceof SpawnItem || other instanceof Ground)
        {
            contact.setEnabled(false);
            return;
        }
        if(other instanceof Player || other instanceof Ostrich)
        {
            // The contact is always disabled for a player or ostrich, so the thorn never bounces
            // off them, even when it deals no damage.
            contact.setEnabled(false);

            // The effect checks and the damage go to LevelManager2.getPlayer(), not to the touched
            // object, so touching an ostrich hurts that player.
            Player player = LevelManager2.getPlayer();
            if(player.getEffectType() != CreatureEffectType.NONE || player.isInvincible()){contact.setEnabled(false); return;}
            removeGameObject();
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
        }
    }

    public void act(float delta)
    {
        super.act(delta);
        if(body == null) return;

        // With direct = 1, any positive x velocity removes the thorn. Zero velocity, as right
        // after init, does not.
        if((direct<0 && body.getLinearVelocity().x<0) || (direct>0 && body.getLinearVelocity().x>0)){removeGameObject(); return;}
    }

    public void init(World world, int direct, float x, float y)
    {
        init(GameApp.getAssetCache().getRegions("object","gai"));
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x,y);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is 1.0 by 0.2 units.
        shape.setAsBox(0.5f,0.1f);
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
