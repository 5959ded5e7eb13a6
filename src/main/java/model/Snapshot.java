package model;

/**
 * The state that Backend.save writes.
 */
public interface Snapshot {
}
