/*
 * Turns a cursor of rows into one list of chart points, emitted once as an Observable. Each row
 * takes its value from the BPM column and its timestamp from the Time column. A row whose time
 * cannot be parsed still yields an entry, as an empty NullableBox, so the list keeps one item per
 * row.
 */
package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;

import com.ralnoto.tracker.legacy.holders.CursorIterable;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;

import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChartDataMapper {
    public static Observable<List<NullableBox<ChartDataPoint>>> toChartPoints(final Cursor cursor) {
        int valueIndex = cursor.getColumnIndex("BPM");
        int timeIndex = cursor.getColumnIndex("Time");

        // If either column is missing, the returned Observable completes without emitting any
        // list.
        if (valueIndex != -1 && timeIndex != -1) {
            final SimpleDateFormat dateFormat = DateUtil.newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            return Observable.fromIterable(CursorIterable.wrap(cursor))
                    .map(item -> {
                        Date time = null;
                        try {
                            // The lambda reads the cursor directly, not item, so each value comes
                            // from whichever row the iteration has the cursor positioned on.
                            time = dateFormat.parse(cursor.getString(timeIndex));
                        } catch (ParseException e) {
                            ErrorReporter.logException(e);
                        }
                        return time != null
                                ? new NullableBox<>(new ChartDataPoint(cursor.getInt(valueIndex), time.getTime()))
                                : new NullableBox<ChartDataPoint>();
                    })
                    .toList()
                    .toObservable();
        }

        return Observable.empty();
    }
}
