/*
 * Formats an int as a short label: values below 1010 print as plain integers, and larger ones are
 * divided by a power of 1000 and given a suffix. Below the threshold, 1005 prints "1005", while
 * 1010 prints "1.01K".
 */
package app.game;

import com.badlogic.gdx.math.MathUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public abstract class CompactNumberFormatter {
    private static final String[] SUFFIXES = {
        "", "K", "M", "B", "T"
    };

    public static String format(int value) {
        BigDecimal big = new BigDecimal(value);

        if (big.compareTo(new BigDecimal("1010")) < 0) {
            return big.toBigInteger().toString();
        }

        int exponent;
        if (big.compareTo(new BigDecimal(3.4028234663852886e+38)) < 0) {
            // The exponent is the log base 1000 truncated to an int. For example, 2,500,000 gives
            // about 2.12, so the exponent is 2 and the suffix is "M".
            exponent = (int) MathUtils.log(1000f, big.floatValue());

        } else {
            BigDecimal tmp = big.divide(BigDecimal.valueOf(3.4028234663852886e+38).multiply(new BigDecimal("1000")), MathContext.DECIMAL32);
            int val = 0;
            while (tmp.compareTo(BigDecimal.ONE) >= 0) {
                tmp = tmp.divide(BigDecimal.valueOf(1000), MathContext.DECIMAL32);
                val++;
            }
            exponent = 13 + val;
        }

        // Dividing by 1000^exponent uses seven significant digits, so 2,500,000 becomes 2.5.
        BigDecimal adjustned = big.divide(new BigDecimal("1000").pow(exponent), MathContext.DECIMAL32);
        String suffix;
        if (exponent < SUFFIXES.length) {
            suffix = SUFFIXES[exponent];
        } else {
            // Beyond the named suffixes, use two-letter codes: AA, AB, ...
            double exp = exponent - SUFFIXES.length;
            suffix = "" + (char) ((int) (exp / 26) + 'A') + (char) ((int) (exp % 26) + 'A');
        }
        // Half-even rounding to two decimals and then stripping zeros turns 1234 into "1.23K" and
        // 2000 into "2K".
        return adjustned.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString() + suffix;
    }
}
