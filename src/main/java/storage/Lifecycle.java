package storage;

/**
 * Common parent of the storage stages (Store, Initializable).
 */
public interface Lifecycle {
}
