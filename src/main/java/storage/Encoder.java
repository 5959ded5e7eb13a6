/*
 * Encodes data with a Context, and as an Initializable it also has init.
 */
package storage;

import exec.Context;

public interface Encoder extends Initializable {
    Object encode(Object data, Context genericContext);
}
