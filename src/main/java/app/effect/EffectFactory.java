/*
 * Keeps a static name-to-factory map and, per factory, a libGDX pool of Effect actors, each built
 * as a copy of one shared ParticleEffect template. The constructor queues the particle file with
 * AssetRegistry and registers the factory under its name. spawn takes an effect from the pool,
 * places it in a group and starts it, and free hands it back to the pool.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import app.game.audio.AssetRegistry;

/**
 * Pooled particle effects of one effect file, registered under that file's name when made. The
 * file is queued with the registry's other assets and read on the first spawn.
 */
public class EffectFactory {
    /**
     * Shared by every factory. A later factory made with the same name replaces the earlier one,
     * and the static lookups return null for a name never registered.
     */
    private static final ObjectMap<String, EffectFactory> factories = new ObjectMap<>();

    private final String name;
    private final String atlas;
    private final Pool<Effect> pool;
    /**
     * Null until getTemplate first runs, then reused for every pooled copy.
     */
    private ParticleEffect template;

    public EffectFactory(String name, String atlas, int initial, int max) {
        this.name = name;
        this.atlas = atlas;
        // libGDX's Pool keeps at most max freed effects and still builds new ones past that;
        // initial only sizes its free list.
        pool = new Pool<Effect>(initial, max) {
            @Override
            protected Effect newObject() {
                // Each new effect gets its own copy of the template through ParticleEffect's copy
                // constructor, so pooled effects don't share emitter state.
                return new Effect(EffectFactory.this, new ParticleEffect(getTemplate()));
            }
        };
        // Only queues the file; it is read when the loading screen drives the registry, or at the
        // latest on the first getTemplate.
        AssetRegistry.getInstance().addParticle(name, atlas);
        factories.put(name, this);
    }

    private ParticleEffect getTemplate() {
        // getParticle finishes loading the file on the spot when the queue hasn't reached it, so a
        // spawn before loading ends can stall.
        if (template == null) {
            template = AssetRegistry.getInstance().getParticle(name, atlas);
        }
        return template;
    }

    public static EffectFactory get(String name) {
        return factories.get(name);
    }

    public static EffectFactory obtain(String name) {
        return get(name);
    }

    public static EffectFactory create(String name) {
        return get(name);
    }

    public static EffectFactory createEffect(String name) {
        return get(name);
    }

    public static EffectFactory of(String name) {
        return get(name);
    }

    /**
     * Starts a pooled effect at x, y in the group.
     */
    public Effect spawn(Group group, float x, float y) {
        // Reuses a freed effect when the pool has one, else newObject makes a copy of the
        // template.
        Effect effect = pool.obtain();
        effect.setPosition(x, y);
        group.addActor(effect);
        effect.start();
        return effect;
    }

    public Effect show(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    public Effect placeAt(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    public Effect addTo(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    public Effect attach(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    public Effect spawnAt(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    public Effect play(Group group, float x, float y) {
        return spawn(group, x, y);
    }

    /**
     * Once the pool already holds max free effects, Pool.free drops the extra one instead of
     * keeping it.
     */
    void free(Effect effect) {
        pool.free(effect);
    }
}
