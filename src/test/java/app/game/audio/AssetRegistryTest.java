/*
 * Checks two ways of getting atlas regions. An atlas queued by name loads as update is called
 * until the queue reports done. findRegion on an atlas that was never queued loads
 * atlas/<name>.atlas during that call.
 */
package app.game.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.game.Headless;

import org.junit.Test;

public class AssetRegistryTest {
    @Test
    public void queuedAtlasServesItsRegionsAndAnUnqueuedOneLoadsOnDemand() {
        Headless.start();
        AssetRegistry registry = new AssetRegistry();
        AssetManager manager = registry.getAssetManager();
        registry.addAtlas("ui");
        // update returns true once everything queued has loaded, so this spins until then.
        while (!registry.update()) {
        }
        assertTrue(registry.isDone());
        assertEquals("window", registry.getRegion("ui", "window").name);

        assertFalse(manager.isLoaded("atlas/play.atlas"));
        assertEquals("HpBar_Enemy_Empty", registry.findRegion("play", "HpBar_Enemy_Empty").name);
        assertTrue(manager.isLoaded("atlas/play.atlas"));
    }
}
