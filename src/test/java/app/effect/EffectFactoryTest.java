/*
 * Tests the pooled "Landing" effect under a headless app: a spawned effect joins the given layer,
 * leaves it once finished, and comes back from the next spawn. It also draws at its spawn position
 * inside a layer scaled to 1/48. Before each test the app is started, an AssetRegistry is created
 * and the factory is registered again.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.Headless;

import org.junit.Before;
import org.junit.Test;

import app.game.audio.AssetRegistry;

public class EffectFactoryTest {
    @Before
    public void landingEffect() {
        Headless.start();
        new AssetRegistry();
        new EffectFactory("Landing", "particle", 1, 2);
    }

    @Test
    public void effectByNameIsPooledAndTakenBackOnceComplete() {
        Group layer = new Group();

        Effect effect = EffectFactory.get("Landing").spawn(layer, 3, 4);
        assertSame(layer, effect.getParent());
        // Up to 100 steps of 0.1 s give the effect ten seconds of stage time to finish; the loop
        // stops as soon as it has left the layer.
        for (int i = 0; i < 100 && effect.getParent() != null; i++)
            layer.act(0.1f);
        assertNull(effect.getParent());
        assertSame(effect, EffectFactory.get("Landing").spawn(layer, 0, 0));
    }

    @Test
    public void anEffectInALayerScaledTo1Over48IsDrawnAtItsOwnPosition() {
        Group layer = new Group();
        layer.setScale(1 / 48f);
        Effect effect = EffectFactory.get("Landing").spawn(layer, 3, 4);
        // the first transform the effect sets is its own
        Vector3 at = new Vector3();
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void setTransformMatrix(Matrix4 transform) {
                // at stays zero until the first call, so only that transform's translation is
                // captured and later calls leave it.
                if (at.isZero())
                    transform.getTranslation(at);
                super.setTransformMatrix(transform);
            }
        };
        batch.begin();
        effect.draw(batch, 1);
        batch.end();
        // The translation is the spawn point (3, 4) itself, not 3/48 and 4/48, so the layer's
        // scale does not shrink where the effect is drawn.
        assertEquals(3, at.x, 0.001f);
        assertEquals(4, at.y, 0.001f);
    }
}
