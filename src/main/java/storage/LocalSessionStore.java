package storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.core.model.Session;

/**
 * The whole Session as libGDX Json under one key of the Preferences "def", where the ad managers
 * read profile.removeAd.
 */
public class LocalSessionStore implements SessionStore {
    private final String key;
    private final Json json = new Json();
    private Session session;

    public LocalSessionStore(String key) {
        this.key = key;
        json.setIgnoreUnknownFields(true);
    }

    private Preferences prefs() {
        return Gdx.app.getPreferences("def");
    }

    @Override
    public void load(LoadCallback callback) {
        session = json.fromJson(Session.class, prefs().getString(key, ""));
        if (session == null)
            session = new Session();
        callback.onLoad(session);
    }

    @Override
    public void reload() {
        Preferences prefs = prefs();
        prefs.putString(key, json.toJson(session));
        prefs.flush();
    }
}
