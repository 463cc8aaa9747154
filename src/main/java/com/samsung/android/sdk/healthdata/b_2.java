package com.samsung.android.sdk.healthdata;

/**
 * Each constant's code equals its ordinal, which a(int) relies on.
 */
public enum b_2 {
    SUM(0) {
        @Override
        public String b() {
            return "SUM";
        }
    },
    MIN(1) {
        @Override
        public String b() {
            return "MIN";
        }
    },
    MAX(2) {
        @Override
        public String b() {
            return "MAX";
        }
    },
    AVG(3) {
        @Override
        public String b() {
            return "AVG";
        }
    },
    COUNT(4) {
        @Override
        public String b() {
            return "COUNT";
        }
    };

    private final int g;

    b_2(int g) {
        this.g = g;
    }

    public abstract String b();

    /**
     * Returns the {@link b_2} value for the specified {@code code}.
     *
     * @param code the code of the {@link b_2}
     * @return the {@link b_2} value for the specified {@code code}
     * @throws IllegalArgumentException if the {@code code} is out of range
     */
    public static b_2 a(int code) {
        // Codes run 0 to 4. Any other value, negatives included, is rejected.
        if (code < 0 || code > 4) {
            throw new IllegalArgumentException("Invalid range : " + code);
        }
        // Reordering the constants would change which one each code returns.
        return b_2.values()[code];
    }
}
