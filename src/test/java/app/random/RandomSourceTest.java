/*
 * Checks RandomSource.nextBoundedInt through an anonymous subclass whose random() is a Random
 * seeded with 7, so every run draws the same 2000 values.
 */
package app.random;

import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class RandomSourceTest {
    @Test
    public void boundedDrawStaysWithinItsBoundAndReachesBothEnds() {
        Random random = new Random(7);
        RandomSource source = new RandomSource() {
            @Override
            public Random random() {
                return random;
            }
        };
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 2000; i++) {
            int value = source.nextBoundedInt(5);
            assertTrue(value >= 0 && value < 5);
            seen[value] = true;
        }
        // Only the two ends must have been seen, not every value.
        assertTrue(seen[0] && seen[4]);
    }
}
