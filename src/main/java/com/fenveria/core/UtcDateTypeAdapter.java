/*
 * Converts java.util.Date values to and from ISO 8601 text for Gson. write formats the date in UTC
 * without milliseconds, giving text such as 2020-01-02T03:04:05Z, or writes JSON null. read
 * accepts JSON null, or a string handed to parseIso8601. That method walks the text with one
 * running offset, reads fixed-width digit fields through parseDigits, and builds the date in the
 * zone the text names. Any parse failure reaches the caller as a JsonParseException that wraps a
 * ParseException.
 */
package com.fenveria.core;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson type adapter for UTC timestamps.
 *
 */
public final class UtcDateTypeAdapter extends TypeAdapter<Date> {

    /**
     * write uses only this zone, so the offset it formats is always zero and every written value
     * ends in Z.
     */
    private final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    /**
     * The bounds check makes a probe past the end return false instead of throwing, so optional
     * separators can be tested at the very end of the text.
     */
    private static boolean charMatchesAt(final String str, final int index, final char chr) {
        return index < str.length() && str.charAt(index) == chr;
    }

    private static String formatIso8601(final Date date, final boolean millis, final TimeZone timeZone) {

        // The calendar reads its fields in the given zone, not in the JVM default zone.
        final Calendar calendar = new GregorianCalendar(timeZone, Locale.US);
        calendar.setTime(date);

        // Capacity is only a size hint: 19 characters, plus 4 with milliseconds, plus 1 for Z or 6
        // for a signed offset. The builder grows if a value runs longer, such as a five-digit
        // year.
        final int capacity = "yyyy-MM-ddThh:mm:ss".length() + (millis ? ".sss".length() : 0) + (timeZone.getRawOffset() == 0 ? "Z".length() : "+hh:mm".length());
        final StringBuilder formatted = new StringBuilder(capacity);

        appendPadded(formatted, calendar.get(Calendar.YEAR), "yyyy".length());
        formatted.append('-');
        // Calendar months count from 0, so 1 is added here; parseIso8601 subtracts it again.
        appendPadded(formatted, calendar.get(Calendar.MONTH) + 1, "MM".length());
        formatted.append('-');
        appendPadded(formatted, calendar.get(Calendar.DAY_OF_MONTH), "dd".length());
        formatted.append('T');
        appendPadded(formatted, calendar.get(Calendar.HOUR_OF_DAY), "hh".length());
        formatted.append(':');
        appendPadded(formatted, calendar.get(Calendar.MINUTE), "mm".length());
        formatted.append(':');
        appendPadded(formatted, calendar.get(Calendar.SECOND), "ss".length());

        if (millis) {
            formatted.append('.');
            appendPadded(formatted, calendar.get(Calendar.MILLISECOND), "sss".length());
        }

        // The offset is taken at this instant, so it includes any daylight saving shift that
        // applies then.
        final int offset = timeZone.getOffset(calendar.getTimeInMillis());

        if (offset != 0) {
            // Milliseconds become whole minutes, which split into hours and minutes. For 19800000
            // ms this gives 330 minutes, then 5 and 30, written as +05:30. For -12600000 ms it
            // gives -210 minutes, then -3 and -30; abs makes these 3 and 30, and the sign is
            // written as '-'.
            final int hours = Math.abs((offset / (60 * 1000)) / 60);
            final int minutes = Math.abs((offset / (60 * 1000)) % 60);
            formatted.append(offset >= 0 ? '+' : '-').append(hours < 10 ? "0" : "").append(hours).append(':').append(minutes < 10 ? "0" : "").append(minutes);
        } else {
            formatted.append('Z');
        }

        return formatted.toString();
    }

    /**
     * Left-pads with zeros to at least digits characters and never truncates: 7 with 2 gives 07,
     * and 12345 with 4 gives 12345.
     */
    private static void appendPadded(final StringBuilder builder, final int value, final int digits) {
        final String string = Integer.toString(value);
        for (int i = digits - string.length(); i > 0; i--) {
            builder.append('0');
        }
        builder.append(string);
    }

