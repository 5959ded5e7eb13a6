package app.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * A particle effect on the stage, handed out by its EffectFactory. Its position is in the
 * parent's units (world units in the level layers, pixels in the UI); scale and rotation are the
 * actor's. Unless persistent, it goes back to its pool once complete.
 */
public class Effect extends Actor implements Pool.Poolable {
    private static final Matrix4 transform = new Matrix4();
    private static final Matrix4 saved = new Matrix4();

    private final EffectFactory factory;
    private final ParticleEffect effect;
    private final boolean[] continuous;
    private boolean persistent;
    private boolean free;

    Effect(EffectFactory factory, ParticleEffect effect) {
        this.factory = factory;
        this.effect = effect;
        Array<ParticleEmitter> emitters = effect.getEmitters();
        continuous = new boolean[emitters.size];
        for (int i = 0; i < emitters.size; i++) {
            continuous[i] = emitters.get(i).isContinuous();
        }
    }

    void start() {
        free = false;
        Array<ParticleEmitter> emitters = effect.getEmitters();
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).setContinuous(continuous[i]);
        }
        effect.start();
    }

    /**
     * True repeats the effect; false lets the running cycle end, after which it completes.
     */
    public void setLoop(boolean loop) {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.setContinuous(loop);
        }
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Takes the effect off the stage and back to its pool.
     */
    public void free() {
        if (free) return;
        free = true;
        remove();
        factory.free(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
        if (!persistent && effect.isComplete()) {
            free();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        saved.set(batch.getTransformMatrix());
        transform.set(saved)
                .translate(getX(), getY(), 0)
                .rotate(0, 0, 1, getRotation())
                .scale(getScaleX(), getScaleY(), 1);
        batch.setTransformMatrix(transform);
        effect.draw(batch);
        batch.setTransformMatrix(saved);
    }

    @Override
    public void reset() {
        clearActions();
        setScale(1f);
        setRotation(0f);
        setVisible(true);
        persistent = false;
        effect.reset();
    }
}
