/*
 * Contract for a storage backend that opens by key, prepares, saves snapshots and reports a
 * version, each with a Context and an untyped result.
 */
package storage;

import data.Storage;
import exec.Context;
import model.Key;
import model.Snapshot;

public interface Backend {
    Object open(Key key, Context genericContext);

    Storage getStorage();

    Object prepare(Context genericContext);

    Object save(Snapshot snapshot, Context genericContext);

    Object getVersion(Context genericContext);
}
