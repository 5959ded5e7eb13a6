/*
 * Reads by Key and writes Entry values with a Context, exposes its Backend, and is a Lifecycle.
 */
package storage;

import exec.Context;
import model.Entry;
import model.Key;

public interface Store extends Lifecycle {
    Object read(Key key, Context genericContext);

    Backend getStore();

    Object write(Entry entry, Context genericContext);
}
