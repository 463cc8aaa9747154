/*
 * Works out the earliest date that history covers: the start of the day seven days back, moved
 * later to the current profile's join date when that is later. The window length is a mutable
 * static, but windowMillis is derived from it only once. initialize and reset have empty bodies.
 */
package com.ralnoto.tracker.legacy.history;

import android.content.Context;

import androidx.annotation.MainThread;

import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HistoryWindow {
    public static int daysWindow = 7;
    /**
     * Computed once when the class loads, so later changes to daysWindow do not change it; 7 days
     * gives 604,800,000 ms.
     */
    public static final long windowMillis = TimeUnit.DAYS.toMillis(HistoryWindow.daysWindow);

    private static Map<String, ?> cache = new HashMap<>();

    // Start of the day daysWindow days ago, but never earlier than the user's join date.
    public static Calendar getMinDate() {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DATE, -daysWindow);
        minDate.setTime(DateUtil.truncateToDay(minDate));
        DBUserProfile currentProfile = LegacyDbUtils.getCurrentUserProfile();
        if (currentProfile != null) {
            Calendar joinDate;
            try {
                // If parsing fails, joinDate falls back to minDate, so the comparison below leaves
                // minDate as it is.
                joinDate = DateUtil.parseUtcCalendar(currentProfile.getJoinDate());
            } catch (Exception e) {
                ErrorReporter.logException(e);
                joinDate = minDate;
            }
            // Example: today is the 10th, so minDate is the 3rd at midnight; a user who joined on
            // the 5th gets the 5th instead.
            if (minDate.before(joinDate)) {
                minDate = joinDate;
            }
        }
        return minDate;
    }

    @MainThread
    public static void initialize(Context app) {
    }

    public static void reset() {
    }
}
