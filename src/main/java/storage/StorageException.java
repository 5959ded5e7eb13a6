package storage;

import java.io.IOException;

/**
 * Thrown by Codec.readFrom when stored data can't be read back.
 */
public class StorageException extends IOException {
    public StorageException(String message) {
        super(message);
    }
}
