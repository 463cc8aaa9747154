package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.ralnoto.tracker.legacy.l0.f.r.a.g_2;
import com.ralnoto.tracker.legacy.l0.f.r.a.q;

import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(Activity activity, q result) {
        super(activity, result);
    }

    /**
     * A negative date means absent and gives null. All-day values show the date only; others show
     * date and time.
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
        g_2 result = (g_2) getParsedResult();
        StringBuilder displayResult = new StringBuilder(100);
        q.c(result.l(), displayResult);
        long start = result.k();
        q.c(formatDate(result.n(), start), displayResult);
        long end = result.h();
        if (end >= 0L) {
            // An all-day end date is exclusive, so the previous day is shown
            if (result.m() && start != end) {
                end -= TimeUnit.DAYS.toMillis(1);
            }
            q.c(formatDate(result.m(), end), displayResult);
        }
        q.c(result.i(), displayResult);
        q.c(result.j(), displayResult);
        q.d(result.f(), displayResult);
        q.c(result.g(), displayResult);
        return displayResult.toString();
    }

}
