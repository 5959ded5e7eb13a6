package data;

/**
 * The storage that a Backend or DataSource reads and writes.
 */
public interface Storage {
}
