/*
 * Adds a modified-since window to a caller's parameter map, mutating and returning that same map.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Map;

public class DateFilterParams {
    public static Map<String, String> addModifiedFilter(Long lastSync, @NonNull Map<String, String> params){
        // Unboxing means a null lastSync throws; 0 leaves the map untouched.
        if (lastSync != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastSync);
            params.put("modifiedFrom", DateUtil.formatCalendarUtc(calendar));
            params.put("before", DateUtil.formatTomorrow());
        }
        return params;
    }
}
