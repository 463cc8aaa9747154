/*
 * A time picker dialog that snaps back to the last accepted time when a change falls outside its
 * limits, keeping the title on that time. The constructor reaches the platform dialog's inner
 * TimePicker through reflection and makes itself its listener. onTimeChanged then checks each
 * change, stores accepted values in currentHour and currentMinute, and resets the picker and
 * title.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.lang.reflect.Field;

public class LimitedTimePickerDialog extends TimePickerDialog {
  /**
   * The defaults lie outside 0 to 23 and 0 to 59, so no time is rejected until setLimits is
   * called.
   */
  private int minHour = -1;
  private int minMinute = -1;
  private int maxHour = 25;
  private int maxMinute = 61;
  private int currentHour = 0;
  private int currentMinute = 0;

  public LimitedTimePickerDialog(Context context, int theme, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24HourView) {
    super(context, theme, listener, hour, minute, is24HourView);
    currentHour = hour;
    currentMinute = minute;
    try {
      // If the field is missing or inaccessible the failure is logged and the dialog behaves as a
      // plain TimePickerDialog.
      Field mTimePickerField = this.getClass().getSuperclass().getDeclaredField("mTimePicker");
      mTimePickerField.setAccessible(true);
      TimePicker mTimePicker = TimePicker.class.cast(mTimePickerField.get(this));
      mTimePicker.setOnTimeChangedListener(this);
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ex) {
      ErrorReporter.logException(ex);
    }
  }

  private void updateTitle(int hour, int minute) {
    final boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
    // In 12-hour form hour 0 shows as 12 AM and hour 13 as 1 PM.
    setTitle(StringUtils.getFormattedString(getContext(),
        StringIds.timeTitleFormat,
        is24HourFormat ? hour : (hour % 12 == 0 ? 12 : hour % 12),
        minute,
        is24HourFormat ? "" : (hour / 12 == 0 ? " AM" : " PM")
    ));
  }

  public void setLimits(int maxHour, int maxMinute) {
    this.maxHour = maxHour;
    this.maxMinute = maxMinute;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    boolean validTime = true;
    // Minutes only count on the boundary hour: with setLimits(18, 30), 18:45 and 19:00 are
    // rejected while 17:59 is kept.
    if (hourOfDay < minHour || hourOfDay == minHour && minute < minMinute) {
      validTime = false;
    }

    if (hourOfDay > maxHour || hourOfDay == maxHour && minute > maxMinute) {
      validTime = false;
    }

    if (validTime) {
      currentHour = hourOfDay;
      currentMinute = minute;
    }

    updateTime(currentHour, currentMinute);
    updateTitle(currentHour, currentMinute);
  }
}
