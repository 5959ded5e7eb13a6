/*
 * Decides whether data needs migrating, migrates it and cleans up, each step given a Context.
 */
package storage;

import exec.Context;

public interface Migrator {
    Object cleanUp(Context genericContext);

    Object migrate(Object data, Context genericContext);

    Object shouldMigrate(Object data, Context genericContext);
}
