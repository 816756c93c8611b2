package com.evderen.shucheng.util;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Helpers of the category bubbles: random colour parts, and whether a number's text has a fraction.
 */
public class CategoryUtil {

    private static final Random RANDOM = new Random();
    private static final Pattern DECIMAL = Pattern.compile("-?\\d*\\.\\d+");

    /**
     * A random int from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Drops trailing zeros of the fraction, and the dot if nothing is left after it: "3.0" gives
     * "3", "2.50" gives "2.5"; text without a dot is returned as it is.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /**
     * True when the text is a number with a fraction part, as "2.6457"; false for "3" or null.
     */
    public static boolean isDecimal(String s) {
        return s != null && DECIMAL.matcher(s).matches();
    }
}
