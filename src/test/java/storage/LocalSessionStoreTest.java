/*
 * Saves a session through LocalSessionStore in the headless app's Preferences and reads it back,
 * field by field, with a second store on the same key.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.core.model.Session;
import com.game.Headless;

import org.junit.Test;

public class LocalSessionStoreTest {
    /**
     * The result is read right after load returns, so load must call back before returning.
     */
    private static Session load(SessionStore store) {
        Session[] loaded = new Session[1];
        store.load(session -> loaded[0] = session);
        return loaded[0];
    }

    @Test
    public void savedSessionComesBackWithMoneyStarsCharactersAndSettings() {
        Headless.start();
        SessionStore store = new LocalSessionStore("com.test.save");
        Session session = load(store);
        // The changes go onto the loaded session itself, and reload is expected to save them,
        // since the second store finds them.
        session.profile.addMoney(1234);
        session.level.putStar(1, 3);
        session.level.curLevel = 2;
        session.inventory.unlockCharacter(3);
        session.setting.musicOn = false;
        store.reload();

        Session again = load(new LocalSessionStore("com.test.save"));
        assertEquals(1234, again.profile.money);
        assertEquals(3, again.level.getStar(1));
        assertEquals(3, again.level.totalStars);
        assertEquals(2, again.level.curLevel);
        assertTrue(again.inventory.charIsUnlock(3));
        assertFalse(again.setting.musicOn);
        // soundOn was left alone and keeps its default.
        assertTrue(again.setting.soundOn);
        // The ad managers read the saved profile from the same Preferences entry.
        String saved = Gdx.app.getPreferences("def").getString("com.test.save");
        assertEquals(1234, new JsonReader().parse(saved).get("profile").getInt("money"));
    }
}
