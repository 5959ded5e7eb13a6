/*
 * Loads a value for a Key with a Context and exposes its Storage.
 */
package storage;

import data.Storage;
import exec.Context;
import model.Key;

public interface DataSource {
    Object load(Key key, Context genericContext);

    Storage getData();
}
