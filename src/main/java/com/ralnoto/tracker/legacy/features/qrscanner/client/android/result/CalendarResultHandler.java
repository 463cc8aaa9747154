/*
 * Builds the display text for a scanned calendar event from its summary, start, end, location,
 * organizer, attendees and description, adding each only when present. A negative timestamp counts
 * as absent and produces no line. All-day times show only the date in medium style; other times
 * show date and time.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    /**
     * A negative timestamp yields null, which maybeAppend skips, so no empty date line appears.
     */
    private static String formatDate(boolean allDay, long date) {
        if (date < 0) {
            return null;
        }
        return (allDay ? DateFormat.getDateInstance(DateFormat.MEDIUM)
                : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)).format(date);
    }

    @Override
    public CharSequence getDisplayText() {
        CalendarParsedResult result = (CalendarParsedResult) getParsedResult();
        StringBuilder displayResult = new StringBuilder(100);
        ParsedResult.maybeAppend(result.getSummary(), displayResult);
        long start = result.getStartTimestamp();
        ParsedResult.maybeAppend(formatDate(result.isStartAllDay(), start), displayResult);
        long end = result.getEndTimestamp();
        if (end >= 0L) {
            // An all-day end date is exclusive, so the previous day is shown
            if (result.isEndAllDay() && start != end) {
                // For example, an all-day event starting on 1 June with an exclusive end of 2 June
                // is shown as ending on 1 June; when start equals end nothing is subtracted, so
                // the end is never shown before the start.
                end -= TimeUnit.DAYS.toMillis(1);
            }
            ParsedResult.maybeAppend(formatDate(result.isEndAllDay(), end), displayResult);
        }
        ParsedResult.maybeAppend(result.getLocation(), displayResult);
        ParsedResult.maybeAppend(result.getOrganizer(), displayResult);
        ParsedResult.maybeAppend(result.getAttendees(), displayResult);
        ParsedResult.maybeAppend(result.getDescription(), displayResult);
        return displayResult.toString();
    }

}
