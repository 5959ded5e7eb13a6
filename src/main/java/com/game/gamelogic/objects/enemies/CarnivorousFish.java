/*
 * An enemy fish that is launched by a jump action and turns its body to follow its velocity. Each
 * pre-solve disables contacts with other fish, platforms, BoundingBoss and fixtures that have no
 * GameObject, so the fish passes through them. It hurts any creature that lands on its head. Its
 * spawner calls jump after init.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureJumpToAction;
import com.game.gamelogic.enums.GEnemySpine;
import com.game.gamelogic.objects.BoundingBoss;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.platform.Platform;

import app.game.GameApp;
import app.level.LevelManager2;

public class CarnivorousFish extends Enemy {

    @Override
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        // Sets the contact back to enabled when it ends, undoing any disabling done in pre-solve.
        contact.setEnabled(true);
    }

    @Override
    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        if (other == null || other instanceof CarnivorousFish || other instanceof Platform
                || other instanceof BoundingBoss
        ) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void act(float delta) {

        // With no player, nothing updates, including the superclass act.
        if (LevelManager2.getPlayer() == null) return;

        super.act(delta);

        if (body != null) {
            Vector2 dir = getVelocity();
            float rad = (float) Math.atan2(dir.y, dir.x);
            float angle = rad;
            // The angle comes from atan2 of the velocity. When moving left it is shifted by a
            // fixed offset; when moving right it is negated.
            if (dir.x < 0) {
                angle = (float) (rad + -122.70422048691768);
            } else {
                angle *= -1;
            }
            body.setTransform(getX(), getY(), angle);
        }
    }

    public Action behaviorAction(float velX, float velY) {
        return CreatureJumpToAction.New(velX, velY);
    }

    @Override
    public void hitOnHead(Creature creature) {
        // Records this fish's name as the death reason before hurting the creature by 1.
        GameApp.getSession().playData.reason_dead = getName();
        creature.hurt(1);
    }

    @Override
    public void init(GEnemySpine enemySpine, World world, MapObject mapObject, float width) {
        super.init(enemySpine, world, mapObject, width);
        // The idle and dead animations are both set to attack.
        defaultIdle = defaultDead = "attack";
        changeAnimation(defaultIdle, true);

        setSkin("2");

        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        float body_size_x = 0.9f / 2f, body_size_y = 0.9f / 2f;
        // A 0.9 × 0.9 box whose centre is raised by half its height, so its bottom sits at the
        // body origin; category 16, mask 98.
        createBody(body_size_x, body_size_y, GameObject.centerWorld.set(0, body_size_y), (short) 16, (short) 98, false, false, false);
    }

    public void jump(GameObject forceOY, float range) {

        GameObject player = LevelManager2.getPlayer();

        float forceY = Math.abs(player.getY() - getY());

        System.out.println("fish Y: " + forceY);

        // The fish is moved to a random x within range of its current x, at the Y of forceOY, and
        // its velocity is cleared first.
        float forceX = MathUtils.random(getX() - range, getX() + range);
        body.setTransform(forceX, forceOY.getY(), 0);
        setLinearVel(0, 0);
        // The x velocity is 10 toward the player. The y velocity is the vertical gap plus 11,
        // capped at 13, so a gap of 1 gives 12 and any gap of 2 or more gives 13.
        addAction(behaviorAction(forceX > player.getX() ? -10f : 10f, Math.min(forceY + 11, 13)));
    }
}
