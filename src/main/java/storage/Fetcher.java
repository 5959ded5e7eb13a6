/*
 * Fetches the value for a Key, given a Context.
 */
package storage;

import exec.Context;
import model.Key;

public interface Fetcher {
    Object fetch(Key key, Context genericContext);
}
