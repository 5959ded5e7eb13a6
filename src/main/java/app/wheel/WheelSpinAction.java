/*
 * A scene2d action that spins the wheel actor in two phases. start sets the speed, the target
 * slot, the duration and the final rotation. While spinning is true, act only calls tick, which
 * adds rotation every frame and never finishes. After that, TemporalAction's timed run calls
 * update to ease toward baseRotation, and end reports the target item to the listener and clears
 * wheel.spinning. Both phases play the spin sound each time the accumulated elapsed value crosses
 * a threshold, if sound is on.
 */
package app.wheel;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import app.game.GameApp;

public class WheelSpinAction extends TemporalAction {

    float speed = 0.0f;
    float elapsed = 0.0f;
    float scale = 1.0f;
    float baseRotation = 0;
    int targetIndex = 0;
    WheelView wheel;
    boolean spinning = true;

    public WheelSpinAction(WheelView view) {
        this.wheel = view;
    }

    protected void tick(float delta) {
        elapsed += speed;
        actor.setRotation(actor.getRotation() + (delta * speed / 2.5f));
        // scale is still 1 here because begin has not run; with spinSpeed 15 the sound plays once
        // |elapsed| reaches 75.
        if (Math.abs(elapsed / (wheel.style.spinSpeed * scale)) >= 5.0f) {
            if(GameApp.getSession().setting.soundOn)
                wheel.style.spinSound.play(1.0f);
            elapsed = 0.0f;
        }
    }

    @Override
    public boolean act(float delta) {
        if (!spinning) return super.act(delta);
        tick(delta);
        // Returning false keeps the action alive for as long as the free spin lasts.
        return false;
    }

    void start(float speed, int target) {
        super.reset();
        this.speed = speed;
        this.targetIndex = target;
        setDuration(wheel.style.spinDuration);
        // Final resting angle; target 4 with a slot angle of 6 gives 24 degrees.
        baseRotation = target * wheel.slotAngle;
        // With clockwise false, the free-spin phase is skipped and the timed phase starts on the
        // first act.
        spinning = wheel.style.clockwise;
        scale = 1.0f;
    }

    @Override
    protected void begin() {
        elapsed = 0;
        // For example, speed 3000 and slot angle 6 give a scale of 500, so the sound threshold in
        // update becomes 2 * 15 * 500 = 15000.
        scale = speed / wheel.slotAngle;
        setReverse(true);
        super.begin();
    }

    @Override
    protected void end() {
        if (wheel.listener != null) {
            // targetIndex must be a valid index into wheel.items; only a null entry reaches
            // onError.
            WheelItem item = (WheelItem) wheel.items.get(targetIndex);
            if (item != null)
                wheel.listener.onItemWon(item);
            else
                wheel.listener.onError("Wheel Static Item Inconsistency");
        }
        wheel.spinning = false;
        super.end();
    }

    @Override
    protected void update(float delta) {
        // TemporalAction passes the completion fraction here, and with reverse set it runs from 1
        // down to 0. The rotation therefore eases from baseRotation - speed to exactly
        // baseRotation; with speed 3000 and a fraction of 0.5 the wheel is 750 degrees short.
        elapsed += speed * delta * delta;
        actor.setRotation(baseRotation - speed * delta * delta);
        if (Math.abs(elapsed / (wheel.style.spinSpeed * scale)) >= 2.0f) {
            if(GameApp.getSession().setting.soundOn)
                wheel.style.spinSound.play(1.0f);
            elapsed = 0.0f;
        }
    }
}
