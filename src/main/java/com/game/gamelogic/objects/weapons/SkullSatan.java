/*
 * Places a skull hazard with a kinematic circular body, which gravity and collisions do not move;
 * no code here gives it a velocity. init loads its animated regions at 0.65 scale and positions
 * it. On touching a Player that has no active effect and is not invincible, it removes itself,
 * records its name as the death reason and deals 1 damage. Contacts with anything else are left
 * unchanged.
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
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class SkullSatan extends SpriteActor {
    public SkullSatan() {
        super();
    }
    @Override
    public void OnEndContact(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(gameObject, otherFixture, contact, ownFixture);
        // Turns the contact back on when the touch ends, so a pair disabled in OnPreSolve starts
        // enabled next time.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject gameObject, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(gameObject, otherFixture, contact, ownFixture);
        if(gameObject instanceof Player)
        {
            Player player = (Player) gameObject;
            // An active effect or invincibility disables the contact for this step, letting the
            // player pass through.
            if(player.getEffectType() != CreatureEffectType.NONE || player.isInvincible()){contact.setEnabled(false); return;}
            removeGameObject();
            GameApp.getSession().playData.reason_dead = getName();
            ((Player) gameObject).hurt(1);
            return;

        }
    }
    public void init(World world, float x, float y)
    {
        init(GameApp.getAssetCache().getRegions("object","skull"));
        setWorld(world, null);
        initPhysics(world);
        setPhysicsPosition(x,y);
        setScale(0.65f);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef= new BodyDef();
        // Being kinematic, the skull is never pushed by contacts; restitution only affects the
        // body that hits it.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.47f);
        // Mask 3 limits collisions to fixtures in categories 1 and 2.
        fixtureDef.filter.maskBits = 3;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 1.0f;

        body.setBullet(true);
        body.setGravityScale(0.0f);
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }
}
