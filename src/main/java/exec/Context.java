package exec;

/**
 * The trailing context that every storage operation receives.
 */
public interface Context {
}
