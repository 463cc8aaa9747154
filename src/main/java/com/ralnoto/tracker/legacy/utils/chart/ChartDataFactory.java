/*
 * Turns health-score lists, database cursor rows, sleep summaries and timestamped points into
 * MPAndroidChart bar and line data, with ChartStyler supplying the theme colors. Source data is
 * first mapped into HealthScoreItem lists, each a float array of stack values plus a date and a
 * time string. These lists can be fitted to a day range by alignToDateRange or fillScoresByPeriod,
 * then turned into BarEntry lists and wrapped as BarData. createBarDataWithPadding and
 * toBarEntries read item lists from the end, so the list's last element lands at the lowest x.
 * updateLineData instead grows an existing LineData in place and keeps its base timestamp in the
 * first entry between calls.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ChartDataFactory {

    /**
     * Picks one of three themes. Stack labels win and get the two-color highlight theme; otherwise
     * formatToHours selects the bordered theme, and anything else gets the accent theme. Each of
     * these themes also switches value drawing off on the data set.
     */
    public static BarData createStackedBarData(Context context, ArrayList<BarEntry> entries, boolean formatToHours, @Nullable String[] labels) {
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setValueFormatter(new ChartValueFormatter());
        BarData data = new BarData(dataSet);
        data.setValueTextSize(20f);

        if (labels != null) {
            dataSet.setStackLabels(labels);
            ChartStyler.applyBarThemeHighlight(context, dataSet);
        } else if (formatToHours) {
            ChartStyler.applyBarThemeWithBorder(context, dataSet);
        } else {
            ChartStyler.applyBarThemeAccent(context, dataSet);
        }

        return data;
    }

    /**
     * Aligns data to specified date range.
     * Takes the values from {@link HealthScoreItem#getValues} and puts them to a list with one item per day of the specified date range.
     * If item does not have available data for some dates of the date range, this dates will have zero values in the result list.
     * Items outside of the date range are discarded.
     *
     * @param values        Date not aligned items list.
     * @param startDate     Start date for the aligned list.
     * @param endDate       End date for the aligned list.
     * @param stringFormats Stack labels; only their count is used.
     * @param outputPattern Pattern for the formatted dates of the aligned items.
     * @return Aligned to specified date range item list in DESC order, or an empty list if no item falls into the range.
     */
    public static List<HealthScoreItem> alignToDateRange(@NonNull List<HealthScoreItem> values, Date startDate, Date endDate,
                                                         @Nullable String[] stringFormats, String outputPattern) {

        // Null dates or an empty list short-circuit and hand back the input list itself, not an
        // aligned copy.
        if (startDate == null || endDate == null || StringUtils.isNullOrEmpty(values)) {
            return values;
        } else if (startDate.compareTo(endDate) > 0) {
            throw new IllegalArgumentException("startDate should be less than endDate");
        }

        DateTime startDateDateTime = new DateTime(startDate);
        DateTime endDateDateTime = new DateTime(endDate);
        // The +1 makes both ends inclusive: a start and end six days apart give seven slots.
        int dayCount = Days.daysBetween(startDateDateTime, endDateDateTime).getDays() + 1;

        // Without stack labels each placeholder holds a single zero value.
        int stackCount = (stringFormats == null) ? 1 : stringFormats.length;
        Calendar dateCal = Calendar.getInstance();
        List<HealthScoreItem> alignedData = new ArrayList<>(dayCount);

        for (int i = 0; i < dayCount; i++) {
            // The 24L makes the product long, so large day indexes do not overflow int. Each slot
            // lies a whole multiple of 24 hours after startDate's own time of day.
            long daysInMillis = i * 24L * 60 * 60 * 1000;
            dateCal.setTimeInMillis(startDate.getTime() + daysInMillis);
            alignedData.add(i, new HealthScoreItem(
                    new float[stackCount], DateUtil.formatLocalized(outputPattern, dateCal.getTime()), DateUtil.formatCalendarUtc(dateCal)));
        }

        boolean wasSet = false;
        for (HealthScoreItem healthScoreItem : values) {
            try {

                // The item's date string is normalised through the ISO pattern before parsing. A
                // ParseException is logged in the catch below and only that item is skipped; the
                // alignment goes on.
                Date date = DateUtil.parseIsoCalendar(DateUtil.formatParsed("yyyy-MM-dd'T'HH:mm:ss'Z'", healthScoreItem.getDate())).getTime();
                if (date.before(startDate) || date.after(endDate)) {
                    continue;
                }

                // pos is the whole-day distance from startDate and stays within 0 to dayCount - 1
                // because out-of-range dates were skipped above. Several items on the same day
                // overwrite each other, so the last one in the input wins.
                int pos = Days.daysBetween(new DateTime(startDate), new DateTime(date)).getDays();
                // The item's own values, time and date replace the placeholder's, so a filled slot
                // carries the item's date string instead of the outputPattern label built for it.
                alignedData.get(pos).setValues(healthScoreItem.getValues());
                alignedData.get(pos).setTime(healthScoreItem.getTime());
                alignedData.get(pos).setDate(healthScoreItem.getDate());

                if (!wasSet) {
                    wasSet = true;
                }

            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }

        Collections.reverse(alignedData);

        if (!wasSet) {
            return new ArrayList<>();
        }

        return alignedData;
    }

    /**
     * Builds one single-stack item per cursor row, from the first row to the last. The value is
     * targetParameter's column rounded to the nearest whole number; the "Date" column serves as
     * the date and, ISO-formatted, as the time. An empty cursor yields an empty list, and the
     * cursor is left after its last row without being closed here.
     */
    public static List<HealthScoreItem> readBarEntries(Cursor cursor, String targetParameter) {
        List<HealthScoreItem> result = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(
                    new HealthScoreItem(new float[]{
                            Math.round(cursor.getDouble(cursor.getColumnIndex(targetParameter)))
                    },
                            cursor.getString(cursor.getColumnIndex("Date")),
                            DateUtil.formatIsoFromDateString(cursor.getString(cursor.getColumnIndex("Date")))
                    ));
            cursor.moveToNext();
        }

        return result;
    }

    /**
     * Needs at least 20 values: the first 20 become bars at x 0 to 19, anything beyond is ignored,
     * and fewer throws IndexOutOfBoundsException.
     */
    public static BarData createHistogramData(Context context, List<Integer> histogramData) {
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 20; i++) {
            entries.add(new BarEntry(i, histogramData.get(i).intValue()));
        }
        // A trailing zero-height bar at x 20 makes the set 21 bars wide.
        entries.add(new BarEntry(20, 0));

        BarDataSet dataSet = new BarDataSet(entries, context.getString(StringIds.histogram_label));
        ChartStyler.applyBarTheme(context, dataSet);
        return new BarData(dataSet);
    }

    /**
     * Returns the first entry of the first data set, or null when there is no set or it is empty;
     * the cast assumes that set is a LineDataSet.
     */
    @Nullable
    private static Entry getFirstEntry(LineData data) {
        if (data.getDataSetCount() > 0) {
            LineDataSet dataSet = (LineDataSet) data.getDataSetByIndex(0);
            if (dataSet.getEntryCount() > 0)
                return dataSet.getEntryForIndex(0);
        }

        return null;
    }

    /**
     * Charts only the first stack value of each item and left-pads with zero bars up to
     * minBarCount. Example: minBarCount 7 and four items give zero bars at x 0 to 2, then
     * data.get(3), data.get(2), data.get(1) and data.get(0) at x 3 to 6.
     */
    public static BarData createBarDataWithPadding(@NonNull Context context, @NonNull List<HealthScoreItem> data, int minBarCount, boolean formatToHours) {

        ArrayList<BarEntry> entries = new ArrayList<>();
        int listEntriesSize = data.size();
        int gapEntriesSize = minBarCount - listEntriesSize;
        if (gapEntriesSize > 0)
            for (int i = 0; i < gapEntriesSize; i++)
                entries.add(new BarEntry(i, 0f));

        for (int i = 0; i < listEntriesSize; i++) {

            int dayIndex = listEntriesSize - i - 1;
            float[] values = data.get(dayIndex).getValues();
            entries.add(new BarEntry(i + gapEntriesSize, values[0]));

        }

        BarDataSet barDataSet = new BarDataSet(entries, "");
        if (formatToHours) {
            ChartStyler.applyBarThemeWithBorder(context, barDataSet);
        } else {
            ChartStyler.applyBarThemeAccent(context, barDataSet);
        }

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(20f);

        return barData;
    }

    /**
     * Produces one stacked BarEntry per item, with x counting up from 0 while the list is read
     * from its end. With fromSeconds each value is converted from seconds to hours and the stack
     * order is reversed. For example, {7200, 1800} becomes {2.0, 0.5} and then {0.5, 2.0}.
     */
    public static ArrayList<BarEntry> toBarEntries(List<HealthScoreItem> data, boolean fromSeconds) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        int size = data.size();

        for (int i = 0; i < size; i++) {

            float[] rawValues = data.get(size - i - 1).getValues();

            // Working on a copy keeps the conversion and reversal from altering the array returned
            // by getValues.
            float[] values = Arrays.copyOf(rawValues, rawValues.length);
            if (fromSeconds) {
                for (int j = 0; j < values.length; j++)
                    values[j] = values[j] / 3600f;

                // Swaps pairs from both ends toward the middle; in an odd-length array the middle
                // element stays put.
                int length = values.length - 1;
                for (int j = 0; j < length; j++, length--) {
                    float temp = values[j];
                    values[j] = values[length];
                    values[length] = temp;
                }
            }

            entries.add(new BarEntry(i, values));
        }

        return entries;
    }

    /**
     * Builds one item per datum, in input order, holding the score of the requested type rounded
     * to a whole number plus the datum's own date and time.
     */
    public static List<HealthScoreItem> fromHealthScores(@NonNull List<DatumHealthScores> data, DatumHealthScores.Type type) {

        List<HealthScoreItem> healthScoreItems = new ArrayList<>();

        for (DatumHealthScores current : data) {
            healthScoreItems.add(
                    new HealthScoreItem(
                            new float[]{Math.round(current.getDataByType(type))},
                            current.getDate(),
                            current.getTime()
                    )
            );
        }

        return healthScoreItems;
    }

    /**
     * Builds one item per day offset from DateUtil.previousDaysMillis(time, dayRange), scoring
     * DatumHealthScores.Type.HS whatever the caller needs. The date and time fields both hold the
     * day's date-only string.
     */
    public static List<HealthScoreItem> fillScoresByPeriod(@NonNull List<DatumHealthScores> data, long time, int dayRange) {
        List<HealthScoreItem> filledData = new ArrayList<>();
        long[] daysOffset = DateUtil.previousDaysMillis(time, dayRange);

        boolean weHaveItem;
        for (long day : daysOffset) {
            weHaveItem = false;
            String dateString = DateUtil.formatDateOnly(new Date(day));

            // Takes the first datum in list order whose parsed date is at or before the day, so
            // the result depends on how data is sorted. A datum whose date fails to parse is
            // passed over.
            for (DatumHealthScores healthItem : data) {
                if (DateUtil.parseDateOnly(healthItem.getDate()) != null
                        && DateUtil.parseDateOnly(healthItem.getDate()).getTime() <= day) {
                    filledData.add(
                            new HealthScoreItem(
                                    new float[]{Math.round(healthItem.getDataByType(DatumHealthScores.Type.HS))},
                                    dateString,
                                    dateString
                            )
                    );

                    weHaveItem = true;
                    break;
                }
            }

            // A day with no such datum gets a zero score, so the output length matches the offsets
            // array length.
            if (!weHaveItem) {
                filledData.add(
                        new HealthScoreItem(
                                new float[]{0},
                                dateString,
                                dateString
                        ));
            }
        }

        return filledData;
    }

    /**
     * Appends the points to data set 0 of data and returns the same LineData object. If slot 0
     * holds no LineDataSet, a new styled set is created first.
     */
    public static LineData updateLineData(Context context, LineData data, List<ChartDataPoint> values) {

        LineDataSet lineDataSet = null;
        if (data.getDataSetByIndex(0) instanceof LineDataSet) {
            lineDataSet = (LineDataSet) data.getDataSetByIndex(0);
        }

        // The fresh set replaces whatever sat at index 0. ChartStyler's line theme is applied only
        // here, while the flags below are reset on every call.
        if (lineDataSet == null) {
            lineDataSet = new LineDataSet(null, "");
            lineDataSet.setDrawValues(false);
            lineDataSet.setCubicIntensity(.09f);
            ChartStyler.applyLineTheme(context, lineDataSet);

            data.removeDataSet(0);
            data.addDataSet(lineDataSet);
        }

        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // Line width and circle radius shrink as the number of entries grows
        float count = data.getEntryCount() + values.size();
        // With count as the total number of entries, the width is 3 at 0, 2.5 at 100, and tends to
        // 2 as count grows.
        lineDataSet.setLineWidth(2 - (1 * count) / (100 + count) + 1);
        // The radius is 10 at 0 entries, 6 at 20, and tends to 2 for large counts.
        lineDataSet.setCircleRadius(9 - (8 * count) / (20 + count) + 1);

        if (!StringUtils.isNullOrEmpty(values)) {

            // X values are seconds relative to the base timestamp kept in the first entry's data
            long xValue = getBaseTimestamp(data, values);
            for (int i = 0; i < values.size(); i++) {
                ChartDataPoint chartDataItem = values.get(i);

                // Example: a base of 1000 s and a point at 1,005,400 ms give round(1005.4) - 1000
                // = 5.
                long xOffset = (Math.round(values.get(i).getTimeMs() / 1e3)) - xValue;
                data.addEntry(new Entry(xOffset, chartDataItem.getValue()), 0);
            }

            BaseEntry firstEntry = getFirstEntry(data);
            // The base is stored on the first entry as a boxed Long, and only once. Later calls
            // find it in getBaseTimestamp, so all x offsets share one origin.
            if (firstEntry != null && firstEntry.getData() == null)
                firstEntry.setData(xValue);
        }

        return data;
    }

    /**
     * Maps each summary to a two-value stack of bed minus asleep, then asleep. When asleep reaches
     * or exceeds bed, the first value is -1 instead. For example, bed 480 and asleep 420 give {60,
     * 420}, while bed 400 and asleep 420 give {-1, 420}.
     */
    public static List<HealthScoreItem> fromSleepSummaries(List<SummariesResult.SummaryItem> data, @NonNull String outputPattern) {
        List<HealthScoreItem> healthScoreItems = new ArrayList<>();

        // previousDate is never reassigned; it only serves as the fallback object passed to
        // parseCalendarOr.
        Calendar previousDate = Calendar.getInstance();
        previousDate.setTime(new Date(0L));

        for (SummariesResult.SummaryItem item : data) {
            Calendar date = DateUtil.parseCalendarOr(item.getDate(), previousDate);
            // This is an identity comparison: when parseCalendarOr hands back the fallback object
            // itself, the summary is skipped.
            if (date == previousDate)
                continue;

            String dateString = DateUtil.formatWithPattern(outputPattern, date.getTime());
            int bedTime = item.getBed();
            int asleepTime = item.getAsleep();

            if (asleepTime >= bedTime) {
                healthScoreItems.add(
                        new HealthScoreItem(
                                new float[]{-1, asleepTime},
                                dateString,
                                DateUtil.formatCalendarUtc(date)
                        )
                );
            } else {
                healthScoreItems.add(
                        new HealthScoreItem(
                                new float[]{bedTime - asleepTime, asleepTime},
                                dateString,
                                DateUtil.formatCalendarUtc(date)
                        )
                );
            }
        }

        return healthScoreItems;
    }

    /**
     * Reuses the Long kept in the first entry's data. Without one, the first new point's time in
     * seconds, rounded, becomes the base, so values must be non-empty in that case.
     */
    private static long getBaseTimestamp(LineData data, List<ChartDataPoint> values) {
        long xValue;
        BaseEntry firstEntry = getFirstEntry(data);
        if (firstEntry != null && firstEntry.getData() instanceof Long)
            xValue = (long) firstEntry.getData();
        else
            xValue = (Math.round(values.get(0).getTimeMs() / 1e3));

        return xValue;
    }

    /**
     * Wraps the entries in one accent-styled set with the given value text size.
     */
    public static BarData createBarDataWithTextSize(Context context, ArrayList<BarEntry> data, float textSize) {
        BarDataSet barDataSet = new BarDataSet(data, "");
        barDataSet.setDrawValues(true);
        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(textSize);
        ChartStyler.applyBarThemeAccent(context, barDataSet);

        return barData;
    }

}
