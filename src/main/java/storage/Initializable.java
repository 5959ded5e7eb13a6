/*
 * Adds an init step, which takes a Context, to Lifecycle.
 */
package storage;

import exec.Context;

public interface Initializable extends Lifecycle {
    Object init(Context genericContext);
}
