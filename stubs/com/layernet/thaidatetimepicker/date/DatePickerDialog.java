// Stand-in for thaidatetimepicker's DatePickerDialog (not served): a platform date picker in a dialog fragment, limited to min/max dates, reporting the picked date to its listener.
package com.layernet.thaidatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    /**
     * monthOfYear is 0-based, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private int year;
    private int month;
    private int day;
    private Calendar minDate;
    private Calendar maxDate;
    private boolean showYearPicker;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
    }

    /**
     * Opens on the year list instead of the month.
     */
    public void setShowYearPicker(boolean showYearPicker) {
        this.showYearPicker = showYearPicker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This builds the platform date picker, so the dialog has the device's own look rather
        // than the calendar view the library draws itself.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        if (showYearPicker) {
            dialog.setOnShowListener(shown -> {
                // The year list is reached by clicking the platform header's year view, found by
                // its framework resource name; if that id or view is missing, the dialog opens on
                // the month instead.
                int yearId = android.content.res.Resources.getSystem().getIdentifier("date_picker_header_year", "id", "android");
                android.view.View year = yearId != 0 ? dialog.getDatePicker().findViewById(yearId) : null;
                if (year != null) {
                    year.performClick();
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
