package model;

/**
 * The key that Store, Backend, Fetcher and DataSource read by.
 */
public interface Key {
}
