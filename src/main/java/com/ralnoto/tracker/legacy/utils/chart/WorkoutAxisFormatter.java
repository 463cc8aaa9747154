/*
 * Labels chart x positions with dates taken from a list of health score items, reading position x
 * from index count - x - 1 so that higher x values map to earlier list entries. Positions beyond
 * the list get dates extrapolated back from its last item. The current day shows the today label,
 * and a date that fails to parse is logged and yields an empty label.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.res.Resources;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WorkoutAxisFormatter extends ValueFormatter {

    private List<HealthScoreItem> workouts;
    private final int count;
    /**
     * Captured once at construction, so the today label tracks the day the formatter was built.
     */
    private final Calendar today;
    private final String todayLabel;
    private final SimpleDateFormat dateFormat;

    public WorkoutAxisFormatter(List<HealthScoreItem> workouts, Resources resources, int count) {
        this.workouts = workouts;
        this.count = count;
        today = Calendar.getInstance();
        todayLabel = resources.getString(StringIds.today);
        dateFormat = DateUtil.newLocaleFormat(resources.getString(StringIds.axisDateFormat));
    }

    @Override
    public String getFormattedValue(float value) {
        try {
            // Past the end of the list, the label is extrapolated back from the last workout's
            // date. With count 10, size 5 and x = 2, the index is 7, so the label is the last
            // workout's date minus 3 days.
            if (count - ((int) value) - 1 >= workouts.size()) {
                Calendar cal = DateUtil.parseDateCalendar(workouts.get(workouts.size() - 1).getDate());
                cal.add(Calendar.DAY_OF_YEAR, (count - ((int) value) - workouts.size()) * -1);
                return dateFormat.format(cal.getTime());
            }
            // With count 10, x = 9 reads index 0 and x = 0 reads index 9; a fractional x is
            // truncated first.
            HealthScoreItem workout = workouts.get(count - ((int) value) - 1);
            Calendar workoutCalendar = DateUtil.parseDateCalendar(workout.getDate());
            // Only day of month, month and year are compared, so the time of day in either
            // calendar does not matter.
            if (today.get(Calendar.DATE) == workoutCalendar.get(Calendar.DATE) &&
                    today.get(Calendar.MONTH) == workoutCalendar.get(Calendar.MONTH) &&
                    today.get(Calendar.YEAR) == workoutCalendar.get(Calendar.YEAR)) {
                return todayLabel;
            }
            return dateFormat.format(workoutCalendar.getTime());
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return "";
        }
    }
}
