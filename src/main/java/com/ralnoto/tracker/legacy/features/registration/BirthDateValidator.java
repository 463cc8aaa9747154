/*
 * Checks a birth date against two age bounds taken from application resources and shows a
 * dismissible error dialog. The public checks take either epoch millis or a string parsed by
 * DateUtil.parseDateCalendar. They split the input into year, zero-based month and day, then
 * delegate to one of two private bound checks. A string that cannot be parsed fails both checks
 * and is logged.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ExtraResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class BirthDateValidator {

    /**
     * Returns true without checking when the ageLimitEnabled resource is false. Otherwise it
     * shifts the birth date forward by minAge years, which is read from DimenIds2.maxAgeYears, and
     * passes while the end of that day is still after now. With 100 years, a date 99 years ago
     * lands a year ahead and passes; a date 101 years ago lands in the past and fails.
     */
    private boolean isOldEnough(final int year, final int month, final int day)
    {
        if (!TrackerApplication.getInstance().getBaseContext().getResources().getBoolean(ExtraResourceIds.ageLimitEnabled))
            return true;
        int minAge = TrackerApplication.getInstance().getBaseContext().getResources().getInteger(DimenIds2.maxAgeYears);

        Calendar currentDate = Calendar.getInstance();
        // Valid while the birth date plus the configured years is still in the future
        currentDate.set(year + minAge, month, day);

        return DateUtil.endOfDay(currentDate).after(new Date());
    }

    /**
     * Shifts the birth date forward by maxAge years, which is read from DimenIds2.minAgeYears, and
     * truncates it to the start of that day. It passes once that moment is not after now. With 18
     * years, a person whose 18th birthday is today already passes.
     */
    private boolean isNotTooYoung(final int year, final int month, final int day)
    {
        int maxAge = TrackerApplication.getInstance().getBaseContext().getResources().getInteger(DimenIds2.minAgeYears);

        Calendar currentDate = Calendar.getInstance();
        // Valid once the birth date plus the configured years has passed
        currentDate.set(year + maxAge, month, day);

        return !DateUtil.truncateToDay(currentDate).after(new Date());
    }

    /**
     * The millis are read in the default time zone, so a timestamp near midnight may map to a
     * different calendar day than the one it was created from.
     */
    public boolean isOldEnoughMillis(final long date)
    {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(date);

        return isOldEnough(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public boolean isOldEnoughDate(final String strDate)
    {
        Calendar currentDate;

        try
        {
            currentDate = DateUtil.parseDateCalendar(strDate);
        } catch (ParseException e)
        {
            // A parse failure is logged, and returning false makes any caller treat the date as
            // out of range.
            ErrorReporter.logDebug("Wrong birth date: " + strDate);

            return false;
        }

        return isOldEnough(currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public boolean isNotTooYoungMillis(final long date)
    {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(date);

        return isNotTooYoung(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public boolean isNotTooYoungDate(final String strDate)
    {
        Calendar currentDate;

        try
        {
            currentDate = DateUtil.parseDateCalendar(strDate);
        } catch (ParseException e)
        {
            ErrorReporter.logDebug("Wrong birth date: " + strDate);

            return false;
        }

        return isNotTooYoung(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public void showBirthDateError(FragmentActivity activity)
    {
        // The dialog's only action dismisses it; the caller stays on the same screen.
        DialogHelper.getInstance().showMessageDialogWithListener(activity,
            activity.getString(StringIds.birthDateErrorTitle),
            activity.getString(StringIds.birthDateErrorMessage),
            (dialog, which) -> dialog.dismiss()
        );
    }
}
