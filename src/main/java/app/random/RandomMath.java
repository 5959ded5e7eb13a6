package app.random;

public final class RandomMath {
    private RandomMath() {
    }

    /**
     * Maps a full 32-bit value into [0, bound) by multiplying it, as an unsigned fraction of
     * 2^32, by the bound.
     */
    public static int reduce(int value, int bound) {
        return (int) (((value & 0xFFFFFFFFL) * bound) >>> 32);
    }
}
