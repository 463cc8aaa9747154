package com.ralnoto.tracker.legacy;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The time ranges the summaries and dashboards can show. The fixed ones reach back their default
 * number of days from the start of that day to now; CUSTOM holds the range last set on it, shared
 * by every holder of the constant.
 */
public enum TimePeriod {
    TODAY(0), WEEK(7), MONTH(30), YEAR(365), CUSTOM(0);

    private final int defaultDays;
    private long startMillis;
    private long endMillis;

    TimePeriod(int defaultDays) {
        this.defaultDays = defaultDays;
    }

    public int getDefaultDays() {
        return defaultDays;
    }

    public long getStartMillis() {
        return this == CUSTOM ? startMillis : DateUtil.startOfDayMillisAgo(defaultDays);
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return this == CUSTOM ? endMillis : System.currentTimeMillis();
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * The range as request parameters: "from" and "before" in UTC.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("from", DateUtil.formatUtc(new Date(getStartMillis())));
        params.put("before", DateUtil.formatUtc(new Date(getEndMillis())));
        return params;
    }

    /**
     * The range as it stands now, fixed as a CustomTimePeriod.
     */
    public CustomTimePeriod toTimePeriod() {
        return new CustomTimePeriod(getStartMillis(), getEndMillis());
    }
}
