/*
 * Turns chart x values into date labels: each value counts whole days from a fixed base time. A
 * day that matches the calendar date captured at construction shows the localized today label
 * instead of a formatted date.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.res.Resources;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAxisFormatter extends ValueFormatter {

    private long baseTime;
    private final Calendar today;
    private final String todayLabel;
    private final SimpleDateFormat dateFormat;

    public DateAxisFormatter(long baseTime, Resources resources) {
        this.baseTime = baseTime;
        // Today is fixed when the formatter is built, so a chart left open past midnight keeps
        // labelling the earlier day as today.
        today = Calendar.getInstance();
        todayLabel = resources.getString(StringIds.today);
        dateFormat = DateUtil.newLocaleFormat(resources.getString(StringIds.axisDateFormat));
    }

    @Override
    public String getFormattedValue(float value) {
        Calendar workoutDate = Calendar.getInstance();
        workoutDate.setTime(new Date(baseTime));
        // The float is truncated toward zero, so x = 2.9 lands two days after the base time and x
        // = -0.5 lands on the base day itself.
        workoutDate.add(Calendar.DATE, (int) value);
        if (DateUtil.isSameDay(workoutDate, today)) {
            return todayLabel;
        }
        return dateFormat.format(workoutDate.getTime());
    }
}
