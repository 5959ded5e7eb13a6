/*
 * Serves RandomBase's int and long draws from the java.util.Random that subclasses supply through
 * random(). Bounded ints pass a full 32-bit draw through RandomMath.reduce.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends RandomBase {
    @Override
    public int nextBoundedInt(int bound) {
        return RandomMath.reduce(random().nextInt(), bound);
    }

    @Override
    public int nextIntValue() {
        return random().nextInt();
    }

    @Override
    public long nextLongValue() {
        return random().nextLong();
    }

    public abstract Random random();
}
