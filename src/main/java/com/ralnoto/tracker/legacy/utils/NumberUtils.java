/*
 * Number helpers: boxed constants, a total-order double comparison, null-tolerant formatting, and
 * parsing that falls back to a default on null or malformed input. DoubleRange holds mutable
 * bounds used for clamping and range checks.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberUtils {
    /**
     * Each constant is built with its constructor, so it is a distinct object from the cached
     * instances autoboxing returns. Compare with equals, since == against Long.valueOf(0) is
     * false.
     */
    public static final Long ZERO_LONG = new Long( 0);
    public static final Long ONE_LONG = new Long( 1);
    public static final Long NEG_ONE_LONG = new Long(-1);

    public static final Integer ZERO_INTEGER = new Integer( 0);
    public static final Integer ONE_INTEGER = new Integer( 1);
    public static final Integer NEG_ONE_INTEGER = new Integer(-1);

    public static final Short ZERO_SHORT = new Short((short) 0);
    public static final Short ONE_SHORT = new Short((short) 1);
    public static final Short NEG_ONE_SHORT = new Short((short)-1);

    public static final Byte ZERO_BYTE = new Byte((byte) 0);
    public static final Byte ONE_BYTE = new Byte((byte) 1);
    public static final Byte NEG_ONE_BYTE = new Byte((byte)-1); // 0xFF

    public static final Double ZERO_DOUBLE = new Double( 0.0d);
    public static final Double ONE_DOUBLE = new Double( 1.0d);
    public static final Double NEG_ONE_DOUBLE = new Double(-1.0d);

    public static final Float ZERO_FLOAT = new Float( 0.0f);
    public static final Float ONE_FLOAT = new Float( 1.0f);
    public static final Float NEG_ONE_FLOAT = new Float(-1.0f);

    /**
     * Plain values are ordered by < and > first, so equal values, signed zeros and NaN fall
     * through to the bit comparison. For example, compare(0.0, -0.0) returns 1 because -0.0 has
     * the sign bit set and its bits form a negative long. NaN's canonical bits exceed those of
     * positive infinity, so NaN sorts above every other value and equals itself.
     */
    public static int compare(double lhs, double rhs) {
        if (lhs < rhs) return -1;
        if (lhs > rhs) return 1;  
        // NaN and signed zeros are ordered by their bit patterns
        long lhsBits = Double.doubleToLongBits(lhs);
        long rhsBits = Double.doubleToLongBits(rhs);
        return (lhsBits == rhsBits ? 0 : (lhsBits < rhsBits ? -1 : 1));
    }

    /**
     * Returns an empty string for a null value. Without a format, 1.5 becomes "1.5" through
     * String.valueOf.
     */
    @NonNull
    public static String formatDouble(@Nullable Double value, @Nullable DecimalFormat df){
        String result = "";
        if(value != null) {
            if (df != null) {
                result = df.format(value);
            } else {
                result = String.valueOf(value);
            }
        }
        return result;
    } 
    
    /**
     * NaN is rejected explicitly because NaN != 0.0 would otherwise pass. -0.0 equals 0.0 and is
     * rejected too.
     */
    public static boolean isValidNonZero(@Nullable Double value) {
        return value != null && !value.isNaN() && value != 0.0d;
    }
    
    public static boolean isNonZeroInt(@Nullable Integer value) {
        return value != null && value != 0;
    }
    
    /**
     * Null and any string that Double.parseDouble rejects both give defaultValue; for example
     * "abc" with a default of 2.0 returns 2.0.
     */
    public static double parseDoubleOr(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrZero(String value) {
        return parseFloatOr(value, 0f);
    }

    public static float parseFloatOr(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    /**
     * Integer.parseInt rejects decimals, so "3.5" returns the default rather than 3.
     */
    public static int parseIntOr(String value, int deafultValue) {
        if (value == null) {
            return deafultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return deafultValue;
        }
    }
    
    /**
     * The bounds are mutable: roundTo rewrites them in place and returns the same instance.
     */
    public static class DoubleRange {
        double min;
        double max;
        
        public DoubleRange(double min, double max) {
            this.min = min;
            this.max = max;
        }
        
        /**
         * min is tested first. With a range of 0 to 10, -3 gives 0, 12 gives 10 and 5 is returned
         * unchanged.
         */
        public double clamp(double val) {
            if (val < min)
                return min;
            else if (val > max)
                return max;
            else
                return val;
        }

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }
        
        public boolean isOutOfRange(double val) {
            return val < min || val > max;
        }

        /**
         * If rounding max throws, min keeps its new rounded value while max stays as it was. The
         * exception is logged and this is returned either way.
         */
        public DoubleRange roundTo(int places) {
            try {
                min = UnitConverter.roundHalfUp(min, places);
                max = UnitConverter.roundHalfUp(max, places);
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
            return this;
        }
    }

    /** The default number of questions of a quiz challenge (its subset size). */
    public static final Integer DEFAULT_NUMBER = 20;
}
