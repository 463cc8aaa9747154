/*
 * Builds SQLite expressions that bucket a millisecond timestamp column into period labels, one
 * strategy per constant. d splices fieldName into the SQL and divides it by 1000. When utcOffset
 * is null, SQLite's 'localtime' applies the device zone. Otherwise utcOffset, in milliseconds, is
 * added before the value is read as a unix epoch. a(int) maps codes to constants by ordinal.
 */
package com.samsung.android.sdk.healthdata;

/**
 * Represents a grouping unit by period.
 */
public enum c_2 {

    MINUTELY(0) {
        @Override
        public String d(String fieldName, String utcOffset, int interval) {
            String utcoffsetStr = (utcOffset == null) ? ", 'unixepoch', 'localtime'" : "+" + utcOffset + "/1000, 'unixepoch'";
            // Bucket width in seconds. With interval 15 it is 900, so a shifted time of 3725 s
            // becomes 3725/900 = 4 by integer division, times 900 = 3600, labelled 01:00 of that
            // day.
            int intervalmin = interval * 60;
            return "strftime('%Y-%m-%d %H:%M', (strftime('%s', " + fieldName + "/1000" + utcoffsetStr + ")/(" + intervalmin + "))*(" + intervalmin
                    + "), 'unixepoch'" + ")";
        }
    },
    HOURLY(1) {
        @Override
        public String d(String fieldName, String utcOffset, int interval) {
            String utcoffsetStr = (utcOffset == null) ? ", 'unixepoch', 'localtime'" : "+" + utcOffset + "/1000, 'unixepoch'";
            // Same bucketing as MINUTELY, measured in hours. Interval 2 gives 7200 s, so buckets
            // start on even hours counted from the epoch in the shifted time.
            int intervalhour = interval * 60 * 60;
            return "strftime('%Y-%m-%d %H', (strftime('%s', " + fieldName + "/1000" + utcoffsetStr + ")/(" + intervalhour + "))*(" + intervalhour
                    + "), 'unixepoch'" + ")";
        }
    },
    DAILY(2) {
        @Override
        public String d(String fieldName, String utcOffset, int interval /* dummy val */) {
            // interval is ignored. The inner strftime yields the shifted seconds, and the outer
            // one formats them as a calendar date.
            if (utcOffset == null) {
                return "strftime('%Y-%m-%d', strftime('%s', " + fieldName + "/1000, 'unixepoch', 'localtime'), 'unixepoch')";
            } else {
                return "strftime('%Y-%m-%d', strftime('%s', " + fieldName + "/1000" + "+" + utcOffset + "/1000, 'unixepoch'), 'unixepoch')";
            }
        }
    },
    WEEKLY(3) {
        @Override
        public String d(String fieldName, String utcOffset, int interval /* dummy val */) {
            if (utcOffset == null) {
                // %W counts weeks with Monday as the first day, so days before a year's first
                // Monday fall in week 00.
                return "strftime('%Y-%W', strftime('%s', " + fieldName + "/1000, 'unixepoch', 'localtime'), 'unixepoch')";
            } else {
                return "strftime('%Y-%W', strftime('%s', " + fieldName + "/1000" + "+" + utcOffset + "/1000, 'unixepoch'), 'unixepoch')";
            }
        }
    },
    MONTHLY(4) {
        @Override
        public String d(String fieldName, String utcOffset, int interval) {
            String utcoffsetStr = (utcOffset == null) ? ", 'unixepoch', 'localtime'" : "+" + utcOffset + "/1000, 'unixepoch'";
            // interval picks the span: 3 gives quarters, 6 gives half-years, and any other value,
            // 1 included, gives single months.
            switch (interval) {
                case 3:
                    // Each quarter is labelled by its first month, so May yields year-04.
                    return "strftime('%Y', strftime('%s', " + fieldName + "/1000" + utcoffsetStr + "), 'unixepoch')" + " || '-' || CASE "
                            + "strftime('%m', strftime('%s', " + fieldName + "/1000" + utcoffsetStr + "), 'unixepoch') " + "WHEN '01' THEN '01' " + "WHEN '02' THEN '01' "
                            + "WHEN '03' THEN '01' " + "WHEN '04' THEN '04' " + "WHEN '05' THEN '04' " + "WHEN '06' THEN '04' "
                            + " WHEN '07' THEN '07' " + "WHEN  '08' THEN '07' " + "WHEN '09' THEN '07'  " + "WHEN '10' THEN '10' " + "WHEN '11' THEN '10' "
                            + "WHEN '12' THEN '10' " + "END";
                case 6:
                    // The text comparison works only because %m is always two digits: months up to
                    // '06' give '01', the rest give '07'.
                    return "strftime('%Y', strftime('%s', " + fieldName + "/1000" + utcoffsetStr + "), 'unixepoch')" + " || '-' || CASE  WHEN "
                            + "strftime('%m', strftime('%s', " + fieldName + "/1000" + utcoffsetStr + "), 'unixepoch') <= '" + "06" + "' THEN '01' " + "ELSE '07' "
                            + "END";
                default:
                    return "strftime('%Y-%m', datetime(strftime('%s', " + fieldName + "/1000" + utcoffsetStr + "), 'unixepoch'))";
            }
        }
    };

    /**
     * Numeric code of the period, equal to the constant's ordinal.
     */
    private final int g;

    c_2(int g) {
        this.g = g;
    }

    public abstract String d(String fieldName, String utcOffset, int interval);

    /**
     * Returns the {@link c_2} value for the specified {@code code}.
     *
     * @param code The code of the {@link c_2}
     * @return The {@link c_2} value for the specified {@code code}
     * @throws IllegalArgumentException if the {@code code} is out of range
     */
    public static c_2 a(int code) {
        // MONTHLY's code, 4, is the upper bound. A new constant therefore has to be declared last,
        // with the next code, so that values()[code] stays aligned.
        if (code < 0 || code > MONTHLY.b()) {
            throw new IllegalArgumentException("Invalid range : " + code);
        }
        return c_2.values()[code];
    }

    public int b() {
        return g;
    }
}
