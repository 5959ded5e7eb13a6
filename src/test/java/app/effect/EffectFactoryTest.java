package app.effect;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.Headless;

import org.junit.Test;

import app.game.audio.AssetRegistry;

public class EffectFactoryTest {
    @Test
    public void effectByNameIsPooledAndTakenBackOnceComplete() {
        Headless.start();
        new AssetRegistry();
        new EffectFactory("Landing", "particle", 1, 2);
        Group layer = new Group();

        Effect effect = EffectFactory.get("Landing").spawn(layer, 3, 4);
        assertSame(layer, effect.getParent());
        for (int i = 0; i < 100 && effect.getParent() != null; i++)
            layer.act(0.1f);
        assertNull(effect.getParent());
        assertSame(effect, EffectFactory.get("Landing").spawn(layer, 0, 0));
    }
}
