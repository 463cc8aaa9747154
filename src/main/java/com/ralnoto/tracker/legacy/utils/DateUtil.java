/*
 * Static helpers that turn second counts into duration text and move dates between Date, Calendar,
 * epoch milliseconds and ISO-style strings, for storage and for display. Nearly every formatter is
 * built by newLocaleFormat, so appLocale() decides month names and digits throughout. The ISO
 * pattern has a literal 'Z' and no real offset, so the time zone set on the formatter decides what
 * a string means: some methods use UTC (newFormat with true, parseUtcDate, parseUtcCalendar) and
 * others the device default zone (parseIsoCalendar, parseIsoDate, formatIsoDateTime). For a Thai
 * locale, display paths add 543 years through toBuddhistEra and parseDateWithPattern subtracts
 * them again. Many parsers log to ErrorReporter and return now, null, epoch() or a given default
 * instead of throwing; the class keeps no state.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ExtraResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.BuddhistChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {
    /**
     * Seconds per hour; the divisions and remainders in the duration formatters use it to split a
     * count into hours, minutes and seconds.
     */
    private static final int SECS_IN_HOUR = 3600;
    private static final int MONTH_IN_YEAR = 12;

    /**
     * Locale for every SimpleDateFormat, String.format and DateFormatSymbols call in this class; a
     * Burmese app locale is replaced by the one built from "en_US".
     */
    @NonNull
    private static Locale appLocale() {
        if (LocaleUtils.isBurmese()) {
            return new Locale("en_US");
        }

        return AppLocale.getLocale();
    }

    /**
     * Whole hours and minutes to seconds; for example 1 h 30 min gives 3600 + 1800 = 5400.
     */
    public static long toSeconds(int hours, int minutes) {
        return (SECS_IN_HOUR * hours) + (60 * minutes);
    }

    /**
     * Integer division drops the remainder, so 5399 seconds gives 1 hour.
     */
    public static long toHours(long seconds) {
        return seconds / SECS_IN_HOUR;
    }

    /**
     * The input is read in the default time zone by parseIsoCalendar, then passed through
     * formatJoda, so the Thai era and the offset shift apply; a malformed input throws
     * ParseException.
     */
    public static String formatIsoWithPattern(String isoDateTime, String formatTo) throws ParseException {

        // convert to date, then format as joda datetime
        Date date = parseIsoCalendar(isoDateTime).getTime();
        DateTimeFormatter dtf = DateTimeFormat.forPattern(formatTo);

        return formatJoda(date, dtf);
    }

    public static String formatDurationShort(long seconds) {
        return formatDuration(seconds, true);
    }

    /**
     * The hours are not capped, so 90000 seconds gives "25:00:00". Example: 3725 s gives 1 h, 2
     * min, 5 s.
     */
    public static String formatDuration(long seconds, boolean trim) {
        long hours = toHours(seconds);
        int mins = (int) ((seconds % SECS_IN_HOUR) / 60);
        int secs = (int) (seconds % 60);

        // Only a zero hour part may be dropped: with trim, 125 s gives "02:05", while 3725 s still
        // gives "1:02:05".
        if (hours == 0 && trim) {
            return String.format(appLocale(), "%1$02d:%2$02d", mins, secs);
        }

        return String.format(appLocale(), "%1$d:%2$02d:%3$02d", hours, mins, secs);
    }

    /**
     * Builds text from string resources instead of a numeric pattern, and seconds below one minute
     * are ignored.
     */
    @NonNull
    public static String formatDurationLocalized(@Nullable Context context, long seconds) {

        // With no Context the resources cannot be read, so the result is empty.
        if (context == null) {
            return "";
        }

        long hours = toHours(seconds);
        int mins = (int) ((seconds % SECS_IN_HOUR) / 60);

        String minText = "";
        // The minute part is left empty only when both hours and minutes are zero, so 59 seconds
        // gives "". 3600 s gives "0" plus the minutes suffix, after the hour part.
        if (mins > 0 || hours > 0) {
            minText = mins + context.getString(StringIds.minutesSuffix);
        }

        if (hours > 0) {
            return hours + context.getString(StringIds.hoursSuffix) + context.getString(StringIds.durationSeparator) + minText;
        }

        return minText;
    }

    /**
     * The minutes are shown only when they are not zero: 5400 s with unit "h" gives "1:30 h", and
     * 3600 s gives "1 h".
     */
    public static String formatDurationWithUnit(long seconds, String unit) {
        long hours = toHours(seconds);
        int mins = (int) ((seconds % SECS_IN_HOUR) / 60);

        if (mins != 0) {
            return String.format(appLocale(), "%1$d:%2$02d %3$s", hours, mins, unit);
        }

        return String.format(appLocale(), "%1$d %2$s", hours, unit);
    }

    /**
     * Like formatDurationWithUnit, but the minutes are always shown, so 3600 s gives "1:00 h".
     */
    public static String formatDurationHm(long seconds, String unit) {
        long hours = toHours(seconds);
        int mins = (int) ((seconds % SECS_IN_HOUR) / 60);

        return String.format(appLocale(), "%1$d:%2$02d %3$s", hours, mins, unit);
    }

    /**
     * Formats with the JVM default locale, not appLocale(). For example 3725 s gives "1" + hours
     * unit + " 2" + minutes unit, and 125 s gives only "2" + minutes unit.
     */
    public static String formatDurationResources(Resources resources, long seconds) {
        long mins = (seconds % SECS_IN_HOUR) / 60;
        long hours = seconds / SECS_IN_HOUR;

        return hours > 0
                ? String.format("%s%s %s%s", hours, resources.getString(StringIds.hoursUnit), mins,
                resources.getString(StringIds.minutesUnit))
                : String.format("%s%s", mins, resources.getString(StringIds.minutesUnit));
    }

    /**
     * Changes the Calendar the caller passed in, so that Calendar stays at local midnight
     * afterwards.
     */
    public static Date truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        return truncateToDay(calendar);
    }

    /**
     * Keeps the current hour and clears the smaller fields, giving the start of the current hour
     * in the default zone.
     */
    public static Date truncateToHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static Date endOfToday() {
        Calendar calendar = Calendar.getInstance();
        return endOfDay(calendar);
    }

    /**
     * Sets each time field to its largest value, giving 23:59:59.999 local on the Calendar's own
     * day; like truncateToDay, it changes the argument.
     */
    public static Date endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));

        return calendar.getTime();
    }

    /**
     * Local midnight of today, written as a UTC ISO string; a zone east of UTC gives a time on the
     * previous UTC day.
     */
    public static String formatToday() {
        return formatUtc(startOfToday());
    }

    /**
     * Now plus one calendar day, keeping the time of day and not truncating to midnight, then
     * formatted as UTC.
     */
    public static String formatTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return formatUtc(calendar.getTime());
    }

    /**
     * Any failure, including a parse error, is logged and gives the current time, so callers can't
     * tell bad input from a real "now".
     */
    public static Date parseUtcDate(String utcIsoDate) {
        try {
            SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormatter.parse(utcIsoDate);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return new Date();
    }

    /**
     * The input is read as UTC and then shown in the default zone with the given pattern, with the
     * Thai era shift where it applies.
     */
    public static String formatParsed(@NonNull String format, @NonNull String isoDate) {
        Date parsedDate = parseUtcDate(isoDate);

        return formatLocalized(format, parsedDate);
    }

    /**
     * Formats the day in UTC, so near local midnight the printed day can differ from the local day
     * of yesterday.
     */
    public static String yesterdayDateString() {
        Date yesterday = new DateTime().minusDays(1).toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(yesterday);

        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormatter.format(calendar.getTime());
    }

    /**
     * Uses the default zone, unlike yesterdayDateString and formatNextDay, which format in UTC.
     */
    public static String tomorrowDateString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return newLocaleFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String formatNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);

        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormatter.format(calendar.getTime());
    }

    /**
     * The local calendar date some days back, as yyyy-MM-dd in the default zone.
     */
    public static String formatDateDaysAgo(int daysBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBefore);

        return formatDateOnly(calendar.getTime());
    }

    /**
     * Keeps the current time of day, so this is an exact instant some days ago written in UTC, not
     * a day boundary.
     */
    public static String formatDaysAgo(int daysBefore) {
        return formatUtc(new DateTime().minusDays(daysBefore).toDate());
    }

    /**
     * Local midnight of that day, from startOfDayMillisAgo, written as UTC ISO text.
     */
    public static String formatStartOfDaysAgo(int daysBefore) {
        long millis = startOfDayMillisAgo(daysBefore);
        return formatUtc(new Date(millis));
    }

    /**
     * Formats in the default zone; a Thai locale shows the year 543 higher.
     */
    public static String formatWithPattern(String format, Date date) {
        SimpleDateFormat dateFormatter = newLocaleFormat(format);
        return dateFormatter.format(LocaleUtils.isThai() ? toBuddhistEra(date) : date);
    }

    public static String formatDateOnly(Date date) {
        return newLocaleFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The hour, minute and second are set in the default zone but the text is written in UTC, and
     * milliseconds are kept from date. For example, with a UTC+2 default zone, hour 0 prints as
     * 22:00:00Z on the previous day.
     */
    public static String formatUtcWithTime(@NonNull Date date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        SimpleDateFormat format = newFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", true);

        return format.format(calendar.getTime());
    }

    public static String formatNowUtc() {
        return formatUtc(new Date());
    }

    public static String formatUtc(Date date) {
        return formatDate(date, true);
    }

    /**
     * The time zone, UTC or the default zone, decides the digits, but the suffix is always the
     * literal Z.
     */
    public static String formatDate(Date date, boolean inUtc) {
        SimpleDateFormat format = newFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", inUtc);

        return format.format(date);
    }

    /**
     * Sets 23:59 in the default zone and keeps the seconds and milliseconds of date. Resetting the
     * zone to the default does not move the instant, and the result is written in UTC.
     */
    public static String formatEndOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));

        cal.setTimeZone(TimeZone.getDefault());

        return formatCalendarUtc(cal);
    }

    /**
     * Like formatEndOfDay, but with 00:00, keeping the seconds and milliseconds of date.
     */
    public static String formatStartOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));

        cal.setTimeZone(TimeZone.getDefault());

        return formatCalendarUtc(cal);
    }

    public static String formatCalendarUtc(Calendar cal) {
        return formatUtc(cal.getTime());
    }

    /**
     * Noon of that local day, in the default zone, with seconds and milliseconds cleared.
     */
    public static long middayMillis(long date) {
        return setTimeOfDay(date, 12, 0, 0, 0);
    }

    public static long startOfDayMillis(long date) {
        return setTimeOfDay(date, 0, 0, 0, 0);
    }

    /**
     * Joda subtracts calendar days and keeps the local time of day; truncateToDay then moves to
     * local midnight. The returned milliseconds are that local midnight, since setting the
     * Calendar's zone does not change its instant.
     */
    public static long startOfDayMillisAgo(int daysBefore) {
        Date dateBefore = new DateTime().minusDays(daysBefore).toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateBefore);
        long startOfDay = truncateToDay(calendar).getTime();
        calendar.setTime(new Date(startOfDay));
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        return calendar.getTime().getTime();
    }

    /**
     * Return a date skewed by the provided amount in hours.
     *
     * @param hoursAgo Number of hours to subtract.
     * @return The provided date minus the number of hours specified.
     */
    public static Date minusHours(Date date, int hoursAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative hoursAgo moves the date forward.
        calendar.add(Calendar.HOUR_OF_DAY, -hoursAgo);

        return calendar.getTime();
    }

    public static long millisDaysAgo(int daysBefore) {
        // Now minus calendar days in the default zone, keeping the time of day; millisDaysAhead
        // does the same in the other direction.
        return new DateTime().minusDays(daysBefore).toDate().getTime();
    }

    public static long millisDaysAhead(int days) {
        return new DateTime().plusDays(days).toDate().getTime();
    }

    /**
     * Reads the text in the default zone even though it ends with Z; parseUtcCalendar is the UTC
     * variant.
     */
    public static Calendar parseIsoCalendar(String timestamp) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        Date date = newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(timestamp);
        calendar.setTime(date);

        return calendar;
    }

    public static Calendar parseUtcCalendar(String timestamp) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        SimpleDateFormat format = newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(format.parse(timestamp));

        return calendar;
    }

    public static Calendar parseDateCalendar(String date) throws ParseException {
        return parseCalendar(date, "yyyy-MM-dd");
    }

    /**
     * The formatter is lenient, so out-of-range fields roll over; isValidDate is the strict check.
     */
    public static Calendar parseCalendar(String timestamp, String isoFormat) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        Date date = newLocaleFormat(isoFormat).parse(timestamp);
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Any exception while parsing, including from a null date, is logged and gives the caller's
     * default.
     */
    public static Calendar parseCalendarOr(@Nullable String date, Calendar defaultCalendar) {
        try {
            return parseCalendar(date, "yyyy-MM-dd");
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return defaultCalendar;
    }

    /**
     * Counts whole 24-hour blocks and truncates toward zero: 36 hours gives 1, and right before
     * left gives a negative count.
     */
    public static int daysBetween(long left, long right) {
        long diff = right - left;

        return (int) (diff / 86400000L);
    }

    @Nullable
    public static Date parseIsoDateStrict(@NonNull String formattedIsoDate) throws ParseException {
        try {
            Date httpDate = okhttp3.internal.http.HttpDate.parse(formattedIsoDate);
            return httpDate != null ? httpDate : parseDateTime(formattedIsoDate).toDate();
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
            throw new ParseException(ex.getMessage(), 0);
        }
    }

    /**
     * Parses in the default zone; for a Thai locale, 543 years are taken off to undo what
     * formatLocalized and formatWithPattern add.
     */
    public static Date parseDateWithPattern(String pattern, String text) throws ParseException {
        SimpleDateFormat formatter = newLocaleFormat(pattern);
        formatter.setTimeZone(TimeZone.getDefault());
        boolean thai = LocaleUtils.isThai();
        Date date = formatter.parse(text);

        return thai ? toGregorianEra(date) : date;
    }

    /**
     * Reads in the default zone and gives the current time on failure; parseUtcDate is the UTC
     * variant.
     */
    public static Date parseIsoDate(String canonicalIsoFormattedDate) {
        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            return dateFormatter.parse(canonicalIsoFormattedDate);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }

        return new Date();
    }

    /**
     * A parse failure gives the current time in milliseconds, not an error value.
     */
    public static long parseIsoMillis(String isoDate) {
        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            return dateFormatter.parse(isoDate).getTime();
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return System.currentTimeMillis();
        }
    }

    /**
     * The text is read and written back in the default zone, so the Z suffix is kept as it was.
     * The long multiply avoids int overflow for large counts; unparseable input starts from now.
     */
    public static String addSeconds(String isoDate, int seconds) {
        Date date = parseIsoDate(isoDate);
        date.setTime(date.getTime() + seconds * 1000L);

        return formatIsoDateTime(date);
    }

    @Nullable
    public static Date parseIsoOrNull(@NonNull String iso8601Date) {
        return parseIso(iso8601Date, true);
    }

    @Nullable
    public static Date parseDateOnly(@NonNull String date) {
        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            return dateFormatter.parse(date);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }

        return null;
    }

    @NonNull
    public static Date parseDateOnlyOrEpoch(@NonNull String date) {
        try {
            SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormatter.parse(date);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return epoch();
        }
    }

    @Nullable
    public static String formatIsoFromDateString(@NonNull String date) {
        Date parsedDate = parseDateOnly(date);

        return parsedDate != null ? formatUtc(parsedDate) : null;
    }

    /**
     * The pattern comes from a string resource; with no Context the result is empty.
     */
    public static String formatLocalizedDate(@Nullable Context context, @NonNull Date date) {
        if (context != null) {
            return formatLocalized(context.getString(StringIds.datePattern), date);
        }

        return "";
    }

    /**
     * The month is 0-based as in Calendar, and the time of day is kept from now because set(year,
     * month, day) leaves it alone.
     */
    public static String formatLocalizedParts(int year, @IntRange(from = 0, to = MONTH_IN_YEAR - 1) int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        String pattern = TrackerApplication.getInstance().getString(StringIds.datePartsPattern);
        SimpleDateFormat formatter = newLocaleFormat(pattern);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(calendar.getTime());
    }

    /**
     * An empty date, a null Context or unparseable text all give "". A parse error is also logged.
     */
    public static String formatDateStringLocalized(Context context, String date) {
        if (!TextUtils.isEmpty(date) && context != null) {
            try {
                Date dateObj = newLocaleFormat("yyyy-MM-dd").parse(date);
                return formatDateLocalized(context, dateObj.getTime());
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }

        return "";
    }

    /**
     * Reads the application's pattern resource instead of a Context, and returns "" for empty or
     * unparseable input.
     */
    public static String formatDateStringForDisplay(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        try {
            Date dateObj = newLocaleFormat("yyyy-MM-dd").parse(date);
            Date localized = LocaleUtils.isThai() ? toBuddhistEra(dateObj) : dateObj;
            String pattern = TrackerApplication.getInstance().getString(StringIds.datePattern);
            return newLocaleFormat(pattern).format(localized);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return "";
        }
    }

    /**
     * A Korean locale uses its own pattern resource. Other locales use the Android date format,
     * which follows the device's date settings. The Thai era shift is applied before either one.
     */
    public static String formatDateLocalized(@NonNull Context context, long date) {

        Date d = new Date(date);
        d = LocaleUtils.isThai() ? toBuddhistEra(d) : d;

        return ((LocaleUtils.isKorean() ?
                newLocaleFormat(TrackerApplication.getInstance().getString(StringIds.koreanDatePattern)) :
                android.text.format.DateFormat.getDateFormat(context))).format(d.getTime());
    }

    /**
     * Formats in the default zone; the Thai branch moves the year ahead by 543 before formatting.
     */
    public static String formatLocalized(String format, Date date) {
        SimpleDateFormat formatter = newLocaleFormat(format);
        formatter.setTimeZone(TimeZone.getDefault());

        if (LocaleUtils.isThai()) {
            date = toBuddhistEra(date);
        }

        return formatter.format(date);
    }

    /**
     * Only the year, month and day are set, so the time of day and zone come from now; the result
     * is the first day of 1970, not necessarily millisecond 0.
     */
    public static Date epoch() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }

    /**
     * True only for exactly 12:00:00.000 in the default zone. Null text becomes "", which fails to
     * parse; that error is logged and the result is false.
     */
    public static boolean isMidday(@Nullable String isoDate) {
        String date = StringUtils.nullToEmpty(isoDate);
        boolean midnight = false;

        try {
            Calendar calendar = parseIsoCalendar(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            int ms = calendar.get(Calendar.MILLISECOND);

            if (hour == 12 && min == 0 && sec == 0 && ms == 0) {
                midnight = true;
            }
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return midnight;
    }

    public static boolean isSameMonth(Calendar calendarLeft, Calendar calendarRight) {
        return calendarLeft != null && calendarRight != null &&
                calendarLeft.get(Calendar.YEAR) == calendarRight.get(Calendar.YEAR) &&
                calendarLeft.get(Calendar.MONTH) == calendarRight.get(Calendar.MONTH);
    }

    /**
     * Unlike its neighbours, this has no null check, so both Calendars must be non-null.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static boolean isSameDayOfYear(Calendar cal1, Calendar cal2) {
        return cal1 != null && cal2 != null &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The Date is read in the default zone, while calendar1 keeps its own zone, for the year and
     * day-of-year comparison.
     */
    public static boolean isSameDayAsDate(Calendar calendar1, Date date2) {
        if (date2 != null && calendar1 != null) {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);

            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    /**
     * The first element is one day before the end of startDate's local day, and each next element
     * is 86,400,000 ms earlier; the steps are fixed lengths, not calendar days. numDays must not
     * be negative.
     */
    public static long[] previousDaysMillis(long startDate, int numDays) {
        long endOfDay = endOfDay(calendarFromMillis(startDate)).getTime();
        long[] days = new long[numDays];

        for (int i = 0; i < numDays; i++) {
            endOfDay -= 86400000L;
            days[i] = endOfDay;
        }

        return days;
    }

    /**
     * Joda's DateTime is already in the default zone, so adding its offset moves the printed clock
     * time by that offset; with +02:00, a 10:00 local instant prints as 12:00. A Thai locale
     * switches to the Buddhist chronology instead of adding 543 years directly.
     */
    public static String formatJoda(Date theDate, DateTimeFormatter theDTF) {
        DateTime theDateTime = new DateTime(theDate);
        // shift by the default time zone's offset from UTC
        theDateTime = theDateTime.plusMillis(DateTimeZone.getDefault().getOffset(theDate.getTime()));

        if (LocaleUtils.isThai()) {
            theDateTime = theDateTime.withChronology(BuddhistChronology.getInstance());
        }

        return theDateTime.toString(theDTF);
    }

    /**
     * getBestDateTimePattern orders day, short month and year as the app locale expects.
     */
    public static String formatDayMonthYear(Date theDateOnly) {
        Date dateToFormat = LocaleUtils.isThai() ? toBuddhistEra(theDateOnly) : theDateOnly;

        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(appLocale(), "dMMMyyyy"), appLocale()).format(dateToFormat);
    }

    /**
     * Month is 0-based; seconds and milliseconds are set to zero so equal inputs give equal
     * instants.
     */
    public static Date dateFromParts(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static Date dateFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.getTime();
    }

    public static Calendar calendarFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        return cal;
    }

    /**
     * True when isBeforeToday is true, or when the date is today and the current hour and minute
     * are still earlier than hour and min; for today, the test is whether that time is still ahead
     * of now.
     */
    public static boolean isBeforeNow(int year, int month, int day, int hour, int min) {
        if (isBeforeToday(year, month, day)) {
            return true;
        }

        if (isToday(year, month, day)) {
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.HOUR_OF_DAY) < hour) {
                return true;
            }
            if (now.get(Calendar.HOUR_OF_DAY) == hour && now.get(Calendar.MINUTE) < min) {
                return true;
            }
        }
        return false;
    }

    /**
     * monthOfYear is 0-based, in line with Calendar.MONTH.
     */
    public static boolean isToday(int year, int monthOfYear, int dayOfMonth) {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) != year) {
            return false;
        }
        if (now.get(Calendar.MONTH) != monthOfYear) {
            return false;
        }
        return now.get(Calendar.DAY_OF_MONTH) == dayOfMonth;
    }

    /**
     * As written, this is true when the current year, month or day is smaller than the given one,
     * which means the given date is later than today; an equal date gives false.
     */
    public static boolean isBeforeToday(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) < year) {
            return true;
        } else if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) < month) {
            return true;
        } else
            return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day;
    }

    /**
     * Unboxes each argument, so a null Integer throws; the time of day comes from now.
     */
    public static Date dateFromBoxed(Integer year, Integer month, Integer day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);

        return cal.getTime();
    }

    /**
     * Replaces the time fields of the given instant in the default zone, keeping its local
     * calendar day.
     */
    private static long setTimeOfDay(long millis, int hour, int minutes, int seconds, int millis2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, millis2);

        return calendar.getTimeInMillis();
    }

    /**
     * True as soon as now is past local midnight of date's day, so any time today counts as past.
     */
    public static boolean isPast(Date date) {
        return System.currentTimeMillis() > startOfDayMillis(date.getTime());
    }

    /**
     * A null date gives ""; otherwise "Today", "Yesterday" or the formatted date is followed by ",
     * " and the short time.
     */
    public static String formatRelativeWithTime(
            @NonNull Context context,
            @NonNull String pattern,
            @Nullable Date date) {
        return date != null
                ? formatRelativeDate(context, pattern, date, false) + ", " + formatTime(date)
                : "";
    }

    /**
     * Short time style of the app locale; a failure is logged and gives "".
     */
    public static String formatTime(@NonNull Date date) {
        java.text.DateFormat timeFormat;
        try {
            timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, appLocale());
            return timeFormat.format(date);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return "";
        }
    }

    /**
     * A null date or one that can't be parsed as UTC gives "". Otherwise the result is a month/day
     * skeleton, then " - ", then the time.
     */
    public static String formatDateRange(@Nullable String date) {
        if (date == null) {
            return "";
        }

        final Date parsedDate = DateUtil.parseIsoOrNull(date);
        if (parsedDate == null) {
            return "";
        }
        final SimpleDateFormat formatter = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(appLocale(), "MM/dd"), appLocale());

        return formatter.format(LocaleUtils.isThai() ? toBuddhistEra(parsedDate) : parsedDate) + " - " + formatTime(parsedDate);
    }

    public static String formatRelativeDate(
            @NonNull Context context,
            @NonNull String pattern,
            @NonNull Date date,
            boolean toLowerCase) {
        // Today and yesterday are compared by year and day of year in the default zone; adding -1
        // to DAY_OF_YEAR rolls back across a year boundary.
        Calendar currentDate = Calendar.getInstance();
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTime(date);

        if (messageDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
                && messageDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
            String today = context.getString(StringIds.today);

            // toLowerCase() uses the JVM default locale.
            return toLowerCase ? today.toLowerCase() : today;

        }

        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DAY_OF_YEAR, -1);

        if (messageDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR)
                && messageDate.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR)) {
            String yesterday = context.getString(StringIds.yesterday);

            return toLowerCase ? yesterday.toLowerCase() : yesterday;

        }

        // The pattern is a skeleton that getBestDateTimePattern reorders for the app locale, and
        // the Thai era shift is applied before formatting.
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(appLocale(), pattern), appLocale())
                .format(LocaleUtils.isThai() ? toBuddhistEra(date) : date);
    }

    /**
     * A yyyy-MM-dd date that can't be parsed is logged and replaced by now.
     */
    public static String formatDateStringNow(@NonNull String date) {
        Calendar now = Calendar.getInstance();
        Calendar datetime = parseCalendarOr(date, now);

        String pattern = TrackerApplication.getInstance().getString(StringIds.datePattern);

        return formatLocalized(pattern, datetime.getTime());
    }

    /**
     * The month is 0-based; a null Context gives "" through formatLocalizedDate.
     */
    public static String formatDateFromParts(Context context, int year, @IntRange(from = 0, to = MONTH_IN_YEAR - 1) int month, int day) {

        Calendar calendarA = Calendar.getInstance();
        calendarA.set(year, month, day);

        return formatLocalizedDate(context, calendarA.getTime());
    }

    public static boolean isInFuture(Date date) {
        return date.getTime() > System.currentTimeMillis();
    }

    /**
     * Now plus 1000 years, written as UTC ISO text.
     */
    public static String farFuture() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1000);

        return formatUtc(calendar.getTime());
    }

    /**
     * Joda's ISO parser is tried first. On IllegalArgumentException, the text is read as a plain
     * local date at the start of the day in the default zone; if that also fails, its exception
     * propagates.
     */
    public static DateTime parseDateTime(String timeDate) {
        try {
            return new DateTime(timeDate);
        } catch (IllegalArgumentException e) {
            return LocalDate.parse(timeDate).toDateTimeAtStartOfDay();
        }
    }

    @Nullable
    public static Date parseIso(@NonNull String timestamp, boolean utc) {
        SimpleDateFormat format = newFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", utc);
        Date date = null;

        try {
            date = format.parse(timestamp);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }

        return date;
    }

    @NonNull
    public static SimpleDateFormat newFormat(@NonNull String pattern, boolean utc) {
        SimpleDateFormat format = newLocaleFormat(pattern);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }

    public static String formatIsoDateTime(@NonNull Date date) {
        return newLocaleFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    @NonNull
    public static SimpleDateFormat newLocaleFormat(@NonNull String pattern) {
        return new SimpleDateFormat(pattern, appLocale());
    }

    /**
     * Turning leniency off makes a day such as February 30 fail instead of rolling into March.
     * Text after a valid date is still accepted, since parse(String) need not read the whole
     * string.
     */
    public static boolean isValidDate(@NonNull String date) {

        SimpleDateFormat dateFormatter = newLocaleFormat("yyyy-MM-dd");
        dateFormatter.setLenient(false);

        try {
            dateFormatter.parse(date);
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    /**
     * A null date is treated as now. Adding 543 to the year changes the instant itself, so the
     * result is only for display.
     */
    public static Date toBuddhistEra(@Nullable Date date) {
        date = date == null ? new Date() : date;
        Calendar buddhistCal = Calendar.getInstance();
        buddhistCal.setTimeInMillis(date.getTime());
        buddhistCal.add(Calendar.YEAR, 543);
        return buddhistCal.getTime();
    }

    /**
     * The inverse of toBuddhistEra, also treating null as now.
     */
    public static Date toGregorianEra(@Nullable Date date) {
        date = (date == null) ? new Date() : date;
        Calendar gregorianDate = Calendar.getInstance();
        gregorianDate.setTimeInMillis(date.getTime());
        gregorianDate.add(Calendar.YEAR, -543);
        return gregorianDate.getTime();
    }

    /**
     * Now minus the number of years in the maxYearsBack integer resource.
     */
    public static long minYearMillis(@NonNull Resources resources) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -resources.getInteger(DimenIds2.maxYearsBack));

        return cal.getTimeInMillis();
    }

    /**
     * Returns 0, the epoch instant, when the limit flag resource is off, so no lower bound
     * applies.
     */
    public static long minYearMillisIfEnabled(@NonNull Resources resources) {
        boolean limitEnabled = resources.getBoolean(ExtraResourceIds.yearLimitEnabled);

        if (!limitEnabled) {
            return 0L;
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -resources.getInteger(DimenIds2.limitedYearsBack));

        return cal.getTimeInMillis();
    }

    @NonNull
    public static String monthName(@IntRange(from = 0, to = MONTH_IN_YEAR - 1) int month) {
        // month is 0-based, so 0 is the first month; the names come from the app locale.
        return DateFormatSymbols.getInstance(appLocale()).getMonths()[month];
    }

    /**
     * A null or unparseable UTC ISO timestamp gives null.
     */
    @Nullable
    public static Date fromStringToDate(@Nullable String iso8601Date) {
        return iso8601Date != null ? parseIsoOrNull(iso8601Date) : null;
    }

    /**
     * A UTC ISO sync time shown as the local date and time; unparseable text is returned as it is.
     */
    @NonNull
    public static String formatLastSyncTime(@NonNull String lastSyncTime) {
        Date date = parseIsoOrNull(lastSyncTime);
        if (date == null) {
            return lastSyncTime;
        }

        // Both parts use appLocale(); for a Thai locale, only the date part shows the shifted
        // year.
        return formatDayMonthYear(date) + ", " + formatTime(date);
    }
}
