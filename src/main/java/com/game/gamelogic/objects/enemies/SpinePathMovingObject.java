/*
 * A Spine-animated actor moved along a WaypointPath by setting its body's velocity. setPath resets
 * the path and starts the motion. act asks the path whether a waypoint was reached, halts there,
 * and resumes after delay seconds with the path's velocity. init must run before setPath, because
 * setPath uses the body that initPhysics creates.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.object.SpineActor;

import app.game.audio.WaypointPath;

public class SpinePathMovingObject extends SpineActor {
    float delay;
    WaypointPath path;

    Rectangle bounds;

    @Override
    public void act(float delta) {
        super.act(delta);
        // stop at each waypoint, then move on after the delay
        if (path.update(getPosition())) {
            setLinearVel(0, 0);
            // The lambda reads path.getVelocity() only when the delay ends, so it picks up the
            // velocity the path holds at that moment.
            addAction(Actions.delay(delay, Actions.run(()-> body.setLinearVelocity(path.getVelocity()))));
        }
    }

    @Override
    public void init(World world, MapObject object) {
        setWorld(world, object);
        bounds = ((RectangleMapObject) object).getRectangle();
        initPhysics(world);
        controlVelocityX = false;
        controlVelocityY = false;
        allowActive = false;
        // With the default zero delay, motion resumes as soon as the delayed action next runs.
        delay = 0;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setPath(WaypointPath path) {
        this.path = path;
        path.reset();
        body.setLinearVelocity(this.path.getVelocity());
    }
}
