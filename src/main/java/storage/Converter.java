/*
 * Turns a StorageException into a result Object, given a Context.
 */
package storage;

import exec.Context;

public interface Converter {
    Object convert(StorageException storageException, Context genericContext);
}
