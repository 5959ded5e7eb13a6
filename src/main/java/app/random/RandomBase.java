package app.random;

/**
 * The draws a random source offers; RandomSource takes each from a java.util.Random.
 */
public abstract class RandomBase {
    /** Returns a value in [0, bound). */
    public abstract int nextBoundedInt(int bound);

    public abstract int nextIntValue();

    public abstract long nextLongValue();
}
