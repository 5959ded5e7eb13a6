/*
 * Fires a snake's projectile drawn from the Spine data "object" with the looping "bullet_poison"
 * animation. init stores direct before building the body, because initPhysics offsets the circle
 * by -direct * 0.2 on x. act holds the speed at 5, opposite to the sign of direct, with zero
 * vertical velocity. It removes the ball once its x velocity takes direct's sign, as after a
 * bounce. OnPreSolve hurts a Player that has no active effect and is not invincible, then removes
 * the ball.
 */
package com.game.gamelogic.objects.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.core.object.SpineActor;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

public class SnakeBall extends SpineActor {
    float direct;
    public SnakeBall() {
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
        if(other instanceof Player)
        {
            Player player = (Player) other;
            // An active effect or invincibility disables the contact, so the ball passes through
            // without damage.
            if(player.getEffectType() != CreatureEffectType.NONE || player.isInvincible()){contact.setEnabled(false); return;}
            removeGameObject();
            // The death reason is recorded before hurt(1) runs.
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
            return;

        }
    }
    public void act(float delta)
    {
        super.act(delta);
        if(body == null) return;
        if((direct<0 && body.getLinearVelocity().x<0) || (direct>0 && body.getLinearVelocity().x>0)){removeGameObject(); return;}
        // Example with direct = 1: the velocity is set to (-5, 0) whenever x is above -5, and a
        // positive x velocity afterwards removes the ball.
        if(direct<0 && body.getLinearVelocity().x<getVelocity().x) body.setLinearVelocity(getVelocity().x,0);
        else if(direct>0 && body.getLinearVelocity().x> -getVelocity().x) body.setLinearVelocity(-getVelocity().x,0);
    }

    public void init(World world, float direct, float x, float y)
    {
        init("object");
        changeAnimation("bullet_poison",true);
        setWorld(world, null);
        this.direct = direct;
        initPhysics(world);
        setPhysicsPosition(x,y);
        // Mirrored on x by -direct, so the art faces the way it moves.
        setScale(-direct,1);
        setVelocityX((float) 5);
    }
    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef= new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.2f);
        // With direct = 1, the circle sits at (-0.2, 0), on the leading side of travel.
        shape.setPosition(new Vector2(-direct*0.2f,0));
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
