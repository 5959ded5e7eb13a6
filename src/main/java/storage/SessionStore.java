package storage;

import com.core.model.Session;

/** Keeps the game's Session. load calls back before it returns; reload writes the kept session out. */
public interface SessionStore {
    void load(LoadCallback callback);

    void reload();

    interface LoadCallback {
        void onLoad(Session session);
    }
}
