package model;

/**
 * An entry that Store.write puts into storage.
 */
public interface Entry {
}