    private static Date parseIso8601(final String dateStr, final ParsePosition position) throws ParseException {
        Exception failure;
        try {
            // Java evaluates arguments left to right, so parseDigits(dateStr, offset, offset += 4)
            // passes the old offset as the start and the advanced offset as the end.
            int offset = position.getIndex();

            final int year = parseDigits(dateStr, offset, offset += 4);
            // Dashes are optional, so both 20200102 and 2020-01-02 parse to the same date.
            final boolean hasDash = charMatchesAt(dateStr, offset, '-');
            offset += hasDash ? 1 : 0;
            final int month = parseDigits(dateStr, offset, offset += 2);
            final boolean hasDash2 = charMatchesAt(dateStr, offset, '-');
            offset += hasDash2 ? 1 : 0;
            final int day = parseDigits(dateStr, offset, offset += 2);

            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0;

            // The time part is optional. Without a T, hour, minutes, seconds and milliseconds all
            // stay 0.
            if (charMatchesAt(dateStr, offset, 'T')) {
                hour = parseDigits(dateStr, ++offset, offset += 2);
                final boolean hasColon = charMatchesAt(dateStr, offset, ':');
                offset += hasColon ? 1 : 0;
                minutes = parseDigits(dateStr, offset, offset += 2);
                final boolean hasColon2 = charMatchesAt(dateStr, offset, ':');
                offset += hasColon2 ? 1 : 0;

                // Seconds are optional: if a zone indicator follows the minutes, they are skipped.
                // Milliseconds, when a '.' follows, must be exactly three digits.
                if (dateStr.length() > offset) {
                    final char c = dateStr.charAt(offset);
                    if (c != 'Z' && c != '+' && c != '-') {
                        seconds = parseDigits(dateStr, offset, offset += 2);
                        if (charMatchesAt(dateStr, offset, '.')) {
                            milliseconds = parseDigits(dateStr, ++offset, offset += 3);
                        }
                    }
                }
            }

            final String timezoneId;
            // A zone indicator is required even for a date alone, so 2020-01-02Z parses but
            // 2020-01-02 does not.
            if (dateStr.length() <= offset) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            final char timezoneIndicator = dateStr.charAt(offset);
            if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // The whole remainder of the text is taken as the offset, so nothing may follow
                // it.
                final String timezoneOffset = dateStr.substring(offset);
                timezoneId = "GMT" + timezoneOffset;
                offset += timezoneOffset.length();
            } else if (timezoneIndicator == 'Z') {
                timezoneId = "GMT";
                offset += 1;
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator " + timezoneIndicator);
            }

            final TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            // getTimeZone falls back to GMT for an ID it cannot parse and normalizes custom IDs.
            // Any result whose ID differs from the built text is rejected here.
            if (!timeZone.getID().equals(timezoneId)) {
                throw new IndexOutOfBoundsException();
            }

            final Calendar calendar = new GregorianCalendar(timeZone);
            // A non-lenient calendar makes getTime throw IllegalArgumentException for out-of-range
            // fields such as month 13 or day 32. The catch below turns that into a ParseException.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            // The position advances only on success. On failure, the ParseException reports the
            // index the parse started from.
            position.setIndex(offset);
            return calendar.getTime();
        } catch (final IndexOutOfBoundsException e) {
            failure = e;
        } catch (final NumberFormatException e) {
            failure = e;
        } catch (final IllegalArgumentException e) {
            failure = e;
        }
        // Quotes the input for the message without failing on a null string.
        final String input = dateStr == null ? null : '\'' + dateStr + '\'';
        throw new ParseException("Failed to parse date [" + input + "]: " + failure.getMessage(), position.getIndex());
    }

    /**
     * Reads base-10 digits in the range from beginIndex up to endIndex and rejects any non-digit.
     * A bad range also throws NumberFormatException, so the caller reports it as a ParseException.
     * An empty range returns 0.
     */
    private static int parseDigits(final String string, final int beginIndex, final int endIndex) throws NumberFormatException {
        if (beginIndex < 0 || endIndex > string.length() || beginIndex > endIndex) {
            throw new NumberFormatException(string);
        }
        int result = 0;
        int digit;
        int i = beginIndex;
        if (i < endIndex) {
            digit = Character.digit(string.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + string);
            }
            // The value is built as a negative number and negated at the end. For 0507 the steps
            // are -0, -5, -50, -507, returning 507.
            result = -digit;
        }
        while (i < endIndex) {
            digit = Character.digit(string.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + string);
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }

    @Override
    public Date read(final JsonReader in) throws IOException {
        try {
            // A JSON null is consumed and returned as null. Any other token is read as a string
            // and parsed from index 0.
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    return parseIso8601(in.nextString(), new ParsePosition(0));
            }
        } catch (final ParseException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public void write(final JsonWriter out, final Date value) throws IOException {
        // A null date is written as JSON null rather than formatted.
        if (value == null) {
            out.nullValue();
        } else {
            out.value(formatIso8601(value, false, utcZone));
        }
    }
}
