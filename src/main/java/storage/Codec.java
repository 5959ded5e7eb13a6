/*
 * Reads and writes values through byte streams and supplies a default value; reading may throw
 * StorageException and writing may throw IOException.
 */
package storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import exec.Context;

public interface Codec {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Context genericContext) throws StorageException;

    Object writeTo(Object data, OutputStream outputStream, Context genericContext) throws IOException;
}
