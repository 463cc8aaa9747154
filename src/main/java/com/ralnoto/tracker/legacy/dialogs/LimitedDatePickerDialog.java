/*
 * Date picker dialog that can be bounded by minimum and maximum epoch-millisecond limits, where a
 * negative limit means no bound. The factories store the initial date and both limits in the
 * arguments. bindContent applies the limits to the DatePicker, starts it on the initial date and
 * clamps every change back into range. buildResult returns the picked day under
 * "bundle_key_current_date". createThaiDatePicker is a separate helper that builds a third-party
 * DatePickerDialog from two limits.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;

import java.util.Calendar;

public class LimitedDatePickerDialog extends BaseDialogFragment {

    private DatePicker datePicker;
    /**
     * Initial date in millis; buildResult keeps its time of day and replaces only the year, month
     * and day.
     */
    private long currentDate;

    private long minDate;
    private long maxDate;

    /**
     * Listener given to datePicker.init; every user change passes through the range check.
     */
    private void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        clampDateToRange(year, month, dayOfMonth);
    }

    public static LimitedDatePickerDialog newInstance(final long currentDate, final int title) {
        // currentDate is stored as the initial date under "bundle_key_current_date". Both
        // limits are -1, which means unbounded.
        return newInstanceWithLimits(currentDate, title, -1, -1);
    }

    /**
     * Writes into getArguments() straight after the base factory returns, so it relies on that
     * factory having set arguments.
     */
    public static LimitedDatePickerDialog newInstanceWithLimits(final long currentDate,
                                                           final int title,
                                                           final long minDate,
                                                           final long maxDate) {
        final LimitedDatePickerDialog dialog = BaseDialogFragment.newInstanceFromRes(LimitedDatePickerDialog.class,
                title,
                ResourceIds3.datePickerLayout);
        dialog.getArguments().putLong("bundle_key_current_date", currentDate);
        dialog.getArguments().putLong("min_date", minDate);
        dialog.getArguments().putLong("max_date", maxDate);
        return dialog;
    }

    /**
     * The picker opens on the min date's year, month and day with max as its upper bound; no
     * callback is passed and min is not set as a lower bound.
     */
    public static DatePickerDialog createThaiDatePicker(final long minDate, final long maxDate) {
        final Calendar min = Calendar.getInstance();
        min.setTimeInMillis(minDate);

        final Calendar max = Calendar.getInstance();
        max.setTimeInMillis(maxDate);

        final DatePickerDialog datePicker = DatePickerDialog.newInstance(null,
                min.get(Calendar.YEAR),
                min.get(Calendar.MONTH),
                min.get(Calendar.DAY_OF_MONTH));
        datePicker.setMaxDate(max);
        return datePicker;
    }

    // Moves the picker back inside the configured min/max dates.
    private void clampDateToRange(final int year, final int month, final int dayOfMonth) {
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(year, month, dayOfMonth);

        if (minDate >= 0 && currentCalendar.getTimeInMillis() < minDate) {
            currentCalendar.setTimeInMillis(minDate);
            datePicker.updateDate(currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH));
            return;
        }

        if (maxDate >= 0 && currentCalendar.getTimeInMillis() > maxDate) {
            currentCalendar.setTimeInMillis(maxDate);
            datePicker.updateDate(currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected Intent buildResult() {
        final Intent data = new Intent();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        // Example: currentDate 3 June 14:30 with 7 June picked gives 7 June 14:30.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

        data.putExtra("bundle_key_current_date", calendar.getTimeInMillis());
        return data;
    }

    @Override
    protected void bindContent(final View view, final Bundle savedInstanceState) {
        // Read from the bundle bindContent receives, defaulting to 0 (the epoch start) when the
        // key is absent.
        currentDate = savedInstanceState.getLong("bundle_key_current_date", 0);
        datePicker = view.findViewById(ViewIds.datePicker);

        // The limits come from the arguments; a negative value skips the setter, so the picker
        // keeps its own range on that side.
        minDate = getArguments().getLong("min_date", -1);
        if (minDate >= 0) {
            datePicker.setMinDate(minDate);
        }

        maxDate = getArguments().getLong("max_date", -1);
        if (maxDate >= 0) {
            datePicker.setMaxDate(maxDate);
        }

        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentDate);

        datePicker.init(currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH),
                this::onDateChanged);
    }
}
