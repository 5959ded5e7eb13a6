package executor;

/**
 * The task settings the constraint trackers are created with.
 */
public interface TaskConfig {
}
