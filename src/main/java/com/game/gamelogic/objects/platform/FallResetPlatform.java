package com.game.gamelogic.objects.platform;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Falling platform that comes back: it falls like FallPlatform, and 1.5 s later it is back at
 * its place, ready to fall again.
 */
public class FallResetPlatform extends FallPlatform {

    @Override
    public void startFall() {
        super.startFall();
        // Drops the removal FallPlatform schedules.
        clearActions();
        addAction(Actions.delay(1.5f, Actions.run(() -> {
            body.setType(BodyDef.BodyType.StaticBody);
            body.setLinearVelocity(0, 0);
            setPhysicsPosition(getSrcPos());
            collision = false;
        })));
    }
}
